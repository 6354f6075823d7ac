/*
 * Tests RDBaseEntity's conversions on the sample bean Car: a map into a bean by field name with
 * type coercion, a bean into a map, a JSON string round trip, and a list of maps into a list of
 * beans. Keys with no matching field are ignored, and fields with no key keep their Java defaults.
 */
package org.garvario.rdp.core.base;

import com.alibaba.fastjson.JSON;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.garvario.rdp.RDTestSupport;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Bean and JSON conversion through RDBaseEntity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RDTestSupport.App.class)
public class RDBaseEntityTest {

    public static class Car extends RDBaseEntity {
        /**
         * Static field that objectToMap is expected to leave out.
         */
        private static final long serialVersionUID = 1L;
        String vbillNO;
        int count;
        boolean showRepair;
        Map<String, Object> repairConf;
    }

    @Test
    public void mapToObjectConvertsEachFieldByName() {
        // The "other" key has no field in Car and is ignored; the number 20190301 meets a String
        // field.
        Map<String, Object> map = JSON.parseObject(
                "{\"vbillNO\":20190301,\"count\":3,\"showRepair\":true,\"repairConf\":{\"showRepairPrice\":true},\"other\":1}");
        Car car = RDBaseEntity.mapToObject(map, Car.class);
        assertEquals("20190301", car.vbillNO); // a number arriving for a String field
        assertEquals(3, car.count);
        assertTrue(car.showRepair);
        assertEquals(true, car.repairConf.get("showRepairPrice"));

        // The string "7" is coerced into the int field; the missing keys leave null and false.
        Car missing = RDBaseEntity.mapToObject(JSON.parseObject("{\"count\":\"7\"}"), Car.class);
        assertNull(missing.vbillNO);
        assertEquals(7, missing.count);
        assertFalse(missing.showRepair);
    }

    @Test
    public void jsonRoundTripAndListConversion() {
        Car car = new Car();
        car.vbillNO = "A1";
        car.count = 2;
        car.showRepair = true;
        car.repairConf = new HashMap<>();
        car.repairConf.put("showRepairPrice", false);

        HashMap<String, Object> map = RDBaseEntity.objectToMap(Car.class, car);
        assertEquals("A1", map.get("vbillNO"));
        // The int field comes out boxed as Integer 2.
        assertEquals(2, map.get("count"));
        assertFalse(map.containsKey("serialVersionUID"));

        String json = car.toJSONString();
        // toString gives the same text as toJSONString.
        assertEquals(json, car.toString());
        // fromJSONString fills the instance it is called on and returns it, hence the cast back to
        // Car.
        Car back = (Car) new Car().fromJSONString(json);
        assertEquals("A1", back.vbillNO);
        assertEquals(2, back.count);
        assertTrue(back.showRepair);
        assertEquals(false, back.repairConf.get("showRepairPrice"));

        List<Map> maps = Arrays.<Map>asList(JSON.parseObject("{\"count\":1}"), JSON.parseObject("{\"count\":2}"));
        // Maps are converted in list order, so the second Car carries count 2.
        List<Car> cars = RDBaseEntity.listMap2ListObject(maps, Car.class);
        assertEquals(2, cars.size());
        assertEquals(2, cars.get(1).count);
    }
}
