/*
 * Renders each agent record as a row of the item_netweb layout, showing the name, the boss, a
 * labelled address, phone and code, and a count of the agent's order models. getView reuses
 * recycled rows through a view holder kept in the view's tag. xUtils injection binds the holder's
 * fields once for each inflated row, and every position then refills them.
 */
package zalvofen.ycky.com.netcollection.adapter2;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.myview.ListDataAdapter;
import zalvofen.ycky.com.netcollection.newbean.NewAgentByWaiterID;

import com.vallelia.util.StringUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AgentListAdapter extends ListDataAdapter<NewAgentByWaiterID.ResultInfoBean> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Builds the inflater once from the context so that getView does not look it up again for
     * every row.
     */
    public AgentListAdapter(Context ctx){
        super();
        this.context = ctx;
        this.inflater = LayoutInflater.from(ctx);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        AgentViewHolder holder;
        // A null view means there is no recycled row, so the code inflates one, injects the holder
        // and stores it in the tag. Later calls for reused rows then only cast the holder back.
        if(view == null){
            holder = new AgentViewHolder();
            view = inflater.inflate(R.layout.item_netweb, null);
            x.view().inject(holder, view);
            view.setTag(holder);
        }else{
            holder = (AgentViewHolder)view.getTag();
        }

        NewAgentByWaiterID.ResultInfoBean item = this.getItem(position);

            // When StringUtils reports the name as empty, the row shows blank text; otherwise it
            // shows the name with surrounding spaces trimmed.
            holder.nameText.setText(StringUtils.isEmpty(item.getAgentname())?"":item.getAgentname().trim());
            holder.bossText.setText(item.getBoss());
        // Each labelled field always gets text, with a bare label when the value is null, so a
        // recycled row never keeps the previous agent's value.
        if(null != item.getAddress()){
            holder.addressText.setText("地址: "+item.getAddress());
        }else {
            holder.addressText.setText("地址: ");
        }

        if(null != item.getBossphone()){
            holder.phoneText.setText( "电话: "+item.getBossphone());
        }else {
            holder.phoneText.setText("电话: ");
        }

        if(null != item.getAgentcode()){
            holder.codeText.setText("编号: "+item.getAgentcode());
        }else {
            holder.codeText.setText("编号: ");
        }

        Log.e("====","地址"+item.getAddress()+"电话"+item.getBossphone()+"编号"+item.getAgentcode());
        // A missing order list counts as zero. For example, null gives 0 and a list of three
        // models gives 3.
        int orderCount = item.getWaiterAgentSiteOrderModels() == null ? 0 : item.getWaiterAgentSiteOrderModels().size();
            holder.countText.setText(String.valueOf(orderCount));
        return view;
    }
    class AgentViewHolder{
        @ViewInject(R.id.tv_netweb_netname)
        private TextView nameText;

        @ViewInject(R.id.tv_netweb_ername)
        private TextView bossText;

        @ViewInject(R.id.tv_netweb_addr)
        private TextView addressText;
        @ViewInject(R.id.tv_netweb_tel)
        private TextView phoneText;
        @ViewInject(R.id.tv_netweb_num)
        private TextView codeText;
        @ViewInject(R.id.tv_netweb_haomatch)
        private TextView countText;
        @ViewInject(R.id.hide_view)
        private LinearLayout hideLayout;
    }
}
