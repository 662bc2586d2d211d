/*
 * Shows a dialog that lists paired Bluetooth devices and devices found by a discovery scan, and
 * hands the one the user taps to an OnDeviceSelectedListener. onCreate inflates the given layout,
 * binds the two lists and fills the paired list once. The found list grows as ACTION_FOUND
 * broadcasts arrive. The broadcast receiver is registered when the dialog is shown and
 * unregistered when it is dismissed. Discovery restarts each time it finishes, so scanning runs
 * until onStop cancels it. Both lists use one adapter class, which picks a row icon from each
 * device's major class.
 */
package zalvofen.ycky.com.netcollection.bluetooth;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.g.AppLogger;

import com.vallelia.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class BluetoothScanDialog extends Dialog {

    private int layoutResId;
    private TextView boundedLabel;
    private ListView bondedList;
    private ListView foundList;
    private List<BluetoothDevice> bondedDevices;
    private List<BluetoothDevice> foundDevices;
    private DeviceListAdapter foundAdapter;
    private OnDeviceSelectedListener listener;
    private BluetoothAdapter bluetoothAdapter;
    private Context context;

    public interface OnDeviceSelectedListener {
        public void onDeviceSelected(BluetoothDevice device);
    }


    public void setListener(OnDeviceSelectedListener l) {
        this.listener = l;
    }

    /**
     * layoutResId must contain the two list views and the label that bindViews looks up by id. The
     * context is also used to register the receiver and to inflate rows.
     */
    public BluetoothScanDialog(Context context, int themeResId, int layoutResId) {
        super(context, themeResId);
        this.context = context;
        this.layoutResId = layoutResId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutResId);
        bindViews();
        setupList();
        // Tying registration to show and dismiss keeps the receiver registered only while the
        // dialog is visible.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                context.unregisterReceiver(receiver);
            }
        });

        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                // The same receiver gets two filters and tells the actions apart in onReceive.
                IntentFilter intentFound = new IntentFilter(BluetoothDevice.ACTION_FOUND);
                context.registerReceiver(receiver, intentFound);

                IntentFilter intentState = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
                context.registerReceiver(receiver, intentState);

                startDiscovery();
            }
        });
    }
    /**
     * Paired devices are read once here and are not refreshed while the dialog is open. The label
     * becomes visible only if at least one paired device exists, because it is set inside the
     * loop.
     */
    private void setupList() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        bondedDevices = new ArrayList<>();
        foundDevices = new ArrayList<>();
        DeviceListAdapter bondedAdapter = new DeviceListAdapter(bondedDevices);
        foundAdapter = new DeviceListAdapter(foundDevices);
        bondedList.setAdapter(bondedAdapter);
        foundList.setAdapter(foundAdapter);
        for (BluetoothDevice device: bluetoothAdapter.getBondedDevices()) {
            bondedDevices.add(device);
            boundedLabel.setVisibility(View.VISIBLE);
        }
        bondedAdapter.notifyDataSetChanged();
    }

    /**
     * Cancelling a running scan first means each call begins a new discovery.
     */
    private void startDiscovery() {
        if (bluetoothAdapter.isDiscovering())
            bluetoothAdapter.cancelDiscovery();
        bluetoothAdapter.startDiscovery();
    }

   private void bindViews() {
        bondedList = (ListView) findViewById(R.id.scan_lv_boundedList);
        foundList = (ListView) findViewById(R.id.scan_lv_newList);
        boundedLabel = (TextView) findViewById(R.id.tv_bounded);
        // The click position indexes the same list that backs this ListView's adapter. The
        // listener must be set before a tap, and dismiss then triggers the unregister in
        // onDismiss.
        bondedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                BluetoothDevice device = bondedDevices.get(i);
                listener.onDeviceSelected(device);
                dismiss();
            }
        });

       foundList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
           @Override
           public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
               BluetoothDevice device = foundDevices.get(i);
               listener.onDeviceSelected(device);
               dismiss();
           }
       });
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Intents without an action are ignored.
            if (StringUtils.isEmpty(action))
                return;

            switch (action) {
                case BluetoothDevice.ACTION_FOUND:
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // Paired devices are skipped because they already appear in the paired list.
                    // contains relies on BluetoothDevice equality by address, so a device found
                    // twice is listed once.
                    if (device.getBondState() != BluetoothDevice.BOND_BONDED &&
                            !foundDevices.contains(device)) {
                        foundDevices.add(device);
                        foundAdapter.notifyDataSetChanged();
                    }
                    break;

                case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                    // Restarting here keeps discovery running in a loop while the receiver is
                    // registered.
                    startDiscovery();
                    break;

            }
        }
    };

    private class DeviceListAdapter extends BaseAdapter {

        private List<BluetoothDevice> devices;
        private DeviceListAdapter(List<BluetoothDevice> devices) {
            this.devices = devices;
        }

        @Override
        public int getCount() {
            return devices.size();
        }

        @Override
        public Object getItem(int i) {
            return devices.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the item id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            BluetoothDevice device;
            ViewHolder holder;
            // Rows are recycled: a view is inflated only when none is passed in, and its
            // ViewHolder is kept in the view's tag.
            if (view == null) {
                view = View.inflate(context, R.layout.scan_item_list, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            device = devices.get(i);
            BluetoothClass bluetoothClass = device.getBluetoothClass();
            // flag stays true when the class is null or is not one of the three handled major
            // classes, and the generic Bluetooth icon is then used. Every path sets an icon, so a
            // recycled row never shows the previous device's icon.
            boolean flag = true;
            if (bluetoothClass != null) {
                switch (bluetoothClass.getMajorDeviceClass()) {
                    case BluetoothClass.Device.Major.COMPUTER:
                        holder.iconView.setImageResource(R.mipmap.ic_bluetooth_computer);
                        flag = false;
                        break;
                    case BluetoothClass.Device.Major.PHONE:
                        holder.iconView.setImageResource(R.mipmap.ic_bluetooth_phone);
                        flag = false;
                        break;
                    case BluetoothClass.Device.Major.IMAGING:
                        holder.iconView.setImageResource(R.mipmap.ic_bluetooth_print);
                        flag = false;
                        break;
                    default:
                        break;
                }
            }
            if (flag) {
                holder.iconView.setImageResource(R.mipmap.ic_bluetooth_bl);
            }
            String deviceName = device.getName();
            // A null or empty name shows a fixed placeholder label instead.
            holder.nameView.setText(deviceName != null && !deviceName.equals("") ? deviceName : "未知设备");
            return view;
        }

        private class ViewHolder {
            TextView nameView;
            ImageView iconView;

            public ViewHolder(View view) {
                nameView = (TextView) view.findViewById(R.id.tv_bt_name);
                iconView = (ImageView) view.findViewById(R.id.iv_bt_icon);
            }
        }
    }

    @Override
    protected void onStop() {
        AppLogger.error("对话框onstop", "关闭寻找设备");
            // Stops the scan that the discovery-finished handler keeps restarting.
            bluetoothAdapter.cancelDiscovery();
            super.onStop();
        isShowing();
    }

}
