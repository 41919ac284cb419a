package com.evrabex.ysy_android.lib.utils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class MapUtil {
    /**
     * 转换对象为Map(value不转换null)
     *
     * @param obj
     * @return
     */
    public static Map objectToMap(Object obj) {
        @SuppressWarnings("unused")
        Map<String, String> map = new HashMap<String, String>();
        return objectToMap(obj, false);
    }

    /**
     * 转换对象为Map
     *
     * @param obj
     * @param isNullConvert 是否保留值为null或空的字段
     * @return
     */
    public static Map objectToMap(Object obj, boolean isNullConvert) {
        if (obj == null) {
            return null;
        }
        Map result = new HashMap();
        try {
            Class<?> cls = obj.getClass();
            // Reads only fields declared on obj's own class, not inherited ones. Each value is
            // cast to String, so a non-String field throws, the catch ends the loop, and the
            // entries collected so far are returned.
            Field[] fields = cls.getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                if (isNullConvert) {
                    result.put(field.getName(), (String) field.get(obj));
                } else {
                    if (field.get(obj) == null || "".equals(field.get(obj).toString())) {
                    } else {
                        result.put(field.getName(), (String) field.get(obj));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
