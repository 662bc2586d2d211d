/*
 * Shows agent orders in order_no rows with order code, transfer code and order time to the minute.
 * Views are found by id once per inflated row and kept in a holder on the view tag.
 */
package zalvofen.ycky.com.netcollection.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.enity.RefAgentOrder;
import zalvofen.ycky.com.netcollection.myview.ListDataAdapter;
import zalvofen.ycky.com.netcollection.util.ToolUtil;

public class SimpleOrderAdapter extends ListDataAdapter<RefAgentOrder>{
    private LayoutInflater inflater;
    private Context context;

    public SimpleOrderAdapter(Context context) {
        this.context=context;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        SimpleOrderHolder holder=null;
        if(convertView==null){
            // BillAdapter uses the same order_no layout, but here the D-number view is not hidden
            // and is filled with the order code.
            convertView= LayoutInflater.from(context).inflate(R.layout.order_no,null);
            holder=new SimpleOrderHolder();
            holder.dnoView=(TextView) convertView.findViewById(R.id.no_dno);
            holder.ynoView=(TextView) convertView.findViewById(R.id.no_yno);
            holder.timeView=(TextView) convertView.findViewById(R.id.no_time);
            convertView.setTag(holder);
        }else{
            holder=(SimpleOrderHolder) convertView.getTag();
        }

        RefAgentOrder order=getItem(i);
        // The transfer-code view is asked for focus last, so if both views can take focus it ends
        // up holding it.
        holder.timeView.requestFocus();
        holder.ynoView.requestFocus();

        holder.dnoView.setText(order.getOrdercode());
        holder.ynoView.setText(order.getTransfercode());
        holder.timeView.setText(""+ToolUtil.formatTime("yyyy-MM-dd HH:mm",order.getOrderdate()));
        return convertView;
    }
    private class SimpleOrderHolder{
       private TextView   dnoView   ;      //单号D开头
       private TextView   ynoView   ;      //邮件单号Y开头
       private TextView   timeView   ;
    }
}
