/*
 * Shows a bottom-anchored dialog with three side-by-side lists for picking a province, a city and
 * a district from the bundled city.json asset. build() inflates the views, parses the asset into
 * per-province city lists and per-city Area records, then fills the lists with the first province
 * and its first city selected. Tapping a province refills the city list and selects its first
 * city. Selecting a city looks up its districts by matching province and city names against
 * areaList. Confirm passes the three names to the listener, or else writes them into the result
 * TextView.
 */
package zalvofen.ycky.com.netcollection.myview;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.adapter.BackgroundSearchAreaAdapter;
import zalvofen.ycky.com.netcollection.adapter.SearchAreaAdapter;
import zalvofen.ycky.com.netcollection.adapter.SelectableSearchAreaAdapter;
import zalvofen.ycky.com.netcollection.enity.Area;
import zalvofen.ycky.com.netcollection.util.AssetFileReader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThreeLevelLinkageDialog implements View.OnClickListener {

    private Context context;
    private Dialog dialog;
    private Display display;

    private ListView firstListView;
    private ListView secondListView;
    private ListView thirdListView;
    private TextView resultView;

    private List<String> provinces;
    /**
     * One city-name list per province, in the same order as provinces, so a province index picks
     * its cities directly.
     */
    private List<List> cityLists;

    /**
     * One Area per city in the asset, holding its province name, city name and district names;
     * district lookups scan this list by name.
     */
    private List<Area> areaList;
    private Area area;
    private List<String> districts;//三级联动的县地区

    private SearchAreaAdapter provinceAdapter;
    private SelectableSearchAreaAdapter cityAdapter;
    private BackgroundSearchAreaAdapter districtAdapter;

    /**
     * Reassigned for every province and city while parsing, so after initData these hold only the
     * last parsed lists.
     */
    private List<String> cityNames;
    private List<String> districtNames;

    private JSONArray provinceJson;

    private TextView cancelView;
    private TextView confirmView;

    /**
     * Refreshed from the adapters' selected items on each city change and again on confirm.
     */
    private String selectedProvince;
    private String selectedCity;
    private String selectedDistrict;

    private OnAddressSelectedListener onSelectedListener;

    /**
     * Only stores references; no views or data exist until build() is called.
     */
    public ThreeLevelLinkageDialog(Context context, TextView resultView) {
        this.context = context;
        this.resultView = resultView;

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * The order matters: setupProvinceList needs the list views from initViews and the lists from
     * initData, and show() needs the dialog that initViews creates.
     */
    public ThreeLevelLinkageDialog build() {
        initViews();
        initData();
        setupProvinceList();

        return this;
    }

    private void initViews() {
        View layout = LayoutInflater.from(context).inflate(R.layout.three_level_linkage_dialog, null);
        firstListView = layout.findViewById(R.id.listViewFirst);
        secondListView = layout.findViewById(R.id.listViewSecond);
        thirdListView = layout.findViewById(R.id.listViewThird);
        cancelView = layout.findViewById(R.id.tv_cancel);
        confirmView = layout.findViewById(R.id.tv_confirm);

        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);

        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(layout);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The dialog takes 56% of the screen height, e.g. 1120 px on a 2000 px tall display.
        lp.height = (int) (window.getWindowManager().getDefaultDisplay().getHeight() * 0.56);
        window.setAttributes(lp);
    }

    /**
     * Each "sub" value is read as a string and reparsed, so it must hold JSON array text. On a
     * JSONException the lists keep whatever was parsed before the failing entry.
     */
    private void initData() {
        provinces = new ArrayList<>();
        cityLists = new ArrayList<>();
        districts = new ArrayList<>();
        areaList = new ArrayList<>();

        String jsonStr = AssetFileReader.readAsset(context, "city.json");
        try {
            provinceJson = new JSONArray(jsonStr);
            for (int i = 0; i < provinceJson.length(); i++) {
                JSONObject provinceObj = provinceJson.getJSONObject(i);
                String provinceName = provinceObj.getString("name");
                provinces.add(provinceName);

                JSONArray citiesArray = new JSONArray(provinceObj.getString("sub"));
                cityNames = new ArrayList<>();

                for (int j = 0; j < citiesArray.length(); j++) {
                    JSONObject cityObj = citiesArray.getJSONObject(j);
                    String cityName = cityObj.getString("name");
                    cityNames.add(cityName);

                    JSONArray districtsArray = new JSONArray(cityObj.getString("sub"));
                    districtNames = new ArrayList<>();

                    for (int k = 0; k < districtsArray.length(); k++) {
                        JSONObject districtObj = districtsArray.getJSONObject(k);
                        String districtName = districtObj.getString("name");
                        districtNames.add(districtName);
                    }

                    // Rereads the current province and city names from the JSON; these equal
                    // provinceName and cityName above.
                    String currentProvinceName = provinceJson.getJSONObject(i).getString("name");
                    String currentCityName = citiesArray.getJSONObject(j).getString("name");
                    area = new Area(currentProvinceName, currentCityName, districtNames);
                    areaList.add(area);
                }
                cityLists.add(cityNames);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void show() {
        dialog.show();
    }

    public interface OnAddressSelectedListener {
        void onAddressSelected(String province, String city, String district);
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        this.onSelectedListener = listener;
    }

    /**
     * Starts with province 0 highlighted, so provinces and cityLists must be non-empty or get(0)
     * throws.
     */
    private void setupProvinceList() {
        provinceAdapter = new SearchAreaAdapter(context, provinces);
        provinceAdapter.setSelectedPosition(0);
        firstListView.setAdapter(provinceAdapter);
        setupCityList(0);
        firstListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                secondListView.setVisibility(View.VISIBLE);
                onProvinceSelected(position);
            }
        });
    }

    private void setupCityList(int provincePosition) {
        cityAdapter = new SelectableSearchAreaAdapter(context, cityLists.get(provincePosition));
        // Reuses the province index as the selected city; setupProvinceList passes 0, so the first
        // city is highlighted.
        cityAdapter.setSelectedPosition(provincePosition);
        secondListView.setAdapter(cityAdapter);
        secondListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                thirdListView.setVisibility(View.VISIBLE);
                onCitySelected(position);
            }
        });
        // The argument is not used by setupDistrictList, which finds the districts from the
        // adapters' selected names instead.
        setupDistrictList(provincePosition);
    }

    private void setupDistrictList(int cityPosition) {
        // Stays null when no Area matches; if several match, the loop keeps the last one.
        List<String> districtList = null;
        selectedProvince = provinceAdapter.getSelectedItem();
        selectedCity = cityAdapter.getSelectedItem();
        for (int i = 0; i < areaList.size(); i++) {
            String province = areaList.get(i).getProvince();
            String city = areaList.get(i).getCity();
            if (province.equals(selectedProvince) && city.equals(selectedCity)) {
                districtList = areaList.get(i).getAreas();
            }
        }
        // For a city with no districts, districtAdapter stays null, and the next onCitySelected
        // call retries this setup.
        if (districtList != null && districtList.size() > 0) {
            districts = districtList;
            thirdListView.setVisibility(View.VISIBLE);
            districtAdapter = new BackgroundSearchAreaAdapter(context, districts);
            thirdListView.setAdapter(districtAdapter);
            thirdListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onDistrictSelected(position);
                }
            });
        }
    }

    /**
     * Highlights the tapped province and replaces the city items in place. It then selects the
     * first city, which also refreshes the districts, and scrolls the city list back to the top.
     */
    private void onProvinceSelected(int position) {
        provinceAdapter.setSelectedPosition(position);
        provinceAdapter.notifyDataSetChanged();
        cityAdapter.setItems(cityLists.get(position));
        onCitySelected(0);
        secondListView.smoothScrollByOffset(-1);
        secondListView.smoothScrollToPosition(0);
    }

    /**
     * Repeats the name lookup from setupDistrictList, so the district list always follows the
     * currently highlighted province and city.
     */
    private void onCitySelected(int position) {
        cityAdapter.setSelectedPosition(position);
        cityAdapter.notifyDataSetChanged();
        List<String> districtList = null;
        selectedProvince = provinceAdapter.getSelectedItem();
        selectedCity = cityAdapter.getSelectedItem();
        for (int i = 0; i < areaList.size(); i++) {
            String province = areaList.get(i).getProvince();
            String city = areaList.get(i).getCity();
            if (province.equals(selectedProvince) && city.equals(selectedCity)) {
                districtList = areaList.get(i).getAreas();
            }
        }
        if (districtAdapter != null) {
            // A city without districts empties the district list.
            if (districtList != null && districtList.size() > 0) {
                districts = districtList;
                thirdListView.setVisibility(View.VISIBLE);
                districtAdapter.setItems(districts);
                // Each city change resets the district highlight to the first entry.
                districtAdapter.setSelectedPosition(0);
                districtAdapter.notifyDataSetChanged();
                thirdListView.smoothScrollByOffset(-1);
                thirdListView.smoothScrollToPosition(0);
            } else {
                districts = new ArrayList<>();
                districtAdapter.setItems(districts);
                districtAdapter.notifyDataSetChanged();
            }
        } else {
            // Reached only while no district list has been built yet, e.g. when the first city had
            // no districts.
            setupDistrictList(position);
        }
    }

    /**
     * Only moves the highlight; the chosen name is read from the adapter on confirm.
     */
    private void onDistrictSelected(int position) {
        districtAdapter.setSelectedPosition(position);
        districtAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        if (view == cancelView) {
            dialog.dismiss();
        } else if (view == confirmView) {
            selectedProvince = provinceAdapter.getSelectedItem();
            selectedCity = cityAdapter.getSelectedItem();
            // When the current city has no districts, the district is sent as an empty string
            // rather than read from the adapter, which may be null.
            selectedDistrict = districts.isEmpty() ? "" : districtAdapter.getSelectedItem();
            // A registered listener takes precedence; the TextView is written only when no
            // listener is set. For example, selections P, C and D become "P C D".
            if (onSelectedListener != null) {
                onSelectedListener.onAddressSelected(selectedProvince, selectedCity, selectedDistrict);
            } else if (resultView != null) {
                resultView.setText(selectedProvince + " " + selectedCity + " " + selectedDistrict);
            }
            // The dialog closes after a confirm whether or not anyone received the result.
            dialog.dismiss();
        }
    }
}
