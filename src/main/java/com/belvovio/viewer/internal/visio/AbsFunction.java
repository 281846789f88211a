package com.belvovio.viewer.internal.visio;

/**
 * Implements the ABS(val) function.
 */
class AbsFunction extends NamedFunction {
  /**
   * Ctor.
   */
  public AbsFunction() {
    // ABS takes the single val operand shown in ABS(val).
    super(1, "ABS");
  }
}
