/*
 * Snapshot of an object: its runtime type descriptor plus one MemberState per captured field;
 * capture and restore delegate to ObjectStates.
 */
package com.belvovio.viewer.internal.shaded.graphics.core.system.state;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;

public final class ObjectState {

    private final TypeDescriptor type;
    private final MemberState[] entries;

    public ObjectState(TypeDescriptor typeDescriptor, MemberState[] memberStateArr) {
        this.type = typeDescriptor;
        this.entries = memberStateArr;
    }

    public final TypeDescriptor getType() {
        return this.type;
    }

    /**
     * Returns the stored array itself, so editing it changes what a later restore writes.
     */
    public final MemberState[] getEntries() {
        return this.entries;
    }

    public static ObjectState capture(Object obj) {
        return ObjectStates.capture(obj);
    }

    public final void restore(Object obj) {
        ObjectStates.restore(obj, this);
    }
}
