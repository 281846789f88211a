/*
 * Reads OOXML table properties and table property exceptions from an XML reader into a CellStyle.
 * Each element or attribute name is looked up in one NameIndex, and its position selects the
 * switch case, so the order of names there must match the case numbers. The main reader handles
 * table-level items itself and hands the rest to readTableProperty, which the exceptions reader
 * shares. In layout-only mode only the table layout type is read.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;

final class TablePropertiesParser {
    /**
     * Positions 0–5 go to the main reader and 6–15 are tblpPr attributes. Positions 16–28 are
     * shared table properties, 29–36 are border and margin side names, and 37 is the tblLayout
     * type. For example, "tblLayout" is 22.
     */
    private static final NameIndex TBL_PR_ELEMENTS = new NameIndex(
            "tblStyle", "tblpPr", "tblOverlap", "bidiVisual", "tblStyleRowBandSize", "tblStyleColBandSize",
            "leftFromText", "rightFromText", "topFromText", "bottomFromText", "vertAnchor", "horzAnchor",
            "tblpXSpec", "tblpX", "tblpYSpec", "tblpY",
            "tblW", "jc", "tblCellSpacing", "tblInd", "tblBorders", "shd",
            "tblLayout", "tblCellMar", "tblLook", "tblPrChange", "tblPrExChange",
            "tblDescription", "tblCaption",
            "top", "left", "start", "bottom", "right", "end", "insideH", "insideV",
            "type");

    static void readTableProperties(final NodeWriter2 reader3, final CellStyle td) { readTablePropertiesBody(reader3, td, false); }

    /**
     * Skips the tblpPr attributes and does not apply the table type style at the end.
     */
    static void readTablePropertiesNoStyle(final NodeWriter2 reader3, final CellStyle td) { readTablePropertiesBody(reader3, td, true); }

    private static void readTablePropertiesBody(final NodeWriter2 reader3, final CellStyle td, final boolean ignoreTableStyle) {
        final OoxmlAttributeReader r = reader3.getStyles();
        final ListState2 state = reader3.getOptions();
        r.moveToContent();
        // Layout-only mode reads only tblLayout and passes over every other child.
        if (reader3.getEnvironment().isLayoutOnly()) {
            readTableLayoutOnly(reader3, td);
            return;
        }
        final String startTag = r.getLocalName();
        while (r.readChild(startTag)) {
            switch (TBL_PR_ELEMENTS.indexOf(r.getLocalName())) {
                case 0:
                    // The style name is resolved through reader3.indexOf with kind 11.
                    td.setStyleIndex(reader3.indexOf(r.getAttribute("val", null), 11));
                    break;
                case 1:
                    if (!ignoreTableStyle) {
                        readTableMeasures(r, td, state);
                    }
                    break;
                case 2:
                    // Only "never" sets the property, to false; any other value leaves it
                    // untouched.
                    if ("never".equals(r.getAttribute("val", null))) {
                        td.setProperty(4350, false);
                    }
                    break;
                case 3:
                    td.setProperty(4380, r.readBoolValue());
                    break;
                case 4:
                    td.setProperty(4500, r.readIntValue());
                    break;
                case 5:
                    td.setProperty(4510, r.readIntValue());
                    break;
                default:
                    // Everything else, including unknown names, goes to the shared handler, which
                    // skips names it does not handle.
                    readTableProperty(reader3, td);
                    break;
            }
        }
        // The type style is applied only after all direct properties have been read.
        if (!ignoreTableStyle) reader3.applyTypeStyle(td, 3);
    }


    private static void readTableLayoutOnly(final NodeWriter2 reader3, final CellStyle td) {
        final OoxmlAttributeReader r = reader3.getStyles();
        final String startTag = r.getLocalName();
        while (r.readChild(startTag)) {
            if ("tblLayout".equals(r.getLocalName())) readTableLayout(r, td);
            else r.finishElement();
        }
    }

    private static void readTableMeasures(final OoxmlAttributeReader reader, final CellStyle td, final ListState2 state) {
        // Only attributes are read here; names outside positions 6–15 have no case and are
        // ignored.
        while (reader.moveToNextAttribute()) {
            switch (TBL_PR_ELEMENTS.indexOf(reader.getLocalName())) {
                case 6:
                    td.setProperty(4210, reader.readIntMeasure(state));
                    break;
                case 7:
                    td.setProperty(4270, reader.readIntMeasure(state));
                    break;
                case 8:
                    td.setProperty(4220, reader.readIntMeasure(state));
                    break;
                case 9:
                    td.setProperty(4280, reader.readIntMeasure(state));
                    break;
                case 10:
                    td.setProperty(4160, ColorParser3.parseVerticalAnchor(reader.getValue()));
                    break;
                case 11:
                    td.setProperty(4150, ColorParser3.parseHorizontalAnchor(reader.getValue()));
                    break;
                case 12:
                    td.setProperty(4180, ColorParser3.parseHorizontalSpec(reader.getValue()));
                    break;
                case 13:
                    // X and Y offsets go through NodeHelper.setPositionProperty rather than a
                    // plain setProperty.
                    NodeHelper.setPositionProperty(td, 4170, reader.readIntMeasure(state));
                    break;
                case 14:
                    td.setProperty(4200, ColorParser3.parseVerticalSpec(reader.getValue()));
                    break;
                case 15:
                    NodeHelper.setPositionProperty(td, 4190, reader.readIntMeasure(state));
                    break;
            }
        }
    }

    static void readTableExceptions(final NodeWriter2 reader3, final CellStyle td) {
        final OoxmlAttributeReader r = reader3.getStyles();
        // In layout-only mode the whole exceptions element is passed over.
        if (reader3.getEnvironment().isLayoutOnly()) {
            r.finishElement();
            return;
        }
        final String startTag = "tblPrEx";
        while (r.readChild(startTag)) readTableProperty(reader3, td);
    }


    private static void readTableProperty(final NodeWriter2 reader3, final CellStyle td) {
        final OoxmlAttributeReader r = reader3.getStyles();
        // Handles positions 16–28; any other name is skipped.
        switch (TBL_PR_ELEMENTS.indexOf(r.getLocalName())) {
            case 16:
                td.setProperty(4230, r.readMeasure(reader3.getOptions()));
                break;
            case 17:
                td.setAlignment(Alignments.parseHAlign(r.getAttribute("val", null), reader3.getOptions()));
                break;
            case 18:
                // Cell spacing is stored only when a value was read.
                final PreferredWidth fw = r.readOptionalMeasure(reader3.getOptions());
                if (fw != null) td.setProperty(4290, fw);
                break;
            case 19:
                td.setProperty(4340, r.readSpacing(reader3.getOptions()));
                break;
            case 20:
                readTableBorders(r, td, reader3.getOptions());
                break;
            case 21:
                td.setProperty(4330, r.readShading());
                break;
            case 22:
                readTableLayout(r, td);
                break;
            case 23:
                readTableCellMargins(r, td, reader3.getOptions());
                break;
            case 24:
                td.setProperty(4140, TableStyleOptionsReader.parseTableLook(r, reader3.getOptions()));
                break;
            case 28:
                td.setCaption(r.getAttribute("val", null));
                break;
            // Both change-tracking elements share one reader.
            case 25:
            case 26:
                PropertyTarget.readChangeTracking(reader3, td);
                break;
            case 27:
                td.setDescription(r.getAttribute("val", null));
                break;
            default:
                r.skipElement();
                break;
        }
    }

    private static void readTableBorders(final OoxmlAttributeReader reader, final CellStyle td, final ListState2 state) {
        // "start" sets the same property as "left" and "end" the same as "right", each after
        // state.ensureAtLeastOne().
        final String startTag = "tblBorders";
        while (reader.readChild(startTag)) {
            switch (TBL_PR_ELEMENTS.indexOf(reader.getLocalName())) {
                case 29:
                    td.setProperty(4050, reader.readBorder());
                    break;
                case 30:
                    td.setProperty(4060, reader.readBorder());
                    break;
                case 31:
                    state.ensureAtLeastOne();
                    td.setProperty(4060, reader.readBorder());
                    break;
                case 32:
                    td.setProperty(4070, reader.readBorder());
                    break;
                case 33:
                    td.setProperty(4080, reader.readBorder());
                    break;
                case 34:
                    state.ensureAtLeastOne();
                    td.setProperty(4080, reader.readBorder());
                    break;
                case 35:
                    td.setProperty(4090, reader.readBorder());
                    break;
                case 36:
                    td.setProperty(4100, reader.readBorder());
                    break;
                default:
                    reader.skipElement();
                    break;
            }
        }
    }

    private static void readTableLayout(final OoxmlAttributeReader reader, final CellStyle td) {
        // Any type value other than exactly "fixed" gives true, including unknown values; without
        // a type attribute the property is not set.
        while (reader.moveToNextAttribute()) {
            switch (TBL_PR_ELEMENTS.indexOf(reader.getLocalName())) {
                case 37:
                    td.setProperty(4240, !"fixed".equals(reader.getValue()));
                    break;
            }
        }
    }

    private static void readTableCellMargins(final OoxmlAttributeReader reader, final CellStyle td, final ListState2 state) {
        final String startTag = "tblCellMar";
        // Same side mapping as the borders: start fills the left margin and end the right margin.
        // insideH, insideV and unknown names are skipped.
        while (reader.readChild(startTag)) {
            switch (TBL_PR_ELEMENTS.indexOf(reader.getLocalName())) {
                case 29:
                    td.setTopMargin(reader.readSpacing(state));
                    break;
                case 30:
                    td.setLeftMargin(reader.readSpacing(state));
                    break;
                case 31:
                    state.ensureAtLeastOne();
                    td.setLeftMargin(reader.readSpacing(state));
                    break;
                case 32:
                    td.setBottomMargin(reader.readSpacing(state));
                    break;
                case 33:
                    td.setRightMargin(reader.readSpacing(state));
                    break;
                case 34:
                    state.ensureAtLeastOne();
                    td.setRightMargin(reader.readSpacing(state));
                    break;
                default:
                    reader.skipElement();
                    break;
            }
        }
    }
}
