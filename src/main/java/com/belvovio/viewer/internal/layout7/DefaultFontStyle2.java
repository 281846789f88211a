/*
 * A default style rule: one hook adds a display property to the given formatting list and then
 * applies alignment, while the other adds a font size and a font weight.
 */
package com.belvovio.viewer.internal.layout7;

/**
 * A default style rule.
 */
final class DefaultFontStyle2 extends AlignmentRule
{
    /**
     * Applies the display property and the alignment.
     */
    @Override
    protected final void applyStyle(TableStyleOptions appliedTo, ItemList8 defaultFormatting)
    {
        defaultFormatting.addOrReplace(new NamedStyle2("display", CssValue.DISPLAY_VALUE));

        // The display entry is added before applyAlign runs, with false as its last argument.
        this.applyAlign(appliedTo, defaultFormatting, false);
    }

    /**
     * Applies the font properties.
     */
    @Override
    protected final void applyBlockStyle(TableStyleOptions appliedTo, ItemList8 defaultFormatting)
    {
        // This hook only adds font entries to the list; it applies no alignment.
        defaultFormatting.addOrReplace(new NamedStyle2("font-size", new Length2(1.00, 7)));
        defaultFormatting.addOrReplace(new NamedStyle2("font-weight", CssValue.FONT_WEIGHT_VALUE));
    }
}
