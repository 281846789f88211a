/*
 * Tracks the background colours in effect while a tree of layout nodes is walked. push builds a
 * layer from a node's own background-color and the current top layer, and pop removes it, so calls
 * must be paired in nesting order. current falls back to an empty layer when the stack is empty or
 * its top reports empty, so callers never receive null.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.NodeStack;

final class BackgroundStack {
    private NodeStack<BackgroundLayer> stack;

    BackgroundStack() {
        stack = new NodeStack<>();
    }

    /**
     * A null node pushes no layer, so a matching pop for it would remove the parent's layer
     * instead.
     */
    final void push(LevelNode node) {
        if (node == null) {
            return;
        }

        VisitableShape primary;
        VisitableShape secondary;
        VisitableShape color = ArchiveUtil.castOrNull(node.getAt(0).getPropertyValue("background-color"), VisitableShape.class);
        // A transparent colour counts as no colour, so the inherited layer passes through
        // unchanged.
        if (color != null && color.getValue().isSame(CssValue.TRANSPARENT)) {
            color = null;
        }

        boolean isRootElement = "html".equals(node.parent.getName()) || "body".equals(node.parent.getName());
        primary = current().getPrimaryBackground();
        secondary = current().getSecondaryBackground();

        // Nodes whose parent is html or body never override the inherited colours. Otherwise a
        // primary node replaces both slots, and any other node replaces only the secondary slot.
        if (!isRootElement && color != null) {
            if (node.isPrimary) {
                primary = color;
                secondary = null;
            } else {
                secondary = color;
            }
        }

        BackgroundLayer layer = new BackgroundLayer(primary, secondary, isRootElement, current(), isRootElement(node));
        stack.push(layer);
    }

    final void pop() {
        if (stack.size() == 0) {
            return;
        }

        stack.pop();
    }

    private static boolean isRootElement(LevelNode node) {
        return "body".equals(node.parent.getName()) ||
                node.displayKind == 5 ||
                node.displayKind == 13;
    }

    final BackgroundLayer current() {
        return stack.size() == 0 || (stack.peek()).isEmpty() ? BackgroundLayer.empty() : stack.peek();
    }
}
