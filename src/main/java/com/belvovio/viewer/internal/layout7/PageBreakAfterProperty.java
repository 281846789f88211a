/*
 * Declares the page-break-after property: its default is auto, and its allowed values are auto,
 * always, avoid, left and right.
 */
package com.belvovio.viewer.internal.layout7;

final class PageBreakAfterProperty extends ChildSelectorBase
{
    PageBreakAfterProperty() {
        super("page-break-after", false, CssValue.AUTO, CssValueSet.of(CssValue.AUTO, CssValue.ALWAYS, CssValue.AVOID, CssValue.LEFT, CssValue.RIGHT));
    }
}
