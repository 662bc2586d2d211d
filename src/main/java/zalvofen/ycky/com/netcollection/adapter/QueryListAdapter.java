/*
 * Shows a caller-owned list of order query records in listview_item rows: creation time, status
 * detail and a title chosen from the order status code. Rows are recycled through an
 * xUtils-injected holder kept in the view tag, and every read goes to the list by position.
 */
package zalvofen.ycky.com.netcollection.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.enity.QueryList;
import zalvofen.ycky.com.netcollection.util.ToolUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class QueryListAdapter extends BaseAdapter {
    private Context context;
    /**
     * The list is held by reference, so the caller's changes appear only after the adapter is
     * notified.
     */
    private List<QueryList> items;
    private LayoutInflater inflater;

    public QueryListAdapter(Context context, List<QueryList> items) {
    this.context=context;
    this.items=items;
        this.inflater=LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }



    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain row positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QueryHolder holder=null;
        if(convertView==null){
            holder=new QueryHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.listview_item,null);
            x.view().inject(holder,convertView);
            convertView.setTag(holder);
        }else{
            holder=(QueryHolder) convertView.getTag();
        }
        // The creation time is shown to the minute.
        holder.timeView.setText(""+ToolUtil.formatTime("yyyy-MM-dd HH:mm",items.get(position).getCreateTime()));
        holder.stateView.setText(items.get(position).getStatusDetail());
        // The status must be non-null because equals is called on it. Nine codes from "10" to
        // "80", including "45", map to fixed titles; any other code keeps the title from the
        // recycled row.
        String status=items.get(position).getOrderStutas();
        if(status.equals("10")){
            holder.titleView.setText("待受理");
        }else if(status.equals("20")){
            holder.titleView.setText("已分派");
        }else if(status.equals("30")){
            holder.titleView.setText("已撤销");
        }else if(status.equals("40")){
            holder.titleView.setText("已接单");
        }else if(status.equals("45")){
            holder.titleView.setText("接单失败");
        }else if(status.equals("50")){
            holder.titleView.setText("揽件成功");
        }else if(status.equals("60")){
            holder.titleView.setText("揽件失败");
        }else if(status.equals("70")){
            holder.titleView.setText("已签收");
        }else if(status.equals("80")){
            holder.titleView.setText("已回单");
        }
        return convertView;
    }
    private class QueryHolder{
        @ViewInject(R.id.title)
        private TextView titleView  ;

        @ViewInject(R.id.order_statetime)
        private TextView timeView   ;

        @ViewInject(R.id.state_site)
        private TextView  stateView   ;
    }
}
