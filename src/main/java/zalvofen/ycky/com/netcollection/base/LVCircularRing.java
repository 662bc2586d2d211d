/*
 * Custom view that draws a translucent white full ring with a solid white 100-degree arc over it.
 * startAnim drives a ValueAnimator that moves the arc's start angle from 0 to 360 once per second,
 * repeating without end, and redraws on every frame. stopAnim cancels the animator. startAnim
 * calls stopAnim first, so two animators never run at once.
 */
package zalvofen.ycky.com.netcollection.base;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 旋转的圆环加载圈：浅色底环上转动一段圆弧
 */
public class LVCircularRing extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float startAngle = 0;
    private ValueAnimator animator;

    public LVCircularRing(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.argb(100, 255, 255, 255));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The smaller side is used so the ring fits a square in the top-left corner. For example,
        // a 200x100 view gives size 100 and stroke 10.
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10;
        ringPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeWidth(stroke);
        // The oval is inset by half the stroke because a stroke is centred on its path. With
        // stroke 10 the oval spans 5 to 95, so the outer edge touches 0 and 100.
        bounds.set(stroke / 2, stroke / 2, size - stroke / 2, size - stroke / 2);
        canvas.drawArc(bounds, 0, 360, false, ringPaint);
        // The sweep is fixed at 100 degrees; only the start angle changes between frames.
        canvas.drawArc(bounds, startAngle, 100, false, arcPaint);
    }

    public void startAnim() {
        stopAnim();
        animator = ValueAnimator.ofFloat(0f, 360f);
        animator.setDuration(1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                startAngle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopAnim() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
