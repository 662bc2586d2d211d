/*
 * Builds its three children in the constructor and places them with RelativeLayout rules: the icon
 * at the left, the title centred in the whole bar, the text at the right. The two side views fill
 * the bar's height and have 12 dp side padding, so their click area is the full height. The
 * setters change only content, visibility and listeners; nothing hides a side view again once it
 * has been shown.
 */
package zalvofen.ycky.com.netcollection.myview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zalvofen.ycky.com.netcollection.util.DateUtil2;

/**
 * Title bar placed in a layout: a left icon, a centred title and a right text. The icon and the
 * text stay hidden until they are set, each with its own click listener. The background comes from
 * the layout.
 */
public class TitleView extends RelativeLayout {

    private ImageView leftIcon;
    private TextView titleText;
    private TextView rightText;

    public interface OnLeftClickListener {
        void onLeftClick(View leftView);
    }

    public interface OnRightClickListener {
        void onRightClick(View rightView);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // One padding value shared by the left and right sides of both side views.
        int padding = DateUtil2.dpToPx(12, context);

        leftIcon = new ImageView(context);
        leftIcon.setPadding(padding, 0, padding, 0);
        // GONE rather than INVISIBLE, so an icon that was never set takes no space.
        leftIcon.setVisibility(View.GONE);
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        addView(leftIcon, leftParams);

        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleText.setTextColor(Color.WHITE);
        titleText.setSingleLine(true);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centred in the whole bar rather than between the side views, so the title keeps the same
        // position whether or not they show.
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleText, titleParams);

        rightText = new TextView(context);
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        rightText.setTextColor(Color.WHITE);
        rightText.setGravity(Gravity.CENTER);
        rightText.setPadding(padding, 0, padding, 0);
        rightText.setVisibility(View.GONE);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        addView(rightText, rightParams);
    }

    /**
     * Changes only the text; colour, size and the single-line setting stay as the constructor set
     * them.
     */
    public void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * Each call replaces the icon and the listener; the listener gets the icon view on every
     * click.
     */
    public void setLeftIcon(int iconRes, final OnLeftClickListener listener) {
        leftIcon.setImageResource(iconRes);
        leftIcon.setVisibility(View.VISIBLE);
        leftIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLeftClick(v);
            }
        });
    }

    /**
     * Each call replaces the text and the listener; the listener gets the text view on every
     * click.
     */
    public void setRightText(String text, final OnRightClickListener listener) {
        rightText.setText(text);
        rightText.setVisibility(View.VISIBLE);
        rightText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRightClick(v);
            }
        });
    }
}
