/*
 * Keeps a stack of StateCursor frames over content ranges. The root frame built in the constructor
 * stays at the bottom and is never popped. seekMatch pops exhausted frames until one can advance
 * or only the root remains. reset trims the stack back to the root and resets it.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NodeStack;

import java.util.ArrayList;

final class NodeStack2 {

    private NodeStack<StateCursor> stack = new NodeStack<>();

    NodeStack2(ContentRange2 range) {
        stack.push(new StateCursor(range));
    }

    final void reset() {
        while (stack.size() > 1) {
            stack.pop();
        }
        top().reset();
    }

    final boolean seekMatch(boolean includeRoot) {
        boolean match = top().canAdvance(includeRoot);

        while (!match && stack.size() > 1) {
            stack.pop();
            match = top().canAdvance(includeRoot);
        }
        return match;
    }

    final void pushAllPairs(ArrayList<Node2> list) {
        // Pushing in reverse order leaves the first node's range on top, so it is reached first.
        for (int i = list.size() - 1; i >= 0; --i) {
            push(list.get(i), list.get(i));
        }
    }

    final void push(Node2 start, Node2 end) {
        ContentRange2 range = new ContentRange2(start, end);
        stack.push(new StateCursor(range));
    }

    final NodeCursor2 currentValue() {
        return top().getState();
    }

    private StateCursor top() {
        return stack.peek();
    }
}
