/*
 * Adds a display:block declaration to the token for every element, ignoring the element's
 * attributes.
 */
package com.belvovio.viewer.internal.layout7;

final class BlockDisplayRule extends AlignmentRule {
    @Override
    protected final void applyStyle(TableStyleOptions element, StringToken token) {
        token.addOrReplace(new NamedStyle2("display", CssValue.BLOCK));
    }
}
