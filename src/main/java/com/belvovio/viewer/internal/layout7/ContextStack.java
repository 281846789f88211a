/*
 * Tracks nested RtfStyleScope objects on a stack whose bottom is a root scope created at
 * construction. push opens a child of the current top for a name block, and pop closes it.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NodeStack;

final class ContextStack {
    private Registrar root;
    private RtfStyleScope current;
    private NodeStack<RtfStyleScope> stack = new NodeStack<>();

    ContextStack(Registrar registrar) {
        this.root = registrar;
        this.current = new RtfStyleScope(this.root);
        this.stack.push(this.current);
    }

    final void push(NamedValue2 nameBlock) throws Exception {
        this.current = new RtfStyleScope(this.root, this.currentContext(), nameBlock);
        this.stack.push(this.current);
    }

    final void pop() {
        // current takes whatever stack.pop returns. Since currentContext prefers the stack top,
        // current is read only once the stack is empty.
        this.current = this.stack.pop();
    }

    final RtfStyleScope currentContext() {
        if (this.stack.size() > 0) {
            return this.stack.peek();
        }
        return this.current;
    }

    final RtfStyleScope currentInner() {
        return this.currentContext().getParent();
    }

    final int getDepth() {
        return this.stack.size();
    }
}
