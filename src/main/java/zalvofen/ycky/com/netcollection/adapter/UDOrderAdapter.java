package zalvofen.ycky.com.netcollection.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.enity.UDOrderEntity;
import zalvofen.ycky.com.netcollection.myview.ListDataAdapter;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Lists orders with their number and weight, and each row has a button that hands that row's order
 * to the Handler given at construction. The adapter only sends a message; the Handler's owner
 * carries out the step that follows.
 */
public class UDOrderAdapter extends ListDataAdapter<UDOrderEntity> {

    private Context context;
    private Handler handler;
    /**
     * A working slot for the row being bound; it is reset and reassigned on every getView, so it
     * keeps no state between calls.
     */
    private UDOrderViewHolder holder;

    private class UDOrderViewHolder {
        @ViewInject(R.id.ud_no1)
        private TextView orderNumber;
        @ViewInject(R.id.ud_weight1)
        private TextView weight;
        @ViewInject(R.id.ud_text1)
        private Button recordWeightButton;
    }

    public UDOrderAdapter(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        this.holder = null;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.ud_fragment, null);
            this.holder = new UDOrderViewHolder();
            // xUtils fills the annotated holder fields from the ids in this freshly inflated row.
            x.view().inject(this.holder, view);
            view.setTag(this.holder);
        } else {
            this.holder = (UDOrderViewHolder) view.getTag();
        }
        final UDOrderEntity order = this.getItem(i);
        this.holder.orderNumber.setText(order.getOrderNumber());
        this.holder.weight.setText(order.getWeight() + "");
        this.holder.recordWeightButton.setText("录入附重");
        // Replaced on each bind so a recycled row's button sends the order that row now shows.
        this.holder.recordWeightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // what 1 identifies this request to the handler and obj carries the entity. The
                // message is processed on the thread of the handler's looper.
                Message message = new Message();
                message.what = 1;
                message.obj = order;
                handler.sendMessage(message);
            }
        });
        return view;
    }
}
