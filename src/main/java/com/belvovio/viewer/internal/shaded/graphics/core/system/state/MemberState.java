/*
 * Immutable record of one captured member: the reflected field, the value read from it, and
 * whether that value is a nested snapshot.
 */
package com.belvovio.viewer.internal.shaded.graphics.core.system.state;

import com.belvovio.viewer.internal.c.a.cd.g.reflection.FieldBase;

public final class MemberState {

    private final FieldBase member;
    private final Object value;
    /**
     * True when value holds an ObjectState of the field's object, or null if that field was null.
     */
    private final boolean nested;

    public MemberState(FieldBase fieldBase, Object obj, boolean z) {
        this.member = fieldBase;
        this.value = obj;
        this.nested = z;
    }

    public final FieldBase getMember() {
        return this.member;
    }

    public final Object getValue() {
        return this.value;
    }

    public final boolean isNested() {
        return this.nested;
    }
}
