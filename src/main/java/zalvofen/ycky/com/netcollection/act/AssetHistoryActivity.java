/*
 * Lets the user pick an approval status and a start and end date, then posts those filters to the
 * asset history endpoint and lists the returned assets ten at a time. The query button validates
 * the filters, resets the page index to zero and replaces the list. Pulling the footer increments
 * the page index and appends, and pulling the header resets to page zero and replaces. assetList
 * is the one list the adapter shows; every load and every edit result changes it in place and then
 * calls adapter.refresh(). A row opens for editing only when the status tag is "3", and a
 * successful edit removes that row.
 */
package zalvofen.ycky.com.netcollection.act;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.adapter.AssetMainCodeAdapter;
import zalvofen.ycky.com.netcollection.base.BaseActivity;
import zalvofen.ycky.com.netcollection.enity.AssetEntity;
import zalvofen.ycky.com.netcollection.http.HttpHelper;
import zalvofen.ycky.com.netcollection.http.ResultCallback;
import zalvofen.ycky.com.netcollection.myview.LoadingDialog;
import zalvofen.ycky.com.netcollection.util.ApiPaths;
import zalvofen.ycky.com.netcollection.util.ApiUrls;
import zalvofen.ycky.com.netcollection.util.ToolUtil;

import com.ab.l.j;
import com.ab.l.q;
import com.ab.view.pullview.AbPullToRefreshView;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.vallelia.IdoHttpUtil.HttpBaseData2;
import com.vallelia.util.DateUtil;
import com.vallelia.util.JsonSerializer;
import com.vallelia.util.StringUtils;
import com.limxing.library.e;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Implements both pull-view listener interfaces, so the header and footer callbacks a and b below
 * lead to reloadFirstPage and loadNextPage.
 */
@ContentView(R.layout.asset_query_history)
public class AssetHistoryActivity extends BaseActivity implements AbPullToRefreshView.a_2, AbPullToRefreshView.b_2{

    /**
     * Request code that onActivityResult matches to recognise the return from the edit screen.
     */
    private  static final int REQUEST_EDIT_ASSET = 100;
    @ViewInject(R.id.txv_statu)
    private TextView statusText;
    @ViewInject(R.id.txv_start_date)
    private TextView startDateText;
    @ViewInject(R.id.txv_end_date)
    private TextView endDateText;
    @ViewInject(R.id.code_ud_dan)
    private ListView listView;
    @ViewInject(R.id.x_asset_pull)
    private AbPullToRefreshView pullToRefreshView;
    private AssetMainCodeAdapter adapter;
    /**
     * Created on the first date tap and reused afterwards, so its callback keeps writing into
     * whichever view pendingDateText points at.
     */
    private com.limxing.library.b_2 dateDialog;
    /**
     * Target view for the next picked date, set by the start or end date click.
     */
    private TextView pendingDateText;
    private LoadingDialog loadingDialog;
    /**
     * The list handed to the adapter in onCreate; loads clear it and add to it in place, and the
     * field is never replaced.
     */
    private  List<AssetEntity> assetList= new ArrayList<>();
    /**
     * Row opened for editing, or -1 until a row is clicked; onActivityResult uses it to remove
     * that row.
     */
    private int selectedPosition = -1;
    /**
     * Zero-based page number sent as PageIndex; a query or header refresh sets it to 0, and each
     * footer load adds 1.
     */
    private int pageIndex = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToolUtil.initImmersionBar(this);
        setupTitleBar("", R.mipmap.nav_return, 0);
        adapter = new AssetMainCodeAdapter(this,R.layout.asset_query_history_item);
        listView.setAdapter(adapter);
        adapter.setData(assetList);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only rows listed under status tag "3" open for editing; any other tag, including
                // null before a status is chosen, makes the click do nothing.
                if(!"3".equals(statusText.getTag())) {
                    return;
                }

                // Remembered before the edit starts, so onActivityResult knows which row to drop.
                selectedPosition = position;
                ListView lst=(ListView)parent;

                AssetEntity  asset =  (AssetEntity)lst.getAdapter().getItem(position);

                Intent intent = new Intent(AssetHistoryActivity.this,AssetAddNewActivity.class);
                intent.putExtra("asset", j.a(asset));
                // Started for a result so that onActivityResult can remove the row once the edit
                // reports success.
                startActivityForResult(intent,REQUEST_EDIT_ASSET);

            }
        });


        pullToRefreshView.setOnFooterLoadListener(this);
        pullToRefreshView.setOnHeaderRefreshListener(this);
    }
    @Event(value={R.id.btn_query,R.id.lay_statu,R.id.layout_start_date,R.id.layout_end_date})
    private void onViewClick(View v){
        switch (v.getId()){
            case R.id.btn_query:
                // Stops before the loading dialog appears when a filter is missing or the range is
                // reversed; validateQueryInput has already shown the toast.
                if(!validateQueryInput()){
                    return;
                }

                // The loading dialog is built once and reused; loadHistory's callbacks dismiss it
                // when the request ends.
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(this);
                }
                loadingDialog.setMessage("");
                loadingDialog.show();

                // A new query always starts from page 0 and replaces the list (true), so rows from
                // an earlier query never mix with the new ones.
                pageIndex = 0;
                loadHistory(true);
                break;
            case R.id.lay_statu:
                showStatusDialog(statusText.getText().toString());
                break;
            case R.id.layout_start_date:
                showDatePicker();
                // Assigned after the picker is asked to show. pendingDateText is read only inside
                // the picker's date callback, so it must be set before the user picks a date.
                pendingDateText=startDateText;
                break;
            case R.id.layout_end_date:
                showDatePicker();
                pendingDateText=endDateText;
                break;
        }
    }
    /**
     * Shows a single-choice list of status labels with the current label pre-checked; picking one
     * writes the label into statusText and a code "0" to "3" into its tag, which buildQueryParams
     * sends as approveStatus.
     */
    private void showStatusDialog(String initialSelectionText) {

        final String[] items=getStatusOptions();
        int initialIndex = -1;

        // Index -1 leaves no item checked; it stays -1 when the current text is empty or matches
        // no label.
        if(!StringUtils.isEmpty(initialSelectionText)) {

            for (int i = 0;i<items.length;i++)
            {
                if(items[i].equals(initialSelectionText)){
                    initialIndex = i;
                    break;
                }
            }
        }

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setCancelable(true)
                .setSingleChoiceItems(items, initialIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        String text = items[which];
                        statusText.setText(text);
                        // A label outside these four cases leaves the previous tag unchanged.
                        switch (text){
                            case"全部" : statusText.setTag("0");break;
                            case"审核通过": statusText.setTag("1");break;
                            case"审核中": statusText.setTag("2");break;
                            case"审核失败": statusText.setTag("3");break;
                        }
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Labels for the status dialog, in the order the dialog lists them.
     */
    private String[] getStatusOptions() {

        String[] items = new String[] {"","","",""};
        return items;
    }
    private void showDatePicker()
    {
        // The picker is built once, with a year range of 1900 to 2100, and reused on every later
        // tap.
        if(dateDialog==null) {
            dateDialog = new com.limxing.library.b_2("", this, 1900, 2100,
                    new e() {
                        @Override
                        public void a(String time) {
                            // The picked time is parsed and reformatted with the same yyyy-MM-dd
                            // pattern that isDateRangeValid later parses with.
                            Date date = DateUtil.parseDate("yyyy-MM-dd", time);
                            pendingDateText.setText(DateUtil.formatDate("yyyy-MM-dd", date));
                        }
                    }, true);
        }

        dateDialog.e();
    }

    /**
     * Returns true when either date is empty or when the end day is not before the start day. Only
     * a reversed range shows a toast and returns false. A start and end on the same day passes
     * because the check is !before.
     */
    private boolean isDateRangeValid() {

        String  start = startDateText.getText().toString();
        String end = endDateText.getText().toString();

        if(!StringUtils.isEmpty(start) && !StringUtils.isEmpty(end)) {

            Calendar calendarStartDate = Calendar.getInstance();

            Date startDate = DateUtil.parseDate( "yyyy-MM-dd", start);
            calendarStartDate.setTime(startDate);


            Calendar calendarEndDate = Calendar.getInstance();

            Date endDate = DateUtil.parseDate("yyyy-MM-dd",end);
            calendarEndDate.setTime(endDate);

            if (! calendarEndDate.before(calendarStartDate)) {
                return true;
            }

            showToast("请正确选择时间");
            return false;
        }

        return true;
    }


    /**
     * Checks the filters in a fixed order: status tag, start date, end date, then range. The first
     * failure shows its toast and leaves valid false. For example, a chosen status with an empty
     * end date reaches the third branch and returns false without parsing any date.
     */
    private boolean validateQueryInput(){

        boolean valid = false;

        if(statusText.getTag() == null){
            showToast("");
        }
        else if(StringUtils.isEmpty(startDateText.getText().toString())) {
            showToast("请选择开始时间");
        }

        else if(StringUtils.isEmpty(endDateText.getText().toString())) {
            showToast("请选择结束时间");
        }   else {
                valid = isDateRangeValid();
        }

        return valid;
    }
    /**
     * 查询资产历史
     */
    private void loadHistory(boolean clearExistedValues) {

        // On success the server's result code decides between listing the rows and showing its
        // reason; clearExistedValues chooses replace (query, header refresh) or append (footer
        // load).
        ResultCallback<String> callback=new ResultCallback<String>() {
            @Override
            public void onSuccess(String s)
            {

                try {
                    HttpBaseData2 result = JsonSerializer.getInstance().fromJson(s, HttpBaseData2.class);

                    if (HttpBaseData2.isStartS(result.getResultCode())) {
                        JsonArray jsonObject = result.getResultInfo();

                        List<AssetEntity> list = JsonSerializer.getInstance().fromJson(jsonObject.toString(), new TypeToken<List<AssetEntity>>() {
                        }.getType());

                        // Non-empty page: replace or append the rows, then redraw.
                        if (list != null && list.size() > 0) {
                            if(clearExistedValues) {
                                assetList.clear();
                            }
                            assetList.addAll(list);
                            adapter.refresh();

                        } else {
                            // Empty page: a replacing load clears the old rows and an appending
                            // load keeps them, and both tell the user nothing was found. For
                            // example, a footer load past the last page leaves the list as it was.
                            if (clearExistedValues) {
                                assetList.clear();
                            }

                            adapter.refresh();
                            showToast("没有查询到相关数据"  );

                        }
                    } else {
                        showToast(result.getReason());
                    }

                } catch (Exception ex) {
                    // Parse errors and a null result or resultInfo end here and are only logged;
                    // the finally block still closes the loading dialog.
                    Log.d(":POST请求:----->", String.valueOf(ex.getMessage()));
                } finally {

                    // The dialog is still null when a pull gesture loads before any query button
                    // press, hence the check.
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(String s) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                // A null message becomes an empty string rather than the text "null".
                showToast("" + (s == null ? "" : s));
            }
        };
        HttpHelper.postObject(ApiUrls.getAppAgentBaseUrl() + ApiPaths.assetHistoryPath, buildQueryParams(), callback);
    }

    /**
     * Builds the POST body from the current screen state, so a footer load uses whatever filters
     * are on screen at that moment, not necessarily those of the last query.
     */
    private Map<String, Object> buildQueryParams() {

        Map<String, Object> params = new HashMap<>();
        // The raw tag object: one of "0" to "3", or null if no status was picked.
        params.put("approveStatus", statusText.getTag());
        params.put("startDate", startDateText.getText().toString() + "");
        params.put("endDate", endDateText.getText().toString() + "");

        // The page size is fixed at 10 and pageIndex is zero-based, so after a query the third
        // footer load sends PageIndex 3.
        params.put("PageSize", 10);
        params.put("PageIndex", pageIndex);
        return params;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK. The row is removed only when the edit screen reports success
        // and a row was actually opened.
        if(resultCode == -1 && requestCode == REQUEST_EDIT_ASSET && selectedPosition!=-1){

            assetList.remove(selectedPosition);
            adapter.refresh();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Footer callback from the pull view.
     */
    @Override
    public void a(AbPullToRefreshView view) {
        loadNextPage();
    }

    /**
     * Header callback from the pull view.
     */
    @Override
    public void b(AbPullToRefreshView view) {
        reloadFirstPage();
    }


    /**
     * Loads the next page through the com.ab.k task classes. a() waits one second, increments
     * pageIndex and starts an appending loadHistory, and a(List) then calls pullToRefreshView.c().
     */
    private void loadNextPage() {
        com.ab.k.a_2 mAbTask = new com.ab.k.a_2();
        com.ab.k.b_2 item = new com.ab.k.b_2();

        item.a(new com.ab.k.c_2() {

            @Override
            public List<?> a() {
                try {

                    Thread.sleep(1000);

                    // Incremented before the request, so buildQueryParams sends the new page
                    // number.
                    pageIndex=pageIndex+1;
                    loadHistory(false);


                } catch (Exception e) {
                    // If the wait or the request start throws, the page number is rolled back, the
                    // list is emptied and the message is shown through q.b.
                    pageIndex = pageIndex - 1;
                    assetList.clear();
                    q.b(AssetHistoryActivity.this, e.getMessage());

                }
                // Always returns null; rows arrive through loadHistory's callback, not through
                // this return value.
                return null;
            }

            @Override
            public void a(List<?> result) {
                pullToRefreshView.c();
            }
        });
        mAbTask.execute(item);
    }

    /**
     * Counterpart of loadNextPage for the header. After a one-second wait it resets pageIndex to 0
     * and starts a replacing loadHistory, then calls pullToRefreshView.b().
     */
    private void reloadFirstPage() {
        // 下拉刷新数据加载
        com.ab.k.a_2 mAbTask = new com.ab.k.a_2();
        com.ab.k.b_2 item = new com.ab.k.b_2();

        item.a(new com.ab.k.c_2() {

            @Override
            public List<?> a() {
                try {

                    Thread.sleep(1000);
                    pageIndex = 0;
                    loadHistory(true);

                } catch (Exception e) {

                }
                return null;
            }

            // The list update here runs only for a non-null, non-empty argument; the displayed
            // rows come from loadHistory's callback.
            @Override
            public void a(List<?> result) {
                // 更新已加载的数据
                if (result != null && result.size() > 0) {
                    assetList.clear();
                    assetList.addAll((List<AssetEntity>)result);
                    adapter.refresh();
                    result.clear();
                }
                pullToRefreshView.b();
            }

        });
        mAbTask.execute(item);
    }

}
