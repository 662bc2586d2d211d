/*
 * Shows a home screen of feature tiles chosen by the stored login type, paged nine to a page, with
 * indicator dots. Each tapped tile opens a matching activity or the asset menu dialog.
 * onCreateView injects the layout and views first. onActivityCreated then picks the tile list and
 * hands it to showPages. showPages calls buildPages, which creates one three-column RecyclerView
 * per page and sets pageCount. Tile taps go to handleItem. The header controls are wired through
 * onHomeClick.
 */
package zalvofen.ycky.com.netcollection.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.ZLxing.CaptureActivity;
import zalvofen.ycky.com.netcollection.adapter.GridSpacingDecoration;
import zalvofen.ycky.com.netcollection.adapter.MenuListAdapter;
import zalvofen.ycky.com.netcollection.adapter.ViewPagerAdapter;
import zalvofen.ycky.com.netcollection.adapter.base.BaseRecyclerAdapter;
import zalvofen.ycky.com.netcollection.act.AssetAddNewActivity;
import zalvofen.ycky.com.netcollection.act.AssetHistoryActivity;
import zalvofen.ycky.com.netcollection.act.AssetQueryActivity;
import zalvofen.ycky.com.netcollection.act.ClerkSignActivity;
import zalvofen.ycky.com.netcollection.act.DeliveryActivity;
import zalvofen.ycky.com.netcollection.act.LabelActivity;
import zalvofen.ycky.com.netcollection.act.LanJianActivity;
import zalvofen.ycky.com.netcollection.act.MyOrderActivity;
import zalvofen.ycky.com.netcollection.act.NormalSignActivity;
import zalvofen.ycky.com.netcollection.act.OrderExistActivity;
import zalvofen.ycky.com.netcollection.act.PayActivity;
import zalvofen.ycky.com.netcollection.act.PunchCardActivity;
import zalvofen.ycky.com.netcollection.act.QueryActivity;
import zalvofen.ycky.com.netcollection.act.UDactivity;
import zalvofen.ycky.com.netcollection.act.YDSubmitActivity;
import zalvofen.ycky.com.netcollection.act.YouDActivity;
import zalvofen.ycky.com.netcollection.base.TitleBar;
import zalvofen.ycky.com.netcollection.enity.MenuListState;
import zalvofen.ycky.com.netcollection.enity.ProdctBean;
import zalvofen.ycky.com.netcollection.g.AppLogger;
import zalvofen.ycky.com.netcollection.myview.FilterableArrayAdapter;
import zalvofen.ycky.com.netcollection.touch.DragCallback;
import zalvofen.ycky.com.netcollection.util.PrefsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.frag_today)
public class HomeFragment extends TitleBar {

    /**
     * Hidden by the layout unless the login type is "0" or "2", in which case onActivityCreated
     * makes it visible.
     */
    @ViewInject(R.id.rl_litterer)
    private RelativeLayout litterLayout;

    /**
     * viewPager对应的实现类
     */
    @ViewInject(R.id.viewpager)
    private ViewPager viewPager;
    /**
     * 总共多少页
     */
    private int pageCount;
    /**
     * 里面放的是页卡指示点
     */
    @ViewInject(R.id.points)
    private LinearLayout pointsLayout;
    /**
     * 页卡指示点
     */
    private ImageView[] pointViews;

    /**
     * Number of tiles on one ViewPager page, matching a three-column grid of three rows;
     * buildPages uses it both for the page count and for slicing the list.
     */
    private static final int PAGE_SIZE = 9;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Stays null when the login type matches neither known value; in that case no pages or
        // dots are built.
        List<ProdctBean> items = null;
        // Login type "0" gets the full set of 14 tiles, so there are two pages: nine tiles on the
        // first and five on the second.
        if (PrefsStore.getLogin(getActivity()).equals("0")) {
            litterLayout.setVisibility(View.VISIBLE);
            // Labels are matched by position to the icons in imgs, so the two arrays must stay the
            // same length and order, or the loop below will pair wrong icons or run past the end
            // of imgs.
            String[] textStr = new String[]{"揽件扫描", "正常签收", "异常签收", "代收点订单", "有订单提货", "无订单提货",
                    "补打标签", "收款", "考勤打卡", "签到", "代存取回", "代存费核销", "资产", "派件清单"};
            int[] imgs = new int[]{R.mipmap.home_scanning, R.mipmap.home_regular_signed, R.mipmap.home_abnormalsigned_, R.mipmap.home_place_order,
                    R.mipmap.home_have_ordergoods, R.mipmap.home_no_ordergoods, R.mipmap.home_amendtag, R.mipmap.home_collect_cash, R.mipmap.home_check_work, R.mipmap.home_sign,
                    R.mipmap.home_save_take, R.mipmap.home_income_verification, R.mipmap.home_assets, R.mipmap.home_assets};

            items = new ArrayList<>();
            for (int i = 0; i < textStr.length; i++) {
                // Each tile keeps the label that handleItem later switches on, so label text and
                // the case strings there must match exactly.
                items.add(new ProdctBean(textStr[i], imgs[i]));
            }
            showPages(items);
        } else if (PrefsStore.getLogin(getActivity()).equals("2")) {
            litterLayout.setVisibility(View.VISIBLE);
            String[] textStr = new String[]{"揽件扫描", "正常签收", "异常签收", "有订单提货", "无订单提货", "补打标签", "代存取回", "代存费核销", "收款","考勤打卡"};
            int[] imgs = new int[]{R.mipmap.home_scanning, R.mipmap.home_regular_signed, R.mipmap.home_abnormalsigned_, R.mipmap.home_have_ordergoods, R.mipmap.home_no_ordergoods,
                    R.mipmap.home_amendtag, R.mipmap.home_save_take, R.mipmap.home_income_verification, R.mipmap.home_collect_cash,R.mipmap.home_check_work};

            items = new ArrayList<>();
            for (int i = 0; i < textStr.length; i++) {
                items.add(new ProdctBean(textStr[i], imgs[i]));
            }
            showPages(items);
        } else {
            // Unknown login types only get a log entry; the grid stays empty.
            AppLogger.error(HomeFragment.class.getSimpleName(), "有发生特殊类型不匹配的结果","用户类型：" + PrefsStore.getLogin(getActivity()));
        }
    }

    /**
     * Created lazily on the first "资产" tap and reused afterwards, so the grid adapter and click
     * listener are set up only once.
     */
    private Dialog menuDialog;

    /**
     * Builds the asset dialog on first use, then shows it on every call.
     */
    private void showMenuDialog() {
        if (menuDialog == null) {
            menuDialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
            // 获取Dialog布局
            View view = View.inflate(getActivity(), R.layout.menu_grid_view_dialog, null);
            setupMenuGrid((GridView) view.findViewById(R.id.gridView));
            menuDialog.setContentView(view);

            // The window is sized from the display: 85% of the width and 30% of the height. On a
            // 1080x1920 display that gives 918x576 pixels.
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Window window = menuDialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = (int) (display.getWidth() * 0.85);
                lp.height = (int) (display.getHeight() * 0.3);
                window.setAttributes(lp);
            }

        }
        menuDialog.show();
    }

    /**
     * Fills the dialog grid with the three asset entries, each showing an icon and a label. A tap
     * starts the activity matching that label.
     */
    private void setupMenuGrid(GridView gridView) {
        gridView.setAdapter(new FilterableArrayAdapter<ProdctBean>(getActivity(), R.layout.menu_grid_view_item, assetMenuItems()) {
            @Override
            public View getView(int i, View view, ViewGroup viewGroup, ProdctBean item) {
                ImageView imageView = (ImageView) view.findViewById(R.id.item_image);
                imageView.setImageResource(item.getUrl());
                TextView textView = (TextView) view.findViewById(R.id.item_name);
                textView.setText(item.getName());
                return view;
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read back from the adapter rather than from the source list, so the
                // switch works on whatever the adapter holds at that position.
                ProdctBean item = (ProdctBean) parent.getAdapter().getItem(position);
                switch (item.getName()) {
                    case "入库扫描":
                        Intent intent = new Intent(getActivity(), AssetAddNewActivity.class);
                        startActivity(intent);
                        // The dialog is dismissed after starting the activity, so it is gone when
                        // the user comes back to this screen.
                        menuDialog.dismiss();
                        break;
                    case "查询扫描":
                        Intent intent1 = new Intent(getActivity(), AssetQueryActivity.class);
                        startActivity(intent1);
                        menuDialog.dismiss();
                        break;
                    case "历史数据":
                        Intent intent2 = new Intent(getActivity(), AssetHistoryActivity.class);
                        startActivity(intent2);
                        menuDialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * The labels returned here are the case strings in setupMenuGrid; renaming one without the
     * other leaves its tap doing nothing.
     */
    private List<ProdctBean> assetMenuItems() {
        List<ProdctBean> items = new ArrayList<>();
        items.add(new ProdctBean("入库扫描", R.drawable.assets_storage));
        items.add(new ProdctBean("查询扫描", R.drawable.assets_query));
        items.add(new ProdctBean("历史数据", R.drawable.assets_history));
        return items;
    }

    /**
     * 创建分割线
     */
    private HashMap<String, Integer> createDecorations() {
        HashMap<String, Integer> decorations = new HashMap<String, Integer>();
        decorations.put("top_decoration", 4);
        decorations.put("left_decoration", 4);
        decorations.put("right_decoration", 0);
        decorations.put("bottom_decoration", 4);
        return decorations;
    }

    /**
     * 创建九宫图的每一页
     */
    private List<View> buildPages(List<ProdctBean> list) {
        List<View> pagerList = new ArrayList<>();

        // The floating-point division makes partial pages round up. For example, 14 tiles give
        // ceil(14 / 9.0) = 2 pages, and 9 tiles give exactly 1.
        pageCount = (int) Math.ceil(list.size() * 1.0 / PAGE_SIZE);
        MenuListState state = new MenuListState();

        for (int i = 0; i < pageCount; i++) {
            RecyclerView recyclerView = new RecyclerView(getActivity());
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            recyclerView.addItemDecoration(new GridSpacingDecoration(3, createDecorations(), true));

            // end is clamped to the list size so the last page takes only what is left. With 14
            // tiles, page 1 covers indices 9 to 13.
            int end = (i + 1) * PAGE_SIZE;
            if (end > list.size()) {
                end = list.size();
            }
            // 优先使用保存过的菜单顺序
            List<ProdctBean> items = state.getMenuList(i);
            if (items == null || items.size()<=0) {
                // subList returns a view backed by list, not a copy, so changes made through it
                // show up in list too.
                items = list.subList(i * PAGE_SIZE, end);
            }
            // The adapter is given the page index i along with that page's tiles.
            final MenuListAdapter adapter = new MenuListAdapter(getActivity(), items, i);

            recyclerView.setAdapter(adapter);
            // Drag support comes from DragCallback on the same adapter whose data the click
            // listener reads, so a tap after a drag resolves to the moved tile.
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new DragCallback(adapter));
            itemTouchHelper.attachToRecyclerView(recyclerView);

            recyclerView.addOnItemTouchListener(new BaseRecyclerAdapter.ItemClickTouchListener(
                    recyclerView, new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Position is looked up in the adapter's current data, not in list, so taps
                    // follow the on-screen order even after reordering or a stored order.
                    ProdctBean prodctBean = (ProdctBean) adapter.getData().get(position);
                    handleItem(prodctBean);
                }

                @Override
                public void onItemLongClick(View view, int position) {
                    // A long press only gives a 70 ms vibration; ItemTouchHelper, attached above,
                    // handles any dragging.
                    Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(70);
                }
            }));


            pagerList.add(recyclerView);
        }
        return pagerList;
    }

    /**
     * Routes a tile tap by its label. Tiles with no matching case do nothing. Some cases check the
     * login type again and show a toast when the type is not allowed.
     */
    private void handleItem(ProdctBean prodctBean) {
        switch (prodctBean.getName()) {
            // "揽件扫描", "代存取回" and "代存费核销" all open LanJianActivity and differ only in the "type"
            // extra: "0", "1" and "3".
            case "揽件扫描":
                Intent intent = new Intent(getActivity(), LanJianActivity.class);
                intent.putExtra("type", "0");
                startActivity(intent);
                break;
            case "代收点订单":
                startActivity(new Intent(getActivity(), OrderExistActivity.class));
                break;

            case "U递订单":
                if (PrefsStore.getLogin(getActivity()).equals("0")) {
                    startActivity(new Intent(getActivity(), UDactivity.class));
                } else {
                    showToast("该功能未启用");
                }
                break;
            // Both signing tiles share NormalSignActivity and are told apart by the "id" extra,
            // "3" or "4".
            case "正常签收":
                Intent intent2 = new Intent(getActivity(), NormalSignActivity.class);
                intent2.putExtra("id", "3");
                startActivity(intent2);
                break;
            case "异常签收":
                Intent intent3 = new Intent(getActivity(), NormalSignActivity.class);
                intent3.putExtra("id", "4");
                startActivity(intent3);
                break;
            case "收款":
                startActivity(new Intent(getActivity(), PayActivity.class));
                break;
            case "有订单提货":
                // Only login type "0" may open this. Type "2" shows this tile but gets the toast.
                if (PrefsStore.getLogin(getActivity()).equals("0")) {
                    Intent intent1 = new Intent(getActivity(), YouDActivity.class);
                    intent1.putExtra("id", "4");
                    startActivity(intent1);
                } else {
                    showToast("该功能未启用");
                }
                break;
            case "无订单提货":
                if (PrefsStore.getLogin(getActivity()).equals("0")) {
                    Intent noIntent = new Intent(getActivity(), YDSubmitActivity.class);
                    noIntent.putExtra("type", "no");
                    startActivity(noIntent);
                } else {
                    showToast("该功能未启用");
                }
                break;
            case "补打标签":
                // This is the one gated tile that both known login types may open.
                if (PrefsStore.getLogin(getActivity()).equals("0") || PrefsStore.getLogin(getActivity()).equals("2")) {
                    Intent labelIntent = new Intent(getActivity(), LabelActivity.class);
                    labelIntent.putExtra("type", "no");
                    startActivity(labelIntent);
                } else {
                    showToast("该功能未启用");
                }
                break;
            case "签到":
                startActivity(new Intent(getActivity(), ClerkSignActivity.class));
                break;
            case "考勤打卡":
                startActivity(new Intent(getActivity(), PunchCardActivity.class));
                break;
            case "代存取回":
                if (PrefsStore.getLogin(getActivity()).equals("0")) {
                    Intent intent4 = new Intent(getActivity(), LanJianActivity.class);
                    intent4.putExtra("type", "1");
                    startActivity(intent4);
                } else {
                    showToast("该功能未启用");
                }
                break;
            case "代存费核销":
                if (PrefsStore.getLogin(getActivity()).equals("0")) {
                    Intent intent5 = new Intent();
                    intent5.setClass(getActivity(), LanJianActivity.class);
                    intent5.putExtra("type", "3");
                    startActivity(intent5);
                } else {
                    showToast("该功能未启用");
                }
                break;
            case "资产":
                // Opens the asset dialog instead of an activity; only the type "0" list contains
                // this tile.
                showMenuDialog();
                break;
            case "派件清单":
                Intent intentList = new Intent();
                intentList.setClass(getActivity(), DeliveryActivity.class);
                startActivity(intentList);
                break;
            default:
                break;
        }
    }

    /**
     * 显示九宫图分页及页卡指示点
     */
    private void showPages(List<ProdctBean> list) {
        // buildPages runs as the argument here, before pointViews is sized, because it is what
        // sets pageCount.
        viewPager.setAdapter(new ViewPagerAdapter(buildPages(list)));

        pointViews = new ImageView[pageCount];

        for (int i = 0; i < pageCount; i++) {
            pointViews[i] = new ImageView(getActivity());
            if (i == 0) {
                pointViews[i].setImageResource(R.drawable.point_focused3);
            } else {
                pointViews[i].setImageResource(R.drawable.point_unfocused3);
            }
            // The padding is set in raw pixels, 18 on each side, so the dot spacing changes with
            // screen density.
            pointViews[i].setPadding(18, 18, 18, 18);
            // Dots are appended to pointsLayout; nothing here clears earlier dots first.
            pointsLayout.addView(pointViews[i]);
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int pos) {
                // Every dot is reset on each page change, so exactly one dot, the one at pos,
                // shows as focused.
                for (int i = 0; i < pageCount; i++) {
                    if (i == pos) {
                        pointViews[i].setImageResource(R.drawable.point_focused3);
                    } else {
                        pointViews[i].setImageResource(R.drawable.point_unfocused3);
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // xUtils inflates the @ContentView layout and binds the injected fields and @Event
        // handlers to this fragment.
        return x.view().inject(this, inflater, container);
    }

    /**
     * xUtils registers this method as the click listener for the four listed view ids and passes
     * in the clicked view.
     */
    @Event(type = View.OnClickListener.class, value = {R.id.input_edittext, R.id.home_code, R.id.tv_screen, R.id.tv_oder})
    private void onHomeClick(View view) {
        switch (view.getId()) {
            case R.id.home_code:
                // Both scan buttons open CaptureActivity and differ only in the "type" extra, "0"
                // or "2".
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                intent.putExtra("type", "0");
                startActivity(intent);
                break;
            case R.id.tv_screen:
                Intent intent1 = new Intent(getActivity(), CaptureActivity.class);
                intent1.putExtra("type", "2");
                startActivity(intent1);
                break;
            case R.id.tv_oder:
                startActivity(new Intent(getActivity(), MyOrderActivity.class));
                break;
            case R.id.input_edittext:
                Intent intentText = new Intent(getActivity(), QueryActivity.class);
                // The "type" extra "tz" is passed to QueryActivity unchanged; this fragment gives
                // it no meaning of its own.
                intentText.putExtra("type", "tz");
                startActivity(intentText);
                break;
            default:
                break;
        }
    }
}
