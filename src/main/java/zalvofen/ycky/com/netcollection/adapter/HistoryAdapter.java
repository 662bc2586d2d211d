/*
 * Binds clock-in records into list rows that show the address, an on-duty or off-duty label with a
 * matching icon and color, and the date and time split from one string. A static helper formats
 * millisecond times with one shared SimpleDateFormat, and synchronized guards that shared
 * formatter.
 */
package zalvofen.ycky.com.netcollection.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.enity.PushCardInfo;
import zalvofen.ycky.com.netcollection.myview.ListDataAdapter;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class HistoryAdapter extends ListDataAdapter<PushCardInfo> {

    private Context context;
    /**
     * Shared by every formatTime call and re-patterned on each one, so it is only touched under
     * the class lock.
     */
    private static SimpleDateFormat dateFormat = null;

    public HistoryAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HistoryViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so the layout params on the item's root are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.history_item_day, null);
            holder = new HistoryViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.workState = (TextView) convertView.findViewById(R.id.tv_workState);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.date = (TextView) convertView.findViewById(R.id.tv_date);
            convertView.setTag(holder);
        } else {
            holder = (HistoryViewHolder) convertView.getTag();
        }
        PushCardInfo pushCardInfo = getItem(position);
        String dateTime = pushCardInfo.getAttendanceCardDatetime();
        holder.address.setText(pushCardInfo.getAttendanceCardAddress());
        // Type "1" is drawn as on duty in green, and any other value falls through to off duty in
        // blue. A null type throws here.
        if (pushCardInfo.getType().equals("1")) {
            //上班
            holder.workState.setText("上班");

            holder.icon.setImageResource(R.drawable.to_work);
            holder.time.setTextColor(Color.parseColor("#19d982"));
            holder.workState.setTextColor(Color.parseColor("#19d982"));
        } else {
            holder.workState.setText("下班");

            holder.icon.setImageResource(R.drawable.off_work);
            holder.time.setTextColor(Color.parseColor("#3392f9"));
            holder.workState.setTextColor(Color.parseColor("#3392f9"));
        }
        // Expects a date and a time joined by one space, as in the yyyy-MM-dd HH:mm:ss layout:
        // index 0 is the date half and index 1 the time half. A value with no space throws
        // ArrayIndexOutOfBoundsException on index 1.
        holder.date.setText(dateTime.split(" ")[0]);
        holder.time.setText(dateTime.split(" ")[1]);
        return convertView;
    }

    /**
     * 根据指定的格式将指定的时间转换成日期字符串<br>
     * 格式为空时使用 yyyy-MM-dd HH:mm:ss<br>
     * 无法创建格式化对象时返回 "NULL"<br>
     *
     * @param time    需要格式化的时间
     * @param pattern 格式
     * @return String 返回日期字符串
     */
    public static synchronized String formatTime(long time, String pattern) {

        if (TextUtils.isEmpty(pattern)) {
            pattern = "yyyy-MM-dd HH:mm:ss";
        }
        // 实例化SimpleDateFormat
        if (dateFormat == null) {
            try {
                // A bad pattern throws here and is swallowed, which leaves the field null. This
                // call then returns "NULL", and the next call tries to build the formatter again.
                dateFormat = new SimpleDateFormat(pattern, Locale.CHINA);
            } catch (Throwable e) {
            }
        } else {
            // Reusing the one instance changes its pattern for every later caller, which is why
            // the method is synchronized.
            dateFormat.applyPattern(pattern);
        }
        // 返回格式化后的时间
        return dateFormat == null ? "NULL" : dateFormat.format(time);
    }

    /**
     * Caches the five row views so a recycled row is rebound without findViewById.
     */
    private class HistoryViewHolder {
        public ImageView icon;
        public TextView address;
        public TextView workState;
        public TextView time;
        public TextView date;
    }
}
