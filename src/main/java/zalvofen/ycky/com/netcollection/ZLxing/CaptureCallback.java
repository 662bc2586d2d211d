/*
 * Declares what a scanning screen supplies: torch toggling, handling a gallery pick, decoding a
 * picked image path or a live result, and access to the viewfinder view and a Handler.
 */
package zalvofen.ycky.com.netcollection.ZLxing;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;

import zalvofen.ycky.com.netcollection.ZLxing.view.UD_ViewfinderView;

import com.google.zxing.Result;

public interface CaptureCallback {
        /**
         * Interface fields are implicitly public, static and final, so implementers read
         * MODE_NONE, which is 0, without qualification.
         */
        static final int MODE_NONE = 0x000000;
        /**
         * 打开闪光灯
         */
        void toggleTorch();
        /**
         * 系统图集返回
         */
        void handleActivityResult(int requestCode, Intent data);
        /**
         * 处理解码结果
         */
        void handleDecodeResult(Result obj, Bitmap barcode);
        /**
         * 解码图片
         */
        void decodeImage(String path);
        /**
         * 获取扫描区域
         */
        UD_ViewfinderView getViewfinderView();
        /**
         * 获取 Handler
         */
        Handler getHandler();
}
