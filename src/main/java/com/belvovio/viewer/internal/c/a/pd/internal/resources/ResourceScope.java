/*
 * Tracks a stack of scopes, each tied to a ResourceNode, in static fields shared by all instances.
 * Creating a scope pushes it and makes it current; disposing one pops the top and makes the new
 * top current, or leaves null when the stack is empty.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.resources;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;

public class ResourceScope implements Disposable {
    private static ObjectList<ResourceScope> stack;

    private static ObjectList<ResourceScope> getStack() {
        if (stack == null) {
            stack = new ObjectList<ResourceScope>();
        }
        return stack;
    }

    private static ResourceScope current;

    public static ResourceScope getCurrent() {
        return current;
    }

    private ResourceNode owner;

    public ResourceNode getOwner() {
        return owner;
    }

    public ResourceScope(ResourceNode owner) {
        getStack().addItem(this);
        current = this;
        this.owner = owner;
    }

    /**
     * Removes the last pushed scope whichever instance is disposed, so scopes must be disposed in
     * reverse order of creation.
     */
    @Override
    public void dispose() {
        current = null;
        getStack().removeLast();
        if (getStack().size() != 0) {
            current = (ResourceScope) getStack().getLast();
        }
    }
}
