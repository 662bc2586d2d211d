/*
 * Shows agent orders in compact o_order rows with order code, transfer code and an order time
 * without the year. Holder views are looked up once by id when a row is inflated and taken from
 * the view tag on reuse.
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

public class RefOrderAdapter extends ListDataAdapter<RefAgentOrder>{
    private LayoutInflater inflater;
    private Context context;

    public RefOrderAdapter(Context context) {
        this.context=context;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        RefOrderHolder holder=null;
        if(convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.o_order,null);
            holder=new RefOrderHolder();
            holder.timeView=(TextView) convertView.findViewById(R.id.o_order_time);
            holder.dnoView=(TextView) convertView.findViewById(R.id.o_order_dno);
            holder.ynoView=(TextView) convertView.findViewById(R.id.o_order_yno);
            convertView.setTag(holder);
        }else{
            holder=(RefOrderHolder) convertView.getTag();
        }

        // getItem comes from ListDataAdapter and is indexed by the row position.
        RefAgentOrder order=getItem(i);
        holder.dnoView.setText(order.getOrdercode());
        holder.ynoView.setText(order.getTransfercode());
        // The "MM-dd HH:mm" pattern leaves out the year, unlike the other order lists here, which
        // use "yyyy-MM-dd HH:mm".
        holder.timeView.setText(""+ToolUtil.formatTime("MM-dd HH:mm",order.getOrderdate()));


        return convertView;
    }
    private class RefOrderHolder{
         private TextView   timeView  ;      //下单时间

         private TextView   dnoView   ;      //单号D开头
         private TextView  ynoView   ;      //邮件单号Y开头
    }
}
