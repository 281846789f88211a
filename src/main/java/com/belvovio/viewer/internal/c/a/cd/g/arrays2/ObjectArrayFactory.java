/*
 * Builds arrays of a reference element type. When the type extends CloneableBase, it gives each
 * slot its own Clone() of a non-null default that differs from InstanceRegistry's instance for the
 * type. Otherwise it shares one default reference across all slots.
 */
package com.belvovio.viewer.internal.c.a.cd.g.arrays2;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CloneableBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.components.common.shared.support.utilities.InstanceRegistry;

import java.lang.reflect.Array;
import java.util.Arrays;

class ObjectArrayFactory implements ArrayFactories.ArrayFactory {

    /**
     * The resolved element type from ArrayFactories.forType; it sets both the runtime type of the
     * array and the branch taken in create.
     */
    private Class<?> elementType;

    ObjectArrayFactory(Class<?> elementType) {
        this.elementType = elementType;
    }

    @Override
    public Object create(int length, Object defaultElementValue) {
        // True when the caller's default differs, by DelegateUtils.areEqual, from the registry's
        // instance for this element type.
        boolean hasDefaultValue = !DelegateUtils.areEqual(defaultElementValue, InstanceRegistry.getInstance(this.elementType));
        Object[] result;
        if (CloneableBase.class.isAssignableFrom(this.elementType)) {
            // A null default, or one equal to the registry's instance, leaves array construction
            // to TypeHelper.createArray with a single dimension of this length.
            if (!hasDefaultValue || defaultElementValue == null) {
                result = (Object[]) TypeHelper.createArray(this.elementType, new int[]{length});
            } else {
                result = (Object[]) Array.newInstance(this.elementType, length);
                CloneableBase baseDefaultValue = (CloneableBase) defaultElementValue;
                // Each slot gets the result of its own Clone() call instead of the default object
                // itself; for length 3 the default is cloned three times.
                for (int i = 0; i < length; i++) {
                    result[i] = baseDefaultValue.Clone();
                }
            }

        } else {
            // Every slot will hold the same default reference, so a change through one slot is
            // seen through all of them.
            result = (Object[]) Array.newInstance(this.elementType, length);
            // A null default leaves the slots null as Array.newInstance created them.
            if (defaultElementValue != null) {
                Arrays.fill(result, defaultElementValue);
            }
        }
        return result;
    }

}
