/*
 * Keeps a stack of shared integer cells with one slot per depth level plus one, starting empty.
 * duplicateTop lets a new level share the cell below it, and pushValue gives the top two slots one
 * fresh shared cell. currentValue and setCurrent work on the top cell, creating a zero cell when
 * the slot is empty, and distinctValues gathers the values of all cells in sorted order.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.doc.layout.internal.IntegerBag;
import com.belvovio.viewer.internal.crypto.internal.NodeStack;

final class RangeStack {
    private NodeStack<RangeValue> stack = new NodeStack<RangeValue>();

    RangeStack(int depth) {
        for (int i = 0; i < depth + 1; i++) {
            this.stack.push(null);
        }
        int size = this.stack.size();
    }

    /**
     * Keeps the size: with three nulls, both top nulls are popped and the new cell pushed twice,
     * leaving null, A, A; with one slot it just replaces the top.
     */
    final void pushValue(int value) {
        int actualSize = this.stack.size();
        this.stack.pop();
        RangeValue newEl = new RangeValue(value);
        if (this.stack.size() > 0) {
            this.stack.pop();
            this.stack.push(newEl);
        }
        this.stack.push(newEl);
        int size = this.stack.size();
    }

    final void setCurrent(int value) {
        RangeValue current = this.ensureCurrent();
        current.setValue(value);
    }

    /**
     * Pushes the same reference, so setCurrent on the new top also changes the level below until
     * popTop.
     */
    final void duplicateTop() {
        int ps = stack.size();
        stack.push(stack.peek());
    }

    final void popTop() {
        stack.pop();
        int ps = stack.size();
    }

    final int currentValue() {
        RangeValue current = this.ensureCurrent();
        return current.getValue();
    }

    /**
     * Adjacent repeats of one cell and empty slots are skipped; when no cell exists the top gets a
     * zero cell, so the result is never empty.
     */
    final int[] distinctValues() {
        int dbgSize = stack.size();
        // Distinct Values
        IntegerBag bag = new IntegerBag();
        RangeValue el = null;
        {
            RangeValue rightRef;
            for (RangeValue de_el : this.stack) {
                if ((rightRef = de_el) != el) {
                    if (rightRef != null)
                        bag.add(rightRef.getValue());
                    el = rightRef;
                }
            }
        }
        if (bag.getCount() > 0) {
            bag.sort();
            return bag.toArray();
        }
        RangeValue element = this.ensureCurrent();
        return new int[] {element.getValue()};
    }

    /**
     * An empty top is replaced through pushValue(0), which also fills the slot below with the same
     * new cell.
     */
    private RangeValue ensureCurrent() {
        int dbgSize = stack.size();
        RangeValue element;
        if ((element = stack.peek()) == null) {
            this.pushValue(0);
            element = stack.peek();
        }
        return element;
    }
}
