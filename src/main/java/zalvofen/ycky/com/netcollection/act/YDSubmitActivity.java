/*
 * Collects a pickup waybill form, checks it and posts it to the server through two chained
 * requests. Tapping the right title text runs validateForm and then the selection and certificate
 * checks, and asks for confirmation. After that, queryOwnerSite looks up the courier's site and
 * hands its code and name to submitOrder, which builds the JSON body from every field. Four
 * dictionary queries each fill a parallel code list and open showOptionDialog, whose taps store
 * the chosen code in a field read at submit. Text watchers keep the volume weight, settle weight
 * and insurance fee in step with the typed values, and onActivityResult fills in the bill code,
 * weight and destination returned by other screens.
 */
package zalvofen.ycky.com.netcollection.act;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.ZLxing.CaptureActivity;
import zalvofen.ycky.com.netcollection.base.BaseActivity;
import zalvofen.ycky.com.netcollection.enity.OrderAddInfo;
import zalvofen.ycky.com.netcollection.myview.MessageDialog;
import zalvofen.ycky.com.netcollection.myview.LoadingDialog;
import zalvofen.ycky.com.netcollection.util.ToolUtil;
import zalvofen.ycky.com.netcollection.util.ApiUrls;
import zalvofen.ycky.com.netcollection.util.DecimalInputFilter;
import zalvofen.ycky.com.netcollection.util.ApiPaths;
import zalvofen.ycky.com.netcollection.util.DateUtils;
import zalvofen.ycky.com.netcollection.util.StringCodec;
import zalvofen.ycky.com.netcollection.util.PrefsStore;

import com.google.gson.reflect.TypeToken;
import com.vallelia.IdoHttpUtil.HttpSender;
import com.vallelia.IdoHttpUtil.OnHttpResListener;
import com.vallelia.util.JsonSerializer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.ydsubmit)
public class YDSubmitActivity extends BaseActivity {
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult. Scan and
     * weight results arrive in the "STEP1RESULT" extra, while the destination screen returns a
     * name and a code.
     */
    private static final int REQUEST_SCAN = 111;
    private static final int REQUEST_ZHONGLIANG = 112;
    private static final int REQUEST_DESTINATION = 113;
    /**
     * The dialog and its views are rebuilt by every showOptionDialog call and kept in fields, so
     * each dictionary callback can call dialog.show() right after building it, and the item
     * listener dismisses whichever instance is current.
     */
    private Dialog dialog;
    private TextView dialogTitle;
    private ListView dialogList;
    private LinearLayout dialogLayout;
    /**
     * Read once in initViews; its width sets the width of the option dialog's content.
     */
    private Display display;
    private String[] deliveryOptions = {"现付", "到付"};
    private String[] dispatchOptions = {"派送", "自提"};
    ArrayList<String> spareList = null;

    @ViewInject(R.id.tv_orderNO)
    private TextView orderNoText;
    @ViewInject(R.id.ed_destinationName)
    private TextView destinationText;
    @ViewInject(R.id.yd_quert_edittext5)
    private TextView productAgingText;
    @ViewInject(R.id.yd_quert_edittext6)
    private TextView serviceModeText;
    @ViewInject(R.id.yd_quert_edittext7)
    private TextView paymentModeText;
    @ViewInject(R.id.tv_card_type)
    private TextView cardTypeText;
    @ViewInject(R.id.yd_quert_edittext3)
    private EditText volumeEdit;
    /**
     * Volume weight, filled by volumeWatcher as volume times 200 and compared against the typed
     * weight whenever the settle weight is recomputed.
     */
    @ViewInject(R.id.caonima)
    private TextView volumeWeightText;
    /**
     * Insurance fee, filled by insuranceWatcher as 0.4 percent of the insurance amount.
     */
    @ViewInject(R.id.caoniba)
    private TextView insuranceFeeText;
    @ViewInject(R.id.yd_quert_edittext2)
    private EditText weightEdit;
    @ViewInject(R.id.yd_quert_edittext4)
    private EditText pieceEdit;
    /**
     * Settle weight, rewritten by the weight and volume watchers and by the weight-screen result
     * as the larger of weight and volume weight.
     */
    @ViewInject(R.id.yd_quert_edittext8)
    private EditText settleWeightEdit;
    @ViewInject(R.id.yd_quert_edittext9)
    private EditText feeEdit;
    @ViewInject(R.id.yd_quert_edittext10)
    private EditText codFeeEdit;

    @ViewInject(R.id.yd_quert_edittext)
    private EditText billCodeEdit;
    @ViewInject(R.id.yd_quert_edittext11)
    private EditText insuranceAmountEdit;
    @ViewInject(R.id.yd_quert_code)
    private Button queryCodeButton;

    @ViewInject(R.id.app_back_click)
    private LinearLayout backLayout;
    @ViewInject(R.id.yd_q_address)
    private RelativeLayout addressLayout;
    @ViewInject(R.id.yd_q_zhongliang)
    private RelativeLayout weightLayout;
    @ViewInject(R.id.yd_q_changp)
    private RelativeLayout productLayout;
    @ViewInject(R.id.yd_q_fw)
    private RelativeLayout serviceLayout;
    @ViewInject(R.id.yd_q_fk)
    private RelativeLayout payLayout;
    @ViewInject(R.id.ed_card_num)
    private EditText cardNumEdit;
    @ViewInject(R.id.ed_card_address)
    private EditText cardAddressEdit;
    @ViewInject(R.id.LLlLL)
    private LinearLayout deliveryLayout;

    private LoadingDialog loadingDialog;
    /**
     * Codes chosen in the option dialogs or on the destination screen. An empty string means
     * nothing has been chosen yet; the submit handler rejects an empty product, service or payment
     * code before confirming.
     */
    private String destinationCode = "";
    private String productAgingCode = "";
    private String serviceModeCode = "";
    private String paymentModeCode = "";
    private String certTypeCode = "";
    private String orderId = "";//订单id
    /**
     * Holds the "type" launch extra, "yes" or "no". It decides whether the order fields are shown,
     * which submit endpoint is used, the DeliveryType value sent, and whether clearForm empties
     * the order number. It must be non-null because equals is called on it.
     */
    private String deliveryType;//配送自提
    /**
     * Matches an 18-character ID number: a non-zero first digit and five more digits, a four-digit
     * year starting 1-9, month 01-12, a two-digit day, three digits, and a final digit or X/x.
     */
    private String idCardPattern = "^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}([0-9Xx])$";
    /**
     * Parallel to the names shown in the option dialog: index i holds the ValueCode of the i-th
     * ValueName. Each query clears and refills its list before opening the dialog, so a tapped
     * position always maps to the right code.
     */
    private ArrayList<String> productAgingCodes = new ArrayList<String>();
    private ArrayList<String> serviceModeCodes = new ArrayList<String>();
    private ArrayList<String> paymentModeCodes = new ArrayList<String>();
    private ArrayList<String> certTypeCodes = new ArrayList<String>();
    private final int unusedFlag = 1;
    private String unusedText1;
    private String unusedText2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @ViewInject fields and binds the @Event handlers; it has to run before
        // initViews, which dereferences those fields.
        x.view().inject(this);
        ToolUtil.initImmersionBar(this);
        setupTitleBar("订单取货", R.mipmap.nav_return, 0);
        setSideTexts("", "提交");
        initViews();
    }

    private void initViews() {
        // Replaces whatever click listener the back layout has, including one bound through
        // @Event, with none, so taps on that layout do nothing.
        backLayout.setOnClickListener(null);
        display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Intent intent = getIntent();
        deliveryType = intent.getStringExtra("type");
        // "yes" shows the order block and copies the order number and id from the launch extras;
        // "no" hides it. Any other value leaves the layout as inflated and orderId empty.
        if (deliveryType.equals("no")) {
            deliveryLayout.setVisibility(View.GONE);
        } else if (deliveryType.equals("yes")) {
            deliveryLayout.setVisibility(View.VISIBLE);
            orderNoText.setText(intent.getStringExtra("code"));
            orderId = intent.getStringExtra("id");
        }
        loadingDialog = new LoadingDialog(this);
        // A single filter array is shared by five numeric fields. The piece field gets no filter
        // and relies on pieceWatcher alone.
        InputFilter[] filters = {new DecimalInputFilter()};
        insuranceAmountEdit.setFilters(filters);
        volumeEdit.setFilters(filters);
        codFeeEdit.setFilters(filters);
        weightEdit.setFilters(filters);
        feeEdit.setFilters(filters);
        volumeEdit.addTextChangedListener(volumeWatcher);
        insuranceAmountEdit.addTextChangedListener(insuranceWatcher);
        pieceEdit.addTextChangedListener(pieceWatcher);
        feeEdit.addTextChangedListener(feeWatcher);
        weightEdit.addTextChangedListener(weightWatcher);
    }
    //  查询快递员站点
    private void queryOwnerSite() {
        // The loading dialog is not dismissed on success here; submitOrder shows it again and its
        // own callbacks close it, so it stays up across both requests.
        loadingDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> body_map = new HashMap<String, String>();
        body_map.put("empCode", PrefsStore.getUserId(this).trim());
        String body = JsonSerializer.getInstance().toJson(body_map);
        params.put("params", body);
        // One Date instance supplies both the timestamp parameter and the digest input, so the two
        // carry the same millisecond value.
        Date date = new Date();
        params.put("timestamp", date.getTime() + "");
        // The digest input is the JSON body, then the app code, then the timestamp, concatenated
        // in that order.
        params.put("digest", StringCodec.encryptAndEncode(body + ApiPaths.appCode + date.getTime()));
        params.put("appkey", ApiPaths.appCode);
        HttpSender sender = new HttpSender(ApiUrls.getAppAgentBaseUrl() + ApiPaths.ownerSiteByEmpCodePath, "查询店小二站点", params, new OnHttpResListener() {
            @Override
            public void doSuccess(String response, String code, String message, String tag) {
                try {
                    // The response is read as a JSON array, and only its first element's site name
                    // and code are used. An empty array or a missing key throws JSONException and
                    // ends in the error toast with the loader dismissed.
                    JSONArray jsonArray = new JSONArray(response);
                    JSONObject object = jsonArray.getJSONObject(0);
                    String ownerSiteName = object.getString("ownerSite");
                    String ownerSiteCode = object.getString("ownerSiteCode");
                    submitOrder(ownerSiteCode, ownerSiteName);
                } catch (JSONException e) {
                    loadingDialog.dismiss();
                    showToast("服务器异常！");
                    e.printStackTrace();
                }
            }

            @Override
            public void doFailure(String response, String code, String message, String tag) {
                loadingDialog.dismiss();
                showToast(message);
            }

            @Override
            public void serveError(String code, String message) {
                loadingDialog.dismiss();
                showToast("服务器异常！");
            }

            @Override
            public void localError(String code, String message) {
                loadingDialog.dismiss();
                showToast("请检查网络是否连接！");
            }
        });
        sender.setContext(this);
        sender.setObject_array(false);
        sender.send(HttpSender.HttpMode.post_pay);
    }

    //产品时效--服务方式--付款方式--证件类型
    private void showOptionDialog(String title, String[] values, final String tag) {
        // Builds the dialog without showing it; every caller calls dialog.show() afterwards.
        View alertView = LayoutInflater.from(this).inflate(R.layout.yddialog, null);
        dialogTitle = (TextView) alertView.findViewById(R.id.yd_listtext);
        dialogList = (ListView) alertView.findViewById(R.id.yd_list8);
        dialogLayout = (LinearLayout) alertView.findViewById(R.id.yd_lLayout_bg);
        dialog = new Dialog(YDSubmitActivity.this, R.style.AlertDialogStyle);
        dialog.setContentView(alertView);
        final ArrayAdapter<String> arrAdapter = new ArrayAdapter<String>(YDSubmitActivity.this, android.R.layout.simple_list_item_1, values);
        dialogTitle.setText(title);
        dialogList.setAdapter(arrAdapter);
        dialogList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tag picks the target: "1" product aging, "2" service mode, "3" payment mode,
                // "4" certificate type. Each branch copies the code at the tapped position and the
                // matching display name.
                if (tag.equals("1")) {
                    productAgingCode = productAgingCodes.get(position);
                    // Arrays.asList(values).get(position) returns the same element as
                    // values[position].
                    productAgingText.setText(Arrays.asList(values).get(position));
                    dialog.dismiss();
                } else if (tag.equals("2")) {
                    serviceModeCode = serviceModeCodes.get(position);
                    serviceModeText.setText(Arrays.asList(values).get(position));
                    dialog.dismiss();
                } else if (tag.equals("3")) {
                    paymentModeCode = paymentModeCodes.get(position);
                    paymentModeText.setText(Arrays.asList(values).get(position));
                    dialog.dismiss();
                } else if (tag.equals("4")) {
                    cardTypeText.setText(Arrays.asList(values).get(position));
                    certTypeCode = certTypeCodes.get(position);
                    dialog.dismiss();
                }
            }
        });
        // Full display width with wrapped height, anchored to the bottom of the screen.
        dialogLayout.setLayoutParams(new FrameLayout.LayoutParams(display.getWidth() * 1, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    @Event(value = {R.id.app_title_iv_left, R.id.app_title_tv_right, R.id.app_back_click,
            R.id.yd_quert_code, R.id.rl_card_type,
            R.id.yd_q_address, R.id.yd_q_zhongliang, R.id.yd_q_changp, R.id.yd_q_fw, R.id.yd_q_fk}, type = View.OnClickListener.class)
    private void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.app_title_iv_left:
                // Leaving needs confirmation. Both branches of the positive handler just finish
                // the activity.
                new MessageDialog(this).build().setTitle("提示").setMessage("数据未提交，是否返回！").setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (deliveryType.equals("yes")) {
                            YDSubmitActivity.this.finish();
                        } else {
                            YDSubmitActivity.this.finish();
                        }
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                break;
            case R.id.app_title_tv_right:
                // Checks run in a fixed order: the field rules in validateForm, then the three
                // dictionary codes, then the certificate fields. The first failure shows a toast
                // and breaks out of the switch before any confirmation appears.
                if (validateForm(billCodeEdit, destinationText, weightEdit, volumeWeightText, pieceEdit, productAgingText, serviceModeText, paymentModeText, settleWeightEdit, feeEdit, codFeeEdit, insuranceFeeText)) {
                    if (productAgingCode.length() == 0) {
                        showToast("请选择产品时效");
                        break;
                    } else if (serviceModeCode.length() == 0) {
                        showToast("请选择服务类型");
                        break;
                    } else if (paymentModeCode.length() == 0) {
                        showToast("请选择付款方式");
                        break;
                    } else {
                        // Certificate number and address are required only once a certificate type
                        // has been picked. The ID-number regex applies only when the chosen type's
                        // text equals the second-generation ID card name.
                        if (cardTypeText.getText().length() != 0) {
                            if (cardNumEdit.getText().length() == 0) {
                                showToast("请输入证件号码");
                                break;
                            } else if (cardAddressEdit.length() == 0) {
                                showToast("请输入证件地址");
                                break;
                            } else if ("二代身份证".equals(cardTypeText.getText().toString().trim())) {
                                Pattern idCardNumPattern = Pattern.compile(idCardPattern);
                                Matcher idCardNumMatcher = idCardNumPattern.matcher(cardNumEdit.getText().toString().trim());
                                if (!idCardNumMatcher.matches()) {
                                    showToast("请输入正确的身份证号码");
                                    break;
                                }
                            }
                        }
                        // Reached only after every check has passed; confirming starts
                        // queryOwnerSite, which in turn calls submitOrder.
                        new MessageDialog(this).build().setTitle("提示").setMessage("是否提交").setPositiveButton("是", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                queryOwnerSite();
                            }
                        }).setNegativeButton("否", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                    }

                }
                break;
            case R.id.yd_quert_code:
                // The scanner is started with type "5", and its result comes back under
                // REQUEST_SCAN.
                startActivityForResult(new Intent(this, CaptureActivity.class).putExtra("type", "5"), REQUEST_SCAN);
                break;
            case R.id.rl_card_type:
                queryCardType();
                break;
            case R.id.yd_q_address:
                startActivityForResult(new Intent(this, YDAddressActivity.class), REQUEST_DESTINATION);
                break;
            case R.id.yd_q_zhongliang:
                startActivityForResult(new Intent(this, YDzhongliangActivity.class), REQUEST_ZHONGLIANG);
                break;
            case R.id.yd_q_changp:
                queryProductAging();
                break;
            case R.id.yd_q_fw:
                queryServiceMode();
                break;
            case R.id.yd_q_fk:
                queryPayWay();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is ignored. Each branch acts only when data is non-null, so a return with no
        // data leaves the fields as they were.
        switch (requestCode) {
            case REQUEST_SCAN:
                if (data != null) {
                    String billCode = data.getStringExtra("STEP1RESULT");
                    billCodeEdit.setText(billCode);
                }
                break;
            case REQUEST_ZHONGLIANG:
                if (data != null) {
                    // Setting the weight text fires weightWatcher, which already writes a settle
                    // weight; the lines below overwrite it with their own result.
                    weightEdit.setText(data.getStringExtra("STEP1RESULT"));
                    double weigth_d = Double.parseDouble(data.getStringExtra("STEP1RESULT"));
                    DecimalFormat df = new DecimalFormat("###0.00");
                    // Rounds to two decimals before comparing. For example, a result of "3.456"
                    // gives 3.46.
                    weigth_d = Double.parseDouble(df.format(weigth_d));
                    double volumWeight_d = 0;
                    if (!volumeWeightText.getText().toString().equals("") && volumeWeightText.getText().toString().length() != 0) {
                        volumWeight_d = Double.parseDouble(volumeWeightText.getText().toString());
                    }
                    if (weigth_d < volumWeight_d) {
                        // Here the volume weight is concatenated as a double, so a volume weight
                        // of "100.00" yields the settle text "100.0". The other branch keeps the
                        // two-decimal format.
                        settleWeightEdit.setText(volumWeight_d + "");
                    } else {
                        settleWeightEdit.setText(df.format(weigth_d) + "");
                    }
                }
                break;
            case REQUEST_DESTINATION:
                if (data != null) {
                    destinationText.setText(data.getStringExtra("DestinationName"));
                    destinationCode = data.getStringExtra("DestinationCode");
                }
                break;
        }
    }

    private TextWatcher feeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!feeEdit.getText().toString().equals("") && feeEdit.getText().toString().length() != 0) {
                // A lone "." is cleared with a toast. The rest of this call then sees empty text
                // and does nothing more.
                if (feeEdit.length() == 1 && feeEdit.getText().toString().equals(".")) {
                    showToast("运费请输正确的金额");
                    feeEdit.setText("");
                }
                int Num_l;
                // Finds a second dot after the first one and drops the last character. For
                // example, "1.2." has dots at 1 and 3, so it becomes "1.2". setText re-enters this
                // watcher with the shorter text, and the caret is moved back to the end.
                if (feeEdit.getText().toString().indexOf(".") >= 0 && feeEdit.getText().toString().indexOf(".", feeEdit.getText().toString().indexOf(".") + 1) > 0) {
                    showToast("已经输入.不能重复输入");
                    Num_l = feeEdit.getText().toString().length();
                    String temp = feeEdit.getText().toString().substring(0, Num_l - 1);
                    feeEdit.setText(temp);
                    feeEdit.setSelection(feeEdit.getText().toString().length());
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    private TextWatcher weightWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!(weightEdit.getText().toString().equals("")) && weightEdit.getText().toString().length() != 0) {
                int Num_le;
                if (weightEdit.getText().toString().indexOf(".") >= 0 && weightEdit.getText().toString().indexOf(".", weightEdit.getText().toString().indexOf(".") + 1) > 0) {
                    showToast("已经输入.不能重复输入");
                    Num_le = weightEdit.getText().toString().length();
                    String temp = weightEdit.getText().toString().substring(0, Num_le - 1);
                    weightEdit.setText(temp);
                    weightEdit.setSelection(weightEdit.getText().toString().length());
                }
                // Re-read after any trimming above, so both parses see the corrected text.
                String weightT = weightEdit.getText().toString();
                String weightV = volumeWeightText.getText().toString();
                Double weigth_d = 0.0;
                Double volumWeight_d = 0.0;
                if (weightT.length() > 0) {
                    weigth_d = Double.parseDouble(weightEdit.getText().toString());
                }
                if (weightV.length() > 0) {
                    volumWeight_d = Double.parseDouble(volumeWeightText.getText().toString());
                }
                DecimalFormat df = new DecimalFormat("###0.00");
                // The settle weight is the larger value, with a tie going to weight. For example,
                // weight 3 and volume weight 100.00 give "100.00"; weight 120 gives "120.00".
                if (weigth_d >= volumWeight_d) {
                    settleWeightEdit.setText(df.format(weigth_d) + "");
                } else {
                    settleWeightEdit.setText(df.format(volumWeight_d) + "");
                }
            } else {
                // With the weight cleared, the settle weight copies the volume-weight text
                // unchanged, or becomes empty if that is empty too.
                settleWeightEdit.setText(volumeWeightText.getText().toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    private TextWatcher pieceWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!(pieceEdit.getText().toString().equals("")) && pieceEdit.getText().toString().length() != 0) {
                // Only a lone "0" is rejected here. Text like "05" passes this watcher, and
                // validateForm also rejects only the exact text "0".
                if (pieceEdit.length() == 1 && pieceEdit.getText().toString().equals("0")) {
                    showToast("件数请输正整数");
                    pieceEdit.setText("");
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    private TextWatcher volumeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!(volumeEdit.getText().toString().equals("")) && volumeEdit.getText().toString().length() != 0) {
                int Num_li;
                if (volumeEdit.getText().toString().indexOf(".") >= 0 && volumeEdit.getText().toString().indexOf(".", volumeEdit.getText().toString().indexOf(".") + 1) > 0) {
                    showToast("已经输入.不能重复输入");
                    Num_li = volumeEdit.getText().toString().length();
                    String temp = volumeEdit.getText().toString().substring(0, Num_li - 1);
                    volumeEdit.setText(temp);
                    volumeEdit.setSelection(volumeEdit.getText().toString().length());
                }
                // Volume weight is volume times 200, formatted to two decimals. For example,
                // volume 0.35 gives 70.00; with a typed weight of 80, the settle weight becomes
                // "80.00".
                double a = 200;
                DecimalFormat df = new DecimalFormat("###0.00");
                double weightV = Double.parseDouble(volumeEdit.getText().toString());
                double weightV_b = weightV * a;
                volumeWeightText.setText(df.format(weightV_b));
                double weightT_l = 0;
                if (!(weightEdit.getText().toString().equals("")) && weightEdit.getText().toString().length() != 0) {
                    weightT_l = Double.parseDouble(weightEdit.getText().toString());
                }
                if (weightV_b < weightT_l) {
                    settleWeightEdit.setText(df.format(weightT_l) + "");
                } else {
                    settleWeightEdit.setText(df.format(weightV_b) + "");
                }
            } else {
                // Clearing the volume empties the volume weight and makes the settle weight a copy
                // of the weight text.
                volumeWeightText.setText("");
                settleWeightEdit.setText(weightEdit.getText().toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    //  标记提交数据符合规则
    public boolean validateForm(EditText billCodeEdit, TextView destinationText, EditText weightEdit, TextView volumeWeightText, EditText pieceEdit, TextView productAgingText, TextView serviceModeText, TextView paymentModeText, EditText settleWeightEdit, EditText feeEdit, EditText codFeeEdit, TextView insuranceFeeText) {
        // Emptiness is decided by the length check: an Editable is not a String, so the equals("")
        // test on it does not match.
        boolean billCode = billCodeEdit.getText().equals("") || billCodeEdit.getText().length() == 0;
        if (billCode) {
            showToast("运单号不能为空");
            return false;
        }
        // Only lengths 10, 12 and 13 are accepted, so an 11-character bill code is rejected.
        if (!(billCodeEdit.getText().length() == 10 || billCodeEdit.getText().length() == 12 || billCodeEdit.getText().length() == 13)) {
            showToast("运单规则不对");
            return false;
        }

        boolean destinationName = destinationText.getText().equals("") || destinationText.getText().length() == 0;
        if (destinationName) {
            showToast("请输入目的地");
            return false;
        }
        boolean pice = pieceEdit.getText().equals("") || pieceEdit.getText().length() == 0;
        if (pice) {
            showToast("请输入件数");
            return false;
        } else {
            // Only the exact text "0" is rejected for pieces and fee, so a fee of "0.00" passes.
            if (pieceEdit.getText().toString().equals("0")) {
                showToast("件数不能为0");
                return false;
            }
        }
        boolean feeCode = feeEdit.getText().equals("") || feeEdit.getText().length() == 0;
        if (feeCode) {
            showToast("运费为空");
            return false;
        } else {
            if (feeEdit.getText().toString().equals("0")) {
                showToast("运费不能为0");
                return false;
            }
        }
        return true;
    }

    //  运单提交(运单填写信息符合规则提交，快递员扫码信息)
    private void submitOrder(String opSiteCode, String opSiteName) {
        // Shown again while queryOwnerSite's loader is still up; the callbacks below are the ones
        // that close it.
        loadingDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        // Typed values go through stripTrailingDot so that a half-typed number like "12." is sent
        // as "12". Dictionary codes and certificate fields are sent as stored or trimmed.
        params.put("OrderNo", stripTrailingDot(orderNoText.getText().toString().trim()));// 订单号
        params.put("OrderId", orderId);// 订单编号
        params.put("BillCode", stripTrailingDot(billCodeEdit.getText().toString().trim()));// 运单号码
        params.put("Destination", stripTrailingDot(destinationText.getText().toString().trim()));// 目的地名称
        params.put("DestinationCode", destinationCode);// 目的地编号
        params.put("Weight", stripTrailingDot(weightEdit.getText().toString().trim()));// 重量
        params.put("Volume", stripTrailingDot(volumeEdit.getText().toString().trim()));// 体积
        params.put("Piece", stripTrailingDot(pieceEdit.getText().toString().trim()));// 件数
        params.put("PaymentMode", paymentModeCode);// 付款方式(数据字典：pay_way)
        params.put("Fee", stripTrailingDot(feeEdit.getText().toString().trim()));// 运费
        params.put("CodFee", stripTrailingDot(codFeeEdit.getText().toString().trim()));// 代收货款
        params.put("ProductAging", productAgingCode);// 产品时效(数据字典：product_effect)
        params.put("OtherFee", "");// 其他费用
        params.put("ServiceMode", serviceModeCode);// 服务方式(数据字典：service_way)
        params.put("InsuranceAmount", stripTrailingDot(insuranceAmountEdit.getText().toString().trim()));// 保价金额
        params.put("InsuranceFee", stripTrailingDot(insuranceFeeText.getText().toString().trim()));// 保价费
        params.put("VolumeWeight", stripTrailingDot(volumeWeightText.getText().toString().trim()));// 抛重
        params.put("SettleWeight", stripTrailingDot(settleWeightEdit.getText().toString().trim()));// 计费重量
        // "1" for the order-pickup flow ("yes"), "0" otherwise. The same flag selects the endpoint
        // below.
        params.put("DeliveryType", "yes".equals(deliveryType) ? "1" : "0");// 配送方式
        // Every ".0" substring is removed from the stored user id. For example, "1024.0" becomes
        // "1024".
        params.put("OpUserCode", PrefsStore.getUserId(this).trim().replace(".0", ""));// 操作员代码
        params.put("OpUser", PrefsStore.getDName(YDSubmitActivity.this));// 操作员名称
        params.put("OpTime", DateUtils.formatCurrentMillis());// 操作时间
        params.put("OpSiteCode", opSiteCode);// 操作站点代码
        params.put("Source", "2");// 来源
        params.put("OpSite", opSiteName);// 所属站点
        params.put("CertType", certTypeCode);// 证件类型
        params.put("CertNo", cardNumEdit.getText().toString().trim());// 证件号
        params.put("CertAddress", cardAddressEdit.getText().toString().trim());// 证件地址
        params.put("MachineCode", "APP");// 站点终端编号
        String body = JsonSerializer.getInstance().toJson(params);
        HttpSender sender = new HttpSender(ApiUrls.getSrmApiUrl() + ("yes".equals(deliveryType) ? ApiPaths.addOrder2BillPath : ApiPaths.addDeliveryBillPath), "订单提货", body, new OnHttpResListener() {
            @Override
            public void doSuccess(String response, String code, String message, String tag) {
                try {
                    // The response is parsed as a list of OrderAddInfo, and only the first
                    // element's code is examined. An empty list or any other code shows nothing,
                    // and the finally block still closes the loader.
                    List<OrderAddInfo> orderAddInfos = JsonSerializer.getInstance().fromJson(response, new TypeToken<List<OrderAddInfo>>() {
                    }.getType());
                    if (orderAddInfos.size() != 0) {
                        final OrderAddInfo orderInfo = orderAddInfos.get(0);
                        if ("failure".equals(orderInfo.getCode())) {
                            showToast(orderInfo.getMsg());
                        } else if ("success".equals(orderInfo.getCode())) {
                            showConfirmDialog("提货成功", "确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // On confirmation the label screen opens with the business
                                    // number returned by the server; then the form is cleared and
                                    // this activity finishes.
                                    Intent intent = new Intent(YDSubmitActivity.this, LabelActivity.class);
                                    intent.putExtra("billCode", orderInfo.getBusinessNo());
                                    intent.putExtra("type", "yes");
                                    YDSubmitActivity.this.setResult(unusedFlag, null);
                                    startActivity(intent);
                                    clearForm();
                                    finish();
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    showToast("提货异常");
                    e.printStackTrace();
                } finally {
                    // Runs for every outcome of doSuccess, including parse exceptions, so the
                    // loader never stays open after a response.
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void doFailure(String response, String code, String message, String tag) {
                loadingDialog.dismiss();
                showToast(message);
            }

            @Override
            public void serveError(String code, String message) {
                loadingDialog.dismiss();
                showToast("服务器异常");
            }

            @Override
            public void localError(String code, String message) {
                loadingDialog.dismiss();
                showToast("提货失败");
            }
        });
        sender.setContext(this);
        sender.setObject_array(true);
        sender.send(HttpSender.HttpMode.Post_SRM);
    }

    //以.结尾时去除所有.
    private String stripTrailingDot(CharSequence text) {
        // Only text that ends with a dot is changed, and then every dot is removed. For example,
        // "12." becomes "12", while "1.5" is returned as is.
        if (text.toString().endsWith(".")) {
            return text.toString().replace(".", "");
        }
        return text.toString();
    }

    //提交后清空控件里的数据
    public void clearForm() {
        // The order number is cleared only in the "yes" flow. The certificate fields and the
        // chosen codes are left untouched.
        if (deliveryType.equals("yes")) {
            orderNoText.setText("");
        }
        billCodeEdit.setText("");
        destinationText.setText("");
        serviceModeText.setText("");
        feeEdit.setText("");
        codFeeEdit.setText("");
        insuranceFeeText.setText("");
        paymentModeText.setText("");
        pieceEdit.setText("");
        productAgingText.setText("");
        settleWeightEdit.setText("");
        insuranceAmountEdit.setText("");
        // Each setText fires its watcher. Clearing the volume empties the volume weight and copies
        // the weight into the settle weight; clearing the weight last then copies the now-empty
        // volume weight, leaving the settle weight empty.
        volumeEdit.setText("");
        volumeWeightText.setText("");
        weightEdit.setText("");
    }

    //保价费
    private TextWatcher insuranceWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!(insuranceAmountEdit.getText().toString().equals("")) && insuranceAmountEdit.getText().toString().length() != 0) {
                double amount = Double.parseDouble(insuranceAmountEdit.getText().toString());
                // The fee is the amount times 0.004, formatted to two decimals. For example, 2500
                // gives "10.00". An empty amount clears the fee.
                double fee = amount * 0.004;
                DecimalFormat df = new DecimalFormat("###0.00");
                String insurancFee = df.format(fee);
                insuranceFeeText.setText(insurancFee);
            } else {
                insuranceFeeText.setText("");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    //  产品时效
    private void queryProductAging() {
        // Requests the "product_effect" dictionary under "SRM_DICT". The response object holds an
        // array under that same alias, with ValueName for display and ValueCode for submission.
        loadingDialog.show();
        HttpSender sender = new HttpSender(ApiUrls.getSrmApiUrl() + ApiPaths.dictionaryTypeQueryPath, "产品时效", "{\"TypeAliasList\" : [\"product_effect\"],\"ParentTypeAlias\" : \"SRM_DICT\"}", new OnHttpResListener() {
            @Override
            public void doSuccess(String response, String code, String message, String tag) {
                try {
                    // Cleared before refilling so that the code indexes line up with the names in
                    // the new dialog.
                    productAgingCodes.clear();
                    JSONObject object = new JSONObject(response);
                    JSONArray jsonArray = object.getJSONArray("product_effect");
                    String[] values = new String[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object1 = jsonArray.getJSONObject(i);
                        values[i] = object1.getString("ValueName");
                        String productagingCode = jsonArray.getJSONObject(i).getString("ValueCode");
                        productAgingCodes.add(productagingCode);
                    }
                    // The dialog is built and then shown here; the finally block closes the loader
                    // whether parsing succeeds or not.
                    showOptionDialog("产品时效", values, "1");
                    dialog.show();
                } catch (JSONException e) {
                    YDSubmitActivity.this.showToast("网络异常");
                    e.printStackTrace();
                } finally {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void doFailure(String response, String code, String message, String tag) {
                loadingDialog.dismiss();
                YDSubmitActivity.this.showToast(message);
            }

            @Override
            public void serveError(String code, String message) {
                loadingDialog.dismiss();
                YDSubmitActivity.this.showToast("服务器异常");
            }

            @Override
            public void localError(String code, String message) {
                loadingDialog.dismiss();
                showToast("获取时效列表失败");
            }
        });
        sender.setContext(this);
        sender.setObject_array(true);
        sender.send(HttpSender.HttpMode.Post_SRM);
    }

    //  服务方式
    private void queryServiceMode() {
        // Same flow as queryProductAging, for the "service_way" dictionary; picks go through tag
        // "2" into serviceModeCode.
        loadingDialog.show();
        HttpSender sender = new HttpSender(ApiUrls.getSrmApiUrl() + ApiPaths.dictionaryTypeQueryPath, "服务方式", "{\"TypeAliasList\" : [\"service_way\"],\"ParentTypeAlias\" : \"SRM_DICT\"}", new OnHttpResListener() {
            @Override
            public void doSuccess(String response, String code, String message, String tag) {
                try {
                    serviceModeCodes.clear();
                    JSONObject object = new JSONObject(response);
                    JSONArray jsonArray = object.getJSONArray("service_way");
                    String[] values = new String[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object1 = jsonArray.getJSONObject(i);
                        values[i] = object1.getString("ValueName");
                        String modeCode = jsonArray.getJSONObject(i).getString("ValueCode");
                        serviceModeCodes.add(modeCode);
                    }
                    showOptionDialog("服务方式", values, "2");
                    dialog.show();
                } catch (JSONException e) {
                    YDSubmitActivity.this.showToast("网络异常");
                    e.printStackTrace();
                } finally {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void doFailure(String response, String code, String message, String tag) {
                loadingDialog.dismiss();
                YDSubmitActivity.this.showToast(message);
            }

            @Override
            public void serveError(String code, String message) {
                loadingDialog.dismiss();
                YDSubmitActivity.this.showToast("服务器异常");
            }

            @Override
            public void localError(String code, String message) {
                loadingDialog.dismiss();
                showToast("获取服务方式失败");
            }
        });
        sender.setContext(this);
        sender.setObject_array(true);
        sender.send(HttpSender.HttpMode.Post_SRM);
    }

    //  证件类型
    private void queryCardType() {
        // Same flow, for the "IDCARD_TYPE" dictionary; picks go through tag "4" and set both the
        // certificate type text and certTypeCode.
        loadingDialog.show();
        HttpSender sender = new HttpSender(ApiUrls.getSrmApiUrl() + ApiPaths.dictionaryTypeQueryPath, "证件类型", "{\"TypeAliasList\" : [\"IDCARD_TYPE\"],\"ParentTypeAlias\" : \"SRM_DICT\"}", new OnHttpResListener() {
            @Override
            public void doSuccess(String response, String code, String message, String tag) {
                try {
                    certTypeCodes.clear();
                    JSONObject object = new JSONObject(response);
                    JSONArray jsonArray = object.getJSONArray("IDCARD_TYPE");
                    String[] values = new String[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object1 = jsonArray.getJSONObject(i);
                        values[i] = object1.getString("ValueName");
                        String modeCode = jsonArray.getJSONObject(i).getString("ValueCode");
                        certTypeCodes.add(modeCode);
                    }
                    showOptionDialog("证件类型", values, "4");
                    dialog.show();
                } catch (JSONException e) {
                    YDSubmitActivity.this.showToast("网络异常");
                    e.printStackTrace();
                } finally {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void doFailure(String response, String code, String message, String tag) {
                loadingDialog.dismiss();
                YDSubmitActivity.this.showToast(message);
            }

            @Override
            public void serveError(String code, String message) {
                loadingDialog.dismiss();
                YDSubmitActivity.this.showToast("服务器异常");
            }

            @Override
            public void localError(String code, String message) {
                loadingDialog.dismiss();
                showToast("获取服务方式失败");
            }
        });
        sender.setContext(this);
        sender.setObject_array(true);
        sender.send(HttpSender.HttpMode.Post_SRM);
    }

    //未选择证件类型时不允许输入证件号码和地址
    @Event(type = View.OnFocusChangeListener.class, value = {R.id.ed_card_num, R.id.ed_card_address})
    private void onCardFocusChange(View v, boolean hasFocus) {
        // While no certificate type has been chosen, focus on the number or address field is
        // dropped with a prompt, so neither field can be typed into.
        if (hasFocus) {
            switch (v.getId()) {
                case R.id.ed_card_num:
                    if (cardTypeText.getText().length() == 0) {
                        cardNumEdit.clearFocus();
                        showToast("请选择证件类型");
                    }
                    break;
                case R.id.ed_card_address:
                    if (cardTypeText.getText().length() == 0) {
                        cardAddressEdit.clearFocus();
                        showToast("请选择证件类型");
                    }
                    break;
            }
        }
    }

    //  付款方式
    private void queryPayWay() {
        // Same flow, for the "pay_way" dictionary; picks go through tag "3" into paymentModeCode.
        loadingDialog.show();
        HttpSender sender = new HttpSender(ApiUrls.getSrmApiUrl() + ApiPaths.dictionaryTypeQueryPath, "付款方式", "{\"TypeAliasList\" : [\"pay_way\"],\"ParentTypeAlias\" : \"SRM_DICT\"}", new OnHttpResListener() {
            @Override
            public void doSuccess(String response, String code, String message, String tag) {
                try {
                    paymentModeCodes.clear();
                    JSONObject object = new JSONObject(response);
                    JSONArray jsonArray = object.getJSONArray("pay_way");
                    String[] values = new String[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object1 = jsonArray.getJSONObject(i);
                        values[i] = object1.getString("ValueName");
                        String payCode = jsonArray.getJSONObject(i).getString("ValueCode");
                        paymentModeCodes.add(payCode);
                    }
                    showOptionDialog("付款方式", values, "3");
                    dialog.show();
                } catch (JSONException e) {
                    YDSubmitActivity.this.showToast("网络异常");
                    e.printStackTrace();
                } finally {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void doFailure(String response, String code, String message, String tag) {
                loadingDialog.dismiss();
                YDSubmitActivity.this.showToast(message);
            }

            @Override
            public void serveError(String code, String message) {
                loadingDialog.dismiss();
                YDSubmitActivity.this.showToast("服务器异常");
            }

            @Override
            public void localError(String code, String message) {
                loadingDialog.dismiss();
                showToast("获取付款方式失败");
            }
        });
        sender.setContext(this);
        sender.setObject_array(true);
        sender.send(HttpSender.HttpMode.Post_SRM);
    }

    //退出提示
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed by returning true, so the activity finishes only if the
        // confirmation dialog's positive button is tapped. Other keys fall through to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new MessageDialog(this).build().setTitle("提示").setMessage("数据未提交，是否返回！").setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deliveryType.equals("yes")) {
                        YDSubmitActivity.this.finish();
                    } else {
                        YDSubmitActivity.this.finish();
                    }
                }
            }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
