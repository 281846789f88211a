/*
 * Pins settings shared by its subclasses: elements are created as EmailAutolink, priority is a
 * fixed value near the bottom of the int range, maximum priority is Integer.MAX_VALUE and minimum
 * count is 1.
 */
package com.belvovio.viewer.internal.layout7;

abstract class AbstractPriorityBase extends InlineNode {
    protected AbstractPriorityBase(InlineContext node, int type) {
        super(node, type, 1);
    }

    @Override
    final Element2 createElement() {
        return new EmailAutolink();
    }

    @Override
    final int getPriority() {
        return -2147483644;
    }

    @Override
    final int getMaxPriority() {
        return Integer.MAX_VALUE;
    }

    @Override
    protected final int getMinCount() {
        return 1;
    }
}
