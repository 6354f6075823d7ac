/*
 * Serializable base for data classes that converts to and from JSON through RDBeanUtils maps.
 * toString returns that JSON text, and the static methods forward directly to the same utility.
 */
package org.garvario.rdp.core.base;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.garvario.rdp.core.utils.RDBeanUtils;

public abstract class RDBaseEntity implements Serializable{

    @Override
    public String toString() {
        return this.toJSONString();
    }

    public RDBaseEntity fromJSONString(String json) {
        Map<String, Object> map = RDBeanUtils.jsonToMap(json);
        // Builds the result from the runtime class, not from this instance, so the caller must use
        // the return value.
        return RDBeanUtils.mapToObject(map, this.getClass());
    }

    public String toJSONString() {
        HashMap<String, Object> map = RDBeanUtils.objectToMap(this.getClass(), this);

        // org.json.JSONObject wraps the field map and renders it as a JSON object string.
        JSONObject jsonObject = new JSONObject(map);
        return jsonObject.toString();
    }

    public static <T> T mapToObject(Map<String, Object> map,
                                    Class<T> clazz) {
        return RDBeanUtils.mapToObject(map, clazz);
    }

    public static HashMap<String, Object> objectToMap(Class clazz, Object obj) {
        return RDBeanUtils.objectToMap(clazz, obj);
    }

    public static <T> List<T> listMap2ListObject(List<Map> maps,
                                                 Class<T> clazz) {
        return RDBeanUtils.listMap2ListObject(maps, clazz);
    }
}
