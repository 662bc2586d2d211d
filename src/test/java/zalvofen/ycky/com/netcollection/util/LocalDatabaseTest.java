/*
 * Round-trips data through PersonDao and CodeDatabase under Robolectric. Each test clears the
 * store first, writes, closes the helper, then opens a new one, so the reads come from what was
 * stored rather than from the open instance. PersonDao holds site code/name pairs; CodeDatabase
 * holds plain order numbers.
 */
package zalvofen.ycky.com.netcollection.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import zalvofen.ycky.com.netcollection.enity.Message;

@RunWith(RobolectricTestRunner.class)
public class LocalDatabaseTest {

    /**
     * YDAddressActivity stores sites as new Message(siteCode, siteNameShort) and, after queryAll,
     * sends name as DestinationName and code as DestinationCode: the round trip must give
     * name = siteNameShort and code = siteCode (the two swaps cancel).
     */
    @Test
    public void personDaoRoundTripGivesSiteNameAndCodeAsTheAddressScreenReadsThem() {
        Context context = RuntimeEnvironment.getApplication();
        PersonDao dao = new PersonDao(context);
        // Cleared up front so that the size and order checks see only the two rows written by this
        // test.
        dao.deleteAll();
        dao.insertAll(Arrays.asList(new Message("021001", "上海浦东"), new Message("010002", "北京朝阳")));
        dao.close();

        PersonDao reopened = new PersonDao(context);
        List<Message> sites = reopened.queryAll();
        assertEquals(2, sites.size());
        // Index 0 is the first row inserted, so the test also expects queryAll to return rows in
        // insertion order.
        assertEquals("上海浦东", sites.get(0).name);
        assertEquals("021001", sites.get(0).code);

        reopened.deleteAll();
        assertTrue(reopened.queryAll().isEmpty());
        reopened.close();
    }

    /** YdFragment keeps tapped order numbers: insertCode then getAllCodes in order; clearCodes empties. */
    @Test
    public void codeDatabaseKeepsInsertedOrderNumbers() {
        Context context = RuntimeEnvironment.getApplication();
        CodeDatabase db = new CodeDatabase(context);
        db.clearCodes();
        for (String no : new String[] {"YD1001", "YD1002"}) {
            // Only code is set; the expected list shows that getAllCodes returns just the code of
            // each stored Message, in insertion order.
            Message msg = new Message();
            msg.code = no;
            db.insertCode(msg);
        }
        db.close();

        CodeDatabase reopened = new CodeDatabase(context);
        assertEquals(Arrays.asList("YD1001", "YD1002"), reopened.getAllCodes());
        reopened.clearCodes();
        assertTrue(reopened.getAllCodes().isEmpty());
        reopened.close();
    }
}
