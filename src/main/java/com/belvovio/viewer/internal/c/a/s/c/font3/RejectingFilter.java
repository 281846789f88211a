/*
 * Implements PairMatcher with a matcher that ignores its constructor arguments and rejects every
 * operand stack and offset.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

public class RejectingFilter implements PairMatcher {
    public RejectingFilter(LookupTable lookup, TableBase font, int sequence, Adjustments reader) {
    }

    /**
     * Never matches.
     *
     * @return Always false.
     */
    @Override
    public final boolean matches(OperandStack operands, int[] offset) {
        return false;
    }
}
