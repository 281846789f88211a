/*
 * Parses table property elements from an OOXML reader into a CellStyle, storing each recognized
 * value under a numeric property key or through a dedicated setter. Element and attribute names
 * become switch cases through one shared NameIndex, so each case number is the position of its
 * name in attributeNames. readTableProperties and readTableStyleProperties share readTableElements
 * and differ only in style scope. Direct properties get defaults, position attributes and a final
 * applyStyle; style definitions get none of these. Unrecognized child elements are skipped so
 * reading continues with the next one.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;

final class TablePropertiesReader {
    /**
     * Positions are significant: adding, removing or reordering an entry shifts every case number
     * in this class. The empty strings occupy slots that cases refer to by number.
     */
    private static final NameIndex attributeNames = new NameIndex(
            "tblStyle",
            "",
            "tblOverlap",
            "",
            "bidiVisual",
            "tblStyleRowBandSize",
            "tblStyleColBandSize",
            "leftFromText",
            "rightFromText",
            "topFromText",
            "bottomFromText",
            "vertAnchor",
            "horzAnchor",
            "",
            "",
            "",
            "",
            "",
            "",
            "tblCellSpacing",
            "",
            "tblBorders",
            "",
            "tblLayout",
            "",
            "",
            "annotation",
            "top",
            "left",
            "bottom",
            "right",
            "insideH",
            "insideV"
    );

    static void readTableProperties(CellStyle style, NodeWriter2 reader) {
        readTableElements(style, reader, false);
    }

    static void readTableStyleProperties(CellStyle style, NodeWriter2 reader) {
        readTableElements(style, reader, true);
    }

    private static void readTableElements(CellStyle style, NodeWriter2 reader, boolean isStyleScope) {
        OoxmlAttributeReader attrReader = reader.getStyles();
        attrReader.advance();

        // When the environment marks this element as skipped, its content is consumed with
        // finishElement and nothing is stored, not even the defaults below.
        if (reader.getEnvironment().isSkipped()) {
            attrReader.finishElement();
            return;
        }

        // Direct table properties start with the flag set and key 4140 set to 1536. A child
        // handled by readTableElement can later overwrite key 4140.
        if (!isStyleScope) {
            style.setFlag(true);
            style.setProperty(4140, 1536);
        }

        // The parent's name is read once before the loop, and seekElement is given that same name
        // on every pass while the children are read.
        final String elementLocalName = attrReader.getLocalName();
        while (attrReader.seekElement(elementLocalName)) {
            switch (attributeNames.indexOf(attrReader.getLocalName())) {
                case 0:
                    // The val attribute is resolved to a style index through the reader, with 11
                    // as the lookup's second argument.
                    style.setTableStyle(reader.indexOf(
                            attrReader.getAttributeValue("val", null),
                            11));
                    break;
                case 1:
                    if (!isStyleScope)
                        readTablePosition(style, attrReader);
                    break;
                case 2:
                    // Only the exact value "Never" stores false. Any other value, or a missing
                    // val, leaves key 4350 untouched.
                    if ("Never".equals(attrReader.getAttributeValue("val", null)))
                        style.setProperty(4350, Boolean.FALSE);
                    break;
                case 3:
                    attrReader.skipElement();
                    break;
                case 4:
                    style.setProperty(4380, attrReader.readBoolValue());
                    break;
                case 5:
                    style.setProperty(4500, attrReader.readIntValue());
                    break;
                case 6:
                    style.setProperty(4510, attrReader.readIntValue());
                    break;
                default:
                    // Every name not handled above, including names absent from attributeNames,
                    // goes to the shared per-element handler.
                    readTableElement(style, reader);
                    break;
            }
        }

        // Style definitions are left to the caller; only direct properties are applied here, with
        // 3 as the second argument.
        if (!isStyleScope)
            reader.applyStyle(style, 3);
    }

    /**
     * Reads the attributes of the current element. Cases 7 to 10 store the four from-text
     * distances as ints, and the two anchors go through ColorParser3. Any attribute name not
     * covered here throws IllegalArgumentException naming that attribute, and nothing in the code
     * above catches it.
     */
    private static void readTablePosition(CellStyle style, OoxmlAttributeReader attrReader) {
        while (attrReader.hasNextAttribute()) {
            switch (attributeNames.indexOf(attrReader.getLocalName())) {
                case 7:
                    style.setProperty(4210, attrReader.getValueAsInt());
                    break;
                case 8:
                    style.setProperty(4270, attrReader.getValueAsInt());
                    break;
                case 9:
                    style.setProperty(4220, attrReader.getValueAsInt());
                    break;
                case 10:
                    style.setProperty(4280, attrReader.getValueAsInt());
                    break;
                case 11:
                    style.setProperty(4160, ColorParser3.parseColor(attrReader.getValue()));
                    break;
                case 12:
                    style.setProperty(4150, ColorParser3.parseLineStyle(attrReader.getValue()));
                    break;
                case 13:
                    style.setProperty(4180, ColorParser3.parseWidthType(attrReader.getValue()));
                    break;
                case 14:
                    NodeHelper.setIntProperty(style, 4170, attrReader.getValueAsInt());
                    break;
                case 15:
                    style.setProperty(4200, ColorParser3.parseAlignmentValue(attrReader.getValue()));
                    break;
                case 16:
                    NodeHelper.setIntProperty(style, 4190, attrReader.getValueAsInt());
                    break;
                default:
                    throw new IllegalArgumentException(new StringBuilder(
                            "Specified argument was out of the range of valid values.\r\nParameter name: ")
                            .append(attrReader.getLocalName()).toString());
            }
        }
    }

    /**
     * Sends every child element through readTableElement, without the skip check, defaults or
     * applyStyle step of readTableElements.
     */
    static void readTableChildren(CellStyle style, NodeWriter2 reader) {
        OoxmlAttributeReader elementReader = reader.getStyles();
        while (elementReader.seekElement("")) {
            readTableElement(style, reader);
        }
    }

    private static void readTableElement(CellStyle style, NodeWriter2 reader) {
        OoxmlAttributeReader elementReader = reader.getStyles();
        switch (attributeNames.indexOf(elementReader.getLocalName())) {
            case 17:
                style.setProperty(4230, elementReader.readMeasure(null));
                break;
            case 18:
                style.setHorizontalAlign(Alignments.parseHAlign(
                        elementReader.getAttributeValue("val", null), null));
                break;
            case 19:
                PreferredWidth tableWidth;
                // A value is stored under key 4290 only when one is present, so an earlier value
                // is not cleared.
                if ((tableWidth = elementReader.readOptionalMeasure(null)) != null) {
                    style.setProperty(4290, tableWidth);
                }
                break;
            case 20:
                style.setProperty(4340, elementReader.readSpacing(null));
                break;
            case 21:
                readTableBorders(style, elementReader);
                break;
            case 22:
                style.setProperty(4330, elementReader.readShading());
                break;
            case 23:
                readTableLayout(style, elementReader);
                break;
            case 24:
                readTableCellMargins(style, elementReader);
                break;
            case 25:
                // Replaces the 1536 default set in readTableElements with a value parsed from the
                // hex val attribute.
                style.setProperty(4140, CellStyle.toSpacingValue(
                        RtfValueFormatter.parseHexValue(elementReader.getAttributeValue("val", null))));
                break;
            case 26:
                WordAnnotationParser.readInsertion(reader, style);
                break;
            default:
                elementReader.skipElement();
                break;
        }
    }

    /**
     * Each of the six edges (top, left, bottom, right, insideH and insideV) gets its own key, from
     * 4050 to 4100. Other children are skipped.
     */
    private static void readTableBorders(CellStyle style, OoxmlAttributeReader reader) {
        while (reader.seekElement("tblBorders")) {
            switch (attributeNames.indexOf(reader.getLocalName())) {
                case 27:
                    style.setProperty(4050, reader.readBorder());
                    break;
                case 28:
                    style.setProperty(4060, reader.readBorder());
                    break;
                case 29:
                    style.setProperty(4070, reader.readBorder());
                    break;
                case 30:
                    style.setProperty(4080, reader.readBorder());
                    break;
                case 31:
                    style.setProperty(4090, reader.readBorder());
                    break;
                case 32:
                    style.setProperty(4100, reader.readBorder());
                    break;
                default:
                    reader.skipElement();
                    break;
            }
        }
    }

    /**
     * Key 4240 becomes false only when type is exactly "Fixed" (case-sensitive) and true for any
     * other value. Without a type attribute, the key is not set.
     */
    private static void readTableLayout(CellStyle style, OoxmlAttributeReader elementReader) {
        while (elementReader.hasNextAttribute()) {
            if ("type".equals(elementReader.getLocalName())) {
                style.setProperty(4240, !"Fixed".equals(elementReader.getValue()));
            }
        }
    }

    /**
     * Reuses the edge names at positions 27 to 30 but reads spacing values and stores them through
     * the four side setters. The inside edges are not handled.
     */
    private static void readTableCellMargins(CellStyle style, OoxmlAttributeReader cellMarginReader) {
        while (cellMarginReader.seekElement("")) {
            switch (attributeNames.indexOf(cellMarginReader.getLocalName())) {
                case 27:
                    style.setTopBorder(cellMarginReader.readSpacing(null));
                    break;
                case 28:
                    style.setLeftBorder(cellMarginReader.readSpacing(null));
                    break;
                case 29:
                    style.setBottomBorder(cellMarginReader.readSpacing(null));
                    break;
                case 30:
                    style.setRightBorder(cellMarginReader.readSpacing(null));
                    break;
                default:
                    cellMarginReader.skipElement();
                    break;
            }
        }
    }
}
