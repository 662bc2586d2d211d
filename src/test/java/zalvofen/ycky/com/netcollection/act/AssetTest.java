package zalvofen.ycky.com.netcollection.act;

import android.support.v7.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import zalvofen.ycky.com.netcollection.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J6 stock-in (AssetAddNewActivity), J7 look-up (AssetQueryActivity), J8 history (AssetHistoryActivity): the 资产 tile's menu. */
public class AssetTest extends SignedInTest {

    /** J7 typed: the asset's fields show; an unknown code says so. */
    @Test
    public void lookUpATypedAsset() {
        signIn("8001", "123456");
        AssetQueryActivity query = Robolectric.buildActivity(AssetQueryActivity.class).setup().get();
        ((EditText) query.findViewById(R.id.lan_quert_edittext)).setText("ZC0002");
        tap(query.findViewById(R.id.btn_query));
        waitFor(() -> !text(query, R.id.txv_asset_main_number).isEmpty());
        assertEquals("巴枪", text(query, R.id.txv_asset_name));
        assertEquals("张明", text(query, R.id.txv_asset_belong));
        assertEquals("示例物流公司", text(query, R.id.txv_company_name));

        ((EditText) query.findViewById(R.id.lan_quert_edittext)).setText("ZC9999");
        tap(query.findViewById(R.id.btn_query));
        waitFor(() -> "没有查询到相关数据".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * J8 as far as its code goes: the status options are blank, so no pick sets a status and the
     * query stops at that check; the dates come from the picker; a pull-down loads the history and a
     * second one keeps the rows until the reply; a row opens nothing without the rejected status.
     */
    @Test
    public void historyStopsAtTheBlankStatusAndLoadsOnPull() throws InterruptedException {
        signIn("8001", "123456");
        AssetHistoryActivity history = Robolectric.buildActivity(AssetHistoryActivity.class).setup().get();
        tap(history.findViewById(R.id.lay_statu));
        AlertDialog status = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        ListView options = status.getListView();
        assertEquals(4, options.getAdapter().getCount());
        shadowOf(options).performItemClick(3);
        assertNull(history.findViewById(R.id.txv_statu).getTag());

        tap(history.findViewById(R.id.layout_start_date));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2026, 11, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2026-12-01", text(history, R.id.txv_start_date));

        tap(history.findViewById(R.id.btn_query));
        assertEquals("", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastRequest("assets/history"));

        ListView list = history.findViewById(R.id.code_ud_dan);
        pullDown(history.findViewById(R.id.x_asset_pull));
        waitFor(() -> list.getAdapter().getCount() == 1);
        CountDownLatch replyHeld = new CountDownLatch(1);
        new Thread(() -> server.inStore(store -> {
            try {
                replyHeld.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return null;
        })).start();
        pullDown(history.findViewById(R.id.x_asset_pull));
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        replyHeld.countDown();

        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(0);
        assertNull(shadowOf(history).getNextStartedActivity());
    }

    /** A finger pulling the view down from its top. */
    private static void pullDown(View view) {
        long down = SystemClock.uptimeMillis();
        float[][] moves = {{MotionEvent.ACTION_DOWN, 5}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}};
        for (float[] m : moves) {
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), (int) m[0], 50, m[1], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }
}
