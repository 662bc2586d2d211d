/*
 * Saves and restores ProdctBean lists as JSON strings, one entry per int id, in the state that its
 * base class opens under the name menu_order_list.
 */
package zalvofen.ycky.com.netcollection.enity;

import zalvofen.ycky.com.netcollection.enity.Delivery.DeliveryBaseRouteState;

import com.google.gson.reflect.TypeToken;
import com.vallelia.util.JsonSerializer;

import java.util.List;

public class MenuListState extends DeliveryBaseRouteState {

    public MenuListState() {
        super("menu_order_list");
    }


    public void setListMenu(int id, List<ProdctBean> item) {
        // The key is the prefix plus the id, so id 7 writes routeaddressEntity_7, and getMenuList
        // must be given the same number to read it back.
        putString("routeaddressEntity_"+id, JsonSerializer.getInstance().toJson(item)).commit();
    }

    public List<ProdctBean> getMenuList(int code) {

        String string =  getString("routeaddressEntity_"+code, null);
        if (string !=null) {
            List<ProdctBean> arrayList= JsonSerializer.getInstance().fromJson(string, new TypeToken<List<ProdctBean>>(){}.getType());

            return arrayList;
        }
        return null;
    }

}
