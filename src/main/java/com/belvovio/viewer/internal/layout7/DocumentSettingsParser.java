/*
 * Reads the children of a docPr element through the parse context's OoxmlAttributeReader and
 * stores each recognized setting in the document's DocumentOptions, its nested objects, the header
 * collection or on the context. parseDocumentSettings seeds defaults, then turns each child's
 * local name into its position in the shared attributeNames table and switches on that number.
 * Nested content goes to helpers that loop over the current element's attributes or over further
 * child elements. Footnote and endnote numbering is parsed into a NumberingDefinition before being
 * registered, and p or tbl children are read under a section node before the body node is
 * restored.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.layout7.internal.ValueCodec;

/**
 * Parses &lt;w:docPr&gt; document settings from OOXML content.
 */
final class DocumentSettingsParser {

    /**
     * Each pass of the while loop handles one child reported for docPr. A setting whose element is
     * absent keeps the default written before the loop or whatever its target object already held,
     * since nothing else is reset here.
     */
    static void parseDocumentSettings(DocumentParseContext writer) throws Exception {
        // Every case reads through this OoxmlAttributeReader; parseNotePr and parseNoteReferences
        // fetch the reader again from the context rather than receiving it.
        OoxmlAttributeReader styles = writer.getStyles();
        DocumentModel document = writer.getDocument();
        // options and the three objects taken from it are held in locals so every case writes into
        // the same instances; cases 59 and 60 instead reach cellStyles through a second
        // getRelations call.
        DocumentOptions options = document.getRelations();
        RenderOptions3 dataValidation = options.dataValidation;
        RenderOptions namedRanges = options.namedRanges;
        RotationSettings metadata = options.metadata;
        // Looked up once and passed to parseSectionProperties, which uses it for both p and tbl
        // children.
        BodyElementReader textCodec = ServiceLocator.getTextCodec();
        // printed starts as true and is changed only by case 8, which stores the inverse of the
        // element's boolean, so an element reading true leaves printed false.
        options.printed = true;
        // Shifting by 16 keeps the high half of the version number, and >> binds tighter than <; a
        // version of 0x000B0000 gives 11, which is below 12, so breakWrappedTables defaults to
        // true, while 0x000C0000 gives 12 and false.
        namedRanges.setBreakWrappedTables(document.getSettingsPart().getVersionInfo().getVersion() >> 16 < 12);
        // These defaults are written before any child is read, so a compat child later in docPr
        // can still override them. parseCompatSettings stores the negation of its value for
        // breakWrappedTables, snapToGridInCell, wrapTextWithPunct, useAsianBreakRules and
        // dontGrowAutofit, so a true compat flag turns those off; useFormatRules,
        // useAdvancedLayout, useDefaultTabs, useFontTable and useCompatLayout are not set by any
        // compat case.
        namedRanges.setSnapToGridInCell(true);
        namedRanges.setWrapTextWithPunct(true);
        namedRanges.setUseAsianBreakRules(true);
        namedRanges.setDontGrowAutofit(true);
        namedRanges.setUseFormatRules(true);
        namedRanges.setUseAdvancedLayout(true);
        namedRanges.setUseDefaultTabs(true);
        namedRanges.setUseFontTable(true);
        namedRanges.setUseCompatLayout(true);
        // Children are handled in the order the reader reports them, so for a repeated simple
        // setting the later element's value is the one kept.
        while (styles.seekElement("docPr")) {
            // Case labels are positions in attributeNames: 0 is alwaysMergeEmptyNamespace, 61 is
            // compat, 78 and 79 are p and tbl. This switch has labels only from 0 to 79, so a
            // child named after a later entry, such as val, falls to the default branch and is
            // skipped.
            switch (attributeNames.indexOf(styles.getLocalName())) {
                case 0:
                    options.readOnlyMode = styles.readBoolValue();
                    break;
                case 1:
                    options.backupOnSave = styles.readBoolValue();
                    break;
                case 2:
                    // colorScheme also receives the attributes of the documentProtection element
                    // in case 39.
                    options.colorScheme.setUseThemeColors(styles.readBoolValue());
                    break;
                case 3:
                case 4:
                case 5:
                case 6:
                    // Positions 3 to 6 share one reader, which is given the whole context and
                    // options rather than a single parsed value.
                    DivisionReader.readDivType(writer, options);
                    break;
                case 7:
                    options.columnCount = styles.readIntValue();
                    break;
                case 8:
                    options.printed = !styles.readBoolValue();
                    break;
                case 9:
                    options.wrapText = styles.readBoolValue();
                    break;
                case 10:
                    options.keepTogether = styles.readBoolValue();
                    break;
                case 11:
                    options.autoFit = styles.readBoolValue();
                    break;
                case 12:
                    options.embedFonts = styles.readBoolValue();
                    break;
                case 13:
                    options.progressive = styles.readBoolValue();
                    break;
                case 14:
                    options.hideSheet = styles.readBoolValue();
                    break;
                case 15:
                    options.autoSave = styles.readBoolValue();
                    break;
                case 16:
                    options.saveWithPassword = styles.readBoolValue();
                    break;
                case 17:
                    // Passes "" as the fallback argument instead of the null used by the other
                    // getAttributeValue calls here.
                    options.filePath = styles.getAttributeValue("xslt", "");
                    break;
                case 18:
                    // The view element feeds the quality setting of dataValidation; a missing val
                    // attribute reaches parseQuality as null.
                    dataValidation.setQuality(StringWriter2.parseQuality(styles.getAttributeValue("val", null)));
                    break;
                case 19:
                    // The zoom element's val and percent attributes become rotation and zoom on
                    // dataValidation via parseViewSettings.
                    parseViewSettings(dataValidation, styles);
                    break;
                case 20:
                    dataValidation.setAntialias(styles.readBoolValue());
                    break;
                case 21:
                    dataValidation.setGrayscale(styles.readBoolValue());
                    break;
                case 22:
                    options.hidden = styles.readBoolValue();
                    break;
                case 23:
                    options.locked = styles.readBoolValue();
                    break;
                case 24:
                    options.visibleSummary = styles.readBoolValue();
                    break;
                case 25:
                    options.ruleEnabled = styles.readBoolValue();
                    break;
                case 26:
                    options.shadowed = styles.readBoolValue();
                    break;
                case 27:
                    options.rightToLeft = styles.readBoolValue();
                    break;
                case 28:
                    options.fixedWidth = styles.readBoolValue();
                    break;
                case 29:
                    options.saveAsCopy = styles.readBoolValue();
                    break;
                case 30:
                    options.lockAspect = styles.readBoolValue();
                    break;
                case 31:
                    // proofState's spelling and grammar attributes are parsed as lengths into
                    // zoomLevel and pageOffset.
                    parseLayoutSettings(options, styles);
                    break;
                case 32:
                    dataValidation.setTransparent(styles.readBoolValue());
                    break;
                case 33:
                    // The attachedTemplate val is kept as raw text, with null as the fallback.
                    options.password = styles.getAttributeValue("val", null);
                    break;
                case 34:
                    options.readOnlyFlag = styles.readBoolValue();
                    break;
                case 35:
                    options.orientation = StringWriter2.parseOrientation(styles.getAttributeValue("val", null));
                    break;
                case 36:
                    // The mailMerge element is handed, with the whole context, to the metrics
                    // cache's readFontTable, which receives options.fontTable as its target.
                    ServiceLocator.getMetricsCache().readFontTable(writer, options.fontTable);
                    break;
                case 37:
                    // The stylePaneFormatFilter val is parsed as hexadecimal into the page setup
                    // flags.
                    options.pageSetup.setFlags(RtfValueFormatter.parseHexValue(styles.getAttributeValue("val", null)));
                    break;
                case 38:
                    options.evenOdd = styles.readBoolValue();
                    break;
                case 39:
                    // documentProtection's attributes go to parseColorSettings, adding to the
                    // colorScheme object that case 2 also writes.
                    parseColorSettings(options.colorScheme, styles);
                    break;
                case 40:
                    options.defaultTabWidth = styles.readIntValue();
                    break;
                case 41:
                    // Cases 41 to 44 all write the metadata rotation settings; only case 44
                    // negates its value, so doNotHyphenateCaps reading true sets clockwise to
                    // false.
                    metadata.setAutoRotate(styles.readBoolValue());
                    break;
                case 42:
                    metadata.setStartAngle(styles.readIntValue());
                    break;
                case 43:
                    metadata.setEndAngle(styles.readIntValue());
                    break;
                case 44:
                    metadata.setClockwise(!styles.readBoolValue());
                    break;
                case 45:
                    options.autoHyphen = styles.readBoolValue();
                    break;
                case 46:
                    options.marginTop = styles.readIntValue();
                    break;
                case 47:
                    options.marginBottom = styles.readIntValue();
                    break;
                case 48:
                    options.startPage = styles.readIntValue();
                    break;
                case 49:
                    options.endPage = styles.readIntValue();
                    break;
                case 50:
                    // Stored negated: useMarginsForDrawingGridOrigin reading true makes
                    // printBackground false.
                    options.printBackground = !styles.readBoolValue();
                    break;
                case 51:
                    options.pageWidth = styles.readIntValue();
                    break;
                case 52:
                    options.pageHeight = styles.readIntValue();
                    break;
                case 53:
                    options.landscape = styles.readBoolValue();
                    break;
                case 54:
                    options.duplex = styles.readBoolValue();
                    break;
                case 55:
                    options.paperSize = StringWriter2.parsePaperSize(styles.getAttributeValue("val", null));
                    break;
                case 56:
                    options.collate = styles.readBoolValue();
                    break;
                case 57:
                    // noLineBreaksAfter and noLineBreaksBefore both go through readStringValue,
                    // which returns the val attribute or "" and may also set options.printQuality
                    // from a lang attribute; if both elements carry lang, the later one's value
                    // stays.
                    options.headerText = readStringValue(styles, options);
                    break;
                case 58:
                    options.footerText = readStringValue(styles, options);
                    break;
                case 59:
                case 60:
                    // The local name tells parseNotePr whether this is footnotePr or endnotePr,
                    // which picks both the element it seeks within and the key range it writes
                    // into cellStyles.
                    parseNotePr(writer, styles.getLocalName(), document.getRelations().cellStyles);
                    break;
                case 61:
                    // compat is the only child in this switch that writes namedRanges, where the
                    // render defaults above live.
                    parseCompatSettings(namedRanges, styles);
                    break;
                case 62:
                    // docVar name and value pairs go into the document's header collection, not
                    // into options.
                    parseDocVars(document.getHeaders(), styles);
                    break;
                case 63:
                    options.useWatermark = styles.readBoolValue();
                    break;
                case 64:
                    options.grayscale = styles.readBoolValue();
                    break;
                case 65:
                    options.monochrome = styles.readBoolValue();
                    break;
                case 66:
                    options.inverted = styles.readBoolValue();
                    break;
                case 67:
                    options.shrinkToFit = styles.readBoolValue();
                    break;
                case 68:
                    options.cropMargins = styles.readBoolValue();
                    break;
                case 69:
                    options.rotated = styles.readBoolValue();
                    break;
                case 70:
                    options.dpi = styles.readIntValue();
                    break;
                case 71:
                    // targetScreenSz's val goes through KeywordTable.parseQualityValue; null
                    // reaches it when the attribute is missing.
                    options.jpegQuality = KeywordTable.parseQualityValue(styles.getAttributeValue("val", null));
                    break;
                case 72:
                    options.showColHeaders = styles.readBoolValue();
                    break;
                case 73:
                    options.showFormulas = styles.readBoolValue();
                    break;
                case 74:
                    // hdrShapeDefaults content is read by ShapeLayoutReader into the context's
                    // hyperlinks field, not into options.
                    ShapeLayoutReader.readLayout(styles, writer.hyperlinks);
                    break;
                case 75:
                    // clickAndTypeStyle and defaultTableStyle vals are kept as raw strings on the
                    // context itself rather than in options.
                    writer.startPageRef = styles.getAttributeValue("val", null);
                    break;
                case 76:
                    writer.endPageRef = styles.getAttributeValue("val", null);
                    break;
                case 77:
                    // rsids goes to DivisionReader with options, like positions 3 to 6 above.
                    DivisionReader.readRsids(styles, options);
                    break;
                case 78:
                case 79:
                    // Both p and tbl children are read under a section node; see
                    // parseSectionProperties.
                    parseSectionProperties(writer, document, textCodec);
                    break;
                default:
                    // Any name without a case is passed to skipElement so the loop can move on to
                    // the next sibling.
                    styles.skipElement();
                    break;
            }
        }
    }

    /**
     * Loops over the current element's attributes: val becomes the rotation via parseRotation and
     * percent the zoom as an integer. Other attributes are ignored without a warning, unlike in
     * readStringValue.
     */
    private static void parseViewSettings(RenderOptions3 renderOptions3, OoxmlAttributeReader reader) {
        while (reader.hasNextAttribute()) {
            switch (attributeNames.indexOf(reader.getLocalName())) {
                case 80:
                    renderOptions3.setRotation(StringWriter2.parseRotation(reader.getValue()));
                    break;
                case 81:
                    renderOptions3.setZoom(reader.getValueAsInt());
                    break;
            }
        }
    }

    /**
     * Returns the val attribute of the current element, or "" when there is none; with repeated
     * val attributes the last one wins. A lang attribute is parsed into options.printQuality as a
     * side effect, and every other attribute is reported through addWarning with its value, after
     * which reading continues.
     */
    private static String readStringValue(OoxmlAttributeReader reader, DocumentOptions options) {
        String value = "";
        while (reader.hasNextAttribute()) {
            switch (attributeNames.indexOf(reader.getLocalName())) {
                case 80:
                    value = reader.getValue();
                    break;
                case 82:
                    options.printQuality = ValueCodec.parse(reader.getValue());
                    break;
                default:
                    reader.addWarning(16777216, 13, reader.getValue());
                    break;
            }
        }
        return value;
    }

    /**
     * Reads spelling and grammar attributes as lengths into zoomLevel and pageOffset; other
     * attributes are ignored.
     */
    private static void parseLayoutSettings(DocumentOptions options, OoxmlAttributeReader reader) {
        while (reader.hasNextAttribute()) {
            switch (attributeNames.indexOf(reader.getLocalName())) {
                case 83:
                    options.zoomLevel = StringWriter2.parseLength(reader.getValue());
                    break;
                case 84:
                    options.pageOffset = StringWriter2.parseLength(reader.getValue());
                    break;
            }
        }
    }

    /**
     * Maps four attributes onto colorSettings: edit to a color, formatting and enforcement to
     * booleans, and unprotectPassword to a tint parsed as hexadecimal from its last eight
     * characters. Attributes not listed are ignored.
     */
    private static void parseColorSettings(ColorSettings colorSettings, OoxmlAttributeReader reader) {
        while (reader.hasNextAttribute()) {
            switch (attributeNames.indexOf(reader.getLocalName())) {
                case 85:
                    colorSettings.setColor(StringWriter2.parseColorValue(reader.getValue()));
                    break;
                case 86:
                    colorSettings.setPrimary(reader.getValueAsBoolean());
                    break;
                case 87:
                    colorSettings.setSecondary(reader.getValueAsBoolean());
                    break;
                case 88:
                    // Only the trailing eight characters are parsed: for "0123456789AB" the tint
                    // comes from "456789AB"; values of eight characters or fewer pass through
                    // whole.
                    colorSettings.setTintColor(RtfValueFormatter.parseHexValue(lastEightChars(reader.getValue())));
                    break;
            }
        }
    }

    private static void parseCompatSettings(RenderOptions renderOptions, OoxmlAttributeReader reader) {
        // Set before the loop, so compat counts as enabled even when the element has no children.
        renderOptions.setCompatEnabled(true);
        // Each child of compat is read as a boolean and routed to the setter matching its name in
        // attributeNames.
        while (reader.seekElement("compat")) {
            switch (attributeNames.indexOf(reader.getLocalName())) {
                case 89:
                    renderOptions.setOrigWordTableRules(reader.readBoolValue());
                    break;
                case 90:
                    renderOptions.setWpJustification(reader.readBoolValue());
                    break;
                case 91:
                    renderOptions.setNoTabHangInd(reader.readBoolValue());
                    break;
                case 92:
                    renderOptions.setNoLeading(reader.readBoolValue());
                    break;
                case 93:
                    renderOptions.setSpaceForUL(reader.readBoolValue());
                    break;
                case 94:
                    renderOptions.setNoColumnBalance(reader.readBoolValue());
                    break;
                case 95:
                    renderOptions.setBalanceSingleByteDoubleByteWidth(reader.readBoolValue());
                    break;
                case 96:
                    renderOptions.setTransparentMetafiles(reader.readBoolValue());
                    break;
                case 97:
                    renderOptions.setNoExtraLineSpacing(reader.readBoolValue());
                    break;
                case 98:
                    renderOptions.setDoNotLeaveBackslashAlone(reader.readBoolValue());
                    break;
                case 99:
                    renderOptions.setUlTrailSpace(reader.readBoolValue());
                    break;
                case 100:
                    renderOptions.setDoNotExpandShiftReturn(reader.readBoolValue());
                    break;
                case 101:
                    renderOptions.setSpacingInWholePoints(reader.readBoolValue());
                    break;
                case 102:
                    renderOptions.setLineWrapLikeWord6(reader.readBoolValue());
                    break;
                case 103:
                    renderOptions.setPrintBodyTextBeforeHeader(reader.readBoolValue());
                    break;
                case 104:
                    renderOptions.setPrintColBlack(reader.readBoolValue());
                    break;
                case 105:
                    renderOptions.setWpSpaceWidth(reader.readBoolValue());
                    break;
                case 106:
                    renderOptions.setShowBreaksInFrames(reader.readBoolValue());
                    break;
                case 107:
                    renderOptions.setSubFontBySize(reader.readBoolValue());
                    break;
                case 108:
                    renderOptions.setSuppressBottomSpacing(reader.readBoolValue());
                    break;
                case 109:
                    renderOptions.setSuppressTopSpacing(reader.readBoolValue());
                    break;
                case 110:
                    renderOptions.setSuppressTopSpacingMac5(reader.readBoolValue());
                    break;
                case 111:
                    renderOptions.setSuppressTopSpacingWP(reader.readBoolValue());
                    break;
                case 112:
                    renderOptions.setSuppressSpBfAfterPgBrk(reader.readBoolValue());
                    break;
                case 113:
                    renderOptions.setSwapBordersFacingPages(reader.readBoolValue());
                    break;
                case 114:
                    renderOptions.setConvMailMergeEsc(reader.readBoolValue());
                    break;
                case 115:
                    renderOptions.setTruncateFontHeight(reader.readBoolValue());
                    break;
                case 116:
                    renderOptions.setMwSmallCaps(reader.readBoolValue());
                    break;
                case 117:
                    renderOptions.setUsePrinterMetrics(reader.readBoolValue());
                    break;
                case 118:
                    renderOptions.setWw6BorderRules(reader.readBoolValue());
                    break;
                case 119:
                    renderOptions.setWrapTrailSpaces(reader.readBoolValue());
                    break;
                case 120:
                    renderOptions.setFootnoteLayoutLikeWW8(reader.readBoolValue());
                    break;
                case 121:
                    renderOptions.setShapeLayoutLikeWW8(reader.readBoolValue());
                    break;
                case 122:
                    renderOptions.setAlignTablesRowByRow(reader.readBoolValue());
                    break;
                case 123:
                    renderOptions.setForgetLastTabAlignment(reader.readBoolValue());
                    break;
                case 124:
                    renderOptions.setAdjustLineHeightInTable(reader.readBoolValue());
                    break;
                case 125:
                    renderOptions.setAutoSpaceLikeWord95(reader.readBoolValue());
                    break;
                case 126:
                    renderOptions.setNoSpaceRaiseLower(reader.readBoolValue());
                    break;
                case 127:
                    renderOptions.setDoNotUseHTMLParagraphAutoSpacing(reader.readBoolValue());
                    break;
                case 128:
                    renderOptions.setLayoutRawTableWidth(reader.readBoolValue());
                    break;
                case 129:
                    renderOptions.setLayoutTableRowsApart(reader.readBoolValue());
                    break;
                case 130:
                    renderOptions.setUseWord97LineBreakingRules(reader.readBoolValue());
                    break;
                case 131:
                    // This case and those for snapToGridInCell, wrapTextWithPunct,
                    // useAsianBreakRules and dontGrowAutofit store the inverse, so true in the
                    // input switches off the default set in parseDocumentSettings.
                    renderOptions.setBreakWrappedTables(!reader.readBoolValue());
                    break;
                case 132:
                    renderOptions.setSnapToGridInCell(!reader.readBoolValue());
                    break;
                case 133:
                    renderOptions.setDontAllowFieldEndSelect(reader.readBoolValue());
                    break;
                case 134:
                    renderOptions.setApplyBreakingRules(reader.readBoolValue());
                    break;
                case 135:
                    renderOptions.setWrapTextWithPunct(!reader.readBoolValue());
                    break;
                case 136:
                    renderOptions.setUseAsianBreakRules(!reader.readBoolValue());
                    break;
                case 137:
                    renderOptions.setUseWord2002TableStyleRules(reader.readBoolValue());
                    break;
                case 138:
                    renderOptions.setDontGrowAutofit(!reader.readBoolValue());
                    break;
                default:
                    // Unrecognized compat children are skipped.
                    reader.skipElement();
                    break;
            }
        }
    }

    /**
     * Adds a name and value pair to headers for each docVar child that has a name attribute; other
     * children are skipped. A docVar without val is still added with a null value, and one without
     * name is dropped.
     */
    private static void parseDocVars(HeaderCollection headers, OoxmlAttributeReader reader) {
        while (reader.seekElement("docVars")) {
            if ("docVar".equals(reader.getLocalName())) {
                String name = null;
                String value = null;
                while (reader.hasNextAttribute()) {
                    switch (attributeNames.indexOf(reader.getLocalName())) {
                        case 80:
                            value = reader.getValue();
                            break;
                        case 139:
                            name = reader.getValue();
                            break;
                    }
                }
                if (name != null) {
                    headers.add(name, value);
                }
            } else {
                reader.skipElement();
            }
        }
    }

    /**
     * Writes footnote or endnote properties into cellStyles under integer keys. Footnote keys are
     * 2500, 2510, 2520 and 2530; endnotes add 100 to each, so the two ranges never collide. For
     * example an endnotePr numStart of 5 is stored as 5 under key 2620.
     */
    static void parseNotePr(ParseContext writer, String elementName, Disposable cellStyles) throws Exception {
        boolean isEndnote = "endnotePr".equals(elementName);
        int notesParameterNameBase = isEndnote ? 100 : 0;
        OoxmlAttributeReader reader = writer.getStyles();
        while (reader.seekElement(elementName)) {
            switch (attributeNames.indexOf(reader.getLocalName())) {
                case 140:
                    // pos uses the endnote or footnote parser depending on the parent element name
                    // passed in.
                    cellStyles.put(notesParameterNameBase + 2500, isEndnote
                            ? TypeMapper.parseEndnoteNumber(reader.getAttributeValue("val", null))
                            : TypeMapper.parseFootnoteNumber(reader.getAttributeValue("val", null)));
                    break;
                case 141:
                    cellStyles.put(notesParameterNameBase + 2530, NumberFormats.parseNumberFormat(reader.getAttributeValue("val", null)));
                    break;
                case 142:
                    cellStyles.put(notesParameterNameBase + 2520, reader.readIntValue());
                    break;
                case 143:
                    cellStyles.put(notesParameterNameBase + 2510, TypeMapper.parseRestart(reader.getAttributeValue("val", null)));
                    break;
                case 144:
                    // The footnote and endnote children pick the note type, 0 or 1, from their own
                    // name, regardless of whether the parent is footnotePr or endnotePr.
                    parseNoteReferences(writer, 0);
                    break;
                case 145:
                    parseNoteReferences(writer, 1);
                    break;
                default:
                    reader.skipElement();
                    break;
            }
        }
    }

    /**
     * Reads the type attribute of a footnote or endnote child to obtain a numbering id, then runs
     * the context over a new NumberingDefinition and registers it under that id.
     */
    private static void parseNoteReferences(ParseContext writer, int noteType) throws Exception {
        // -1 marks that no type attribute produced an id; parseNumbering returning -1 has the same
        // effect.
        int numId = -1;
        OoxmlAttributeReader reader = writer.getStyles();
        while (reader.hasNextAttribute()) {
            switch (attributeNames.indexOf(reader.getLocalName())) {
                case 146:
                    numId = NumberFormats.parseNumbering(reader.getValue(), noteType == 1);
                    break;
                default:
                    // Other attributes are reported as unexpected through the context and
                    // otherwise ignored.
                    writer.reportEvent(16777216, 13, StringUtil.format("Tag or attribute with name '{0}' is unexpected.", reader.getLocalName()));
                    break;
            }
        }
        // Without an id nothing is created or registered.
        if (numId == -1) {
            return;
        }
        NumberingDefinition numbering = new NumberingDefinition(writer.getDocument(), numId);
        BodyElementReader bodyReader = ServiceLocator.getTextCodec();
        NumberingDefinition numberingCopy = numbering;
        ParseContext writerCopy = writer;
        BodyElementReader bodyReaderCopy = bodyReader;
        // numberingCopy and writerCopy are the same objects as numbering and writer, so the
        // definition passed to runWithNode is the one registered next, after runWithNode returns.
        writerCopy.runWithNode(numberingCopy);
        writer.getDocument().getNumbering().register(numId, numbering);
    }

    /**
     * Runs textCodec.exit on the context with a section node current, then makes the saved body
     * node current again so later docPr children see the same node as before.
     */
    private static void parseSectionProperties(ParseContext writer, DocumentModel document, BodyElementReader textCodec) throws Exception {
        Composite section;
        Composite body = writer.getCurrentNode();
        // If the body already holds a matching Composite it is reused as the current node;
        // otherwise a ColumnNode2 and then a Section are pushed, in that order.
        if ((section = (Composite) body.getNodeByTypeAndIndex(3, 0, true)) == null) {
            writer.pushNode(new ColumnNode2(document));
            writer.pushNode(new Section(document));
        } else {
            writer.setCurrentNode(section);
        }
        textCodec.exit(writer);
        writer.setCurrentNode(body);
    }

    /**
     * Returns the last eight characters of s; null, and strings of length eight or less, are
     * returned unchanged. The end index s.length() - 8 + 8 equals s.length().
     */
    private static String lastEightChars(String s) {
        if (s != null && s.length() > 8) {
            return s.substring(s.length() - 8, s.length() - 8 + 8);
        }
        return s;
    }

    /**
     * One lookup table for every switch in this class, holding element and attribute names
     * together. Case labels depend on positions here (80 is val, 139 is name, 146 is type), so
     * inserting, removing or reordering an entry shifts every label after it.
     */
    private static final NameIndex attributeNames = new NameIndex(
            "alwaysMergeEmptyNamespace",
            "alwaysShowPlaceholderText",
            "autoFormatOverride",
            "bookFoldPrinting",
            "bookFoldRevPrinting",
            "mirrorMargins",
            "printTwoOnOne",
            "bookFoldPrintingSheets",
            "doNotEmbedSystemFonts",
            "printFractionalCharacterWidth",
            "printPostScriptOverText",
            "removePersonalInformation",
            "showEnvelope",
            "validateAgainstSchema",
            "saveInvalidXML",
            "ignoreMixedContent",
            "useXSLTWhenSaving",
            "saveThroughXSLT",
            "view",
            "zoom",
            "dontDisplayPageBoundaries",
            "displayBackgroundShape",
            "printFormsData",
            "embedTrueTypeFonts",
            "saveSubsetFonts",
            "saveFormsData",
            "alignBordersAndEdges",
            "bordersDontSurroundHeader",
            "bordersDontSurroundFooter",
            "doNotUnderlineInvalidXML",
            "gutterAtTop",
            "proofState",
            "formsDesign",
            "attachedTemplate",
            "linkStyles",
            "documentType",
            "mailMerge",
            "stylePaneFormatFilter",
            "trackRevisions",
            "documentProtection",
            "defaultTabStop",
            "autoHyphenation",
            "consecutiveHyphenLimit",
            "hyphenationZone",
            "doNotHyphenateCaps",
            "evenAndOddHeaders",
            "drawingGridHorizontalSpacing",
            "drawingGridVerticalSpacing",
            "displayHorizontalDrawingGridEvery",
            "displayVerticalDrawingGridEvery",
            "useMarginsForDrawingGridOrigin",
            "drawingGridHorizontalOrigin",
            "drawingGridVerticalOrigin",
            "doNotShadeFormData",
            "punctuationKerning",
            "characterSpacingControl",
            "strictFirstAndLastChars",
            "noLineBreaksAfter",
            "noLineBreaksBefore",
            "footnotePr",
            "endnotePr",
            "compat",
            "docVars",
            "optimizeForBrowser",
            "relyOnVML",
            "allowPNG",
            "doNotRelyOnCSS",
            "doNotSaveWebPagesAsSingleFile",
            "doNotOrganizeInFolder",
            "doNotUseLongFileNames",
            "pixelsPerInch",
            "targetScreenSz",
            "hideSpellingErrors",
            "hideGrammaticalErrors",
            "hdrShapeDefaults",
            "clickAndTypeStyle",
            "defaultTableStyle",
            "rsids",
            "p",
            "tbl",
            "val",
            "percent",
            "lang",
            "spelling",
            "grammar",
            "edit",
            "formatting",
            "enforcement",
            "unprotectPassword",
            "origWordTableRules",
            "wpJustification",
            "noTabHangInd",
            "noLeading",
            "spaceForUL",
            "noColumnBalance",
            "balanceSingleByteDoubleByteWidth",
            "transparentMetafiles",
            "noExtraLineSpacing",
            "doNotLeaveBackslashAlone",
            "ulTrailSpace",
            "doNotExpandShiftReturn",
            "spacingInWholePoints",
            "lineWrapLikeWord6",
            "printBodyTextBeforeHeader",
            "printColBlack",
            "wpSpaceWidth",
            "showBreaksInFrames",
            "subFontBySize",
            "suppressBottomSpacing",
            "suppressTopSpacing",
            "suppressTopSpacingMac5",
            "suppressTopSpacingWP",
            "suppressSpBfAfterPgBrk",
            "swapBordersFacingPages",
            "convMailMergeEsc",
            "truncateFontHeight",
            "mwSmallCaps",
            "usePrinterMetrics",
            "ww6BorderRules",
            "wrapTrailSpaces",
            "footnoteLayoutLikeWW8",
            "shapeLayoutLikeWW8",
            "alignTablesRowByRow",
            "forgetLastTabAlignment",
            "adjustLineHeightInTable",
            "autoSpaceLikeWord95",
            "noSpaceRaiseLower",
            "doNotUseHTMLParagraphAutoSpacing",
            "layoutRawTableWidth",
            "layoutTableRowsApart",
            "useWord97LineBreakingRules",
            "breakWrappedTables",
            "snapToGridInCell",
            "dontAllowFieldEndSelect",
            "applyBreakingRules",
            "wrapTextWithPunct",
            "useAsianBreakRules",
            "useWord2002TableStyleRules",
            "dontGrowAutofit",
            "name",
            "pos",
            "numFmt",
            "numStart",
            "numRestart",
            "footnote",
            "endnote",
            "type");
}
