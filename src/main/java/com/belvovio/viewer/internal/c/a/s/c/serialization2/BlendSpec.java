/*
 * Fixup link that, when applied, stores the right entry's value into the left entry's array at the
 * saved index.
 */
package com.belvovio.viewer.internal.c.a.s.c.serialization2;

import com.belvovio.viewer.internal.arrays2.SystemArray;

class BlendSpec extends ItemCollection3 {
    private int index;

    public BlendSpec(ContextPolicies context, int index, ContextPolicies missed) {
        super(context, missed);
        this.index = index;
    }

    @Override
    protected void apply(Countable serializationContext) {
        ((SystemArray) left.value).setItemChecked(right.value, index);
    }
}
