/*
 * Lets the user pick a destination site by typing part of its code or name, then hands the chosen
 * name and code back to the calling activity with RESULT_OK. Sites are read from a local table
 * through PersonDao into siteList, and each keystroke filters siteList into filteredSites, which
 * the list adapter shows. syncSites posts a query to the server, parses the returned array on a
 * worker thread, replaces the whole local table, reloads siteList and then sets a preference flag
 * so later launches skip the automatic sync.
 */
package zalvofen.ycky.com.netcollection.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.adapter.MessageAdapter;
import zalvofen.ycky.com.netcollection.base.BaseActivity;
import zalvofen.ycky.com.netcollection.enity.Message;
import zalvofen.ycky.com.netcollection.myview.LoadingDialog;
import zalvofen.ycky.com.netcollection.util.ApiPaths;
import zalvofen.ycky.com.netcollection.util.ApiUrls;
import zalvofen.ycky.com.netcollection.util.PersonDao;
import zalvofen.ycky.com.netcollection.util.PrefsStore;
import zalvofen.ycky.com.netcollection.util.ToolUtil;

import com.ab.i.c_2;
import com.ab.i.a.u;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.vallelia.IdoHttpUtil.HttpSender;
import com.vallelia.IdoHttpUtil.OnHttpResListener;
import com.vallelia.util.JsonSerializer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.ydaddress)
public class YDAddressActivity extends BaseActivity {
    @ViewInject(R.id.yd_quert_edittext)
    private EditText searchEditText;
    @ViewInject(R.id.yd_list_address)
    private ListView addressListView;
    private MessageAdapter addressAdapter;
    c_2 abResource;
    u abTask;

    private PersonDao siteDao;
    List<Message> siteList;
    /**
     * Scratch buffer for one sync: filled from the server response, written to the table, then
     * cleared again.
     */
    List<Message> serverSites = new LinkedList<>();
    /**
     * The adapter is built on this exact list, so it must only be cleared and refilled in place,
     * never reassigned, or the screen would stop showing new matches.
     */
    List<Message> filteredSites = new ArrayList<>();
    String selectedCode;

    /**
     * Worker threads that run only the parsing and database work of a sync, keeping them off the
     * UI thread.
     */
    ExecutorService executor = Executors.newFixedThreadPool(3);
    private LoadingDialog loadingDialog;

    // 实时更新地址
    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Clearing first means that emptying the search box leaves the list empty instead of
            // showing stale matches.
            filteredSites.clear();

            // Both checks only pass for non-empty text, so blank input shows nothing rather than
            // every site.
            if (!searchEditText.getText().toString().equals("")
                    && searchEditText.getText().toString().length() != 0) {
                // 根据输入进行模糊查询
                for (int i = 0; i < siteList.size(); i++) {
                    // 目的地名称或代码中有一个包含内容即可
                    if (siteList.get(i).code.contains(searchEditText.getText().toString())
                            || siteList.get(i).name.contains(searchEditText.getText().toString())) {
                        // Matches are copied into new Message objects holding just name and code,
                        // so the list never shares entries with siteList.
                        Message message = new Message();
                        message.name = siteList.get(i).name;
                        message.code = siteList.get(i).code;
                        filteredSites.add(message);
                        // Caps the list at 30 matches in siteList order; typing "01" when 50 sites
                        // contain it shows only the first 30.
                        if(filteredSites.size()>=30){
                            break;
                        }
                    }
                }
            }
            addressAdapter.notifyDataSetChanged();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        ToolUtil.initImmersionBar(this);
        setupTitleBar("站点查询", R.mipmap.nav_return, 0);
        // Only the right-hand title text is set; tapping it triggers onTitleRightClick for a
        // manual sync.
        setSideTexts("", "更新");
        loadingDialog = new LoadingDialog(this);

        siteDao = new PersonDao(this);
        siteList = siteDao.queryAll();

        searchEditText.addTextChangedListener(searchWatcher);

        searchEditText.requestFocus();

        addressAdapter = new MessageAdapter(YDAddressActivity.this,
                filteredSites);
        addressListView.setAdapter(addressAdapter);

        addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent();
                    // These extra keys are what the caller reads back from the result intent.
                    intent.putExtra("DestinationName",
                            filteredSites.get(position).name);
                    intent.putExtra("DestinationCode",
                            filteredSites.get(position).code);
                    setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        // Syncs automatically until a successful sync has stored "yes"; a failed sync leaves the
        // flag unset, so the next launch tries again.
        if (!"yes".equals(PrefsStore.getSiteMessage(this))) {
            syncSites();
        }
    }

    @Event(value = {R.id.app_title_tv_right}, type = View.OnClickListener.class)
    private void onTitleRightClick(View view) {
        switch (view.getId()) {
            case R.id.app_title_tv_right:
                // syncSites only starts the request and returns; the worker task itself reloads
                // siteList once the new rows are stored.
                syncSites();
                siteList = siteDao.queryAll();
                break;
            default:
                break;
        }
    }

    private void syncSites() {
        // The dialog cannot be dismissed by the user, so it stays up until one of the callbacks
        // below closes it.
        loadingDialog.setCancelable(false);
        loadingDialog.setOutsideCancelable(false);
        loadingDialog.show();
        // Every query field is sent as an empty string.
        Map map = new HashMap();
        map.put("Name", "");
        map.put("Type", "");
        map.put("Code", "");
        map.put("siteTypes", "");
        map.put("siteTMS", "");
        map.put("Site", "");
        String json = JsonSerializer.getInstance().toJson(map);
        HttpSender httpSender = new HttpSender(ApiUrls.getSrmApiUrl() + ApiPaths.siteQueryPath,
                "站点更新", json, new OnHttpResListener() {
            @Override
            public void doSuccess(final String data, String tag, String param2,
                                  String param3) {

                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Cleared before parsing so a repeated sync never adds to rows left
                            // from an earlier one.
                            serverSites.clear();
                            JSONArray array = new JSONArray(data);

                            for (int i = 0; i < array.length(); i++) {
                                JSONObject itemJson = array.getJSONObject(i);

                                // Entries whose siteCode is the text "null" are skipped; getString
                                // throws JSONException if siteCode or siteNameShort is absent,
                                // which ends in the catch below.
                                if(!itemJson.getString("siteCode").equals("null") && itemJson.getString("siteCode")!= null){
                                    Message site = new Message(itemJson.getString("siteCode"),
                                            itemJson.getString("siteNameShort"));
                                    serverSites.add(site);
                                }
                            }

                            // The table is replaced whole, delete then insert, so sites removed on
                            // the server vanish locally too.
                            siteDao.deleteAll();
                            siteDao.insertAll(serverSites);

                            serverSites.clear();
                            siteList = siteDao.queryAll();

                            // Dialog, HUD and preference work goes back to the UI thread; the flag
                            // is set only after the new rows are stored.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadingDialog.dismiss();
                                    SVProgressHUD.b(YDAddressActivity.this, "更新目的地成功", SVProgressHUD.SVProgressHUDMaskType.Clear);
                                    PrefsStore.markSiteMessageShown(YDAddressActivity.this);
                                }
                            });
                        } catch (JSONException e) {
                            // A parse failure leaves the table as it was before the sync, since
                            // the delete only runs after the loop finishes.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadingDialog.dismiss();
                                    showToast("更新站点信息失败");
                                }
                            });
                            e.printStackTrace();

                        }
                    }
                });

            }

            @Override
            public void doFailure(String param1, String param2, String msg, String param4) {
                loadingDialog.dismiss();
                showToast(msg);
            }

            @Override
            public void serveError(String param1, String param2) {
                loadingDialog.dismiss();
                showToast("服务器异常");
            }

            @Override
            public void localError(String param1, String param2) {
                loadingDialog.dismiss();
                showToast("更新站点信息失败");
            }
        });
        httpSender.setContext(this);
        httpSender.send(HttpSender.HttpMode.Post_SRM);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (abResource != null) {
            abResource.m();
        }
        // Releases the DAO opened in onCreate.
        siteDao.close();
    }
}
