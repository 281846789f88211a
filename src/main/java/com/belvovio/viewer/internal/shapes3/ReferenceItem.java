/*
 * Wraps the integer key inherited from IntegerKey, and counts two items as equal only when both
 * are ReferenceItem with the same key.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class ReferenceItem extends IntegerKey implements Indent {
    ReferenceItem(int key) {
        super(key);
    }

    @Override
    boolean equalsValue(OperationKey otherKey) {
        if (TypeUtil.isInstance(otherKey, ReferenceItem.class)) {
            return isSameValue((Indent) otherKey);
        }

        return false;
    }

    final boolean isSameValue(Indent obj) {
        if (obj == null) {
            return false;
        }
        ReferenceItem k = (ReferenceItem) obj;
        // Only the inherited key is compared, since this type stores nothing else.
        return value == k.value;
    }
}
