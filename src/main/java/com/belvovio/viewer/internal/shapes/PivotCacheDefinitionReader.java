/*
 * Parses a binary pivot cache definition record stream into the definition object owned by the
 * given part. readRecords reads variable-length record type codes in a loop and hands each
 * recognised code to a nested reader. Most nested readers read their opening block and then loop
 * until their own closing code, descending further as needed. Unknown records are skipped by their
 * length. All readers share the reader, buffer and recordType fields, so a nested call overwrites
 * them, and each reader uses buffer values before descending. A formula parser and a formula
 * builder are created on first use and reused for later records.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.cells.core.shapes.util.text.matching.KeywordIndex;
import com.belvovio.viewer.internal.cells.core.shapes.util.binary.ByteConverter2;
import com.belvovio.viewer.internal.cells.core.shapes.util.binary.collections.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Must be built before readRecords is called, because the constructor resolves the definition, the
 * shape collection and the context that every reader writes to or consults.
 */
class PivotCacheDefinitionReader
{
    private LoadContext stream;
    private Workbook2 context;
    private BinaryReader reader;
    /**
     * Target of most readers: flags, versions, columns, raw records and elements all land on this
     * object, which is the part's source.
     */
    private BaseImage definition;
    private ExternalLinkCollector part;
    private ShapeCollection workbook;
    /**
     * Last record type code read. Nested loops overwrite it, so a switch compares it against its
     * own cases only right after the read.
     */
    private int recordType;
    /**
     * Holds the block most recently returned by readBlock. Every nested read replaces it, so
     * offsets are always relative to the record currently being decoded.
     */
    private byte[] buffer;
    private int skipLength;
    /**
     * Filled by readHeader from the string that follows the optional format code in the header
     * block.
     */
    String sourceName;
    /**
     * Relationship map supplied by the caller. It may be null; readCacheSource then leaves the
     * container's children unset.
     */
    private HashMap relationMap = null;
    /**
     * Created on the first record set that carries formula bytes, then reused for every later one.
     */
    private FormulaStringBuilder decompressor;
    /**
     * Shared by readFieldItem and readFormulaField. The first caller creates and initialises it,
     * and later callers reset it before reuse.
     */
    private ParseContext2 formulaParser;
    /**
     * Set from the int at offset 17 of the header block.
     */
    int recordCount;
    /**
     * Holds two relationship type strings. readCacheSource keeps only relationships whose target
     * is not found at index 0 or 1 of this index.
     */
    private static final KeywordIndex PIVOT_CACHE_REL_TYPES = new KeywordIndex("http://schemas.openxmlformats.org/officeDocument/2006/relationships/pivotCacheDefinition", "http://purl.oclc.org/ooxml/officeDocument/relationships/pivotCacheDefinition");

    /**
     * Caches the part's source as the definition and its shapes as the workbook. It then obtains a
     * fresh context from the workbook engine; that context later supplies the cancellation check,
     * the date system and the parser construction.
     */
    PivotCacheDefinitionReader(LoadContext stream, ExternalLinkCollector part, HashMap relationMap)
    {

        this.part = part;
        this.stream = stream;
        this.definition = this.part.source;
        this.workbook = this.definition.shapes;
        this.context = this.workbook.engine.createContext();
        this.relationMap = relationMap;
    }

    void readRecords(BinaryReader reader) throws Exception
    {

        // Cancellation is checked only once, before the first record. A cancel requested during
        // parsing does not stop the loop.
        if (this.context.cancellation.isCancelled()) {
            return;
        }
        // Stored in a field so that every nested reader consumes the same stream position.
        this.reader = reader;
        // Runs until record 180 is read. There is no other exit except an exception thrown by the
        // reader.
        while (true) {
            this.recordType = this.reader.readVarInt();
            switch (this.recordType) {
                case 37: //37
                case 38: //38
                // These three record types are not decoded: their whole block is kept as bytes in
                // a RecordEncoder tagged with the type. The records list is created on first need.
                case 3072:
                    if (this.definition.records == null) {
                        this.definition.records = new ArrayList<>();
                    }
                    this.buffer = this.reader.readBlock();
                    RecordEncoder entry = new RecordEncoder(this.recordType);
                    entry.bytes = this.buffer;
                    ListUtils.add(this.definition.records, entry);
                    break;
                case 179: //179
                    readHeader();
                    break;
                case 180: //180
                    // Closing records are followed by one byte that is skipped rather than read as
                    // a length, unlike the default branch.
                    this.reader.skip(1);
                    return;
                case 183: //183
                    readRecordGroups();
                    break;
                case 185: //185
                    readCacheSource();
                    break;
                case 245: //245
                    readRecordSet();
                    break;
                case 1066: //1066
                    readFlags();
                    break;
                default:
                    // Unknown records carry a length prefix. Reading it and skipping that many
                    // bytes keeps the stream aligned on the next type code.
                    this.skipLength = this.reader.readLargeVarInt();
                    this.reader.skip(this.skipLength);
            }
        }
    }

    // Source Flags
    private void readFlags() throws Exception
    {
        // Offsets 0 to 3 of this block are not used here. Byte 4 packs four flags; for example
        // 0x05 turns on refreshOnLoad and refreshOnCalc and leaves the other two off.
        this.buffer = this.reader.readBlock();
        byte flags = this.buffer[4];

        this.definition.refreshOnLoad = ((flags & 0xFF & 0x1) != 0);
        this.definition.refreshOnSave = ((flags & 0xFF & 0x2) != 0);
        this.definition.refreshOnCalc = ((flags & 0xFF & 0x4) != 0);
        this.definition.saveAsXml = ((flags & 0xFF & 0x8) != 0);
        // The record version is a four-byte int starting right after the flag byte.
        this.definition.recordVersion = ByteConverter2.readInt(this.buffer, 5);
    }

    // Header
    private void readHeader() throws Exception
    {
        // Byte 1 is skipped: the major version comes from byte 0 and the minor version from byte
        // 2.
        this.buffer = this.reader.readBlock();

        this.definition.majorVersion = this.buffer[0];
        this.definition.minorVersion = this.buffer[2];

        byte flags = this.buffer[3];
        // Bit 0 of byte 3 drives flag 1 and bit 2 drives alpha. Both branches always call the
        // setter, so an earlier value is overwritten.
        if ((flags & 0xFF & 0x1) == 1)
        {
            this.definition.setFlag(true, 1);
        }
        else
        {
            this.definition.setFlag(false, 1);
        }
        if ((flags & 0xFF & 0x4) != 0)
        {
            this.definition.setAlpha(true);
        }
        else
        {
            this.definition.setAlpha(false);
        }

        this.definition.dataCount = ByteConverter2.readInt(this.buffer, 4);
        this.definition.baseValue = ByteConverter2.readDouble(this.buffer, 8);
        // The double at offset 8 is kept raw and also converted to display text using the
        // workbook's date system setting.
        this.definition.displayValue = CellNames.toDisplay(this.definition.baseValue, this.context.getSettings().getDateSystem());
        this.recordCount = ByteConverter2.readInt(this.buffer, 17);

        // Bit 0 of byte 16 says whether a format code string starts at offset 21. If it is absent,
        // the source name string starts there instead.
        byte flags2 = this.buffer[16];
        int pos = 21;
        if ((flags2 & 0xFF & 0x1) != 0) //has format code
        {
            // StringWriter2.readString takes the position in a one-element array and advances it
            // past the string read, which is how pos moves to the next field.
            int[] cursor = { pos }; this.definition.formatCode = StringWriter2.readString(this.buffer, cursor); pos = cursor[0];
        }

        int[] cursor1 = { pos }; this.sourceName = StringWriter2.readString(this.buffer, cursor1); int pos2 = cursor1[0];
    }

    // Cache Source
    private void readCacheSource() throws Exception
    {
        // The int at offset 0 is decoded into a type byte, and that type selects the handler.
        // Later branches cast the handler to ShapeState3, ChildGroup or ExternalReferenceFormula,
        // so a mismatched type fails with a ClassCastException.
        this.buffer = this.reader.readBlock();

        int val = ByteConverter2.readInt(this.buffer, 0);
        byte type = DecimalValues.decodeType(val);

        this.part.source.handler = EncodingHandler.createHandler(this.part.source, type);

        if (this.part.source.isContainer())
        {
            ShapeState3 handler = (ShapeState3)this.part.source.handler;
            // For a container source, the int at offset 4 becomes the handler's index and no
            // nested records are read.
            handler.index = ByteConverter2.readInt(this.buffer, 4);
            if (this.relationMap != null)
            {

                ArrayList list = null;

                // HashMap iteration order is unspecified, so the order of collected relationships
                // does not follow insertion order.
                for (Object rel : this.relationMap.values())
                {
                    Relationship relationship = (Relationship)rel;

                    // Results 0 and 1 mean the target matched one of the two known strings, and
                    // those are left out. Any other result adds the relationship to the list.
                    switch (PIVOT_CACHE_REL_TYPES.indexOf(relationship.target))
                    {
                        case 0:
                            break;
                        case 1:
                            break;
                        default:
                            if (list == null)
                            {
                                list = new ArrayList();
                            }

                            ListUtils.add(list, relationship);
                    }
                }

                // Children are assigned only when at least one relationship was collected, so an
                // empty match keeps the handler's previous value.
                if ((list != null) && (list.size() > 0))
                {
                    handler.children = list;
                }
            }

        }
        else
        {
            // For a non-container source, nested records follow until 186 closes the cache source.
            for (;;)
            {
                this.recordType = this.reader.readVarInt();
                switch (this.recordType)
                {
                    case 186://186:
                        this.reader.skip(1);
                        return;
                    case 187://187:
                        readFormulaField();
                        break;
                    case 207://207:
                        readCacheFields();
                        break;
                    default:
                        this.skipLength = this.reader.readLargeVarInt();
                        this.reader.skip(this.skipLength);
                }
            }
        }
    }

    // Cache Fields
    private void readCacheFields() throws Exception
    {
        // Bit 0 of byte 0 sets generatedItems before any nested record is read. readSharedItems
        // relies on it to size the label table.
        this.buffer = this.reader.readBlock();

        ChildGroup group = (ChildGroup)this.part.source.handler;
        group.generatedItems = (((this.buffer[0] & 0xFF & 1) != 0));
        for (;;)
        {
            this.recordType = this.reader.readVarInt();
            switch (this.recordType)
        {
            case 208://208:
                this.reader.skip(1);
                return;
            case 209://209:
                readSharedItems(group);
                break;
            case 215://215:
                // The label count comes from any shared items already read in this group. If 215
                // arrives before 209, or with no 209 at all, items are built with a count of 0.
                readFieldItems(group, group.labels == null ? 0 : group.labels.length);
                break;
            default:
                this.skipLength = this.reader.readLargeVarInt();
                this.reader.skip(this.skipLength);
            }
        }
    }

    // Field Items
    private void readFieldItems(ChildGroup group, int labelCount) throws Exception
    {
        // The array is sized from the int at offset 0. A 217 record beyond that count throws
        // ArrayIndexOutOfBoundsException, and fewer records leave null slots at the end.
        this.buffer = this.reader.readBlock();

        int index = 0;
        group.children = new ValueBuffer[ByteConverter2.readInt(this.buffer, 0)];
        for (;;)
        {
            this.recordType = this.reader.readVarInt();
            switch (this.recordType)
            {
                case 216://216:
                    this.reader.skip(1);
                    return;
                case 217://217:
                    // Each item is stored in the array before its contents are read. readFieldItem
                    // fills it in place.
                    ValueBuffer item = new ValueBuffer(group, labelCount);
                    group.children[index] = item;

                    readFieldItem(item);
                    index++;
                    break;
                default:
                    this.skipLength = this.reader.readLargeVarInt();
                    this.reader.skip(this.skipLength);
            }
        }
    }

    // Field Item
    private void readFieldItem(ValueBuffer item)
            throws Exception
    {
        // Up to four ints at offsets 0, 4, 8 and 12 are copied, but only as many as item.values
        // has slots for. Extra ints in the block are ignored.
        this.buffer = this.reader.readBlock();

        if (item.values.length > 0)
        {
            item.values[0] = ByteConverter2.readInt(this.buffer, 0);
        }
        if (item.values.length > 1)
        {
            item.values[1] = ByteConverter2.readInt(this.buffer, 4);
        }
        if (item.values.length > 2)
        {
            item.values[2] = ByteConverter2.readInt(this.buffer, 8);
        }
        if (item.values.length > 3)
        {
            item.values[3] = ByteConverter2.readInt(this.buffer, 12);
        }

        // The custom name flag is bit 0 of byte 16. The other two flags are bits 0 and 1 of byte
        // 18, and variable-length data begins at offset 19.
        boolean hasCustomName = (this.buffer[16] & 0xFF & 1) == 1;
        byte flags = this.buffer[18];
        boolean hasCaption = (flags & 0xFF & 1) == 1;
        boolean hasNumberFormat = (flags & 0xFF & 2) != 0;

        Object parser = null;

        String caption = null;
        String format = null;
        String customName = null;

        CellArea cellArea = new CellArea();

        int pos = 19;
        // The string flagged by bit 1 comes first in the block, then the one flagged by bit 0.
        // Each is read only when its flag is set, so pos only advances past strings that are
        // present.
        if (hasNumberFormat)
        {
            int[] cursor = { pos }; caption = StringWriter2.readString(this.buffer, cursor); pos = cursor[0];
        }

        if (hasCaption)
        {
            int[] cursor = { pos }; format = StringWriter2.readString(this.buffer, cursor); pos = cursor[0];
        }

        // Without a custom name, a cell range is read at pos and formatted to text. Otherwise a
        // literal string is read there instead.
        if (!hasCustomName)
        {
            cellArea = StringWriter2.readCellRange(this.buffer, pos);

            customName = cellArea.format(1048575, 16383, false);
        }
        else
        {
            int[] cursor = { pos }; customName = StringWriter2.readString(this.buffer, cursor); int pos2 = cursor[0];
        }

        // The parser is initialised once and case-insensitive. Later calls only reset it, which
        // clears state left by the previous field.
        if (this.formulaParser == null)
        {
            this.formulaParser = new ParseContext2(this.context, 1, false, 16, false);
            this.formulaParser.init();
            this.formulaParser.caseSensitive = false;
        }
        else
        {
            this.formulaParser.reset();
        }

        // As in readFormulaField, the string flagged by bit 0 is passed first and the one flagged
        // by bit 1 second, followed by the name or range text. The first two entries of the result
        // are then stored and parsed on the item's cache.
        String[] parts = ExternalReferenceFormula.buildReference(this.context, this.relationMap, format, caption, customName);

        item.cache.storeAndParse(parts[0], parts[1], this.formulaParser);
    }

    // Shared Items
    private void readSharedItems(ChildGroup group) throws Exception
    {
        // The int at offset 0 is the declared row count, but it sizes the label table only when
        // items are not generated. With generated items the table has a single slot.
        this.buffer = this.reader.readBlock();

        int count = ByteConverter2.readInt(this.buffer, 0);
        if (!group.generatedItems)
        {
            group.labels = new String[count][];
        }
        else
        {
            group.labels = new String[1][];
        }
        int index = 0;
        for (;;)
        {
            this.recordType = this.reader.readVarInt();
            switch (this.recordType)
            {
                case 210:
                    this.reader.skip(1);
                    return;
                case 211:
                    // Rows are filled in arrival order. More 211 records than slots throws
                    // ArrayIndexOutOfBoundsException; fewer leave null rows.
                    group.labels[index] = readLabelRow(index);
                    index++;
                    break;
                default:
                    this.skipLength = this.reader.readLargeVarInt();
                    this.reader.skip(this.skipLength);
            }
        }
    }

    // Label Row
    private String[] readLabelRow(int rowIndex) throws Exception
    {
        // The row array is sized from the int at offset 0 of the opening block. Each 213 record is
        // a separate block holding one string at offset 0.
        this.buffer = this.reader.readBlock();

        String[] labels = new String[ByteConverter2.readInt(this.buffer, 0)];
        int index = 0;
        for (;;)
        {
            this.recordType = this.reader.readVarInt();
            switch (this.recordType)
            {
                case 212:
                    this.reader.skip(1);
                    return labels;
                case 213:
                    this.buffer = this.reader.readBlock();
                    int[] cursor = { 0 }; labels[index] = StringWriter2.readString(this.buffer, cursor);
                    index++;
                    break;
                default:
                    this.skipLength = this.reader.readLargeVarInt();
                    this.reader.skip(this.skipLength);
            }
        }
    }

    /**
     * Decodes a formula-based cache source into the ExternalReferenceFormula handler. The text
     * comes either from an explicit formula string or from a cell range read from the block.
     */
    private void readFormulaField() throws Exception
    {
        String formula = null;
        String formatCode = null;
        String caption = null;
        CellArea cellArea = null;

        this.buffer = this.reader.readBlock();

        // The formula flag is bit 0 of byte 0. Byte 2 holds two more flags, and strings begin at
        // offset 3, the bit 1 string ahead of the bit 0 string.
        boolean hasFormula = (this.buffer[0] & 0xFF & 1) != 0;
        boolean hasNumberFormat = (this.buffer[2] & 0xFF & 1) != 0;
        boolean hasCaption = (this.buffer[2] & 0xFF & 2) != 0;

        int pos = 3;
        if (hasCaption)
        {
            int[] cursor = { pos }; formatCode = StringWriter2.readString(this.buffer, cursor); pos = cursor[0];
        }

        if (hasNumberFormat)
        {
            int[] cursor = { pos }; caption = StringWriter2.readString(this.buffer, cursor); pos = cursor[0];
        }

        if (hasFormula)
        {
            int[] cursor = { pos }; formula = StringWriter2.readString(this.buffer, cursor); int pos2 = cursor[0];
            // A leading equals sign is dropped, so "=Sheet1!A1:B5" becomes "Sheet1!A1:B5". The
            // substring end equals the full length, so only the first character is removed.
            if (formula.startsWith("="))
            {
                formula = formula.substring(1, 1 + formula.length() - 1);
            }
        }
        else
        {
            // With no formula string, the range at pos is formatted to text and used as the
            // formula.
            cellArea = StringWriter2.readCellRange(this.buffer, pos);

            formula = cellArea.format(1048575, 16383, false);
        }

        ExternalReferenceFormula formulaDef = (ExternalReferenceFormula)this.part.source.handler;

        if (this.formulaParser == null)
        {
            this.formulaParser = new ParseContext2(this.context, 1, false, 16, false);
            this.formulaParser.init();
            this.formulaParser.caseSensitive = false;
        }
        else
        {
            this.formulaParser.reset();
        }

        // The bit 0 string goes first and the bit 1 string second, matching the order used in
        // readFieldItem.
        String[] parts = ExternalReferenceFormula.buildReference(this.context, this.relationMap, caption, formatCode, formula);

        formulaDef.storeAndParse(parts[0], parts[1], this.formulaParser);
    }

    // Record Groups
    private void readRecordGroups() throws Exception
    {
        // Byte 0 carries the visibility and item-data flags, and bit 0 of byte 1 signals extra
        // bytes. The column's first column index is the int at offset 2, and its name string
        // starts at offset 20.
        this.buffer = this.reader.readBlock();

        byte flags = this.buffer[0];
        byte flags2 = this.buffer[1];

        boolean hasDataForItems = (flags & 0xFF & 8) != 0;
        boolean hasAdditionalString = (flags2 & 0xFF & 1) != 0;

        String customName = "";

        TableColumn grouping = new TableColumn(this.definition);

        grouping.visible = ((flags & 0xFF & 4) == 0);
        grouping.setHasData(false);
        // The column is added to the definition before its nested records are read, so it stays in
        // the list even if a later record throws.
        if (this.definition.tableColumns == null)
        {
            this.definition.tableColumns = new ArrayList();
        }
        ListUtils.add(this.definition.tableColumns, grouping);

        grouping.firstColumn = ByteConverter2.readInt(this.buffer, 2);

        int pos = 20;

        int[] cursor = { pos }; grouping.name = StringWriter2.readString(this.buffer, cursor); pos = cursor[0];

        String mainCaption;
        if (hasDataForItems)
        {
            // This string is read only to move pos past it, so that the length of the extra bytes
            // is found at the right offset.
            int[] cursor2 = { pos }; mainCaption = StringWriter2.readString(this.buffer, cursor2); pos = cursor2[0];
        }
        if (hasAdditionalString)
        {
            grouping.setHasExtra(true);

            // The extra data is an int length followed by that many bytes.
            int len = ByteConverter2.readInt(this.buffer, pos);
            if (len > 0)
            {
                // The guard compares against the bytes left after the length field. For example,
                // with a 40-byte buffer and pos 30 only 6 bytes remain, so a length of 8 throws.
                if (len > this.buffer.length - pos - 4)
                {
                    throw new IndexOutOfBoundsException("Record length exceeds record data");
                }
                grouping.extraData = new byte[len];
                System.arraycopy(this.buffer, pos + 4, grouping.extraData, 0, len);

                // The list is created here only when extra bytes exist. Otherwise record 255
                // creates it on demand.
                grouping.extraItems = new ArrayList();
            }
        }
        // Items are always reset to a fresh list. readItemRecords appends to this list and assumes
        // it exists.
        grouping.items = new ArrayList();
        for (;;)
        {
            this.recordType = this.reader.readVarInt();
            switch (this.recordType)
            {
                case 184://184:
                    this.reader.skip(1);
                    return;
                case 189://189:
                    readItemRecords(grouping);
                    break;
                case 219://219:
                    readGroupRange(grouping);
                    break;
                case 255://255:
                    if (grouping.extraItems == null)
                    {
                        grouping.extraItems = new ArrayList();
                    }
                    // The Bounds object is added before readTupleList fills it, so list order
                    // follows record order.
                    Bounds bounds = new Bounds();
                    ListUtils.add(grouping.extraItems, bounds);

                    readTupleList(bounds);
                    break;
                default:
                    this.skipLength = this.reader.readLargeVarInt();
                    this.reader.skip(this.skipLength);
            }
        }
    }

    // Tuple List
    private void readTupleList(Bounds bounds) throws Exception
    {
        this.buffer = this.reader.readBlock();

        // Masking with 0xFFFFFFFFL and casting back to int makes values above 2147483647 negative;
        // for example 0xFFFFFFFF becomes -1.
        bounds.right = (int)(ByteConverter2.readUInt(this.buffer, 0) & 0xFFFFFFFFL);
        bounds.top = this.buffer[4] & 0xFF;
        boolean countListAreas = (this.buffer[5] & 0xFF & 1) != 0;
        if (countListAreas)
        {
            // The OR sets bit 1 of left and keeps any bits already set.
            bounds.left |= 2;
        }
        for (;;)
        {
            this.recordType = this.reader.readVarInt();
            switch (this.recordType)
            {
                case 256://256:
                    this.reader.skip(1);
                    return;
                case 259://259:
                    // Each 259 record adds one entry: a type byte at offset 0, then two unsigned
                    // ints at offsets 1 and 5 stored as start and end.
                    IndexEntry entry = new IndexEntry();
                    bounds.ensurePoints().add(entry);
                    this.buffer = this.reader.readBlock();
                    entry.type = this.buffer[0] & 0xFF;
                    entry.start = (int)(ByteConverter2.readUInt(this.buffer, 1) & 0xFFFFFFFFL);
                    entry.end = (int)(ByteConverter2.readUInt(this.buffer, 5) & 0xFFFFFFFFL);
                    break;
                default:
                    this.skipLength = this.reader.readLargeVarInt();
                    this.reader.skip(this.skipLength);
            }
        }
    }

    // Group Range
    private void readGroupRange(TableColumn grouping) throws Exception
    {
        // Attaches a new LineFormat2 to the column, replacing any earlier one, and marks the
        // column as having layout. endIndex is read from offset 0 and startIndex from offset 4.
        this.buffer = this.reader.readBlock();

        LineFormat2 lineFormat = new LineFormat2(grouping);
        grouping.lineFormat = lineFormat;
        grouping.setHasLayout(true);
        lineFormat.endIndex = ByteConverter2.readInt(this.buffer, 0);
        lineFormat.startIndex = ByteConverter2.readInt(this.buffer, 4);
        for (;;)
        {
            this.recordType = this.reader.readVarInt();
            switch (this.recordType)
            {
                case 220://220:
                    this.reader.skip(1);
                    return;
                case 221://221:
                    readItemValues(lineFormat);
                    break;
                case 223://223:
                    readRangeBounds(lineFormat);
                    break;
                case 225://225:
                    readGroupItems(lineFormat);
                    break;
                default:
                    this.skipLength = this.reader.readLargeVarInt();
                    this.reader.skip(this.skipLength);
            }
        }
    }

    // Range Bounds
    private void readRangeBounds(LineFormat2 lineFormat) throws Exception
    {
        this.buffer = this.reader.readBlock();

        // Byte 0 is decoded into weight, and byte 1 holds three flags.
        lineFormat.weight = DecimalValues.decodeFlag(this.buffer[0] & 0xFF);
        lineFormat.visible = ((this.buffer[1] & 0xFF & 1) != 0);
        lineFormat.enabled = ((this.buffer[1] & 0xFF & 2) != 0);
        boolean flag = (this.buffer[1] & 0xFF & 4) != 0;
        // When bit 2 is set, the two doubles at offsets 2 and 10 become display text, using false
        // as the date system argument. Otherwise they are stored raw as x and y. The double at
        // offset 18 is read in both cases.
        if (flag)
        {
            double startValue = ByteConverter2.readDouble(this.buffer, 2);
            double endValue = ByteConverter2.readDouble(this.buffer, 10);
            lineFormat.startArrow = CellNames.toDisplay(startValue, false);
            lineFormat.endArrow = CellNames.toDisplay(endValue, false);
        }
        else
        {
            lineFormat.x = ByteConverter2.readDouble(this.buffer, 2);
            lineFormat.y = ByteConverter2.readDouble(this.buffer, 10);
        }
        lineFormat.scale = ByteConverter2.readDouble(this.buffer, 18);
    }

    // Group Items
    private void readGroupItems(LineFormat2 lineFormat) throws Exception
    {
        // The opening block is read only to consume it. Each following 26 record adds the int at
        // its offset 0 to a new tracker that replaces any earlier one.
        this.buffer = this.reader.readBlock();

        lineFormat.effects = new IndexTracker();
        for (;;)
        {
            this.recordType = this.reader.readVarInt();
            switch (this.recordType)
            {
                case 26://26:
                    this.buffer = this.reader.readBlock();
                    lineFormat.effects.add(ByteConverter2.readInt(this.buffer, 0));
                    break;
                case 226://226:
                    this.reader.skip(1);
                    return;
                default:
                    this.skipLength = this.reader.readLargeVarInt();
                    this.reader.skip(this.skipLength);
            }
        }
    }

    // Item Values
    private void readItemValues(LineFormat2 lineFormat) throws Exception
    {
        // The item list is replaced on every call. Records 20 to 25 each add one value: null,
        // double, boolean, error text, string or date.
        this.buffer = this.reader.readBlock();

        lineFormat.items = new ArrayList();
        for (;;)
        {
            this.recordType = this.reader.readVarInt();
            switch (this.recordType)
            {
                case 20://20:
                    this.buffer = this.reader.readBlock();
                    CopyState h = new CopyState();
                    h.value = null;
                    ListUtils.add(lineFormat.items, h);
                    break;
                case 21://21:
                    this.buffer = this.reader.readBlock();
                    h = new CopyState();
                    h.value = Double.valueOf(ByteConverter2.readDouble(this.buffer, 0));
                    ListUtils.add(lineFormat.items, h);
                    break;
                case 22://22:
                    this.buffer = this.reader.readBlock();
                    h = new CopyState();
                    // Any non-zero byte reads as true.
                    h.value = (this.buffer[0] != 0);
                    ListUtils.add(lineFormat.items, h);
                    break;
                case 23://23:
                    this.buffer = this.reader.readBlock();
                    h = new CopyState();
                    // Error codes are mapped to their display text. A code not listed leaves the
                    // value null, but the item is still added.
                    switch (this.buffer[0])
                    {
                        case 0:
                            h.value = "#NULL!";
                            break;
                        case 7:
                            h.value = "#DIV/0!";
                            break;
                        case 15:
                            h.value = "#VALUE!";
                            break;
                        case 23:
                            h.value = "#REF!";
                            break;
                        case 29:
                            h.value = "#NAME?";
                            break;
                        case 36:
                            h.value = "#NUM!";
                            break;
                        case 42:
                            h.value = "#N/A";
                    }
                    ListUtils.add(lineFormat.items, h);
                    break;
                case 24://24:
                    this.buffer = this.reader.readBlock();
                    h = new CopyState();
                    int[] cursor = { 0 }; h.value = StringWriter2.readString(this.buffer, cursor); int pos2 = cursor[0];
                    ListUtils.add(lineFormat.items, h);
                    break;
                case 25://25:
                    this.buffer = this.reader.readBlock();
                    h = new CopyState();
                    h.value = readDate(this.buffer, 0);
                    ListUtils.add(lineFormat.items, h);
                    break;
                case 191://191:
                    this.buffer = this.reader.readBlock();

                    // An array record holds a short type at offset 0, an int count at offset 2 and
                    // values from offset 6. For example, type 1 with count 3 reads doubles at 6,
                    // 14 and 22.
                    short dataType = ByteConverter2.readShort(this.buffer, 0);
                    int count = ByteConverter2.readInt(this.buffer, 2);
                    int pos = 6;
                    // Only types 1, 2, 4 and 32 add items. Any other type consumes the block and
                    // adds nothing.
                    switch (dataType)
                    {
                        case 1:
                            for (int n = 0; n < count; n++)
                            {
                                h = new CopyState();
                                h.value = Double.valueOf(ByteConverter2.readDouble(this.buffer, pos));
                                ListUtils.add(lineFormat.items, h);
                                pos += 8;
                            }
                            break;
                        case 2:
                            for (int n = 0; n < count; n++)
                            {
                                h = new CopyState();

                                int[] cursor2 = { pos }; h.value = StringWriter2.readString(this.buffer, cursor2); pos = cursor2[0];
                                ListUtils.add(lineFormat.items, h);
                            }
                            break;
                        case 4:
                            for (int n = 0; n < count; n++)
                            {
                                h = new CopyState();
                                h.value = (this.buffer[pos] != 0);
                                ListUtils.add(lineFormat.items, h);
                                pos++;
                            }
                            break;
                        case 32:
                            for (int n = 0; n < count; n++)
                            {
                                h = new CopyState();
                                h.value = readDate(this.buffer, pos);
                                ListUtils.add(lineFormat.items, h);
                                pos += 8;
                            }
                    }
                    break;
                case 222://222:
                    this.reader.skip(1);
                    return;
                default:
                    this.skipLength = this.reader.readLargeVarInt();
                    this.reader.skip(this.skipLength);
            }
        }
    }

    // Item Records
    private void readItemRecords(TableColumn grouping) throws Exception
    {
        // The short at offset 0 holds seven flag bits that configure the column before any items
        // are read.
        this.buffer = this.reader.readBlock();

        short flags = ByteConverter2.readShort(this.buffer, 0);
        grouping.setWrapText((flags & 0x4) != 0);
        grouping.setShowAll((flags & 0x8) != 0);
        grouping.setAutoFit((flags & 0x10) != 0);
        grouping.resizable = ((flags & 0x20) != 0);
        grouping.setFlagOne((flags & 0x40) != 0);
        grouping.setFlagTwo((flags & 0x80) != 0);
        grouping.flagValue = ((flags & 0x200) != 0);

        // Record pairs 20/27 through 25/32 carry the same value kinds. The higher code adds a
        // short whose bit 1 sets ready and bit 0 sets fixed. That short sits right after the
        // value: offset 0 for null, 8 after a double, 1 after a boolean or error byte, and after
        // the string for text.
        CopyState h = new CopyState();
        int count = 0;
        for (;;)
        {
            this.recordType = this.reader.readVarInt();
            switch (this.recordType)
            {
                case 20://20:
                case 27://27:
                    this.buffer = this.reader.readBlock();
                    h = new CopyState();
                    h.value = null;
                    if (this.recordType == 27)
                    {
                        short whatIsIT = ByteConverter2.readShort(this.buffer, 0);
                        h.ready = ((whatIsIT & 0x2) != 0);
                        h.fixed = ((whatIsIT & 0x1) != 0);
                    }
                    ListUtils.add(grouping.items, h);
                    grouping.setHasData(true);
                    break;
                case 21://21:
                case 28://28:
                    this.buffer = this.reader.readBlock();
                    h = new CopyState();
                    if (this.recordType == 28)
                    {
                        int off = 8;
                        short whatIsIT = ByteConverter2.readShort(this.buffer, off);
                        h.ready = ((whatIsIT & 0x2) != 0);
                        h.fixed = ((whatIsIT & 0x1) != 0);
                    }
                    double d = ByteConverter2.readDouble(this.buffer, 0);
                    // Whole numbers are narrowed. For example, 42.0 becomes Integer 42, 3.0E9
                    // becomes Long 3000000000, and 2.5 stays Double. Because the test is a strict
                    // less-than, 2147483647.0 itself becomes a Long.
                    if ((Math.abs(d) < 2.147483647E9D) && (d == (int)d))
                    {
                        h.value = Integer.valueOf((int)d);
                    }
                    else if ((Math.abs(d) < 9.223372036854776E18D) && (d == (long)d))
                    {
                        h.value = Long.valueOf((long)d);
                    }
                    else
                    {
                        h.value = Double.valueOf(d);
                    }
                    ListUtils.add(grouping.items, h);
                    grouping.setHasData(true);
                    break;
                case 22://22:
                case 29://29:
                    this.buffer = this.reader.readBlock();
                    h = new CopyState();
                    h.value = (this.buffer[0] != 0);
                    if (this.recordType == 29)
                    {
                        int off = 1;
                        short isReady = ByteConverter2.readShort(this.buffer, off);
                        h.ready = ((isReady & 0x2) != 0);
                        h.fixed = ((isReady & 0x1) != 0);
                    }
                    ListUtils.add(grouping.items, h);
                    grouping.setHasData(true);
                    // Boolean, error and string items turn on showAll; numeric, date and null
                    // items do not.
                    grouping.setShowAll(true);
                    break;
                case 23://23:
                case 30://30:
                    this.buffer = this.reader.readBlock();
                    h = new CopyState();
                    switch (this.buffer[0])
                    {
                        case 0:
                            h.value = "#NULL!";
                            break;
                        case 7:
                            h.value = "#DIV/0!";
                            break;
                        case 15:
                            h.value = "#VALUE!";
                            break;
                        case 23:
                            h.value = "#REF!";
                            break;
                        case 29:
                            h.value = "#NAME?";
                            break;
                        case 36:
                            h.value = "#NUM!";
                            break;
                        case 42:
                            h.value = "#N/A";
                    }
                    if (this.recordType == 30)
                    {
                        short dataMaybe = ByteConverter2.readShort(this.buffer, 1);
                        h.ready = ((dataMaybe & 0x2) != 0);
                        h.fixed = ((dataMaybe & 0x1) != 0);
                    }
                    ListUtils.add(grouping.items, h);
                    grouping.setHasData(true);
                    grouping.setShowAll(true);
                    break;
                case 24://24:
                case 31://31:
                    this.buffer = this.reader.readBlock();
                    h = new CopyState();
                    int[] cursor2 = { 0 }; h.value = StringWriter2.readString(this.buffer, cursor2); int pos2 = cursor2[0];
                    if (this.recordType == 31)
                    {
                        short dataMaybe = ByteConverter2.readShort(this.buffer, pos2);
                        h.ready = ((dataMaybe & 0x2) != 0);
                        h.fixed = ((dataMaybe & 0x1) != 0);
                    }
                    ListUtils.add(grouping.items, h);
                    grouping.setHasData(true);
                    grouping.setShowAll(true);
                    break;
                case 25://25:
                case 32://32:
                    this.buffer = this.reader.readBlock();
                    h = new CopyState();
                    h.value = readDate(this.buffer, 0);
                    if (this.recordType == 32)
                    {
                        int off = 8;
                        short dataMaybe = ByteConverter2.readShort(this.buffer, off);
                        h.ready = ((dataMaybe & 0x2) != 0);
                        h.fixed = ((dataMaybe & 0x1) != 0);
                    }
                    ListUtils.add(grouping.items, h);
                    grouping.setHasData(true);
                    break;
                case 190://190:
                    this.reader.skip(1);
                    return;
                case 191://191:
                    this.buffer = this.reader.readBlock();

                    // In array records each element follows the previous one from offset 6. Null
                    // elements take no bytes, booleans and errors take one byte, and doubles and
                    // dates take eight.
                    short dataType = ByteConverter2.readShort(this.buffer, 0);
                    count = ByteConverter2.readInt(this.buffer, 2);
                    int pos = 6;

                    for (int n = 0; n < count; n++)
                    {
                        h = new CopyState();
                        switch (dataType)
                        {
                            // An unlisted type adds count items with null values and does not
                            // advance pos.
                            case 256:
                                h.value = null;

                                break;
                            case 4:
                                h.value = (this.buffer[pos] != 0);
                                pos++;

                                break;
                            case 1:
                                // Unlike single numeric records, array doubles are not narrowed to
                                // Integer or Long, and they set flagOne.
                                h.value = Double.valueOf(ByteConverter2.readDouble(this.buffer, pos));
                                pos += 8;
                                grouping.setFlagOne(true);

                                break;
                            case 2:
                                int[] cursor3 = { pos }; h.value = StringWriter2.readString(this.buffer, cursor3); pos = cursor3[0];
                                grouping.setShowAll(true);

                                break;
                            case 16:
                                switch (this.buffer[pos])
                                {
                                    case 0:
                                        h.value = "#NULL!";
                                        break;
                                    case 7:
                                        h.value = "#DIV/0!";
                                        break;
                                    case 15:
                                        h.value = "#VALUE!";
                                        break;
                                    case 23:
                                        h.value = "#REF!";
                                        break;
                                    case 29:
                                        h.value = "#NAME?";
                                        break;
                                    case 36:
                                        h.value = "#NUM!";
                                        break;
                                    case 42:
                                        h.value = "#N/A";
                                }
                                grouping.setShowAll(true);
                                pos++;

                                break;
                            case 32:
                                h.value = readDate(this.buffer, pos);
                                pos += 8;
                        }

                        ListUtils.add(grouping.items, h);
                    }
                    // hasData is set even when the count is 0.
                    grouping.setHasData(true);

                    break;
                default:
                    this.skipLength = this.reader.readLargeVarInt();
                    this.reader.skip(this.skipLength);
            }
        }
    }

    // Record Set
    private void readRecordSet() throws Exception
    {
        // The new element is added to the definition's list first and then filled in. Formula
        // bytes are an int length at offset 4 followed by that many bytes from offset 8.
        this.buffer = this.reader.readBlock();
        CellData3 r = new CellData3(this.definition);
        if (this.definition.elements == null)
        {
            this.definition.elements = new ElementList2();
        }
        this.definition.elements.add(r);

        int off = 4;
        int length = ByteConverter2.readInt(this.buffer, off);
        if (length > 0)
        {
            // Rejects a length larger than the bytes left after the length field.
            if (length > this.buffer.length - off - 4)
            {
                throw new IndexOutOfBoundsException("Record length exceeds record data");
            }
            r.data = new byte[length];
            System.arraycopy(this.buffer, off + 4, r.data, 0, length);
        }

        r.formatting = new CellFormat3(null);

        // Formatting records must come before the field records. The element's index is then taken
        // from the first SheetHeader added, so at least one 251 record is expected.
        readFieldDetails(r.formatting);

        r.setIndex(r.formatting.sheets.get(0).getIndex());

        // Field tuples are read before the formula is built, so the builder sees the element with
        // its entries filled in.
        readRecordFields(r);
        if (length > 0)
        {
            if (this.decompressor == null)
            {
                this.decompressor = new FormulaStringBuilder(this.context, 0, false, 16, false);

                this.decompressor.init();
            }

            // The builder works on the element set as currentCell. Any exception from building is
            // discarded, leaving the label unset and letting parsing continue with the next
            // record.
            this.decompressor.currentCell = r;
            try
            {
                r.setLabel(this.decompressor.buildFormula(r.data, 0, length));
            }
            catch (Exception e) {}
        }
    }

    /**
     * Either 246 or 254 ends the field list. Every 255 record appends a Bounds filled by
     * readTupleList.
     */
    private void readRecordFields(CellData3 r) throws Exception
    {
        if (r.entries == null)
        {
            r.entries = new ObjectList();
        }
        for (;;)
        {
            this.recordType = this.reader.readVarInt();
            switch (this.recordType)
            {
                case 246://246:
                    this.reader.skip(1);
                    return;
                case 254://254:
                    this.reader.skip(1);
                    return;
                case 255://255:
                    Bounds bounds = new Bounds();
                    r.entries.add(bounds);
                    readTupleList(bounds);
                    break;
                default:
                    this.skipLength = this.reader.readLargeVarInt();
                    this.reader.skip(this.skipLength);
            }
        }
    }

    // Field Details
    private void readFieldDetails(CellFormat3 m) throws Exception
    {
        // Tracks the last SheetHeader created, so that each 382 record adds its int to the header
        // read most recently. A 382 record that arrives before any header is ignored.
        SheetHeader n = null;
        for (;;)
        {
            this.recordType = this.reader.readVarInt();
            switch (this.recordType)
        {
            case 247://247:
                this.buffer = this.reader.readBlock();
                m.rawFlags = this.buffer[0];
                // The int at offset 4 holds the flag bits; bits 8 to 15 come from byte 5 of the
                // block. Byte 4 alone gives the horizontal alignment.
                int flags = ByteConverter2.readInt(this.buffer, 4);

                m.setHAlign(this.buffer[4] & 0xFF);
                m.setWrapText((flags & 0x100) != 0);
                m.setShrinkToFit((flags & 0x200) != 0);
                m.setMergeCells((flags & 0x400) != 0);
                m.setLocked((flags & 0x800) != 0);
                m.setHidden((flags & 0x1000) != 0);
                m.setRotated((flags & 0x2000) != 0);
                m.setBorderFlag((flags & 0x4000) != 0);
                m.setFillFlag((flags & 0x8000) != 0);
                m.setVAlign(this.buffer[6] & 0xFF & 0xF);
                // The low nibble of byte 6 gives the vertical alignment. The indent joins the high
                // nibble of byte 6 with the low nibble of byte 7; for example bytes 0x35 and 0x02
                // give 3 + (2 << 4) = 35.
                m.indentLevel = ((byte)(((this.buffer[6] & 0xFF & 0xF0) >> 4) + ((this.buffer[7] & 0xFF & 0xF) << 4)));

                break;
            case 248://248:
                this.reader.skip(1);
                return;
            case 251://251:
                this.buffer = this.reader.readBlock();
                n = new SheetHeader();
                m.sheets.add(n);
                // A header reads the int at offset 0, the short at offset 8 and bit 0 of byte 10.
                n.setSheetIndex(ByteConverter2.readInt(this.buffer, 0));
                n.setState(ByteConverter2.readShort(this.buffer, 8));
                n.setSelected((this.buffer[10] & 0xFF & 0x1) != 0);

                break;
            case 382://382:
                if (n != null)
                {
                    this.buffer = this.reader.readBlock();
                    if (n.tabIndexes == null)
                    {
                        n.tabIndexes = new ArrayList<Integer>();
                    }
                    ListUtils.add(n.tabIndexes, Integer.valueOf(ByteConverter2.readInt(this.buffer, 0)));
                }
                break;
            default:
                this.skipLength = this.reader.readLargeVarInt();
                this.reader.skip(this.skipLength);
            }
        }
    }

    /**
     * Reads eight bytes starting at offset: two unsigned shorts, then a selector byte at offset+4
     * and three more bytes. When the selector is 0, only the two shorts and a fixed 1 are used.
     * Otherwise the selector becomes the third date part, and bytes 5 to 7 supply the remaining
     * three.
     */
    private CalendarDate readDate(byte[] data, int offset)
    {
        int year = ByteConverter2.readUShort(this.buffer, 0 + offset) & 0xFFFF;
        int day = ByteConverter2.readUShort(this.buffer, 2 + offset) & 0xFFFF;
        byte flag = this.buffer[(4 + offset)];
        CalendarDate date = new CalendarDate(1900, 1, 1);
        if (flag == 0)
        {
            date = new CalendarDate(year, day, 1);
        }
        else
        {
            int month = this.buffer[(4 + offset)] & 0xFF;
            // Remaps one value: first short 1900, second short 2 and selector 29 or more become
            // (1900, 3, 1, ...) before the date is built.
            if ((year == 1900) && (day == 2) && (month >= 29))
            {
                day = 3;
                month = 1;
            }
            date = new CalendarDate(year, day, month, this.buffer[(5 + offset)] & 0xFF, this.buffer[(6 + offset)] & 0xFF, this.buffer[(7 + offset)] & 0xFF);
        }

        return date;
    }
}
