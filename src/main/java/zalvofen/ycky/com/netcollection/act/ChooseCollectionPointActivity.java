/*
 * Shows the courier's collection points in a list and returns the tapped one. onCreate binds the
 * adapter to the collections list and starts one request. The response is parsed with Gson and
 * appended to that same list, and the adapter is told to refresh. A tap looks the point up by its
 * position in the list, puts it in the result intent and finishes.
 */
package zalvofen.ycky.com.netcollection.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.adapter.CollectionSelectAdapter;
import zalvofen.ycky.com.netcollection.base.BaseActivity;
import zalvofen.ycky.com.netcollection.enity.CollectionEntity;
import zalvofen.ycky.com.netcollection.http.HttpHelper;
import zalvofen.ycky.com.netcollection.http.ResultCallback;
import zalvofen.ycky.com.netcollection.util.ApiPaths;
import zalvofen.ycky.com.netcollection.util.ApiUrls;
import zalvofen.ycky.com.netcollection.util.PrefsStore;
import zalvofen.ycky.com.netcollection.util.ToolUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Collection-point picker for the sign-in screen. The points the courier can sign in at come
 * from the server; the tapped one goes back as the Parcelable "entity".
 */
@ContentView(R.layout.activity_choose_collection_point)
public class ChooseCollectionPointActivity extends BaseActivity {

    /**
     * Used right after super.onCreate, so the layout and this field must be injected by then.
     */
    @ViewInject(R.id.collection_list)
    private ListView collectionListView;

    /**
     * The adapter holds this same list, so it is filled in place with addAll. Replacing the
     * reference would leave the adapter showing the old list.
     */
    private List<CollectionEntity> collections = new ArrayList<>();
    private CollectionSelectAdapter collectionAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToolUtil.initImmersionBar(this);
        setupTitleBar("选择代收点", R.mipmap.nav_return, 0);
        collectionAdapter = new CollectionSelectAdapter(this, collections);
        collectionListView.setAdapter(collectionAdapter);
        // Called once, from onCreate; the list is not reloaded later.
        loadCollectionPoints();
    }

    @Event(value = R.id.collection_list, type = AdapterView.OnItemClickListener.class)
    private void onCollectionClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        // position indexes collections directly, which holds because the list has no header rows.
        data.putExtra("entity", collections.get(position));
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Sends params {"jobNo"} (the courier's work number, the same key the sign record uses);
     * resultInfo is the list of points, each with agentCode, agentName and address.
     */
    private void loadCollectionPoints() {
        Map<String, Object> params = new HashMap<>();
        // The stored user id is what the server receives as the work number.
        params.put("jobNo", PrefsStore.getUserId(this));
        HttpHelper.postObject(ApiUrls.getAppAgentBaseUrl() + ApiPaths.signInAgentListPath, params, new ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Any resultCode beginning with "S" counts as success.
                    if (jsonObject.getString("resultCode").startsWith("S")) {
                        // resultInfo must be a JSON array; the array is turned back into text so
                        // that Gson can map it to CollectionEntity objects.
                        List<CollectionEntity> result = new Gson().fromJson(jsonObject.getJSONArray("resultInfo").toString(),
                                new TypeToken<List<CollectionEntity>>() {
                                }.getType());
                        // Appended, not replaced, which is safe because the request runs once.
                        collections.addAll(result);
                        collectionAdapter.notifyDataSetChanged();
                    } else {
                        // Otherwise the server's reason text is shown, and the list stays empty.
                        showToast(jsonObject.getString("reason"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message) {
                // Every failure shows the same network message, whatever message says.
                showToast("请检查网络是否连接");
            }
        });
    }
}
