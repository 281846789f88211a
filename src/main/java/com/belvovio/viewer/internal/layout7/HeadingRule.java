/*
 * Heading style rule that sets display to block and applies alignment with the flag false. For
 * block styling it sets font-size to a Length2 of 1.17 with unit code 7 and font-weight to bold.
 */
package com.belvovio.viewer.internal.layout7;

final class HeadingRule extends StyleRule {
    @Override
    protected final void applyStyle(TableStyleOptions options, ItemList8 styles) {
        styles.addOrReplace(new NamedStyle2("display", CssValue.BLOCK));
        applyAlign(options, styles, false);
    }

    @Override
    protected final void applyBlockStyle(TableStyleOptions options, ItemList8 styles) {
    
        styles.addOrReplace(new NamedStyle2("font-size", new Length2(1.17d, 7)));
     
        styles.addOrReplace(new NamedStyle2("font-weight", CssValue.BOLD));
    }
}
