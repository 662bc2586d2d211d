package zalvofen.ycky.com.netcollection.act;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.ZLxing.CaptureActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The staff home tiles (HomeFragment) and the agent home buttons (CollectionFragment), on the main screen. */
public class HomeFragmentTest extends SignedInTest {

    private static ViewPager pager(MainAct main) {
        return (ViewPager) main.findViewById(R.id.viewpager);
    }

    /** The pages of tiles, each as its RecyclerView, in page order. */
    private static List<RecyclerView> pages(MainAct main) {
        ViewPager pager = pager(main);
        List<RecyclerView> pages = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            for (int c = 0; c < pager.getChildCount(); c++) {
                View page = pager.getChildAt(c);
                if (!pages.contains(page) && page.getLeft() == pager.getScrollX()) {
                    pages.add((RecyclerView) page);
                }
            }
        }
        pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        return pages;
    }

    /** The tile names of a page, in the order shown. */
    private static List<String> names(RecyclerView page) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < page.getAdapter().getItemCount(); i++) {
            names.add(tile(page, i).getText().toString());
        }
        return names;
    }

    private static TextView tile(RecyclerView page, int position) {
        return (TextView) page.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_name);
    }

    private static void touch(RecyclerView page, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        page.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger tap on the tile of that name. */
    private static void tapTile(MainAct main, String name) {
        for (RecyclerView page : pages(main)) {
            int position = names(page).indexOf(name);
            if (position >= 0) {
                View tile = page.findViewHolderForAdapterPosition(position).itemView;
                float x = tile.getLeft() + tile.getWidth() / 2f, y = tile.getTop() + tile.getHeight() / 2f;
                long down = SystemClock.uptimeMillis();
                touch(page, down, MotionEvent.ACTION_DOWN, x, y);
                touch(page, down, MotionEvent.ACTION_UP, x, y);
                return;
            }
        }
        throw new AssertionError("no tile " + name);
    }

    private static void assertOpens(MainAct main, Class<?> screen, String extra, String value) {
        Intent open = started(main, screen);
        assertEquals(value, extra == null ? null : open.getStringExtra(extra));
    }

    /** Staff "0": the 14 tiles on two pages and the header; each opens its screen with its mode; 资产 offers three. */
    @Test
    public void staffTilesOpenTheirScreens() {
        MainAct main = mainScreen("8001");
        List<RecyclerView> pages = pages(main);
        assertEquals(Arrays.asList("揽件扫描", "正常签收", "异常签收", "代收点订单", "有订单提货", "无订单提货", "补打标签", "收款", "考勤打卡"), names(pages.get(0)));
        assertEquals(Arrays.asList("签到", "代存取回", "代存费核销", "资产", "派件清单"), names(pages.get(1)));

        Object[][] tiles = {
                {"揽件扫描", LanJianActivity.class, "type", "0"},
                {"正常签收", NormalSignActivity.class, "id", "3"},
                {"异常签收", NormalSignActivity.class, "id", "4"},
                {"代收点订单", OrderExistActivity.class, null, null},
                {"有订单提货", YouDActivity.class, "id", "4"},
                {"无订单提货", YDSubmitActivity.class, "type", "no"},
                {"补打标签", LabelActivity.class, "type", "no"},
                {"收款", PayActivity.class, null, null},
                {"考勤打卡", PunchCardActivity.class, null, null},
                {"签到", ClerkSignActivity.class, null, null},
                {"代存取回", LanJianActivity.class, "type", "1"},
                {"代存费核销", LanJianActivity.class, "type", "3"},
                {"派件清单", DeliveryActivity.class, null, null},
        };
        for (Object[] t : tiles) {
            tapTile(main, (String) t[0]);
            assertOpens(main, (Class<?>) t[1], (String) t[2], (String) t[3]);
        }
        for (Object[] asset : new Object[][]{{0, AssetAddNewActivity.class}, {1, AssetQueryActivity.class}, {2, AssetHistoryActivity.class}}) {
            tapTile(main, "资产");
            GridView menu = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridView);
            shadowOf(menu).populateItems();
            int at = (Integer) asset[0];
            menu.performItemClick(menu.getChildAt(at), at, at);
            assertOpens(main, (Class<?>) asset[1], null, null);
        }

        Object[][] header = {
                {R.id.home_code, CaptureActivity.class, "type", "0"},
                {R.id.tv_screen, CaptureActivity.class, "type", "2"},
                {R.id.tv_oder, MyOrderActivity.class, null, null},
                {R.id.input_edittext, QueryActivity.class, "type", "tz"},
        };
        for (Object[] h : header) {
            tap(main.findViewById((Integer) h[0]));
            assertOpens(main, (Class<?>) h[1], (String) h[2], (String) h[3]);
        }
    }

    /** "M" account "2": its 10 tiles; the four staff-"0" tiles say 该功能未启用, 补打标签 opens. */
    @Test
    public void managerTilesGatedToStaffSayNotEnabled() {
        MainAct main = mainScreen("M8002");
        List<RecyclerView> pages = pages(main);
        assertEquals(Arrays.asList("揽件扫描", "正常签收", "异常签收", "有订单提货", "无订单提货", "补打标签", "代存取回", "代存费核销", "收款"), names(pages.get(0)));
        assertEquals(Arrays.asList("考勤打卡"), names(pages.get(1)));
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the permission request the main screen makes on start
        }

        for (String gated : new String[]{"有订单提货", "无订单提货", "代存取回", "代存费核销"}) {
            ShadowToast.reset();
            tapTile(main, gated);
            assertEquals("该功能未启用", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(main).getNextStartedActivity());
        }
        tapTile(main, "补打标签");
        assertOpens(main, LabelActivity.class, "type", "no");
    }

    /** A long press buzzes and drags a tile one place on; the order of that page is kept for the next start, the other page's not touched. */
    @Test
    public void draggedTileOrderIsKeptPerPage() {
        MainAct main = mainScreen("8001");
        RecyclerView first = pages(main).get(0);
        View from = first.findViewHolderForAdapterPosition(0).itemView;
        View to = first.findViewHolderForAdapterPosition(1).itemView;
        float x = from.getLeft() + from.getWidth() / 2f, y = from.getTop() + from.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();

        touch(first, down, MotionEvent.ACTION_DOWN, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Vibrator vibrator = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(70, shadowOf(vibrator).getMilliseconds());
        float step = to.getLeft() - from.getLeft() + 4;
        for (int i = 1; i <= 4; i++) {
            touch(first, down, MotionEvent.ACTION_MOVE, x + step * i / 4, y);
        }
        touch(first, down, MotionEvent.ACTION_UP, x + step, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        List<String> moved = Arrays.asList("正常签收", "揽件扫描", "异常签收", "代收点订单", "有订单提货", "无订单提货", "补打标签", "收款", "考勤打卡");
        assertEquals(moved, names(first));
        MainAct again = Robolectric.buildActivity(MainAct.class, main.getIntent()).setup().get();
        List<RecyclerView> pages = pages(again);
        assertEquals(moved, names(pages.get(0)));
        assertEquals(Arrays.asList("签到", "代存取回", "代存费核销", "资产", "派件清单"), names(pages.get(1)));
        tapTile(again, "揽件扫描");
        assertOpens(again, LanJianActivity.class, "type", "0");
    }

    /** Agent: each home button opens its screen with its mode. */
    @Test
    public void agentButtonsOpenTheirScreens() {
        MainAct main = mainScreen("13800138000");
        Object[][] buttons = {
                {R.id.input_edittext, QueryActivity.class, "type", "tz"},
                {R.id.home_code, CaptureActivity.class, "type", "0"},
                {R.id.tv_screen, CaptureActivity.class, "type", "2"},
                {R.id.tv_oder, MyOrderActivity.class, null, null},
                {R.id.ds_qujian, CaptureActivity.class, "type", "6"},
                {R.id.dj_text, LanJianActivity.class, "type", "2"},
                {R.id.my_shouyi, MyProfitActivity.class, null, null},
        };
        for (Object[] b : buttons) {
            tap(main.findViewById((Integer) b[0]));
            assertOpens(main, (Class<?>) b[1], (String) b[2], (String) b[3]);
        }
    }
}
