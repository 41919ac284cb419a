package com.evrabex.ysy_android.lib.utils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class MapUtil {
    /**
     * 转换对象为Map(value不转换null)
     *
     * @param obj
     * @return
     */
    public static Map objectToMap(Object obj) {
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
            // put as its toString(), null staying null.
            Field[] fields = cls.getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                if (isNullConvert) {
                    result.put(field.getName(), Objects.toString(field.get(obj), null));
                } else {
                    if (field.get(obj) == null || "".equals(field.get(obj).toString())) {
                    } else {
                        result.put(field.getName(), Objects.toString(field.get(obj), null));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
