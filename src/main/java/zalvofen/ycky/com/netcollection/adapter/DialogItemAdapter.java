/*
 * Adapts a list of strings to single-text rows for a dialog. Inflated rows are reused through a
 * holder kept in the view tag, whose TextView is bound by xUtils injection.
 */
package zalvofen.ycky.com.netcollection.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import zalvofen.ycky.com.netcollection.R;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DialogItemAdapter extends BaseAdapter {

    private Context context;
    private List<String> items;
    /**
     * Shared field that is rewritten on every getView call, so it carries no state between calls.
     */
    private ViewHolder holder;

    public DialogItemAdapter(Context context, List<String> items){
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        holder = null;
        // Only a fresh row is inflated and injected. A recycled row already carries its holder as
        // its tag.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dialog, null);
            holder = new ViewHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        // Text is set on every call so a reused row never shows a previous string.
        holder.typeText.setText(this.items.get(position));

        return convertView;
    }

    private class ViewHolder{
        @ViewInject(R.id.tv_type)
        private TextView typeText;
    }
}
