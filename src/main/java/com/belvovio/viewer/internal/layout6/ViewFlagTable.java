/*
 * Maps keys 120..125 to offsets; 124 and 125 take 18 and 14, out of order.
 */
package com.belvovio.viewer.internal.layout6;

final class ViewFlagTable extends TemplateMap {
  public ViewFlagTable() {
    putOffset(120, 0);
    putOffset(121, 4);
    putOffset(122, 8);
    putOffset(123, 12);
    putOffset(124, 18);
    putOffset(125, 14);
  }
}
