/*
 * Adds display: block to each list it styles, replacing any existing display entry.
 */
package com.belvovio.viewer.internal.layout7;

final class DisplayPropertyAdder extends AlignmentRule {
  @Override
  protected final void applyStyle(TableStyleOptions options, ItemList8 list) {
    list.addOrReplace(new NamedStyle2("display", CssValue.BLOCK));
  }
}
