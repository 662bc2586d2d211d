/*
 * Fills each grid cell with a name and an icon above it, taken from two parallel arrays at the
 * same index. Rows are reused through an injected holder, and the count text in each cell is
 * always hidden.
 */
package zalvofen.ycky.com.netcollection.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import zalvofen.ycky.com.netcollection.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class GridAdapter extends BaseAdapter {
    private Context context;
    private String[] names;
    private int[] icons;
    private ViewHolder holder;

    /**
     * names sets the cell count, so icons must hold at least as many entries. Otherwise getView
     * fails on the missing index.
     */
    public GridAdapter(Context context, String[] names, int[] icons){
        this.context = context;
        this.names = names;
        this.icons = icons;
    }

    @Override
    public int getCount() {
        return this.names.length;
    }

    @Override
    public Object getItem(int position) {
        return this.names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        holder = null;
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_item, null);
            holder = new ViewHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        }else
            holder = (ViewHolder)convertView.getTag();

        holder.nameText.setText(this.names[position]);

        Drawable drawable= context.getResources().getDrawable(this.icons[position]);
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
        // to its minimum size first.
        drawable.setBounds(0 , 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // The slot order is left, top, right, bottom, so the icon sits above the name.
        holder.nameText.setCompoundDrawables(null, drawable, null, null);

        // Hidden on every bind, recycled cells included.
        holder.countText.setVisibility(View.GONE);

        return convertView;
    }

    private class ViewHolder{
        @ViewInject(R.id.tv_name)
        private TextView nameText;
        @ViewInject(R.id.tv_int)
        private TextView countText;
    }
}
