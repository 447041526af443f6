/*
 * Writes a value into a named field of an object, final fields included, by getting the field's
 * memory offset from sun.misc.Unsafe and storing the value there directly. The Unsafe instance is
 * fetched by reflection once, when the class loads. The field lookup walks up the superclass
 * chain, and the store uses the put method that matches the field's declared primitive type.
 */
package com.DravoDor.zylob.util;

import java.lang.reflect.Field;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import sun.misc.Unsafe;

public class UnsafeHelper {

    private static final Logger LOGGER = LogManager.getLogger();
    private static final Unsafe UNSAFE = getUnsafe();

    /**
     * Reads the private static theUnsafe field; on any failure it logs and returns null, after
     * which modifyFinalField does nothing.
     */
    private static Unsafe getUnsafe() {
        try {
            Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            return (Unsafe) theUnsafe.get(null);
        } catch (Exception e) {
            LOGGER.error("Could not get Unsafe instance", e);
            return null;
        }
    }

    /**
     * For a primitive field, newValue must be the matching boxed type, for example an Integer for
     * an int; any other value throws inside the try, the catch discards the error, and the field
     * is left unchanged.
     */
    public static <T> void modifyFinalField(T obj, String fieldName, Object newValue) {
        if (obj == null || fieldName == null || UNSAFE == null) {
            return;
        }

        try {
            Field field = getDeclaredFieldRecursive(obj.getClass(), fieldName);

            if (field == null) {
                LOGGER.error("Field not found: {}", fieldName);
                return;
            }

            // 使用 UNSAFE 而非 setAccessible(true)
            long offset = UNSAFE.objectFieldOffset(field);
            Class<?> fieldType = field.getType();

            // 使用 putObject 系列，它能越过 final 限制
            if (fieldType == int.class) {
                UNSAFE.putInt(obj, offset, (Integer) newValue);
            } else if (fieldType == long.class) {
                UNSAFE.putLong(obj, offset, (Long) newValue);
            } else if (fieldType == float.class) {
                UNSAFE.putFloat(obj, offset, (Float) newValue);
            } else if (fieldType == double.class) {
                UNSAFE.putDouble(obj, offset, (Double) newValue);
            } else if (fieldType == boolean.class) {
                UNSAFE.putBoolean(obj, offset, (Boolean) newValue);
            } else if (fieldType == char.class) {
                UNSAFE.putChar(obj, offset, (Character) newValue);
            } else if (fieldType == short.class) {
                UNSAFE.putShort(obj, offset, (Short) newValue);
            } else if (fieldType == byte.class) {
                UNSAFE.putByte(obj, offset, (Byte) newValue);
            } else {
                UNSAFE.putObject(obj, offset, newValue);
            }

        } catch (Exception e) {

        }
    }

    /**
     * Returns the first field with this name, searching from clazz up through its superclasses, so
     * a subclass field hides a parent field of the same name; returns null if none matches.
     */
    private static Field getDeclaredFieldRecursive(Class<?> clazz, String fieldName) {
        while (clazz != null) {
            try {
                return clazz.getDeclaredField(fieldName);
            } catch (NoSuchFieldException e) {
                clazz = clazz.getSuperclass();
            }
        }
        return null;
    }
}
