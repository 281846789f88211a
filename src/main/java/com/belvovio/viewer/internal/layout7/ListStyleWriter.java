/*
 * Builds CSS styles for list items from a cell's list spacing and paragraph settings.
 * buildListStyle makes a style with a zero box and zero padding adjusted to the cell's writing
 * mode, then adds a list image or a list type. writeListProperties copies the label's run
 * formatting into an existing style, without display, border or background properties. For kinds
 * 255 and 23 it also sets a serif font and, in detailed mode, extra -aw- properties, then writes
 * the indent. No state is shared between calls apart from the constant name array.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class ListStyleWriter {
    /**
     * These properties are removed from the label's run style before merging, so the run
     * formatting can't add display, borders or background to the list item style.
     */
    private static String[] resetPropertyNames = new String[]
        {
            "display",
            "border-top-style",
            "border-right-style",
            "border-bottom-style",
            "border-left-style",
            "border-top-width",
            "border-right-width",
            "border-bottom-width",
            "border-left-width",
            "border-top-color",
            "border-right-color",
            "border-bottom-color",
            "border-left-color",
            "background-color"
        };

    static CssStyle2 buildListStyle(HtmlOptions htmlOptions, Cell aCell, String imageUrl) {
        CssStyle2 style;
        ShapeSpacing textSpacing = ShapeSpacing.of(aCell);
        textSpacing.resolve();

        style = new CssStyle2();
        style.setBox(0.0D, 0.0D, 0.0D, 0.0D);
        PaddingOption padding = new PaddingOption();
        padding.setUniform(0D);
        // The uniform zero padding is rebuilt for the cell's writing mode and fit-text setting
        // before being copied into the style.
        padding = padding.deriveAt(
            CssValueConverter.getWritingMode(aCell),
            aCell.getParagraphFormat().getFitText());
        padding.applyTo(style);

        // A non-empty image URL takes precedence over the list type. When the URL is empty and
        // neither option is set, no list-style property is written at all.
        if (StringUtils.isNotEmpty(imageUrl)) {
            style.setProperty("list-style-image", imageUrl);
        } else if (htmlOptions.isFinalized() || htmlOptions.isSingleFile()) {
            String listItemStyle = ListStyle.forParagraph(textSpacing.getParagraph()).getName();
            style.setStringProperty("list-style-type", listItemStyle);
        }
        return style;
    }


    /**
     * Determines whether the specified list format uses one of the default list kinds.
     */
    static boolean isDefaultListStyle(ListFormat item) {
        // True only for kinds 255 and 23, which get a fixed serif font in writeListProperties.
        return item.getKind() == 255 || item.getKind() == 23;
    }

    static void writeListProperties(CssStyle2 aStyle, Cell aCell, FontNameSource obj, PaintStack aColorStack, ParagraphFormat3 aParaFormat, boolean fixedFill, boolean detailed) throws Exception {
        CssStyle2 style;

        // When fixedFill is true, only the indent step below runs, and the run font and number
        // format are left out.
        if (!fixedFill) {
            ShapeSpacing spacing = ShapeSpacing.of(aCell);
            style = new CssStyle2();
            TextStyleBuilder.appendRunStyle(style, spacing.getFont(), 3, 0, obj, aColorStack, detailed);

            //Drop display, border and background properties from the run style.
            for (String propertyName : resetPropertyNames) {
                style.resetProperty(propertyName);
            }

            aStyle.mergeFrom(style);
            // The reset on the run style only stops the merge from adding display. This second
            // reset also clears any display that aStyle already held.
            aStyle.resetProperty("display");

            ListFormat format = spacing.getParagraph();
            if (isDefaultListStyle(format)) {
                aStyle.setFontFamily("serif");
                if (detailed) {
                    aStyle.setPropertyWithFlag("-aw-font-family", aCell.getFrameFormat().getTextFrame().getName(), false);
                    aStyle.setStringProperty("-aw-font-weight", aCell.getFrameFormat().getTextFrame().getBold() ? "bold" : "normal");
                    aStyle.setPropertyWithFlag("-aw-number-format", format.getStyleName(), true);
                }
            }
        }

        //Indent.
        if (detailed && aParaFormat.getIndent() > 0) {
            // Written only in detailed mode and only for a positive indent, so a zero or negative
            // indent adds nothing.
            aStyle.setNumericProperty("-aw-list-padding-sml", aParaFormat.getIndent(), 4);
        }
    }
}
