/*
 * Lists messages as two-text rows, code and name, reading directly from the constructor's list by
 * position. Rows are inflated once with xUtils filling the holder's annotated views, and recycled
 * rows reuse the holder stored in their tag. The item id is the position.
 */
package zalvofen.ycky.com.netcollection.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.enity.Message;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MessageAdapter extends BaseAdapter {
    private Context context;
    private List<Message> messages;
    /**
     * Holder of the row bound most recently; getView resets and reassigns it on each call, so it
     * is only meaningful within one call.
     */
    private MessageViewHolder holder;

    public MessageAdapter(Context context, List<Message> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        holder = null;
        if (convertView == null) {
            // Inflated with a null parent, so layout params from the row root are not resolved
            // against the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapitem, null);
            holder = new MessageViewHolder();
            // Injection comes before setTag so a recycled row's holder already has its views
            // filled.
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }
        // Code and name are read as public fields of Message, not through getters.
        holder.codeText.setText(messages.get(position).code);
        holder.nameText.setText(messages.get(position).name);
        return convertView;
    }

    private class MessageViewHolder {
        @ViewInject(R.id.tv_miadj)
        private TextView codeText;

        @ViewInject(R.id.tv_mij)
        private TextView nameText;
    }
}
