package org.garvario.rdp.core.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Converts between entities and maps field by field; the map keys are the field names exactly.
 */
public class RDBeanUtils {

    public static Map<String, Object> jsonToMap(String json) {
        return JSON.parseObject(json);
    }

    /**
     * Keys missing from the map leave the field at its default. Each value is converted to the
     * field's type, so a number fills a String field and a string of digits an int field.
     */
    public static <T> T mapToObject(Map<String, Object> map, Class<T> clazz) {
        if (map == null) {
            return null;
        }
        try {
            T obj = clazz.newInstance();
            for (Field field : fields(clazz)) {
                Object value = map.get(field.getName());
                if (value != null) {
                    field.set(obj, TypeUtils.cast(value, field.getGenericType(), ParserConfig.getGlobalInstance()));
                }
            }
            return obj;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static HashMap<String, Object> objectToMap(Class clazz, Object obj) {
        HashMap<String, Object> map = new HashMap<>();
        try {
            for (Field field : fields(clazz)) {
                map.put(field.getName(), field.get(obj));
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return map;
    }

    public static <T> List<T> listMap2ListObject(List<Map> maps, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        for (Map map : maps) {
            list.add(mapToObject((Map<String, Object>) map, clazz));
        }
        return list;
    }

    /**
     * Instance fields of the class and its superclasses; static and synthetic fields are left out.
     */
    private static List<Field> fields(Class clazz) {
        List<Field> list = new ArrayList<>();
        for (Class c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    list.add(field);
                }
            }
        }
        return list;
    }
}
