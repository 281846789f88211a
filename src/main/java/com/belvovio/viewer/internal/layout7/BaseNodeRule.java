/*
 * Shared rules for inline nodes whose join mode decides whether they may merge with a sibling of
 * the same type or be split. A frozen node allows neither. Mode 0 makes the node invalid, modes 1
 * and 3 permit merging, and modes 2 and 3 permit splitting, so mode 3 permits both. Both
 * priorities are final and pinned at the bottom of the int range.
 */
package com.belvovio.viewer.internal.layout7;

abstract class BaseNodeRule extends InlineNode {
    protected BaseNodeRule(MarkdownText text, int stickyBeforeId) {
        super(text, stickyBeforeId, Integer.MAX_VALUE);
    }

    @Override
    boolean isSiblingCompatible(InlineNode sibling) {
        if (isFrozen() == true)
            return false;

        if (getType() != sibling.getType())
            return false;

        if (getJoinMode() != 1 && getJoinMode() != 3)
            return false;

        return true;
    }

    @Override
    boolean isValid() {
        if (getJoinMode() != 0)
            return true;

        return false;
    }

    @Override
    final int getPriority() {
        return Integer.MIN_VALUE + 1;
    }

    @Override
    final int getMinimumPriority() {
        return Integer.MIN_VALUE;
    }

    @Override
    protected final boolean isSplitAllowed() {
        if (isFrozen() == true)
            return false;

        if (getJoinMode() != 2 && getJoinMode() != 3)
            return false;

        return true;
    }
}
