/*
 * Keeps a per-thread stack of ApsScope objects so that code can find the ApsTiling of the
 * innermost active scope through getCurrent. Creating a scope pushes it and makes it current.
 * dispose pops the top scope and makes the one below current, or leaves no scope current. Scopes
 * must be disposed on their creating thread in reverse order of creation.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.apsio;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Stack;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IDisposable;

public class ApsScope implements IDisposable {
    static ThreadLocal<Stack<ApsScope>> scopeStack = new ThreadLocal<Stack<ApsScope>>();
    static ThreadLocal<ApsScope> current = new ThreadLocal<ApsScope>();

    private ApsTiling tiling;

    /**
     * Creates the calling thread's stack the first time that thread uses it.
     */
    private static Stack<ApsScope> getStack() {
        Stack<ApsScope> threadStack;

        if (scopeStack != null) {
            threadStack = scopeStack.get();
            if (threadStack != null) {
                return scopeStack.get();
            }
        }
        if (scopeStack == null) {
            scopeStack = new ThreadLocal<Stack<ApsScope>>();
        }
        threadStack = new Stack<ApsScope>();

        scopeStack.set(threadStack);

        return threadStack;
    }

    public ApsScope(ApsTiling aspTiling) {
        getStack().push(this);
        current.set(this);
        tiling = aspTiling;
    }

    public ApsTiling getTiling() {
        return tiling;
    }

    public static ApsScope getCurrent() {
        return current.get();
    }

    // Implementation of IDisposable
    public void dispose() {
        current.set(null);
        getStack().pop();
        if (getStack().size() != 0) {
            current.set(getStack().peek());
        }
    }
}
