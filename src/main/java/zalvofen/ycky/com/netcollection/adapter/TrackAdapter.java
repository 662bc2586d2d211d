/*
 * Shows the scan history of a waybill as a list, one row per entry with scan type, time and site
 * text. The last row gets the logo icon and all others a route marker, so the list order decides
 * which entry is drawn as the end point. A static helper formats epoch milliseconds with a given
 * pattern.
 */
package zalvofen.ycky.com.netcollection.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.enity.YunDanEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TrackAdapter extends BaseAdapter{
	private Context context;
	private List<YunDanEntity> items;
	private LayoutInflater inflater;

	public TrackAdapter(Context context, List<YunDanEntity> items) {
		this.context = context;
		this.items = items;

		inflater = LayoutInflater.from(context);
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
		return position;
	}

    /**
     * Shared across getView calls but reassigned near the start of each, so no row state carries
     * over.
     */
    private ViewHolder holder;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are looked up once per inflated row and cached in the tag. Recycled rows skip
		// findViewById.
		if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item, null);
            holder = new ViewHolder();
            holder.titleText = (TextView) convertView.findViewById(R.id.title);
            holder.timeText = (TextView) convertView.findViewById(R.id.order_statetime);
            holder.siteText = (TextView) convertView.findViewById(R.id.state_site);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_list_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


		holder.timeText.setText(items.get(position).getScanDate());
		holder.siteText.setText(items.get(position).getShowInfo());
		holder.titleText.setText(items.get(position).getScanType());

		// Compared against the current size on each bind. With 5 entries, only position 4 gets the
		// logo. Appending a sixth entry moves the logo to position 5 after a redraw.
		if (position == items.size()-1) {
			holder.iconView.setImageResource(R.mipmap.logo);
		} else {
			holder.iconView.setImageResource(R.mipmap.route_ok);
		}

		return convertView;
	}

    /**
     * Formats time2, as epoch milliseconds, with the given pattern in the default time zone. A new
     * formatter is created on each call, so the pattern can differ from call to call.
     */
    public static String formatDate(String format, long time2) {
        long time = 0+time2;
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(format);
        Date mDate = new Date(time);
        return mSimpleDateFormat.format(mDate);
}
	private class ViewHolder {
        private TextView titleText;
		private TextView timeText;
        private TextView siteText;
        private ImageView iconView;
	}
}
