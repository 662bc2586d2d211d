/*
 * Shows waybills awaiting exception handling, each with its address and a check box that flips the
 * bean's checked flag. Rows with missing coordinates show grey text tagged as an address problem
 * and hide their check box, so they cannot be picked.
 */
package zalvofen.ycky.com.netcollection.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.enity.Delivery.DeliveryGson.DispatchModelsBean.DispatchClusterPointModelBean.DispatchRouteModelListBean;
import zalvofen.ycky.com.netcollection.myview.BaseViewAdapter;

public class DeliveryExceptionAdapter extends BaseViewAdapter<DispatchRouteModelListBean> {

    public DeliveryExceptionAdapter(Context context) {
        super(context, R.layout.frg_delivery_exception_list_item);
    }

    @Override
    public void bindView(ViewHolder holder, final DispatchRouteModelListBean bean) {
        final ImageView checkImage = holder.imageView(R.id.img_check);
        // The image is set from the bean on each bind so a recycled view never shows another row's
        // checked state.
        if(bean.getChecked())
            checkImage.setImageResource(R.mipmap.ccleckbox_select);
        else
            checkImage.setImageResource(R.mipmap.checkbox_normal);

        //判断经纬度，如果为空则说明地址不详细，不能点击，即不能单选
        if (bean.getLatitude() != 0 && bean.getLongitude() != 0) {
            holder.textView(R.id.txv_devilery_number).setTextColor(ContextCompat.getColor(context, R.color.help_dialog_bg));
            holder.textView(R.id.txv_devilery_number).setText("运单号:" + bean.getBillCode());
            checkImage.setVisibility(View.VISIBLE);
        } else {
            holder.textView(R.id.txv_devilery_number).setTextColor(ContextCompat.getColor(context, R.color.umeng_socialize_text_friends_list));
            holder.textView(R.id.txv_devilery_number).setText("运单号:" + bean.getBillCode() + " (该运单地址异常)");
            // INVISIBLE rather than GONE keeps the row's spacing the same as for selectable rows.
            checkImage.setVisibility(View.INVISIBLE);
        }

        holder.textView(R.id.txv_delivery_address).setText("地址:\t" + bean.getAcceptAddress());

        checkImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the current flag, swaps the image to the opposite state, then stores the
                // negated flag, so the image and the bean agree after the tap.
                boolean check =bean.getChecked();
                if (check)
                    checkImage.setImageResource(R.mipmap.checkbox_normal);
                else
                    checkImage.setImageResource(R.mipmap.ccleckbox_select);
                bean.setChecked(!check, true);
            }
        });

    }
}
