/*
 * Context matcher that sets the operand stack's flag whenever the inherited match succeeds,
 * returning the match result unchanged.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

public abstract class FlaggingSubtable extends ContextMatcher2 {
    public FlaggingSubtable(TableBase parent, int type) {
        super(parent, type);
    }

    @Override
    public boolean isMatch(OperandStack stack) {
        boolean matched = super.isMatch(stack);
        if (matched && !stack.isFlag()) {
            stack.setFlag(true);
        }

        return matched;
    }
}
