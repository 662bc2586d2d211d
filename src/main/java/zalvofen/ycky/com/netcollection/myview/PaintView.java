/*
 * Records each touch gesture as a Path in strokes and redraws them all on every invalidate.
 * onTouchEvent starts a path on down, extends it on move and ends it on up. drawContent paints the
 * optional ground and then every path; it serves both onDraw and getSignatureBitmap, so the
 * exported image matches the screen apart from the white fill. undo, clear and setBitmapToCanval
 * edit the same list and then redraw.
 */
package zalvofen.ycky.com.netcollection.myview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Signature pad: the finger draws black strokes, each stroke can be undone, and the result is
 * returned as a bitmap of the view's size on a white ground. An earlier signature can be shown
 * as the ground to draw on.
 */
public class PaintView extends View {

    /**
     * One paint for every stroke: black, round joins and caps, 3 dp wide, which is 9 px on a
     * screen of density 3.
     */
    private final Paint paint = new Paint();
    private final List<Path> strokes = new ArrayList<>();
    /**
     * Reused for every ground draw instead of being allocated in drawContent.
     */
    private final Rect bounds = new Rect();
    /**
     * The earlier signature given to setBitmapToCanval, stretched over the whole view.
     */
    private Bitmap ground;
    /**
     * The stroke the finger is drawing now, also the last entry of strokes.
     */
    private Path current;
    /**
     * The previous touch point, used as the control point of the next curve segment.
     */
    private float lastX;
    private float lastY;

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    /**
     * Shows the bitmap as the ground and drops the strokes drawn so far.
     */
    public void setBitmapToCanval(Bitmap bitmap) {
        ground = bitmap;
        // Strokes are dropped so only the new ground shows; undo works on strokes only and cannot
        // remove the ground.
        strokes.clear();
        invalidate();
    }

    /**
     * Removes the ground and every stroke.
     */
    public void clear() {
        ground = null;
        strokes.clear();
        invalidate();
    }

    /**
     * Removes the last stroke, if any.
     */
    public void undo() {
        if (!strokes.isEmpty()) {
            strokes.remove(strokes.size() - 1);
            invalidate();
        }
    }

    /**
     * @return the ground and strokes on white, or null when there is neither a ground nor a stroke
     */
    public Bitmap getSignatureBitmap() {
        // An untouched pad gives null, so callers can test for null to tell that nothing was
        // drawn.
        if (ground == null && strokes.isEmpty()) {
            return null;
        }
        // Uses the view's current size, so call it after layout: with a width or height of 0,
        // createBitmap throws IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        drawContent(canvas);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawContent(canvas);
    }

    private void drawContent(Canvas canvas) {
        if (ground != null) {
            bounds.set(0, 0, getWidth(), getHeight());
            // A null source rect takes the whole bitmap, and bounds stretches it to the view
            // without keeping its aspect ratio.
            canvas.drawBitmap(ground, null, bounds, null);
        }
        for (Path stroke : strokes) {
            canvas.drawPath(stroke, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                current = new Path();
                current.moveTo(x, y);
                // The path joins the list at once, so the stroke shows while it is drawn and a
                // single undo removes it.
                strokes.add(current);
                break;
            // Example: last point (10, 10), finger now at (20, 30): control (10, 10), end (15,
            // 20), and the next segment starts from (15, 20).
            case MotionEvent.ACTION_MOVE:
                // Smooths the line through the midpoints of successive touch points.
                current.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                break;
            case MotionEvent.ACTION_UP:
                // The moves only reach the last midpoint, so the stroke is finished with a line to
                // the point where the finger lifted.
                current.lineTo(x, y);
                break;
            default:
                // Any other action is consumed without changing the last point or redrawing.
                return true;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }
}
