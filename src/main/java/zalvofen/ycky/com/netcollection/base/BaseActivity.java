/*
 * Base for the app's activities: onCreate runs the xUtils injection, so a subclass's annotated
 * layout and views are ready once super.onCreate returns. setupTitleBar looks up the shared title
 * bar views once, caches them, and then applies the title and icons. setSideTexts uses leftButton
 * and rightButton, which only setupTitleBar assigns, so setupTitleBar must run first. showToast
 * and showConfirmDialog are small UI helpers built on the activity.
 */
package zalvofen.ycky.com.netcollection.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.myview.MessageDialog;

import com.vallelia.util.StringUtils;

import org.xutils.x;

/**
 * 页面基类：xUtils 注入、标题栏（与 TitleBar 相同的用法，作用在本页面的视图上）、提示
 */
public class BaseActivity extends Activity {

    /**
     * 标题栏左侧区域 app_back_click
     */
    protected View leftButton;
    /**
     * 标题栏右侧区域 app_add_click
     */
    protected View rightButton;
    /**
     * 标题栏右侧文字 app_title_tv_right
     */
    protected TextView rightTextView;

    /**
     * This stays null until the first setupTitleBar call, and that null check decides whether the
     * title bar views are looked up.
     */
    private TextView titleView;
    private ImageView leftIcon;
    private ImageView rightIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // @ContentView / @ViewInject / @Event
        x.view().inject(this);
    }

    /**
     * @param leftRes 0 hides the icon; 1 the built-in icon; else that image resource. Same for rightRes.
     */
    public void setupTitleBar(String title, int leftRes, int rightRes) {
        // The lookup happens once per activity, and later calls reuse the cached views.
        // MoWebActivity, for example, calls this again with every page title.
        if (titleView == null) {
            titleView = (TextView) findViewById(R.id.app_title);
            leftIcon = (ImageView) findViewById(R.id.app_title_iv_left);
            rightIcon = (ImageView) findViewById(R.id.app_title_iv_right);
            leftButton = findViewById(R.id.app_back_click);
            rightButton = findViewById(R.id.app_add_click);
        }
        titleView.setText(title);
        // Case 0 hides only the icon and leaves leftButton's visibility as the layout set it. Case
        // 1 shows the icon with whatever image the layout gives it.
        switch (leftRes) {
            case 0:
                leftIcon.setVisibility(View.GONE);
                break;
            case 1:
                leftIcon.setVisibility(View.VISIBLE);
                leftButton.setVisibility(View.VISIBLE);
                break;
            default:
                leftButton.setVisibility(View.VISIBLE);
                leftIcon.setVisibility(View.VISIBLE);
                leftIcon.setImageResource(leftRes);
                break;
        }

        // Same three cases as on the left. No click listener is ever set for rightButton here.
        switch (rightRes) {
            case 0:
                rightIcon.setVisibility(View.GONE);
                break;
            case 1:
                rightButton.setVisibility(View.VISIBLE);
                rightIcon.setVisibility(View.VISIBLE);
                break;
            default:
                rightButton.setVisibility(View.VISIBLE);
                rightIcon.setVisibility(View.VISIBLE);
                rightIcon.setImageResource(rightRes);
                break;
        }
        // 返回区域关闭页面
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * An empty or null text is hidden with INVISIBLE; a text shows its side area. No click listeners.
     */
    public void setSideTexts(String leftText, String rightText) {
        // These views are looked up on every call, unlike the cached title views. rightTextView is
        // also kept in the field for subclasses.
        TextView leftTextView = (TextView) findViewById(R.id.app_title_tv_left);
        rightTextView = (TextView) findViewById(R.id.app_title_tv_right);
        if (!StringUtils.isEmpty(leftText)) {
            leftTextView.setText(leftText);
            leftTextView.setVisibility(View.VISIBLE);
            leftButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the text's space in the layout, unlike the GONE used for icons. The
            // side area's own visibility is left unchanged.
            leftTextView.setVisibility(View.INVISIBLE);
        }

        if (!StringUtils.isEmpty(rightText)) {
            rightTextView.setText(rightText);
            rightTextView.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightTextView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 短提示，可在任意线程调用
     */
    public void showToast(final String message) {
        // Posting to the UI thread lets worker threads, such as HTTP callbacks, show messages.
        // When called on the UI thread, the Runnable runs at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 单按钮提示框，按钮先执行 listener 再关闭
     */
    public void showConfirmDialog(String message, String buttonText, View.OnClickListener listener) {
        new MessageDialog(this).build().setMessage(message).setPositiveButton(buttonText, listener).show();
    }
}
