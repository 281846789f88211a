/*
 * Wraps a single NullField handle so that two holders compare equal when NullField.areEqual
 * reports their handles equal. Every copy path (duplicate, clone, Clone and CloneTo) goes through
 * copyInto, which shares the handle reference with the target rather than copying it.
 */
package com.belvovio.viewer.internal.c.a.cd.support.serialization;

import com.belvovio.viewer.internal.ifc.types.TypedBase;

class HandleHolder extends TypedBase {
    private NullField handle;

    public HandleHolder() {
    }

    public HandleHolder(NullField handle) {
        this.handle = handle;
    }

    public NullField getHandle() {
        return handle;
    }

    public static boolean sameHandle(HandleHolder a, HandleHolder b) {
        return NullField.areEqual(a.getHandle(), b.getHandle());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof HandleHolder) {
            return sameHandle((HandleHolder)obj, this);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Calls hashCode on the handle, so a holder built with the no-argument constructor and
        // never given a handle throws here.
        return handle.hashCode();
    }

    public void copyInto(HandleHolder target) {
        target.handle = handle;
    }

    public HandleHolder duplicate() {
        HandleHolder target = new HandleHolder();
        copyInto(target);
        return target;
    }

    @Override
    public Object clone() {
        return duplicate();
    }

    @Override
    public Object Clone() {
        return duplicate();
    }

    @Override
    public void CloneTo (Object o) {
        copyInto((HandleHolder)o);
    }
}
