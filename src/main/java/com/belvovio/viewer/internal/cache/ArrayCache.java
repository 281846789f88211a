/*
 * Base for pools that hand out arrays of one component type. The factory picks the subclass from a
 * SizeMode number: 0 gives SizedArrayCache, 1 gives SingleArrayCache, and any other value throws
 * NotSupportedException. Both subclasses use grow, which allocates or enlarges an array and, when
 * a filler is set, fills each newly added slot with a fresh filler value.
 */
package com.belvovio.viewer.internal.cache;

import com.belvovio.viewer.internal.delegates.EnumUtil;
import com.belvovio.viewer.internal.core.common.runtime.system.exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.cd.g.functional.Function0;
import com.belvovio.viewer.internal.core.common.runtime.system.metadata.TypeResolver;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.lang.reflect.Array;

/**
 * The abstract arrays cache.
 *
 */
public abstract class ArrayCache<T> implements ArrayPool<T> {

    /**
     * Resolved by TypeResolver from the constructor's class; grow allocates with this type.
     */
    protected Class<?> componentType;
    /**
     * Optional factory; when it is null, new slots keep the array's default values.
     */
    protected final Function0<T> filler;

    protected ArrayCache(final Class<T> componentType, final Function0<T> filler) {
        this.componentType = new TypeResolver().resolve(componentType);
        this.filler = filler;
    }

    /**
     * Creates the array cache.
     * @param componentType Type of the component.
     * @param strategy The cache strategy.
     * @return Cache instance.
     */
    public static <T> ArrayPool<T> create(final Class<T> componentType, final int strategy) {
        return create(componentType, strategy, null);
    }

    public static <T> ArrayPool create(final Class<T> componentType, final int strategy, final Function0<T> filler) {
        switch (strategy) {
            case 0: // SizeMode ExactSize
                return new SizedArrayCache<T>(componentType, filler);
            case 1: // SizeMode ExactOrGreaterSize
                return new SingleArrayCache<T>(componentType, filler);
        }

        throw new NotSupportedException(Strings.concat(new String[]{"The specified strategy type is not supported: ", EnumUtil.toString(SizeMode.class, strategy)}));
    }

    /**
     * Never shrinks: a size no larger than the current length returns the same array, and only a
     * longer request copies the elements into a new one.
     */
    protected Object grow(Object array, final int size) {
        int oldSize = 0;

        if (array == null) {
            array = TypeHelper.newArray(this.componentType, new int[]{size});
        } else {
            oldSize = Array.getLength(array);
            if (oldSize < size) {
                final Object newArray = TypeHelper.newArray(this.componentType, new int[]{size});
                System.arraycopy(array, 0, newArray, 0, Math.min(oldSize, size));
                array = newArray;
            }
        }

        // oldSize stays 0 for a null input, so a fresh array is filled from slot 0; growing from 4
        // to 6 fills slots 4 and 5.
        if (filler != null && oldSize < size) {
            for (int i = oldSize; i < size; i++) {
                Array.set(array, i, filler.get());
            }
        }

        return array;
    }
}
