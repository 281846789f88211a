package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.arrays2.StringUtil;

public abstract class ContextMatcher2 implements ContextMatcher {
    /**
     * Holds a reference to the lookup table.
     */
    protected TableBase lookupTable;

    /**
     * Holds the rule offset given at construction.
     */
    protected int ruleOffset;

    /**
     * Holds a reference to the sub matchers.
     */
    protected PairMatcher[] subMatchers;

    public ContextMatcher2(TableBase ownerTable, int ruleOffset) {
        this.lookupTable = ownerTable;
        this.ruleOffset = ruleOffset;
    }

    protected abstract void initMatchers();

    @Override
    public boolean isMatchAt(OperandStack stack, int[] position, int endPosition) {
        // The subclass builds the sub matchers on first use.
        if (subMatchers == null) {
            initMatchers();
        }

        boolean isMatch = false;
        // endPosition is clamped to the stack size. When a sub matcher fails, or succeeds without
        // moving position past its start, the loop steps forward by one.
        if (endPosition > stack.size()) {
            endPosition = stack.size();
        }

        while (position[0] < endPosition) {
            int start = position[0];
            if (matchSubMatchers(stack, position)) {
                isMatch = true;
                if (position[0] == start) {
                    position[0]++;
                }
            } else {
                position[0]++;
            }
        }

        return isMatch;
    }

    @Override
    public boolean isMatch(OperandStack stack) {
        if (subMatchers == null) {
            initMatchers();
        }

        boolean isMatch = false;
        // Scans from the stack start while the position stays in range. After a match that moved
        // position the scan resumes where the sub matcher left it; otherwise the stack chooses the
        // next position.
        int startPosition = stack.getStart();
        while (stack.isInRange(startPosition)) {
            int[] position = new int[] { startPosition };
            if (matchSubMatchers(stack, position)) {
                isMatch = true;
                if (position[0] == startPosition) {
                    stack.advance(position);
                }
                startPosition = position[0];
            } else {
                startPosition = position[0];
                stack.advance(position);
                startPosition = position[0];
            }
        }

        return isMatch;
    }

    /**
     * Checks if the specified operand stack matches pair glyphs in context.
     *
     * @param stack The specified operand stack to match.
     * @param startIndex The start index.
     * @return True if match exists otherwise False.
     */
    @Override
    public boolean matchSubMatchers(OperandStack stack, int[] startIndex) {
        // Check feature flags consider pending features.
        if (!matchesFlags(stack, startIndex[0])) {
            return false;
        }

        // Sub matchers are indexed by subtable, so there must be one per subtable. The first one
        // that matches wins.
        for (int i = 0; i < lookupTable.getSubtables().size(); i++) {
            if (subMatchers[i].matches(stack, startIndex)) {
                return true;
            }
        }

        return false;
    }

    private boolean matchesFlags(OperandStack stack, int position) {
        // With no pending feature, every glyph passes. For rphf, a glyph whose flags include bit
        // value 4 is rejected. For any other feature, the glyph needs every mask bit of each known
        // requirement with that tag.
        if (stack.getPending() != null) {
            if (StringUtil.equals(stack.getPending().getTag(), "rphf")) {
                if ((~stack.getItem(position).getFlags() & 4L) == 0L) {
                    return false;
                }
            } else {
                for (FeatureRequirement requirement : OpenTypeFeatures.knownFeatures) {
                    if (StringUtil.equals(stack.getPending().getTag(), requirement.tag) && ((stack.getItem(position).getFlags() & requirement.mask) != requirement.mask)) {
                        return false;
                    }
                }
            }
        }

        return true;
    }
}
