/*
 * Serializes one worksheet as a stream of binary records into an output part. The override writeTo
 * is the only entry point: it opens the part and calls the private section writers in a fixed
 * order between a begin record and an end record. Most section writers follow one pattern: return
 * early when their collection is empty, write an opening record, write one or more records per
 * item, then write a closing record. All of them read from the shared WriteContext. The
 * constructor fixes suppressFirst, which changes the flag passed to every cell record that
 * writeCells emits. After the end record, writeTo may call clear on the sheet's cell grid, so cell
 * data should not be read back from the sheet after that call.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.util.ByteWriter;
import com.belvovio.viewer.internal.archive.PathSink;
import com.belvovio.viewer.internal.spreadsheet.core.binary.runtime.system.Casts;
import com.belvovio.viewer.internal.spreadsheet.core.binary.runtime.system.StringUtils;
import com.belvovio.viewer.internal.spreadsheet.core.binary.runtime.system.collections.ListUtils;
import com.belvovio.viewer.internal.spreadsheet.core.binary.runtime.system.io.OutputStream2;

import java.util.ArrayList;
import java.util.Collection;

class SheetWriter extends SheetBase
{
    /**
     * Per-sheet state that every writer reads: the worksheet, the workbook context with its styles
     * and book, relationships, and lists of fonts, comments, resource pairs and text runs.
     */
    private WriteContext context;
    /**
     * When true, a cell record gets a false flag whenever its column directly follows the previous
     * cell in the same row. When false, every cell record's flag is true.
     */
    private boolean suppressFirst;

    SheetWriter(WorkbookContext2 workbookContext, WriteContext context)
    {
        this.context = context;
        // suppressFirst starts as true. It becomes false only when the cast returns a
        // CompatSettings that reports enabled. When the cast returns null, the default of true
        // stays.
        CompatSettings compatSettings = Casts.castTo(workbookContext.settings, CompatSettings.class);
        this.suppressFirst = true;
        if (compatSettings != null)
        {
            this.suppressFirst = !compatSettings.isEnabled();
        }
    }

    @Override
    void writeTo(PathSink output)
        throws Exception
    {
        // The part must be opened before any record goes to output, because every later writer
        // appends to the same sink.
        XmlReaderFactory.openPart(this.partName, output);
        Worksheet2 sheet = this.context.worksheet;
        // Opening record for the whole sheet; the matching closing record is written just before
        // the optional cell clearing at the end.
        new RecordEncoder(0x81).writeTo(output);
        // The record is filled from the worksheet before it is written, so it reflects the sheet's
        // current state.
        EncryptionHeaderRecord protectionRecord = new EncryptionHeaderRecord();
        protectionRecord.fillEncryptionHeader(sheet);
        protectionRecord.writeTo(output);
        this.writeDimensions(output);
        this.writeObjects(output);
        this.writeSheetProperties(output);
        this.writeSharedCells(output);
        this.writeCells(output);


        // A protection object always yields a FlagsRecord4. The password-based TextFrame2 record
        // goes before it, but only when the key exists and its value is non-empty.
        ProtectionSettings protectionOptions = sheet.protection;
        if (protectionOptions != null)
        {
            if (protectionOptions.passwordKey != null && StringUtils.isNullOrEmpty(protectionOptions.passwordKey.value) == false)
            {
                new TextFrame2(protectionOptions).writeTo(output);
            }
            new FlagsRecord4(protectionOptions).writeTo(output);
        }
        this.writeConditionalFormats(output);
        this.writePivotTables(output);


        // Filter columns are written only when the sheet reports an auto filter, and they use the
        // sheet's filter settings as the layout.
        if (sheet.hasAutoFilter())
        {
            writeFilterColumns(sheet.getFilterSettings(), output);
        }
        this.writeDrawings(output);


        // writeColumnBreaks reads mergedRanges without a null check, so this guard must stay. A
        // null or empty merged-range list writes nothing here.
        if (sheet.getCells().mergedRanges == null || sheet.getCells().mergedRanges.getCount() == 0)
        {
            ;
        }
        else
        {
            this.writeColumnBreaks(output);
        }

        // writeGroupedRows normalizes rangeGroups in place. It runs before writeAutoFilters, so
        // the second pass over the same list sees the normalized order.
        if (sheet.rangeGroups != null && sheet.getRangeGroups().getCount() != 0)
        {
            this.writeGroupedRows(output);
        }
        // writeTables calls getCellRanges without a null check, so the collection is expected to
        // be non-null here as well.
        if (sheet.getCellRanges().getCount() != 0)
        {
            this.writeTables(output);
        }
        // Text runs are written back to back with no surrounding open or close record.
        if (this.context.textRuns != null && this.context.textRuns.size() > 0)
        {
            this.writeSlicerCaches(output);
        }
        // Sheet-level page setup. writeDrawings reuses the same helper with each print option
        // state's own settings and stores.
        this.writePageSetup(sheet.getCellStorage(), this.context.sheetName, sheet.getColumnStore(), sheet.getRowStore(), output);


        // Each of these optional records is written only when its context value is present, and
        // they keep this fixed order between the page setup and the SmartArt, comment and link
        // sections.
        if (this.context.titleHolder != null && this.context.titleHolder.title != null)
        {
            new StringRecord11(this.context.titleHolder.title).writeTo(output);
        }
        if (this.context.tableStyles != null)
        {
            new TableStyleRecord(this.context.tableStyles).writeTo(output);
        }


        if (this.context.headerText != null)
        {
            new StringRecord8(this.context.headerText).writeTo(output);
        }
        if (this.context.externalRefs != null)
        {
            new ExternalRefRecord(this.context.externalRefs).writeTo(output);
        }
        this.writeSmartArt(output);
        this.writeComments(output);
        this.writeExternalLinks(output);


        // The same rangeGroups list is written a second time here as extended rules.
        // writeAutoFilters also returns early when hasContent is false.
        if (sheet.rangeGroups == null || sheet.rangeGroups.getCount() == 0)
        {
            ;
        }
        else
        {
            this.writeAutoFilters(output);
        }
        this.writeHyperlinks(output);
        this.writeSlicers(output);
        this.writeTimelines(output);
        // The closing record must come after every section; anything written later would fall
        // outside the sheet's record block.
        new RecordEncoder(0x82).writeTo(output);
        // The cells are cleared only after all records are out. Clearing earlier would empty
        // writeDimensions and writeCells.
        if (this.context.workbook.settings.shouldClearCells())
        {
            sheet.getCells().clear();
        }
    }

    private void writeConditionalFormats(OutputStream2 stream)
        throws Exception
    {
        // getRangeInfo is used without a null check. An empty list writes nothing.
        AllowEditRangeList editRangeList = this.context.worksheet.getRangeInfo();
        if (editRangeList.getCount() == 0)
        {
            return;
        }
        int idx;
        // First pass: only ranges with a non-empty key, each written as a full record followed by
        // an entry. Example: for ranges A (keyed), B (no key) and C (keyed), the output is A
        // record, A entry, C record, C entry, then B entry.
        for (idx = 0; idx < editRangeList.getCount(); idx++)
        {
            AllowEditRange range = editRangeList.getRange(idx);
            if (range.keyInfo != null && !StringUtils.isNullOrEmpty(range.keyInfo.value))
            {
                new AllowEditRangeRecord(range).writeTo(stream);
                new AllowEditRangeEntry(range).writeTo(stream);
            }
        }
        // Second pass: ranges without a key, or with an empty key value, get only an entry. Keyed
        // ranges always come before unkeyed ones whatever their list order.
        for (idx = 0; idx < editRangeList.getCount(); idx++)
        {
            AllowEditRange range = editRangeList.getRange(idx);

            if (range.keyInfo == null || StringUtils.isNullOrEmpty(range.keyInfo.value))
            {
                new AllowEditRangeEntry(range).writeTo(stream);
            }
        }
    }


    private void writeDimensions(OutputStream2 stream)
        throws Exception
    {
        CellGrid cellGrid;
        int maxRow;
        int maxCol;
        cellGrid = this.context.worksheet.getCells();
        // The results go into these two variables just as the names stand. A negative result from
        // either search means no cell was found.
        int minCol = cellGrid.findFirstRow(0);
        int minRow = cellGrid.findLastColumn((short) -1);

        // For an empty grid all four bounds collapse to zero, so the range record still has a
        // defined value instead of carrying -1.
        if (minCol < 0 || minRow < 0)
        {
            maxRow = 0;
            maxCol = 0;
            minCol = 0;
            minRow = 0;
        }
        else
        {
            maxRow = cellGrid.getMaxRow();
            maxCol = cellGrid.getMaxColumn();
        }
        // 19 bytes: a fixed three-byte prefix, then 16 bytes of cell range starting at offset 3 (3
        // + 16 = 19). The whole array is written in one call.
        byte[] buffer = new byte[19];
        buffer[0] = (byte) 0x94;
        buffer[1] = (byte) 0x01;
        buffer[2] = (byte) 0x10;

        // CellArea.of takes the bounds in the order maxRow, maxCol, minCol, minRow. The codec
        // encodes the range in place inside buffer.
        BinaryRecordCodec.writeCellRange(CellArea.of(maxRow, maxCol, minCol, minRow), buffer, 3);
        stream.write(buffer, 0, buffer.length);
    }

    private void writePivotTables(OutputStream2 output)
        throws Exception
    {
        EntryCollection2 records = this.context.worksheet.dataConnections;
        if (records == null || records.getCount() == 0)
        {
            return;
        }
        // One header record covers the whole collection. Then each entry gets its own record, its
        // cell references, and a closing int, and a final int closes the list.
        new PairListAttribute(records).writeTo(output);
        for (ParagraphElement entry : (Iterable<ParagraphElement>) records)
        {
            new ProtectionRecord(entry).writeTo(output);
            for (CellReference2 reference : (Iterable<CellReference2>) entry.getReferences())
            {
                new CellReferenceRecord(reference).writeTo(output);
            }
            // Closes one entry; the 0x1F5 after the loop closes the whole list.
            RecordEncoder.writeInt(0x1F7, output);
        }
        RecordEncoder.writeInt(0x1F5, output);
    }

    private void writeDrawings(OutputStream2 stream)
        throws Exception
    {
        PrintOptionsList val = this.context.worksheet.printOptions;
        if (val == null || val.getCount() == 0)
        {
            return;
        }
        // The same RecordEncoder variable is reused for the opening record, each per-state closing
        // record and the final closing record.
        RecordEncoder r = new RecordEncoder(0x1a6);
        r.writeTo(stream);
        for (RecordState state : (Iterable<RecordState>) val)
        {
            new EncryptionHeaderRecord2(state).writeTo(stream);
            // Bounds and spans are optional per state. Each state's paintData must be non-null,
            // because it is dereferenced without a check.
            if (state.paintData.bounds != null)
            {
                this.writeBounds(state.paintData.bounds, state.isWrapped(), stream);
            }
            if (state.paintData.brush != null)
            {
                this.writeSpanRanges(state.paintData.brush, stream);
            }
            // Every print option state writes its own page setup, page breaks and name record
            // through the same helper used for the sheet.
            this.writePageSetup(state.textInfo, state.name, state.borderInfo, state.shadingInfo, stream);


            // Closes one state. 0x1a9 after the loop closes the list opened by 0x1a6.
            r = new RecordEncoder(0x1a8);
            r.writeTo(stream);
        }
        r = new RecordEncoder(0x1a9);
        r.writeTo(stream);
    }

    private void writeAutoFilters(OutputStream2 stream)
        throws Exception
    {
        RuleSet list = this.context.worksheet.rangeGroups;
        // hasContent is used here instead of a count check. writeTo has already made sure that
        // rangeGroups is non-null and non-empty.
        if (!list.hasContent())
        {
            return;
        }
        int i;
        // Each SectionStartRecord in this class is closed by a RecordEncoder(0x24) at the end of
        // its block, as here after 0x470.
        new SectionStartRecord().writeTo(stream);
        RecordEncoder r = new RecordEncoder(0x46f);
        r.writeTo(stream);
        for (i = 0; i < list.getCount(); i++)
        {
            ItemCollection2 items = list.getRule(i);
            // Rules that are not active are skipped entirely, so they get neither a count record
            // nor any item records.
            if (items.isActive(true) == false)
            {
                continue;
            }
            int j = 0;
            CountedRecord itemsRecord = new CountedRecord();
            itemsRecord.fillRecord(items);
            itemsRecord.writeTo(stream);
            for (j = 0; j < items.getCount(); j++)
            {
                BarStyle afEntry = items.getItem(j);

                SlideContext itemRecord = new SlideContext();
                itemRecord.setItem(afEntry);
                itemRecord.writeTo(stream);

                // Extended payloads use the stop = true variants. Type 4 goes to the icon-set
                // writer, 3 to the data-bar writer, and 2 to the gradient writer. Any other type
                // gets only the item record and its closing 0x419.
                switch (afEntry.getType())
                {
                    case 4:
                        this.writeIconSetRule(afEntry, stream);
                        break;
                    case 3:
                        this.writeDataBarRule(afEntry, stream);
                        break;
                    case 2:
                        this.writeGradientRule(afEntry, stream);
                        break;
                }
                // Closes each item. 0x417 after the inner loop closes each rule.
                r = new RecordEncoder(0x419);
                r.writeTo(stream);
            }
            r = new RecordEncoder(0x417);
            r.writeTo(stream);
        }
        r = new RecordEncoder(0x470);
        r.writeTo(stream);
        r = new RecordEncoder(0x24);
        r.writeTo(stream);
    }

    private void writeHyperlinks(OutputStream2 stream)
        throws Exception
    {
        SeriesCollection2 list = this.context.worksheet.mergedCells;
        if (list == null || list.getCount() == 0)
        {
            return;
        }
        // The series list is read from the worksheet's mergedCells field. Each series is written
        // as a header, an opening 0x420, its points, and the closers 0x421 and 0x412.
        new SectionStartRecord().writeTo(stream);
        new RecordEncoder(0x422).writeTo(stream);
        for (Series2 series : (Iterable<Series2>) list)
        {
            new EncodedRecordWriter(series).writeTo(stream);
            new RecordEncoder(0x420).writeTo(stream);
            for (DataRange point : (Iterable<DataRange>) series.getPoints())
            {
                new EncodedStreamData(point).writeTo(stream);
            }
            new RecordEncoder(0x421).writeTo(stream);
            new RecordEncoder(0x412).writeTo(stream);
        }
        new RecordEncoder(0x423).writeTo(stream);
        new RecordEncoder(0x24).writeTo(stream);
    }

    private void writeTimelines(OutputStream2 stream)
        throws Exception
    {
        RelationshipSet rc = this.context.relationships;
        if (rc == null)
        {
            return;
        }
        // flag stays true until the first matching relationship. The header pair is written
        // lazily, and the closing pair only if something was written, so a sheet without timeline
        // links produces no bytes here.
        boolean flag = true;
        for (ExternalLink link : (Collection<ExternalLink>) rc.entries.values())
        {
            // Only relationships whose target equals the timeline relationship type string are
            // written, in the iteration order of entries.values(). target must be non-null.
            if (link.target.equals("http://schemas.microsoft.com/office/2011/relationships/timeline"))
            {
                if (flag)
                {
                    new DefaultHeader().writeTo(stream);
                    new RecordEncoder(0x827).writeTo(stream);
                    flag = false;
                }
                new StringRecord13(link.href).writeTo(stream);
                new RecordEncoder(0x82a).writeTo(stream);
            }
        }
        // Example: two timeline links among three relationships give a header, 0x827, two
        // StringRecord13 and 0x82a pairs, then 0x828 and 0x24.
        if (!flag)
        {
            new RecordEncoder(0x828).writeTo(stream);
            new RecordEncoder(0x24).writeTo(stream);
        }
    }

    private void writeSlicers(OutputStream2 stream)
        throws Exception
    {
        RelationshipSet rc = this.context.relationships;
        if (rc == null)
        {
            return;
        }
        // Same lazy open and close as writeTimelines, but it matches the slicer relationship type
        // and opens with SectionStartRecord instead of DefaultHeader.
        boolean flag = true;
        for (ExternalLink link : (Collection<ExternalLink>) rc.entries.values())
        {
            if (link.target.equals("http://schemas.microsoft.com/office/2007/relationships/slicer"))
            {
                if (flag)
                {
                    new SectionStartRecord().writeTo(stream);
                    new RecordEncoder(0x437).writeTo(stream);
                    flag = false;
                }
                new SlicerRecord(link.href).writeTo(stream);
                new RecordEncoder(0x43a).writeTo(stream);
            }
        }
        if (!flag)
        {
            new RecordEncoder(0x438).writeTo(stream);
            new RecordEncoder(0x24).writeTo(stream);
        }
    }

    private void writeSmartArt(OutputStream2 stream)
        throws Exception
    {
        ArrayList<FontDescriptor> children = this.context.fontDescriptors;
        int size = children.size();
        if (size == 0)
        {
            return;
        }
        // fontDescriptors must be non-null. One FontRecord goes between the opening record 0x27e
        // and the closing record 640 (0x280 in hex).
        new RecordEncoder(0x27e).writeTo(stream);
        for (int i = 0; i < size; i++)
        {
            FontDescriptor font = children.get(i);
            new FontRecord(font).writeTo(stream);
        }
        new RecordEncoder(640).writeTo(stream);
    }

    private void writeComments(OutputStream2 stream)
        throws Exception
    {
        if (this.context.comments.size() == 0)
        {
            return;
        }
        // comments must be non-null. Each CommentData becomes one record between 0x283 and 0x285.
        new RecordEncoder(0x283).writeTo(stream);
        ArrayList<CommentData> children = this.context.comments;
        for (int i = 0; i < children.size(); i++)
        {
            CommentData fdata = children.get(i);
            new CommentRecord(fdata).writeTo(stream);
        }
        new RecordEncoder(0x285).writeTo(stream);
    }

    private void writeExternalLinks(OutputStream2 stream)
        throws Exception
    {
        int pairCount = this.context.resourcePairs.size();
        if (pairCount == 0)
        {
            return;
        }
        // The opening record carries the pair count, so the number of StringRecord3 records that
        // follow must match pairCount.
        new RecordEncoder(0x294, pairCount).writeTo(stream);
        ArrayList<ResourcePair> pairs = this.context.resourcePairs;
        for (ResourcePair pair : pairs)
        {
            new StringRecord3(pair.resource.path).writeTo(stream);
        }
        new RecordEncoder(0x296).writeTo(stream);
    }

    private void writeSheetProperties(OutputStream2 stream)
        throws Exception
    {
        // A single record built from the whole worksheet; no open or close record surrounds it.
        new RowHeaderRecord(this.context.worksheet).writeTo(stream);
    }

    /**
     * Package-visible and static, so it reads no instance state; writeTo passes the sheet's filter
     * settings. The output is a GUID record, then per filter column a header, a type-specific
     * payload and a closing 164, then a closing 162.
     */
    static void writeFilterColumns(PageLayout layout, OutputStream2 output)
        throws Exception
    {
        new GuidRecord2(layout.getFilterGuid()).writeTo(output);
        for (Effect2 effect : (Iterable<Effect2>) layout.filters)
        {
            // Type-6 filters that are enabled but not visible are dropped completely, including
            // their header and closing record.
            if (effect.getFilterType() == 6 && effect.isEnabled() && !effect.isVisible())
            {
                continue;
            }
            // Types 0 to 5 add a payload. Any other type, including a type 6 that was not skipped,
            // writes only this header and the closing 164.
            new StyleRecord5(effect).writeTo(output);
            switch (effect.getFilterType())
            {
                case 0: {
                    FilterCriteria filterCriteria = (FilterCriteria) effect.getValue();
                    ShapeHeaderRecord2 customFilterRecord = new ShapeHeaderRecord2();
                    customFilterRecord.fillHeader(filterCriteria);
                    customFilterRecord.writeTo(output);
                    break;
                }
                case 1: {
                    ByteTables colorByteTables = (ByteTables) effect.getValue();
                    int i2 = 0;
                    // i2 is 1 only when the colors vary and there are at least two. Example: three
                    // varied colors give 1, one varied color gives 0, and three non-varied colors
                    // give 0.
                    if (colorByteTables.isVaried() && colorByteTables.getCount() > 1)
                    {
                        i2 = 1;
                    }
                    new RecordEncoder(172, i2).writeTo(output);
                    for (int i = 0; i < colorByteTables.getCount(); ++i)
                    {
                        ColorHolder colorHolder = colorByteTables.getColor(i);
                        FormulaValueRecord colorRecord = new FormulaValueRecord();
                        colorRecord.encodeValue(colorHolder);
                        colorRecord.writeTo(output);
                    }
                    new RecordEncoder(173).writeTo(output);
                    break;
                }
                case 2: {
                    DateFilter dateFilterValue = (DateFilter) effect.getValue();
                    DoubleValueRecord dateFilterRecord = new DoubleValueRecord();
                    dateFilterRecord.populate(dateFilterValue);
                    dateFilterRecord.writeTo(output);
                    break;
                }
                case 3: {
                    ValueFilterList filterValues = (ValueFilterList) effect.getValue();
                    new ValueFilterHeader(filterValues).writeTo(output);
                    for (int i = 0; i < filterValues.getCount(); ++i)
                    {
                        Object obj = filterValues.get(i);
                        // Each value is written either as foreign data or as a string. A value of
                        // any other type makes the String cast throw ClassCastException.
                        ForeignData foreign = Casts.castTo(obj, ForeignData.class);
                        if (foreign != null)
                        {
                            ForeignDataRecord foreignRecord = new ForeignDataRecord();
                            foreignRecord.setForeign(foreign);
                            foreignRecord.writeTo(output);
                        }
                        else {
                            new StringValueRecord((String) obj).writeTo(output);
                        }
                    }
                    new RecordEncoder(166).writeTo(output);
                    break;
                }
                case 4: {
                    CellIndex cellIndex = (CellIndex) effect.getValue();
                    CoordinatePairRecord coordinatePairRecord = new CoordinatePairRecord();
                    coordinatePairRecord.writeCoords(cellIndex);
                    coordinatePairRecord.writeTo(output);
                    break;
                }
                case 5: {
                    StyleOptions2 topOptions = (StyleOptions2) effect.getValue();
                    DoubleValueRecord2 topRecord = new DoubleValueRecord2();
                    topRecord.fillFlags(topOptions);
                    topRecord.writeTo(output);
                    break;
                }
            }
            // Closes one filter column. 162 after the loop closes the whole filter block.
            new RecordEncoder(164).writeTo(output);
        }
        new RecordEncoder(162).writeTo(output);
    }

    private void writePageSetup(PageSettings2 ps, String sheetName, PageBreakCollection columnStore, PageBreakCollection2 rowStore, OutputStream2 so) throws Exception
    {
        // The settings object brackets the breaks: three records come before them, and the name
        // record plus 0x1e0 come after. A null ps skips both groups but still writes the breaks.
        if (ps != null)
        {
            new CellProtectionRecord(ps).writeTo(so);
            new PageSetupRecord(ps).writeTo(so);
            new TimelineStyleRecord(ps, sheetName).writeTo(so);
        }
        // Column breaks: a header built from the collection, one BoundsRecord per break filled by
        // fillFromItem, then 0x189. A null or empty store writes nothing.
        if (columnStore != null && columnStore.getCount() > 0)
        {
            new PageBreakHeaderRecord(columnStore).writeTo(so);
            for (int i = 0; i < columnStore.getCount(); i++)
            {
                BoundsRecord boundsRecord = new BoundsRecord();
                boundsRecord.fillFromItem(columnStore.getPageBreak(i));
                boundsRecord.writeTo(so);
            }
            new RecordEncoder(0x189).writeTo(so);
        }
        // Row breaks mirror the column case but use CountRecord, fillFromCell and the closing
        // record 0x18b.
        if (rowStore != null && rowStore.getCount() > 0)
        {
            new CountRecord(rowStore).writeTo(so);
            for (int j = 0; j < rowStore.getCount(); j++)
            {
                BoundsRecord cellRecord = new BoundsRecord();
                cellRecord.fillFromCell(rowStore.getPageBreak(j));
                cellRecord.writeTo(so);
            }
            new RecordEncoder(0x18b).writeTo(so);
        }
        if (ps != null)
        {
            SheetNameRecord2 sheetNameRecord = new SheetNameRecord2();
            sheetNameRecord.write(ps);
            sheetNameRecord.writeTo(so);
            new RecordEncoder(0x1e0).writeTo(so);
        }
    }

    private void writeSlicerCaches(OutputStream2 output)
        throws Exception
    {
        PacketBuilder packetBuilder;
        // Each element is cast to TextRun, so any other type throws ClassCastException. A fresh
        // PacketBuilder per run keeps one run's state out of the next.
        for (int i = 0; i < this.context.textRuns.size(); i++)
        {
            TextRun run = (TextRun) this.context.textRuns.get(i);
            packetBuilder = new PacketBuilder();
            packetBuilder.serialize(run);
            packetBuilder.writeTo(output);
        }
    }

    private void writeTables(OutputStream2 output)
        throws Exception
    {
        DataValidationCollection ranges = this.context.worksheet.getCellRanges();
        if (ranges.getCount() == 0)
        {
            return;
        }
        // The count record is filled from the whole collection before it is written, and one
        // ShapeRecordWriter follows per validation, closed by 0x23e.
        ShapeHeaderRecord3 countRecord = new ShapeHeaderRecord3();


        countRecord.writeCount(ranges);


        countRecord.writeTo(output);
        for (int i = 0; i < ranges.getCount(); i++)
        {
            DataValidation2 range = ranges.getValidation(i);
            ShapeRecordWriter curResult = new ShapeRecordWriter();
            curResult.serialize(range);
            curResult.writeTo(output);
        }
        new RecordEncoder(0x23e).writeTo(output);
    }

    private void writeGroupedRows(OutputStream2 output)
        throws Exception
    {
        RuleSet list = this.context.worksheet.rangeGroups;
        if (list == null || list.getCount() == 0)
        {
            return;
        }

        int i;
        // normalize changes the shared list in place with a null comparer, before either this
        // writer or writeAutoFilters iterates it.
        list.normalize((UnsignedByteArrayEqualityComparer) null);
        for (i = 0; i < list.getCount(); i++)
        {
            ItemCollection2 items = list.getRule(i);
            // A rule is written here only when countWhere(false) returns zero; writeAutoFilters
            // uses isActive(true) as its own filter.
            if (items.countWhere(false) != 0)
            {
                continue;
            }
            HeaderRecordWriter headerRecord = new HeaderRecordWriter();
            headerRecord.fillBuffer(items);
            headerRecord.writeTo(output);
            for (int j = 0; j < items.getCount(); j++)
            {
                BarStyle rule = items.getItem(j);

                ItemRecord itemRecord = new ItemRecord();
                itemRecord.setItem(rule);
                itemRecord.writeTo(output);
                // This pass uses the stop = false variants. Type 4 goes to writeColorScaleRule and
                // type 2 to the gradient writer. Type 3 also adds a section holding the rule's
                // extension id, which links it to the extended data bar that writeAutoFilters
                // writes.
                if (rule.getType() == 4)
                {
                    this.writeColorScaleRule(rule, output);
                }
                else if (rule.getType() == 3)
                {
                    this.writeDataBarCell(rule, output);
                    new SectionStartRecord().writeTo(output);
                    new ExtensionRecord(rule.getExtension().getId()).writeTo(output);
                    new RecordEncoder(0x24).writeTo(output);
                }
                else if (rule.getType() == 2)
                {
                    this.writeGradientCell(rule, output);
                }
                // 0x1d0 closes each item and 0x1ce closes each rule. This pass has no list-level
                // open or close record.
                new RecordEncoder(0x1d0).writeTo(output);
            }
            new RecordEncoder(0x1ce).writeTo(output);
        }
    }

    private void writeColorScaleRule(BarStyle rule, OutputStream2 output)
        throws Exception
    {
        // A FlagRecord built with false, then one stop = false condition value per palette entry,
        // closed by 0x1d2.
        PaletteSettings palette = rule.asPalette();
        FlagRecord flagRecord = new FlagRecord(false);
        flagRecord.writeFlags(palette);
        flagRecord.writeTo(output);
        for (int i = 0; i < palette.getPalette().getCount(); i++)
        {
            this.writeConditionValue(palette.getPalette().getEntry(i), false, output);
        }
        new RecordEncoder(0x1d2).writeTo(output);
    }

    private void writeIconSetRule(BarStyle rule, OutputStream2 output)
        throws Exception
    {
        PaletteSettings palette = rule.asPalette();
        // The extended form uses a FlagRecord built with true and stop = true values. Icon records
        // are added only when the palette has entries, and 0x483 closes the block.
        FlagRecord flagRecord = new FlagRecord(true);
        flagRecord.writeFlags(palette);
        flagRecord.writeTo(output);
        for (int i = 0; i < palette.getPalette().getCount(); i++)
        {
            this.writeConditionValue(palette.getPalette().getEntry(i), true, output);
        }
        if (palette.hasEntries())
        {
            for (int j = 0; j < palette.getEntries().getCount(); j++)
            {
                IconRef icon = palette.getEntries().getIcon(j);
                new IndexedRecord(icon).writeTo(output);
            }
        }
        new RecordEncoder(0x483).writeTo(output);
    }

    private void writeConditionValue(ConditionValue cv, boolean stop, OutputStream2 output)
        throws Exception
    {
        // Every condition value in this class goes through here. stop picks between the base
        // encoding (false) and the extended encoding (true).
        new ObjectRecord2(cv, stop).writeTo(output);
    }

    private void writeDataBarCell(BarStyle rule, OutputStream2 output)
        throws Exception
    {
        // Base data bar: the header, min and max bounds, then exactly one color record resolved
        // against the workbook, closed by 0x1d4.
        BarOptions bar = rule.asBar();
        new DataBarRecord(bar, false).writeTo(output);
        this.writeConditionValue(bar.minBounds, false, output);
        this.writeConditionValue(bar.maxBounds, false, output);
        new HeaderRecord4(bar.getColor(), this.context.workbook.book, false).writeTo(output);
        new RecordEncoder(0x1d4).writeTo(output);
    }

    private void writeDataBarRule(BarStyle rule, OutputStream2 output)
        throws Exception
    {
        BarOptions bar = rule.asBar();
        new DataBarRecord(bar, true).writeTo(output);
        this.writeConditionValue(bar.minBounds, true, output);
        this.writeConditionValue(bar.maxBounds, true, output);
        // Up to four colors, each added only under its own condition and passed through
        // addNonNull. Example: a min value of type 1, a max color type of 0, a max value type of 5
        // and mode 2 add only the min value color and the max color.
        ArrayList<FormatColor> entries = new ArrayList<FormatColor>();
        if (bar.getMinValue().getType() == 1)
        {
            ListUtils.addNonNull(entries, bar.getMinValue().getValueColor());
        }
        if (bar.getMaxValue().getColorType() == 0)
        {
            ListUtils.addNonNull(entries, bar.getMaxValue().getColor());
        }
        if (bar.getMaxValue().getValueType() == 0)
        {
            ListUtils.addNonNull(entries, bar.getMaxValue().getValueColor());
        }
        if (bar.getMode() != 2)
        {
            ListUtils.addNonNull(entries, bar.getValueColor());
        }
        Workbook2 workbook = this.context.workbook.book;
        // Each collected color is written as an extended color record, in the order they were
        // added.
        for (FormatColor color : entries)
        {
            new HeaderRecord4(color, workbook, true).writeTo(output);
        }
        new RecordEncoder(0x484).writeTo(output);
    }

    private void writeGradientCell(BarStyle rule, OutputStream2 output)
        throws Exception
    {
        // The opening 0x1d5 comes before the values. Values and colors follow the same start, mid,
        // end order, with mid only when midBounds is non-null. A two-stop gradient writes two of
        // each and a three-stop one writes three.
        GradientStyle gradient = rule.asGradient();
        new RecordEncoder(0x1d5).writeTo(output);
        this.writeConditionValue(gradient.startBounds, false, output);
        if (gradient.midBounds != null)
        {
            this.writeConditionValue(gradient.midBounds, false, output);
        }
        this.writeConditionValue(gradient.endBounds, false, output);
        Workbook2 workbook = this.context.workbook.book;
        new HeaderRecord4(gradient.getColor(), workbook, false).writeTo(output);
        // The mid color is tied to midBounds, not to getMidColor, so the counts of values and
        // colors always match.
        if (gradient.midBounds != null)
        {
            new HeaderRecord4(gradient.getMidColor(), workbook, false).writeTo(output);
        }
        new HeaderRecord4(gradient.getEndColor(), workbook, false).writeTo(output);
        new RecordEncoder(0x1d6).writeTo(output);
    }

    private void writeGradientRule(BarStyle rule, OutputStream2 output)
        throws Exception
    {
        // Extended gradient: same layout as writeGradientCell but opened by 0x485, closed by
        // 0x486, and using stop = true values and extended color records.
        new RecordEncoder(0x485).writeTo(output);
        GradientStyle gradient = rule.asGradient();
        this.writeConditionValue(gradient.startBounds, true, output);
        if (gradient.midBounds != null)
        {
            this.writeConditionValue(gradient.midBounds, true, output);
        }
        this.writeConditionValue(gradient.endBounds, true, output);
        Workbook2 workbook = this.context.workbook.book;
        new HeaderRecord4(gradient.getColor(), workbook, true).writeTo(output);
        if (gradient.midBounds != null)
        {
            new HeaderRecord4(gradient.getMidColor(), workbook, true).writeTo(output);
        }
        new HeaderRecord4(gradient.getEndColor(), workbook, true).writeTo(output);
        new RecordEncoder(0x486).writeTo(output);
    }

    private void writeColumnBreaks(OutputStream2 output)
        throws Exception
    {
        CellGrid cells = this.context.worksheet.getCells();
        RangeList ranges = cells.mergedRanges;
        // The opening record carries the number of merged ranges, then one GuidRecord per
        // CellArea, closed by 0xB2. mergedRanges is not null-checked here; writeTo guards that.
        RecordEncoder r = new RecordEncoder(0xB1, ranges.getCount());
        r.writeTo(output);
        for (int i = 0; i < ranges.getCount(); i++)
        {
            CellArea area = ranges.getRangeAt(i);
            new GuidRecord(area).writeTo(output);
        }
        new RecordEncoder(0xB2).writeTo(output);
    }

    private void writeSharedCells(OutputStream2 output)
        throws Exception
    {
        ColumnCollection coll = this.context.worksheet.getCells().getColumns();
        // The section is skipped only when there are no explicit columns and no non-default
        // default entry.
        if (coll.getCount() == 0 && (coll.defaultEntry == null || !coll.defaultEntry.isNonDefault()))
        {
            return;
        }
        new RecordEncoder(0x186).writeTo(output);
        // val is where the default entry's fill may start. It stays 0x3fff, the last column index,
        // unless a non-default entry supplies its own index.
        int val = 0x3fff;
        ColumnInfo defaultEntry = coll.defaultEntry;
        if (defaultEntry != null)
        {
            if (defaultEntry.isNonDefault())
            {
                // A copy is made so the setIndex calls below move the copy and not the
                // collection's own default entry. A default entry that is default is dropped, so
                // no gap records are written.
                ColumnInfo copy = new ColumnInfo(defaultEntry.getIndex(), this.context.worksheet, coll.getDefaultWidth(), defaultEntry);
                defaultEntry = copy;
                val = copy.getIndex();
            }
            else
            {
                defaultEntry = null;
            }
        }
        WorkbookMetrics metrics = this.context.workbook.book.getMetrics();
        StyleSheetBuilder styleSheetBuilder = this.context.workbook.styles;
        // next is the first column index not yet covered by a written record.
        int next = 0;
        for (int i = 0; i < coll.getCount(); i++)
        {
            ColumnInfo column = coll.getColumn(i);
            // the gap before this column takes the default column entry
            if (column.getIndex() - next != 0 && defaultEntry != null && column.getIndex() > val)
            {
                if (next < val)
                {
                    next = val;
                }
                defaultEntry.setIndex(next);
                ColumnRecord record = new ColumnRecord();
                record.fill(defaultEntry, column.getIndex() - 1, ColumnWidths.fromMetrics(metrics), ((Integer) styleSheetBuilder.getXf(defaultEntry.getStyleIndex())).intValue());
                record.writeTo(output);
            }
            column.getStyleIndex();
            int span = 0;
            // The inner loop extends span while the indices are consecutive and the format
            // matches. On a mismatch it steps i back so the outer i++ lands on the mismatched
            // column. Example: for columns 2, 3, 4 (same format) and 7 with default index 0, it
            // writes default 0–1, columns 2–4, default 5–6, column 7, then default 8–0x3fff.
            i++;
            // adjacent columns with the same format share one record
            for (; i < coll.getCount(); i++)
            {
                ColumnInfo following = coll.getColumn(i);
                if (following.getIndex() != column.getIndex() + span + 1 || !column.isSameFormat(following))
                {
                    i--;
                    break;
                }
                span++;
            }
            ColumnRecord record = new ColumnRecord();
            record.fill(column, column.getIndex() + span, ColumnWidths.fromMetrics(metrics), ((Integer) styleSheetBuilder.getXf(column.getStyleIndex())).intValue());
            record.writeTo(output);
            // next moves past the run just written, so the next gap starts right after it.
            next = column.getIndex() + span + 1;
        }
        // The trailing default record fills from next to the last column. It is skipped when the
        // last explicit column already reached 0x3fff.
        if (defaultEntry != null && next <= 0x3fff)
        {
            if (next < val)
            {
                next = val;
            }
            defaultEntry.setIndex(next);
            ColumnRecord record = new ColumnRecord();
            record.fill(defaultEntry, 0x3fff, ColumnWidths.fromMetrics(metrics), ((Integer) styleSheetBuilder.getXf(defaultEntry.getStyleIndex())).intValue());
            record.writeTo(output);
        }
        new RecordEncoder(0x187).writeTo(output);
    }

    private void writeCells(OutputStream2 output)
        throws Exception
    {
        // Every row and cell record sits between 0x91 and the closing 0x92.
        new RecordEncoder(0x91).writeTo(output);
        PageSource2 pageSource;
        CellGrid cells = this.context.worksheet.getCells();
        boolean autoClose = false;
        // The workbook's page source provider is used first. A TileCursor over the worksheet is
        // the fallback both when no provider exists and when the provider returns null for this
        // sheet.
        if (this.context.workbook.pageSource != null)
        {
            pageSource = this.context.workbook.pageSource.pageSourceFor(this.context.worksheet);
            if (pageSource == null)
            {
                pageSource = new TileCursor(this.context.worksheet);
            }
            else
            {
                autoClose = true;
            }
        }
        else
        {
            pageSource = new TileCursor(this.context.worksheet);
        }
        StyleSheetBuilder styleSheetBuilder = this.context.workbook.styles;
        Interruptible cancellationChecker = this.context.cancellation.interruptible;
        ColumnIndexMap colMap = new ColumnIndexMap(cells, 0, -1);
        // The outer loop reads rows and the inner loop reads that row's cells from the same page
        // source, so the two calls must keep this interleaving.
        while (true)
        {
            AbstractTermArray row = pageSource.getSecondaryResource();
            // Writing stops at the end of rows, at a row index beyond 1048575, or when the
            // cancellation check fires. Each case still falls through to the closing record.
            if (row == null || row.getRowIndex() > 1048575 || cancellationChecker.checkCancelledAt(200))
            {
                break;
            }
            int rowIndex = Row.rowNumberOf(row);
            HeaderWriter headerWriter = new HeaderWriter();
            // A row with no terms gets a header with zero bounds and moves on without reading any
            // cells.
            if (row.countTerms() < 1)
            {
                headerWriter.writeHeader(row, 0, 0, ((Integer) styleSheetBuilder.getXf(rowIndex)).intValue());
                headerWriter.writeTo(output);
                continue;
            }
            else
            {
                int left;
                int right;
                // The first and last term positions, found by searching from -1 in both
                // directions, become the header's left and right bounds.
                left = row.termIndex(row.searchTerm(-1, false));
                right = row.termIndex(row.searchTerm(-1, true));
                headerWriter.writeHeader(row, left, right, ((Integer) styleSheetBuilder.getXf(rowIndex)).intValue());
                headerWriter.writeTo(output);
            }

            // lastColumn is reset for every row, so a cell in column 0 counts as following a
            // previous cell.
            int lastColumn = 0;
            while (true)
            {
                CellValue cell = pageSource.getTertiaryResource();
                if (cell == null)
                {
                    break;
                }
                // A column outside 0..0x3fff, or a cancellation, ends only this row's cell loop;
                // the outer loop then checks its own exit conditions.
                if (cell.shortValue < 0 || cell.shortValue > 0x3fff || cancellationChecker.checkCancelledAt(200))
                {
                    break;
                }
                // Style fallback: the cell's own refIndex, else the row's index when it is
                // non-negative, else the column map's lookup for this column.
                int cellIndex = cell.refIndex;
                if (cellIndex < 0)
                {
                    if (rowIndex < 0)
                    {
                        cellIndex = colMap.lookup(cell.shortValue);
                    }
                    else
                    {
                        cellIndex = rowIndex;
                    }
                }

                Object cellValue = cell.value;
                int cellState = cell.type;
                // Type 5 cells are array values. Either they resolve to a plain type and value
                // handled by the switch below, or they are written whole here and the switch
                // writes nothing for them.
                if (cell.type == 5)
                {
                    ArrayValue child = (ArrayValue) cell.value;
                    // pendingStyle lives on the shared workbook context and is cleared before
                    // applyStyle, so the style is applied at most once for the whole workbook, at
                    // the first type 5 cell.
                    if (this.context.workbook.pendingStyle)
                    {
                        this.context.workbook.pendingStyle = false;
                        this.context.workbook.applyStyle(cells.styleTable, child);
                    }
                    // On success the anchor record, if any, comes before the value record, and
                    // cellState and cellValue are replaced by the child's.
                    if (child.resolve(false))
                    {
                        if (child.hasAnchor())
                        {
                            final CellAnchoredShape cellAnchored = (CellAnchoredShape) child;
                            PlotAreaRecord anchorRecord = new PlotAreaRecord(cellAnchored);
                            anchorRecord.writeTo(output);
                        }
                        cellState = child.type;
                        cellValue = child.value;
                    }
                    else
                    {
                        // A tile cell with a non-zero state is preceded by a six-byte record: two
                        // fixed bytes followed by the workbook offset written as a four-byte int
                        // at index 2.
                        if (child.isTileCell() == true && ((TileCell) child).getState() != 0)
                        {
                            byte[] renamRecord = new byte[6];
                            renamRecord[0] = (byte) 0x31;
                            renamRecord[1] = (byte) 0x04;
                            int len = context.workbook.getOffset();
                            ByteWriter.writeInt(renamRecord, 2, len);
                            output.write(renamRecord, 0, renamRecord.length);
                        }
                        RecordSerializer curResult = new RecordSerializer();
                        curResult.writeRecord(output, cell.shortValue, ((Integer) styleSheetBuilder.getXf(cellIndex)).intValue(), child);
                        curResult.writeTo(output);
                    }
                }
                // Each case casts cellValue to the type that cellState implies. A mismatch throws
                // ClassCastException. States without a case write nothing.
                switch (cellState)
                {
                    case 0:
                    {
                        // Example with suppressFirst true: cells in columns 0, 1 and 3 give flags
                        // false, false, true, because lastColumn is 0, then 1, then 2 when each is
                        // checked.
                        boolean flag = (!this.suppressFirst || lastColumn != cell.shortValue);
                        ShapeWriter2.writeDimensions(output, flag, cell.shortValue, ((Integer) styleSheetBuilder.getXf(cellIndex)).intValue());
                        break;
                    }
                    case 6:
                    case 1:
                    {
                        boolean flag = (!this.suppressFirst || lastColumn != cell.shortValue);
                        ValueRecordWriter.writeValue(output, flag, cell.shortValue, ((Integer) styleSheetBuilder.getXf(cellIndex)).intValue(), cellState, cellValue);
                        break;
                    }
                    case 3: {
                        boolean flag = (!this.suppressFirst || lastColumn != cell.shortValue);
                        RecordWriter10.writeRecord(output, flag, cell.shortValue, ((Integer) styleSheetBuilder.getXf(cellIndex)).intValue(), ((Byte) cellValue).byteValue());
                        break;
                    }
                    case 5:
                        break;
                    // A direct string cell (original type not 5) holding a DrawState2 with style
                    // above -1 is written by index. Otherwise its name is written as text. A
                    // resolved type 5 child's value is cast straight to String.
                    case 4: {
                        if (cell.type != 5)
                        {
                            DrawState2 di = (DrawState2) cellValue;
                            if (di.style > -1)
                            {
                                boolean flag = (!this.suppressFirst || lastColumn != cell.shortValue);
                                StringRecordWriter.writeRecord(output, flag, cell.shortValue, ((Integer) styleSheetBuilder.getXf(cellIndex)).intValue(), ((DrawState2) cell.value).style);
                                break;
                            }
                            cellValue = di.name;
                        }
                        final boolean flag = (!this.suppressFirst || lastColumn != cell.shortValue);
                        new StringRecordWriter(flag, cell.shortValue, (Integer) styleSheetBuilder.getXf(cellIndex), (String) cellValue).writeTo(output);
                        break;
                    }
                    case 2: {
                        boolean flag = (!this.suppressFirst || lastColumn != cell.shortValue);
                        BooleanRecordWriter.writeRecord(output, flag, cell.shortValue, ((Integer) styleSheetBuilder.getXf(cellIndex)).intValue(), ((Boolean) cellValue).booleanValue());
                        break;
                    }
                }
                // lastColumn is always one past the current cell, so the next cell's flag depends
                // on whether it is exactly adjacent.
                lastColumn = cell.shortValue + 1;
                // Still 5 means the serializer path above was taken. Tile cells add a
                // BinaryRecord, and other arrays with tiles add a TileRecord.
                if (cellState == 5)
                {
                    ArrayValue child = (ArrayValue) cell.value;
                    if (child.isTileCell())
                    {
                        new BinaryRecord((TileCell) child).writeTo(output);
                    }
                    else if (child.hasTiles())
                    {
                        new TileRecord((TileCell) child).writeTo(output);
                    }
                }
            }
        }
        new RecordEncoder(0x92).writeTo(output);

    }

    private void writeObjects(OutputStream2 output)
        throws Exception
    {
        // The 0x85 and 0x86 records are written even when views is empty. views must be non-null.
        new RecordEncoder(0x85).writeTo(output);

        ArrayList<PaintData> views = this.context.worksheet.views;
        // Each view gets a header, its bounds and its span records, closed by 0x8a.
        for (PaintData view : views)
        {
            HeaderWriter3 viewHeader = new HeaderWriter3();
            viewHeader.fillHeader(view);
            viewHeader.writeTo(output);
            this.writeBounds(view.bounds, view.isVisible(), output);
            this.writeSpanRanges(view.brush, output);


            new RecordEncoder(0x8a).writeTo(output);
        }

        new RecordEncoder(0x86).writeTo(output);
    }

    private void writeBounds(Bounds4 bounds, boolean visible, OutputStream2 output)
        throws Exception
    {
        if (bounds == null)
        {
            return;
        }
        BoundsWriter boundsWriter = new BoundsWriter();
        Bounds4 b = bounds;
        // The scale always comes from the worksheet's view, including when the bounds belong to a
        // print option state.
        boundsWriter.fillFromBounds(b, visible, this.context.worksheet.getView().getScale());
        boundsWriter.writeTo(output);
    }

    private void writeSpanRanges(BrushInfo brush, OutputStream2 output)
        throws Exception
    {
        // A null brush writes nothing. Otherwise one SpanRecord per span is written, with no open
        // or close record, so the caller's surrounding records frame them.
        if (brush == null)
        {
            return;
        }
        for (int i = 0; i < brush.getCount(); ++i)
        {
            SpanTracker span = brush.getSpan(i);
            SpanRecord dataSpanRecord = new SpanRecord();
            dataSpanRecord.setSpan(span);
            dataSpanRecord.writeTo(output);
        }
    }
}
