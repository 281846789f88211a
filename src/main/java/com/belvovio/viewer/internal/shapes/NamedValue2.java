/*
 * Pairs a name with a cell style; both fields start null.
 */
package com.belvovio.viewer.internal.shapes;

class NamedValue2 {
  String name;
  CellStyle value;
}
