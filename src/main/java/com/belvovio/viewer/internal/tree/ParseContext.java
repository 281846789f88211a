/*
 * Keeps a per-thread stack of parse contexts, each holding a tree node. Constructing one pushes it
 * and makes it current for the thread, and dispose pops the top and restores the one below.
 * Contexts must therefore be disposed in reverse order of creation.
 */
package com.belvovio.viewer.internal.tree;

import com.belvovio.viewer.internal.c.a.cd.g.collections.Stack2;
import com.belvovio.viewer.internal.core.common.drawing.support.reflection2.Disposable;

public class ParseContext implements Disposable {
    private static volatile ThreadLocal<Stack2<ParseContext>> contextStack = new ThreadLocal<Stack2<ParseContext>>();
    private static volatile ThreadLocal<ParseContext> current = new ThreadLocal<ParseContext>();

    private TreeNode node;

    public ParseContext(final TreeNode node) {

        Stack2<ParseContext> stack = contextStack.get();
        if (stack == null) {
            stack = new Stack2<ParseContext>();
            contextStack.set(stack);
        }
        stack.push(this);
        current.set(this);
        this.node = node;
    }

    public TreeNode getNode() {
        return node;
    }

    public static ParseContext getCurrent() {
        return current.get();
    }

    @Override
    public void dispose() {
        current.set(null);
        final Stack2<ParseContext> stack = contextStack.get();
        if (stack != null) {
            stack.pop();
            // Restore the enclosing context of this thread, if any.
            if (stack.size() != 0) {
                current.set(stack.peek());
            }
        }
    }
}
