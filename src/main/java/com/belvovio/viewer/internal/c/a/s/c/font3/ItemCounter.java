/*
 * Answers size questions about a PsStack: whether it holds any items or at least a given number,
 * with a shortcut for two.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

class ItemCounter {
    private PsStack stack;

    public ItemCounter(PsStack stack) {
        this.stack = stack;
    }

    public final boolean hasItems() {
        return stack.size() > 0;
    }

    public final boolean hasAtLeastTwo() {
        return hasAtLeast(2);
    }

    public final boolean hasAtLeast(int count) {
        return stack.size() >= count;
    }
}
