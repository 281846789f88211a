/*
 * Walks an object's public fields by reflection and gives it its own deep copies of any
 * DeepCloneable values, leaving every other field untouched. A null field value fails the
 * instanceof test, so it is skipped.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.runtime.base.CloneUtil;
import com.belvovio.viewer.internal.visio.runtime.base.DeepCloneable;

import java.lang.reflect.Field;

class FieldDeepCloner {
    // replaces every public deep-cloneable field value with its deep copy
    public static void deepCloneFields(Object object)
            throws Exception {
        Object value;
        // getFields returns public fields only, including inherited ones; private and protected
        // fields are never copied.
        for (Field field : object.getClass().getFields()) {
            Object deepCopy = null;
            value = field.get(object);
            if (value instanceof DeepCloneable) {
                DeepCloneable deepCopyObj = CloneUtil.cast(value, DeepCloneable.class);
                deepCopy = deepCopyObj.deepClone();
            }
            // If deepClone returns null, the original value stays in the field rather than being
            // cleared.
            if (deepCopy != null)
                field.set(object, deepCopy);
        }
    }
}
