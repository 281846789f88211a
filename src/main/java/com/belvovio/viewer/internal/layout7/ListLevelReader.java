package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.core.model.document.internal.StringUtil;

/**
 * Applies style:list-level-* properties to the list (paragraph) properties. This is a static class. This static class has no
 * allocated resources.
 */
final class ListLevelReader {
    /**
     * Defines the list of valid attribute names.
     */
    private static final NameIndex listLevelAttributes = new NameIndex(
            "space-before",
            "min-label-width",
            "min-label-distance",
            "text-align",
            "width",
            "height",
            "list-level-position-and-space-mode",
            "font-name",
            "vertical-pos",
            "vertical-rel",
            "y",
            "list-tab-stop-position",
            "text-indent",
            "margin-left",
            "label-followed-by"
    );

    /**
     * Parses paragraph and list level formatting.
     *
     * @param con       Active converter
     * @param paragraph Destination paragraph.
     */
    static void readListLevel(OdtContentHandler con, Paragraph3 paragraph) {
        // Child elements are read only when the list-level-position-and-space-mode attribute was
        // present, whatever its value; otherwise only the attributes apply.
        if (readLevelAttributes(con, paragraph))
            readLevelProperties(con, paragraph);
    }

    /**
     * Applies style:list-level-properties attributes to paragraph.
     *
     * @param con  Current converter.
     * @param para Destination paragraph.
     * @return True if the list-level-position-and-space-mode attribute was found.
     */
    private static boolean readLevelAttributes(OdtContentHandler con, Paragraph3 para) {
        // The level kind is reset to 1 on every call. Only a label-followed-by attribute in the
        // child element can change it, and that element is read only in the position-and-space
        // mode.
        para.setLevelKind(1);
        XmlReader reader = con.getReader();
        // All three lengths default to 0 when their attribute is absent. applyIndents then leaves
        // the left indent unchanged if the derived value is 0.
        int spaceBefore = 0;
        int widthTwips = 0;
        int spaceAfter = 0;
        boolean labelFollow = false;
        while (reader.moveToNextAttribute()) {
            String value = reader.getValue();
            // Indices 11 to 14 belong to list-level-label-alignment, so here they fall to default
            // and are reported as unknown.
            switch (listLevelAttributes.indexOf(reader.getLocalName())) {
                case 0: // space-before
                    spaceBefore = LengthUnits.parseLengthToTwips(value);
                    break;
                case 1: // min-label-width
                    widthTwips = LengthUnits.parseLengthToTwips(value);
                    break;
                case 2: // min-label-distance
                    spaceAfter = LengthUnits.parseLengthToTwips(value);
                    break;
                case 3: // text-align
                    // The value "start" is warned about but still passed to parseAlignment.
                    if ("start".equals(value))
                        con.warnUnsupportedValue(256, "style:list-level-properties", "fo:text-align", value);
                    para.setAlignment(StyleFormatter.parseAlignment(value));
                    break;
                case 4: // width
                    // Width and height are dropped without a warning when the paragraph has no
                    // list.
                    if (para.hasList())
                        para.getList().getPropertyBag().setProperty(4131, LengthUnits.parseLengthToPoints(value));
                    break;
                case 5: // height
                    if (para.hasList())
                        para.getList().getPropertyBag().setProperty(4132, LengthUnits.parseLengthToPoints(value));
                    break;
                case 6: // list-level-position-and-space-mode
                    labelFollow = true;
                    break;
                case 7: // font-name
                case 8: // vertical-pos
                case 9: // vertical-rel
                case 10: // y
                    con.warnUnsupportedAttribute(256, false, "style:list-level-properties");
                    break;

                default:
                    con.warnUnknownAttribute("style:list-level-properties", reader.getLocalName());
                    break;
            }
        }
        // This runs after the loop because attribute order is arbitrary and each indent combines
        // several attributes.
        applyIndents(para, widthTwips, spaceAfter, spaceBefore);
        return labelFollow;
    }

    /**
     * Applies style:list-level-properties to the destination paragraph.
     *
     * @param para      Paragraph to format
     * @param widthTwip Minimum label width
     * @param space     Minimum label distance
     * @param indent    Space before
     */
    private static void applyIndents(Paragraph3 para, int widthTwip, int space, int indent) {
        // With alignment 2, left = min-label-width and hanging = width - distance - indent base.
        // For example, 720, 180 and base 0 give left 720 and hanging 540. Otherwise left = width +
        // space-before and hanging = space-before - base; 360 and 720 give left 1080 and hanging
        // 720. The hanging indent is always written.
        if (para.getAlignment() == 2) {
            if (widthTwip != 0)
                para.getParagraphProperties().setLeftIndent(widthTwip);
            para.getParagraphProperties().setHangingIndent(widthTwip - space - para.getParagraphProperties().getIndentBase());
        } else {
            if ((widthTwip + indent) != 0)
                para.getParagraphProperties().setLeftIndent(widthTwip + indent);
            para.getParagraphProperties().setHangingIndent(indent - para.getParagraphProperties().getIndentBase());
        }
    }

    /**
     * Reads the child elements of list-level-properties.
     *
     * @param con  Current converter.
     * @param para Destination paragraph.
     */
    private static void readLevelProperties(OdtContentHandler con, Paragraph3 para) {
        XmlReader reader = con.getReader();
        // This loops until the reader leaves list-level-properties. Children other than
        // list-level-label-alignment are skipped whole.
        while (reader.isAtElement("list-level-properties")) {
            if ("list-level-label-alignment".equals(reader.getLocalName()))
                readLabelAlignment(con, para);
            else
                reader.skipElement();
        }
    }

    /**
     * Sets paragraph properties that describe list label position.
     *
     * @param con  Current converter.
     * @param para Destination paragraph.
     */
    private static void readLabelAlignment(OdtContentHandler con, Paragraph3 para) {
        XmlReader reader = con.getReader();
        while (reader.moveToNextAttribute()) {
            String value = reader.getValue();
            // Indices 0 to 10 belong to list-level-properties, so here they are reported as
            // unknown.
            switch (listLevelAttributes.indexOf(reader.getLocalName())) {
                case 11: // list-tab-stop-position
                    para.setFirstTabPosition(LengthUnits.parseLengthToPoints(value));
                    break;
                case 12: // text-indent
                    if (StringUtil.endsWith(value, "%", MatchOptions.ORDINAL)) {
                        con.warnUnsupportedValue(256, "style:list-level-label-alignment", "fo:text-indent", "percent");
                    }
                    // Percent values are warned about but still parsed as a length. This runs
                    // after applyIndents, so it overwrites the hanging indent set there.
                    para.getParagraphProperties().setHangingIndent(LengthUnits.parseLengthToTwips(value));
                    break;
                case 13: // margin-left
                    // This overwrites the left indent that applyIndents derived from the label
                    // width and space-before.
                    para.getParagraphProperties().setLeftIndent(LengthUnits.parseLengthToTwips(value));
                    break;
                case 14: // label-followed-by
                    para.setLevelKind(StyleFormatter.parseLevelKind(value));
                    break;

                default:
                    con.warnUnknownAttribute("style:list-level-label-alignment", reader.getLocalName());
                    break;
            }
        }
    }
}
