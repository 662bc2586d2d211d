/*
 * Fragment that inflates its layout through xUtils injection and turns taps on several entries
 * into screen launches. One click handler, bound by the @Event annotation, switches on the tapped
 * view's id and starts the matching activity. Where a target screen serves more than one entry, a
 * string "type" extra tells it which: the capture screen is opened with 0, 2 or 6, the query
 * screen with tz and the LanJian screen with 2.
 */
package zalvofen.ycky.com.netcollection.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.ZLxing.CaptureActivity;
import zalvofen.ycky.com.netcollection.act.LanJianActivity;
import zalvofen.ycky.com.netcollection.act.MyOrderActivity;
import zalvofen.ycky.com.netcollection.act.MyProfitActivity;
import zalvofen.ycky.com.netcollection.act.QueryActivity;
import zalvofen.ycky.com.netcollection.base.TitleBar;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.x;

@ContentView(R.layout.frg_collection)
public class CollectionFragment extends TitleBar {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // inject inflates the layout named by @ContentView and binds the @Event handler below;
        // without this call the click routing would not exist.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }
    /**
     * Only ids listed here reach onActionClick, so a new case in the switch also needs its id
     * added to this list.
     */
    @Event(value = {R.id.home_code,R.id.input_edittext,R.id.my_shouyi,R.id.dj_text,R.id.tv_oder,R.id.tv_screen,R.id.ds_qujian},type = View.OnClickListener.class)
    private void onActionClick(View v) {
        Intent intent;
        // An id with no matching case starts nothing.
        switch (v.getId()) {
            //快递查询
            case R.id.input_edittext:
                intent = new Intent(getActivity(), QueryActivity.class);
                intent.putExtra("type","tz");
                startActivity(intent);
                break;
            //单号采集
            case R.id.home_code:
                intent = new Intent(getActivity(), CaptureActivity.class);
                // The same capture activity handles several entries; this extra is the only thing
                // that tells it apart from the ones sent with 2 and 6 below.
                intent.putExtra("type","0");
                startActivity(intent);
                break;
            //筛选台件揽件
            case R.id.tv_screen:
                intent = new Intent(getActivity(), CaptureActivity.class);
                intent.putExtra("type","2");
                startActivity(intent);
                break;
            //我的运单
            case R.id.tv_oder:
                // This screen and the profit screen are started with no extra.
                startActivity(new Intent(getActivity(), MyOrderActivity.class));
                break;
            //到件取件
            case R.id.ds_qujian:
                intent = new Intent(getActivity(), CaptureActivity.class);
                intent.putExtra("type","6");
                startActivity(intent);
                break;
            //到件拒件
            case R.id.dj_text:
                intent = new Intent(getActivity(), LanJianActivity.class);
                intent.putExtra("type","2");
                startActivity(intent);
                break;
            //我的收益
            case R.id.my_shouyi:
                startActivity(new Intent(getActivity(), MyProfitActivity.class));
                break;
        }

    }

}
