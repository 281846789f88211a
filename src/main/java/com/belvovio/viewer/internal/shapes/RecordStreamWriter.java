/*
 * Writes the workbook's style part as a stream of binary records wrapped in a 278/279 record pair.
 * Most sections follow one pattern: a begin record carrying the item count, one record per item,
 * then an end record, with the section skipped when its collection is empty. The table style,
 * catalog and theme sections nest a second level: each entry writes its own record, then a
 * bracketed list of its children and a closing record. All data comes from the WorkbookContext2
 * passed to the constructor, both its workbook settings and the lists in its styleSheet builder.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.archive.PathSink;
import com.belvovio.viewer.internal.common.io.OutputStream2;

import java.util.ArrayList;

class RecordStreamWriter extends SheetBase {
    /**
     * Set once by the constructor; every section reads the workbook settings or the styleSheet
     * lists through it.
     */
    private WorkbookContext2 sourceModel;

    RecordStreamWriter(WorkbookContext2 source) {
        this.sourceModel = source;
    }

    @Override
    int getType() {
        return 51;
    }

    @Override
    void write(PathSink archive) throws Exception {
        // Called before any record is written, so every record below follows the part opening in
        // the archive.
        XmlReaderFactory.openPart(this.partName, archive);

        new RecordEncoder(278).writeTo(archive);

        // The order of these calls is the order of the sections in the output; moving one changes
        // where its records appear in the stream.
        writeBookmarks(archive);
        writeLinks(archive);

        writeTextItems(this.sourceModel.styleSheet, archive);
        writeImageItems(this.sourceModel.styleSheet, archive);
        writeLineItems(this.sourceModel.styleSheet, archive);
        writeBorderItems(this.sourceModel.styleSheet, archive);
        writeNameItems(this.sourceModel.styleSheet, archive);
        writeStyles(archive);
        writeThemes(archive);
        writeTabs(archive);
        writeSheets(archive);
        writeFormats(archive);
        writeViews(archive);
        writePalette(archive);

        new RecordEncoder(279).writeTo(archive);
    }

    private void writeSheets(OutputStream2 stream) throws Exception {
        TableStyleCollection groups = this.sourceModel.workbook.getSettings().getTableStyles();
        int count = groups.getCount();

        // Unlike most sections, this one has no early return: with zero table styles it still
        // writes the header, the 1131 record, the TableStylesRecord and all closing records.
        new ExtensionHeader().writeTo(stream);

        new RecordEncoder(1131).writeTo(stream);
        new TableStylesRecord().writeTo(stream);

        for (int i = 0; i < count; i++) {
            TableStyle currentGroup = groups.getStyle(i);
            writeGroup(currentGroup, stream);
        }

        new RecordEncoder(1143).writeTo(stream);
        new RecordEncoder(1132).writeTo(stream);
        // Record 36 closes the header written at the start of the section; writeFormats, writeTabs
        // and writeViews end the same way.
        new RecordEncoder(36).writeTo(stream);
    }

    private void writeFormats(OutputStream2 stream) throws Exception {
        RuleCollection formats = this.sourceModel.workbook.getSettings().getFormats();
        int count = formats.getCount();
        if (count == 0) {
            return;
        }
        new DefaultHeader().writeTo(stream);

        // The begin record carries the count, and like each item record in this section its
        // payload gets four leading zero bytes from prependSpacer.
        RecordEncoder encoder = new RecordEncoder(2103, count);
        encoder.bytes = prependSpacer(encoder.bytes);
        encoder.writeTo(stream);

        for (int i = 0; i < formats.getCount(); i++) {
            CellStyle currentFormat = formats.get(i);

            TextRecordBuilder builder = new TextRecordBuilder(2102);
            // A format whose options are null is built as not enabled.
            builder.buildRecords(currentFormat, currentFormat.getOptions() == null ? false : currentFormat.getOptions().enabled, this.sourceModel.workbook);

            builder.bytes = prependSpacer(builder.bytes);
            builder.writeTo(stream);
        }

        new RecordEncoder(2104).writeTo(stream);
        new RecordEncoder(36).writeTo(stream);
    }

    /**
     * Writes one catalog entry: its own record, then a 2100/2101 bracket with one record per link
     * only when it has links, and always a closing 2094 record.
     */
    private void writeLayer(SeriesWrapper series, OutputStream2 stream) throws Exception {
        new StringRecord7(series).writeTo(stream);

        ReferenceList axisGroups = series.getLinks();
        int axisGroupCount = axisGroups.getCount();
        if (axisGroupCount > 0) {
            new RecordEncoder(2100).writeTo(stream);

            for (int j = 0; j < axisGroupCount; j++) {
                DataRecord currentAxisGroup = axisGroups.getLink(j);
                new PayloadHeader(currentAxisGroup).writeTo(stream);
            }

            new RecordEncoder(2101).writeTo(stream);
        }

        new RecordEncoder(2094).writeTo(stream);
    }

    private void writeViews(OutputStream2 stream) throws Exception {
        TableStyleCatalog groups = this.sourceModel.workbook.getSettings().getStyleCatalog();
        int count = groups.getCount();

        // As with writeSheets, the header and the 2096 bracket are written even when the catalog
        // is empty.
        new DefaultHeader().writeTo(stream);

        new RecordEncoder(2096).writeTo(stream);
        new ChartContext6().writeTo(stream);

        for (int i = 0; i < count; i++) {
            SeriesWrapper currentGroup = groups.get(i);
            writeLayer(currentGroup, stream);
        }

        new RecordEncoder(2099).writeTo(stream);
        new RecordEncoder(2097).writeTo(stream);
        new RecordEncoder(36).writeTo(stream);
    }

    /**
     * Same shape as writeLayer: the group's own record, an optional 1144/1145 bracket holding one
     * record per element, then 1129.
     */
    private void writeGroup(TableStyle group, OutputStream2 stream) throws Exception {
        new SheetNameRecord(group).writeTo(stream);

        FormulaNodeCollection axisGroups = group.getElements();
        int axisGroupCount = axisGroups.getCount();
        if (axisGroupCount > 0) {
            new RecordEncoder(1144).writeTo(stream);

            for (int j = 0; j < axisGroupCount; j++) {
                StyleRef currentAxisGroup = axisGroups.getNode(j);
                new DateRecord2(currentAxisGroup).writeTo(stream);
            }

            new RecordEncoder(1145).writeTo(stream);
        }

        new RecordEncoder(1129).writeTo(stream);
    }

    // Returns a copy of the data preceded by four zero bytes.
    private byte[] prependSpacer(byte[] data) {
        int dataLength = data.length;
        // For a 6-byte payload the result is 10 bytes long, with the data at offsets 4 to 9.
        byte[] bytes = new byte[dataLength + 4];
        System.arraycopy(data, 0, bytes, 4, dataLength);
        return bytes;
    }

    private void writeTabs(OutputStream2 stream) throws Exception {
        RuleCollection formats = this.sourceModel.workbook.getSettings().getTabFormats();
        int count = formats.getCount();
        if (count == 0) {
            return;
        }
        // Mirrors writeFormats with tags 1172, 1171 and 1173 and an ExtensionHeader instead of a
        // DefaultHeader.
        new ExtensionHeader().writeTo(stream);

        RecordEncoder encoder = new RecordEncoder(1172, count);
        encoder.bytes = prependSpacer(encoder.bytes);
        encoder.writeTo(stream);

        for (int i = 0; i < formats.getCount(); i++) {
            CellStyle currentFormat = formats.get(i);

            TextRecordBuilder builder = new TextRecordBuilder(1171);
            builder.buildRecords(currentFormat, currentFormat.getOptions() == null ? false : currentFormat.getOptions().enabled, this.sourceModel.workbook);

            builder.bytes = prependSpacer(builder.bytes);
            builder.writeTo(stream);
        }

        new RecordEncoder(1173).writeTo(stream);
        new RecordEncoder(36).writeTo(stream);
    }

    private void writePalette(OutputStream2 stream) throws Exception {

        new RecordEncoder(473).writeTo(stream);
        new RecordEncoder(565).writeTo(stream);

        // Always writes 64 color records, for indexes 0 to 63, between 565/566 inside 473/474; a
        // null color from getColor would throw a NullPointerException here.
        for (int i = 0; i < 64; i++) {
            ArgbColor currentColor = sourceModel.workbook.getSettings().getPalette().getColor(i);
            new ColorRecord(
                    currentColor.getA(),
                    currentColor.getR(),
                    currentColor.getG(),
                    currentColor.getB()
            ).writeTo(stream);
        }

        new RecordEncoder(566).writeTo(stream);
        new RecordEncoder(474).writeTo(stream);
    }

    private void writeThemes(OutputStream2 stream) throws Exception {
        StyleCollection themes = this.sourceModel.workbook.getSettings().getThemes();
        // A null theme collection skips the whole section, while an empty but non-null one still
        // writes the collection record and the closing 509 record.
        if (themes == null) {
            return;
        }

        int count = themes.getCount();

        new StyleCollectionRecord(themes).writeTo(stream);

        for (int i = 0; i < count; i++) {
            ChartElement2 currentTheme = themes.getItem(i);
            writeSlide(currentTheme, stream);
        }

        new RecordEncoder(509).writeTo(stream);
    }

    /**
     * Each theme writes a NamedRecord, one record per child entry, then 511.
     */
    private void writeSlide(ChartElement2 slide, OutputStream2 stream) throws Exception {
        new NamedRecord(slide).writeTo(stream);

        int itemCount = slide.getChild().getCount();
        for (int i = 0; i < itemCount; i++) {
            PropertyEntry slideItem = slide.getChild().getEntry(i);
            new PropertyEntryRecord(slideItem).writeTo(stream);
        }

        new RecordEncoder(511).writeTo(stream);
    }

    private void writeBookmarks(OutputStream2 stream) throws Exception {
        ArrayList bookMarks = sourceModel.workbook.getSettings().getBookmarks();
        if (bookMarks.size() == 0) {
            return;
        }

        new RecordEncoder(615, bookMarks.size()).writeTo(stream);

        for (int i = 0; i < bookMarks.size(); i++) {
            // Every element of the bookmark list must be a FormatRecord, or the cast throws
            // ClassCastException.
            FormatRecord mark = (FormatRecord) bookMarks.get(i);

            FontNameRecord bptbRecord = new FontNameRecord();
            bptbRecord.writeNameRecord(mark.getIndex(), mark.getText());

            bptbRecord.writeTo(stream);
        }

        new RecordEncoder(616).writeTo(stream);
    }

    private void writeLinks(OutputStream2 stream) throws Exception {
        FontInfoCollection infoItems = sourceModel.workbook.getSettings().getFontInfos();
        if (infoItems.getCount() == 0) {
            return;
        }

        new RecordEncoder(611, infoItems.getCount()).writeTo(stream);

        // The count in the begin record comes from getCount, while the records come from iterating
        // the collection, so both must agree for the section to be consistent.
        for (FontInfo3 infoItem : (Iterable<FontInfo3>) infoItems) {
            FontInfoRecord info = new FontInfoRecord();
            info.fillFromFont(infoItem, sourceModel.workbook);

            info.writeTo(stream);
        }

        new RecordEncoder(612).writeTo(stream);
    }

    private void writeTextItems(StyleSheetBuilder sheetBuilder, OutputStream2 stream) throws Exception {
        ArrayList items = sheetBuilder.fills;
        if (items.size() == 0) {
            return;
        }

        new RecordEncoder(603, items.size()).writeTo(stream);

        for (Object item : items) {
            // Each element of the fills list is cast to ChartReference and written with a
            // FontRecord3 built for the workbook.
            ChartReference currentItem = (ChartReference) item;

            FontRecord3 fontRecord = new FontRecord3(sourceModel.workbook);
            fontRecord.writeData(currentItem);

            fontRecord.writeTo(stream);
        }

        new RecordEncoder(604).writeTo(stream);
    }

    private void writeImageItems(StyleSheetBuilder sheetBuilder, OutputStream2 stream) throws Exception {
        ArrayList borders = sheetBuilder.borders;
        if (borders.size() == 0) {
            return;
        }

        new RecordEncoder(613, borders.size()).writeTo(stream);

        // The borders list is cast unchecked; an element of another type fails with
        // ClassCastException when the loop reads it.
        for (CellBorders currentBorder : (ArrayList<CellBorders>) borders) {
            RecordWriter9 record = new RecordWriter9(this.sourceModel.workbook);
            record.writeHeader(currentBorder);
            record.writeTo(stream);
        }

        new RecordEncoder(614).writeTo(stream);
    }

    private void writeLineItems(StyleSheetBuilder sheetBuilder, OutputStream2 stream) throws Exception {
        ArrayList items = sheetBuilder.cellFormats;
        if (items.size() == 0) {
            return;
        }

        new RecordEncoder(626, items.size()).writeTo(stream);

        // cellFormats and namedStyleFormats use the same HeaderWriter2 encoding and differ only in
        // tags, 626/627 here and 617/618 below.
        for (int i = 0; i < items.size(); i++) {
            DrawingAttributes currentItem = (DrawingAttributes) items.get(i);

            HeaderWriter2 writer = new HeaderWriter2();
            writer.writeHeader(currentItem);

            writer.writeTo(stream);
        }

        new RecordEncoder(627).writeTo(stream);
    }

    private void writeBorderItems(StyleSheetBuilder sheetBuilder, OutputStream2 stream) throws Exception {
        ArrayList borders = sheetBuilder.namedStyleFormats;
        if (borders.size() == 0) {
            return;
        }

        new RecordEncoder(617, borders.size()).writeTo(stream);

        for (int i = 0; i < borders.size(); i++) {
            DrawingAttributes currentBorder = (DrawingAttributes) borders.get(i);

            HeaderWriter2 record = new HeaderWriter2();
            record.writeHeader(currentBorder);

            record.writeTo(stream);
        }

        new RecordEncoder(618).writeTo(stream);
    }

    private void writeNameItems(StyleSheetBuilder sheetBuilder, OutputStream2 stream) throws Exception {
        ArrayList names = sheetBuilder.cellStyles;
        if (names.size() == 0) {
            return;
        }

        new RecordEncoder(619, names.size()).writeTo(stream);

        for (int i = 0; i < names.size(); i++) {
            CellRange currentName = (CellRange) names.get(i);

            // A new encoder is used per item because encode replaces its byte buffer with one
            // sized for that item's label.
            NameRecordEncoder nameRecord = new NameRecordEncoder();
            nameRecord.encode(currentName);
            nameRecord.writeTo(stream);
        }

        new RecordEncoder(620).writeTo(stream);
    }

    private void writeStyles(OutputStream2 stream) throws Exception {
        RuleCollection styles = sourceModel.workbook.getSettings().getStyles();
        int count = styles.getCount();
        if (count == 0) {
            return;
        }

        new RecordEncoder(505, count).writeTo(stream);

        for (int i = 0; i < styles.getCount(); i++) {
            CellStyle currentStyle = styles.get(i);
            // Styles use a TextRecordBuilder with no tag argument and no four-byte spacer, unlike
            // the records in writeFormats and writeTabs.
            TextRecordBuilder builder = new TextRecordBuilder();
            builder.buildRecords(currentStyle, currentStyle.getOptions() == null ? false : currentStyle.getOptions().enabled, sourceModel.workbook);
            builder.writeTo(stream);
        }

        new RecordEncoder(506).writeTo(stream);
    }
}
