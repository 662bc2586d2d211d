package zalvofen.ycky.com.netcollection.enity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import zalvofen.ycky.com.netcollection.AppTest;
import zalvofen.ycky.com.netcollection.base.SharedPrefs;
import zalvofen.ycky.com.netcollection.base.application;
import zalvofen.ycky.com.netcollection.enity.Delivery.DeliveryBaseRouteState;
import zalvofen.ycky.com.netcollection.enity.Delivery.DeliveryLabelState;
import zalvofen.ycky.com.netcollection.enity.Delivery.DeliveryState;

public class StateTest extends AppTest {

    /** Each put is committed, so a new instance reads it back; cleanException drops one bill only. */
    @Test
    public void statesKeepValuesForANewInstance() {
        new DeliveryLabelState().setLabels("易碎,加急");
        assertEquals("易碎,加急", new DeliveryLabelState().getLabels());

        DeliveryState delivery = new DeliveryState();
        delivery.putDeliveryException("A1", "拒收");
        delivery.putDeliveryException("A2", "地址错误");
        delivery.putDeliveryException("A2", "改约");
        assertEquals("拒收", new DeliveryState().getDeliveryException("A1"));
        assertEquals("改约", new DeliveryState().getDeliveryException("A2"));
        new DeliveryState().cleanException("A1");
        assertNull(new DeliveryState().getDeliveryException("A1"));
        assertEquals("改约", new DeliveryState().getDeliveryException("A2"));

        new MenuListState().clear();
        new MenuListState().setListMenu(3, Arrays.asList(new ProdctBean("揽件", 11), new ProdctBean("派件", 22)));
        List<ProdctBean> menu = new MenuListState().getMenuList(3);
        assertEquals(2, menu.size());
        assertEquals("揽件", menu.get(0).getName());
        assertEquals(11, menu.get(0).getUrl());
        assertEquals("派件", menu.get(1).getName());
        assertEquals(22, menu.get(1).getUrl());
        assertNull(new MenuListState().getMenuList(4));
    }

    /** Clearing the route directory empties MenuListState only; an empty directory name is refused. */
    @Test
    public void cleanVisitTempSavedDataClearsOnlyTheRouteDirectory() {
        new MenuListState().setListMenu(1, Arrays.asList(new ProdctBean("签收", 5)));
        new DeliveryLabelState().setLabels("标签");
        new DeliveryState().putDeliveryException("B7", "破损");

        DeliveryBaseRouteState.cleanVisitTempSavedData();

        assertNull(new MenuListState().getMenuList(1));
        assertEquals("标签", new DeliveryLabelState().getLabels());
        assertEquals("破损", new DeliveryState().getDeliveryException("B7"));

        for (String dir : new String[] {"", null}) {
            try {
                SharedPrefs.clearStateDir(application.getInstance(), dir);
                fail("clearStateDir accepted <" + dir + ">");
            } catch (RuntimeException expected) {
            }
        }
        assertEquals("标签", new DeliveryLabelState().getLabels());
    }
}
