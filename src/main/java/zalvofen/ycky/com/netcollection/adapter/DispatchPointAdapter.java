/*
 * Shows each dispatch cluster point as one line: its address followed by the number of waybills in
 * its route list.
 */
package zalvofen.ycky.com.netcollection.adapter;

import android.content.Context;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.enity.Delivery.DeliveryGson;
import zalvofen.ycky.com.netcollection.myview.BaseViewAdapter;

import com.vallelia.util.StringUtils;

public class DispatchPointAdapter extends BaseViewAdapter<DeliveryGson.DispatchModelsBean.DispatchClusterPointModelBean> {
    public DispatchPointAdapter(Context context) {
        super(context, R.layout.frg_delivery_delay_list_item);
    }

    @Override
    public void bindView(ViewHolder holder, DeliveryGson.DispatchModelsBean.DispatchClusterPointModelBean item) {
        // A null or empty route list counts as 0; three routes give "<address>(3个运单)".
        int count = 0;
        if (item.getDispatchRouteModelList() != null && item.getDispatchRouteModelList().size() != 0) {
            count = item.getDispatchRouteModelList().size();
        }
        // An empty or null address gives an empty line, hiding the count as well.
        holder.textView(R.id.txv_ddevilery_address).setText(StringUtils.isEmpty(item.getAddress()) ? "" : item.getAddress() + "(" + String.valueOf(count) + "个运单)");
    }
}
