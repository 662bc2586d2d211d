/*
 * Shows order bill codes with their status time in order_no rows, hiding the D-number view and the
 * parent of billView so only the Y number and time remain. Rows are recycled through an
 * xUtils-injected holder stored in the view tag.
 */
package zalvofen.ycky.com.netcollection.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.enity.OrderEntity;
import zalvofen.ycky.com.netcollection.myview.ListDataAdapter;

import com.vallelia.util.DateUtil;

import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BillAdapter extends ListDataAdapter<OrderEntity> {
    private Context context;


    public BillAdapter(Context context) {
       this.context=context;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        BillHolder holder=null;
        if(convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.order_no,null);
            holder=new BillHolder();
            x.view().inject(holder,convertView);
            convertView.setTag(holder);
        }else{
            holder=(BillHolder) convertView.getTag();
        }

        OrderEntity order=getItem(i);
        // Both hides below run on every bind, not once at inflation; the cast requires tv_dno to
        // sit directly inside a RelativeLayout.
        holder.timeView.requestFocus();
        holder.ynoView.requestFocus();
        (( RelativeLayout ) holder.billView.getParent()).setVisibility(View.GONE);
        holder.dnoView.setVisibility(View.GONE);


        holder.ynoView.setText(order.getBillCode());
        // The status time is parsed with seconds and formatted without them, so the seconds part
        // is dropped; the text must match the parse pattern for DateUtil to read it.
        Date date= DateUtil.parseDate("yyyy-MM-dd HH:mm:ss",order.getStatusTime());
        holder.timeView.setText(DateUtil.formatDate("yyyy-MM-dd HH:mm",date));
        return convertView;
    }
    private class BillHolder{
        @ViewInject(R.id.no_dno)
        private TextView   dnoView   ;      //单号D开头
        @ViewInject(R.id.no_yno)
        private TextView   ynoView   ;      //邮件单号Y开头
        @ViewInject(R.id.no_time)
        private TextView   timeView   ;
        @ViewInject(R.id.tv_dno)
        private TextView   billView   ;
    }
}
