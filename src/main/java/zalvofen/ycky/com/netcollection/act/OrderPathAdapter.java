/*
 * Binds a list of path records to list-view rows, each showing a record's scan type as the title,
 * its time and its context text. getView reuses a recycled row when one is passed in. The row's
 * looked-up TextViews are kept in a ViewHolder stored as the row's tag, so findViewById runs only
 * when a row is first inflated.
 */
package zalvofen.ycky.com.netcollection.act;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.enity.path;

import java.util.List;

/**
 * @ClassName: OrderPathAdapter.java
 * @Description: 扫描事件的Adapter
 */
public class OrderPathAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference, not copied, so getCount and getView always read the list as it currently
	 * is.
	 */
	private List<path> paths;
	private LayoutInflater inflater;

	public OrderPathAdapter(Context context,List<path> paths) {
		this.context = context;
		this.paths = paths;
		this.inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return paths.size();
	}
	@Override
	public Object getItem(int i) {
		return paths.get(i);
	}
	@Override
	public long getItemId(int i) {
		// The position doubles as the id, so an id stays stable only while the list order does not
		// change.
		return i;
	}

	@Override
	public View getView(int i, View contentView, ViewGroup viewGroup) {

		View view;
		ViewHolder viewHolder;
		if (contentView == null) {
			view = LayoutInflater.from(context).inflate(R.layout.listview_item, null);
			viewHolder = new ViewHolder();
			viewHolder.titleView = (TextView) view.findViewById(R.id.title);
			viewHolder.timeView = (TextView) view.findViewById(R.id.order_statetime);
			viewHolder.siteView = (TextView) view.findViewById(R.id.state_site);
			view.setTag(viewHolder);
		} else {
			view = contentView;
			viewHolder = (ViewHolder) view.getTag();
		}
		viewHolder.timeView.setText(paths.get(i).getTime());
		viewHolder.siteView.setText(paths.get(i).getContext());
		viewHolder.titleView.setText(paths.get(i).getScanType());

		return view;
	}

	private class ViewHolder {
		// 位置的描述
		private TextView siteView;
		// 操作的时间
		private TextView timeView;
		// 运单状态的描述
		private TextView titleView;
	}
}
