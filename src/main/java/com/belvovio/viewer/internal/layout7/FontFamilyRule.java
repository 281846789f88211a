package com.belvovio.viewer.internal.layout7;

/**
 * Applies font-family attribute to text contained in the table cell.
 */
final class FontFamilyRule extends StyleRule {
   /**
    * Appends generated style to the container.
    *
    * @param options Pass-through state.
    * @param result Container for generated style.
    */
   @Override
   protected final void applyStyle(TableStyleOptions options, ItemList8 result) {
      // Options are ignored, and the family list always holds the single monospace value.
      result.addOrReplace(new NamedStyle2("font-family", new ValueList(CssValue.MONOSPACE)));
   }
}
