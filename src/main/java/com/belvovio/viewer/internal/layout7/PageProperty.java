/*
 * Declares the "page" property with second argument false, a default of auto and identifier
 * values.
 */
package com.belvovio.viewer.internal.layout7;

final class PageProperty extends ChildSelectorBase {
    PageProperty() {
        super("page", false, CssValue.AUTO, CssValueSet.IDENTIFIER);
    }
}
