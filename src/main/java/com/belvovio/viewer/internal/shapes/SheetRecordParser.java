/*
 * Parses a sheet's record stream from a BinaryReader. Each record starts with a variable-length
 * type: known types are parsed into a StyleOptions object, and unknown ones are skipped by their
 * length. The header record creates that object and adds it to the sheet's charts. The name,
 * flags, object and body records then fill it in, so they rely on a header having come first. Body
 * and name records open nested loops with their own end markers. The type, length and data fields
 * are scratch space shared by every read and overwritten each time.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.cells.core.shapes.common.util.ByteConverter2;
import com.belvovio.viewer.internal.cells.core.shapes.common.util.StringUtils;

class SheetRecordParser {

    private Argument workbook;
    private LoadContext context;
    private BinaryReader reader;
    private ObjectNode node;
    private Worksheet2 sheet;
    private KeyProvider keyProvider;
    private int recordType;
    private byte[] data;
    private int length;
    private CellGrid cellGrid;
    private StyleOptions currentSheet = null;

    public StyleOptions getCurrentSheet() {
        return currentSheet;
    }

    SheetRecordParser(LoadContext context) {
        this.context = context;
        this.workbook = context.workbook;
        this.keyProvider = context.keyProvider;
    }

    void readRecords(ObjectNode node, BinaryReader reader) throws Exception {
        this.node = node;
        this.sheet = node.worksheet;
        this.cellGrid = this.sheet.getCells();
        this.reader = reader;

        // The loop has no exit other than type 344, whose single trailing byte is consumed.
        while (true) {
            recordType = this.reader.readVarInt();

            switch (recordType) {
                case 343:
                    readSheetHeader();
                    break;
                case 345:
                    readSheetBody();
                    break;
                case 513:
                    readFlagsRecord();
                    break;
                case 1111:
                    readSheetName();
                    break;
                case 161:
                    readObjectRecord();
                    break;
                case 344:
                    this.reader.skip(1);
                    return;
                default:
                    length = this.reader.readLargeVarInt();
                    this.reader.skip(length);
                    break;
            }
        }
    }

    private void readSheetName() throws Exception {
        data = reader.readBlock();
        // Both names are length-prefixed strings starting at offset 4. The second starts after the
        // 4-byte prefix plus two bytes per character, so "Ab" moves the offset from 4 to 12; a
        // null name moves it by 4 only.
        int offset = 4;

        String nameA = BinaryRecordCodec.readLengthPrefixedString(data, offset);
        currentSheet.setFirstName(nameA);
        offset += (nameA == null) ? 4 : 4 + nameA.length() * 2;

        currentSheet.setSecondName(BinaryRecordCodec.readLengthPrefixedString(data, offset));
    }

    private void readSheetHeader() throws Exception {
        data = reader.readBlock();

        // The fixed fields follow the range at offset 0. Integers sit at 16 through 28, a flag
        // byte at 32, and integers every four bytes from 36 to 60. Strings start at 64.
        CellArea area = BinaryRecordCodec.readCellRange(data, 0);

        currentSheet = new StyleOptions(sheet.getCharts());
        currentSheet.setStartColumn(area.startColumn);
        currentSheet.setStartRow(area.startRow);
        currentSheet.setEndColumn(area.endColumn);
        currentSheet.setEndRow(area.endRow);

        sheet.getCharts().add(currentSheet);

        // read alignment
        int alignment = ByteConverter2.readInt32(data, 16);
        currentSheet.alignment = DecimalValues.fromCode(alignment);

        // read number of rows
        int rowLimit = ByteConverter2.readInt32(data, 20);
        currentSheet.setRowLimit(rowLimit);

        // read number of columns
        int columnLimit = ByteConverter2.readInt32(data, 24);
        currentSheet.setColumnLimit(columnLimit);

        // read flags
        byte prFlags = data[32];
        // Bits 0x01, 0x02, 0x08 and 0x10 are read; 0x04 is not used here.
        currentSheet.setLocked((prFlags & 0xff & 0x01) != 0);
        currentSheet.setVisible((prFlags & 0xff & 0x02) != 0);
        currentSheet.setSelected((prFlags & 0xff & 0x08) != 0);
        currentSheet.setDefault((prFlags & 0xff & 0x010) != 0);

        // read row height
        currentSheet.rowHeight = ByteConverter2.readInt32(data, 28);

        // read column width
        currentSheet.colWidth = ByteConverter2.readInt32(data, 36);

        // read margins
        currentSheet.paddingLeft = ByteConverter2.readInt32(data, 40);
        currentSheet.paddingTop = ByteConverter2.readInt32(data, 44);
        currentSheet.paddingRight = ByteConverter2.readInt32(data, 48);
        currentSheet.paddingBottom = ByteConverter2.readInt32(data, 52);
        currentSheet.spacing = ByteConverter2.readInt32(data, 56);
        currentSheet.setMargin(ByteConverter2.readInt32(data, 60));

        // readString advances offsetHolder[0] past each string, so the two titles and the comment
        // must be read in this order.
        int[] offsetHolder = {64};

        // read title
        String title = BinaryRecordCodec.readString(data, offsetHolder);
        // Titles "" and "Main" make both names "Main"; two empty titles set neither name.
        boolean switchNames = false;
        if (!StringUtils.isNullOrEmpty(title)) {
            currentSheet.setNameA(title);
        } else {
            switchNames = true;
        }

        // read second title; it also fills the first one when that was empty
        title = BinaryRecordCodec.readString(data, offsetHolder);
        if (!StringUtils.isNullOrEmpty(title)) {
            currentSheet.setNameB(title);
            if (switchNames) {
                currentSheet.setNameA(title);
            }
        }

        // read description
        String comment = BinaryRecordCodec.readString(data, offsetHolder);
        currentSheet.setComment(comment);
    }

    private void readSheetBody() throws Exception {
        data = reader.readBlock();

        ByteConverter2.readInt32(data, 0);
        // Name records are numbered 0, 1, 2 in stream order and that number is passed as their
        // index. Type 346 ends the body.
        int nameRecordCount = 0;

        while (true) {
            recordType = reader.readVarInt();

            switch (recordType) {
                case 347:
                    readNameRecord(nameRecordCount++);
                    break;
                case 346:
                    reader.skip(1);
                    return;
                default:
                    length = reader.readLargeVarInt();
                    reader.skip(length);
                    break;
            }
        }
    }

    private void readFormatRecord() throws Exception {
        data = reader.readBlock();

        // Attaches to the most recently added defined name, so this record is only valid while a
        // name record is being read; with no names, get receives -1.
        DefinedName2 localDefinedName = currentSheet.getDefinedNames().get(currentSheet.getDefinedNames().getCount() - 1);

        FormatEntry formatEntry = parseFormatEntry(data);
        localDefinedName.setCache(formatEntry);
    }

    /**
     * Fields sit at 4-byte steps: the value at 0, a flag byte at 4 (bit 0x02), a single color byte
     * at 8, and a length-prefixed string at 12.
     */
    static FormatEntry parseFormatEntry(byte[] data) throws Exception {
        int offset = 0;
        FormatEntry entry = new FormatEntry();

        int format = ByteConverter2.readInt32(data, offset);
        entry.setValue(format);

        offset += 4;
        byte flags = data[offset];

        entry.flag = (flags & 0xff & 2) != 0;

        offset += 4;
        int color = data[offset] & 0xff;
        ArgbColor argbColor = ColorCodec.decode(color);
        entry.setColor(argbColor);

        offset += 4;
        String text = BinaryRecordCodec.readLengthPrefixedString(data, offset);
        entry.setText(text);

        return entry;
    }

    private void readNameRecord(int index) throws Exception {
        data = reader.readBlock();

        // Integer fields fill bytes 0 to 23. The three strings (name, description and label, scope
        // text) start at 24 and follow one another through offsetHolder.
        int[] offsetHolder = {24};
        String name = BinaryRecordCodec.readString(data, offsetHolder);

        DefinedName2 localDefinedName = new DefinedName2(currentSheet.getDefinedNames(), name, index);
        localDefinedName.setRawName(name);
        currentSheet.getDefinedNames().add(localDefinedName);

        int localIndex = ByteConverter2.readInt32(data, 0);
        localDefinedName.ordinal = localIndex;

        int scope = ByteConverter2.readInt32(data, 4);
        localDefinedName.setScope(DecimalValues.fromRawValue(scope));

        localDefinedName.secondRange = ByteConverter2.readInt32(data, 8);
        localDefinedName.firstRange = ByteConverter2.readInt32(data, 12);
        localDefinedName.thirdRange = ByteConverter2.readInt32(data, 16);
        localDefinedName.setOutlineLevel(ByteConverter2.readInt32(data, 20));

        String units = BinaryRecordCodec.readString(data, offsetHolder);
        localDefinedName.setDescription(units);
        localDefinedName.setLabel(units);

        units = BinaryRecordCodec.readString(data, offsetHolder);
        localDefinedName.scope = units;

        // Sub-records run until type 348. Types 351 and 352 each take bit 0x02 of their first byte
        // as a flag and keep the rest, so a 10-byte block keeps 9 bytes; an empty block fails at
        // data[0]. Type 349 attaches a format entry to this name, which is already last in the
        // list.
        while (true) {
            recordType = reader.readVarInt();

            switch (recordType) {
                case 351:
                    data = reader.readBlock();
                    localDefinedName.visible = (data[0] & 0xff & 2) != 0;

                    localDefinedName.compiledRefersTo = new byte[data.length - 1];
                    System.arraycopy(data, 1, localDefinedName.compiledRefersTo, 0, data.length - 1);
                    break;
                case 352:
                    data = reader.readBlock();
                    localDefinedName.hidden = (data[0] & 0xff & 2) != 0;

                    localDefinedName.compiledFormula = new byte[data.length - 1];
                    System.arraycopy(data, 1, localDefinedName.compiledFormula, 0, data.length - 1);
                    break;
                case 349:
                    readFormatRecord();
                    break;
                case 348:
                    reader.skip(1);
                    return;
                default:
                    length = reader.readLargeVarInt();
                    reader.skip(length);
                    break;
            }
        }
    }

    private void readFlagsRecord() throws Exception {
        data = reader.readBlock();
        byte flags = data[0];

        // Bits 0x01 to 0x08 set four flags, and the title string starts at offset 2.
        currentSheet.setHidden((flags & 0xff & 0x01) != 0);
        currentSheet.setCollapsed((flags & 0xff & 0x02) != 0);
        currentSheet.setPositionLocked((flags & 0xff & 0x04) != 0);
        currentSheet.setProtected((flags & 0xff & 0x08) != 0);
        currentSheet.setTitle(BinaryRecordCodec.readLengthPrefixedString(data, 2));
    }

    private void readObjectRecord() throws Exception {
        // Hands the reader to WorksheetRecordReader, which reads into the current sheet's record
        // list.
        WorksheetRecordReader.readRecordStream(currentSheet.getRecordList(), reader);
    }
}
