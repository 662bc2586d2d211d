/*
 * Asks, on resume, for whichever of the two location permissions is still missing. A flag on the
 * instance keeps it to a single request.
 */
package zalvofen.ycky.com.netcollection.act;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import zalvofen.ycky.com.netcollection.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the screens that locate the device: when the screen shows, it asks for the location
 * permissions not yet granted. It asks once per screen; a refusal leaves the location client
 * failing, which the screen reports itself.
 */
public class CheckPermissionsActivity extends BaseActivity {

    /**
     * The same code is used for both permissions, since they are asked for together.
     */
    private static final int PERMISSION_REQUEST_CODE = 0;

    private static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * A field of the instance, so a recreated screen starts false and may ask again.
     */
    private boolean permissionsAsked;

    @Override
    protected void onResume() {
        super.onResume();
        if (!permissionsAsked) {
            // Only the permissions not yet granted are asked for; when both are granted, no dialog
            // appears.
            List<String> missing = new ArrayList<>();
            for (String permission : LOCATION_PERMISSIONS) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            if (!missing.isEmpty()) {
                // The request dialog pauses and resumes this screen, so the flag stops a second request.
                permissionsAsked = true;
                ActivityCompat.requestPermissions(this, missing.toArray(new String[missing.size()]), PERMISSION_REQUEST_CODE);
            }
        }
    }
}
