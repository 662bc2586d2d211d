/*
 * Loads one order's details from the server by the "orderId" extra and shows them in text fields.
 * Its three buttons are usable only once that load has filled orderDetail: one opens
 * YDSubmitActivity, the other two open YD_jushouActivity titled as abnormal pickup or refusal. All
 * three are started for a result with request code 1, and a child that answers with result code 1
 * closes this screen as well.
 */
package zalvofen.ycky.com.netcollection.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.base.BaseActivity;
import zalvofen.ycky.com.netcollection.enity.OrderDetail;
import zalvofen.ycky.com.netcollection.myview.LoadingDialog;
import zalvofen.ycky.com.netcollection.util.ApiPaths;
import zalvofen.ycky.com.netcollection.util.ApiUrls;
import zalvofen.ycky.com.netcollection.util.ToastUtil2;
import zalvofen.ycky.com.netcollection.util.ToolUtil;

import com.vallelia.IdoHttpUtil.HttpSender;
import com.vallelia.IdoHttpUtil.OnHttpResListener;
import com.vallelia.util.JsonSerializer;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.yd_orderxx)
public class YD_OrderXX extends BaseActivity {
    @ViewInject(R.id.yd_daishoudian)
    private Button submitButton;

    @ViewInject(R.id.yd_daishoudian1)
    private Button abnormalButton;

    @ViewInject(R.id.yd_daishoudian2)
    private Button refuseButton;

    @ViewInject(R.id.yd_dai_bh)
    private TextView orderNoText;

    @ViewInject(R.id.yd_dai_sh)
    private TextView createTimeText;

    @ViewInject(R.id.yd_dai_lb)
    private TextView senderNameText;

    @ViewInject(R.id.yd_dai_tcbl)
    private TextView receiverNameText;

    @ViewInject(R.id.yd_dai_lxr)
    private TextView senderMobileText;

    @ViewInject(R.id.yd_dai_dh)
    private TextView senderAddressText;

    @ViewInject(R.id.tv_dai_dz)
    private TextView receiverAddressText;

    @ViewInject(R.id.yd_dai_dzdfdf)
    private TextView remarkText;

    private LoadingDialog loadingDialog;

    /**
     * Stays null until loadOrderDetail gets a reply and parses it; the buttons check it before
     * starting anything.
     */
    private OrderDetail orderDetail;

    private RelativeLayout layout;

    /**
     * Shared by all three child screens; onActivityResult compares against the same value 1.
     */
    private final int requestCode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        ToolUtil.initImmersionBar(this);
        setupTitleBar("订单信息", R.mipmap.nav_return, 0);
        setSideTexts("", "");

        loadingDialog = new LoadingDialog(this);

        loadOrderDetail();

    }

    @Event(value = {R.id.yd_daishoudian, R.id.yd_daishoudian1, R.id.yd_daishoudian2}, type = View.OnClickListener.class)
    private void onButtonClick(View view) {
        switch (view.getId()) {
            case R.id.yd_daishoudian:
                if (orderDetail != null) {
                    Intent intent = new Intent(YD_OrderXX.this, YDSubmitActivity.class);
                    // The submit screen receives the order number and the numeric order id
                    // converted to a string.
                    intent.putExtra("type", "yes");
                    intent.putExtra("code", orderDetail.getOrderNo());
                    intent.putExtra("id", Integer.toString(orderDetail.getOrderId()));
                    startActivityForResult(intent, requestCode);
                } else {
                    showToast("未获取到信息");
                }
                break;
            case R.id.yd_daishoudian1:
                //订单异常
                if (orderDetail != null) {
                    Intent intent = new Intent(YD_OrderXX.this, YD_jushouActivity.class);
                    // The label holds the order number set from orderDetail in loadOrderDetail, so
                    // this is the same value the submit path sends.
                    intent.putExtra("code", orderNoText.getText().toString());
                    intent.putExtra("title", "非正常取货");
                    // Passing the whole OrderDetail as an extra requires it to be Serializable or
                    // Parcelable.
                    intent.putExtra("entity", orderDetail);
                    startActivityForResult(intent, requestCode);
                } else {
                    showToast("未获取到信息");
                }
                break;
            case R.id.yd_daishoudian2:
                //拒收
                if (orderDetail != null) {
                    // The refusal path sends only title and entity, with no separate "code" extra.
                    Intent intent = new Intent(YD_OrderXX.this, YD_jushouActivity.class);
                    intent.putExtra("title", "拒收");
                    intent.putExtra("entity", orderDetail);
                    startActivityForResult(intent, requestCode);
                } else {
                    showToast("未获取到信息");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 is its own value, not RESULT_OK (-1); for example a child that calls
        // setResult(1) and finishes closes this screen too, while RESULT_OK or a cancel leaves it
        // open.
        if (requestCode == 1 && resultCode == 1) {
            finish();
        }
    }

    private void loadOrderDetail() {
        loadingDialog.show();
        Map map = new HashMap();
        // If the caller gave no "orderId" extra, the map holds null for "Id".
        map.put("Id", getIntent().getStringExtra("orderId"));

        String jsonString = JsonSerializer.getInstance().toJson(map);
        HttpSender httpSender = new HttpSender(ApiUrls.getSrmApiUrl() + ApiPaths.srmOrderDetailPath,
                "提货订单详情", jsonString, new OnHttpResListener() {
            @Override
            public void doSuccess(String data, String param1, String param2,
                                  String param3) {
                // Any exception while parsing or filling the fields is caught and shown as a
                // toast, and fields set before it keep their values.
                try {
                    orderDetail = JsonSerializer.getInstance().fromJson(data, OrderDetail.class);
                    orderNoText.setText(orderDetail.getOrderNo());
                    createTimeText.setText(orderDetail.getCreateTime());
                    senderNameText.setText(orderDetail.getSenderName());
                    receiverNameText.setText(orderDetail.getReceiverName());
                    senderMobileText.setText(orderDetail.getSenderMobile());
                    senderAddressText.setText(orderDetail.getSenderAddress());
                    receiverAddressText.setText(orderDetail.getReceiverAddress());
                    remarkText.setText(orderDetail.getRemark());
                } catch (Exception ex) {
                    showToast("获取订单详情异常");
                    ex.printStackTrace();
                } finally {
                    // The finally block closes the dialog on both the success and exception paths.
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void doFailure(String param1, String param2, String msg,
                                  String param4) {
                loadingDialog.dismiss();
                ToastUtil2.show(YD_OrderXX.this, msg, Toast.LENGTH_SHORT);
            }

            @Override
            public void serveError(String param1, String param2) {
                loadingDialog.dismiss();
                ToastUtil2.show(YD_OrderXX.this, "连接服务器异常", Toast.LENGTH_SHORT);
            }

            @Override
            public void localError(String param1, String param2) {
                loadingDialog.dismiss();
                ToastUtil2.show(YD_OrderXX.this, "查询订单详情失败！", Toast.LENGTH_SHORT);
            }
        });
        httpSender.setContext(this);
        // Sent with the Post_SRM2 mode.
        httpSender.send(HttpSender.HttpMode.Post_SRM2);
    }

}
