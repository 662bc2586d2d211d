/*
 * Draws the scan overlay from the view's own size. It darkens the area outside a centred square,
 * marks the square's corners and moves a line down it. Each draw schedules the next one 50 ms
 * later for the square alone, so the line keeps moving while the view is shown.
 */
package zalvofen.ycky.com.netcollection.ZLxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import zalvofen.ycky.com.netcollection.ZLxing.camera.CameraManager;

/**
 * 扫描框：框外半透明遮罩，四角和一条上下移动的扫描线，盖在预览上
 */
public class X_ViewfinderView extends View {
        private static final long ANIMATION_DELAY = 50L;
        private static final int MASK_COLOR = 0x60000000;
        private static final int FRAME_COLOR = 0xFF1AAD19;
        private static final int LASER_COLOR = 0xFF1AAD19;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private CameraManager cameraManager;
        private int laserTop;

        public X_ViewfinderView(Context context, AttributeSet attrs) {
                super(context, attrs);
        }

        public void setCameraManager(CameraManager cameraManager) {
                this.cameraManager = cameraManager;
        }

        /**
         * Without a manager set, the view makes its own for the screen it is on.
         */
        public CameraManager getCameraManager() {
                // Created on the first call and then kept, so later calls return the same manager.
                if (cameraManager == null) {
                        cameraManager = new CameraManager(getContext());
                }
                return cameraManager;
        }

        @Override
        protected void onDraw(Canvas canvas) {
                int width = getWidth();
                int height = getHeight();
                // a centred square, 3/5 of the shorter side
                int side = Math.min(width, height) * 3 / 5;
                // On a 1080x1920 view: side 648, left 216, top 636, right 864, bottom 1284.
                int left = (width - side) / 2;
                int top = (height - side) / 2;
                int right = left + side;
                int bottom = top + side;

                paint.setStyle(Paint.Style.FILL);
                paint.setColor(MASK_COLOR);
                // Top and bottom bands span the full width, and the side bands cover only the
                // square's height, so no area is darkened twice.
                canvas.drawRect(0, 0, width, top, paint);
                canvas.drawRect(0, top, left, bottom, paint);
                canvas.drawRect(right, top, width, bottom, paint);
                canvas.drawRect(0, bottom, width, height, paint);

                paint.setColor(FRAME_COLOR);
                // With side 648, corner is 81 px and thick is max(4, 10) = 10 px; thick never
                // drops below 4.
                int corner = side / 8;
                int thick = Math.max(4, side / 60);
                // Each corner is an L made of one horizontal and one vertical bar.
                canvas.drawRect(left, top, left + corner, top + thick, paint);
                canvas.drawRect(left, top, left + thick, top + corner, paint);
                canvas.drawRect(right - corner, top, right, top + thick, paint);
                canvas.drawRect(right - thick, top, right, top + corner, paint);
                canvas.drawRect(left, bottom - thick, left + corner, bottom, paint);
                canvas.drawRect(left, bottom - corner, left + thick, bottom, paint);
                canvas.drawRect(right - corner, bottom - thick, right, bottom, paint);
                canvas.drawRect(right - thick, bottom - corner, right, bottom, paint);

                paint.setColor(LASER_COLOR);
                // Moves the line back to the top once it would pass the bottom edge, and also on
                // the first draw, when laserTop is 0.
                if (laserTop < top || laserTop > bottom - thick) {
                        laserTop = top;
                }
                // Inset by thick so the line stays between the corner bars. Its height is thick /
                // 2 + 1, which is 6 px when thick is 10.
                canvas.drawRect(left + thick, laserTop, right - thick, laserTop + thick / 2 + 1, paint);
                // Moves the line max(2, side / 50) px per draw, which is 12 px every 50 ms when
                // side is 648.
                laserTop += Math.max(2, side / 50);
                // Only the square is invalidated, so later frames redraw just the line area.
                postInvalidateDelayed(ANIMATION_DELAY, left, top, right, bottom);
        }
}
