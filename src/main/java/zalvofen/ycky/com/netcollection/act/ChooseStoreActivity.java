/*
 * Shows the stores near a given position in a list and returns the tapped one. onCreate binds the
 * adapter to the stores list and sends the latitude and longitude extras in one request. The
 * response is parsed with Gson and appended to that same list, and the adapter is told to refresh.
 * A tap looks the store up by its position, puts it in the result intent and finishes.
 */
package zalvofen.ycky.com.netcollection.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.adapter.StoreSelectAdapter;
import zalvofen.ycky.com.netcollection.base.BaseActivity;
import zalvofen.ycky.com.netcollection.enity.StoreEntity;
import zalvofen.ycky.com.netcollection.http.HttpHelper;
import zalvofen.ycky.com.netcollection.http.ResultCallback;
import zalvofen.ycky.com.netcollection.util.ApiPaths;
import zalvofen.ycky.com.netcollection.util.ApiUrls;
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
 * Store picker for the sign-in screen. The stores near the "latitude"/"longitude" extras come
 * from the server with their distance; the tapped one goes back as the Parcelable "entity".
 */
@ContentView(R.layout.activity_choose_store)
public class ChooseStoreActivity extends BaseActivity {

    /**
     * Used right after super.onCreate, so the layout and this field must be injected by then.
     */
    @ViewInject(R.id.store_list)
    private ListView storeListView;

    /**
     * The adapter holds this same list, so it is filled in place. Replacing the reference would
     * leave the adapter showing the old list.
     */
    private List<StoreEntity> stores = new ArrayList<>();
    private StoreSelectAdapter storeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToolUtil.initImmersionBar(this);
        setupTitleBar("选择门店", R.mipmap.nav_return, 0);
        storeAdapter = new StoreSelectAdapter(this, stores);
        storeListView.setAdapter(storeAdapter);
        // getStringExtra gives null for a missing extra, and that null is sent as the value.
        loadStores(getIntent().getStringExtra("latitude"), getIntent().getStringExtra("longitude"));
    }

    @Event(value = R.id.store_list, type = AdapterView.OnItemClickListener.class)
    private void onStoreClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        // position indexes stores directly, which holds because the list has no header rows.
        data.putExtra("entity", stores.get(position));
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Sends params {"latitude","longitude"} (the texts the extras hold); resultInfo is the store
     * list, each with storeCode, storeName, address and distance in km.
     */
    private void loadStores(String latitude, String longitude) {
        Map<String, Object> params = new HashMap<>();
        // Sent as the text the caller put in the extras, with no parsing or range check here.
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        HttpHelper.postObject(ApiUrls.getAppAgentBaseUrl() + ApiPaths.signInStoreListPath, params, new ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Any resultCode beginning with "S" counts as success.
                    if (jsonObject.getString("resultCode").startsWith("S")) {
                        // resultInfo must be a JSON array; the array is turned back into text so
                        // that Gson can map it to StoreEntity objects.
                        List<StoreEntity> result = new Gson().fromJson(jsonObject.getJSONArray("resultInfo").toString(),
                                new TypeToken<List<StoreEntity>>() {
                                }.getType());
                        // Appended, not replaced, which is safe because loadStores runs only once,
                        // from onCreate.
                        stores.addAll(result);
                        storeAdapter.notifyDataSetChanged();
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
