/*
 * Binds each asset row in a list, putting the asset code, asset name, and the user's name and code
 * into four text views of the item layout given by the caller. Inflation and holder reuse are left
 * to BaseViewAdapter, which calls bindView for each item.
 */
package zalvofen.ycky.com.netcollection.adapter;

import android.content.Context;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.enity.AssetEntity;
import zalvofen.ycky.com.netcollection.myview.BaseViewAdapter;

/**
 * 资产列表的基础Adapter
 */
public class AssetAdapter extends BaseViewAdapter<AssetEntity> {

    /**
     * The caller picks the row layout, which must contain all four text ids set in bindView.
     */
    public AssetAdapter(Context context, int itemLayoutRes) {
        super(context, itemLayoutRes);
    }

    @Override
    public void bindView(ViewHolder holder, AssetEntity assetEntity) {
        holder.textView(R.id.txv_asset_num).setText(assetEntity.getAssetsCode());
        holder.textView(R.id.txv_asset_name).setText(assetEntity.getAssetsName());
        holder.textView(R.id.txv_asset_belong).setText(assetEntity.getUsePersonName());
        holder.textView(R.id.txv_asset_belong_num).setText(assetEntity.getUsePersonCode());
    }
}
