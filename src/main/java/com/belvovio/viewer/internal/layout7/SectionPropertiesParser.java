/*
 * Reads a section-properties element from an OOXML reader into a SectionSettings2. For nested
 * sessions, readSectionProperties first picks up the rsid attribute. It then walks each child of
 * sectPr and dispatches by name to private helpers, which read that child's attributes and, for
 * page borders and columns, its own children. Each value is stored under a numeric property key.
 * Children not handled here are passed to the subclass through handleUnknownElement.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;

abstract class SectionPropertiesParser {
    /**
     * Element names, attribute names and some attribute values share one index space, and every
     * switch below uses these positions as case labels. Inserting or reordering a name therefore
     * shifts every later case. For example, "w" must stay at 26 for both page size and column
     * width, and "front" and "back" at 44 and 45. Paired spellings such as zOrder and z-order sit
     * next to each other and share one case, so either spelling is accepted.
     */
    private static final NameIndex sectionElements = new NameIndex("rsidSect", "type", "pgSz", "pgMar", "paperSrc", "pgBorders", "lnNumType", "pgNumType", "cols", "formProt", "vAlign", "noEndnote", "titlePg", "textDirection", "textFlow", "bidi", "rtlGutter", "docGrid", "br", "footnoteColumns", "p", "tbl", "bookFoldPrinting", "bookFoldRevPrinting", "mirrorMargins", "printTwoOnOne", "w", "h", "orient", "code", "top", "right", "bottom", "left", "header", "footer", "gutter", "first", "other", "zOrder", "z-order", "display", "offsetFrom", "offset-from", "front", "back", "countBy", "count-by", "start", "distance", "restart", "fmt", "chapStyle", "chap-style", "chapSep", "chap-sep", "num", "sep", "space", "equalWidth", "col", "linePitch", "line-pitch", "charSpace", "char-space");

    /**
     * Receives every sectPr child not handled below, together with its local name, the session,
     * the settings and two flags taken on entry. The flags say whether the settings already held
     * properties and whether document style 2 had properties.
     */
    protected abstract void handleUnknownElement(String str, NodeWriter2 nodeWriter, SectionSettings2 sectionSettings2, boolean z, boolean z2) throws Exception;

    final void readSectionProperties(NodeWriter2 session, SectionSettings2 settings) throws Exception {
        OoxmlAttributeReader reader = session.getStyles();
        ListState2 listState = session.getListState();
        // Both flags are computed before anything is read, so they describe the state on entry,
        // not after this section's own properties are stored. Only the property count of style 2
        // is used.
        boolean hasSettings = settings.getCount() > 0;
        DocumentStyle style = (DocumentStyle) session.getDocumentStyles().getByIndex(2);
        boolean hasStyleProperties = style.getProperties().getCount() > 0;
        // Only a nested session reads the attributes of sectPr itself, and of those only rsidSect
        // is kept; every other attribute is passed over without a report.
        if (session.isNested()) {
            while (reader.moveToNextAttribute()) {
                int elementIndex = sectionElements.indexOf(reader.getLocalName());
                switch (elementIndex) {
                    case 0: {
                        // A result of Integer.MIN_VALUE is not stored, so an rsid that yields it
                        // leaves key 2250 unset.
                        int rsid = IntParser.tryParse(reader.getValue());
                        if (rsid != Integer.MIN_VALUE) {
                            settings.setProperty(2250, rsid);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        // Loops over the children of sectPr and dispatches each one by its index in the shared
        // table.
        while (reader.readChildElement("sectPr")) {
            int elementIndex = sectionElements.indexOf(reader.getLocalName());
            switch (elementIndex) {
                case 1:
                    settings.setProperty(2030, SectionEnumParser.parseSectionStart(reader.getAttribute("val", null)));
                    break;
                case 2:
                    readPageSize(reader, settings, listState);
                    break;
                case 3:
                    readPageMargins(reader, settings, listState);
                    break;
                case 4:
                    readFirstAndOtherPages(reader, settings);
                    break;
                case 5:
                    readSectionFlags(reader, settings);
                    break;
                case 6:
                    readLineNumbering(reader, settings, listState);
                    break;
                case 7:
                    readPageNumbering(session, settings);
                    break;
                case 8:
                    readColumns(reader, settings, listState);
                    break;
                case 9:
                    // The on/off value is stored inverted, so a formProt that is on stores false
                    // under key 2390.
                    settings.setProperty(2390, !reader.readOnOff());
                    break;
                case 10:
                    settings.setProperty(2340, SectionEnumParser.parseVerticalAlignment(reader.getAttribute("val", null)));
                    break;
                case 11:
                    settings.setProperty(2100, reader.readOnOff());
                    break;
                case 12:
                    settings.setProperty(2040, reader.readOnOff());
                    break;
                case 13:
                    // textDirection and textFlow are read the same way, so either name sets key
                    // 2440, and a later one overwrites an earlier one.
                    settings.setProperty(2440, NodeHelper.toTextDirection(TextDirectionParser.parse(reader.getAttribute("val", null), listState)));
                    break;
                case 14:
                    settings.setProperty(2440, NodeHelper.toTextDirection(TextDirectionParser.parse(reader.getAttribute("val", null), listState)));
                    break;
                case 15:
                    settings.setProperty(2450, reader.readOnOff());
                    break;
                case 16:
                    settings.setProperty(2410, reader.readOnOff());
                    break;
                case 17:
                    readDocGrid(reader, settings);
                    break;
                case 18:
                    // A br child goes into the reader's pending text through BreakReader instead
                    // of into the settings.
                    reader.getPendingText().append(BreakReader.read(reader, new BreakOptions()));
                    break;
                case 19: {
                    // Only a positive count is stored. Zero or a negative value leaves key 2540
                    // unset and the list state's flag untouched.
                    int footnoteColumns = reader.readIntValue();
                    if (footnoteColumns > 0) {
                        settings.setProperty(2540, footnoteColumns);
                        listState.setFootnoteColumnsUsed(true);
                    }
                    break;
                }
                case 20:
                    readSectionContent(session);
                    break;
                case 21:
                    TableReader.read(session);
                    break;
                case 22:
                // All four print-option names go to the same reader, which writes into the
                // context's print settings.
                case 23:
                case 24:
                case 25:
                    PrintOptionsReader.read(session, session.getContext().getPrintSettings());
                    break;
                default:
                    // Everything else goes to the subclass, including names that appear in the
                    // table but are handled only as attributes, such as "w" or "top".
                    handleUnknownElement(reader.getLocalName(), session, settings, hasSettings, hasStyleProperties);
                    break;
            }
        }
    }

    /**
     * Reads a paragraph found inside sectPr. It builds a hyperlink reader and a smart-tag reader
     * that share one TagReaderState, links the hyperlink reader back to that state, and lets a
     * ParagraphAttributesReader over the registry's content tree read from the session.
     */
    private static void readSectionContent(NodeWriter2 session) throws Exception {
        HyperlinkReader hyperlinkReader = new HyperlinkReader();
        SmartTagReader smartTagReader = new SmartTagReader();
        TagReaderState tagState = new TagReaderState(hyperlinkReader, smartTagReader);
        hyperlinkReader.setState(tagState);
        ParagraphAttributesReader reader = new ParagraphAttributesReader(ServiceRegistry.getContentTree(), tagState);
        reader.read(session);
    }

    /**
     * Reads the pgSz attributes: w and h as twips, orient through SectionEnumParser and code as a
     * plain integer. Any other attribute is reported as unexpected.
     */
    private static void readPageSize(OoxmlAttributeReader reader, SectionSettings2 settings, ListState2 listState) {
        while (reader.moveToNextAttribute()) {
            int elementIndex = sectionElements.indexOf(reader.getLocalName());
            switch (elementIndex) {
                case 26:
                    settings.setProperty(2260, reader.readTwips(listState));
                    break;
                case 27:
                    settings.setProperty(2270, reader.readTwips(listState));
                    break;
                case 28:
                    settings.setProperty(2210, SectionEnumParser.parseOrientation(reader.getValue()));
                    break;
                case 29:
                    settings.setProperty(2090, reader.getIntValue());
                    break;
                default:
                    reader.reportUnexpected(65536, 0, reader.getLocalName());
                    break;
            }
        }
    }

    /**
     * Reads the pgMar attributes. Each of the seven margin names is converted to twips using the
     * list state and stored under its own key, and any other attribute is reported.
     */
    private static void readPageMargins(OoxmlAttributeReader reader, SectionSettings2 settings, ListState2 listState) {
        while (reader.moveToNextAttribute()) {
            int elementIndex = sectionElements.indexOf(reader.getLocalName());
            switch (elementIndex) {
                case 30:
                    settings.setProperty(2300, reader.readTwips(listState));
                    break;
                case 31:
                    settings.setProperty(2290, reader.readTwips(listState));
                    break;
                case 32:
                    settings.setProperty(2310, reader.readTwips(listState));
                    break;
                case 33:
                    settings.setProperty(2280, reader.readTwips(listState));
                    break;
                case 34:
                    settings.setProperty(2320, reader.readTwips(listState));
                    break;
                case 35:
                    settings.setProperty(2330, reader.readTwips(listState));
                    break;
                case 36:
                    settings.setProperty(2312, reader.readTwips(listState));
                    break;
                default:
                    reader.reportUnexpected(65536, 0, reader.getLocalName());
                    break;
            }
        }
    }

    /**
     * Reached for paperSrc; reads its first and other attributes as plain integers into keys 2070
     * and 2080.
     */
    private static void readFirstAndOtherPages(OoxmlAttributeReader reader, SectionSettings2 settings) {
        while (reader.moveToNextAttribute()) {
            int elementIndex = sectionElements.indexOf(reader.getLocalName());
            switch (elementIndex) {
                case 37:
                    settings.setProperty(2070, reader.getIntValue());
                    break;
                case 38:
                    settings.setProperty(2080, reader.getIntValue());
                    break;
                default:
                    reader.reportUnexpected(65536, 0, reader.getLocalName());
                    break;
            }
        }
    }

    /**
     * Handles pgBorders in two passes: first its attributes, then its top, right, bottom and left
     * child elements, each of which is read as a border.
     */
    private static void readSectionFlags(OoxmlAttributeReader reader, SectionSettings2 settings) {
        while (reader.moveToNextAttribute()) {
            int elementIndex = sectionElements.indexOf(reader.getLocalName());
            switch (elementIndex) {
                case 39:
                case 40:
                    // The value text is looked up in the same name table, so "front" (44) stores
                    // TRUE and "back" (45) stores FALSE. Any other value, including another known
                    // name, is reported as unexpected.
                    int valueIndex = sectionElements.indexOf(reader.getValue());
                    switch (valueIndex) {
                        case 44:
                            settings.setProperty(2230, Boolean.TRUE);
                            break;
                        case 45:
                            settings.setProperty(2230, Boolean.FALSE);
                            break;
                        default:
                            reader.reportUnexpected(65536, 0, reader.getValue());
                            break;
                    }
                    break;
                case 41:
                    settings.setProperty(2220, SectionEnumParser.parsePageBorderDisplay(reader.getValue()));
                    break;
                case 42:
                case 43:
                    settings.setProperty(2240, SectionEnumParser.parsePageBorderOffset(reader.getValue()));
                    break;
                default:
                    reader.reportUnexpected(65536, 0, reader.getLocalName());
                    break;
            }
        }
        // The border sides reuse the indices 30 to 33 of the margin names.
        while (reader.readChildElement("pgBorders")) {
            int borderIndex = sectionElements.indexOf(reader.getLocalName());
            switch (borderIndex) {
                case 30:
                    settings.setProperty(2130, reader.readBorder());
                    break;
                case 31:
                    settings.setProperty(2160, reader.readBorder());
                    break;
                case 32:
                    settings.setProperty(2150, reader.readBorder());
                    break;
                case 33:
                    settings.setProperty(2140, reader.readBorder());
                    break;
                default:
                    reader.reportUnexpected(65536, 0, reader.getLocalName());
                    break;
            }
        }
    }

    private static void readLineNumbering(OoxmlAttributeReader reader, SectionSettings2 settings, ListState2 listState) {
        while (reader.moveToNextAttribute()) {
            int elementIndex = sectionElements.indexOf(reader.getLocalName());
            switch (elementIndex) {
                case 46:
                case 47:
                    settings.setProperty(2120, reader.getIntValue());
                    break;
                case 48:
                    // The start value is stored one higher than it is read, so start="0" stores 1
                    // and start="4" stores 5.
                    settings.setProperty(2180, reader.getIntValue() + 1);
                    break;
                case 49:
                    settings.setProperty(2400, reader.readTwips(listState));
                    break;
                case 50:
                    settings.setProperty(2110, SectionEnumParser.parseLineNumberRestart(reader.getValue()));
                    break;
                default:
                    reader.reportUnexpected(65536, 0, reader.getLocalName());
                    break;
            }
        }
    }

    /**
     * Reads the pgNumType attributes through the session's own reader. Nested and non-nested
     * sessions differ in how fmt is parsed and in the second code passed when an attribute is
     * reported (9 versus 13).
     */
    private static void readPageNumbering(NodeWriter2 session, SectionSettings2 sectionProperties) {
        OoxmlAttributeReader attributeReader = session.getStyles();
        while (attributeReader.moveToNextAttribute()) {
            int elementIndex = sectionElements.indexOf(attributeReader.getLocalName());
            switch (elementIndex) {
                case 48:
                    sectionProperties.setLineNumberStart(attributeReader.getIntValue());
                    // A start attribute sets two things on the settings: the integer that was read
                    // and a true flag.
                    sectionProperties.setFirstPageDifferent(true);
                    break;
                case 51:
                    sectionProperties.setColumnCount(session.isNested() ? PresenceUtil.parseNumberStyle(attributeReader.getValue()) : NumberStyleParser.parse(attributeReader.getValue()));
                    break;
                case 52:
                case 53:
                    sectionProperties.setLineNumberIncrement(attributeReader.getIntValue());
                    break;
                case 54:
                case 55:
                    sectionProperties.setColumnSpacingKind(SectionEnumParser.parseChapterSeparator(attributeReader.getValue()));
                    break;
                default:
                    attributeReader.reportUnexpected(65536, session.isNested() ? 9 : 13, attributeReader.getLocalName());
                    break;
            }
        }
    }

    /**
     * Reads cols in two passes: first its num, sep, space and equalWidth attributes, then each col
     * child, which is added to one ColumnSet.
     */
    private static void readColumns(OoxmlAttributeReader reader, SectionSettings2 settings, ListState2 listState) {
        while (reader.moveToNextAttribute()) {
            int elementIndex = sectionElements.indexOf(reader.getLocalName());
            switch (elementIndex) {
                case 56:
                    settings.setProperty(2350, reader.getIntValue());
                    break;
                case 57:
                    settings.setProperty(2060, reader.getBooleanValue());
                    break;
                case 58:
                    settings.setProperty(2370, reader.readTwips(listState));
                    break;
                case 59:
                    settings.setProperty(2360, reader.getBooleanValue());
                    break;
                default:
                    reader.reportUnexpected(65536, 0, reader.getLocalName());
                    break;
            }
        }
        ColumnSet columns = new ColumnSet();
        while (reader.readChildElement("cols")) {
            int columnIndex = sectionElements.indexOf(reader.getLocalName());
            switch (columnIndex) {
                case 60:
                    Column2 column = readColumn(reader, listState);
                    columns.addColumn(column);
                    break;
                default:
                    reader.reportUnexpected(65536, 0, reader.getLocalName());
                    break;
            }
        }
        // The set is stored only when at least one col child was read, so a cols element without
        // col children leaves key 2380 unset.
        if (columns.getColumnCount() > 0) {
            settings.setProperty(2380, columns);
        }
    }

    /**
     * Reads the w and space attributes of one col element as twips into a new Column2; any
     * attribute that is absent keeps the Column2 default.
     */
    private static Column2 readColumn(OoxmlAttributeReader reader, ListState2 listState) {
        Column2 column = new Column2();
        while (reader.moveToNextAttribute()) {
            int elementIndex = sectionElements.indexOf(reader.getLocalName());
            switch (elementIndex) {
                case 26:
                    column.setWidthTwips(reader.readTwips(listState));
                    break;
                case 58:
                    column.setSpaceAfterTwips(reader.readTwips(listState));
                    break;
                default:
                    reader.reportUnexpected(65536, 0, reader.getLocalName());
                    break;
            }
        }
        return column;
    }

    /**
     * Reads the docGrid attributes: type through SectionEnumParser, and linePitch and charSpace,
     * in either spelling, as plain integers.
     */
    private static void readDocGrid(OoxmlAttributeReader reader, SectionSettings2 settings) {
        while (reader.moveToNextAttribute()) {
            int elementIndex = sectionElements.indexOf(reader.getLocalName());
            switch (elementIndex) {
                case 1:
                    settings.setProperty(2430, SectionEnumParser.parseDocGridType(reader.getValue()));
                    break;
                case 61:
                case 62:
                    settings.setProperty(2170, reader.getIntValue());
                    break;
                case 63:
                case 64:
                    settings.setProperty(2420, reader.getIntValue());
                    break;
                default:
                    reader.reportUnexpected(65536, 0, reader.getLocalName());
                    break;
            }
        }
    }
}
