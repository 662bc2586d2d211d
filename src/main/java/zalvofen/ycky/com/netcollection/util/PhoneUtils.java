/*
 * Opens the phone dialer for a number, either directly or after a confirmation dialog that first
 * checks the number's format.
 */
package zalvofen.ycky.com.netcollection.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import zalvofen.ycky.com.netcollection.myview.MessageDialog;
import com.vallelia.util.StringUtils;

public class PhoneUtils {

    public static void dialPhone(Context context, String number) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        // Lets this start from a non-Activity context; ACTION_DIAL only prefills the dialer and
        // places no call.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("tel:" + number));
        context.startActivity(intent);
    }

    public static void showDialDialog(final Context context, String title, String msg, String positiveName, String negativeName,
                                      final String phone) {
        // Null or empty numbers return silently and show nothing.
        if (!StringUtils.isEmpty(phone)) {
            // Any one check passing is enough, so a bare digit string is accepted.
            if (StringUtils.isPhoneNumber(phone)
                    || StringUtils.isMobileNumber(phone)
                    || StringUtils.isDigitsOnly(phone)) {
                    // Dialing happens only when the positive button is tapped.
                    new MessageDialog(context).build().setTitle(title).setMessage(msg)
                            .setPositiveButton(positiveName, v -> PhoneUtils.dialPhone(context, phone))
                            .setNegativeButton(negativeName, v -> {
                            }).show();
            } else {
                com.ab.l.x.a(context, "无效号码类型");
            }
        }
    }

    public static void showServiceDialog(Context context) {
        // The same constant is shown in the message and dialed, so both stay in step.
        showDialDialog(context, "是否呼叫客服热线", "客服热线" + ApiPaths.servicePhone,
                "拨打", "取消", ApiPaths.servicePhone);
    }


}
