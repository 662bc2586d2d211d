/*
 * Hosts three tabs for one contact phone number in a single fragment container: weight rescan, the
 * pending-payment list and the collected list. It can also submit collection of the cached paid
 * orders. onCreate builds the three fragments once, each given one shared Bundle holding the phone
 * from the launching intent, and shows the rescan tab. Tab clicks swap the fragment, the cursor
 * and the tab colours. A click on the title's right text reads the cached order list, counts
 * unpaid orders, asks for confirmation with that count in red, and then submitCollection posts the
 * paid orders in a signed request; the orders and orderCount fields carry that list and count from
 * the click to the dialog and the submit.
 */
package zalvofen.ycky.com.netcollection.act;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.base.BaseActivity;
import zalvofen.ycky.com.netcollection.fragment.PaymentListFragment;
import zalvofen.ycky.com.netcollection.fragment.UdFragment;
import zalvofen.ycky.com.netcollection.fragment.WeightCheckScanFragment;
import zalvofen.ycky.com.netcollection.enity.TakeInOrder;
import zalvofen.ycky.com.netcollection.enity.TestEnity;
import zalvofen.ycky.com.netcollection.enity.UDOrderEntity;
import zalvofen.ycky.com.netcollection.f.UploadHttpListener;
import zalvofen.ycky.com.netcollection.myview.MessageDialog;
import zalvofen.ycky.com.netcollection.util.ToolUtil;
import zalvofen.ycky.com.netcollection.util.ApiUrls;
import zalvofen.ycky.com.netcollection.util.ApiPaths;
import zalvofen.ycky.com.netcollection.util.DateUtil2;
import zalvofen.ycky.com.netcollection.util.StringCodec;
import zalvofen.ycky.com.netcollection.util.PrefsStore;

import com.google.gson.reflect.TypeToken;
import com.vallelia.IdoHttpUtil.HttpBaseData2;
import com.vallelia.IdoHttpUtil.HttpSender;
import com.vallelia.util.JsonSerializer;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_udweight)
public class UDWeightActivity extends BaseActivity{
    @ViewInject(R.id.ud_fragment)
    private  Fragment fragment_    ;
    @ViewInject(R.id.ud_tab_1)
    private TextView UD_tab1;
    @ViewInject(R.id.ud_tab_2)
    private TextView UD_tab2;
    @ViewInject(R.id.ud_tab_3)
    private TextView UD_tab3;
    @ViewInject(R.id.ud_cursor)
    private ImageView imageView_cursor;

    @ViewInject(R.id.ud_cursor1)
    private ImageView imageView_cursor1;
    @ViewInject(R.id.ud_cursor2)
    private ImageView imageView_cursor2;
    /**
     * Each fragment is created once in onCreate and reused on every tab switch, so a tab keeps its
     * instance until the activity is recreated.
     */
    private  WeightCheckScanFragment fragment_weight     ;
    private PaymentListFragment paymentListFragment;


    private UdFragment udFragment  ;
    /**
     * One Bundle is shared by all three fragments and by the fragment rebuilt after a successful
     * submit, so each one receives the same "phone" value.
     */
    private Bundle bundl2;
    /**
     * Stays null when the launching intent has no "phone" extra; the null is passed on to the
     * fragments as it is.
     */
    private String phone;   //接收联系人手机号
    /**
     * Filled from the cache on each title-right click; submitCollection reads this field, so it
     * only sees orders parsed by the latest click.
     */
    private List<UDOrderEntity> orders;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        ToolUtil.initImmersionBar(this);
        setupTitleBar("待提货录重",R.mipmap.nav_return,0);
        setSideTexts("","");
        //得到将要接收的数据
        Intent intent = this.getIntent();
        if(intent != null){
           phone = intent.getStringExtra("phone");
        }

        //重称扫码的传值
        fragment_weight = new WeightCheckScanFragment();
        bundl2 = new Bundle();
        bundl2.putString("phone",phone);
        fragment_weight.setArguments(bundl2);
        //待揽件列表
        paymentListFragment = new PaymentListFragment();
        paymentListFragment.setArguments(bundl2);
        //已揽件列表
        udFragment = new UdFragment();
        udFragment.setArguments(bundl2);
        showFragment(fragment_weight);
    }
    /**
     * replace removes whatever fragment is in ud_fragment. commitAllowingStateLoss lets the commit
     * run even after the activity's state is saved, but then the change can be lost if the
     * activity is recreated.
     */
    private void showFragment(Fragment fragment2) {
        FragmentTransaction transaction = this.getFragmentManager().beginTransaction();
        transaction.replace(R.id.ud_fragment, fragment2);
        transaction.commitAllowingStateLoss();
    }
    @Event(value = {R.id.app_title_tv_right,R.id.ud_tab_1,R.id.ud_tab_2,R.id.ud_tab_3},type = View.OnClickListener.class)
    private void handleClick(View v){
        switch (v.getId()){
            // Every tab case sets the same three things: the right title text, which one of the
            // three cursors is visible, and which tab uses the highlight colour mainback while the
            // other two use the plain list title colour.
            case R.id.ud_tab_1:
                setSideTexts("","");
                showFragment(fragment_weight);
                imageView_cursor.setVisibility(View.VISIBLE);
                imageView_cursor1.setVisibility(View.INVISIBLE);
                imageView_cursor2.setVisibility(View.INVISIBLE);
                UD_tab1.setTextColor(getResources().getColor(R.color.mainback));
                UD_tab2.setTextColor(getResources().getColor(R.color.customlistview_title_color));
                UD_tab3.setTextColor(getResources().getColor(R.color.customlistview_title_color));
                break;
            case R.id.ud_tab_2:
                showFragment(paymentListFragment);
                // Only this tab gives the right title text a label; that text is the view whose
                // click submits collection.
                setSideTexts("","揽收");
                imageView_cursor2.setVisibility(View.INVISIBLE);
                imageView_cursor.setVisibility(View.INVISIBLE);
                imageView_cursor1.setVisibility(View.VISIBLE);
                UD_tab1.setTextColor(getResources().getColor(R.color.customlistview_title_color));
                UD_tab2.setTextColor(getResources().getColor(R.color.mainback));
                UD_tab3.setTextColor(getResources().getColor(R.color.customlistview_title_color));
                break;
            case R.id.ud_tab_3:
                setSideTexts("","");
                showFragment(udFragment);
                imageView_cursor.setVisibility(View.INVISIBLE);
                imageView_cursor1.setVisibility(View.INVISIBLE);
                imageView_cursor2.setVisibility(View.VISIBLE);
                UD_tab1.setTextColor(getResources().getColor(R.color.customlistview_title_color));
                UD_tab3.setTextColor(getResources().getColor(R.color.mainback));
                UD_tab2.setTextColor(getResources().getColor(R.color.customlistview_title_color));
                break;
            case R.id.app_title_tv_right:
                //提交接单

                String NO = PrefsStore.getUdOrderEntity(this);
                // The cached order list is stored as JSON in preferences and parsed again on each
                // click, so the count reflects the cache at the moment of the click.
                orders = JsonSerializer.getInstance().fromJson(NO, new TypeToken<List<UDOrderEntity>>() {}.getType());
                orderCount = 0;
                for (int i = 0; i < orders.size(); i++) {
                    // A payStatus of "20.0" counts as unpaid, as the dialog text says; for
                    // example, 5 cached orders with 2 at "20.0" give orderCount 2.
                    if (orders.get(i).getPayStatus().equals("20.0")) {
                        orderCount++;
                    }
                }

                String content = "还有"+orderCount+"单未支付，是否揽收已支付订单？";
                SpannableStringBuilder htmlS = new SpannableStringBuilder(content);
                ForegroundColorSpan redColor = new ForegroundColorSpan(Color.RED);
                // The red span covers the first occurrence of the count's digits in the message.
                // The message puts two characters before the number, so for a count of 2, indexOf
                // returns 2 and the span is [2, 3).
                String temp = (orderCount + "");

                int start_temp = content.indexOf(temp);
                htmlS.setSpan(redColor, start_temp,start_temp + temp.length() , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

               new MessageDialog(this).build().setTitle("提示")
                        .setMessage(htmlS)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // When every cached order is unpaid, including the case of zero
                                // cached orders where 0 equals 0, there is nothing to collect and
                                // no request is sent.
                                if (orders.size() == orderCount) {
                                    com.ab.l.x.a(UDWeightActivity.this, "没有可以揽件的订单");
                                } else {

                                    submitCollection();
                                }
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .show();
                break;
        }
    }

    /**
     * Builds a collection payload holding the current time, the stored collector id and one entry
     * per paid cached order. It signs the JSON with the app code and a timestamp and posts it; on
     * success it rebuilds the pending-payment tab. It relies on orders having been filled by the
     * title-right click.
     */
    private void submitCollection() {
        Map<String, String> submitData = new HashMap<>();
        TestEnity testEnity = new TestEnity();
        Date date = new Date();
        // One Date is used for the collection time, each order's submit time and the request
        // timestamp, so all three describe the same moment.
        testEnity.setTakeInDateTime(DateUtil2.formatDate(date));
        String litterer = PrefsStore.getLitterer(this);
        // Every ".0" in the stored id is removed; for example "1024.0" becomes "1024".
        testEnity.setTakeInMan(litterer.replace(".0",""));
        List<TakeInOrder> list = new ArrayList<>();
        // One entry is added per paid cached order, carrying only its order number.
        for (int i = 0; i < orders.size(); i++) {
                if (orders.get(i).getPayStatus().equals("20.0")) continue;
                TakeInOrder orderItemEntity = new TakeInOrder();
                orderItemEntity.setRemark("");
                orderItemEntity.setSubmitDate(DateUtil2.formatDate(date));
                orderItemEntity.setOrderNo(orders.get(i).getOrderNumber());
                list.add(orderItemEntity);
        }

        testEnity.setOrders(list);
        String json = JsonSerializer.getInstance().toJson(testEnity);

        // 当前时间的long值
        long timestamp = date.getTime();
        // The timestamp is sent on its own and also goes into the digest input, so the server can
        // rebuild the same string.
        submitData.put("timestamp", timestamp + "");   //使用当前时间作为参数
        // The digest input is the exact JSON sent as params, then the app code, then the timestamp
        // in milliseconds, so json must not change after this point or the digest no longer
        // matches.
        String params = json + ApiPaths.appCode + timestamp; //拼凑   参数(非url编码字符)+appKey+timestamp
        String md5 = StringCodec.encryptAndEncode(params);

        // params carries the same JSON string that was hashed above, not a re-serialised copy.
        submitData.put("params", json);
        submitData.put("digest", md5);
        submitData.put("appkey", ApiPaths.appCode);
        String submitUrl = ApiUrls.getAppAgentBaseUrl() + ApiPaths.downPaymentPath;
        final HttpSender httpSender = new HttpSender(submitUrl, "揽收", submitData, new UploadHttpListener(this, true) {
            @Override
            public void doSuccess(String resultInfo, String resultCode, String reason, String orderNumber) {
                // An L reply comes here too (its reason is toasted); nothing was collected then.
                if (HttpBaseData2.isStartL(orderNumber) || "2000".equals(orderNumber)) return;
                // On success a new PaymentListFragment, sharing the same Bundle, replaces the
                // container instead of reusing the one built in onCreate, so the pending list is
                // created anew.
                PaymentListFragment   paymentListFragment1 = new PaymentListFragment();
                paymentListFragment1.setArguments(bundl2);
                showFragment(paymentListFragment1);
                com.ab.l.x.a(UDWeightActivity.this, "提交成功");

            }
        });
        httpSender.setContext(this);
        httpSender.send(HttpSender.HttpMode.Post_2);//post方式请求
        httpSender.setObject_array(false);//非列表
    }
    /**
     * Number of unpaid orders found by the last title-right click; the confirm button compares it
     * with orders.size() to decide whether any order is left to collect.
     */
    int  orderCount;
}
