/*
 * A last-in, first-out holder of Series nodes backed by an untyped Stack. Calling pop on an empty
 * stack throws EmptyStackException.
 */
package com.belvovio.viewer.internal.visio;

import java.util.Stack;

class ElementStack {
    private Stack stack = new Stack();

    public void push(Series node) {
        stack.push(node);
    }

    public Series pop() {
        return (Series) stack.pop();
    }

    public int size() {
        return stack.size();
    }
}
