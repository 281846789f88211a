/*
 * Defines the display property with inline as its initial value and a fixed keyword set spanning
 * block, list-item, run-in, the table parts and none.
 */
package com.belvovio.viewer.internal.layout7;

final class DisplayProperty2 extends ChildSelectorBase
{
    DisplayProperty2()
    {
        // Inline is both the initial value and a member of the set, so it is also accepted when
        // given explicitly.
        super("display", false, CssValue.INLINE,
            CssValueSet.of(
                CssValue.INLINE,
                CssValue.BLOCK,
                CssValue.LIST_ITEM,
                CssValue.RUN_IN,
                CssValue.INLINE_BLOCK,
                CssValue.TABLE,
                CssValue.INLINE_TABLE,
                CssValue.TABLE_ROW_GROUP,
                CssValue.TABLE_HEADER_GROUP,
                CssValue.TABLE_FOOTER_GROUP,
                CssValue.TABLE_ROW,
                CssValue.TABLE_COLUMN_GROUP,
                CssValue.TABLE_COLUMN,
                CssValue.TABLE_CELL,
                CssValue.TABLE_CAPTION,
                CssValue.NONE));
    }
}
