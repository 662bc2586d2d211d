/*
 * Lists labels by code with an icon marking which ones are selected. Rows are reused through an
 * injected holder stored as the view tag. The selected flag is read from each Label on every bind,
 * so changing a flag and notifying the adapter updates the mark.
 */
package zalvofen.ycky.com.netcollection.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.enity.Label;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LabelAdapter extends BaseAdapter {

    private Context context;
    private List<Label> labels;
    private ViewHolder holder;

    public LabelAdapter(Context context, List<Label> labels){
        this.context = context;
        this.labels = labels;
    }

    @Override
    public int getCount() {
        return this.labels.size();
    }

    @Override
    public Object getItem(int position) {
        return this.labels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reset and reassigned on each call, so the shared field holds nothing between rows.
        holder = null;
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.labellist, null);
            holder = new ViewHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Visibility is set in both branches because a recycled row may still show the previous
        // label's mark.
        if (labels.get(position).getSelected()) {
            holder.iconView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the icon's space, so codes stay aligned whether or not they are
            // marked.
            holder.iconView.setVisibility(View.INVISIBLE);
        }
        // Each call sets the code so a reused row never shows another label's text.
        holder.codeText.setText(labels.get(position).getCode());
        return convertView;
    }

    private class ViewHolder{
        @ViewInject(R.id.label_icon)
        private ImageView iconView;
        @ViewInject(R.id.label_code)
        private TextView codeText;
        @ViewInject(R.id.label_bol)
        private LinearLayout layout;
    }
}
