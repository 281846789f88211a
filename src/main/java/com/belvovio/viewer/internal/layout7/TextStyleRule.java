package com.belvovio.viewer.internal.layout7;

/**
 * Forces block display and applies alignment. For block styling it sets font size 0.83 and bold
 * weight, replacing any existing values.
 */
final class TextStyleRule extends StyleRule {
  @Override
  protected final void applyStyle(TableStyleOptions operators, StringToken style) {
    style.addOrReplace(new NamedStyle2("display", CssValue.BLOCK));
    applyAlign(operators, style, false);
  }

  @Override
  protected final void applyBlockStyle(TableStyleOptions operators, StringToken style) {
    style.addOrReplace(new NamedStyle2("font-size", new Measure(.83d, 7)));
    style.addOrReplace(new NamedStyle2("font-weight", CssValue.BOLD));
  }
}
