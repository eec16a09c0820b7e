/*
 * Feeds hand-written JSON envelopes through JsonUtil into the entity classes and checks the fields
 * the pages read. Each envelope holds code, message and data. The list and detail entities share
 * one set of common fields, spliced into each element. The second test also writes a list mixing
 * two element types to an object stream, because such lists are put into intents as Serializable.
 */
package com.qualatec.feiqubuke.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qualatec.library.base.TestApplication;
import com.qualatec.library.http.JsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 按服务器约定的形状（shared/gaps/server-api.md）解析成页面读取的实体
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class EntityParseTest {

    /**
     * Fields with no surrounding braces, so each test wraps them in an object and appends its
     * type's own fields after a comma; praiseNum 3, commentNum 2, praised true and an empty pic9
     * are shared by all.
     */
    private static final String ITEM = "\"sysId\":\"d1\",\"userId\":\"u1\",\"username\":\"张三\",\"imageId\":\"img\","
            + "\"gender\":\"2\",\"createDate\":\"2016-01-02\",\"createTime\":\"10:20:30\",\"content\":\"去看海\","
            + "\"location\":\"未知位置\",\"praiseNum\":3,\"commentNum\":2,\"praised\":true,\"pic1\":\"p1\",\"pic9\":\"\"";

    @Test
    public void listsParseIntoTheirElementTypes() {
        // data is an array here, so getData() is a list and its one element is read at index 0.
        DreamListEntity dreams = JsonUtil.parseObjectAll("{\"code\":\"200\",\"message\":\"ok\",\"data\":[{" + ITEM
                + ",\"startDate\":\"2016-02-01\",\"destAddress\":\"三亚\",\"targetCoinCount\":100}]}", DreamListEntity.class);
        assertEquals("200", dreams.getCode());
        DreamListEntity.DataEntity dream = dreams.getData().get(0);
        assertEquals("d1", dream.getSysId());
        assertEquals("张三", dream.getUsername());
        // The JSON boolean true is read back through getPraised.
        assertTrue(dream.getPraised());
        assertEquals(3, dream.getPraiseNum());
        assertEquals(2, dream.getCommentNum());
        assertEquals(100, dream.getTargetCoinCount());
        assertEquals("三亚", dream.getDestAddress());
        assertEquals("p1", dream.getPic1());

        TravelListEntity trips = JsonUtil.parseObject("{\"code\":\"200\",\"message\":\"ok\",\"data\":[{" + ITEM
                + ",\"startAddress\":\"北京\",\"destAddress\":\"拉萨\",\"startDate\":\"2016-03-01\",\"endDate\":\"2016-03-09\"}]}",
                TravelListEntity.class);
        TravelListEntity.DataEntity trip = trips.getData().get(0);
        assertEquals("北京", trip.getStartAddress());
        assertEquals("2016-03-09", trip.getEndDate());
        assertTrue(trip.getPraised());

        SofaListEntity sofas = JsonUtil.parseObjectAll("{\"code\":\"200\",\"message\":\"ok\",\"data\":[{" + ITEM
                + ",\"city\":\"大理\",\"price\":88.5}]}", SofaListEntity.class);
        // The int cast drops the fraction, so the parsed 88.5 compares as 88.
        assertEquals(88, (int) sofas.getData().get(0).getPrice());
        assertEquals("大理", sofas.getData().get(0).getCity());

        FollowDynamicEntity dynamics = JsonUtil.parseObject("{\"code\":\"200\",\"message\":\"ok\",\"data\":[{" + ITEM
                + ",\"dynamicId\":\"d1\",\"dynamicType\":\"2\",\"userImage\":\"ui\",\"publishDateTime\":\"1小时前\"}]}",
                FollowDynamicEntity.class);
        // This entity exposes praised through isPraised rather than getPraised.
        assertTrue(dynamics.getData().get(0).isPraised());
        assertEquals("2", dynamics.getData().get(0).getDynamicType());

        // The coin history has none of the shared fields, only its trade fields.
        DreamCoin coins = JsonUtil.parseObject("{\"code\":\"200\",\"message\":\"ok\",\"data\":[{\"historyType\":\"1\","
                + "\"tradeType\":\"2\",\"tradeNum\":15,\"balance\":115,\"createDate\":\"2016-01-02\",\"createTime\":\"10:20:30\"}]}",
                DreamCoin.class);
        assertEquals(15, coins.getData().get(0).getTradeNum());
        assertEquals(115, coins.getData().get(0).getBalance());
    }

    @Test
    public void detailsParseAndSupportListsTravelInIntents() throws Exception {
        // data is a single object here, not an array.
        SofaContent sofa = JsonUtil.parseObject("{\"code\":\"200\",\"message\":\"ok\",\"data\":{" + ITEM
                + ",\"city\":\"大理\",\"addr\":\"古城\",\"demand\":\"安静\",\"price\":120,\"lat\":\"25.6\",\"lng\":\"100.2\"}}",
                SofaContent.class);
        SofaContent.DataEntity data = sofa.getData();
        assertEquals("古城", data.getAddr());
        assertEquals(120, (int) data.getPrice());
        // The latitude stays a string in the entity and is parsed to a double for the comparison,
        // with a tolerance of 1e-9.
        assertEquals(25.6, Double.parseDouble(data.getLat()), 1e-9);
        assertTrue(data.getPraised());

        TravelContentEntity trip = JsonUtil.parseObject("{\"code\":\"200\",\"message\":\"ok\",\"data\":{" + ITEM
                + ",\"startAddress\":\"北京\",\"destAddress\":\"拉萨\"}}", TravelContentEntity.class);
        assertEquals("拉萨", trip.getData().getDestAddress());

        // The envelope is parsed with SofaEntity and read through the ImageEntity type; only
        // data.sysId is checked.
        ImageEntity image = JsonUtil.parseObject("{\"code\":\"200\",\"message\":\"ok\",\"data\":{\"sysId\":\"pic7\"}}",
                SofaEntity.class);
        assertEquals("pic7", image.getData().getSysId());

        DreamCoinSupportEntity support = JsonUtil.parseObject("{\"code\":\"200\",\"message\":\"ok\",\"data\":[{\"userId\":\"u2\","
                + "\"username\":\"李四\",\"imageId\":\"\",\"extContent\":\"10\",\"extComment\":\"加油\"}]}",
                DreamCoinSupportEntity.class);
        assertEquals("加油", support.getData().get(0).getExtComment());
        assertFalse(support.getData().isEmpty());
        // 列表经 putSerializable 传给点赞详情页，元素必须可序列化
        List<Object> travelling = new ArrayList<Object>(support.getData());
        travelling.add(data);
        // writeObject throws if any element is not serializable, which fails the test; the bytes
        // themselves are thrown away.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(travelling);
    }
}
