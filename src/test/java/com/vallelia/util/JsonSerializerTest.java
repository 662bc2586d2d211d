package com.vallelia.util;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.vallelia.IdoHttpUtil.HttpBaseData2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import zalvofen.ycky.com.netcollection.enity.ProdctBean;
import zalvofen.ycky.com.netcollection.enity.UDOrderEntity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class JsonSerializerTest {

    private final JsonSerializer json = JsonSerializer.getInstance();

    @Test
    public void fromJsonReadsTypedListAsMenuListStateStoresIt() {
        List<ProdctBean> list = json.fromJson("[{\"name\":\"揽件\",\"url\":7},{\"name\":\"派件\",\"url\":9}]",
                new TypeToken<List<ProdctBean>>() {}.getType());
        assertEquals(2, list.size());
        assertEquals("揽件", list.get(0).getName());
        assertEquals(7, list.get(0).getUrl());
        assertEquals("派件", list.get(1).getName());
        assertEquals(9, list.get(1).getUrl());
    }

    @Test
    public void toMapAndGetValueGiveValuesAsText() {
        Map<String, Object> map = json.toMap(new ProdctBean("揽件", 7));
        assertEquals(2, map.size());
        assertEquals("揽件", map.get("name"));
        assertEquals("7", map.get("url"));

        String login = "{\"agentid\":12,\"agentname\":\"网点\",\"pic\":{\"a\":1}}";
        assertEquals("12", json.getValue(login, "agentid"));
        assertEquals("网点", json.getValue(login, "agentname"));
        assertEquals("{\"a\":1}", json.getValue(login, "pic"));
        assertNull(json.getValue(login, "boss"));
    }

    @Test
    public void replyWithArrayInfoParsesAndCodePrefixesDecideBranches() {
        HttpBaseData2 reply = json.fromJson(
                "{\"resultCode\":\"S0000\",\"reason\":\"成功\",\"resultInfo\":[{\"assetCode\":\"A1\"},{\"assetCode\":\"A2\"}]}",
                HttpBaseData2.class);
        assertEquals("S0000", reply.getResultCode());
        assertEquals("成功", reply.getReason());
        assertEquals(2, reply.getResultInfo().size());
        assertEquals("A2", reply.getResultInfo().get(1).getAsJsonObject().get("assetCode").getAsString());

        assertTrue(HttpBaseData2.isSuccess("S0000"));
        assertFalse(HttpBaseData2.isSuccess("E0001"));
        assertFalse(HttpBaseData2.isSuccess(null));
        assertTrue(HttpBaseData2.isStartL("L0001"));
        assertFalse(HttpBaseData2.isStartL("S0000"));
        assertFalse(HttpBaseData2.isStartL(null));
        assertTrue(HttpBaseData2.isStartT("T0001"));
        assertFalse(HttpBaseData2.isStartT("L0001"));
        assertFalse(HttpBaseData2.isStartT(null));
    }

    @Test
    public void databaseHelperToleratesAClassNeverStored() {
        Context context = RuntimeEnvironment.getApplication();
        List<UDOrderEntity> cached = DatabaseHelper.findAll(context, UDOrderEntity.class);
        assertNotNull(cached);
        assertTrue(cached.isEmpty());
        DatabaseHelper.deleteByWhere(context, UDOrderEntity.class, "orderNumber='O''Neil'");
    }
}
