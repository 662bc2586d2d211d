/*
 * Lists the signed-in worker's punch records for the current month a page at a time, with
 * pull-down refresh and pull-up loading. loadRecords posts a signed request for page pageNum of
 * pageSize records. On a success code it parses the resultInfo array into records, adds it to the
 * adapter (clearing first when asked) and switches between the list and an empty placeholder. The
 * pull callbacks run an AbTask that waits a second, adjusts pageNum and calls loadRecords. pageNum
 * and records are shared by all of these paths.
 */
package zalvofen.ycky.com.netcollection.act;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.adapter.HistoryAdapter;
import zalvofen.ycky.com.netcollection.base.BaseActivity;
import zalvofen.ycky.com.netcollection.enity.PushCardInfo;
import zalvofen.ycky.com.netcollection.http.HttpHelper;
import zalvofen.ycky.com.netcollection.http.ResultCallback;
import zalvofen.ycky.com.netcollection.myview.TitleView;
import zalvofen.ycky.com.netcollection.util.ApiPaths;
import zalvofen.ycky.com.netcollection.util.ApiUrls;
import zalvofen.ycky.com.netcollection.util.PrefsStore;
import zalvofen.ycky.com.netcollection.util.StringCodec;
import zalvofen.ycky.com.netcollection.util.ToolUtil;

import com.ab.l.q;
import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListListener;
import com.ab.view.pullview.AbPullToRefreshView;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vallelia.util.JsonSerializer;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 本月打卡情况
 *
 */
@ContentView(R.layout.activity_history)
public class PunchCardHistoryActivity extends BaseActivity implements AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener{
    /**
     * Holds the last page parsed by loadRecords; the AbTask callbacks return and clear this same
     * list.
     */
    private ArrayList<PushCardInfo> records;
    /**
     * Starts at 1 and is sent unchanged, so request pages are numbered from 1; loadMore raises it
     * and refresh resets it.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    private HistoryAdapter recordAdapter;
    @ViewInject(R.id.mytitle)
    private TitleView titleView;
    @ViewInject(R.id.listview)
    private ListView listView;
    @ViewInject(R.id.layout_null)
    private LinearLayout emptyLayout;
    @ViewInject(R.id.x_orderOk_pull)
    private AbPullToRefreshView pullRefreshView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        ToolUtil.initImmersionBar(this);
        setupTitleBar("打卡记录",R.mipmap.nav_return,0);
        setSideTexts("","");
        recordAdapter = new HistoryAdapter(PunchCardHistoryActivity.this);
        listView.setAdapter(recordAdapter);

        // Every branch of the loadRecords callbacks, including the JSON error path, ends with
        // SVProgressHUD.d, which pairs with this call.
        SVProgressHUD.a(PunchCardHistoryActivity.this, "加载中...", SVProgressHUD.SVProgressHUDMaskType.BlackCancel);
        loadRecords(true);
        pullRefreshView.setOnFooterLoadListener(this);
        pullRefreshView.setOnHeaderRefreshListener(this);
    }

    /**
     * requestFromBegin true empties the adapter before the new page is added, as on the first load
     * and on refresh; false appends, as for the next page. The request is signed the same way as
     * the punch upload: JSON params, a millisecond timestamp, the appkey and a digest over the
     * JSON, the app code and the timestamp.
     */
    private void loadRecords(final boolean requestFromBegin) {
        String url = ApiUrls.getAppAgentBaseUrl() + ApiPaths.currentMonthCardListPath;
        Map<String, String> paras = new HashMap();
        Map<String, Object> params = new HashMap<>();
        params.put("waiterCode", PrefsStore.getUserId(PunchCardHistoryActivity.this).toString());
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        String json = JsonSerializer.getInstance().toJson(params);
        paras.put("params", json);
        Date date = new Date();
        long timeTamp = date.getTime();
        paras.put("timestamp", timeTamp + "");
        String psw = ApiPaths.appCode;
        String digest = StringCodec.encryptAndEncode(json + psw + timeTamp);
        paras.put("params", json);
        paras.put("digest", digest);
        paras.put("appkey", ApiPaths.appCode);
        HttpHelper.postParams(url, paras, new ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String reason = jsonObject.getString("reason");
                    String resultCode = jsonObject.getString("resultCode");
                    // resultInfo must be a JSON array even when resultCode reports failure.
                    // Otherwise the JSONException path runs, closes the overlay and leaves the layouts
                    // as they were.
                    String resultInfo = jsonObject.getJSONArray("resultInfo").toString();
                    if (resultCode.startsWith("S")) {
                        Gson gson = new Gson();
                        records = gson.fromJson(resultInfo, new TypeToken<List<PushCardInfo>>() {
                        }.getType());
                        if (requestFromBegin == true) {
                            recordAdapter.clear();
                        }
                        recordAdapter.addAll(records);
                        // The placeholder replaces the list only when page 1 is empty; if page 3
                        // comes back empty, for example, the rows already loaded stay visible.
                        if (records.size() == 0 && pageNum == 1 ) {
                            emptyLayout.setVisibility(View.VISIBLE);
                            pullRefreshView.setVisibility(View.GONE);
                        } else {
                            pullRefreshView.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);
                        }
                        SVProgressHUD.d(PunchCardHistoryActivity.this);
                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                        pullRefreshView.setVisibility(View.GONE);
                        SVProgressHUD.d(PunchCardHistoryActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    SVProgressHUD.d(PunchCardHistoryActivity.this);
                }
            }

            @Override
            public void onFailure(String s) {
                emptyLayout.setVisibility(View.VISIBLE);
                pullRefreshView.setVisibility(View.GONE);
                SVProgressHUD.d(PunchCardHistoryActivity.this);
            }
        });
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView p1) {
        loadMore();
    }

    /**
     * pageNum is raised before loadRecords runs. The catch lowers it again, empties records and
     * passes the exception message to q.b. getList returns whatever records holds once loadRecords
     * has returned, and update empties that list when it has items before calling c on the pull
     * view.
     */
    private void loadMore() {
        AbTask mAbTask = new AbTask();
        AbTaskItem item = new AbTaskItem();
        item.setListener(new AbTaskListListener() {
            @Override
            public List<?> getList() {
                try {
                    Thread.sleep(1000);
                    pageNum += 1;
                    loadRecords( false);
                } catch (Exception e) {
                    pageNum -= 1;
                    records.clear();
                    q.b(PunchCardHistoryActivity.this, e.getMessage());
                }
                return records;
            }

            @Override
            public void update(List<?> results) {
                if (results != null && results.size() > 0) {
                    results.clear();
                }
                //更新listview,和进度条
                pullRefreshView.c();
            }
        });
        mAbTask.execute(item);
    }




    @Override
    public void onHeaderRefresh(AbPullToRefreshView p1) {
        refresh();

    }

    /**
     * Resets pageNum to 1 and reloads with requestFromBegin true. update then clears the adapter,
     * refills it from the list that getList returned (the same records object), empties that list
     * and calls b on the pull view.
     */
    private void refresh() {
        AbTask mAbTask = new AbTask();
        AbTaskItem item = new AbTaskItem();
        item.setListener(new AbTaskListListener() {
            @Override
            public List<?> getList() {
                try {
                    Thread.sleep(1000);
                    //重新赋值
                    pageNum = 1;
                    loadRecords(true);
                } catch (Exception e) {
                    //fail
                }
                return records;
            }

            @Override
            public void update(List<?> results) {
                //更新并且刷新填充 listview
                recordAdapter.clear();
                if (results != null && results.size() > 0) {
                    recordAdapter.addAll(results);
                    recordAdapter.notifyDataSetChanged();
                    results.clear();
                }
                //更新listview,和进度条
                pullRefreshView.b();
            }
        });
        mAbTask.execute(item);
    }
}
