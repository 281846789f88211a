/*
 * Serialises the page model held by an ExternalLinkCollector into a PathSink as a flat sequence of
 * numbered records. write opens the part and then calls the section writers in a fixed order: the
 * model's own records, a header, the core, columns, blocks and a tail, ending with record 180.
 * Most sections follow one pattern: a record carrying the item count opens a list, each item is
 * written, and a different number closes it (181/182, 253/254, 257/258, 243/244, 209/210,
 * 215/216). Nothing is written when the model is null or the workbook's cancellation is set.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.archive.PathSink;
import com.belvovio.viewer.internal.shapes.system.io.OutputStream2;

import java.util.ArrayList;

class PageWriter extends SheetBase {

    /**
     * Taken from context.source in the constructor; a null model makes write do nothing.
     */
    private BaseImage pageModel;
    /**
     * Also supplies links, which writeSingle and writeRefs read by index.
     */
    private ExternalLinkCollector context;

    PageWriter(ExternalLinkCollector context) {
        this.context = context;
        this.pageModel = context.source;
    }

    @Override
    void write(PathSink stream) throws Exception {
        if (null == this.pageModel) {
            return;
        }
        // Nothing is written once the workbook's cancellation is signalled.
        if (this.pageModel.owner.workbook.getSettings().cancellation.isCancelled()) {
            return;
        }
        XmlReaderFactory.openPart(partName, stream);

        writeChildren(stream);

        new DocumentHeaderRecord2(context).writeTo(stream);

        writeCore(stream);

        writePages(stream);

        writeLayers(stream);

        writeTail(stream);

        // Record 180 is written last, after the tail.
        new RecordEncoder(180).writeTo(stream);
    }

    void writeChildren(OutputStream2 stream) throws Exception {
        if (pageModel.records != null) {
            // Each stored record must be a RecordEncoder or the cast throws; a null list writes
            // nothing.
            int count = pageModel.records.size();
            for (int i = 0; i < count; i++) {
                ((RecordEncoder) pageModel.records.get(i)).writeTo(stream);
            }
        }
    }

    void writeTail(OutputStream2 stream) throws Exception {
        new TrailerRecord().writeTo(stream);
        new PageModelRecord(pageModel).writeTo(stream);
        new RecordEncoder(1067).writeTo(stream);
        new RecordEncoder(36).writeTo(stream);
    }

    void writePages(OutputStream2 stream) throws Exception {
        // With no columns the whole section is left out, including its 181/182 pair.
        if (pageModel.columns == null || 0 == pageModel.columns.size()) {
            return;
        }
        new RecordEncoder(181, pageModel.columns.size()).writeTo(stream);

        ValueArrayHeader valueArrayHeader = null;

        for (int i = 0; i < pageModel.columns.size(); i++) {
            TableColumn column = (TableColumn) pageModel.columns.get(i);

            new ContentHeaderRecord(column).writeTo(stream);
            // A suppressed column keeps its header record but gets no value array, no contents and
            // no closing 190.
            if (!column.suppressed) {
                new ValueArrayHeader(column).writeTo(stream);
                writeContent(column, stream);
                new RecordEncoder(190).writeTo(stream);
            }
            // The line format, the bounds and the closing 184 are written whether or not the
            // column is suppressed.
            if (null != column.lineFormat) {
                writePage(column, stream);
            }
            // Example: a column with two bounds writes 253 with count 2, two tables, then 254,
            // followed by 184.
            if (column.bounds != null && 0 != column.bounds.size()) {
                new RecordEncoder(253, column.bounds.size()).writeTo(stream);

                for (int j = 0; j < column.bounds.size(); j++) {
                    Bounds table = (Bounds) column.bounds.get(j);
                    writeTable(table, stream);
                }

                new RecordEncoder(254).writeTo(stream);
            }
            new RecordEncoder(184).writeTo(stream);
        }

        new RecordEncoder(182).writeTo(stream);
    }

    void writePage(TableColumn column, OutputStream2 stream) throws Exception {
        LineFormat2 format = column.lineFormat;

        new LineFormatRecord(format).writeTo(stream);

        if (column.suppressed ||
            (format.effects != null && format.effects.getCount() >= 0) ||
            (null != column.lineFormat)) {

            // A null or empty effects list takes the else branch, writing a CharacterRecord and
            // 224 instead.
            if (format.effects != null && format.effects.getCount() != 0) {
                new RecordEncoder(225, format.effects.getCount()).writeTo(stream);

                IntegerRecord integerRecord = null;

                for (int j = 0; j < format.effects.getCount(); j++) {
                    // Each effect value gets its own record 26, between 225 carrying the count and
                    // 226.
                    new RecordEncoder(26, format.effects.getValue(j)).writeTo(stream);
                }

                new RecordEncoder(226).writeTo(stream);
            } else {
                new CharacterRecord(format).writeTo(stream);
                new RecordEncoder(224).writeTo(stream);
            }

            // The frame follows either branch and writes nothing when the format has no items.
            writeFrame(format, stream);
        }

        // Record 220 closes the line format in every case.
        new RecordEncoder(220).writeTo(stream);
    }

    void writeFrame(LineFormat2 format, OutputStream2 stream) throws Exception {
        if (format.items == null || format.items.size() == 0) {
            return;
        }
        new RecordEncoder(221, format.items.size()).writeTo(stream);

        for (int j = 0; j < format.items.size(); j++) {
            // Items must be CopyState instances; RecordFactory picks the record written for each
            // one.
            RecordFactory.getInstance().create((CopyState) format.items.get(j)).writeTo(stream);
        }

        new RecordEncoder(222).writeTo(stream);
    }

    void writeContent(TableColumn column, OutputStream2 stream)
            throws Exception {
        if (column.contents == null || column.contents.size() == 0) {
            return;
        }
        for (int j = 0; j < column.contents.size(); j++) {
            // Contents get no count or closing record of their own; in writePages they sit between
            // ValueArrayHeader and 190.
            RecordFactory.getInstance().create((CopyState) column.contents.get(j)).writeTo(stream);
        }
    }

    void writeTable(Bounds table, OutputStream2 stream) throws Exception {
        new PaletteColor(table).writeTo(stream);

        EntryList3 points = table.getPoints();
        // An empty table is just its PaletteColor followed by 256.
        if (points == null || points.getCount() == 0) {
            new RecordEncoder(256).writeTo(stream);
            return;
        }

        IndexEntry point = null;

        new RecordEncoder(257, points.getCount()).writeTo(stream);

        for (int i = 0; i < points.getCount(); i++) {
            point = points.getEntry(i);

            // Example: two points give 257 with count 2, header, 260, header, 260, then 258 and
            // 256.
            new ExtendedHeader(point).writeTo(stream);

            new RecordEncoder(260).writeTo(stream);
        }

        new RecordEncoder(258).writeTo(stream);
        new RecordEncoder(256).writeTo(stream);
    }

    void writeLayers(OutputStream2 stream) throws Exception {
        if (pageModel.blocks == null || pageModel.blocks.getCount() == 0) {
            return;
        }
        new RecordEncoder(243, pageModel.blocks.getCount()).writeTo(stream);

        CellData3 block = null;

        for (int i = 0; i < pageModel.blocks.getCount(); i++) {
            block = pageModel.blocks.getBlock(i);

            new ShapeRecord5(block).writeTo(stream);

            // Formatting is optional and, when present, goes between the block record and its
            // tables.
            if (block.formatting != null) {
                writeShape(block.formatting, stream);
            }

            if (block.entries == null || block.entries.getCount() == 0) {
                // A block without entries still gets its closing 246; continue skips the entry
                // loop.
                new RecordEncoder(246).writeTo(stream);
                continue;
            }

            for (int j = 0; j < block.entries.getCount(); j++) {
                writeTable(block.entries.getBounds(j), stream);
            }
            new RecordEncoder(246).writeTo(stream);
        }

        new RecordEncoder(244).writeTo(stream);
    }

    void writeShape(CellFormat3 props, OutputStream2 stream)
            throws Exception {
        SheetHeader layer = null;
        CellRecordHeader layerHeader = null;
        IntegerRecord integers = null;
        ValueArrayHeader valueArrayHeader = null;

        new RecordHeaderWriter(props, true).writeTo(stream);

        new SstCountRecord(props).writeTo(stream);

        // headers must be non-null, as must each layer's values list, and every value must be an
        // Integer.
        for (int i = 0; i < props.headers.getCount(); i++) {
            layer = props.headers.getHeader(i);

            new CellRecordHeader(layer).writeTo(stream);

            ArrayList objects = layer.values;

            for (int j = 0; j < objects.size(); j++) {
                // Every integer is followed by 383, and each layer ends with 252.
                new IntegerRecord((Integer) objects.get(j)).writeTo(stream);

                new RecordEncoder(383).writeTo(stream);
            }

            new RecordEncoder(252).writeTo(stream);
        }

        // 250 and 248 close the shape after all layers, even when there are none.
        new RecordEncoder(250).writeTo(stream);

        new RecordEncoder(248).writeTo(stream);
    }

    void writeCore(OutputStream2 stream) throws Exception {
        new CoreHeaderRecord(pageModel).writeTo(stream);

        // Only types 1 and 4 write a body; any other type writes just the header and 186.
        switch (pageModel.core.getType()) {
            case 1:
                writeSingle(stream);
                break;
            case 4:
                writeDetail(stream);
                break;
        }

        new RecordEncoder(186).writeTo(stream);
    }

    void writeSingle(OutputStream2 stream) throws Exception {
        // Requires context.links to have at least one entry.
        new SingleLinkRecord(context.links[0]).writeTo(stream);

        new RecordEncoder(188).writeTo(stream);
    }

    void writeDetail(OutputStream2 stream) throws Exception {
        // A type 4 core must be a ChildGroup or the cast throws.
        ChildGroup core = (ChildGroup) pageModel.core;

        new FlagRecordEncoder(core).writeTo(stream);

        writeStrings(stream, core);

        writeRefs(stream, core);

        new RecordEncoder(208).writeTo(stream);
    }

    void writeStrings(OutputStream2 stream, ChildGroup core) throws Exception {
        if (core.labels == null || core.labels.length == 0) {
            return;
        }
        new RecordEncoder(209, core.labels.length)
                .writeTo(stream);

        for (int i = 0; i < core.labels.length; i++) {
            String[] group = core.labels[i];
            // An empty group writes nothing, yet the count written with 209 is still the full
            // labels length. Example: {{"a","b"},{}} gives 209(2), 211(2), a, 214, b, 214, 212,
            // then 210.
            if (group.length == 0) {
                continue;
            }
            new RecordEncoder(211, group.length).writeTo(stream);

            for (int j = 0; j < group.length; j++) {
                new Utf16Record(group[j]).writeTo(stream);
                new RecordEncoder(214).writeTo(stream);
            }
            new RecordEncoder(212).writeTo(stream);
        }

        new RecordEncoder(210).writeTo(stream);
    }

    void writeRefs(OutputStream2 stream, ChildGroup core) throws Exception {
        if (core.children == null || core.children.length == 0) {
            return;
        }
        new RecordEncoder(215, core.children.length).writeTo(stream);

        for (int i = 0; i < core.children.length; i++) {
            ValueBuffer link = core.children[i];
            // links is read in step with children, so it needs at least as many entries as
            // children.
            new KeyHeader(link.values, context.links[i]).writeTo(stream);
            new RecordEncoder(218).writeTo(stream);
        }

        new RecordEncoder(216).writeTo(stream);
    }

}
