/*
 * Binds an asset row showing the asset's main code in the number slot together with the user's
 * name and code. The asset name view is never set here.
 */
package zalvofen.ycky.com.netcollection.adapter;

import android.content.Context;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.enity.AssetEntity;
import zalvofen.ycky.com.netcollection.myview.BaseViewAdapter;

/**
 * 用于显示资产列表中的主资产编码
 */
public class AssetMainCodeAdapter extends BaseViewAdapter<AssetEntity> {
    /**
     * The given layout must hold the three text ids used in bindView; any name view keeps what the
     * layout defines.
     */
    public AssetMainCodeAdapter(Context context, int itemRes) {
        super(context, itemRes);
    }

    @Override
    public void bindView(ViewHolder holder, AssetEntity item) {
        //主编码
        holder.textView(R.id.txv_asset_num).setText(item.getMainCode());
        //着落
        holder.textView(R.id.txv_asset_belong).setText(item.getUsePersonName());
        //使用人编码
        holder.textView(R.id.txv_asset_belong_num).setText(item.getUsePersonCode());
    }
}
