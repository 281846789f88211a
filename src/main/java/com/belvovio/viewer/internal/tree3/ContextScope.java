/*
 * Tracks a per-thread stack of scopes, each tied to a Node2. Creating a scope pushes it and makes
 * it current for that thread. dispose pops the top of the stack and makes the new top current, so
 * scopes must be disposed in the reverse order of their creation.
 */
package com.belvovio.viewer.internal.tree3;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.ThreadSafe;
import com.belvovio.viewer.internal.c.a.i.internal.stack.Stack2;
import com.belvovio.viewer.internal.sync.Disposable;

public class ContextScope implements Disposable
{
    @ThreadSafe
    private final static ThreadLocal<Stack2<ContextScope>> scopeStack = new ThreadLocal<>();

    @ThreadSafe
    private final static ThreadLocal<ContextScope> current = new ThreadLocal<>();

    private final Node2 node;

    public ContextScope(Node2 node)
    {
        Stack2<ContextScope> stack = scopeStack.get();
        if (stack == null)
        {
            stack = new Stack2<>();
            scopeStack.set(stack);
        }
        // Each thread gets its own stack, so scopes opened on different threads never see each
        // other.
        stack.push(this);
        current.set(this);
        this.node = node;
    }

    public Node2 getNode()
    {
        return node;
    }

    public static ContextScope getCurrent()
    {
        return current.get();
    }

    @Override
    public void dispose()
    {
        // Current is cleared first so that, after the last scope is popped, getCurrent returns
        // null.
        current.set(null);
        Stack2<ContextScope> stack = scopeStack.get();
        if (stack != null)
        {
            // The top entry is popped whatever scope dispose was called on.
            stack.pop();
            if (stack.size() != 0)
                current.set(stack.peek());
        }
    }
}
