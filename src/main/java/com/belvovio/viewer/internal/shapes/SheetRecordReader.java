/*
 * Parses one sheet's stream of binary records into a PivotView, which is attached to the
 * worksheet's drawing objects. Each record starts with a variable-length id. readSheet loops over
 * these ids and hands each one to a reader. Nested readers (fields, format tables, cell lists) run
 * their own loops with their own end ids and skip unrecognised records by their length prefix. All
 * readers share the recordId, recordData and recordSize fields and the currentSheet being built,
 * so each read overwrites the previous record's bytes. Index lists, data fields and headers look
 * fields up by their position in the field list, so they depend on field records coming earlier.
 * Headers that name a field not read yet are marked pending and resolved later by refreshRows.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;
import com.belvovio.viewer.internal.c.a.c.runtime.system.ByteConverter2;
import com.belvovio.viewer.internal.c.a.c.runtime.system.collections.ListUtils;

/**
 * Context supplies the workbook and styles once in the constructor. Each readSheet call rebinds
 * the stream, sheet info, format table and target view, so an instance can be reused for several
 * sheets.
 */
class SheetRecordReader
{
    private LoadContext context;
    private Workbook2 workbook;
    private KeyProvider styles;
    /**
     * Taken from the worksheet on each readSheet call; used to turn 16-bit format indexes from
     * field and data-field records into format objects.
     */
    private RenderContext2 formatTable;
    /**
     * Every reader pulls from this stream in sequence, so the order of calls must match the order
     * of records in the stream.
     */
    private BinaryReader recordStream;
    /**
     * The view under construction. A new one is created for every readSheet call, and every reader
     * writes into it.
     */
    private PivotView currentSheet;
    /**
     * Holds the id of the most recent record, read by whichever loop is currently active.
     */
    private int recordId;
    /**
     * Payload of the most recently read block; each reader overwrites it before decoding.
     */
    private byte[] recordData;
    /**
     * Length prefix of a skipped record; it is only used to advance past records nobody handles.
     */
    private int recordSize;
    private ArrayList pendingRecords;
    private ObjectNode sheetInfo;
    private Worksheet2 sheetRef;

    /**
     * Copies the workbook and styles out of the context up front, so later reads do not go through
     * the context.
     */
    SheetRecordReader(LoadContext context)
    {
        this.context = context;
        workbook = context.workbook;
        styles = context.styles;
        pendingRecords = new ArrayList();
    }

    /**
     * Builds a view for one sheet and returns when the sheet's end record is read. If the
     * workbook's cancellation flag is already set, it returns before creating or attaching
     * anything.
     */
    void readSheet(ObjectNode sheetInfo, BinaryReader recordStream) throws Exception
    {
        // Cancellation is checked only here, at entry.
        if (workbook.cancellation.isCancelled())
        {
            return;
        }
        this.recordStream = recordStream;
        this.sheetInfo = sheetInfo;
        sheetRef = sheetInfo.worksheet;
        formatTable = sheetInfo.worksheet.formatTable;
        // The view is created inactive and attached to the drawing objects before any record is
        // parsed, so it stays attached even if parsing later throws. readRowRangeTable is what
        // sets active to true.
        currentSheet = new PivotView(sheetRef.getDrawingObjects());
        currentSheet.active = false;
        sheetRef.getDrawingObjects().add(currentSheet);

        while (true)
        {
            // Each pass reads exactly one id; the chosen reader or skip branch then consumes that
            // record's payload, so the stream stays aligned on the next id.
            recordId = this.recordStream.readVarInt();
            switch (recordId)
            {
                // These ids are stored as raw bytes in recordsA without decoding. The list is
                // created lazily, so it stays null when no such record occurs.
                case 37:
                case 38:
                case 3072:
                {
                    if (currentSheet.recordsA == null)
                    {
                        currentSheet.recordsA = new ArrayList();
                    }
                    recordData = this.recordStream.readBlock();
                    RecordEncoder record = new RecordEncoder(recordId);
                    record.bytes = recordData;
                    ListUtils.add(currentSheet.recordsA, record);
                    break;
                }
                case 280:
                    readCellFormat();
                    break;
                case 285:
                    readRow();
                    break;
                // Resolves headers that earlier cell lists deferred because their field had not
                // been read yet. The record's own payload is then skipped by its length.
                case 288:
                    refreshRows();
                    recordSize = this.recordStream.readLargeVarInt();
                    this.recordStream.skip(recordSize);
                    break;
                case 289:
                    readCellFormula();
                    break;
                case 293:
                    readSharedFormula();
                    break;
                case 299:
                    readRowRangeTable();
                    break;
                case 301:
                    readTableHeader();
                    break;
                case 303:
                    readHyperlink();
                    break;
                case 309:
                    readRowIndexes();
                    break;
                case 311:
                    readColumnIndexes();
                    break;
                case 314:
                    readDimensions();
                    break;
                // Normal exit of the loop: the one byte that follows the end id is consumed so the
                // stream sits just past this sheet.
                case 315:
                    this.recordStream.skip(1);
                    return;
                case 316:
                case 317:
                case 318:
                case 319:
                case 328:
                case 329:
                case 330:
                case 331:
                {
                    // Same raw-capture pattern as above, but collected into recordsB; the other
                    // grouped cases below use recordsC through recordsF in the same way.
                    if (currentSheet.recordsB == null)
                    {
                        currentSheet.recordsB = new ArrayList();
                    }
                    recordData = this.recordStream.readBlock();
                    RecordEncoder record = new RecordEncoder(recordId);
                    record.bytes = recordData;
                    ListUtils.add(currentSheet.recordsB, record);
                    break;
                }
                case 320:
                case 321:
                {
                    if (currentSheet.recordsC == null)
                    {
                        currentSheet.recordsC = new ArrayList();
                    }
                    recordData = this.recordStream.readBlock();
                    RecordEncoder record = new RecordEncoder(recordId);
                    record.bytes = recordData;
                    ListUtils.add(currentSheet.recordsC, record);
                    break;
                }
                case 322:
                case 323:
                {
                    if (currentSheet.recordsD == null)
                    {
                        currentSheet.recordsD = new ArrayList();
                    }
                    recordData = this.recordStream.readBlock();
                    RecordEncoder record = new RecordEncoder(recordId);
                    record.bytes = recordData;
                    ListUtils.add(currentSheet.recordsD, record);
                    break;
                }
                case 513:
                    readFilterFlags();
                    break;
                case 558:
                    // Merged-cell and cell-range records both append a new row entry to the
                    // sheet's row list.
                    readMergedCells(currentSheet.getRows());
                    break;
                case 601:
                    readConditionalFormat();
                    break;
                case 1062:
                    readProtection();
                    break;
                case 1147:
                    readCellRange(currentSheet.getRows());
                    break;
                case 2072:
                case 2073:
                case 2134:
                {
                    if (currentSheet.recordsE == null)
                    {
                        currentSheet.recordsE = new ArrayList();
                    }
                    recordData = this.recordStream.readBlock();
                    RecordEncoder record = new RecordEncoder(recordId);
                    record.bytes = recordData;
                    ListUtils.add(currentSheet.recordsE, record);
                    break;
                }
                case 5000:
                case 5001:
                {
                    if (currentSheet.recordsF == null)
                    {
                        currentSheet.recordsF = new ArrayList();
                    }
                    recordData = this.recordStream.readBlock();
                    RecordEncoder record = new RecordEncoder(recordId);
                    record.bytes = recordData;
                    ListUtils.add(currentSheet.recordsF, record);
                    break;
                }
                default:
                {
                    // Any id without a case carries a large varint length and is skipped whole,
                    // which keeps the stream aligned.
                    recordSize = this.recordStream.readLargeVarInt();
                    this.recordStream.skip(recordSize);
                    break;
                }
            }
        }
    }

    /**
     * Decodes three 32-bit words at offsets 0, 4 and 8 into view-wide flags, then reads a chain of
     * optional strings whose presence those flags decide. Every path returns true, and readSheet
     * ignores the result.
     */
    private boolean readCellFormat() throws Exception
    {
        recordData = recordStream.readBlock();
        // styleId is just the first byte of the payload, the same byte that forms the low part of
        // firstWord.
        currentSheet.styleId = recordData[0];
        int firstWord = ByteConverter2.readInt(recordData, 0);
        int secondWord = ByteConverter2.readInt(recordData, 4);
        int thirdWord = ByteConverter2.readInt(recordData, 8);

        // Each flag masks one nibble, shifts it down, then tests one bit. For example, mask 3840
        // (0xF00) shifted right by 8 leaves bits 8 to 11, so &1 tests bit 8, &2 bit 9 and &4 bit
        // 10. With firstWord = 0x100 the result is locked true, printable false, visible true.
        // Visible, wrap text, horizontal and hidden are inverted: they are true when their bit is
        // clear.
        currentSheet.setLocked(((firstWord & 3840) >> 8 & 1) != 0);
        currentSheet.printable = ((firstWord & 3840) >> 8 & 2) != 0;
        currentSheet.setVisible(((firstWord & 3840) >> 8 & 4) == 0);
        currentSheet.setWrapText(((firstWord & 15728640) >> 20 & 1) == 0);
        currentSheet.setShrinkToFit(((firstWord & 15728640) >> 20 & 2) != 0);
        currentSheet.merged = ((firstWord & 15728640) >> 20 & 4) != 0;
        currentSheet.setHorizontal(((firstWord & 15728640) >> 20 & 8) == 0);
        // Mask 0x7F000000 shifted right by 24 yields a rotation from 0 to 127 taken from bits 24
        // to 30.
        currentSheet.rotation = (firstWord & 2130706432) >> 24;
        // firstWord is widened to long and masked with 2147483648L to isolate bit 31. setHidden
        // receives true when that bit is clear.
        currentSheet.setHidden(((firstWord & 2147483648L) >> 31 & 1L) == 0L);

        // For left and right borders only bits 2 and 3 of the low nibble are tested; bits 0 and 1
        // are not read here.
        currentSheet.setBorderLeft((secondWord & 15 & 4) != 0);
        currentSheet.setBorderRight((secondWord & 15 & 8) != 0);
        currentSheet.setBorderTop(((secondWord & 240) >> 4 & 1) != 0);
        currentSheet.setBorderBottom(((secondWord & 240) >> 4 & 2) != 0);
        currentSheet.setBorderDiagonal(((secondWord & 240) >> 4 & 4) != 0);
        currentSheet.setBorderDiagonalDown(((secondWord & 240) >> 4 & 8) != 0);

        currentSheet.setFontBold(((secondWord & 3840) >> 8 & 1) != 0);
        currentSheet.setFontItalic(((secondWord & 3840) >> 8 & 2) != 0);
        currentSheet.setFontUnderline(((secondWord & 3840) >> 8 & 4) != 0);
        currentSheet.setFontStrike(((secondWord & 3840) >> 8 & 8) != 0 ? 1 : 0);

        currentSheet.setAlignLeft(((secondWord & 61440) >> 12 & 1) != 0);
        currentSheet.setAlignRight(((secondWord & 61440) >> 12 & 2) != 0);
        currentSheet.setAlignTop(((secondWord & 61440) >> 12 & 4) != 0);
        currentSheet.setAlignBottom(((secondWord & 61440) >> 12 & 8) != 0);

        currentSheet.setIndent(((secondWord & 983040) >> 16 & 2) != 0);
        currentSheet.setJustify(((secondWord & 983040) >> 16 & 4) != 0);

        // These presence flags must be computed before the strings are read, because they decide
        // which strings exist. hasFormula is also kept on the view as extFlag.
        boolean hasLabel = ((secondWord & 983040) >> 16 & 8) != 0;
        boolean hasFirstExtra = ((secondWord & 15728640) >> 20 & 1) != 0;
        boolean hasSecondExtra = ((secondWord & 15728640) >> 20 & 2) != 0;
        boolean hasFormula = ((secondWord & 15728640) >> 20 & 4) != 0;
        currentSheet.extFlag = hasFormula;

        boolean hasThirdExtra = ((secondWord & 15728640) >> 20 & 8) != 0;
        // Mask 0xF0000000 shifted right by 28 leaves bits 28 to 31; &4 then tests bit 30.
        boolean hasTag = ((secondWord & 4026531840L) >> 28 & 4L) != 0L;

        currentSheet.protectLocked = (thirdWord & 15 & 1) != 0;
        currentSheet.protectHidden = (thirdWord & 15 & 2) != 0;
        currentSheet.protectSheet = (thirdWord & 15 & 4) != 0;
        currentSheet.protectFormula = (thirdWord & 15 & 8) != 0;

        // printGrid, hasName and hasPrefix are inverted. The name string is present when bit 6 of
        // thirdWord is clear, and the prefix string when bit 7 is clear.
        currentSheet.printGrid = ((thirdWord & 240) >> 4 & 1) == 0;
        boolean hasName = ((thirdWord & 240) >> 4 & 4) == 0;
        boolean hasPrefix = ((thirdWord & 240) >> 4 & 8) == 0;

        boolean hasDescription = ((thirdWord & 3840) >> 8 & 4) != 0;
        boolean hasPrompt = ((thirdWord & 3840) >> 8 & 8) != 0;

        currentSheet.setShowFormula(((thirdWord & 3840) >> 8 & 2) == 0);
        currentSheet.setAutoIndent(((thirdWord & 4096) >> 12 & 1) != 0);
        // (thirdWord & 16384) >> 12 yields 0 or 4, so setPivotFlag gets true exactly when bit 14
        // is clear.
        currentSheet.setPivotFlag((thirdWord & 16384) >> 12 == 0);
        currentSheet.setLevel(recordData[13]);

        currentSheet.styleApplied = true;
        currentSheet.changed = true;
        // pageOrder and scale are both taken from byte 14, read as an unsigned value from 0 to
        // 255.
        currentSheet.pageOrder = recordData[14] & 255;
        currentSheet.scale = recordData[14] & 255;
        short numberFormat = ByteConverter2.readShort(recordData, 20);
        currentSheet.setNumberFormat(NumberParser.parse(numberFormat));
        currentSheet.sharedId = ByteConverter2.readInt(recordData, 28);
        // The fixed part ends at offset 32; the string chain starts there.
        int start = 32;
        // BinaryRecordCodec.readString advances cursor[0] past the string it reads. Copying that
        // back into start lets the next optional string begin where the previous one ended.
        int[] cursor = new int[]{start};
        // The header name is always present. Optional strings follow in a fixed order: label,
        // first extra, name, prefix, second extra, formula, third extra, tag, prompt, description.
        // Skipping a present string would misalign every string after it.
        currentSheet.headerRange.name = BinaryRecordCodec.readString(recordData, cursor);
        start = cursor[0];
        if (hasLabel)
        {
            cursor = new int[]{start};
            currentSheet.headerRange.label = BinaryRecordCodec.readString(recordData, cursor);
            start = cursor[0];
        }
        if (hasFirstExtra)
        {
            cursor = new int[]{start};
            // Read only to move the cursor past the string; its value is dropped.
            BinaryRecordCodec.readString(recordData, cursor);
            start = cursor[0];
        }
        if (hasName)
        {
            cursor = new int[]{start};
            currentSheet.setName(BinaryRecordCodec.readString(recordData, cursor));
            start = cursor[0];
        }
        if (hasPrefix)
        {
            cursor = new int[]{start};
            currentSheet.setPrefix(BinaryRecordCodec.readString(recordData, cursor));
            start = cursor[0];
        }
        if (hasSecondExtra)
        {
            cursor = new int[]{start};
            BinaryRecordCodec.readString(recordData, cursor);
            start = cursor[0];
        }
        if (hasFormula)
        {
            cursor = new int[]{start};
            currentSheet.setFormula(BinaryRecordCodec.readString(recordData, cursor));
            start = cursor[0];
        }
        if (hasThirdExtra)
        {
            cursor = new int[]{start};
            BinaryRecordCodec.readString(recordData, cursor);
            start = cursor[0];
        }
        if (hasTag)
        {
            cursor = new int[]{start};
            currentSheet.setTag(BinaryRecordCodec.readString(recordData, cursor));
            start = cursor[0];
        }
        if (hasPrompt)
        {
            cursor = new int[]{start};
            currentSheet.setPrompt(BinaryRecordCodec.readString(recordData, cursor));
            start = cursor[0];
        }
        if (hasDescription)
        {
            cursor = new int[]{start};
            currentSheet.setDescription(BinaryRecordCodec.readString(recordData, cursor));
            start = cursor[0];
        }
        return true;
    }

    /**
     * Copies nine consecutive 32-bit ints at offsets 0 to 32 into the dim fields, so the payload
     * must hold at least 36 bytes.
     */
    private void readDimensions() throws Exception
    {
        recordData = recordStream.readBlock();
        currentSheet.dimRowMin = ByteConverter2.readInt(recordData, 0);
        currentSheet.dimRowMax = ByteConverter2.readInt(recordData, 4);
        currentSheet.dimColMin = ByteConverter2.readInt(recordData, 8);
        currentSheet.dimColMax = ByteConverter2.readInt(recordData, 12);
        currentSheet.dimFlags = ByteConverter2.readInt(recordData, 16);
        currentSheet.dimCount = ByteConverter2.readInt(recordData, 20);
        currentSheet.dimExtra1 = ByteConverter2.readInt(recordData, 24);
        currentSheet.dimExtra2 = ByteConverter2.readInt(recordData, 28);
        currentSheet.dimExtra3 = ByteConverter2.readInt(recordData, 32);
    }

    /**
     * Resolves headers that readCellList deferred. dirtyFields is cleared before the pass, and
     * only headers still marked pending are resolved, so repeated trigger records do no redundant
     * work.
     */
    private void refreshRows()
    {
        if (!currentSheet.dirtyFields)
        {
            return;
        }
        currentSheet.dirtyFields = false;
        FieldList fields = currentSheet.getFields();
        int count = fields.getCount();
        for (int i = 0; i < count; i++)
        {
            refreshRowCells(fields.getField(i));
        }
    }

    private void refreshRowCells(PivotField field)
    {
        // Fields whose record had no cell list have null cells and are passed over.
        if (field.cells == null)
        {
            return;
        }
        Element3 headers = field.cells.headers;
        int count = headers.getCount();
        for (int i = 0; i < count; i++)
        {
            SheetHeader header = headers.getItem(i);
            if (header.pending)
            {
                // By now the field the header names should be in the field list, so the lookup
                // inside resolveCellStyle can succeed. Clearing pending afterwards stops a second
                // resolution.
                resolveCellStyle(header);
                header.pending = false;
            }
        }
    }

    /**
     * Reads one field record, then its nested item, cell-list and flag records until end id 286.
     * The field's index is its position in the field list before it is added.
     */
    private void readRow() throws Exception
    {
        PivotField field = new PivotField(currentSheet.getFields());
        field.sheet = currentSheet;
        field.index = currentSheet.getFields().getCount();
        // The column spec entry is attached only when the spec, its column list and an entry at
        // this position all exist; otherwise column stays unset.
        if (currentSheet.columnSpec != null)
        {
            if (currentSheet.columnSpec.columns != null)
            {
                if (field.index < currentSheet.columnSpec.columns.size())
                {
                    // getCount() equals field.index at this point because the field has not been
                    // added yet.
                    field.column = (TableColumn) currentSheet.columnSpec.columns.get(currentSheet.getFields().getCount());
                }
            }
        }
        // These defaults are set before parsing; the flag words read below overwrite showDrop,
        // compact, allowFilter and allowSort.
        field.setShowDrop(true);
        field.setCompact(true);
        field.setAllowFilter(true);
        field.setAllowSort(true);
        // The field is added before its payload and nested records are parsed, so cell lists read
        // inside it already count it in the field list.
        currentSheet.getFields().add(field);
        recordData = recordStream.readBlock();
        // The low nibble of byte 0 sets the axis kind, and the first set bit wins in the order 1,
        // 2, 4, 8. For example, 0b0110 gives kind 2. With no bit set, kind stays as constructed.
        // Bit 3 also drives collapsed.
        int axisFlags = recordData[0] & 255 & 15;
        field.setCollapsed((recordData[0] & 255 & 8) != 0);
        if ((axisFlags & 1) != 0)
        {
            field.kind = 1;
        }
        else if ((axisFlags & 2) != 0)
        {
            field.kind = 2;
        }
        else if ((axisFlags & 4) != 0)
        {
            field.kind = 4;
        }
        else if ((axisFlags & 8) != 0)
        {
            field.kind = 8;
        }

        // The format index is truncated to 16 bits before the lookup in the sheet's format table.
        int formatIndex = ByteConverter2.readInt(recordData, 4);
        field.cellAddress.index = (short) formatIndex;
        field.cellAddress.format = formatTable.getFormat(field.cellAddress.index);
        // When bit 0 of the 16-bit value at offset 1 is clear, the default subtotal (slot 0) is
        // enabled, except for a group field of kind 8.
        if ((ByteConverter2.readShort(recordData, 1) & 1) == 0)
        {
            if (!(field.isGroup() && field.kind == 8))
            {
                field.setSubtotal(0, true);
            }
        }
        // Byte 3 carries several bits: 16 sets compact (overriding the default), 128 sets
        // expanded, and 32 and 64 mark the optional display-name and caption strings read below.
        field.setCompact((recordData[3] & 255 & 16) != 0);
        field.expanded = (recordData[3] & 255 & 128) != 0;
        // Flag word at offset 8; bits 512 and 1024 are not read. A second flag word follows at
        // offset 10.
        short flags = ByteConverter2.readShort(recordData, 8);
        field.setShowHeader((flags & 1) != 0);
        field.setInsertBlanks((flags & 2) != 0);
        field.setShowInOutline((flags & 4) != 0);
        field.setRepeatLabels((flags & 8) != 0);
        field.setOutline((flags & 16) != 0);
        field.setAllowSort((flags & 32) != 0);
        field.setShowDrop((flags & 64) != 0);
        field.setSubtotalTop((flags & 128) != 0);
        field.setAllowFilter((flags & 256) != 0);
        field.setOutlineMode((flags & 2048) != 0);
        field.setMultiPage((flags & 4096) != 0);
        field.setHasItems((flags & 8192) != 0);
        field.setPageBreak((flags & 16384) != 0);
        field.setRepeatItems((flags & 32768) != 0);
        short moreFlags = ByteConverter2.readShort(recordData, 10);
        // Drill is allowed when bit 2 of the second word is clear.
        field.setAllowDrill((moreFlags & 4) == 0);
        field.setDataOnRows((moreFlags & 8) != 0);
        field.showAll = (moreFlags & 16) != 0;
        // The optional strings start at offset 20, display name before caption.
        int start = 20;
        boolean hasDisplayName = (recordData[3] & 255 & 32) != 0;
        boolean hasCaption = (recordData[3] & 255 & 64) != 0;
        if (hasDisplayName)
        {
            int[] cursor = new int[]{start};
            field.setDisplayName(BinaryRecordCodec.readString(recordData, cursor));
            start = cursor[0];
        }
        if (hasCaption)
        {
            int[] cursor = new int[]{start};
            field.caption = BinaryRecordCodec.readString(recordData, cursor);
            start = cursor[0];
        }

        // Nested records belong to this field until end id 286, whose one trailing byte is
        // consumed before returning.
        while (true)
        {
            recordId = recordStream.readVarInt();
            switch (recordId)
            {
                case 282:
                    readCellFormula(field);
                    break;
                case 286:
                    recordStream.skip(1);
                    return;
                case 459:
                    // The payload of this record is read only to advance the stream; readCellList
                    // then parses the records that follow into the field's cell list.
                    recordData = recordStream.readBlock();
                    field.cells = new CellFormat3(currentSheet);
                    readCellList(field.cells);
                    if (field.cells.headers.getCount() > 0)
                    {
                        SheetHeader header = field.cells.headers.getItem(0);
                        // When the first header's id has 65534 in its low 16 bits, the header gets
                        // flag 8 and its first item value is added to the field's items.
                        if ((header.getId() & 65535) == 65534)
                        {
                            header.addFlag(8);
                            if (header.items.size() > 0)
                            {
                                field.addItem((Integer) header.items.get(0));
                            }
                        }
                    }
                    break;
                case 1061:
                    readRowFlags(field);
                    break;
                default:
                    recordSize = recordStream.readLargeVarInt();
                    recordStream.skip(recordSize);
            }
        }
    }

    /**
     * Reads one item record for a field and appends a new Field2 to the field's item list.
     * Subtotal bytes 0 and 1 are ignored; any other value enables the subtotal returned by
     * DecimalValues.fromByte.
     */
    private void readCellFormula(PivotField field) throws Exception
    {
        recordData = recordStream.readBlock();
        byte subtotal = recordData[0];
        if (subtotal != 0 && subtotal != 1)
        {
            field.setSubtotal(DecimalValues.fromByte(subtotal), true);
        }
        Field2 item = new Field2(field.getFieldList());
        field.getFieldList().add(item);
        short flags = ByteConverter2.readShort(recordData, 1);
        item.setReadOnly((flags & 1) != 0);
        item.setHidden((flags & 2) != 0);
        // Bit 2 marks the item selected and also sets hidden on the whole field.
        if ((flags & 4) != 0)
        {
            item.setSelected(true);
            field.hidden = true;
        }
        else
        {
            item.setSelected(false);
        }

        item.setMultiple((flags & 8) != 0);
        item.primary = (flags & 32) != 0;
        item.sortable = (flags & 64) != 0;
        item.editable = (flags & 256) != 0;
        // The item index is an int at offset 3, so it is not 4-byte aligned; the cached name
        // string follows at offset 7.
        item.setIndex(ByteConverter2.readInt(recordData, 3));
        int start = 7;
        int[] cursor = new int[]{start};
        item.cachedName = BinaryRecordCodec.readString(recordData, cursor);
        start = cursor[0];
    }

    /**
     * Reads a count at offset 0 followed by that many 4-byte field indexes, and appends each field
     * to the column-field list. For example, count 2 with values 3 and -2 adds field 3 and then
     * the placeholder. The payload must hold 4 + 4 × count bytes.
     */
    private void readRowIndexes() throws Exception
    {
        recordData = recordStream.readBlock();
        int count = ByteConverter2.readInt(recordData, 0);
        FieldList target = currentSheet.getColumnFields();
        int offset = 4;
        for (int i = 0; i < count; i++)
        {
            int index = ByteConverter2.readInt(recordData, offset);
            // Index -2 creates a fresh placeholder field of kind 1. A second -2 replaces the
            // placeholder reference held by the sheet.
            if (index == -2)
            {
                currentSheet.placeholder = new PivotField(currentSheet, currentSheet.getAxisFields());
                currentSheet.placeholder.index = -2;
                currentSheet.placeholder.kind = 1;
                target.add(currentSheet.getPlaceholderField());
            }
            else
            {
                // Other indexes must already exist in the field list; the field's index is
                // overwritten with the value read.
                PivotField field = currentSheet.getFields().getField(index);
                field.index = index;
                target.add(field);
            }
            offset += 4;
        }
    }

    /**
     * Mirror of readRowIndexes that fills the row-field list instead. A -2 entry here creates a
     * placeholder of kind 2.
     */
    private void readColumnIndexes() throws Exception
    {
        recordData = recordStream.readBlock();
        int count = ByteConverter2.readInt(recordData, 0);
        FieldList target = currentSheet.getRowFields();
        int offset = 4;
        for (int i = 0; i < count; i++)
        {
            int index = ByteConverter2.readInt(recordData, offset);
            if (index == -2)
            {
                currentSheet.placeholder = new PivotField(currentSheet, currentSheet.getAxisFields());
                currentSheet.placeholder.index = -2;
                currentSheet.placeholder.kind = 2;
                target.add(currentSheet.getPlaceholderField());
            }
            else
            {
                PivotField field = currentSheet.getFields().getField(index);
                field.index = index;
                target.add(field);
            }
            offset += 4;
        }
    }

    /**
     * Moves a field into the data-field list and gives it new DataFieldSettings and
     * PageFieldSettings. Any settings the field had before are replaced.
     */
    private void readCellFormula() throws Exception
    {
        recordData = recordStream.readBlock();
        int index = ByteConverter2.readInt(recordData, 0);
        PivotField field = currentSheet.getFields().getField(index);
        currentSheet.getDataFields().add(field);
        field.dataSettings = new DataFieldSettings();
        field.pageSettings = new PageFieldSettings(field);
        field.index = index;
        int selectedItem = ByteConverter2.readInt(recordData, 4);
        // When the int at offset 4 is anything but 1048830, it is stored truncated to 16 bits, and
        // its item position is resolved through findItem. When it equals that value, both
        // selection values stay as the new PageFieldSettings set them.
        if (selectedItem != 1048830)
        {
            field.pageSettings.selectedItem = (short) selectedItem;
            field.pageSettings.selectedIndex = field.fieldItems.findItem(selectedItem).getIndex();
        }
        field.pageSettings.hierarchy = ByteConverter2.readInt(recordData, 8);
        // Byte 12 flags the optional strings: bit 0 for caption and bit 1 for unique name, read in
        // that order from offset 13.
        byte options = recordData[12];
        int start = 13;
        if ((options & 255 & 1) == 1)
        {
            int[] cursor = new int[]{start};
            field.pageSettings.caption = BinaryRecordCodec.readString(recordData, cursor);
            start = cursor[0];
        }
        if ((options & 255 & 2) != 0)
        {
            int[] cursor = new int[]{start};
            field.pageSettings.uniqueName = BinaryRecordCodec.readString(recordData, cursor);
            start = cursor[0];
        }
    }

    /**
     * Appends a new field to the axis-field list, linked to the source field named by the int at
     * offset 0, and decodes its data settings.
     */
    private void readSharedFormula() throws Exception
    {
        recordData = recordStream.readBlock();
        FieldList axisFields = currentSheet.getAxisFields();
        PivotField field = new PivotField();
        field.parentList = axisFields;
        field.index = axisFields.getCount();
        axisFields.add(field);
        int sourceIndex = ByteConverter2.readInt(recordData, 0);
        field.sourceField = currentSheet.getFields().getField(sourceIndex);
        field.setCollapsed(true);
        DataFieldSettings settings = field.dataSettings = new DataFieldSettings();
        settings.field = field;
        // Values 0 to 10 copy straight into function; any other byte leaves function as the new
        // DataFieldSettings set it.
        switch (recordData[4])
        {
            case 0:
                settings.function = 0;
                break;
            case 1:
                settings.function = 1;
                break;
            case 2:
                settings.function = 2;
                break;
            case 3:
                settings.function = 3;
                break;
            case 4:
                settings.function = 4;
                break;
            case 5:
                settings.function = 5;
                break;
            case 6:
                settings.function = 6;
                break;
            case 7:
                settings.function = 7;
                break;
            case 8:
                settings.function = 8;
                break;
            case 9:
                settings.function = 9;
                break;
            case 10:
                settings.function = 10;
                break;
            default:
                break;
        }
        settings.showAs = recordData[8] & 255;
        settings.baseField = ByteConverter2.readInt(recordData, 12);
        // The base item is read as unsigned 32 bits. The value 4294967293 is stored as 0, and
        // every other value is cast to int, so values above Integer.MAX_VALUE become negative. For
        // example, 5 stays 5 and 4294967293 becomes 0.
        long baseItem = ByteConverter2.readUInt(recordData, 16);
        settings.baseItem = (int) ((baseItem & 0xffffffffL) == 4294967293L ? 0L : baseItem & 0xffffffffL);
        settings.formatIndex = (short) ByteConverter2.readInt(recordData, 20);
        settings.format = formatTable.getFormat(settings.formatIndex);
        int start = 25;
        // The name string at offset 25 is present only when byte 24 equals exactly 1.
        if (recordData[24] == 1)
        {
            int[] cursor = new int[]{start};
            settings.name = BinaryRecordCodec.readString(recordData, cursor);
            start = cursor[0];
        }
        // When a placeholder exists, it gets an item pointing at the new field. getCount() - 1 is
        // the new field's own index, because the field was added above.
        if (currentSheet.getPlaceholderField() != null)
        {
            Field2 item = new Field2(currentSheet.placeholder.fieldItems);
            currentSheet.placeholder.fieldItems.add(item);
            item.setIndex(currentSheet.getAxisFields().getCount() - 1);
            item.pivotField = field;
        }
    }

    /**
     * Only bit 0 of byte 4 is used; it sets the field's expanded state.
     */
    private void readRowFlags(PivotField field) throws Exception
    {
        recordData = recordStream.readBlock();
        field.setExpanded((recordData[4] & 255 & 1) != 0);
    }

    /**
     * Marks the view active and builds rowFormats: one int[] per entry record, up to end id 300.
     * Each row has width 4 + the number of column fields. Slot 0 holds depth, slot 1 type, slot 2
     * the count set by readRowValues, slot 3 flag bits, and slots 4 onward hold item values.
     */
    private void readRowRangeTable() throws Exception
    {
        currentSheet.active = true;
        recordData = recordStream.readBlock();
        ArrayList formats;
        currentSheet.rowFormats = formats = new ArrayList();
        // Width depends on the column fields, so readRowIndexes must have run before this table.
        int width = 4 + currentSheet.getColumnFields().getCount();
        while (true)
        {
            recordId = recordStream.readVarInt();
            switch (recordId)
            {
                case 297:
                {
                    // Item slots start at 32767. The row is appended before it is filled, so the
                    // previous entry sits at size - 2 when the copy below looks for it.
                    int[] values = new int[width];
                    for (int i = 4; i < width; i++)
                    {
                        values[i] = 32767;
                    }

                    ListUtils.add(formats, values);
                    // The placeholder bit 4096 is set before the payload is merged in, and the OR
                    // below keeps it.
                    if (currentSheet.getPlaceholderField() != null && currentSheet.getPlaceholderField().kind == 1)
                    {
                        values[3] |= 4096;
                    }
                    recordData = recordStream.readBlock();
                    short depth = ByteConverter2.readShort(recordData, 0);
                    short type = ByteConverter2.readShort(recordData, 2);
                    // The int at offset 8 is shifted left one place so bit 0 stays free for the
                    // flag added below. For example, 3 with a kind-1 placeholder gives (3 << 1) |
                    // 4096 = 4102.
                    values[3] = ByteConverter2.readInt(recordData, 8) << 1 | values[3];
                    values[1] = type;
                    // Type 13 adds 2560 (512 | 2048), plus 1 when there is more than one item and
                    // a kind-1 placeholder. Type 14 replaces slot 3 with 8192, dropping the bits
                    // set earlier. Type 1 adds 512.
                    if (type == 13)
                    {
                        values[3] |= 2560;
                        if (currentSheet.getFields().getItemCount() > 1 && currentSheet.getPlaceholderField() != null
                                && currentSheet.getPlaceholderField().kind == 1)
                        {
                            values[3] |= 1;
                        }
                    }
                    else if (type == 14)
                    {
                        values[3] = 8192;
                    }
                    else if (type == 1)
                    {
                        values[3] |= 512;
                    }
                    // For every type but 1, the 32767 fill is reset to 0.
                    if (type != 1)
                    {
                        for (int i = 4; i < width; i++)
                        {
                            values[i] = 0;
                        }
                    }
                    values[0] = depth;
                    // A positive depth copies that many leading item values from the previous row,
                    // bounded by the narrower row minus the 4 header slots. For example, width 6,
                    // depth 3 and a previous row of length 6 give min(3, 2) = 2 copies. With only
                    // one row, previous is the current row itself.
                    if (depth > 0)
                    {
                        ArrayList rowFormats = currentSheet.rowFormats;
                        int size = rowFormats.size();
                        int[] previous;
                        if (size > 1)
                        {
                            previous = (int[]) rowFormats.get(size - 2);
                        }
                        else
                        {
                            previous = (int[]) rowFormats.get(size - 1);
                        }
                        int copyCount = Math.min(depth, Math.min(width, previous.length) - 4);
                        for (int i = 0; i < copyCount; i++)
                        {
                            values[4 + i] = previous[4 + i];
                        }
                    }
                    // Values read next are written after the copied prefix, starting at slot 4 +
                    // depth.
                    readRowValues(values, depth);
                    break;
                }
                case 300:
                    recordStream.skip(1);
                    return;
                default:
                {
                    recordSize = recordStream.readLargeVarInt();
                    recordStream.skip(recordSize);
                }
            }
        }
    }

    /**
     * Reads value records until end id 298 or 389. Each 388 record is a run of 4-byte ints written
     * from slot 4 + depth onward, and the position carries across several 388 records. Values past
     * the end of the row are dropped but still counted.
     */
    private void readRowValues(int[] values, int count) throws Exception
    {
        int position = 4;
        int added = 0;
        int depth = values[0];
        while (true)
        {
            recordId = recordStream.readVarInt();
            switch (recordId)
            {
                case 298:
                {
                    recordStream.skip(1);
                    return;
                }
                case 388:
                {
                    recordData = recordStream.readBlock();
                    int itemCount = recordData.length / 4;
                    int offset = 0;
                    for (int i = 0; i < itemCount; i++)
                    {
                        int target = position + depth;
                        // For example, with depth 1 and a row of width 6, two ints fill slots 5
                        // and 6 only if 6 is in range; with width 6 the second int is dropped.
                        if (target >= 4 && target < values.length)
                        {
                            values[target] = ByteConverter2.readInt(recordData, offset);
                        }
                        offset += 4;
                        position++;
                        added++;
                    }
                    break;
                }
                case 389:
                {
                    // Slot 2 receives the depth plus the number of values read, counting dropped
                    // ones. For example, depth 1 with two values gives 3. Ending on 298 instead
                    // leaves slot 2 unchanged.
                    values[2] = added + depth;
                    recordStream.skip(1);
                    return;
                }
                default:
                {
                    recordSize = recordStream.readLargeVarInt();
                    recordStream.skip(recordSize);
                }
            }
        }
    }

    /**
     * Mirror of readRowRangeTable that builds columnFormats up to end id 302. Differences: width
     * comes from the row-field count, the placeholder bit applies to a kind-2 placeholder, the
     * view is not marked active, and type 13 adds 1 whenever there is more than one item.
     */
    private void readTableHeader() throws Exception
    {
        recordData = recordStream.readBlock();
        ArrayList formats;
        currentSheet.columnFormats = formats = new ArrayList();
        // Width depends on the row fields, so readColumnIndexes must have run before this table.
        int width = 4 + currentSheet.getRowFields().getCount();
        while (true)
        {
            recordId = recordStream.readVarInt();
            switch (recordId)
            {
                case 297:
                {
                    int[] values = new int[width];
                    for (int i = 4; i < width; i++)
                    {
                        values[i] = 32767;
                    }
                    ListUtils.add(formats, values);
                    if (currentSheet.getPlaceholderField() != null && currentSheet.getPlaceholderField().kind == 2)
                    {
                        values[3] |= 4096;
                    }
                    recordData = recordStream.readBlock();
                    short depth = ByteConverter2.readShort(recordData, 0);
                    short type = ByteConverter2.readShort(recordData, 2);
                    values[3] = ByteConverter2.readInt(recordData, 8) << 1 | values[3];
                    values[1] = type;
                    if (type == 13)
                    {
                        values[3] |= 2560;
                        if (currentSheet.getFields().getItemCount() > 1)
                        {
                            values[3] |= 1;
                        }
                    }
                    else if (type == 14)
                    {
                        values[3] = 8192;
                    }
                    else if (type == 1)
                    {
                        values[3] |= 512;
                    }
                    if (type != 1)
                    {
                        for (int i = 4; i < width; i++)
                        {
                            values[i] = 0;
                        }
                    }
                    values[0] = depth;
                    if (depth > 0)
                    {
                        ArrayList columnFormats = currentSheet.columnFormats;
                        int size = columnFormats.size();
                        int[] previous;
                        if (size > 1)
                        {
                            previous = (int[]) columnFormats.get(size - 2);
                        }
                        else
                        {
                            previous = (int[]) columnFormats.get(size - 1);
                        }
                        int copyCount = Math.min(depth, Math.min(width, previous.length) - 4);
                        for (int i = 0; i < copyCount; i++)
                        {
                            values[4 + i] = previous[4 + i];
                        }
                    }
                    readRowValues(values, depth);
                    break;
                }
                case 302:
                {
                    recordStream.skip(1);
                    return;
                }
                default:
                {
                    recordSize = recordStream.readLargeVarInt();
                    recordStream.skip(recordSize);
                }
            }
        }
    }

    /**
     * Byte 0 bits 1 to 5 set frozen, split, hidden rows, hidden columns and selected; bit 0 is not
     * read.
     */
    private void readFilterFlags() throws Exception
    {
        recordData = recordStream.readBlock();
        byte flags = recordData[0];
        currentSheet.setFrozen((flags & 255 & 2) != 0);
        currentSheet.setSplit((flags & 255 & 4) != 0);
        currentSheet.setHiddenRows((flags & 255 & 8) != 0);
        currentSheet.setHiddenCols((flags & 255 & 16) != 0);
        currentSheet.setSelected((flags & 255 & 32) != 0);
        int start = 2;
        int[] cursor = new int[]{start};
        // The string at offset 2 goes through setFormula, which readCellFormat also calls, so
        // whichever record is read later decides the value.
        currentSheet.setFormula(BinaryRecordCodec.readString(recordData, cursor));
        start = cursor[0];
    }

    /**
     * Creates a table entry on the view from fixed ints at offsets 0 to 20. Byte 28 flags the
     * title, header and footer strings, read in that order from offset 30. Nested records then run
     * until end id 602.
     */
    private void readConditionalFormat() throws Exception
    {
        recordData = recordStream.readBlock();
        TableCell table = new TableCell(sheetRef);
        currentSheet.tables.add(table);
        table.id = ByteConverter2.readInt(recordData, 0);
        table.refRow = ByteConverter2.readInt(recordData, 4);
        // The int at offset 8 is mapped through DecimalValues.fromCodeA rather than stored raw.
        table.align = DecimalValues.fromCodeA(ByteConverter2.readInt(recordData, 8));
        table.width = ByteConverter2.readInt(recordData, 12);
        table.height = ByteConverter2.readInt(recordData, 16);
        table.style = ByteConverter2.readInt(recordData, 20);
        byte options = recordData[28];
        boolean hasTitle = (options & 255 & 1) != 0;
        boolean hasHeader = (options & 255 & 4) != 0;
        boolean hasFooter = (options & 255 & 8) != 0;
        int start = 30;
        if (hasTitle)
        {
            int[] cursor = new int[]{start};
            table.title = BinaryRecordCodec.readString(recordData, cursor);
            start = cursor[0];
        }
        if (hasHeader)
        {
            int[] cursor = new int[]{start};
            table.header = BinaryRecordCodec.readString(recordData, cursor);
            start = cursor[0];
        }
        if (hasFooter)
        {
            int[] cursor = new int[]{start};
            table.footer = BinaryRecordCodec.readString(recordData, cursor);
            start = cursor[0];
        }
        while (true)
        {
            recordId = recordStream.readVarInt();
            switch (recordId)
            {
                case 161:
                {
                    // Filter records are applied to this table's row list; reading them is
                    // delegated to applyAutoFilter.
                    applyAutoFilter(table.rowList);
                    break;
                }
                case 602:
                {
                    // On the end record, every effect of filter type 5 copies its size onto the
                    // field whose index equals table.id, so the last such effect wins.
                    for (int i = 0; i < table.rowList.effects.getCount(); i++)
                    {
                        Effect2 effect = table.rowList.effects.getEffect(i);
                        if (effect.getFilterType() == 5)
                        {
                            currentSheet.getFields().getField(table.id).size = ((StyleOptions2) effect.getValue()).getSize();
                        }
                    }
                    recordStream.skip(1);
                    return;
                }
                default:
                {
                    recordSize = recordStream.readLargeVarInt();
                    recordStream.skip(recordSize);
                }
            }
        }
    }

    /**
     * Byte 4 bits: 16 clears protectObjects (it is inverted), and 4 sets scenarios. Two strings,
     * alias then comment, follow back to back from offset 9.
     */
    private void readProtection() throws Exception
    {
        recordData = recordStream.readBlock();
        currentSheet.protectObjects = (recordData[4] & 255 & 16) == 0;
        currentSheet.setScenarios((recordData[4] & 255 & 4) != 0);
        int start = 9;
        int[] cursor = new int[]{start};
        currentSheet.setAlias(BinaryRecordCodec.readString(recordData, cursor));
        start = cursor[0];
        // The same cursor is reused, so the comment starts where the alias string ended.
        currentSheet.setComment(BinaryRecordCodec.readString(recordData, cursor));
        start = cursor[0];
    }

    /**
     * Looks up the name _FILTERDATABASE scoped to this sheet's index and, if found, uses its range
     * for the layout. The filter records themselves are read from the shared stream by
     * WorksheetRecordReader.readFilterDatabase.
     */
    private void applyAutoFilter(PageLayout layout) throws Exception
    {
        CellData2 filterName = workbook.getSheets().getNameTable().findName("_FILTERDATABASE", sheetRef.getIndex());
        if (filterName != null)
        {
            layout.setRange(filterName.getRange());
        }
        WorksheetRecordReader.readFilterDatabase(layout, recordStream);
    }

    /**
     * Adds a group to the view with its outline level from byte 0 and its index from the int at
     * offset 2, then reads the group's cell list from the records that follow.
     */
    private void readHyperlink() throws Exception
    {
        recordData = recordStream.readBlock();
        StyleContext2 group = new StyleContext2(currentSheet.groups);
        currentSheet.groups.add(group);
        group.outlineLevel = recordData[0];
        group.outlineIndex = ByteConverter2.readInt(recordData, 2);
        readCellList(group.cells);
    }

    /**
     * Appends a new row entry whose spacing, mode and start come from offsets 20, 24 and 28, then
     * fills its single cell-format member via readCellRecords.
     */
    private void readCellRange(RowList rows) throws Exception
    {
        recordData = recordStream.readBlock();
        RowEntry row = rows.getRow(rows.addNewRow());
        row.spacing = DecimalValues.fromCodeB(ByteConverter2.readInt(recordData, 20));
        row.mode = DecimalValues.fromCodeC(ByteConverter2.readInt(recordData, 24));
        row.startPosition = ByteConverter2.readInt(recordData, 28);
        CellFormat3 cells = new CellFormat3(currentSheet);
        ListUtils.add(row.members, cells);
        readCellRecords(cells);
    }

    /**
     * Parses the same structure as readCellList under ids 1161, 1162, 1165 and 1167, with every
     * fixed offset shifted by 4 bytes. Headers here are neither checked against the field list nor
     * marked pending.
     */
    private void readCellRecords(CellFormat3 cells) throws Exception
    {
        SheetHeader header = null;
        while (true)
        {
            recordId = recordStream.readVarInt();
            switch (recordId)
            {
                case 1161:
                {
                    recordData = recordStream.readBlock();
                    cells.type = recordData[4];
                    int flags = ByteConverter2.readInt(recordData, 8);
                    // The style index is the low byte of the flags int, and flag bits 8 to 15 mark
                    // which parts are present.
                    cells.setStyleIndex(recordData[8] & 255);
                    cells.setHasBorder((flags & 256) != 0);
                    cells.setHasFill((flags & 512) != 0);
                    cells.setHasFont((flags & 1024) != 0);
                    cells.setHasNumber((flags & 2048) != 0);
                    cells.setHasAlign((flags & 4096) != 0);
                    cells.setHasProtect((flags & 8192) != 0);
                    cells.setHasIndent((flags & 16384) != 0);
                    cells.setHasPattern((flags & 32768) != 0);
                    cells.setLevelValue(recordData[10] & 255 & 15);
                    // The level is the low nibble of byte 10. Depth joins the high nibble of byte
                    // 10 with the low nibble of byte 11. For example, byte 10 = 0x35 and byte 11 =
                    // 0x02 give level 5 and depth 3 + 32 = 35. The byte cast makes results of 128
                    // and above negative.
                    cells.depth = (byte) (((recordData[10] & 255 & 240) >> 4) + ((recordData[11] & 255 & 15) << 4));
                    if (cells.isExtended())
                    {
                        // The four extra values are taken only when the record is extended and
                        // exactly 28 bytes long; otherwise the ext fields are left untouched.
                        if (recordData.length == 28)
                        {
                            cells.ext1 = recordData[12];
                            cells.ext2 = recordData[16];
                            cells.ext3 = recordData[20];
                            cells.ext4 = recordData[24];
                        }
                    }
                    break;
                }
                case 1162:
                {
                    recordStream.skip(1);
                    return;
                }
                case 1165:
                {
                    recordData = recordStream.readBlock();
                    header = new SheetHeader();
                    cells.headers.add(header);
                    header.setPosition(ByteConverter2.readInt(recordData, 4));
                    header.setExtent(ByteConverter2.readShort(recordData, 12));
                    header.setSelected((recordData[14] & 255 & 1) != 0);
                    break;
                }
                case 1167:
                {
                    if (header != null)
                    {
                        recordData = recordStream.readBlock();
                        if (header.items == null)
                        {
                            header.items = new ArrayList();
                        }
                        // Each item record appends one value to the most recent header, so the
                        // order of items follows the stream.
                        ListUtils.add(header.items, Integer.valueOf(ByteConverter2.readInt(recordData, 4)));
                    }
                    break;
                }
                default:
                {
                    recordSize = recordStream.readLargeVarInt();
                    recordStream.skip(recordSize);
                }
            }
        }
    }

    /**
     * Same as readCellRange, but spacing, mode and start come from offsets 0, 4 and 8, and the
     * member is filled by readCellList.
     */
    private void readMergedCells(RowList rows) throws Exception
    {
        recordData = recordStream.readBlock();
        RowEntry row = rows.getRow(rows.addNewRow());
        row.spacing = DecimalValues.fromCodeB(ByteConverter2.readInt(recordData, 0));
        row.mode = DecimalValues.fromCodeC(ByteConverter2.readInt(recordData, 4));
        row.startPosition = ByteConverter2.readInt(recordData, 8);
        CellFormat3 cells = new CellFormat3(currentSheet);
        ListUtils.add(row.members, cells);
        readCellList(cells);
    }

    /**
     * Reads a cell list until end id 248. Id 247 holds style and flag data, 251 starts a header,
     * and 382 adds an item value to the latest header.
     */
    private void readCellList(CellFormat3 cells) throws Exception
    {
        SheetHeader header = null;
        while (true)
        {
            recordId = recordStream.readVarInt();
            switch (recordId)
            {
                case 247:
                {
                    recordData = recordStream.readBlock();
                    cells.type = recordData[0];
                    int flags = ByteConverter2.readInt(recordData, 4);
                    // Same bit layout as readCellRecords, four bytes earlier. Extended values
                    // require the record to be exactly 24 bytes long.
                    cells.setStyleIndex(recordData[4] & 255);
                    cells.setHasBorder((flags & 256) != 0);
                    cells.setHasFill((flags & 512) != 0);
                    cells.setHasFont((flags & 1024) != 0);
                    cells.setHasNumber((flags & 2048) != 0);
                    cells.setHasAlign((flags & 4096) != 0);
                    cells.setHasProtect((flags & 8192) != 0);
                    cells.setHasIndent((flags & 16384) != 0);
                    cells.setHasPattern((flags & 32768) != 0);
                    cells.setLevelValue(recordData[6] & 255 & 15);
                    cells.depth = (byte) (((recordData[6] & 255 & 240) >> 4) + ((recordData[7] & 255 & 15) << 4));
                    if (cells.isExtended())
                    {
                        if (recordData.length == 24)
                        {
                            cells.ext1 = recordData[8];
                            cells.ext2 = recordData[12];
                            cells.ext3 = recordData[16];
                            cells.ext4 = recordData[20];
                        }
                    }
                    break;
                }
                case 248:
                {
                    recordStream.skip(1);
                    return;
                }
                case 251:
                {
                    recordData = recordStream.readBlock();
                    header = new SheetHeader();
                    cells.headers.add(header);
                    header.setPosition(ByteConverter2.readInt(recordData, 0));
                    // The header id's low 16 bits choose the path. 65534 marks the header with
                    // flag 8 and does not resolve it. An id at or beyond the current field count
                    // is deferred. Anything else is resolved at once.
                    if ((header.getId() & 65535) == 65534)
                    {
                        header.addFlag(8);
                    }
                    else if ((header.getId() & 65535) >= currentSheet.getFields().getCount())
                    {
                        // the referenced field is not read yet; resolved later by refreshRows
                        header.pending = true;
                        currentSheet.dirtyFields = true;
                    }
                    else
                    {
                        resolveCellStyle(header);
                    }
                    // The extent is a 16-bit value at offset 8, and selected is bit 0 of byte 10;
                    // both are read whichever path was taken.
                    header.setExtent(ByteConverter2.readShort(recordData, 8));
                    header.setSelected((recordData[10] & 255 & 1) != 0);
                    break;
                }
                case 382:
                {
                    if (header != null)
                    {
                        recordData = recordStream.readBlock();
                        if (header.items == null)
                        {
                            header.items = new ArrayList();
                        }
                        ListUtils.add(header.items, Integer.valueOf(ByteConverter2.readInt(recordData, 0)));
                    }
                    break;
                }
                default:
                {
                    recordSize = recordStream.readLargeVarInt();
                    recordStream.skip(recordSize);
                }
            }
        }
    }

    /**
     * Finds the field named by the low 16 bits of the header id and tags the header with the
     * field's kind. Kind 1 sets flag 1 with the field's position in the column fields. Kind 2 sets
     * flag 2 with its position in the row fields. Kind 4 sets flag 4 with its position in the data
     * fields. Any other kind leaves the header unchanged.
     */
    private void resolveCellStyle(SheetHeader header)
    {
        PivotField field = currentSheet.getFields().getField(header.getId() & 65535);
        if (field.kind == 1)
        {
            header.addFlag(1);
            // The position is cast to byte, so positions above 127 wrap to negative values.
            header.setCategory((byte) currentSheet.getColumnFields().indexOf(field));
        }
        else if (field.kind == 2)
        {
            header.addFlag(2);
            header.setCategory((byte) currentSheet.getRowFields().indexOf(field));
        }
        else if (field.kind == 4)
        {
            header.addFlag(4);
            header.setCategory((byte) currentSheet.getDataFields().indexOf(field));
        }
    }
}
