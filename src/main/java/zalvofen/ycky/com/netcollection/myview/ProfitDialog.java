/*
 * Displays one earnings record: a year-and-month label, the total amount, and a QR code built from
 * the record plus the stored agent code and the app code. The five-argument constructor stores the
 * layout, the record and the listener, and onCreate then sets the layout and fills the views from
 * them. The two shorter constructors set none of these. The delete button dismisses the dialog and
 * then calls the listener's onPayClick.
 */
package zalvofen.ycky.com.netcollection.myview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.adapter.ProfitAdapter;
import zalvofen.ycky.com.netcollection.bluetooth.BitmapEncoder;
import zalvofen.ycky.com.netcollection.enity.ProfitEntity;
import zalvofen.ycky.com.netcollection.util.ApiPaths;
import zalvofen.ycky.com.netcollection.util.PrefsStore;
import zalvofen.ycky.com.netcollection.util.StringCodec;

public class ProfitDialog extends Dialog {

    private TextView yearView;
    private TextView moneyView;
    private ImageView qrView;
    private ImageButton deleteButton;

    private int layoutId;
    private ProfitEntity profit;
    private ProfitAdapter.ProfitPayListener listener;


    public ProfitDialog(Context context) {
        super(context);
    }

    public ProfitDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public ProfitDialog(Context context, int themeRes, int layoutId, ProfitEntity profit, ProfitAdapter.ProfitPayListener listener) {
        super(context, themeRes);
        this.layoutId = layoutId;
        this.profit = profit;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        initViews();
    }

    private void initViews() {

        yearView = (TextView)findViewById(R.id.profit_year);
        moneyView = (TextView)findViewById(R.id.profit_money);
        qrView = (ImageView)findViewById(R.id.profit_code);
        deleteButton = (ImageButton)findViewById(R.id.ib_delete);

        // Expects the earnings date to begin with a four-digit year, a separator and a two-digit
        // month, as in yyyy-MM; a shorter string makes substring throw.
        String year = profit.getEarningsDate().substring(0, 4) + "年";
        String month = profit.getEarningsDate().substring(5, 7);
        char m = month.charAt(0);
        // Drops a leading zero from the month: "05" yields "5月", while "11" stays "11月".
        if ((m + "").equals("0")) {
            year = year + month.charAt(1) + "月";
        } else {
            year = year + month + "月";
        }
        yearView.setText(year);
        moneyView.setText("¥" + profit.getTotalCost());

        // Joins date, total cost, total count, agent code and app code with "/", passes the result
        // through StringCodec.encode, and renders it as a 400 by 400 bitmap. replace removes every
        // ".0" from the agent code, so "123.0" becomes "123".
        qrView.setImageBitmap(BitmapEncoder.encodeQrCode(
                StringCodec.encode(profit.getEarningsDate() + "/" + profit.getTotalCost() + "/" + profit.getTotalCount() + "/" +
                        PrefsStore.getAgentCode(getContext()).replace(".0", "") + "/" + ApiPaths.appCode)
                , 400, 400));

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog closes before onPayClick runs; listener must be non-null here.
                dismiss();

                listener.onPayClick();
            }
        });
    }
}
