/*
 * Saves one route address entity as JSON under a fixed key in the shared delivery route directory,
 * and reads it back.
 */
package zalvofen.ycky.com.netcollection.enity.Delivery;

import com.vallelia.util.JsonSerializer;

public class DeliveryDestinationState extends DeliveryBaseRouteState{
    public DeliveryDestinationState() {
        super("delivery_destination");

    }

    public void setDeliveryRouteAddressEntity(DeliverySettingRouteAddressEntity deliverySettingRouteAddressEntity){
        putAsJson("routeaddressEntity", deliverySettingRouteAddressEntity);
    }

    public DeliverySettingRouteAddressEntity getDeliveryRouteAddressEntity() {
        String json = getString("routeaddressEntity", null);
        // Returns null when nothing was stored; otherwise the JSON written by the setter is parsed
        // back into the entity.
        return json != null ? JsonSerializer.getInstance().fromJson(json, DeliverySettingRouteAddressEntity.class) : null;
    }


}
