/*
 * Writes the ODF styles.xml part of an export: font faces, the office:styles block, automatic
 * page-layout styles and master pages, in that order, through writeDocument. Each pass walks the
 * source document's sections starting at getFirstChild and following getPreviousSibling, and first
 * switches the shared export context into its own export mode (5, 2, 3 or 4). The
 * headerFooterNodes array is shared by all passes: it remembers the last non-empty header/footer
 * of each type, so a section without one reuses an earlier section's. It is reset at the start of
 * each section pass, so that carry-over stays within one pass.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.ColorUtil;
import com.belvovio.viewer.internal.crypto.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.crypto.internal.ArrayReverser;

import java.awt.Color;

final class OdfStylesWriter {
    /**
     * Output writer for the part; every element in this class goes through it, so each start call
     * must stay paired with its end call.
     */
    private OdfXmlWriter stylesXml;
    private OdtDocumentExporter exportContext;
    private PageNameResolver listStyleWriter;
    private RevisionsExporter automaticStyles;
    private ImageStyleWriter imageWriter;
    private RunStyleWriter paragraphApplier;
    private FontFaceWriter sectionWriter;
    private DefaultStyleApplier defaultApplier;
    /**
     * Per-type cache for findHeaderFooterNode; the slot index is the header/footer type, and a
     * null slot means no non-empty node of that type has been seen yet in the current pass.
     */
    private ShapeNode4[] headerFooterNodes;
    /**
     * Six slots, one for each header/footer type 0 to 5 that writeHeaderFooters uses as an index
     * here.
     */
    private static int HEADER_FOOTER_SLOTS = 4 + 2;

    OdfStylesWriter(OdtDocumentExporter exportContext, PageNameResolver listStyleWriter, RevisionsExporter automaticStyles, ImageStyleWriter imageWriter, RunStyleWriter paragraphApplier) throws Exception {
        this.exportContext = exportContext;
        this.listStyleWriter = listStyleWriter;
        this.automaticStyles = automaticStyles;
        this.imageWriter = imageWriter;
        this.paragraphApplier = paragraphApplier;
        // The styles part is requested from the export context under /styles.xml; nothing is
        // written to it until writeDocument calls startDocument.
        this.stylesXml = exportContext.createContentPart("/styles.xml");
        this.headerFooterNodes = new ShapeNode4[HEADER_FOOTER_SLOTS];
        this.sectionWriter = new FontFaceWriter(this.exportContext);
        this.defaultApplier = new DefaultStyleApplier(this.exportContext);
    }

    final void writeDocument() throws Exception {
        // startDocument must come first and endDocument last; between them the calls follow ODF's
        // order of font faces, styles, automatic styles and master styles.
        this.stylesXml.startDocument(this.exportContext);
        this.sectionWriter.writeFontFaces();
        this.writeStylesSection();
        this.writeAutomaticStyles();
        this.writeMasterStyles();
        this.stylesXml.endDocument();
    }

    private void writeStylesSection() throws Exception {
        // The page-default pass runs before office:styles is opened, under export mode 5, and
        // visits every section's headers and footers; mode 2 is then set for the shared styles
        // themselves.
        this.writePageDefaults();
        this.exportContext.setExportMode(2);
        this.stylesXml.writeStartElement("office:styles");
        // Children are emitted in a fixed order: drawing resources (markers, dashes, gradients)
        // first, then default and named styles, list styles, note settings and finally line
        // numbering.
        this.writeMarkers();
        this.writeStrokeDashes();
        this.writeGradients();
        this.writeDefaultStyles();
        this.writeStyleFlags();
        this.writeListStyles();
        this.writeNotesConfigurations();
        this.writeLineNumbering();
        this.stylesXml.writeEndElement("office:styles");
    }

    private void writePageDefaults() throws Exception {
        this.exportContext.setExportMode(5);
        this.resetHeaderFooterNodes();

        // Visits every section, not only those passing isEmptyRun as the automatic-styles and
        // master-styles passes do.
        for (ColumnNode2 section = (ColumnNode2) this.exportContext.getSourceDocument().getFirstChild();
                section != null; section = (ColumnNode2) section.getPreviousSibling()
        ) {
            this.writeSectionStyles(section);
        }
    }

    private void writeLineNumbering() {
        SectionSettings2 settings;
        // Only the first section's settings are consulted; the element is skipped when the value
        // under key 2120 is absent or zero.
        Object increment = (settings = this.exportContext.getSourceDocument().getFirstSection().getSectionSettings()).getAttribute(2120);
        if (increment != null && (Integer) increment != 0) {
            Object restartMode = settings.getAttribute(2180);
            Object restartSetting = settings.getAttribute(2110);
            this.stylesXml.writeStartElement("text:linenumbering-configuration");
            this.stylesXml.writeAttribute("text:number-lines", "true");
            this.stylesXml.writeNullableIntAttribute("text:increment", (Integer) increment);
            this.stylesXml.writeAttribute("text:offset", this.exportContext.formatLength(settings.getLineNumberDistance()));
            // A value of any kind stored under either key turns restart-on-page on; only when both
            // are absent is the attribute left out.
            if (restartMode != null || restartSetting != null) {
                this.stylesXml.writeAttribute("text:restart-on-page", "true");
            }

            this.stylesXml.writeEndElement("text:linenumbering-configuration");
        }
    }

    private void writeStrokeDashes() {
        // Each entry of the context's getFontStyles list is treated as one dash definition; the
        // three length values go through writeLengthAttribute so percentages can be converted.
        for (int i = 0; i < this.exportContext.getFontStyles().size(); ++i) {
            EncryptionData dash = (EncryptionData) this.exportContext.getFontStyles().get(i);
            this.stylesXml.writeStartElement("draw:stroke-dash");
            this.stylesXml.writeAttribute("draw:name", dash.getName());
            this.stylesXml.writeAttribute("draw:display-name", dash.getValue());
            this.stylesXml.writeAttribute("draw:style", dash.getAlgorithm());
            this.stylesXml.writeAttribute("draw:dots1", dash.getKeyDerivation());
            this.writeLengthAttribute("draw:dots1-length", dash.getSalt());
            this.stylesXml.writeAttribute("draw:dots2", dash.getChecksum());
            this.writeLengthAttribute("draw:dots2-length", dash.getChecksumType());
            this.writeLengthAttribute("draw:distance", dash.getStartKeyName());
            this.stylesXml.writeEndElement("draw:stroke-dash");
        }
    }

    private void writeLengthAttribute(String name, String value) {
        // Conversion needs all three: the save option on, a non-empty value and a trailing percent
        // sign. Percent signs are removed, the rest is parsed as an integer and divided by 10000,
        // so "25000%" gives 2.5, written with a cm suffix; any other value is written unchanged.
        if (this.exportContext.getSaveOptions().convertPercentLengths() && StringUtils.isNotEmpty(value) && StringUtil.endsWith(value, "%", MatchOptions.ORDINAL)) {
            this.stylesXml.writeAttribute(name, StringUtil.format("{0}cm", IntFormatter.formatDouble((double) IntFormatter.parse(value.replace("%", "")) / 10000.0D)));
        } else {
            this.stylesXml.writeAttribute(name, value);
        }

    }

    private void writeGradients() {
        // One draw:gradient element per entry of the context's getListStyles list, each attribute
        // taken from the matching getter.
        for (int i = 0; i < this.exportContext.getListStyles().size(); ++i) {
            GradientStyle gradient;
            this.stylesXml.writeElementWithAttributes(
                    "draw:gradient", "draw:name", (gradient = (GradientStyle) this.exportContext.getListStyles().get(i)).getName(),
                    "draw:display-name", gradient.getValue(), "draw:style", gradient.getStyle(), "draw:cx", gradient.getCx(), "draw:cy", gradient.getCy(),
                    "draw:angle", gradient.getAngle(), "draw:border", gradient.getBorder(), "draw:start-color", gradient.getStartColor(), "draw:end-color", gradient.getEndColor(),
                    "draw:start-intensity", gradient.getStartIntensity(), "draw:end-intensity", gradient.getEndIntensity()
            );
        }

    }

    private void writeMarkers() {
        // Markers come from the context's getBookmarkNames list; getHref supplies the SVG viewBox
        // and getTarget the path data.
        for (int i = 0; i < this.exportContext.getBookmarkNames().size(); ++i) {
            LinkAttributes marker;
            this.stylesXml.writeElementWithAttributes(
                    "draw:marker", "draw:name", (marker = (LinkAttributes) this.exportContext.getBookmarkNames().get(i)).getName(),
                    "draw:display-name", marker.getValue(), "svg:viewBox", marker.getHref(), "svg:d", marker.getTarget()
            );
        }

    }

    private void writeNotesConfigurations() {
        // The footnote configuration is written before the endnote configuration.
        this.writeNotesConfiguration(false);
        this.writeNotesConfiguration(true);
    }

    private void writeNotesConfiguration(boolean endnotes) {
        Document2 document = this.exportContext.getSourceDocument();
        // Endnote settings come from getBookmarks, footnote settings from getPageRenderList; both
        // feed the same set of attributes.
        PositionAccessor options = endnotes ? document.getBookmarks() : document.getPageRenderList();
        this.stylesXml.writeStartElement("text:notes-configuration");
        this.stylesXml.writeAttribute("text:note-class", endnotes ? "endnote" : "footnote");
        this.stylesXml.writeAttribute("style:num-format", NumberFormats.toNumFormat(options.getNumberStyle()));
        // The stored start number is written one lower, and only when positive: a start number of
        // 1 is written as 0, while 0 or a negative number leaves the attribute out.
        if (options.getStartNumber() > 0) {
            this.stylesXml.writeAttribute("text:start-value", Integer.toString(options.getStartNumber() - 1));
        }

        this.stylesXml.writeAttribute("text:footnotes-position", StyleFormatter.footnotesPosition(options.getLocation()));
        this.stylesXml.writeAttribute("text:start-numbering-at", StyleFormatter.startNumberingAt(options.getRestartRule()));
        // Citation styles use identifiers 38 and 29 for footnotes and 42 and 43 for endnotes;
        // writeStyleFlags, which runs earlier, may write styles 38 and 42 when their flags require
        // it.
        this.writeCitationStyle("text:citation-style-name", endnotes ? 42 : 38);
        this.writeCitationStyle("text:citation-body-style-name", endnotes ? 43 : 29);
        this.stylesXml.writeEndElement("text:notes-configuration");
    }

    private void writeCitationStyle(String attributeName, int styleIdentifier) {
        StyleCollection2 styles;
        // The attribute is omitted when the collection has no style with this identifier.
        if ((styles = this.exportContext.getSourceDocument().getStyles()).hasStyleIdentifier(styleIdentifier)) {
            this.stylesXml.writeAttribute(attributeName, StyleFormatter.styleName(styles.getStyleByIdentifier(styleIdentifier)));
        }

    }

    private void writeListStyles() throws Exception {
        // Each list's levels are registered with listStyleWriter under List{n}Level{k} names
        // before that list's list-style element is written.
        for (ListLevel3 list : this.exportContext.getSourceDocument().getLists()) {
            this.registerListLevels(list);
            this.writeListStyle(list);
        }

    }

    private void registerListLevels(ListLevel3 list) {
        // Multi-level lists have nine levels; other lists have only level 0.
        int levelCount = list.isMultiLevel() ? 9 : 1;

        for (int level = 0; level < levelCount; ++level) {
            Paragraph3 levelFormat;
            // Levels without attributes are not registered, and neither are image levels. Image
            // levels also never get a List{n}Level{k} style-name, because writeListLevelAttributes
            // is only reached for non-image levels.
            if (((levelFormat = list.getLevelFormat(level)).getAttributes().getCount() > 0) && !levelFormat.hasList()) {
                this.listStyleWriter.registerListLevel(levelFormat, list, StringUtil.format("List{0}Level{1}", Integer.valueOf(list.getLevel()), Integer.valueOf(level)));
            }
        }

    }

    private void writeListStyle(ListLevel3 list) throws Exception {
        this.stylesXml.writeStartElement("text:list-style");
        // Named LS followed by the list's getLevel value, e.g. LS3 when getLevel returns 3.
        this.stylesXml.writeNameAttribute(StringUtil.format("LS{0}", Integer.valueOf(list.getLevel())));
        this.writeListLevels(list);
        this.stylesXml.writeEndElement("text:list-style");
    }

    private void writeListLevels(ListLevel3 list) throws Exception {
        // Uses the same level count as registerListLevels, so both visit the same levels.
        int levelCount = list.isMultiLevel() ? 9 : 1;

        for (int level = 0; level < levelCount; ++level) {
            this.writeListLevel(list.getLevelFormat(level), list.getLevel(), level);
        }

    }

    private void writeListLevel(Paragraph3 levelFormat, int listId, int level) throws Exception {
        // The helper opens the level element and returns its name, which is reused for the closing
        // tag so the start and end tags match.
        String elementName = this.writeListLevelStyle(levelFormat, listId, level);
        // ODF levels are one-based while the loop index is zero-based, so level 0 is written as 1.
        this.stylesXml.writeIntAttribute("text:level", level + 1);
        if (hasListLevelProperties(levelFormat)) {
            this.writeListLevelProperties(levelFormat);
        }

        // endProperties runs only when writeParagraphProperties reports true and the level is not
        // an image level.
        if (this.paragraphApplier.writeParagraphProperties(null, levelFormat.getAttributes()) && !levelFormat.hasList()) {
            this.paragraphApplier.endProperties(false);
        }

        this.stylesXml.writeEndElement(elementName);
    }

    private String writeListLevelStyle(Paragraph3 levelFormat, int listId, int level) throws Exception {
        // Image levels (hasList true) go to the image writer; all others become bullet or numbered
        // levels.
        return levelFormat.hasList() ? this.writeImageLevelStyle(levelFormat) : this.writeListLevelAttributes(levelFormat, listId, level);
    }

    private String writeListLevelAttributes(Paragraph3 levelFormat, int listId, int level) {
        String numberFormat = levelFormat.getStyleName();
        String elementName = this.writeListLevelStyleType(levelFormat, level, numberFormat);
        // The style-name follows the same List{n}Level{k} pattern as registerListLevels. It is
        // written even for levels that registration skipped because they had no attributes.
        this.stylesXml.writeAttribute("text:style-name", StringUtil.format("List{0}Level{1}", Integer.valueOf(listId), Integer.valueOf(level)));
        this.stylesXml.writeAttribute("style:num-suffix", StyleFormatter.numberSuffix(numberFormat, level));
        this.stylesXml.writeAttribute("style:num-prefix", StyleFormatter.numberPrefix(levelFormat, level));
        return elementName;
    }

    private String writeListLevelStyleType(Paragraph3 levelFormat, int level, String numberFormat) {
        // Kind 23 selects a bullet level; any other kind is numbered, and its num-format comes
        // from NumberFormats.
        return levelFormat.getKind() == 23 ? this.writeBulletLevelStyle(levelFormat) : this.writeNumberedLevelStyle(levelFormat, level, numberFormat);
    }

    private String writeNumberedLevelStyle(Paragraph3 levelFormat, int level, String numberFormat) {
        this.stylesXml.writeStartElement("text:list-level-style-number");
        this.stylesXml.writeRequiredAttribute("style:num-format", NumberFormats.toNumFormat(levelFormat.getKind()));
        this.stylesXml.writeAttribute("text:display-levels", StyleFormatter.displayLevels(numberFormat, level));
        // Outline levels of 0 or 1 write no start value; e.g. an outline level of 3 writes
        // start-value 3.
        if (levelFormat.getOutlineLevel() > 1) {
            this.stylesXml.writeAttribute("text:start-value", Integer.toString(levelFormat.getOutlineLevel()));
        }

        return "text:list-level-style-number";
    }

    private String writeBulletLevelStyle(Paragraph3 levelFormat) {
        this.stylesXml.writeStartElement("text:list-level-style-bullet");
        this.stylesXml.writeAttribute("text:bullet-char", this.bulletCharacter(levelFormat));
        return "text:list-level-style-bullet";
    }

    private String writeImageLevelStyle(Paragraph3 levelFormat) throws Exception {
        this.stylesXml.writeStartElement("text:list-level-style-image");
        // The image writer receives the element name and the level's getList object, the same
        // object that writeImageSize measures.
        this.imageWriter.writeImage("text:list-level-style-image", levelFormat.getList());
        return "text:list-level-style-image";
    }

    private String bulletCharacter(Paragraph3 levelFormat) {
        String text;
        // Only the first UTF-16 unit of the sanitized style name is used as the bullet; an empty
        // result gives a single space.
        return StringUtils.isNotEmpty(text = this.stylesXml.sanitizeText(levelFormat.getStyleName())) ? text.substring(0, 0 + 1) : " ";
    }

    private static boolean hasListLevelProperties(Paragraph3 levelFormat) {
        // Properties are needed when either indent is non-zero, the alignment is not 0, or the
        // level is an image level, which also needs fo:width and fo:height.
        return !DoubleComparer.isZero(levelFormat.getFirstLineIndent()) || !DoubleComparer.isZero(levelFormat.getLeftIndent()) || levelFormat.getAlignment() != (byte) 0 || levelFormat.hasList();
    }

    private void writeListLevelProperties(Paragraph3 levelFormat) {
        this.stylesXml.writeStartElement("style:list-level-properties");
        // The label width is the first-line indent minus the left indent; e.g. 36 and 18 give 18,
        // formatted by formatPoints.
        String labelWidth = this.exportContext.formatPoints(levelFormat.getFirstLineIndent() - levelFormat.getLeftIndent());
        // Alignment 2 uses the first-line indent as the minimum label width and the difference as
        // the label distance; other alignments write the left indent as space-before and the
        // difference as the minimum label width.
        if (levelFormat.getAlignment() == 2) {
            this.stylesXml.writeAttribute("text:min-label-width", this.exportContext.formatPoints(levelFormat.getFirstLineIndent()));
            this.stylesXml.writeAttribute("text:min-label-distance", labelWidth);
        } else {
            this.stylesXml.writeAttribute("text:space-before", this.exportContext.formatPoints(levelFormat.getLeftIndent()));
            this.stylesXml.writeAttribute("text:min-label-width", labelWidth);
        }

        this.stylesXml.writeAttribute("fo:text-align", StyleFormatter.textAlign(levelFormat.getAlignment()));
        this.writeImageSize(levelFormat);
        // Level kinds 2 and 0 switch to label-alignment mode. This adds a nested element whose
        // margin and indent come from the level's paragraph properties rather than from the
        // indents above.
        if (levelFormat.getLevelKind() == 2 || levelFormat.getLevelKind() == 0) {
            this.stylesXml.writeAttribute("text:list-level-position-and-space-mode", "label-alignment");
            this.stylesXml.writeStartElement("style:list-level-label-alignment");
            this.stylesXml.writeAttribute("text:label-followed-by", StyleFormatter.labelFollowedBy(levelFormat.getLevelKind()));
            this.stylesXml.writeAttribute("fo:margin-left", this.exportContext.formatLength(levelFormat.getParagraphProperties().getMarginLeft()));
            this.stylesXml.writeAttribute("fo:text-indent", this.exportContext.formatLength(levelFormat.getParagraphProperties().getTextIndent()));
            this.stylesXml.writeEndElement("style:list-level-label-alignment");
        }

        this.stylesXml.writeEndElement("style:list-level-properties");
    }

    private void writeImageSize(Paragraph3 levelFormat) {
        if (levelFormat.hasList()) {
            // Image height is capped at half the level's font size.
            double maxHeight = (double) levelFormat.getAttributes().getFontSize() / 2.0D;
            double height = FloatBits.getHeight(levelFormat.getList().getBoundsInPage().getPackedSize());
            // The low 32 bits of the packed size hold the width as float bits.
            long packedSize = levelFormat.getList().getBoundsInPage().getPackedSize();
            double width = (double) Float.intBitsToFloat((int) packedSize);
            // When the image is too tall, the width is scaled by the same ratio to keep the aspect
            // ratio: a font size of 24 gives a cap of 12, so a 20 by 16 image becomes 15 by 12.
            if (maxHeight < height) {
                width *= maxHeight / height;
                height = maxHeight;
            }

            this.stylesXml.writeAttribute("fo:width", this.exportContext.formatPoints(width));
            this.stylesXml.writeAttribute("fo:height", this.exportContext.formatPoints(height));
        }

    }

    private void writeDefaultStyles() {
        this.writeDefaultParagraphStyle();
        this.writeDefaultTableStyles();
    }

    private void writeDefaultParagraphStyle() {
        StyleCollection2 styles = this.exportContext.getSourceDocument()
                .getStyles();
        // Identifier 0 serves as the default paragraph style. startDefaultStyle opens the element
        // that the writeEndElement below closes, so character defaults and then paragraph defaults
        // land inside it.
        Style defaultStyle = styles.getStyleByIdentifier(0);
        this.listStyleWriter.startDefaultStyle("paragraph");
        this.defaultApplier.applyDefaults(defaultStyle, styles.getCharacterDefaults(), true);
        this.paragraphApplier.writeStyleProperties(defaultStyle, styles.getParagraphDefaults(), true);
        this.stylesXml.writeEndElement("style:default-style");
    }

    private void writeDefaultTableStyles() {
        this.listStyleWriter.startDefaultStyle("table");
        // Each table family gets its own default-style element: collapsing borders for tables,
        // optimal widths for columns and optimal heights for rows.
        this.stylesXml.writeElementWithAttributes("style:table-properties", "table:border-model", "collapsing");
        this.stylesXml.writeEndElement("style:default-style");
        this.listStyleWriter.startDefaultStyle("table-column");
        this.stylesXml.writeElementWithAttributes("style:table-column-properties", "style:use-optimal-column-width", true);
        this.stylesXml.writeEndElement("style:default-style");
        this.listStyleWriter.startDefaultStyle("table-row");
        this.stylesXml.writeElementWithAttributes("style:table-row-properties", "style:use-optimal-row-height", true);
        this.stylesXml.writeEndElement("style:default-style");
    }

    private void writeStyleFlags() {
        StyleCollection2 styles = this.exportContext.getSourceDocument()
                .getStyles();

        for (int i = 0; i < styles.getCount(); ++i) {
            Style style;
            // A style is written only when CodeMapper.shouldWrite accepts it, given the warning
            // sink and the value 15.
            if (CodeMapper.shouldWrite(style = styles.getStyleAt(i),
                    this.exportContext.getWarningSink(), 15)
            ) {
                this.listStyleWriter.writeStyle(style);
            }
        }

        // Styles 38 and 42 are written in addition when they are absent from the collection but
        // required by the tab-leader flag or by usesBreakingRules.
        this.markStyleUsed(styles, 38, this.exportContext.isTabLeaderSet());
        this.markStyleUsed(styles, 42, this.exportContext.usesBreakingRules());
    }

    private void markStyleUsed(StyleCollection2 styles, int styleIdentifier, boolean required) {
        // Nothing is written if the identifier already exists or the flag is false.
        if (!styles.hasStyleIdentifier(styleIdentifier) && required) {
            this.listStyleWriter.writeStyle(styles.getStyleByIdentifier(styleIdentifier));
        }

    }

    private void writeAutomaticStyles() throws Exception {
        this.exportContext.setExportMode(3);
        // Counters are reset on entry and again on exit, which leaves them at their starting state
        // for the master-styles pass.
        this.exportContext.resetCounters();
        this.resetHeaderFooterNodes();
        ColumnNode2 firstSection = (ColumnNode2) this.exportContext.getSourceDocument().getFirstChild();
        this.stylesXml.writeStartElement("office:automatic-styles");
        // Pending changes are exported first inside the automatic-styles element, before any page
        // layout.
        this.automaticStyles.exportPendingChanges();

        for (ColumnNode2 section = firstSection; section != null; section = (ColumnNode2) section.getPreviousSibling()) {
            // Only sections passing isEmptyRun get a page layout and header/footer styles.
            // writeMasterPageStyle applies the same test, so each pm name written here has a
            // master page that refers to it.
            if (OdtDocumentExporter.isEmptyRun(section)) {
                this.writePageLayout(section);
                this.writeSectionStyles(section);
            }
        }

        this.stylesXml.writeEndElement("office:automatic-styles");
        this.exportContext.resetCounters();
    }

    private void writeSectionStyles(ColumnNode2 section) throws Exception {
        // First-page headers/footers (types 4 and 5) are written before the regular ones, and only
        // when the page setup has a different first page.
        if (section.getPageSetup().hasDifferentFirstPage()) {
            this.writeHeaderFooters(section, true);
        }

        this.writeHeaderFooters(section, false);
    }

    private void writePageLayout(ColumnNode2 section) throws Exception {
        this.stylesXml.writeStartElement("style:page-layout");
        // writeMasterPage also uses pageMasterName, so the layout name and its reference match for
        // the same section.
        this.stylesXml.writeAttribute("style:name", this.pageMasterName(section));
        this.writePageLayoutProperties(section);
        // Header and footer style blocks depend on findHeaderFooterNode, so a section can inherit
        // them from an earlier section's non-empty type 1 or type 3 node.
        if (this.findHeaderFooterNode(section, 1) != null) {
            this.writeHeaderFooterStyle(section, true);
        }

        if (this.findHeaderFooterNode(section, 3) != null) {
            this.writeHeaderFooterStyle(section, false);
        }

        this.stylesXml.writeEndElement("style:page-layout");
    }

    private void writeMasterPageStyle(ColumnNode2 section, String masterPageName) throws Exception {
        if (OdtDocumentExporter.isEmptyRun(section)) {
            this.exportContext.setExportMode(4);
            boolean differentFirstPage = section.getPageSetup().hasDifferentFirstPage();
            // A null name asks PageNameResolver for the section's master page name; the Endnote
            // call supplies its own name.
            String name = masterPageName == null ? PageNameResolver.getMasterPageName(this.exportContext, section) : masterPageName;
            // The follow-up page is named after the section's zero-based index; e.g. the third
            // section gives MasterPageNext2.
            String nextName = StringUtil.format("MasterPageNext{0}", Integer.valueOf(this.exportContext.getSourceDocument().getSections().indexOf(section)));
            // With a different first page, two master pages are written. The first carries the
            // first-page headers/footers and names the follow-up as its next style; the follow-up
            // carries the regular ones and passes null as its next style.
            if (differentFirstPage) {
                this.writeMasterPage(section, name, nextName, true);
                this.writeMasterPage(section, nextName, null, false);
            } else {
                this.writeMasterPage(section, name, null, false);
            }
        }
    }

    private void writeMasterPage(ColumnNode2 section, String name, String nextStyleName, boolean firstPage) throws Exception {
        this.stylesXml.writeStartElement("style:master-page");
        this.stylesXml.writeNameAttribute(name);
        this.stylesXml.writeAttribute("style:page-layout-name", this.pageMasterName(section));
        this.stylesXml.writeAttribute("style:next-style-name", nextStyleName);
        // The Endnote master page gets no headers or footers.
        if (!"Endnote".equals(name)) {
            this.writeHeaderFooters(section, firstPage);
        }

        this.stylesXml.writeEndElement("style:master-page");
    }

    private void writeHeaderFooterStyle(ColumnNode2 section, boolean header) {
        String elementName = header ? "style:header-style" : "style:footer-style";
        SectionSettings2 settings = section.getSectionSettings();
        this.stylesXml.writeStartElement(elementName);
        this.stylesXml.writeStartElement("style:header-footer-properties");
        if (header) {
            // The minimum height is the margin minus the header or footer distance; e.g. a top
            // margin of 1440 and a header distance of 720 give formatLength(720).
            this.stylesXml.writeAttribute("fo:min-height", this.exportContext.formatLength(settings.getTopMargin() - settings.getHeaderDistance()));
        } else {
            this.stylesXml.writeAttribute("fo:min-height", this.exportContext.formatLength(settings.getBottomMargin() - settings.getFooterDistance()));
        }

        this.stylesXml.writeAttribute("style:dynamic-spacing", "true");
        this.stylesXml.writeEndElement("style:header-footer-properties");
        this.stylesXml.writeEndElement(elementName);
    }

    private void writeMasterStyles() throws Exception {
        Document2 document = this.exportContext.getSourceDocument();
        this.resetHeaderFooterNodes();
        this.stylesXml.writeStartElement("office:master-styles");

        // One master page per section; sections failing isEmptyRun are skipped inside
        // writeMasterPageStyle.
        for (ColumnNode2 section = (ColumnNode2) document.getFirstChild(); section != null; section = (ColumnNode2) section.getPreviousSibling()) {
            this.writeMasterPageStyle(section, (String) null);
        }

        // When breaking rules are in use, an extra Endnote master page is added from the last
        // section, provided it also passes isEmptyRun.
        if (this.exportContext.usesBreakingRules()) {
            this.writeMasterPageStyle(document.getLastSection(), "Endnote");
        }

        this.stylesXml.writeEndElement("office:master-styles");
    }

    private void writeHeaderFooters(ColumnNode2 section, boolean firstPage) throws Exception {
        // Types 4 and 5 replace 1 and 3 for first pages; types 0 and 2 are added only when odd and
        // even pages differ.
        this.writeHeaderFooter(section, firstPage ? 4 : 1);
        this.writeHeaderFooter(section, firstPage ? 5 : 3);
        if (section.getPageSetup().hasDifferentOddEven()) {
            this.writeHeaderFooter(section, 0);
            this.writeHeaderFooter(section, 2);
        }

    }

    private void writeHeaderFooter(ColumnNode2 section, int type) throws Exception {
        ShapeNode4 node;
        // Nothing is written when neither this section nor an earlier one in the current pass has
        // a non-empty node of this type.
        if ((node = this.findHeaderFooterNode(section, type)) != null) {
            node.write(this.exportContext);
        }

    }

    // Falls back to the last non-empty header/footer of this type seen in a previous section.
    private ShapeNode4 findHeaderFooterNode(ColumnNode2 section, int type) {
        ShapeNode4 node;
        // A node with no children counts as missing. A non-empty node is cached in the slot given
        // by its own getHeaderFooterType, so later sections without one reuse it.
        if (((node = section.getHeadersFooters().getByType(type)) != null) && node.hasChildNodes()) {
            this.headerFooterNodes[node.getHeaderFooterType()] = node;
        } else {
            node = this.headerFooterNodes[type];
        }

        return node;
    }

    private void resetHeaderFooterNodes() {
        // Clears all six slots; called at the start of each section pass.
        ArrayReverser.clear(this.headerFooterNodes, 0, this.headerFooterNodes.length);
    }

    private String pageMasterName(ColumnNode2 section) {
        // Uses the section's one-based index among the document's sections: the first section
        // gives pm1.
        return StringUtil.format("pm{0}",
                Integer.valueOf(this.exportContext.getSourceDocument().getSections().indexOf(section) + 1));
    }

    private void writePageLayoutProperties(ColumnNode2 section) throws Exception {
        Document2 document = this.exportContext.getSourceDocument();
        OdfColumnWriter columnWriter;
        // Column information is read from the section settings first, because needsColumns uses
        // its column count to decide whether writeColumns runs.
        PageLayoutInfo layoutInfo = (columnWriter = new OdfColumnWriter(this.exportContext)).readSectionProperties(section.getSectionSettings());
        this.stylesXml.writeStartElement("style:page-layout-properties");
        this.writePageSize(section);
        if (needsColumns(layoutInfo, section)) {
            columnWriter.writeColumns();
        }

        // A background image is written only when the document has a background shape and the view
        // options are grayscale.
        if (document.getBackgroundShape() != null && document.getViewOptions().isGrayscale()) {
            this.imageWriter.writeImage("style:background-image", document.getBackgroundShape());
        }

        this.stylesXml.writeEndElement("style:page-layout-properties");
    }

    private static boolean needsColumns(PageLayoutInfo layoutInfo, ColumnNode2 section) {
        Document2 document = section.getDocument();
        // Columns are written only for a single-section document with a positive column count and
        // suppressColumns off.
        return layoutInfo.columnCount > 0 && (document.getSections().getCount() == 1)
                && !document.getDocumentSettings().options.suppressColumns();
    }

    private void writePageSize(ColumnNode2 section) {
        Document2 document = this.exportContext.getSourceDocument();
        RenderOptions3 viewOptions = document.getViewOptions();
        Color pageColor = document.getPageColor();
        BlockSpacing pageLayout = this.readPageLayoutProperties(section);
        // BlockSpacing's generic fields carry page values here: leftValue holds the orientation,
        // topValue the width, bottomValue the height and rightValue the number format.
        this.stylesXml.writeAttribute("style:print-orientation", pageLayout.leftValue);
        this.stylesXml.writeAttribute("fo:page-width", pageLayout.topValue);
        this.stylesXml.writeAttribute("fo:page-height", pageLayout.bottomValue);
        this.stylesXml.writeAttribute("style:writing-mode", pageLayout.getWritingMode());
        this.stylesXml.writeAttribute("style:num-format", pageLayout.rightValue);
        // The page color is written only when it is not empty and the view options are grayscale
        // or the quality is 5.
        if (hasBackgroundColor(pageColor, viewOptions)) {
            this.stylesXml.writeAttribute("fo:background-color", ConversionUtils.colorToHexAlpha(new DrColor2(pageColor.getRGB())));
        }

        // Margins are written after the size attributes, from the values collected in
        // readPageLayoutProperties.
        pageLayout.writeMargins();
    }

    private static boolean hasBackgroundColor(Color color, RenderOptions3 viewOptions) {
        return !ColorUtil.isEmpty(color) && (viewOptions.isGrayscale() || viewOptions.getQuality() == 5);
    }

    private BlockSpacing readPageLayoutProperties(ColumnNode2 section) {
        SectionSettings2 settings = section.getSectionSettings();
        CachedObjectStore attributes = (CachedObjectStore) settings.getAttributes();
        BlockSpacing pageLayout = new BlockSpacing(this.exportContext);

        for (int i = 0; i < attributes.getCount(); ++i) {
            int key = attributes.getKey(i);
            Object value;
            // Null values are skipped. handleAttribute gets the first chance at each key, and only
            // keys it does not handle reach the switch.
            if (((value = attributes.getValue(i)) != null) && !pageLayout.handleAttribute(key, value)) {
                switch (key) {
                    case 2010:
                        String numFormat = NumberFormats.toNumFormat((Integer) value);
                        // A format of "1" leaves rightValue unset; any other format is stored.
                        if (!"1".equals(numFormat)) {
                            pageLayout.rightValue = numFormat;
                        }
                        break;
                    case 2210:
                        pageLayout.leftValue = StyleFormatter.printOrientation((Integer) value);
                        break;
                    case 2240:
                        pageLayout.setWritingDirection((Integer) value);
                        break;
                    case 2260:
                        pageLayout.topValue = this.exportContext.formatLength((Integer) value);
                        break;
                    case 2270:
                        pageLayout.bottomValue = this.exportContext.formatLength((Integer) value);
                        break;
                    case 2280:
                        pageLayout.setLeftMargin((Integer) value);
                        break;
                    case 2290:
                        pageLayout.setRightMargin((Integer) value);
                        break;
                    case 2300:
                        pageLayout.setHeaderDistance((Integer) value);
                        break;
                    case 2310:
                        pageLayout.setFooterDistance((Integer) value);
                        break;
                    case 2320:
                        pageLayout.setTopMargin((Integer) value);
                        break;
                    case 2330:
                        pageLayout.setBottomMargin((Integer) value);
                        break;
                    case 2440:
                        applyTextDirection(value, pageLayout);
                        break;
                    case 2450:
                        // True gives a right-to-left writing mode, false a left-to-right one.
                        pageLayout.setWritingMode(((Boolean) value).booleanValue() ? "rl-tb" : "lr-tb");
                        break;
                    default:
                        break;
                }
            }
        }

        // A header (type 1) or footer (type 3), found directly or carried over from an earlier
        // section, marks the top or bottom as explicit.
        if (this.findHeaderFooterNode(section, 1) != null) {
            pageLayout.markTopExplicit(true);
        }

        if (this.findHeaderFooterNode(section, 3) != null) {
            pageLayout.markBottomExplicit(true);
        }

        // Without an orientation key, the SectionSettings2 default for key 2210 is used.
        if (pageLayout.leftValue == null) {
            pageLayout.leftValue = StyleFormatter.printOrientation((Integer) SectionSettings2.getDefaultAttribute(2210));
        }

        return pageLayout;
    }

    private static void applyTextDirection(Object value, BlockSpacing pageLayout) {
        int direction;
        // Direction 1 gives tb-rl and 3 gives rl-tb; any other value leaves the writing mode as it
        // was.
        if ((direction = ((Integer) value).intValue()) == 1) {
            pageLayout.setWritingMode("tb-rl");
        }

        if (direction == 3) {
            pageLayout.setWritingMode("rl-tb");
        }

    }
}
