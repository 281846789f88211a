/*
 * Style rule that sets display to block through addOrReplace and then applies alignment with the
 * flag false.
 */
package com.belvovio.viewer.internal.layout7;

final class BlockRule extends StyleRule {

    @Override
    protected final void applyStyle(TableStyleOptions options, ItemList8 list) {
        list.addOrReplace(new NamedStyle2("display", CssValue.BLOCK));
        applyAlign(options, list, false);
    }
}
