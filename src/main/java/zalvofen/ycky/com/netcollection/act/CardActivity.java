/*
 * Collects certificate details (type, number, address) and, when started in weight mode, a parcel
 * weight and a settlement method, then hands them back to the caller as a Lan in the result
 * Intent. Certificate type names come from a dictionary request and fill a bottom option dialog.
 * Their codes are kept in a parallel list that is indexed by the same position. Settlement methods
 * use the same dialog with local strings. Input reaches returnResult either through submit, which
 * validates the form, or through a tap on a remembered entry in the history list. The history
 * lives in a static list, so entries saved by one instance are offered to later instances in the
 * same process, and finish is called only from returnResult.
 */
package zalvofen.ycky.com.netcollection.act;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.base.BaseActivity;
import zalvofen.ycky.com.netcollection.enity.Lan;
import zalvofen.ycky.com.netcollection.myview.LoadingDialog;
import zalvofen.ycky.com.netcollection.util.ApiPaths;
import zalvofen.ycky.com.netcollection.util.ApiUrls;
import zalvofen.ycky.com.netcollection.util.ToastUtil;
import zalvofen.ycky.com.netcollection.util.ToolUtil;

import com.vallelia.IdoHttpUtil.HttpSender;
import com.vallelia.IdoHttpUtil.OnHttpResListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_card)
public class CardActivity extends BaseActivity {

    @ViewInject(R.id.card_ed_num)
    private EditText numEdit;
    @ViewInject(R.id.card_ed_address)
    private EditText addressEdit;
    @ViewInject(R.id.card_ed_weight)
    private EditText weightEdit;
    @ViewInject(R.id.card_tv_type)
    private TextView typeText;
    @ViewInject(R.id.card_tv_pay)
    private TextView payText;
    @ViewInject(R.id.card_tv_hint)
    private TextView hintText;
    @ViewInject(R.id.card_lv_history)
    private ListView historyList;
    @ViewInject(R.id.ll_weight)
    private LinearLayout weightLayout;
    @ViewInject(R.id.ll_pay)
    private LinearLayout payLayout;
    @ViewInject(R.id.yd_card_pay)
    private Button payButton;
    /**
     * Renders lanHistory directly, one row per saved entry, showing its certificate type name and
     * number.
     */
    private BaseAdapter historyAdapter;
    // type为TYPE_WEIGHT时需要填写重量和结算方式
    public static final int TYPE_WEIGHT = 1;
    /**
     * Read from the "type" extra. TYPE_WEIGHT turns on the weight and settlement fields and their
     * validation; any other value (default 0) gives the plain certificate form.
     */
    private int type;
    /**
     * Together with recode, this is copied from the launching Intent into the result unchanged, so
     * the caller can match the answer to its record.
     */
    private int recordId;
    private String recode;
    private static final int NO_TYPE = 0;
    private String paymentType;
    /**
     * Holds the dictionary code for each certificate type in the same order as the names shown in
     * the dialog, so one picked position indexes both.
     */
    private ArrayList<String> typeCodes = new ArrayList<>(); // 证件类型编码
    /**
     * Mirrors the settlement strings shown by showPaymentDialog, position for position.
     */
    private ArrayList<String> paymentTypes = new ArrayList<>(); // 结算方式
    private String certType = "";
    /**
     * Set only when a type is picked from the dialog, and stays empty otherwise.
     */
    private String certTypeCode = "";
    private String certAddress= "";
    private String certNo= "";
    /**
     * Accepts 18 characters: a 6-digit region code not starting with 0, a 4-digit year not
     * starting with 0, month 01–12, day 00–31, three digits, then a digit or X/x.
     */
    private String idCardPattern = "^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0-2]\\d)|3[0-1])\\d{3}([0-9Xx])$"; // 身份证正则表达式

    private Display display;
    private Dialog dialog; //对话框
    /**
     * Static, so it outlives this activity and is shared by every instance in the process;
     * returnResult appends to it and the adapter reads it.
     */
    private static ArrayList<Lan> lanHistory = new ArrayList<>();
    private LoadingDialog loadingDialog;
    /**
     * Tags passed to showOptionDialog that tell whether a pick sets the settlement method or the
     * certificate type.
     */
    private static final String JIESUAN_STYLE = "jiesuanStyle";
    private static final String CARD_STYLE = "cardStyle";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ViewInject fields and @Event handlers, so it must run before initViews
        // touches any view.
        x.view().inject(this);
        ToolUtil.initImmersionBar(this);
        initViews();
    }

    private void initViews() {
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Kept for showOptionDialog, which sizes its dialog to this display's width.
        display = windowManager.getDefaultDisplay();
        loadingDialog = new LoadingDialog(this);
        recordId = getIntent().getIntExtra("id", NO_TYPE);// 获取记录Id
        type = getIntent().getIntExtra("type", 0);// 是否带称重的标志 1为带称重
        recode = getIntent().getStringExtra("recode");
        // History visibility is decided once, from the static list as it stands when the screen
        // opens.
        if (lanHistory.size() > 0) {
            hintText.setVisibility(View.VISIBLE);
            historyList.setVisibility(View.VISIBLE);
        } else {
            hintText.setVisibility(View.GONE);
            historyList.setVisibility(View.GONE);
        }

        if (type == TYPE_WEIGHT) {
            setupTitleBar("附加信息", NO_TYPE, 0);
            setSideTexts("", "");
            weightLayout.setVisibility(View.VISIBLE); // 设置重量输入框显示
            payLayout.setVisibility(View.VISIBLE);
            // Weight mode starts with the third settlement string already shown in payText.
            payText.setText(getResources().getString(R.string.payment_type_3));
        } else {
            setupTitleBar("实名制信息", NO_TYPE, 0);
            setSideTexts("", "");
            weightLayout.setVisibility(View.GONE); // 设置重量输入框隐藏
            payLayout.setVisibility(View.GONE);
        }
        historyAdapter = new BaseAdapter() {

            class ViewHolder {
                @ViewInject(R.id.card_item_cardName)
                public TextView cardName;
                @ViewInject(R.id.card_item_cardType)
                public TextView cardType;
            }

            @Override
            public Object getItem(int i) {
                return getLan(i);
            }

            @Override
            public int getCount() {
                return lanHistory.size();
            }

            public Lan getLan(int i) {
                return lanHistory.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                ViewHolder holder;
                if (view == null) {
                    holder = new ViewHolder();
                    // Each row is inflated once and its holder is cached in the tag, so recycled
                    // rows skip the view lookups.
                    view = View.inflate(viewGroup.getContext(), R.layout.item_card, null);
                    x.view().inject(holder, view);
                    view.setTag(holder);
                } else {
                    holder = (ViewHolder) view.getTag();
                }
                holder.cardName.setText(getLan(i).getCertType());
                holder.cardType.setText(getLan(i).getCertNo());
                return view;
            }
        };
        historyList.setAdapter(historyAdapter);
        // Tapping a saved entry returns it without going through submit, so no certificate checks
        // run. In weight mode the current weight and settlement are checked first and written into
        // that same stored Lan object, so the history entry itself keeps them.
        historyList.setOnItemClickListener((adapterView, view, i, l) -> {
            Lan lan = lanHistory.get(i);
            if (null != lan) {

                String weight;

                if (type == TYPE_WEIGHT) {
                    weight = weightEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(weight)) {
                        ToastUtil.show("重量不能为空");
                        return;
                    } else {
                        double w = Double.parseDouble(weight);
                        // Rejects zero, negatives, values above 9999 and any text beginning with
                        // 0. For example, "12.5" passes, while "0.5" and "10000" are refused.
                        if (w <= 0 || w > 9999 || weight.startsWith("0")) {
                            ToastUtil.show("请输入1-9999之间的纯数字！");
                            return;
                        } else {
                            if (TextUtils.isEmpty(payText.getText().toString().trim())) {
                                paymentType = "月结";
                            } else {
                                paymentType = payText.getText().toString().trim();
                            }
                            lan.setLweight(weight);
                            lan.setPaymentType(paymentType);
                        }
                    }
                }
                returnResult(lan);
            }
        });
    }


    /**
     * Handles the xUtils-bound clicks. Both the settlement text and its button open the settlement
     * dialog, the type row fetches certificate types from the server, and the submit button
     * validates and returns.
     */
    @Event({R.id.yd_card_pay, R.id.card_tv_pay, R.id.card_rl_type, R.id.card_bt_submit})
    private void click(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.card_tv_pay:
            case R.id.yd_card_pay:
                showPaymentDialog();
                break;
            case R.id.card_rl_type:
                loadCertTypes();
                break;
            case R.id.card_bt_submit:
                submit();
                break;
        }
    }

    /**
     * Keeps the number and address fields from taking focus until a certificate type has been
     * picked, and shows a prompt instead.
     */
    @Event(value = {R.id.card_ed_num, R.id.card_ed_address}, type = View.OnFocusChangeListener.class)
    private void onFocusChanged(View view, boolean b) {
        if (b) {
            switch (view.getId()) {
                case R.id.card_ed_num:
                    if (typeText.getText().length() == 0) {
                        numEdit.clearFocus();
                        showToast("请选择证件类型");
                    }
                    break;
                case R.id.card_ed_address:
                    if (typeText.getText().length() == 0) {
                        addressEdit.clearFocus();
                        showToast("请选择证件类型");
                    }
                    break;
            }
        }
    }

    private void submit() {
        // The number, address and ID pattern checks apply only once a type has been chosen. With
        // no type, the code goes straight on to the weight check or the plain submit.
        if (typeText.length() > 0) {
            if (numEdit.getText().length() == 0) {
                showToast("请输入证件号码");
                return;
            } else if (addressEdit.getText().length() == 0) {
                showToast("请输入证件地址");
                return;
            } else {
                // Only the second-generation ID card type is checked against idCardPattern; other
                // types accept any non-empty number.
                if ("二代身份证".equals(typeText.getText().toString().trim())) {
                    Pattern p = Pattern.compile(idCardPattern);
                    Matcher m = p.matcher(numEdit.getText().toString().trim());
                    if (!m.matches()) {
                        showToast("请输入正确的身份证号码");
                        return;
                    }
                }
            }
        }
        // Uses the same weight rule as the history click. On failure nothing is submitted and the
        // form stays open.
        if (type == TYPE_WEIGHT) {
            String weight;
            weight = weightEdit.getText().toString().trim();
            if (TextUtils.isEmpty(weight)) {
                ToastUtil.show("重量不能为空！");
                return;
            } else {
                double w = Double.parseDouble(weight);
                if (w <= 0 || w > 9999 || weight.startsWith("0")) {
                    ToastUtil.show("请输入1-9999之间的纯数字！");
                } else {
                    submitWithWeight(weight);
                }
            }
        } else {
            submitRecord();
        }
    }

    /**
     * Builds a Lan from the form fields and the code of the picked type, without weight or
     * settlement.
     */
    private void submitRecord() {
        certAddress = addressEdit.getText().toString().trim();
        certType = typeText.getText().toString().trim();
        certNo = numEdit.getText().toString().trim();
        Lan lan = new Lan();
        lan.setCertNo(certNo);
        lan.setCertType(certType);
        lan.setCertTypeCode(certTypeCode);
        lan.setCertAddress(certAddress);
        returnResult(lan);
    }

    /**
     * Fills the same fields as submitRecord, plus the validated weight and the settlement text
     * shown in payText, with 月结 used when that text is empty.
     */
    private void submitWithWeight(String weight) {
        if (TextUtils.isEmpty(payText.getText().toString().trim())) {
            paymentType = "月结";
        } else {
            paymentType = payText.getText().toString().trim();
        }
        certAddress = addressEdit.getText().toString().trim();
        certType = typeText.getText().toString().trim();
        certNo = numEdit.getText().toString().trim();
        Lan lan = new Lan();
        lan.setCertNo(certNo);
        lan.setCertType(certType);
        lan.setCertTypeCode(certTypeCode);
        lan.setCertAddress(certAddress);
        lan.setLweight(weight);
        lan.setPaymentType(paymentType);
        returnResult(lan);
    }

    /**
     * Sets the result before finish, so the caller receives the Lan with the passed-through id and
     * recode; the entry is then remembered in the static history.
     */
    private void returnResult(Lan lan) {
        Intent intent = new Intent();
        intent.putExtra("Lan", lan);
        intent.putExtra("id", recordId);
        intent.putExtra("recode", recode);
        setResult(RESULT_OK, intent);
        // An entry is remembered only if it has a certificate number not already in the history.
        // Returning number A twice keeps one A entry, and an empty number is never saved.
        boolean isSave = !TextUtils.isEmpty(lan.getCertNo());
        if (isSave) {
            for (int i = 0; i < lanHistory.size(); i++) {
                if (lanHistory.get(i).getCertNo().equals(lan.getCertNo())) {
                    isSave = false;
                }
            }
        }
        if (isSave) {
            lanHistory.add(lan);
        }
        finish();
    }

    /**
     * 显示对话框
     */
    private void showOptionDialog(String title, String[] itemList, String type) {
        // Builds a bottom-anchored list dialog. The type tag decides whether a pick writes
        // typeText and certTypeCode or payText and paymentType, indexing the parallel list by the
        // same position, so that list must be filled in itemList order before this is called.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.yddialog, null);
        TextView id_tv_carttitle = dialogView.findViewById(R.id.yd_listtext);
        ListView id_lv_list = dialogView.findViewById(R.id.yd_list8);
        LinearLayout id = dialogView.findViewById(R.id.yd_lLayout_bg);
        // Kept in a field so the item listener can dismiss it.
        dialog = new Dialog(this, R.style.AlertDialogStyle);
        dialog.setContentView(dialogView);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, itemList);

        // 设置数据
        id_tv_carttitle.setText(title);
        id_lv_list.setAdapter(adapter);
        id_lv_list.setOnItemClickListener((adapterView, view, position, id1) -> {
            if (type.equals(CARD_STYLE)) {
                typeText.setText(Arrays.asList(itemList).get(position));
                certTypeCode = typeCodes.get(position);
                dialog.dismiss();
            } else if (type.equals(JIESUAN_STYLE)) {
                payText.setText(Arrays.asList(itemList).get(position));
                paymentType = paymentTypes.get(position);
                dialog.dismiss();
            }
        });

        // 设置Dialog宽度为屏幕宽度
        id.setLayoutParams(new FrameLayout.LayoutParams(display.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));

        // 对话框显示在底部
        Window dialogWindow = dialog.getWindow();
        // Widened to the full display width and anchored at the bottom of the screen before
        // showing.
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    /**
     * 加载证件数据
     */
    private void loadCertTypes() {
        // Shown here and dismissed on every callback path below.
        loadingDialog.show();
        // Posts a dictionary query for the IDCARD_TYPE alias under SRM_DICT, with the activity set
        // as context before sending.
        HttpSender loadCertSender = new HttpSender(ApiUrls.getSrmApiUrl() + ApiPaths.dictionaryTypePath, "证件类型", "{\"TypeAliasList\" : [\"IDCARD_TYPE\"],\"ParentTypeAlias\" : \"SRM_DICT\"}",
                new OnHttpResListener() {
                    @Override
                    public void doSuccess(String arg0, String arg1, String arg2, String arg3) {
                        try {
                            // Codes are cleared before parsing so their positions line up with the
                            // names array built from the same response.
                            typeCodes.clear();
                            JSONObject data = new JSONObject(arg0);
                            // Expects an object whose IDCARD_TYPE array holds items with ValueName
                            // (shown) and ValueCode (kept). A missing key or field raises
                            // JSONException, and only a toast is shown.
                            JSONArray cardTypes = data.getJSONArray("IDCARD_TYPE");
                            String[] cardTypesArr = new String[cardTypes.length()];
                            for (int i = 0; i < cardTypes.length(); i++) {
                                cardTypesArr[i] = cardTypes.getJSONObject(i).getString("ValueName");
                                String typeCode = cardTypes.getJSONObject(i).getString("ValueCode");
                                typeCodes.add(typeCode);
                            }
                            showOptionDialog("证件类型", cardTypesArr, CARD_STYLE);
                        } catch (JSONException e) {
                            showToast("网络异常");
                            e.printStackTrace();
                        } finally {
                            // Dismissed whether parsing succeeded or not.
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void doFailure(String arg0, String arg1, String arg2, String arg3) {
                        loadingDialog.dismiss();
                        // The failure callback's third string is shown to the user as the message.
                        showToast(arg2);
                    }

                    @Override
                    public void serveError(String arg0, String arg1) {
                        loadingDialog.dismiss();
                        showToast("服务器异常");
                    }

                    @Override
                    public void localError(String arg0, String arg1) {
                        loadingDialog.dismiss();
                        showToast("获取证件类型失败");
                    }
                });
        loadCertSender.setContext(this);
        loadCertSender.setObject_array(true);
        loadCertSender.send(HttpSender.HttpMode.Post_SRM);
    }

    /**
     * 弹出结算方式选择框
     */
    private void showPaymentDialog() {
        // Rebuilt on each open so paymentTypes matches paymentStr position for position.
        paymentTypes.clear();
        String[] paymentStr = {
                getResources().getString(R.string.payment_type_1),
                getResources().getString(R.string.payment_type_2),
                getResources().getString(R.string.payment_type_3),
                getResources().getString(R.string.payment_type_5),
        };
        for (String aPaymentStr : paymentStr) {
            paymentTypes.add(aPaymentStr);
        }
        showOptionDialog("结算方式", paymentStr, JIESUAN_STYLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and only a prompt is shown; any other key gets default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showToast("请填写证件信息");
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

}
