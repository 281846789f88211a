/*
 * Passes the two byte values 9 and 10 to the ColumnWidthSolver constructor.
 */
package com.belvovio.viewer.internal.layout6;

final class ControlCodeSet extends ColumnWidthSolver {
  public ControlCodeSet() {
    super(new byte[] {9, 10});
  }
}
