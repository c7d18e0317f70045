// Stand-in for the maker's utility library (com.fineboost.utils.MiscUtils): reflection helper.
package com.fineboost.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class MiscUtils {

    /**
     * The value of the static String field fieldName of class className, or null when the class or
     * field is absent or not a static String.
     */
    public static String getStringFieldValue(String className, String fieldName) {
        try {
            Class<?> clazz = Class.forName(className);
            Field field = clazz.getDeclaredField(fieldName);
            if (!Modifier.isStatic(field.getModifiers())) {
                return null;
            }
            field.setAccessible(true);
            Object value = field.get(null);
            return value instanceof String ? (String) value : null;
        } catch (Throwable e) {
            return null;
        }
    }
}
