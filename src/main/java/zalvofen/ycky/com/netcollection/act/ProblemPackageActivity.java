/*
 * Form for entering a problem parcel: a waybill number, typed or scanned, a problem type from
 * seven fixed categories, and a photo grid. Scanning starts CaptureActivity with request code
 * REQUEST_SCAN, and the returned "STEP1RESULT" fills the input. Tapping a photo opens
 * CheckPhtotoActivity with request code 101, and the returned "pics" list replaces the selection.
 * onActivityResult tells the two results apart by request code and ignores any result not
 * RESULT_OK.
 */
package zalvofen.ycky.com.netcollection.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.ZLxing.CaptureActivity;
import zalvofen.ycky.com.netcollection.adapter.PhotoGridAdapter;
import zalvofen.ycky.com.netcollection.base.BaseActivity;
import zalvofen.ycky.com.netcollection.g.AppLogger;
import zalvofen.ycky.com.netcollection.util.ToolUtil;

import com.yanzhenjie.album.AlbumFile;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.problem_package)
public class ProblemPackageActivity extends BaseActivity {
    @ViewInject(R.id.lan_quert_delete)
    private Button deleteButton;
    @ViewInject(R.id.lan_quert_code)
    private Button scanButton;
    @ViewInject(R.id.lan_quert_edittext)
    private EditText inputEdit;
    @ViewInject(R.id.sp_type)
    private Spinner typeSpinner;
    @ViewInject(R.id.txv_origin)
    private TextView originText;
    @ViewInject(R.id.edt_actual)
    private TextView actualText;
    @ViewInject(R.id.txv_miss)
    private TextView missText;
    @ViewInject(R.id.edt_desciable)
    private EditText descEdit;
    @ViewInject(R.id.grid_pic)
    private GridView picGrid;
    private static final int REQUEST_SCAN = 110;
    private PhotoGridAdapter picAdapter;
    /**
     * Starts empty and stays the same list object passed to PhotoGridAdapter; results refill it in
     * place.
     */
    private ArrayList<AlbumFile> selectedPics = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToolUtil.initImmersionBar(this);
        setupTitleBar("问题件录入", R.mipmap.nav_return, 0);
        initViews();
    }

    private void initViews() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getProblemTypes());
        typeSpinner.setAdapter(adapter);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The chosen problem type is only logged; nothing here stores it.
                Object item = parent.getItemAtPosition(position);
                AppLogger.error("===", item);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        picAdapter = new PhotoGridAdapter(this, false, selectedPics, new PhotoGridAdapter.PhotoClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(ProblemPackageActivity.this, CheckPhtotoActivity.class);
                // The position is sent 1-based, so tapping the first photo sends 1.
                intent.putExtra("position", position + 1);
                // The whole current selection goes along, so the viewer can return an edited list.
                intent.putExtra("pics", selectedPics);
                startActivityForResult(intent, 101);
            }
        });
        picGrid.setAdapter(picAdapter);
    }

    @Event(value = {R.id.lan_quert_code})
    private void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.lan_quert_code:
                Intent intent = new Intent(this, CaptureActivity.class);
                // Passes "4" as the "type" extra so the scanner returns its result to this screen.
                startActivityForResult(intent.putExtra("type", "4"), REQUEST_SCAN);
                break;
        }
    }

    private String[] getProblemTypes() {
        return new String[]{"违禁类品", "拒收类品", "运单类品", "标签类品", "破损类品", "延迟类品", "转寄类品"};
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled scan or viewer leaves the input and the photo list unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_SCAN) {
                String info = data.getStringExtra("STEP1RESULT");
                inputEdit.setText(info);
            }
            if (requestCode == 101) {
                // The returned list is copied into selectedPics, not assigned, so the adapter
                // built on selectedPics sees the change after notifyDataSetChanged.
                ArrayList<AlbumFile> updatedPics = (ArrayList<AlbumFile>) data.getSerializableExtra("pics");
                selectedPics.clear();
                selectedPics.addAll(updatedPics);
                picAdapter.notifyDataSetChanged();
            }
        }
    }
}
