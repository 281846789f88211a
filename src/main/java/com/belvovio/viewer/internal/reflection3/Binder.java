/*
 * Abstract strategy that picks one member from a set of candidates, given the argument types and
 * modifiers.
 */
package com.belvovio.viewer.internal.reflection3;

import com.belvovio.viewer.internal.arrays2.ClrType;

public abstract class Binder {
    protected Binder() {
    }

    public abstract MemberBase bindMethod(int bindingAttr, MemberBase[] match, ClrType[] types, ReflectionMarker[] modifiers);
}
