/*
 * Adds matching at an input position and whole-stack matching to PairMatcher.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

interface ContextMatcher extends PairMatcher {
   boolean isMatchAt(OperandStack stack, int[] startIndex, int inputIndex);

   boolean isMatch(OperandStack stack);
}
