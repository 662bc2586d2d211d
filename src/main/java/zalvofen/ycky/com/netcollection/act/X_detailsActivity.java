/*
 * Shows one agent's details from the NewAgentByWaiterID.ResultInfoBean passed under the "order"
 * extra. It fills the text fields and turns the numeric agent type and the percentage into display
 * text. onCreate needs that extra, because the title is taken from its agent name before any field
 * is filled. Both buttons pass the same bean on: one opens X_oMyOrder for that agent's orders, and
 * the other opens CaptureActivity with a "type" extra of "1".
 */
package zalvofen.ycky.com.netcollection.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.ZLxing.CaptureActivity;
import zalvofen.ycky.com.netcollection.base.BaseActivity;
import zalvofen.ycky.com.netcollection.newbean.NewAgentByWaiterID;
import zalvofen.ycky.com.netcollection.util.ToolUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

//代收点详情页面
@ContentView(R.layout.activity_details)

public class X_detailsActivity extends BaseActivity {
    @ViewInject(R.id.tv_dai_bh)
    private TextView agentCodeText;

    @ViewInject(R.id.tv_dai_sh)
    private TextView shopText;
    @ViewInject(R.id.tv_dai_lb)
    private TextView typeText;
    @ViewInject(R.id.tv_dai_tcbl)
    private TextView percentageText;
    @ViewInject(R.id.tv_dai_lxr)
    private TextView contactText;
    @ViewInject(R.id.tv_dai_dh)
    private TextView phoneText;
    @ViewInject(R.id.tv_dai_dz)
    private TextView addressText;
    @ViewInject(R.id.bt_daishoudian)
    private Button deliverButton;
    @ViewInject(R.id.btn_histroy)
    private Button historyButton;

    private NewAgentByWaiterID.ResultInfoBean order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        ToolUtil.initImmersionBar(this);
        Intent intent = getIntent();
        // There is no null check here, so starting this screen without an "order" extra fails on
        // the next line.
        order = (NewAgentByWaiterID.ResultInfoBean) intent.getSerializableExtra("order");
        setupTitleBar(order.getAgentname(), R.mipmap.nav_return, 0);
        setSideTexts("", "");
        fillDetails();
    }

    private void fillDetails() {

        agentCodeText.setText(order.getAgentcode());
        contactText.setText(order.getBoss());
        phoneText.setText(order.getBossphone());
        addressText.setText(order.getAddress());
        // An agent with no group shows an empty shop name instead of reading a groupname.
        if (order.getGroup() == null) {
            shopText.setText("");
        } else {
            shopText.setText(order.getGroup().getGroupname());
        }
        String type="";
        if (order.getAgenttype() == null) {
            type = "";
        } else {
            // The type may arrive as a floating number, so its text loses ".0": 3.0 becomes "3"
            // and selects 便利店/超市. A null type, or any value outside 1 to 9, matches no branch and
            // leaves typeText as it was.
            type = order.getAgenttype().toString().toString().replace(".0","");
        }
        if (type.equals("1")) {
            typeText.setText("零散代收点");
        } else if (type.equals("2")) {
            typeText.setText("美宜佳");
        } else if (type.equals("3")) {
            typeText.setText("便利店/超市");
        } else if (type.equals("4")) {
            typeText.setText("鲜花水果店");
        } else if (type.equals("5")) {
            typeText.setText("五金杂货店");
        } else if (type.equals("6")) {
            typeText.setText("药店");
        } else if (type.equals("7")) {
            typeText.setText("数码3c");
        } else if (type.equals("8")) {
            typeText.setText("服饰/化妆品");
        } else if (type.equals("9")) {
            typeText.setText("洗衣店");
        }
        // A null percentage leaves the field unchanged; 15.0 shows as "15%", while 12.5 keeps its
        // decimal as "12.5%".
        if (order.getPercentage() != null) {
            String per = order.getPercentage().toString().toString().replace(".0","");
            percentageText.setText(per+"%");
        }
    }

    /**
     * xUtils binds this private method to both buttons, and the view id decides which screen
     * opens.
     */
    @Event(value = { R.id.btn_histroy, R.id.bt_daishoudian}, type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_histroy:
                Intent intent = new Intent(X_detailsActivity.this, X_oMyOrder.class);
                // X_oMyOrder reads this bean's agentid as its assignSite filter.
                intent.putExtra("order", order);
                startActivity(intent);
                break;
            case R.id.bt_daishoudian:
                Intent intent1 = new Intent(X_detailsActivity.this, CaptureActivity.class);
                intent1.putExtra("type", "1");
                intent1.putExtra("order", order);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }
}
