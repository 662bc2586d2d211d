/*
 * Shows processed agent orders in order_ok rows: order code, transfer code, order time, waiter
 * name, a status icon and an optional remark row. Holder views are found once with findViewById
 * when a row is inflated and taken from the tag afterwards. The status string given at
 * construction decides whether a non-empty remark may be shown.
 */
package zalvofen.ycky.com.netcollection.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.enity.RefAgentOrder;
import zalvofen.ycky.com.netcollection.myview.ListDataAdapter;
import zalvofen.ycky.com.netcollection.util.ToolUtil;

public class OkOrderAdapter extends ListDataAdapter<RefAgentOrder>{
    private LayoutInflater inflater;
    private Context context;
    /**
     * Compared with "1" in getView, so it must be non-null whenever a row has a non-empty remark.
     */
    private String status;

    public OkOrderAdapter(Context context,String status) {
        this.context=context;
        this.status=status;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        OkOrderHolder holder=null;
        if(convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.order_ok,null);
            holder=new OkOrderHolder();
            holder.dnoView=(TextView) convertView.findViewById(R.id.no_ok_dno);
            holder.dxeView=(TextView) convertView.findViewById(R.id.no_ok_dxe);
            holder.ynoView=(TextView) convertView.findViewById(R.id.no_ok_yno);
            holder.timeView=(TextView) convertView.findViewById(R.id.no_ok_time);
            holder.remarkView=(TextView) convertView.findViewById(R.id.no_ok_bz);
            holder.yvDxeView=(TextView) convertView.findViewById(R.id.yv_ok_dxe);
            holder.yvIconView=(ImageView) convertView.findViewById(R.id.yv_i_ok_dxe);
            holder.noRemarkLayout=(RelativeLayout)convertView.findViewById(R.id.no_ll_ok_bz);
            holder.statusIcon=(ImageView)convertView.findViewById(R.id.iv_ok_icon);
            convertView.setTag(holder);
        }else{
            holder=(OkOrderHolder) convertView.getTag();
        }

        RefAgentOrder order=getItem(i);

        holder.dnoView.setText(order.getOrdercode());
        holder.ynoView.setText(order.getTransfercode());
        // The order date is shown to the minute.
        holder.timeView.setText(""+ToolUtil.formatTime("yyyy-MM-dd HH:mm",order.getOrderdate()));

        // yvDxeView and yvIconView are visible only when getWaiterName is non-empty. dxeView text
        // is set in that case and cleared otherwise.
        if(!ToolUtil.isEmptyString(order.getWaiterName())){//有业务员
            holder.yvDxeView.setVisibility(View.VISIBLE);
            holder.yvIconView.setVisibility(View.VISIBLE);
            holder.dxeView.setText(order.getWaiterName());
        }else{//没有业务员
            holder.dxeView.setText("");
            holder.yvDxeView.setVisibility(View.GONE);
            holder.yvIconView.setVisibility(View.GONE);
        }
        // orderstatus must be non-null because equals is called on it. "20" and "30" set the
        // failure icon and "40" the completed one; any other code leaves the icon and remark row
        // as the recycled view had them.
        String orderstatus=order.getOrderstatus();
        if(orderstatus.equals("20")){
            holder.statusIcon.setBackgroundResource(R.mipmap.failure_order);//失败的
            holder.noRemarkLayout.setVisibility(View.GONE);
        }else if(orderstatus.equals("30")){
            holder.statusIcon.setBackgroundResource(R.mipmap.failure_order);//失败的
            holder.noRemarkLayout.setVisibility(View.GONE);
            // For "30" the remark text is written while its layout is hidden here; the check below
            // may show it again.
            holder.remarkView.setText(order.getRemark());
        }else if(orderstatus.equals("40")){
            holder.statusIcon.setBackgroundResource(R.mipmap.completed_order);//完成的
            holder.noRemarkLayout.setVisibility(View.GONE);
        }

        // This check runs after the status branch, so it decides last: an empty remark always
        // hides the row, and a non-empty one is shown only when status is "1", even for code "20".
        // With any other status the row keeps the visibility set above or left from recycling.
        if(ToolUtil.isEmptyString(order.getRemark())){
            holder.noRemarkLayout.setVisibility(View.GONE);
        }else{
            if(status.equals("1")){
                holder.noRemarkLayout.setVisibility(View.VISIBLE);
                holder.remarkView.setText(""+order.getRemark());
            }
        }
        return convertView;
    }
    private class OkOrderHolder{
       private TextView   dnoView   ;      //单号D开头
       private TextView   dxeView   ;      //业务员
       private TextView  ynoView   ;      //邮件单号Y开头
       private TextView   timeView  ;      //下单时间
       private TextView  remarkView;      //备注
       private TextView   yvDxeView   ;    //业务员
       private ImageView  yvIconView;    //业务员
       private RelativeLayout  noRemarkLayout;    //备注布局
        private ImageView statusIcon;//状态图标
    }
}
