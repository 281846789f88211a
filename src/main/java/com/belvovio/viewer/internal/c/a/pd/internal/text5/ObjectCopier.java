package com.belvovio.viewer.internal.c.a.pd.internal.text5;

import com.belvovio.viewer.internal.c.a.pd.internal.util.CloneableBase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class ObjectCopier {

    /**
     * Shallow copy: each field declared on from's own runtime class is assigned to to by
     * reference, while inherited fields are not copied. Any reflection failure is rethrown as a
     * RuntimeException.
     */
    public static <T extends CloneableBase<?>> T copyFields(T from, T to) {
        Field[] fields;
        try {
            fields = from.getClass().getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                field.set(to, field.get(from));
            }
        } catch (Exception e) {
            throw new RuntimeException("RObjectExtensions :" + e.getMessage());
        }
        return to;
    }

    /**
     * Builds a new instance of to's class, which needs a no-argument constructor. Primitives,
     * strings, Boolean, Character, enums and direct Number subclasses are shared, and other
     * non-null fields are copied recursively. A field that points at the object itself points at
     * the new copy. Null and final fields keep the new instance's defaults.
     */
    public static <T> T deepCopy(T to) {
        T from;
        Field[] fields;
        try {
            from = (T) to.getClass().newInstance();
            fields = to.getClass().getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                if (field.get(to) != null && !Modifier.isFinal(field.getModifiers())) {
                    if (field.getType().isPrimitive() || field.getType().equals(String.class)
                            || Number.class.equals(field.getType().getSuperclass())
                            || field.getType().equals(Boolean.class)
                            || field.getType().isEnum()
                            || field.getType().equals(Character.class)) {
                        field.set(from, field.get(to));
                    } else {
                        if (field.get(to) == to) {
                            field.set(from, from);
                        } else {
                            field.set(from, ObjectCopier.deepCopy(field.get(to)));
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new RuntimeException("RObjectExtensions :" + e.getMessage());
        }
        return from;
    }
}
