/*
 * Maps each Class to one IFormatType, built on first request as a ConditionalOperand over that
 * class and reused afterwards from a static map. forClass is synchronized, and tryGet and put are
 * only called from inside it. A null class raises ArgumentNullException2.
 */
package com.belvovio.viewer.internal.ported.runtime.compat.platform.framework.system.reflection;

import com.belvovio.viewer.internal.ported.runtime.compat.platform.framework.helpers.Ref;
import com.belvovio.viewer.internal.conversion.values.types.core.model.ArgumentNullException2;
import com.belvovio.viewer.internal.conversion.values.types.core.model.IFormatType;

import java.util.LinkedHashMap;

public final class BaseRecord {

    /**
     * Entries are never removed, so the map gains one entry per distinct class passed to forClass.
     */
    private static final LinkedHashMap<Class, IFormatType> cache = new LinkedHashMap<Class, IFormatType>();

    private static boolean tryGet(Class cl, Ref<IFormatType> value) {
        if (!cache.containsKey(cl))
            return false;

        value.value = cache.get(cl);
        return true;
    }

    /**
     * An existing entry is kept, so the first value stored for a class stays.
     */
    private static void put(Class cl, IFormatType type) {
        if (cache.containsKey(cl))
            return;

        cache.put(cl, type);
    }

    public static synchronized IFormatType forClass(Class<?> clazz) {
        if (clazz == null)
            throw new ArgumentNullException2("aClass", "Class should be not null");

        Ref<IFormatType> value = new Ref<IFormatType>(null);
        boolean b = tryGet(clazz, value);
        IFormatType q = value.value;

        if (!b) {
            q = new ConditionalOperand(clazz);

            put(clazz, q);
        }

        return q;
    }
}
