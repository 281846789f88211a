/*
 * Builds a fixed set of display and margin declarations once per instance and copies that set into
 * every style builder passed to applyStyle.
 */
package com.belvovio.viewer.internal.layout7;

final class MarginStyleRule extends AlignmentRule {
    private StyleDeclarations cellStyle;

    /**
     * Compact layout sets all four margins: 36 for left and right and 5 for top and bottom, both
     * with second argument 4. Otherwise only left and right get 40 with second argument 6, and no
     * top or bottom margin is added.
     */
    MarginStyleRule(boolean compactLayout) {
        ItemList8 layoutStyle;
        (layoutStyle = new ItemList8()).add(new NamedStyle2("display", CssValue.DISPLAY_VALUE));
        if (compactLayout) {
            Length2 hLength1 = new Length2(36.0D, 4);
            layoutStyle.add(new NamedStyle2("margin-left", hLength1));
            layoutStyle.add(new NamedStyle2("margin-right", hLength1));
            Length2 hLength2 = new Length2(5D, 4);
            layoutStyle.add(new NamedStyle2("margin-top", hLength2));
            layoutStyle.add(new NamedStyle2("margin-bottom", hLength2));
        } else {
            Length2 hLength3 = new Length2(40D, 6);
            layoutStyle.add(new NamedStyle2("margin-left", hLength3));
            layoutStyle.add(new NamedStyle2("margin-right", hLength3));
        }
        // The snapshot is taken once here, so applyStyle ignores dataTable and adds the same
        // entries on every call.
        this.cellStyle = layoutStyle.snapshot();
    }

    @Override
    protected final void applyStyle(TableStyleOptions dataTable, ItemList8 cssStyleBuilder) {
        cssStyleBuilder.putAllEntries(this.cellStyle);
    }
}
