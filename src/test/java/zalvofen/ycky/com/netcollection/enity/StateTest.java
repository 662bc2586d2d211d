/*
 * A single test writes through one DeliveryLabelState or DeliveryState and reads back through
 * newly built ones, so a value kept only in instance fields would fail; it extends AppTest for the
 * app environment.
 */
package zalvofen.ycky.com.netcollection.enity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import zalvofen.ycky.com.netcollection.AppTest;
import zalvofen.ycky.com.netcollection.enity.Delivery.DeliveryLabelState;
import zalvofen.ycky.com.netcollection.enity.Delivery.DeliveryState;

/** The delivery screens' saved states (exception remarks, labels) outlive the instance that wrote them. */
public class StateTest extends AppTest {

    /** Each put is committed, so a new instance reads it back; cleanException drops one bill only. */
    @Test
    public void statesKeepValuesForANewInstance() {
        new DeliveryLabelState().setLabels("易碎,加急");
        assertEquals("易碎,加急", new DeliveryLabelState().getLabels());

        DeliveryState delivery = new DeliveryState();
        delivery.putDeliveryException("A1", "拒收");
        delivery.putDeliveryException("A2", "改约");
        // cleanException runs on yet another instance, so the removal must reach the shared store
        // as well; A2 still reading "改约" shows that only the named bill is dropped.
        new DeliveryState().cleanException("A1");
        assertNull(new DeliveryState().getDeliveryException("A1"));
        assertEquals("改约", new DeliveryState().getDeliveryException("A2"));
    }
}
