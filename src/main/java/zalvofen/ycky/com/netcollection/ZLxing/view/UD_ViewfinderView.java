/*
 * The same scanning frame as X_ViewfinderView, plus drawViewfinder, which asks for a redraw from
 * any thread.
 */
package zalvofen.ycky.com.netcollection.ZLxing.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 扫描框（称重扫描页面用）
 */
public class UD_ViewfinderView extends X_ViewfinderView {

        public UD_ViewfinderView(Context context, AttributeSet attrs) {
                super(context, attrs);
        }

        public void drawViewfinder() {
                postInvalidate();
        }
}
