/*
 * Lets the user look up a waybill, pick its sub-bill labels and print them on a Bluetooth printer.
 * A lookup runs two chained requests: queryBillSite finds the employee's site, then
 * queryBillLabels fetches the PrintBill and fills labels and selectedCodes with every sub-bill
 * preselected. Printing runs canPrint, then startPrint, the system Bluetooth-enable request, the
 * device picker and connectDevice, and ends in onConnected, which hands printBill and
 * selectedCodes to BillPrinter. BillPrinter reports back through MessageHandler, which clears the
 * printing flag and the selection. A disconnect instead forgets the chosen device and asks to
 * enable Bluetooth again.
 */
package zalvofen.ycky.com.netcollection.act;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.adapter.LabelAdapter;
import zalvofen.ycky.com.netcollection.base.BaseActivity;
import zalvofen.ycky.com.netcollection.bluetooth.BitmapEncoder;
import zalvofen.ycky.com.netcollection.bluetooth.BillPrinter;
import zalvofen.ycky.com.netcollection.bluetooth.BluetoothDeviceManager;
import zalvofen.ycky.com.netcollection.bluetooth.BluetoothScanDialog;
import zalvofen.ycky.com.netcollection.enity.Label;
import zalvofen.ycky.com.netcollection.enity.PrintBill;
import zalvofen.ycky.com.netcollection.jq.printer.DeviceModels;
import zalvofen.ycky.com.netcollection.myview.ConnectingDialog;
import zalvofen.ycky.com.netcollection.myview.LoadingDialog;
import zalvofen.ycky.com.netcollection.util.ApiPaths;
import zalvofen.ycky.com.netcollection.util.ApiUrls;
import zalvofen.ycky.com.netcollection.util.DateUtils;
import zalvofen.ycky.com.netcollection.util.PrefsStore;
import zalvofen.ycky.com.netcollection.util.StringCodec;
import zalvofen.ycky.com.netcollection.util.ToastUtil;
import zalvofen.ycky.com.netcollection.util.ToolUtil;

import com.vallelia.IdoHttpUtil.HttpSender;
import com.vallelia.IdoHttpUtil.OnHttpResListener;
import com.vallelia.util.JsonSerializer;
import com.vallelia.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 标签打印
 * Description 标签打印
 */
@ContentView(R.layout.label)
public class LabelActivity extends BaseActivity implements BluetoothDeviceManager.ConnectionListener {
    @ViewInject(R.id.label_quert_edittext)
    private EditText editText;
    @ViewInject(R.id.label_list_address)
    private ListView listView;


    private LoadingDialog progressDialog;
    private ConnectingDialog printingDialog;

    private LabelAdapter labelAdapter;
    private String billCode;
    /**
     * Bill from the last successful label lookup. It is null before that and after resetLabels,
     * and canPrint refuses to print while it is null.
     */
    private PrintBill printBill;
    /**
     * Site code used by the last successful label lookup.
     */
    private String scanSiteCode;

    /**
     * Rows shown by labelAdapter, which is built on this same list, so changes appear after
     * notifyDataSetChanged.
     */
    public List<Label> labels;
    /**
     * Codes of the selected rows in click order, passed to BillPrinter. Being copy-on-write, any
     * iteration sees a snapshot while the UI thread adds or removes codes.
     */
    public CopyOnWriteArrayList<String> selectedCodes;
    /**
     * Created only when Bluetooth support exists and null otherwise, hence the null check in
     * onDestroy.
     */
    private MessageHandler messageHandler;

    /**
     * Null when BluetoothDeviceManager.init finds no Bluetooth support; canPrint blocks printing
     * in that case.
     */
    private BluetoothDeviceManager bluetoothPrinter;
    private BluetoothScanDialog scanDialog;
    /**
     * Device picked in the scan dialog, which startPrint reuses to reconnect without asking again.
     * It is cleared on disconnect.
     */
    private BluetoothDevice bluetoothDevice;

    /**
     * Set when a generic-device print starts in onConnected and cleared by MessageHandler or a
     * disconnect. Another connect while it is set only shows a toast.
     */
    private boolean printing = false;
    /**
     * Set when the connection drops while printing is true.
     */
    private boolean printInterrupted = false;
    /**
     * Request code matched in onActivityResult to recognise the Bluetooth-enable result.
     */
    private final static int REQUEST_ENABLE_BT = 1;

    /**
     * Decodes the android.jpg asset and returns null if it cannot be opened. The stream is closed
     * whenever it was opened.
     */
    private Bitmap loadAssetBitmap() {
        Bitmap bitmap = null;
        InputStream stream = null;
        try {
            stream = getAssets().open("android.jpg");
            bitmap = BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Decodes the same asset and converts it with BitmapEncoder.bitmapToBand8 into printer image
     * bytes. Returns null if opening fails.
     */
    private byte[] loadAssetBitmapBytes() {
        byte[] bytes = null;
        InputStream stream = null;
        try {
            stream = getAssets().open("android.jpg");
            bytes = BitmapEncoder.bitmapToBand8(BitmapFactory.decodeStream(stream));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bytes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToolUtil.initImmersionBar(this);
        initViews();
        // In debug builds the query field is prefilled, so a lookup can be submitted at once.
        if (ApiPaths.isDebug()) {
            editText.setText("300032008547");
        }

        // init returns null without Bluetooth support, and the handler and listener are set up
        // only when it does not.
        bluetoothPrinter = BluetoothDeviceManager.init(this);
        if (null != bluetoothPrinter) {
            messageHandler = new MessageHandler(this);
            bluetoothPrinter.setListener(this);
        }
    }


    /**
     * 连接回调
     */
    @Override
    public void onConnected(DeviceModels.DeviceModel deviceModel) {
        // Models EXP341 and JLP351 print through printByType directly and neither read nor set
        // printing. Any other model goes through the generic device and the printing guard.
        printingDialog.dismiss();
        if (DeviceModels.DeviceModel.EXP341.equals(deviceModel)) {
            BillPrinter.printByType(DeviceModels.DeviceModel.EXP341, printBill, selectedCodes, messageHandler);
            return;
        }

        if (DeviceModels.DeviceModel.JLP351.equals(deviceModel)) {
            BillPrinter.printByType(DeviceModels.DeviceModel.JLP351, printBill, selectedCodes, messageHandler);
            return;
        }

        if(printing){
            showToast("打印机正在打印请稍后");
            return;
        }
        printing = true;
        // selectedCodes itself is passed, and any non-NOOP message to messageHandler later resets
        // printing and clears it.
        BillPrinter.printBills(bluetoothPrinter.getGenericDevice(), printBill, selectedCodes, messageHandler);
    }

    /**
     * 断开回调
     *
     * @param deviceModel
     */
    @Override
    public void onDisconnected(DeviceModels.DeviceModel deviceModel) {
        // Marks a running print as interrupted and forgets the device and dialog, so the next
        // print goes through device selection again. It then asks to re-enable Bluetooth, which
        // leads back to the picker on success.
        printingDialog.dismiss();
        if (printing) {
            printInterrupted = true;
            printing = false;
        }
        resetScanState();
        ToastUtil.show("连接失败，请重新连接");
        requestBluetoothEnable();
    }

    private void resetScanState() {
        // With scanDialog null, showDeviceDialog builds a fresh dialog and listener next time.
        scanDialog = null;
        bluetoothDevice = null;
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        setSideTexts("", "");
        this.progressDialog = new LoadingDialog(LabelActivity.this);
        this.printingDialog = new ConnectingDialog(this);
        // The launching intent must carry a "type" extra. "yes" means a billCode extra is expected
        // and looked up immediately.
        if (getIntent().getStringExtra("type").equals("yes")) {
            setupTitleBar("标签打印", R.mipmap.nav_return, 0);
            this.billCode = getIntent().getStringExtra("billCode");
            queryBillSite(billCode);
        } else {
            setupTitleBar("补打标签", R.mipmap.nav_return, 0);
        }


        labels = new ArrayList<>();
        selectedCodes = new CopyOnWriteArrayList<>();
        labelAdapter = new LabelAdapter(LabelActivity.this, labels);
        listView.setAdapter(labelAdapter);
        // Toggles by the row icon's visibility rather than label.getSelected, keeping the flag,
        // the icon and selectedCodes in step. remove deletes only the first matching code.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final ImageView iv_pos = (ImageView) view.findViewById(R.id.label_icon);
                final Label label = labels.get(position);
                if (iv_pos.getVisibility() == View.VISIBLE) {
                    labels.get(position).setSelected(false);
                    iv_pos.setVisibility(View.INVISIBLE);
                    selectedCodes.remove(label.getCode());
                } else {
                    labels.get(position).setSelected(true);
                    iv_pos.setVisibility(View.VISIBLE);
                    selectedCodes.add(label.getCode());
                }
            }

        });
    }

    /**
     * Unselects every row and empties selectedCodes, then redraws so the icons follow the flags.
     */
    private void clearSelection() {
        selectedCodes.clear();
        for (Label label : labels) {
            if (label.getSelected()) {
                label.setSelected(false);
            }
        }
        labelAdapter.notifyDataSetChanged();
    }

    @Event(value = {R.id.label_login_submit, R.id.label_dayi}, type = View.OnClickListener.class)
    private void onButtonClick(View v) {
        switch (v.getId()) {
            case R.id.label_login_submit:
                editText.clearFocus();
                String queryCode = editText.getText().toString().trim();
                // Only codes passing isValidBillCode replace the current list; on failure the old
                // labels and printBill stay.
                if (isValidBillCode(queryCode)) {
                    // Clears before the request, so a failed lookup leaves nothing printable.
                    resetLabels();

                    billCode = queryCode;
                    queryBillSite(queryCode);
                }
                break;
            case R.id.label_dayi:
                if (canPrint()) {
                    startPrint();
                }
                break;
        }
    }

    /**
     * Rejects empty input and codes shorter than 10 characters. For example, a 9-character code
     * shows the invalid-code toast and returns false, while 10 or more passes.
     */
    private boolean isValidBillCode(String code) {
        boolean passed = false;
        if (StringUtils.isEmpty(code)) {
            showToast("运单号不能为空");
        } else if (code.length() < 10) {
            showToast("无效的单号");
        } else {
            passed = true;
        }
        return passed;
    }

    private void resetLabels() {
        labels.clear();
        selectedCodes.clear();
        labelAdapter.notifyDataSetChanged();

        printBill = null;
    }

    /**
     * Checks in order for Bluetooth support, loaded data and at least one selected row; only the
     * first failing check is reported.
     */
    private boolean canPrint() {
        boolean passed = false;
        if (null == bluetoothPrinter) {
            showToast("本设备不支持蓝牙");
        } else if (null == printBill) {
            showToast("未获取到打印数据");
        } else if (0 == selectedCodes.size()) {
            showToast("请勾选打印的条目");
        } else {
            passed = true;
        }
        return passed;
    }

    /**
     * A device remembered from an earlier pick is reconnected directly; otherwise the
     * Bluetooth-enable request starts the pick flow. The connecting dialog stays up until
     * onConnected, onDisconnected or a failed enable result dismisses it.
     */
    private void startPrint() {
        printingDialog.show();
        if (null != bluetoothDevice) {
            bluetoothPrinter.connectDevice(bluetoothDevice);
        } else {
            requestBluetoothEnable();
        }
    }

    /**
     * The result comes back in onActivityResult with REQUEST_ENABLE_BT.
     */
    private void requestBluetoothEnable() {
        Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
    }

    /**
     * 获取当前员工所属站点
     * Description 获取当前员工所属站点
     */
    private void queryBillSite(final String code) {
        // Builds a signed request. The digest is StringCodec.encryptAndEncode of params, appCode
        // and the millisecond timestamp concatenated in that order: params {"empCode":"1001"} at
        // timestamp 123 gives the input {"empCode":"1001"} + appCode + "123".
        progressDialog.show();
        Map<String, String> sortMap = new HashMap<>();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("empCode", PrefsStore.getUserId(this).trim());
        String params = JsonSerializer.getInstance().toJson(paramsMap);
        sortMap.put("params", params);
        long timestamp = new Date().getTime();
        sortMap.put("timestamp", timestamp + "");
        String curDigest = StringCodec.encryptAndEncode(params + ApiPaths.appCode + timestamp);
        sortMap.put("digest", curDigest);
        sortMap.put("appkey", ApiPaths.appCode);
        HttpSender httpSender = new HttpSender(ApiUrls.getAppAgentBaseUrl() + ApiPaths.ownerSiteByEmpCodePath, "查询店小二站点", sortMap, new OnHttpResListener() {
            @Override
            public void doSuccess(String data, String URLCode, String Message, String info) {
                try {
                    JSONArray jsonArray = new JSONArray(data);
                    // Only the first element is read. An empty array throws JSONException and ends
                    // in the server-error toast with the dialog dismissed.
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    final String ownerSite = jsonObject.getString("ownerSite");
                    final String ownerSiteCode = jsonObject.getString("ownerSiteCode");
                    // The progress dialog stays open on this path, and queryBillLabels dismisses
                    // it when its own request ends.
                    queryBillLabels(ownerSite, ownerSiteCode, code);
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    showToast("服务器异常！");
                    e.printStackTrace();
                }
            }

            @Override
            public void doFailure(String data, String URLCode, String Message, String info) {
                progressDialog.dismiss();
                showToast(Message);
            }

            @Override
            public void serveError(String info, String Message) {
                progressDialog.dismiss();
                showToast("服务器异常！");
            }

            @Override
            public void localError(String info, String Message) {
                progressDialog.dismiss();
                showToast("请检查网络是否连接！");
            }
        });
        httpSender.setContext(LabelActivity.this);
        httpSender.setObject_array(false);
        httpSender.send(HttpSender.HttpMode.post_pay);
    }

    private void queryBillLabels(final String ownerSite, final String ownerSiteCode, final String code) {
        progressDialog.show();
        Map<String, String> params = new HashMap<>();
        // Identifies the scanning site from the site lookup and the user from stored login data;
        // ScanTime comes from DateUtils.formatCurrentMillis.
        params.put("MachineCode", "APP");
        params.put("ScanSiteCode", ownerSiteCode);
        params.put("ScanSite", ownerSite);
        params.put("ScanUserCode", PrefsStore.getUserId(LabelActivity.this).trim());
        params.put("ScanUser", PrefsStore.getDName(LabelActivity.this).trim());
        params.put("ScanTime", DateUtils.formatCurrentMillis());
        params.put("BillCode", code);
        String json = JsonSerializer.getInstance().toJson(params);

        String url = ApiUrls.getSrmApiUrl() + ApiPaths.printSubBillInfoPath;
        HttpSender httpSender = new HttpSender(url, "补打标签", json, new OnHttpResListener() {
            @Override
            public void doSuccess(String data, String status, String message, String s2) {
                // A literal "null" or empty body means no bill was found, so the server message is
                // shown instead.
                if ("null".equals(data) || "".equals(data)) {
                    showToast(message);
                    progressDialog.dismiss();
                    return;
                }

                try {
                    JSONArray jsonArray = new JSONArray(data);
                    // Returning here still dismisses the dialog, because the finally block runs.
                    if (jsonArray.length() == 0) {
                        showToast(message);
                        return;
                    }

                    // Only the first element is parsed. Each of its sub-bill codes becomes a
                    // checked row and goes into selectedCodes; for example, sub-bills A and B give
                    // two checked rows and selectedCodes [A, B].
                    String datum = jsonArray.getString(0);
                    PrintBill printBill = JsonSerializer.getInstance().fromJson(datum, PrintBill.class);
                    List<String> subBillList = printBill.getSubBillList();
                    for (int i = 0; i < subBillList.size(); i++) {
                        Label label = new Label();
                        label.setCode(subBillList.get(i));
                        label.setSelected(true);
                        labels.add(label);
                        selectedCodes.add(subBillList.get(i));
                    }

                    // printBill is stored only after every row is added, so canPrint sees data
                    // only after a complete load.
                    scanSiteCode = ownerSiteCode;
                    LabelActivity.this.printBill = printBill;

                    labelAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast(message);
                } finally {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void doFailure(String data1, String data2, String message, String data3) {
                progressDialog.dismiss();
                showToast(message);
            }

            @Override
            public void serveError(String info, String Message) {
                progressDialog.dismiss();
                showToast("服务器异常");
            }

            @Override
            public void localError(String info, String Message) {
                progressDialog.dismiss();
                showToast("查询失败");
            }
        });
        httpSender.setContext(LabelActivity.this);
        httpSender.setObject_array(true);
        httpSender.send(HttpSender.HttpMode.Post_SRM);
    }

    private void showDeviceDialog() {
        // Shows no picker when nothing is selected.
        if (null == selectedCodes || selectedCodes.isEmpty()) {
            return;
        }

        // The dialog and its listener are built once and reused until resetScanState or onDestroy
        // clears them.
        if (null == scanDialog) {
            scanDialog = new BluetoothScanDialog(this, R.style.AlertActivity_AlertStyle, R.layout.dialog_scan);
            scanDialog.setListener(new BluetoothScanDialog.OnDeviceSelectedListener() {
                @Override
                public void onDeviceSelected(BluetoothDevice bd) {
                    // Remembers the device for later prints, then connects. The outcome arrives in
                    // onConnected or onDisconnected.
                    printingDialog.show();
                    bluetoothDevice = bd;

                    bluetoothPrinter.connectDevice(bd);
                }
            });
        }

        scanDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or a refused enable, dismisses the connecting dialog and shows
        // the enable-failure toast.
        if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_OK) {
            showToast("蓝牙打开成功");
            showDeviceDialog();
        } else {
            printingDialog.dismiss();
            showToast("蓝牙打开失败，请检查蓝牙权限是否被拒绝");
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the printer connection and drops pending messages, so no handler callback runs
        // after the activity is destroyed.
        if (null != bluetoothPrinter) {
            bluetoothPrinter.close();
        }
        scanDialog = null;
        if (null != messageHandler) {
            messageHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Runs on the main thread, where onCreate creates it. It holds the activity weakly, but as an
     * inner class it also writes the enclosing printing field directly.
     */
    private class MessageHandler extends Handler{
        public static final int MSG_NOOP = 0;
        public static final int MSG_RESET = 1;

        WeakReference<LabelActivity> activityRef;

        public MessageHandler(LabelActivity activity){
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            LabelActivity activity = activityRef.get();
            // MSG_NOOP changes nothing. MSG_RESET and every other code clear printing and, if the
            // activity is still reachable, the selection.
            switch (msg.what){
                case MSG_NOOP:
                    return;
                case MSG_RESET:
                    printing = false;
                    if(null != activity){
                        activity.clearSelection();
                    }
                    break;
                default:
                    printing = false;
                    if(null != activity){
                        activity.clearSelection();
                    }
                    break;
            }
        }
    }

    private void showMessage(String title, String msg){
    }

}
