/*
 * Binds each waybill row of a delivery route to a list item with two outlined action buttons, sign
 * and exception. Tapping sign opens a two-choice dialog. Both of its buttons record the row in
 * selectedItem and start NormalSignActivity with request code 1001, and they differ only in the
 * "id" extra. Tapping exception asks for confirmation, then drops the row from this adapter's list
 * and passes it to the hosting DeliveryDetailActivity through addRoute, followed by refreshTitle.
 * The sign path casts the context without a check, so it must be a DeliveryDetailActivity.
 */
package zalvofen.ycky.com.netcollection.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.act.DeliveryDetailActivity;
import zalvofen.ycky.com.netcollection.act.NormalSignActivity;
import zalvofen.ycky.com.netcollection.enity.Delivery.DeliveryGson.DispatchModelsBean.DispatchClusterPointModelBean.DispatchRouteModelListBean;
import zalvofen.ycky.com.netcollection.enity.Delivery.DeliveryState;
import zalvofen.ycky.com.netcollection.myview.BaseViewAdapter;
import zalvofen.ycky.com.netcollection.myview.MessageDialog;

public class DeliveryDetailAdapter extends BaseViewAdapter<DispatchRouteModelListBean>{

    /**
     * Row of the last sign choice. It stays null until a sign button is tapped, and each later tap
     * overwrites it.
     */
    private DispatchRouteModelListBean selectedItem;
    private int signColor;
    private int exceptionColor;
    private DeliveryState deliveryState;

    public DeliveryDetailAdapter(Context context) {
        super(context, R.layout.activity_delivery_detail_list_item);
        // Colors are resolved once here rather than per row, since every row uses the same green
        // for sign and the same orange for exception.
        signColor = context.getResources().getColor(R.color.calendar_color_green);
        exceptionColor = context.getResources().getColor(R.color.calendar_color_orange);
        deliveryState = new DeliveryState();
    }

    public DispatchRouteModelListBean getSelectedItem() {
        return selectedItem;
    }

    @Override
    public void bindView(ViewHolder holder, final DispatchRouteModelListBean bean) {
        holder.textView(R.id.txv_ddevilery_bill_code).setText("运单号:" + bean.getBillCode());
        ((GradientDrawable) holder.textView(R.id.txv_sign).getBackground()).setStroke(1, signColor);
        holder.textView(R.id.txv_sign).setTextColor(signColor);
        ((GradientDrawable)holder.textView(R.id.txv_exception).getBackground()).setStroke(1, exceptionColor);
        holder.textView(R.id.txv_exception).setTextColor(exceptionColor);

        // Listeners are reattached on every bind so that a recycled view does not keep a listener
        // that captured a previous row's bean.
        holder.findView(R.id.txv_sign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSignDialog(bean);
            }
        });
        holder.findView(R.id.txv_exception).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExceptionDialog(bean);
            }
        });
    }

    private void showSignDialog(final DispatchRouteModelListBean bean){
        MessageDialog mSignDialog = new MessageDialog(context).build();
        mSignDialog.setTitle("选择签收类型")
                .setPositiveButton("正常签收", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Set before launching so that getSelectedItem names the bill that this
                        // sign flow, under request 1001, was started for.
                        selectedItem = bean;
                        Intent intent = new Intent(context, NormalSignActivity.class)
                                .putExtra("Code", bean.getBillCode()).putExtra("id", "3");
                        ((DeliveryDetailActivity) context).startActivityForResult(intent, 1001);
                    }
                }).setNegativeButton("异常签收", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedItem = bean;
                // This branch matches the one above: same screen, same request code. Only the id
                // extra, 4 here versus 3 above, tells the two flows apart.
                Intent intent = new Intent(context, NormalSignActivity.class)
                        .putExtra("Code", bean.getBillCode())
                        .putExtra("id", "4");
                ((DeliveryDetailActivity) context).startActivityForResult(intent, 1001);
            }
        }).setCancelable(true).show();
    }

    private void showExceptionDialog(final DispatchRouteModelListBean bean){
        MessageDialog mSignDialog = new MessageDialog(context).build();
        mSignDialog.setTitle("异常订单").setMessage("确定要将此订单设置为异常订单吗?")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The adapter's backing list is changed before refresh() redraws, so the
                        // row disappears at once. The same bean is then handed to the activity.
                        getItems().remove(bean);
                        refresh();

                        // Guarded with instanceof, unlike the sign dialog, so any other host
                        // context just skips the route and title update.
                        if (context instanceof DeliveryDetailActivity){
                            ((DeliveryDetailActivity)context).addRoute(bean);
                            ((DeliveryDetailActivity)context).refreshTitle();
                        }
                    }
                }).setNegativeButton("取消", new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        // Cancel leaves the list and the activity untouched.
                        return;
                    }
                }).show();
    }
}
