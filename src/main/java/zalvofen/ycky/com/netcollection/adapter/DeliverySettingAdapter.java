/*
 * Lists destination addresses with a radio mark on the default, plus select, delete and edit
 * actions. The first default address bound is recorded in defaultEntity and reported once to the
 * hosting DeliverySettingActivity through saveDestination, guarded by defaultApplied. Taps move or
 * toggle the default flag on the entities, redraw the rows and report action code 1. A confirmed
 * delete removes the entity from the adapter data and reports code 2. Every callback to the
 * activity fires only when the context is that activity.
 */
package zalvofen.ycky.com.netcollection.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.act.DeliverySettingActivity;
import zalvofen.ycky.com.netcollection.enity.Delivery.DeliverySettingRouteAddressEntity;
import zalvofen.ycky.com.netcollection.myview.BaseViewAdapter;
import zalvofen.ycky.com.netcollection.myview.MessageDialog;

/**
 * 目的地
 */
public class DeliverySettingAdapter extends BaseViewAdapter<DeliverySettingRouteAddressEntity> {
    /**
     * Stored by setKeyword; no binding here reads it.
     */
    private String keyword;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Latch for the first default seen while binding: once true, later binds neither replace
     * defaultEntity nor call saveDestination again, and nothing here resets it.
     */
    boolean defaultApplied;
    /**
     * Entity that currently carries the default flag as far as this adapter knows; taps use it to
     * clear the previous default.
     */
    private DeliverySettingRouteAddressEntity defaultEntity;

    public DeliverySettingAdapter(Context context) {
        super(context, R.layout.activity_delivery_destination_setting_item);
    }

    @Override
    public void bindView(ViewHolder holder, final DeliverySettingRouteAddressEntity address) {
        // Province and city are split by a space, area and detail are appended directly, and the
        // label follows a tab in parentheses, e.g. "P C" + area + detail + "\t(label)".
        holder.textView(R.id.txv_address).setText(address.getProvince() + " " + address.getCity() + address.getArea() + address.getDetailAddress() + "\t" + "(" + address.getLabelName() + ")");
        ImageView img = holder.imageView(R.id.img_check);
        // Only the value 1 marks the default; any other value draws the unchecked radio.
        if (address.getIsdefault() == 1) {
            img.setImageResource(R.drawable.radio_select);
            if (!defaultApplied) {
                defaultEntity = address;
                defaultApplied = true;
                if (context instanceof DeliverySettingActivity) {
                    ((DeliverySettingActivity) context).saveDestination(address);
                }
            }
        } else {
            img.setImageResource(R.drawable.radio_normal);
        }
        holder.findView(R.id.layout_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (defaultEntity != null) {//全局缓存
                    // Addresses are compared by terminal address id, so a different object with
                    // the same id counts as the same address.
                    boolean addressExchanged = !defaultEntity.getTerminalAddressId().equals(address.getTerminalAddressId());
                    // Tapping another address moves the flag: the old default is cleared, the
                    // tapped address is set and becomes the tracked default.
                    if (addressExchanged) {
                        defaultEntity.setIsdefault(0);
                        address.setIsdefault(1);
                        defaultEntity = address;
                    } else {
                        // Tapping the tracked default toggles its flag, so a second tap unchecks
                        // it while defaultEntity still points at it.
                        defaultEntity.setIsdefault(defaultEntity.getIsdefault() == 0 ? 1 : 0);
                    }
                } else {
                    // With no tracked default, the tap toggles this address and it becomes the
                    // tracked one.
                    address.setIsdefault(address.getIsdefault() == 0 ? 1 : 0);
                    defaultEntity = address;
                }
                // Redraws rows so the radio images match the new flags; if a default was bound
                // earlier the latch is already set, so saveDestination does not fire again.
                refresh();
                if (context instanceof DeliverySettingActivity) {
                    ((DeliverySettingActivity) context).onActionSelected(address, 1);
                }
            }
        });
        holder.imageView(R.id.img_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteDialog(address);
            }
        });
        holder.imageView(R.id.img_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context instanceof DeliverySettingActivity) {
                    ((DeliverySettingActivity) context).openEditor(address);
                }
            }
        });
    }

    private void showDeleteDialog(final DeliverySettingRouteAddressEntity address) {
        new MessageDialog(context).build().setTitle("删除").setMessage("您确定需要删除该地址?").
                setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removes by equals from the adapter's data list, then redraws before the
                        // activity is told.
                        getData().remove(address);
                        refresh();
                        if (context instanceof DeliverySettingActivity) {
                            ((DeliverySettingActivity) context).onActionSelected(address, 2);
                        }
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        }).show();
    }
}
