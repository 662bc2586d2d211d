/*
 * Presents one page of a product list: at most pageSize items starting at index page * pageSize.
 * Page-relative positions from the list view are shifted by that offset in getProduct, getItemId
 * and getView.
 */
package zalvofen.ycky.com.netcollection.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.enity.ProdctBean;

import java.util.List;

public class PagedProductAdapter extends BaseAdapter{
    private List<ProdctBean> products;
    private int page;
    private int pageSize;

    @Override
    public Object getItem(int position) {
        return getProduct(position);
    }

    private Context context;
    public PagedProductAdapter(Context context,List<ProdctBean> products, int page, int pageSize) {
        this.context = context;
        this.products = products;
        this.page = page;
        this.pageSize = pageSize;
    }

    @Override
    public int getCount() {
        // With 20 products and pageSize 8, pages 0 and 1 return 8 and page 2 returns 20 - 16 = 4.
        // page * pageSize must not exceed the list size, or the count goes negative.
        return products.size() > (page + 1) * pageSize ? pageSize : products.size() - page * pageSize;
    }

    public ProdctBean getProduct(int position) {
        return products.get(page * pageSize + position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are absolute list indexes: position 3 on page 2 with pageSize 8 gives 19.
        return page * pageSize + position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
       ItemHolder item=null;
        if(convertView==null){
            item = new ItemHolder();
            convertView = View.inflate(context, R.layout.item_view, null);
            item.nameView=(TextView)convertView.findViewById(R.id.item_name);
            item.imageView=(ImageView)convertView.findViewById(R.id.item_image);
            convertView.setTag(item);
        }else{
            item=(ItemHolder)convertView.getTag();
        }
        // From here the parameter holds the absolute index into products.
        position=position+page*pageSize;
        item.nameView.setText(""+products.get(position).getName());
        item.imageView.setImageResource(products.get(position).getUrl());
        return convertView;
    }
    static class ItemHolder{

        private  TextView nameView;
        private   ImageView imageView;
    }
}
