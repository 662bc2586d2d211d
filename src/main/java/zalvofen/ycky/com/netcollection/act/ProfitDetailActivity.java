/*
 * Shows the bill codes of a ProfitEntity passed in the launching Intent under the "data" key, with
 * a search box that narrows the list. onCreate runs initData first, which reads the entity and
 * prepares the empty filteredCodes list. initViews then fills the adapter with every code and
 * wires up the search box, the search button and the clear icon. All three search inputs lead to
 * filterBillCodes, which rebuilds the adapter contents from the full billCodes list, so filters
 * never stack on earlier results.
 */
package zalvofen.ycky.com.netcollection.act;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.base.BaseActivity;
import zalvofen.ycky.com.netcollection.enity.ProfitEntity;
import zalvofen.ycky.com.netcollection.myview.ListDataAdapter;
import zalvofen.ycky.com.netcollection.util.ToolUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_profit_detail)
public class ProfitDetailActivity extends BaseActivity {
    private List<String> billCodes;
    private List<String> filteredCodes;
    private ProfitEntity profitEntity;
    private ListDataAdapter<String> adapter;
    @ViewInject(R.id.profit_detail)
    private ListView profitListView;
    @ViewInject(R.id.edit_search)
    private EditText searchEdit;
    @ViewInject(R.id.search)
    private Button searchButton;
    @ViewInject(R.id.delete)
    private ImageView clearButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        ToolUtil.initImmersionBar(this);
        initTitleBar();
        initData();
        // initData has already called finish when no entity arrived, but finish does not stop
        // onCreate; returning here keeps initViews from reading the missing entity.
        if (profitEntity == null) {
            return;
        }
        initViews();

    }

    private void initTitleBar() {
        setupTitleBar("收益详情", R.mipmap.nav_return,0);
        setSideTexts("","");
    }

    private void initViews() {
        billCodes = profitEntity.getBillCodeList();
        adapter = new ListDataAdapter<String>(){

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // Rows are recycled: the first inflation stores its TextView as the view's tag, so
                // reused rows skip findViewById and only get new text, and the 50 px left padding
                // is set once per inflated row.
                TextView titleTv = null;
                if (convertView == null) {
                    convertView = (View) LayoutInflater.from(parent.getContext())
                            .inflate(android.R.layout.simple_list_item_1, null);
                    titleTv = ((TextView) convertView.findViewById(android.R.id.text1));
                    titleTv.setPadding(50,0,0,0);
                    convertView.setTag(titleTv);
                } else {
                    titleTv = ((TextView) convertView.getTag());
                }
                titleTv.setText("运单号:" + this.getItem(position));
                return convertView;
            }
        };
        profitListView.setAdapter(adapter);
        adapter.addAll(billCodes);
        // Returning true for the search action or the Enter key consumes the event, so the
        // keyboard action does nothing beyond running the filter.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    filterBillCodes(getSearchText());
                    return true;
                }

                return false;
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the field triggers afterTextChanged below, which hides this icon and
                // filters with an empty string; every code contains "", so the full list comes
                // back.
                searchEdit.setText("");
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Filters on every edit, so the results follow typing without pressing search; the
            // icon is made INVISIBLE rather than GONE, so it keeps its place in the layout.
            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }
                filterBillCodes(getSearchText());
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterBillCodes(getSearchText());
            }
        });
    }

    /**
     * Trims surrounding spaces so that " 12 " and "12" give the same matches.
     */
    private CharSequence getSearchText() {
        return searchEdit.getText().toString().trim();
    }

    /**
     * Matching is a case-sensitive substring test over the whole billCodes list: with codes "A123"
     * and "B456", the text "12" keeps only "A123". filteredCodes is reused, so it is cleared
     * first, and then the adapter is emptied and refilled from it.
     */
    private void filterBillCodes(CharSequence cs) {
        filteredCodes.clear();
        for (int i = 0; i < billCodes.size(); i++) {
            String code = billCodes.get(i);
            if (code.contains(cs)) {
                filteredCodes.add(code);
            }
        }
        adapter.clear();
        adapter.addAll(filteredCodes);
    }

    /**
     * filteredCodes is created here, before initViews, so it exists before any listener can call
     * filterBillCodes.
     */
    private void initData() {
        filteredCodes = new ArrayList<>();
        profitEntity = (ProfitEntity) this.getIntent().getSerializableExtra("data");
        if (profitEntity == null) {
            this.finish();
        }
    }
}
