/*
 * Computes a parcel's billable volume weight from three typed dimensions in two modes and returns
 * the chosen figure to the caller. Each field has its own TextWatcher that keeps the text to one
 * decimal point and two decimal places; once all three fields are filled, it shows both results on
 * the two buttons. Tapping a button recomputes its mode's result from the fields, puts it in the
 * "STEP1RESULT" extra with RESULT_OK and finishes. The air button multiplies length, width and
 * height by 0.0001666666 and keeps two decimals, while the other multiplies by 0.0002 and keeps
 * one.
 */
package zalvofen.ycky.com.netcollection.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.base.BaseActivity;
import zalvofen.ycky.com.netcollection.util.ToolUtil;

import java.text.DecimalFormat;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.yd_zhongliang)
public class YDzhongliangActivity extends BaseActivity {

    @ViewInject(R.id.YD_time_weight)
    private EditText yd_time_weight;
    @ViewInject(R.id.YD_time_weight1)
    private EditText yd_time_weight1;
    @ViewInject(R.id.YD_time_weight2)
    private EditText yd_time_weight2;
    @ViewInject(R.id.ydZL_daishoudian)
    private Button mButton;
    @ViewInject(R.id.ydZL_daishoudian1)
    private Button mButton1;


    /**
     * Values read on the last successful button tap; the watchers do not use them and parse the
     * fields directly.
     */
    String lengthValue, widthValue, heightValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        ToolUtil.initImmersionBar(this);
        setupTitleBar("轻抛件计费重量", R.mipmap.nav_return, 0);
        setSideTexts("", "");
        // Every watcher recomputes both button labels, so editing any one of the three fields
        // refreshes the preview.
        yd_time_weight.addTextChangedListener(mTextWatcherWeight);
        yd_time_weight1.addTextChangedListener(mTextWatcherWeight1);
        yd_time_weight2.addTextChangedListener(mTextWatcherWeight2);

    }

    @Event(type = View.OnClickListener.class, value = {R.id.ydZL_daishoudian, R.id.ydZL_daishoudian1})
    private void handleClick(View view) {
        switch (view.getId()) {
            case R.id.ydZL_daishoudian: {
                // The equals("") and length() == 0 tests check the same thing; any empty field
                // stops the tap with a toast, and nothing is returned.
                if (yd_time_weight.getText().toString().equals("") || yd_time_weight.getText().toString().length() == 0 || yd_time_weight1.getText().toString().equals("") || yd_time_weight1.getText().toString().length() == 0 || yd_time_weight2.getText().toString().equals("") || yd_time_weight2.getText().toString().length() == 0) {
                    showToast("请补全信息");
                } else {
                    lengthValue = yd_time_weight.getText().toString();
                    widthValue = yd_time_weight1.getText().toString();
                    heightValue = yd_time_weight2.getText().toString();

                    // Worked example: 30, 20 and 10 multiply to 6000, and 6000 × 0.0001666666 =
                    // 0.9999996, which "###0.00" rounds to "1.00".
                    double k = Double.parseDouble(lengthValue) * Double.parseDouble(widthValue) * Double.parseDouble(heightValue) * 0.0001666666;
                    // "###0.00" always prints at least one integer digit and exactly two decimals,
                    // so 0.5 prints as "0.50"; DecimalFormat rounds half-even by default.
                    DecimalFormat decimalFormat = new DecimalFormat("###0.00");
                    String STEP1RESULT = decimalFormat.format(k);

                    Intent data = new Intent();
                    // Both buttons use this same extra key, so the caller reads "STEP1RESULT"
                    // whichever mode was picked.
                    data.putExtra("STEP1RESULT", STEP1RESULT);
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
            }
            case R.id.ydZL_daishoudian1: {
                if (yd_time_weight.getText().toString().equals("") || yd_time_weight.getText().toString().length() == 0 || yd_time_weight1.getText().toString().equals("") || yd_time_weight1.getText().toString().length() == 0 || yd_time_weight2.getText().toString().equals("") || yd_time_weight2.getText().toString().length() == 0) {
                    showToast("请补全信息");
                } else {

                    lengthValue = yd_time_weight.getText().toString();
                    widthValue = yd_time_weight1.getText().toString();
                    heightValue = yd_time_weight2.getText().toString();

                    // The same 30 × 20 × 10 example gives 6000 × 0.0002 = 1.2, which "###0.0"
                    // prints as "1.2".
                    double k = Double.parseDouble(lengthValue) * Double.parseDouble(widthValue) * Double.parseDouble(heightValue) * 0.0002;

                    DecimalFormat decimalFormat = new DecimalFormat("###0.0");
                    String STEP1RESULT1 = decimalFormat.format(k);

                    Intent data = new Intent();
                    data.putExtra("STEP1RESULT", STEP1RESULT1);
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
            }



        }

    }

    /**
     * Watches the first dimension field; the other two watchers repeat this logic for their own
     * field.
     */
    private TextWatcher mTextWatcherWeight = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // A lone "." is rejected. setText("") re-enters this watcher with empty text, which
            // takes the no-dot branch and resets the filter to 30.
            if (yd_time_weight.length() == 1 && yd_time_weight.getText().toString().equals(".")) {
                showToast("请输正确的单位");
                yd_time_weight.setText("");

            }
            if (0 <= yd_time_weight.getText().toString().indexOf(".")) {

                // A second dot after the first causes the last character to be removed, which
                // drops the new dot when it was typed at the end, so "1.2." becomes "1.2";
                // setSelection then moves the cursor back to the end.
                if (yd_time_weight.getText().toString().indexOf(".", yd_time_weight.getText().toString().indexOf(".") + 1) > 0) {
                    showToast("已经输入.不能重复输入");
                    yd_time_weight.setText(yd_time_weight.getText().toString().substring(0, yd_time_weight.getText().toString().length() - 1));
                    yd_time_weight.setSelection(yd_time_weight.getText().toString().length());
                }

                // The cap is the dot's index plus 3, which leaves room for two digits after the
                // dot: for "12.3" the dot is at index 2, the cap is 5, and "12.34" still fits.
                // LengthFilter only limits further edits, not text already present.
                yd_time_weight.setFilters(new InputFilter[]{new InputFilter.LengthFilter(yd_time_weight.getText().toString().indexOf(".") + 3)});
            } else {
                // Without a dot, the field may hold up to 30 characters.
                yd_time_weight.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});

            }


            // The preview runs only when all three fields are non-empty; otherwise both buttons go
            // back to their plain labels.
            if (!yd_time_weight.getText().toString().equals("") && yd_time_weight.getText().toString().length() != 0 && !yd_time_weight1.getText().toString().equals("") && yd_time_weight1.getText().toString().length() != 0 && !yd_time_weight2.getText().toString().equals("") && yd_time_weight2.getText().toString().length() != 0
                    ) {
                String a = yd_time_weight.getText().toString();
                String b = yd_time_weight1.getText().toString();
                String c = yd_time_weight2.getText().toString();

                double h = Double.parseDouble(a);
                double k = Double.parseDouble(b);
                double j = Double.parseDouble(c);
                // d and dd use the same factors and formats as the button handlers, so a label
                // shows what a tap returns while the fields stay unchanged.
                double d = h * k * j * 0.0001666666;
                double dd = k * h * j * 0.0002;

                DecimalFormat decimalFormat = new DecimalFormat("###0.00");
                String STEP1RESULT = decimalFormat.format(d);
                DecimalFormat decimalFormat1 = new DecimalFormat("###0.0");
                String STEP1RESULT1 = decimalFormat1.format(dd);
                // The value is shown in parentheses; with 30, 20 and 10 the labels read 航空(1.00)
                // and 非航空(1.2).
                mButton.setText("航空(" + STEP1RESULT + ")");
                mButton1.setText("非航空(" + STEP1RESULT1 + ")");

            } else {
                mButton.setText("航空");
                mButton1.setText("非航空");
            }

        }

        // Left empty; all checks happen in onTextChanged.
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {


        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    };
    /**
     * Same rules as mTextWatcherWeight, applied to the second field; the preview still reads all
     * three fields.
     */
    private TextWatcher mTextWatcherWeight1 = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (yd_time_weight1.length() == 1 && yd_time_weight1.getText().toString().equals(".")) {
                showToast("请输正确的单位");
                yd_time_weight1.setText("");

            }
            if (0 <= yd_time_weight1.getText().toString().indexOf(".")) {

                // For "5.25" the first dot is at index 1 and no later dot exists, so the search
                // returns -1 and the text is kept.
                if (yd_time_weight1.getText().toString().indexOf(".", yd_time_weight1.getText().toString().indexOf(".") + 1) > 0) {
                    showToast("已经输入.不能重复输入");
                    yd_time_weight1.setText(yd_time_weight1.getText().toString().substring(0, yd_time_weight1.getText().toString().length() - 1));
                    yd_time_weight1.setSelection(yd_time_weight1.getText().toString().length());
                }

                // For "5.2" the cap becomes 1 + 3 = 4, so exactly one more digit fits.
                yd_time_weight1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(yd_time_weight1.getText().toString().indexOf(".") + 3)});
            } else {
                yd_time_weight1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});

            }


            // Repeating this check in each watcher lets a change in any field complete or break
            // the set of three.
            if (!yd_time_weight.getText().toString().equals("") && yd_time_weight.getText().toString().length() != 0 && !yd_time_weight1.getText().toString().equals("") && yd_time_weight1.getText().toString().length() != 0 && !yd_time_weight2.getText().toString().equals("") && yd_time_weight2.getText().toString().length() != 0
                    ) {
                String a = yd_time_weight.getText().toString();
                String b = yd_time_weight1.getText().toString();
                String c = yd_time_weight2.getText().toString();

                double h = Double.parseDouble(a);
                double k = Double.parseDouble(b);
                double j = Double.parseDouble(c);
                double d = h * k * j * 0.0001666666;
                double dd = k * h * j * 0.0002;

                DecimalFormat decimalFormat = new DecimalFormat("###0.00");
                String STEP1RESULT = decimalFormat.format(d);
                DecimalFormat decimalFormat1 = new DecimalFormat("###0.0");
                String STEP1RESULT1 = decimalFormat1.format(dd);
                mButton.setText("航空(" + STEP1RESULT + ")");
                mButton1.setText("非航空(" + STEP1RESULT1 + ")");

            } else {
                mButton.setText("航空");
                mButton1.setText("非航空");
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    };
    /**
     * Same rules again, applied to the third field.
     */
    private TextWatcher mTextWatcherWeight2 = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (yd_time_weight2.length() == 1 && yd_time_weight2.getText().toString().equals(".")) {
                showToast("请输正确的单位");
                // Clearing this field also resets both button labels, because the re-entered
                // watcher finds an empty field.
                yd_time_weight2.setText("");

            }
            if (0 <= yd_time_weight2.getText().toString().indexOf(".")) {

                if (yd_time_weight2.getText().toString().indexOf(".", yd_time_weight2.getText().toString().indexOf(".") + 1) > 0) {
                    showToast("已经输入.不能重复输入");
                    yd_time_weight2.setText(yd_time_weight2.getText().toString().substring(0, yd_time_weight2.getText().toString().length() - 1));
                    yd_time_weight2.setSelection(yd_time_weight2.getText().toString().length());
                }

                // The cap is recomputed on every change, so deleting the dot falls back to the
                // 30-character limit on the next call.
                yd_time_weight2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(yd_time_weight2.getText().toString().indexOf(".") + 3)});
            } else {
                yd_time_weight2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});

            }


            if (!yd_time_weight.getText().toString().equals("") && yd_time_weight.getText().toString().length() != 0 && !yd_time_weight1.getText().toString().equals("") && yd_time_weight1.getText().toString().length() != 0 && !yd_time_weight2.getText().toString().equals("") && yd_time_weight2.getText().toString().length() != 0
                    ) {
                String a = yd_time_weight.getText().toString();
                String b = yd_time_weight1.getText().toString();
                String c = yd_time_weight2.getText().toString();

                double h = Double.parseDouble(a);
                double k = Double.parseDouble(b);
                double j = Double.parseDouble(c);
                double d = h * k * j * 0.0001666666;
                double dd = k * h * j * 0.0002;

                DecimalFormat decimalFormat = new DecimalFormat("###0.00");
                String STEP1RESULT = decimalFormat.format(d);
                DecimalFormat decimalFormat1 = new DecimalFormat("###0.0");
                String STEP1RESULT1 = decimalFormat1.format(dd);
                mButton.setText("航空(" + STEP1RESULT + ")");
                mButton1.setText("非航空(" + STEP1RESULT1 + ")");

            } else {
                mButton.setText("航空");
                mButton1.setText("非航空");
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {


        }
    };

}
