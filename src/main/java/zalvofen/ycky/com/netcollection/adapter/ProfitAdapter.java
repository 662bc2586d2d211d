/*
 * Binds monthly earnings records to profit_item rows, splitting the earnings date into year and
 * month and styling a state label by payment flag. Rows are recycled through an xUtils-injected
 * holder stored in the view tag. Only a payable month gets a click handler, which builds and sizes
 * the dialog at click time.
 */
package zalvofen.ycky.com.netcollection.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.enity.ProfitEntity;
import zalvofen.ycky.com.netcollection.myview.ListDataAdapter;
import zalvofen.ycky.com.netcollection.myview.ProfitDialog;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Lists monthly earnings. A payable month opens a ProfitDialog that receives the ProfitPayListener
 * passed in here.
 */
public class ProfitAdapter extends ListDataAdapter<ProfitEntity> {
    private Context context;

    /**
     * Never called in this class; it is only forwarded to each ProfitDialog.
     */
    private ProfitPayListener listener;

    public interface ProfitPayListener {
        void onPayClick();
    }

    public ProfitAdapter(Context context, ProfitPayListener listener) {
        this.context = context;
        this.listener = listener;
    }

    static class ProfitHolder {
        @ViewInject(R.id.profit_item_year)
        public TextView yearView;
        @ViewInject(R.id.profit_item_month)
        public TextView monthView;
        @ViewInject(R.id.profit_item_count)
        public TextView countView;
        @ViewInject(R.id.profit_item_cost)
        public TextView costView;
        @ViewInject(R.id.profit_item_state)
        public TextView stateView;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ProfitHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.profit_item, null);
            holder = new ProfitHolder();
            x.view().inject(holder, view);
            view.setTag(holder);
        } else
            holder = (ProfitHolder) view.getTag();
        try {
            final ProfitEntity profit = getItem(i);
            // earningsDate must begin with a four-digit year, one separator and a two-digit month:
            // chars 0 to 3 give the year and 5 to 6 the month. A shorter or null string throws and
            // is caught below.
            holder.yearView.setText(profit.getEarningsDate().substring(0, 4));
            String month = profit.getEarningsDate().substring(5, 7);
            char firstMonth = month.charAt(0);
            // A leading zero is dropped, so "07" shows as "7月" while "11" shows as "11月".
            if (("" + firstMonth).equals("0")) {
                holder.monthView.setText(month.charAt(1) + "月");
            } else {
                holder.monthView.setText(month + "月");
            }
            holder.countView.setText(profit.getTotalCount() + "票");
            holder.costView.setText(profit.getTotalCost() + "元");
            // Any flag other than 0, 1 or 2 leaves the state label styled as the recycled row had
            // it.
            switch (profit.getIsPayment()) {
                case 0://当月已结
                    holder.stateView.setTextColor(0x8A000000);
                    holder.stateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    holder.stateView.setClickable(false);
                    holder.stateView.setText("已结");
                    holder.stateView.setBackgroundResource(R.drawable.profit_state_ok);
                    break;
                case 1://我要结款
                    holder.stateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    holder.stateView.setClickable(true);
                    // The handler captures this row's profit, declared final so the anonymous
                    // class can use it; each bind of a payable row sets a fresh handler.
                    holder.stateView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ProfitDialog dialog =  new ProfitDialog(context, R.style.CustomDialogStyle, R.layout.dialog_profit_layout,profit,listener);
                            // Window attributes are changed after show; the width becomes 70% of
                            // the display width, so 1080 pixels gives 756.
                            dialog.show();
                            Display display = dialog.getWindow().getWindowManager().getDefaultDisplay();
                            //获取对话框当前的参数值
                            WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
                            p.height =WindowManager.LayoutParams.WRAP_CONTENT;
                            p.width =(int)(display.getWidth() * 0.7);
                            dialog.getWindow().setAttributes(p);
                        }
                    });
                    holder.stateView.setTextColor(0xFFFFFFFF);
                    holder.stateView.setText("我要\n结款");
                    holder.stateView.setBackgroundResource(R.drawable.profit_state_no);
                    break;
                case 2://本月费用，次月结算
                    holder.stateView.setTextColor(0x8A000000);
                    holder.stateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    holder.stateView.setClickable(false);
                    holder.stateView.setText("本月费用\n次月结算");
                    holder.stateView.setBackgroundColor(Color.WHITE);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }
}
