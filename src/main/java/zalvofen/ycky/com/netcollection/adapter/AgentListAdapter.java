/*
 * Binds agent records held by ListDataAdapter into item_netweb rows showing name, boss, address,
 * phone, code and order count. getView reuses recycled rows through a holder kept in the view's
 * tag, so inflation and xUtils injection run only when a new row is built.
 */
package zalvofen.ycky.com.netcollection.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.enity.AgentByWaiterID;
import zalvofen.ycky.com.netcollection.myview.ListDataAdapter;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AgentListAdapter extends ListDataAdapter<AgentByWaiterID> {
    private Context context;
    private LayoutInflater inflater;
    public AgentListAdapter(Context context) {
     this.context=context;
     inflater=LayoutInflater.from(context);
    }
    @Override
    public long getItemId(int position) {
        // Ids are plain row positions, so an item's id changes when items are added or removed
        // above it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AgentHolder agentHolder=null;
        if(convertView==null){
            agentHolder=new AgentHolder();
            convertView=inflater.inflate(R.layout.item_netweb,null);
            // xUtils fills each @ViewInject field of the holder by finding its id inside
            // convertView; storing the holder in the tag lets a recycled row skip that lookup.
            x.view().inject(agentHolder,convertView);
            convertView.setTag(agentHolder);
        }else{
            agentHolder=(AgentHolder)convertView.getTag();
        }

         AgentByWaiterID agent=getItem(position);
        // The agent name must be non-null because trim is called on it.
        agentHolder.netNameView.setText(agent.getAgentname().trim());
        agentHolder.bossView.setText(agent.getBoss());
        // A null address or phone still writes the bare label, so a recycled row never keeps the
        // previous agent's value.
        if(agent.getAddress()!=null) {
            agentHolder.addressView.setText("地址: " + agent.getAddress());
        }else{
            agentHolder.addressView.setText("地址: ");
        }
        if(agent.getBossphone()!=null) {
            agentHolder.phoneView.setText("电话: " + agent.getBossphone());
        }else{
            agentHolder.phoneView.setText("电话: ");
        }
        agentHolder.codeView.setText("编号: "+agent.getAgentcode());
        // The count is the size of the agent's order list, which must be non-null; three orders
        // show as "3".
        agentHolder.countView.setText(""+agent.getAgentOrder().size());
        return convertView;
    }
    class AgentHolder{
        @ViewInject(R.id.tv_netweb_netname)
        private TextView netNameView;
        @ViewInject(R.id.tv_netweb_ername)
        private TextView bossView;
        @ViewInject(R.id.tv_netweb_addr)
        private TextView addressView;
        @ViewInject(R.id.tv_netweb_tel)
        private TextView phoneView;
        @ViewInject(R.id.tv_netweb_num)
        private TextView codeView;
        @ViewInject(R.id.tv_netweb_haomatch)
        private TextView countView;
        @ViewInject(R.id.hide_view)
        private LinearLayout hideLayout;
    }
}
