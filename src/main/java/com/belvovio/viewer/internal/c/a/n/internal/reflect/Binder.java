/*
 * Base for strategies that choose one method from candidates, given argument types and modifiers.
 */
package com.belvovio.viewer.internal.c.a.n.internal.reflect;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Type2;

public abstract class Binder {
    protected Binder() {
    }

    public abstract MethodBase invoke(int bindingAttr, MethodBase[] match, Type2[] types, Placeholder[] modifiers);
}
