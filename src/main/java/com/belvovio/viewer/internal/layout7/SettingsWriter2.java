/*
 * Serializes a section's document options and view settings into one w:docPr XML element, writing
 * each setting through an XmlAttributeWriter in a fixed order, with private helpers for zoom,
 * proof state, protection and document variables. Several settings are emitted only when they
 * differ from a default or when a referenced style exists. Independently, an instance reads four
 * header bytes from a BinaryReader, three version numbers and a compressed flag, and exposes them
 * through getters.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.PrintQualityMapper;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.Map;

class SettingsWriter2 {
    /**
     * These fields are set only by the BinaryReader constructor; the static writer never reads
     * them.
     */
    private byte majorVersion;
    private byte minorVersion;
    private byte patchVersion;
    private boolean compressed;

    /**
     * The order of calls here is the order of the output, and every element opened in this method
     * or its helpers is closed before returning, so moving a call changes the document layout.
     */
    static void writeSettings(WriteContext context) throws Exception {
        // The context's document must be a Section; any other type fails this cast with
        // ClassCastException.
        Section section = (Section) context.getDocument();
        DocumentOptions docSettings = section.getRelations();

        XmlAttributeWriter xml = context.getXmlWriter();
        xml.startElement("w:docPr");

        // The view attribute is formatted from the view settings' quality value; zoom then follows
        // as its own child element.
        xml.writeAttr("w:view", StringWriter2.formatView(section.getViewSettings().getQuality()));
        writeZoom(section.getViewSettings(), xml);
        xml.writeBool("w:hideSpellingErrors", docSettings.showColHeaders);
        xml.writeBool("w:hideGrammaticalErrors", docSettings.showFormulas);
        xml.writeBool("w:removePersonalInformation", docSettings.autoFit);
        xml.writeBool("w:dontDisplayPageBoundaries", section.getViewSettings().isDontDisplayPageBoundaries());
        xml.writeBool("w:displayBackgroundShape", section.getViewSettings().isGrayscale());
        xml.writeBool("w:printFormsData", docSettings.hidden);
        xml.writeBool("w:embedTrueTypeFonts", docSettings.locked);
        xml.writeBool("w:saveSubsetFonts", docSettings.visibleSummary);
        xml.writeBool("w:saveFormsData", docSettings.ruleEnabled);
        // One mode integer selects the print layout: 1 sets mirror margins, 2 two-on-one, 3 book
        // fold and 4 reverse book fold, so at most one of these flags is true.
        xml.writeBool("w:mirrorMargins", docSettings.mode == 1);
        xml.writeBool("w:alignBordersAndEdges", docSettings.shadowed);
        xml.writeBool("w:bordersDontSurroundHeader", docSettings.rightToLeft);
        xml.writeBool("w:bordersDontSurroundFooter", docSettings.fixedWidth);
        xml.writeBool("w:gutterAtTop", docSettings.lockAspect);
        writeProofState(docSettings, xml);
        xml.writeBool("w:formsDesign", section.getViewSettings().isFormsDesign());
        xml.writeAttrRaw("w:attachedTemplate", docSettings.password);
        xml.writeAttr("w:documentType", StringWriter2.formatDocumentType(docSettings.orientation));

        // The style pane filter is written only when the filter code differs from 20516; that code
        // produces no attribute.
        if (docSettings.pageSetup.getFilterCode() != 20516) {
            xml.writeAttr("w:stylePaneFormatFilter", IntFormatter.formatFilter(docSettings.pageSetup.getFilterCode()));
        }

        // The mail merge writer is invoked at this point, so any output it makes falls between the
        // filter setting and trackRevisions.
        WordMailMergeWriter mailMerge = new WordMailMergeWriter();
        mailMerge.writeFieldData(docSettings.fontTable, context);

        xml.writeBool("w:trackRevisions", docSettings.evenOdd);
        writeDocumentProtection(docSettings.colorScheme, xml);
        xml.writeIntAttr("w:defaultTabStop", docSettings.defaultTabWidth);

        // The click-and-type style name is written only when scale is nonzero and the section's
        // page list holds a style entry for it, so the output never names a style that lookup
        // cannot find; the name itself comes from the stylesheet.
        if (docSettings.scale != 0
                && section.getPageList().findStyleEntry(docSettings.scale, false) != null) {
            xml.writeAttr("w:clickAndTypeStyle", context.getStyleSheet()
                    .getStyleName(docSettings.scale));
        }

        // The default table style follows the same pattern, except the value that skips it is
        // 12287 rather than 0.
        if (docSettings.languageId != 12287
                && section.getPageList().findStyleEntry(docSettings.languageId, false) != null) {
            xml.writeAttr("w:defaultTableStyle", context.getStyleSheet()
                    .getStyleName(docSettings.languageId));
        }

        // Hyphenation settings are taken from the rotation settings object: auto-rotate, start and
        // end angles, and the inverted clockwise flag.
        RotationSettings docVars = docSettings.metadata;
        xml.writeBool("w:autoHyphenation", docVars.isAutoRotate());
        xml.writeIntAttrSigned("w:consecutiveHyphenLimit", docVars.getStartAngle());
        xml.writeScaledAttr("w:hyphenationZone", docVars.getEndAngle(), 360);
        xml.writeBool("w:doNotHyphenateCaps", !docVars.isClockwise());
        xml.writeBool("w:evenAndOddHeaders", docSettings.autoHyphen);
        xml.writeScaledAttr("w:drawingGridHorizontalSpacing", docSettings.marginTop, 180);
        xml.writeScaledAttr("w:drawingGridVerticalSpacing", docSettings.marginBottom, 180);
        xml.writeScaledAttr("w:displayHorizontalDrawingGridEvery", docSettings.startPage, 1);
        xml.writeScaledAttr("w:displayVerticalDrawingGridEvery", docSettings.endPage, 1);
        // useMarginsForDrawingGridOrigin is the negation of printBackground, and the two origin
        // values follow only when it is true; with printBackground true neither origin is written.
        xml.writeBool("w:useMarginsForDrawingGridOrigin", !docSettings.printBackground);

        if (!docSettings.printBackground) {
            xml.writeScaledAttr("w:drawingGridHorizontalOrigin", docSettings.pageWidth, 1800);
            xml.writeScaledAttr("w:drawingGridVerticalOrigin", docSettings.pageHeight, 1440);
        }

        xml.writeBool("w:doNotShadeFormData", docSettings.landscape);
        xml.writeBool("w:punctuationKerning", docSettings.duplex);
        xml.writeAttr("w:characterSpacingControl", StringWriter2.formatSpacingControl(docSettings.paperSize));
        xml.writeBool("w:printTwoOnOne", docSettings.mode == 2);
        xml.writeBool("w:strictFirstAndLastChars", docSettings.collate);

        // Document options are written here with a quality code mapped from printQuality, and
        // again further down with the fixed code 31 when the save options request markup.
        NodeHelper.writeDocumentOptions(docSettings, xml, PrintQualityMapper.fromQualityCode(docSettings.printQuality));
        NodeHelper.writeHeaderFooter(xml, context.getHeaderFooter(), true);
        // Header/footer and cell style entries come from the write context rather than from the
        // options object.
        context.writeCellStyles(docSettings.cellStyles, true);

        xml.writeBool("w:doNotEmbedSystemFonts", !docSettings.printed);
        xml.writeBool("w:showEnvelope", docSettings.embedFonts);
        xml.writeOptionalBool("w:validateAgainstSchema", docSettings.progressive);
        xml.writeBool("w:saveInvalidXML", docSettings.hideSheet);
        xml.writeBool("w:ignoreMixedContent", docSettings.autoSave);
        xml.writeBool("w:useXSLTWhenSaving", docSettings.saveWithPassword);

        // A nested w:saveThroughXSLT holding the XSLT path is emitted only when filePath has text;
        // otherwise no element appears.
        if (StringUtils.hasText(docSettings.filePath)) {
            xml.startElement("w:saveThroughXSLT");
            xml.writeElement("w:xslt", docSettings.filePath);
            xml.endElement();
        }

        xml.writeBool("w:optimizeForBrowser", docSettings.useWatermark);
        xml.writeBool("w:relyOnVML", docSettings.grayscale);
        xml.writeBool("w:allowPNG", docSettings.monochrome);
        xml.writeBool("w:doNotRelyOnCSS", docSettings.inverted);
        xml.writeBool("w:doNotSaveWebPagesAsSingleFile", docSettings.shrinkToFit);
        xml.writeBool("w:doNotOrganizeInFolder", docSettings.cropMargins);
        xml.writeBool("w:doNotUseLongFileNames", docSettings.rotated);

        // pixelsPerInch is omitted at 96; a dpi of 120 is written as 120.
        if (docSettings.dpi != 96) {
            xml.writeIntAttr("w:pixelsPerInch", docSettings.dpi);
        }

        // Screen size is omitted when jpegQuality is 3; any other value is converted by
        // ColorParser3.
        if (docSettings.jpegQuality != 3) {
            xml.writeAttr("w:targetScreenSz", ColorParser3.toScreenSize(docSettings.jpegQuality));
        }

        xml.writeBool("w:alwaysMergeEmptyNamespace", docSettings.readOnlyMode);
        xml.writeBool("w:alwaysShowPlaceholderText", docSettings.backupOnSave);
        // autoFormatOverride reads from the same protection object that was passed to
        // writeDocumentProtection above.
        xml.writeBool("w:autoFormatOverride", docSettings.colorScheme.isAutoFormat());

        boolean bookFoldPrinting = docSettings.mode == 3;
        boolean bookFoldRevPrinting = docSettings.mode == 4;
        xml.writeBool("w:bookFoldPrinting", bookFoldPrinting);
        xml.writeBool("w:bookFoldRevPrinting", bookFoldRevPrinting);

        // The sheet count is written only in book fold modes 3 and 4; mode 3 with columnCount 4
        // writes 4, while mode 1 writes nothing.
        if (bookFoldPrinting || bookFoldRevPrinting) {
            xml.writeIntAttr("w:bookFoldPrintingSheets", docSettings.columnCount);
        }

        xml.writeBool("w:doNotUnderlineInvalidXML", docSettings.saveAsCopy);
        xml.writeBool("w:linkStyles", docSettings.readOnlyFlag);
        xml.writeBool("w:printFractionalCharacterWidth", docSettings.wrapText);
        xml.writeBool("w:printPostScriptOverText", docSettings.keepTogether);
        // Named ranges and then the section's own document variables each go through writeDocVars,
        // so up to two separate w:docVars elements can appear, and an empty collection adds none.
        writeDocVars(docSettings.namedRanges, xml);

        if (context.getStyleSheet().getSaveOptions().isMarkup()) {
            NodeHelper.writeDocumentOptions(docSettings, xml, 31);
        }

        writeDocVars(section.getDocVars(), xml);
        xml.endElement();
    }

    /**
     * The zoom element always carries a percent; w:val is added only for a nonzero rotation,
     * formatted by StringWriter2.
     */
    private static void writeZoom(RenderOptions3 viewSettings, XmlAttributeWriter xml) {
        xml.startElement("w:zoom");

        if (viewSettings.getRotation() != 0) {
            xml.writeAttrText("w:val", StringWriter2.formatRotation(viewSettings.getRotation()));
        }
        xml.writePercentAttr("w:percent", viewSettings.getPercent());

        xml.endElement();
    }

    /**
     * Spelling and grammar states are formatted from zoomLevel and pageOffset and written as two
     * attributes of one w:proofState entry.
     */
    private static void writeProofState(DocumentOptions docSettings, XmlAttributeWriter xml) {
        xml.writePairAttrs(
                "w:proofState",
                "w:spelling",
                StringWriter2.formatProofState(docSettings.zoomLevel),
                "w:grammar",
                StringWriter2.formatProofState(docSettings.pageOffset)
        );
    }

    /**
     * An edit type of -1 writes nothing; otherwise the edit mode, the formatting and enforcement
     * flags and the unprotect password, converted from int to text, are emitted in one element.
     */
    private static void writeDocumentProtection(DocumentProtection protection, XmlAttributeWriter xml) {
        if (protection.getEditType() == -1) {
            return;
        }

        xml.startElement("w:documentProtection");
        xml.writeAttrText("w:edit", StringWriter2.formatEditMode(protection.getEditType()));
        xml.writeBoolFlag("w:formatting", protection.isFormattingEnforced());
        xml.writeBoolFlag("w:enforcement", protection.isEnforcement());
        xml.writeAttrText(
                "w:unprotectPassword",
                RtfValueFormatter.intToString(protection.getUnprotectPassword())
        );

        xml.endElement();
    }

    private static void writeCompatibility(RenderOptions compatSettings, XmlAttributeWriter xml) {
        xml.startElement("w:compat");

        xml.writeBool("w:origWordTableRules", compatSettings.isOrigWordTableRules());
        xml.writeBool("w:wpJustification", compatSettings.isWpJustification());
        xml.writeBool("w:noTabHangInd", compatSettings.isNoTabHangInd());
        xml.writeBool("w:noLeading", compatSettings.isNoLeading());
        xml.writeBool("w:spaceForUL", compatSettings.isSpaceForUL());
        xml.writeBool("w:noColumnBalance", compatSettings.isNoColumnBalance());
        xml.writeBool("w:balanceSingleByteDoubleByteWidth", compatSettings.isBalanceSingleByteDoubleByteWidth());
        xml.writeBool("w:transparentMetafiles", compatSettings.isTransparentMetafiles());
        xml.writeBool("w:noExtraLineSpacing", compatSettings.isNoExtraLineSpacing());
        xml.writeBool("w:doNotLeaveBackslashAlone", compatSettings.isDoNotLeaveBackslashAlone());
        xml.writeBool("w:ulTrailSpace", compatSettings.isUlTrailSpace());
        xml.writeBool("w:doNotExpandShiftReturn", compatSettings.isDoNotExpandShiftReturn());
        xml.writeBool("w:spacingInWholePoints", compatSettings.isSpacingInWholePoints());
        xml.writeBool("w:lineWrapLikeWord6", compatSettings.isLineWrapLikeWord6());
        xml.writeBool("w:printBodyTextBeforeHeader", compatSettings.isPrintBodyTextBeforeHeader());
        xml.writeBool("w:printColBlack", compatSettings.isPrintColBlack());
        xml.writeBool("w:wpSpaceWidth", compatSettings.isWpSpaceWidth());
        xml.writeBool("w:showBreaksInFrames", compatSettings.isShowBreaksInFrames());
        xml.writeBool("w:subFontBySize", compatSettings.isSubFontBySize());
        xml.writeBool("w:suppressBottomSpacing", compatSettings.isSuppressBottomSpacing());
        xml.writeBool("w:suppressTopSpacing", compatSettings.isSuppressTopSpacing());
        xml.writeBool("w:suppressTopSpacingMac5", compatSettings.isSuppressTopSpacingMac5());
        xml.writeBool("w:suppressTopSpacingWP", compatSettings.isSuppressTopSpacingWP());
        xml.writeBool("w:suppressSpBfAfterPgBrk", compatSettings.isSuppressSpBfAfterPgBrk());
        xml.writeBool("w:swapBordersFacingPages", compatSettings.isSwapBordersFacingPages());
        xml.writeBool("w:convMailMergeEsc", compatSettings.isConvMailMergeEsc());
        xml.writeBool("w:truncateFontHeight", compatSettings.isTruncateFontHeight());
        xml.writeBool("w:mwSmallCaps", compatSettings.isMwSmallCaps());
        xml.writeBool("w:usePrinterMetrics", compatSettings.isUsePrinterMetrics());
        xml.writeBool("w:ww6BorderRules", compatSettings.isWw6BorderRules());
        xml.writeBool("w:wrapTrailSpaces", compatSettings.isWrapTrailSpaces());
        xml.writeBool("w:footnoteLayoutLikeWW8", compatSettings.isFootnoteLayoutLikeWW8());
        xml.writeBool("w:shapeLayoutLikeWW8", compatSettings.isShapeLayoutLikeWW8());
        xml.writeBool("w:alignTablesRowByRow", compatSettings.isAlignTablesRowByRow());
        xml.writeBool("w:forgetLastTabAlignment", compatSettings.isForgetLastTabAlignment());
        xml.writeBool("w:adjustLineHeightInTable", compatSettings.isAdjustLineHeightInTable());
        xml.writeBool("w:autoSpaceLikeWord95", compatSettings.isAutoSpaceLikeWord95());
        xml.writeBool("w:noSpaceRaiseLower", compatSettings.isNoSpaceRaiseLower());
        xml.writeBool("w:doNotUseHTMLParagraphAutoSpacing", compatSettings.isDoNotUseHTMLParagraphAutoSpacing());
        xml.writeBool("w:layoutRawTableWidth", compatSettings.isLayoutRawTableWidth());
        xml.writeBool("w:layoutTableRowsApart", compatSettings.isLayoutTableRowsApart());
        xml.writeBool("w:useWord97LineBreakingRules", compatSettings.isUseWord97LineBreakingRules());
        xml.writeOptionalBool("w:breakWrappedTables", !compatSettings.isBreakWrappedTables());
        xml.writeBool("w:snapToGridInCell", !compatSettings.isSnapToGridInCell());
        xml.writeBool("w:dontAllowFieldEndSelect", compatSettings.isDontAllowFieldEndSelect());
        xml.writeBool("w:applyBreakingRules", compatSettings.isApplyBreakingRules());
        xml.writeBool("w:wrapTextWithPunct", !compatSettings.isWrapTextWithPunct());
        xml.writeBool("w:useAsianBreakRules", !compatSettings.isUseAsianBreakRules());
        xml.writeBool("w:useWord2002TableStyleRules", compatSettings.isUseWord2002TableStyleRules());
        xml.writeBool("w:dontGrowAutofit", !compatSettings.isDontGrowAutofit());

        xml.endElement();
    }

    /**
     * Emits one w:docVar with name and value per entry, in the collection's iteration order,
     * wrapped in w:docVars; a count of 0 writes nothing at all.
     */
    private static void writeDocVars(HeaderCollection docVars, XmlAttributeWriter xml) {
        if (docVars.getCount() > 0) {
            xml.startElement("w:docVars");

            for (Map.Entry<String, String> entry : docVars) {
                xml.writePairAttrs("w:docVar", "w:name", entry.getKey(), "w:val", entry.getValue());
            }

            xml.endElement();
        }
    }

    /**
     * Reads exactly four bytes in order: major, minor and patch version, then a flag that is true
     * only when the byte equals 1, so 2 or 255 read as false.
     */
    SettingsWriter2(BinaryReader reader) throws Exception {
        majorVersion = reader.readByte();
        minorVersion = reader.readByte();
        patchVersion = reader.readByte();
        compressed = reader.readByte() == 1;
    }

    byte getMajorVersion() {
        return majorVersion;
    }

    byte getMinorVersion() {
        return minorVersion;
    }

    byte getPatchVersion() {
        return patchVersion;
    }

    boolean isCompressed() {
        return compressed;
    }
}
