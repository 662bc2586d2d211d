/*
 * Lists the cluster points of a delivery search and narrows them by an address substring,
 * highlighting the first match in red. filter stores the keyword for bindView to use and reports
 * each result count to the hosting DeliverySearchActivity, which the context must be. Each row
 * toggles a checked flag on its bean, and a delete icon removes the point from the data.
 */
package zalvofen.ycky.com.netcollection.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.act.DeliverySearchActivity;
import zalvofen.ycky.com.netcollection.enity.Delivery.DeliveryGson.DispatchModelsBean.DispatchClusterPointModelBean;
import zalvofen.ycky.com.netcollection.myview.BaseViewAdapter;

import com.vallelia.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DeliverySearchAdapter extends BaseViewAdapter<DispatchClusterPointModelBean> {

    /**
     * Written by filter on each pass and read by bindView. Filtering must therefore run before
     * rows are bound for the highlight to match the current query.
     */
    private String searchKeyword;

    public DeliverySearchAdapter(Context context){
        super(context, R.layout.activity_delivery_search_item);
    }

    public void setKeyword(String keyword){
        this.searchKeyword = keyword;
    }

    @Override
    protected List<DispatchClusterPointModelBean> filter(List<DispatchClusterPointModelBean> items, CharSequence keyword, Object... params) {
        setKeyword(keyword + "");

        //关键字为空，显示一开始加载的所有数据;不为空就过滤
        if (StringUtils.isEmpty(keyword + "")) {
            ((DeliverySearchActivity)context).showResultCount(items.size());
            return items;
        }
        List<DispatchClusterPointModelBean> itemArray = new ArrayList<>();
        for (DispatchClusterPointModelBean bean : items) {
            // String.contains is case-sensitive and matches anywhere in the address.
            if (bean.getAddress().contains(keyword)) {
                itemArray.add(bean);
            }
        }
        ((DeliverySearchActivity)context).showResultCount(itemArray.size());
        return itemArray;
    }

    @Override
    public void bindView(ViewHolder holder, final DispatchClusterPointModelBean bean) {
        final ImageView checkImage = holder.imageView(R.id.img_check);
        if(bean.getChecked())
            checkImage.setBackgroundResource(R.mipmap.ccleckbox_select);
        else
            checkImage.setBackgroundResource(R.mipmap.checkbox_normal);

        String address = bean.getAddress();
        // This guard ensures indexOf below cannot return -1, and that an empty keyword never
        // builds a zero-length span.
        if (!StringUtils.isEmpty(searchKeyword) && address.contains(searchKeyword)) {//高亮显示
            SpannableString sp = new SpannableString(address);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);  //设置颜色
            // Only the first occurrence is colored. For the address "Road 12 No 12" and keyword
            // "12", startIndex is 5 and the span covers [5, 7).
            int startIndex = address.indexOf(searchKeyword);
            // This holds the keyword's length. The span's end is the start index plus this value.
            int endIndex = searchKeyword.length();
            sp.setSpan(colorSpan, startIndex, address.indexOf(searchKeyword) + endIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  //区间颜色
            holder.textView(R.id.txv_ddevilery_address).setText(sp);
        }else{
            holder.textView(R.id.txv_ddevilery_address).setText(address);
        }
        holder.findView(R.id.layout_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole content row is the tap target here, not just the box. The code swaps
                // the background first and then stores the negated flag.
                boolean check =bean.getChecked();
                if (check) {
                    checkImage.setBackgroundResource(R.mipmap.checkbox_normal);
                } else {
                    checkImage.setBackgroundResource(R.mipmap.ccleckbox_select);
                }
                bean.setChecked(!check, true);
            }
        });
        holder.imageView(R.id.img_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal goes through getData(), and the view is then refreshed.
                getData().remove(bean);
                refresh();
            }
        });
    }
}
