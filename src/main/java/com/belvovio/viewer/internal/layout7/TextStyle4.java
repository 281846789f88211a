/*
 * Style rule that sets display and then delegates to the three-argument applyStyle with false;
 * block styling sets a 1.5 font size with unit code 7 and a font weight. addOrReplace lets each
 * entry override an earlier value.
 */
package com.belvovio.viewer.internal.layout7;

final class TextStyle4 extends StyleRule {
   @Override
   protected final void applyStyle(TableStyleOptions node, ItemList8 pattern) {
      pattern.addOrReplace(new NamedStyle2("display", CssValue.DISPLAY_VALUE));
      this.applyStyle(node, pattern, false);
   }

   @Override
   protected final void applyBlockStyle(TableStyleOptions node, ItemList8 pattern) {
      pattern.addOrReplace(new NamedStyle2("font-size", new Length2(1.5, 7)));
      pattern.addOrReplace(new NamedStyle2("font-weight", CssValue.FONT_WEIGHT_VALUE));
   }
}
