/*
 * Provides a query screen with one text field that can be typed into, cleared with a delete
 * button, or filled from CaptureActivity. A TextWatcher keeps the delete button visible only while
 * the field holds text. The code icon starts CaptureActivity with request code 250. Its "result"
 * extra is written into the field only when the reply also carries result code 250.
 */
package zalvofen.ycky.com.netcollection.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.ZLxing.CaptureActivity;
import zalvofen.ycky.com.netcollection.base.BaseActivity;
import zalvofen.ycky.com.netcollection.util.ToolUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_x_query)//快件查询
public class X_queryActivity extends BaseActivity {
    @ViewInject(R.id.x_quert_edittext)
    private EditText queryEditText;
    @ViewInject(R.id.x_quert_delete)
    private Button deleteButton;
    @ViewInject(R.id.x_quert_code)
    private RelativeLayout codeLayout;
    @ViewInject(R.id.x_submit)
    private Button submitButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        ToolUtil.initImmersionBar(this);
        setupTitleBar("快件查询", R.mipmap.nav_return, 0);
        setSideTexts("", "");
        queryEditText.addTextChangedListener(textWatcher);
        queryEditText.requestFocus();
    }

    /**
     * Created as a field initializer, so it already exists when onCreate attaches it.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Clearing the field through setText(null) also reaches this method with length 0,
            // which hides the button again.
            if (s.length() > 0) {
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                deleteButton.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    @Event(value = {R.id.x_quert_delete, R.id.x_submit, R.id.x_quert_code},
            type = View.OnClickListener.class)
    private void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.x_quert_code:
                intent = new Intent(this, CaptureActivity.class);
                // 250 is the request code that onActivityResult checks for.
                startActivityForResult(intent,250);
                break;
            case R.id.x_submit:
                break;
            case R.id.x_quert_delete:
                queryEditText.setText(null);
                break;
            default:

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 250, so a standard RESULT_OK (-1) or a cancel (0) leaves the field as
        // it was. When they match, data is read without a null check.
        if (requestCode == 250 && resultCode == 250) {
            String result = data.getStringExtra("result");
            queryEditText.setText(result);
        }
    }
}
