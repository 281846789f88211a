/*
 * Reads one pivot view from a binary record stream into a new PivotView, which it attaches to the
 * worksheet's drawing objects before any record is read. parseRecords reads the fixed header
 * first. Depending on the kind of the base image that the header points to, it either collects all
 * later records raw or dispatches each opcode to a reader method. The readers share mutable
 * fields: the current opcode, the latest record payload, the counts taken from the header, and the
 * accumulated text state. Several readers pull follow-up records themselves, expect them in a
 * fixed opcode order, and set stream status -2 when that order breaks.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;
import com.belvovio.viewer.internal.shapes.system.util.ByteConverter2;
import com.belvovio.viewer.internal.shapes.system.util.StringBuilderUtils;
import com.belvovio.viewer.internal.shapes.system.util.collections.ListUtils;
import com.belvovio.viewer.internal.util.HexUtils;

/**
 * Parses spreadsheet pivot records.
 */
class SpreadsheetRecordParser {

    /**
     * Set on each parseRecords call; every reader takes opcodes and record frames from this stream
     * and signals a stop by setting its status to -2.
     */
    private RecordStream recordStream;
    /**
     * The view that all readers fill; parseRecords builds a new one on each call and registers it
     * with the worksheet before reading the header.
     */
    private PivotView sheetState;
    private Worksheet2 sheetHolder;
    private RenderContext2 workbookData;
    private ParserContext parserContext;

    /**
     * Two-byte scratch buffer that every readOpcode call reuses, so no opcode bytes survive
     * between reads.
     */
    private byte[] opcodeBytes;
    /**
     * Latest opcode read; readRecordPayload passes it to readFrameOf, and readSharedStrings writes
     * it into the rebuilt first record, so it must match the record about to be read.
     */
    private int opcode;
    /**
     * Updated only by readRecordBody; readRecordPayload leaves the previous value in place.
     */
    private int recordExtra;
    /**
     * Payload of the most recently read record, replaced on every frame read; readers that pull
     * nested records lose the outer record's bytes at that point.
     */
    private byte[] recordData;
    /**
     * Entry count for the first 0xB5 record, taken from header offset 32; columnCount (offset 34)
     * serves later 0xB5 records.
     */
    private int rowCount;
    private int columnCount;
    /**
     * Header offset 24; cells per entry in the first 0xB5 record, plus four. A nonzero value also
     * routes the first 0xB4 record to the row fields. formatSize (offset 26) plays the cell role
     * for later 0xB5 records.
     */
    private int formatCount;
    private int formatSize;
    private int styleCount;
    /**
     * Header offset 30; a value above one creates the synthetic currentRow field.
     */
    private int levelCount;
    /**
     * Synthetic field with index -2 that is its own parent; it stays null unless levelCount
     * exceeds one. readRowIndexes uses it for negative indexes, and readColumnFormat adds a column
     * to it for each data field.
     */
    private PivotField currentRow;

    /**
     * Only the opcode buffer is allocated here; all other state is assigned by parseRecords and
     * the header read.
     */
    SpreadsheetRecordParser() {
        opcodeBytes = new byte[2];
    }

    /**
     * The four collaborators must be stored before any reader runs, because every reader goes
     * through these fields rather than parameters.
     */
    void parseRecords(RenderContext2 workbookData, Worksheet2 sheetHolder, ParserContext parserContext, RecordStream recordStream) throws Exception {
        this.sheetHolder = sheetHolder;
        this.workbookData = workbookData;
        this.recordStream = recordStream;
        this.parserContext = parserContext;
        // The view is created, marked attached and added to the drawing objects before the header
        // is parsed, so it stays registered even when the header leads to raw collection.
        sheetState = new PivotView(sheetHolder.getDrawingObjects());
        sheetState.attached = true;
        sheetHolder.getDrawingObjects().add(sheetState);
        boolean firstRow = true;
        boolean firstDataSet = true;
        // A false result means the base image kind was not 1, 2 or 4; the header payload is then
        // kept under opcode 0xB0 and every later record is stored raw.
        if (!readSheetHeader()) {
            opcode = 0xB0;
            readSharedStrings();
            return;
        }
        // This loop exits only through the default branch; readers that set status -2 still return
        // here, and the next opcode is then read.
        while (true) {
            opcode = recordStream.readOpcode(opcodeBytes);
            switch (opcode) {
                case 0x802:
                    readFileHeader();
                    break;
                case 0x80A:
                    readTextHeader();
                    break;
                case 0x803:
                    readCountRecord();
                    break;
                case 0x804:
                    applyTextToObject();
                    break;
                case 0xB1:
                    readSheetRecord();
                    break;
                case 0xB4:
                    // Only the first 0xB4 record is read with true, which lets it go to the row
                    // fields; every later one goes to the column fields.
                    readRowIndexes(firstRow);
                    firstRow = false;
                    break;
                case 0xB5:
                    readRowRecords(firstDataSet);
                    firstDataSet = false;
                    break;
                case 0xB6:
                    readRowOffsets();
                    break;
                case 0x810:
                    readStyleInfo();
                    break;
                case 0x864:
                    readFontOrFormat();
                    break;
                case 0xC5:
                    readColumnFormat();
                    break;
                case 0xF1:
                    readColumnInfo();
                    break;
                default:
                    // Any opcode without a reader ends parsing of this view with status -2.
                    recordStream.setStatus(-2);
                    return;
            }
        }
    }

    /**
     * Collects the text pieces from the 0x804 records that follow a 0x80A record; it is null when
     * the 0x80A count was zero or negative.
     */
    private StringBuilder textBuilder = null;
    /**
     * Number of 0x804 pieces still expected; -1 until the first 0x80A record arrives.
     */
    private int remainingChars = -1;
    /**
     * Value from offset 8 of the last 0x803 record; only values 1 and 5 allow the collected text
     * to be applied.
     */
    private int objectType;

    /**
     * Keeps the raw payload in textRecords and takes the expected piece count from offset 10; a
     * count of 2 means the text is applied after the second 0x804 record.
     */
    private void readTextHeader() throws Exception {
        readRecordPayload();
        ListUtils.add(sheetState.textRecords, recordData);
        int[] pos = {10};
        remainingChars = ByteConverter2.readShort(recordData, pos[0]);
        textBuilder = remainingChars > 0 ? new StringBuilder() : null;
    }

    /**
     * Keeps the raw payload and records the object type from offset 8 for the next text
     * application.
     */
    private void readCountRecord() throws Exception {
        readRecordPayload();
        ListUtils.add(sheetState.textRecords, recordData);
        int[] pos = {8};
        objectType = ByteConverter2.readShort(recordData, pos[0]);
    }

    /**
     * Appends one text piece and decrements the count; the text is applied only when the count
     * reaches exactly zero.
     */
    private void applyTextToObject() throws Exception {
        readRecordPayload();
        ListUtils.add(sheetState.textRecords, recordData);
        String text = readUnicodeString(recordData);
        if (textBuilder != null) {
            textBuilder.append(text);
            remainingChars--;
        }
        // Application also requires a source of type 2 on the base image; its index is matched
        // against the object ids of the pivot cache connections.
        if (remainingChars == 0 && textBuilder != null
                && sheetState.baseImage.source.getSourceType() == 2) {
            int cacheId2 = ((ShapeState3) sheetState.baseImage.source).index;
            ConnectionList connections = parserContext.workbook.getPivotCaches().getConnections();
            int count = connections.getCount();
            for (int j = 0; j < count; j++) {
                SheetObject o = connections.getConnection(j);
                // Only the first LicenseType connection with a matching id receives the text and
                // the source's label; the loop stops there.
                if (o.getObjectId() == cacheId2 && o instanceof LicenseType
                        && (objectType == 1 || objectType == 5)) {
                    ((LicenseType) o).setText(StringBuilderUtils.build(textBuilder));
                    ((LicenseType) o).setLabel(((ShapeState3) sheetState.baseImage.source).label);
                    break;
                }
            }
        }
    }

    /**
     * The count at offset 8 is read without advancing pos, so StringUtil.readUnicodeString starts
     * at the same offset, and pos carries its position from one piece to the next.
     */
    private String readUnicodeString(byte[] data) {
        int[] pos = {8};
        int len = ByteConverter2.readShort(data, pos[0]);
        StringBuilder sb = new StringBuilder();
        // Pieces are appended until their combined length covers the count; a count of zero or
        // less returns an empty string.
        while (len > 0) {
            String s = StringUtil.readUnicodeString(data, pos);
            len -= s.length();
            sb.append(s);
        }
        return StringBuilderUtils.build(sb);
    }

    /**
     * Reached from readColumnInfo on opcode 0xFB. It expects one 0xF0 record, then one 0xF2 record
     * per field (each optionally followed by 0xF5), then one 0xF4 record. Any other opcode sets
     * status -2 and drops the whole group. The low four bits of byte 0 give the group kind.
     */
    private void readFormatGroup() throws Exception {
        readRecordBody(4);
        StyleContext2 styleDef = new StyleContext2(sheetState.styleGroups);
        styleDef.kind = (byte) ((recordData[0] & 0xff) & 0xf);
        int headerCount = (int) (ByteConverter2.readUShort(recordData, 2) & 0xffff);
        opcode = recordStream.readOpcode(opcodeBytes);
        if ((opcode & 0xffff) != 0xf0) {
            recordStream.setStatus(-2);
            return;
        }
        // 0xF0 body: alignment byte 0, flags byte 1, indent at offset 2, and the number of 0xF2
        // records to follow at offset 6.
        readRecordBody(8);
        CellFormat3 format = styleDef.createCellFormat();
        format.alignment = recordData[0];
        format.flags = recordData[1];
        format.indent = ByteConverter2.readUShort(recordData, 2);
        int fieldCount = (int) (ByteConverter2.readUShort(recordData, 6) & 0xffff);
        // The four side styles are read only when the format reports itself boxed and the record
        // is exactly 12 bytes long.
        if (format.isBoxed() && recordData.length == 12) {
            format.leftStyle = recordData[8];
            format.rightStyle = recordData[9];
            format.topStyle = recordData[10];
            format.bottomStyle = recordData[11];
        }
        // Each 0xF2 record adds one SheetHeader holding an id, a type, an extra value and a count
        // of values that arrive in a 0xF5 record.
        for (int j = 0; j < fieldCount; j++) {
            opcode = recordStream.readOpcode(opcodeBytes);
            if ((opcode & 0xffff) != 0xf2) {
                recordStream.setStatus(-2);
                return;
            }
            readRecordBody(8);
            SheetHeader header = new SheetHeader();
            format.subRecords.add(header);
            header.id = ByteConverter2.readUShort(recordData, 0);
            header.type = ByteConverter2.readUShort(recordData, 2);
            header.setExtra(ByteConverter2.readUShort(recordData, 4));
            int countB = (int) (ByteConverter2.readUShort(recordData, 6) & 0xffff);
            if (countB > 0) {
                opcode = recordStream.readOpcode(opcodeBytes);
                if ((opcode & 0xffff) != 0xf5) {
                    recordStream.setStatus(-2);
                    return;
                }
                readRecordBody(0);
                int pos = 0;
                // Values are unsigned 16-bit and stop at the end of the record; with a count of 5
                // and a 6-byte record, only three values are kept.
                for (int k = 0; k < countB && pos < recordData.length; k++) {
                    ListUtils.add(header.values, (int) (ByteConverter2.readUShort(recordData, pos)
                            & 0xffff));
                    pos += 2;
                }
            }
        }
        // The 0xF4 record carries the style bits decoded by applyFormatFlags from position 0.
        opcode = recordStream.readOpcode(opcodeBytes);
        if ((opcode & 0xffff) != 0xF4) {
            recordStream.setStatus(-2);
            return;
        }
        readRecordBody(0);
        int chunks = 0;
        CellStyle spec = new CellStyle(workbookData);
        if (recordData != null) {
            applyFormatFlags(recordData, chunks, spec);
            styleDef.setStyle(spec);
        }
        // The group is added only after all its records were read, so a group that breaks off
        // early leaves styleGroups unchanged.
        sheetState.styleGroups.add(styleDef);
    }

    /**
     * Reads a 32-bit flag word and a 16-bit extra word, then an optional block for each high flag
     * bit, in a fixed order. The blocks are number format, font (118 bytes), alignment (8),
     * borders (8), fill (4) and protection (2), and pos advances past each block that is present.
     * Lower flag bits, when set, suppress single attributes inside a block. With flags 0x28000000,
     * alignment is read at 6, fill at 14, and pos ends at 18.
     */
    private int applyFormatFlags(byte[] fontdata, int pos, CellStyle spec) throws Exception {
        long flags = ByteConverter2.readUInt(fontdata, pos);
        pos += 4;
        int extra = ByteConverter2.readUShort(fontdata, pos);
        // presentFlag is bit 0 of the first byte of the extra word; it selects how the number
        // format is stored.
        boolean presentFlag = (fontdata[pos] & 0xff & 0x1) != 0;
        pos += 2;
        // With no flag bits set, nothing follows the six-byte prefix and the method returns pos
        // plus 6.
        if ((flags & 0xFFFFFFFFL) == 0) {
            return pos;
        }
        // The else branch and readBiffString read recordData; the only caller passes recordData as
        // fontdata, so both refer to the same bytes.
        if ((flags & 0xFFFFFFFFL & 0x2000000) != 0) {
            if (!presentFlag) {
                // The format id is the second byte of the block. The first workbook format with a
                // matching index supplies the format text when that text is non-empty, and the id
                // is set whether or not a match was found.
                int id = fontdata[pos + 1] & 0xff;
                for (int i = 0; i < workbookData.getFormats().size(); i++) {
                    FormatRecord fr = (FormatRecord) workbookData.getFormats().get(i);
                    if (fr.getIndex() != id) {
                        continue;
                    }
                    if (fr.getText() != null && !"".equals(fr.getText())) {
                        spec.setNumberFormat(fr.getText());
                    }
                    break;
                }
                spec.setNumberFormatId(id);
                if (spec.getNumber() == 14) {
                    spec.setNumberFormat("0.00%");
                }
                pos += 2;
            } else {
                // This layout holds a 16-bit value, then a character count, then a flagged string,
                // each read only when the value before it is positive.
                short a = ByteConverter2.readShort(recordData, pos);
                pos += 2;
                if (a > 0) {
                    short b = ByteConverter2.readShort(recordData, pos);
                    pos += 2;
                    if (b > 0) {
                        int[] posArr = {pos};
                        spec.setNumberFormat(readBiffString(posArr, b));
                        pos = posArr[0];
                    }
                }
            }
        }
        // Font block: the name length is its first byte, and the name string with its encoding
        // flag starts at pos + 1. The remaining fields sit at fixed offsets, so the name length
        // never moves them.
        if ((flags & 0xFFFFFFFFL & 0x4000000) != 0) {
            int len = fontdata[pos] & 0xff;
            if (len > 0) {
                int[] posArr = {pos + 1};
                spec.getFont().setFontName(readBiffString(posArr, len));
                int unused = posArr[0];
            }
            // An attribute is applied only when its guard is clear. The ints at +92, +96 and +100
            // guard underline, family and colour index, and bits 0x02 and 0x80 at +88 guard bold
            // and italic.
            boolean eight = ByteConverter2.readInt(fontdata, pos + 92) == 0;
            boolean seventeen = ByteConverter2.readInt(fontdata, pos + 96) == 0;
            boolean nineteen = ByteConverter2.readInt(fontdata, pos + 100) == 0;
            boolean sixteen = (fontdata[pos + 88] & 0xff & 2) == 0;
            boolean eighteen = (fontdata[pos + 88] & 0xff & 0x80) == 0;
            // The size is stored in twentieths, so 220 becomes size 11; -1 leaves the size
            // unchanged.
            int fontSize = ByteConverter2.readInt(fontdata, pos + 64);
            if (fontSize != -1) {
                spec.getFont().setSize((short) (fontSize / 20));
            }
            if (sixteen) {
                spec.getFont().setBold((fontdata[pos + 68] & 0xff & 2) != 0);
            }
            if (nineteen) {
                spec.getFont().setColorIndex(ByteConverter2.readUShort(fontdata, pos + 72) & 0xffff);
            }
            if (eighteen) {
                spec.getFont().setItalic((fontdata[pos + 68] & 0xff & 0x80) != 0);
            }
            if (eight) {
                // Only underline values 1 and 2 change the font; other values leave it as it was.
                switch (ByteConverter2.readShort(fontdata, pos + 74)) {
                    case 0x01:
                        spec.getFont().setUnderlineSingle(true);
                        break;
                    case 0x02:
                        spec.getFont().setUnderlineDouble(true);
                        break;
                }
            }
            if (seventeen) {
                // Byte values 0, 1, 2, 33 and 34 map to families 0 through 4; any other value
                // leaves the family unset.
                switch (fontdata[pos + 76]) {
                    case 0:
                        spec.getFont().setFontFamily(0);
                        break;
                    case 1:
                        spec.getFont().setFontFamily(1);
                        break;
                    case 2:
                        spec.getFont().setFontFamily(2);
                        break;
                    case 33:
                        spec.getFont().setFontFamily(3);
                        break;
                    case 34:
                        spec.getFont().setFontFamily(4);
                        break;
                }
            }
            // The colour at +80 is resolved through the workbook palette unless it is -1, and no
            // guard applies to it.
            int color = ByteConverter2.readInt(fontdata, pos + 80);
            if (color != -1) {
                spec.getFont().setColor(workbookData.getPalette().colorAt(color));
            }
            // The font block always takes 118 bytes, whatever the length of the name.
            pos += 118;
        }
        if ((flags & 0xFFFFFFFFL & 0x8000000) != 0) {
            if ((flags & 0xFFFFFFFFL & 0x1) == 0) {
                spec.setHorizontalAlign(ColorCodec.decode((fontdata[pos] & 0xff) & 0x07, false));
            }
            if (((flags & 0xFFFFFFFFL) & 0x2) == 0) {
                spec.setVerticalAlign(ColorCodec.decode(((fontdata[pos] & 0xff) & 0x70) >> 4, true));
            }
            if (((flags & 0xFFFFFFFFL) & 0x4) == 0) {
                spec.setWrapText((fontdata[pos] & 0xff & 0x08) != 0);
            }
            if (((flags & 0xFFFFFFFFL) & 0x8) == 0) {
                spec.setIndentLevel(fontdata[pos + 1]);
            }
            if (((flags & 0xFFFFFFFFL) & 0x20) == 0) {
                // Rotation uses the byte at +4 unless it is 0xFF, in which case the low nibble at
                // +2 is used; 0xFF with a nibble of 3 gives rotation 3.
                int v1 = fontdata[pos + 2] & 0xff & 0x0f;
                int v2 = fontdata[pos + 4] & 0xff;
                if (v2 != 0xff) {
                    spec.setRotation(v2);
                } else {
                    spec.setRotation(v1);
                }
            }
            if (((flags & 0xFFFFFFFFL) & 0x40) == 0) {
                spec.setShrink((fontdata[pos + 2] & 0xff & 0x10) != 0);
            }
            if (((flags & 0xFFFFFFFFL) & 0x80000000) == 0) {
                // The top two bits at +2 give the text direction; only values 0 to 2 are applied,
                // and 3 leaves it unset.
                int a = (fontdata[pos + 2] & 0xff & 0xc0) >> 6;
                switch (a) {
                    case 0:
                        spec.setTextDirection(0);
                        break;
                    case 1:
                        spec.setTextDirection(1);
                        break;
                    case 2:
                        spec.setTextDirection(2);
                        break;
                }
            }
            // The alignment block is 8 bytes, although only bytes 0 to 4 are examined.
            pos += 8;
        }
        // Bit 0x4 of the extra word marks the borders as present, independent of the per-side
        // flags.
        if ((((flags & 0xFFFFFFFFL) & 0x10000000)) != 0) {
            if ((extra & 0xffff & 0x4) != 0) {
                spec.getBorders().present = true;
            }
            // lineFlags holds one 4-bit style per side for sides 1, 2, 4 and 8, so 0x2101 gives
            // styles 1, 0, 1 and 2. colorFlags holds 7-bit colours for sides 1 and 2, plus two
            // bits that enable sides 16 and 32.
            int lineFlags = ByteConverter2.readUShort(fontdata, pos);
            long colorFlags = ByteConverter2.readUShort(fontdata, pos + 2) & 0xffff;
            boolean splitTop = false;
            boolean splitBottom = false;
            boolean splitLeft = false;
            // Each side is written only when its suppress bit (0x400, 0x800, 0x1000 or 0x2000) is
            // clear.
            if (((flags & 0xFFFFFFFFL) & 0x400) == 0) {
                spec.getBorders().side(1).setLineStyle(lineFlags & 0xffff & 0x0f);
                spec.getBorders().side(1).setColor(workbookData.getPalette().colorAt((int) (colorFlags & 0xffffffffL & 0x7fL)));
            }
            if (((flags & 0xFFFFFFFFL) & 0x800) == 0) {
                spec.getBorders().side(2).setLineStyle((lineFlags & 0xffff & 0xf0) >> 4);
                spec.getBorders().side(2).setColor(workbookData.getPalette().colorAt((int) ((colorFlags & 0xffffffffL & 0x3f80) >> 7)));
            }
            // The split bits are read whether or not any side flags are set; they only gate sides
            // 16 and 32 further down.
            splitTop = (colorFlags & 0xffffffffL & 0x4000) != 0;
            splitBottom = (colorFlags & 0xffffffffL & 0x8000) != 0;
            long colorEx = ByteConverter2.readUInt(fontdata, pos + 4);
            if (((flags & 0xFFFFFFFFL) & 0x1000) == 0) {
                spec.getBorders().side(4).setLineStyle((lineFlags & 0xffff & 0xf00) >> 8);
                spec.getBorders().side(4).setColor(workbookData.getPalette().colorAt((int) (colorEx & 0xffffffffL & 0x7fL)));
            }
            if (((flags & 0xFFFFFFFFL) & 0x2000) == 0) {
                spec.getBorders().side(8).setLineStyle((lineFlags & 0xffff & 0xf000) >> 12);
                spec.getBorders().side(8).setColor(workbookData.getPalette().colorAt((int) ((colorEx & 0xffffffffL & 0x3f80) >> 7)));
            }
            // Sides 16 and 32 share one style field (bits 21 to 24 of colorEx) and one colour
            // field, so both get the same values when both are enabled.
            if (((flags & 0xFFFFFFFFL) & 0x4000) == 0) {
                if (splitTop) {
                    spec.getBorders().side(16).setLineStyle((int) ((colorEx & 0xffffffffL & 0x1e00000) >> 21));
                    spec.getBorders().side(16).setColor(workbookData.getPalette().colorAt((int) ((colorEx & 0xffffffffL & 0x1fc00) >> 14)));
                }
            }
            if (((flags & 0xFFFFFFFFL) & 0x8000) == 0) {
                if (splitBottom) {
                    spec.getBorders().side(32).setLineStyle((int) ((colorEx & 0xffffffffL & 0x1e00000) >> 21));
                    spec.getBorders().side(32).setColor(workbookData.getPalette().colorAt((int) ((colorEx & 0xffffffffL & 0x1fc00) >> 14)));
                }
            }
            pos += 8;
        }
        // Fill block: the pattern is the byte at +1 shifted right by 2, and the colours come from
        // the 16-bit word at +2.
        if (((flags & 0xFFFFFFFFL) & 0x20000000) != 0) {
            if (((flags & 0xFFFFFFFFL) & 0x10000) == 0) {
                spec.setFillPattern((fontdata[pos + 1] & 0xff) >> 2);
            }
            byte backgroundColorIndex = 0;
            if (((flags & 0xFFFFFFFFL) & 0x20000) == 0) {
                // The foreground colour is the low seven bits of the byte at +2.
                int color = fontdata[pos + 2] & 0xff & 0x7f;
                spec.setForegroundColor(workbookData.getPalette().colorAt(color));
            }
            if (((flags & 0xFFFFFFFFL) & 0x40000) == 0) {
                // The background colour is bits 7 to 13 of the word at +2; a value of 0x0480 gives
                // palette index 9.
                int backgroundColor = (ByteConverter2.readUShort(fontdata, pos + 2) & 0xffff & 0x3f80) >> 7;
                spec.setBackgroundColor(workbookData.getPalette().colorAt(backgroundColor));
            }
            pos += 4;
        }
        // Protection block: bit 0 is locked and bit 1 is hidden, suppressed by flag bits 0x100 and
        // 0x200.
        if (((flags & 0xFFFFFFFFL) & 0x40000000) != 0) {
            if (((flags & 0xFFFFFFFFL) & 0x100) == 0) {
                spec.setLocked((fontdata[pos] & 0xff & 0x01) != 0);
            }
            if (((flags & 0xFFFFFFFFL) & 0x200) == 0) {
                spec.setHidden((fontdata[pos] & 0xff & 0x02) != 0);
            }
            pos += 2;
        }
        // Operations are decoded only when more than eight bytes follow the blocks. Six bytes are
        // skipped, a mode word is read, and the operation list is applied to the same style
        // object.
        if (pos + 8 < fontdata.length) {
            pos += 6;
            int modeFlags = ByteConverter2.readUShort(fontdata, pos);
            pos += 2;
            OperationList styleList = new OperationList();
            pos = parserContext.readOperations(styleList, fontdata, pos, modeFlags & 0xffff);
            styleList.restore(spec, parserContext.getLabelA(), parserContext.getLabelB());
        }
        return pos;
    }

    /**
     * Handles 0x864 records. A copy of the payload minus its first four bytes always goes into the
     * string table. Byte 4 selects a group and byte 5 a subtype; unmatched combinations are only
     * stored.
     */
    private void readFontOrFormat() throws Exception {
        readRecordBody(4);
        byte[] record = new byte[recordData.length - 4];
        System.arraycopy(recordData, 4, record, 0, record.length);
        sheetState.stringTable.addRecord(record);
        // Group 0: subtype 0x1E sets the title from a UTF-16 string whose length is at offset 14
        // and whose text starts at 16. Subtype 0x02 turns auto-update off when bit 0x4 of byte 7
        // is set.
        if (recordData[4] == 0) {
            if (recordData[5] == 0x1E) {
                int pos = 14;
                short len = ByteConverter2.readShort(recordData, pos);
                if (len > 0) {
                    pos += 2;
                    int[] posArr2 = {pos};
                    sheetState.setTitle(readUtf16String(posArr2, len));
                    int unused2 = posArr2[0];
                }
            } else if (recordData[5] == 0x02) {
                if ((recordData[7] & 0xff & 0x4) != 0) {
                    sheetState.setAutoUpdate(false);
                } else {
                    sheetState.setAutoUpdate(true);
                }
            }
        } else if (recordData[4] == 0x17) {
            PivotField field = null;
            // Group 0x17 subtype 0 names a field by a string at offset 14 and must be followed by
            // another 0x864 record. That record is consumed even when no field was found.
            if (recordData[5] == 0) {
                int pos = 12;
                short len = ByteConverter2.readShort(recordData, pos);
                if (len > 0) {
                    parserContext.offsets[0] = pos + 2;
                    String name = parserContext.readNameString(recordData, parserContext.offsets, len);
                    field = sheetState.getFields().findField(name);
                }
                // Any other opcode here sets status -2, and the method still returns normally to
                // the dispatch loop.
                opcode = recordStream.readOpcode(opcodeBytes);
                switch (opcode) {
                    case 0x864:
                        readRecordBody(4);
                        byte[] record1 = new byte[recordData.length - 4];
                        System.arraycopy(recordData, 4, record1, 0, record1.length);
                        sheetState.stringTable.addRecord(record1);
                        // Subtype 0x19 on the follow-up record sets visibility from bit 0x20 and
                        // collapse from bit 0x08 of byte 6.
                        if (recordData[5] == 0x19 && field != null) {
                            if ((recordData[6] & 0xff & 0x20) != 0) {
                                field.setHidden(false);
                            } else {
                                field.setHidden(true);
                            }
                            if ((recordData[6] & 0xff & 0x08) != 0) {
                                field.setCollapsed(true);
                            } else {
                                field.setCollapsed(false);
                            }
                        }
                        break;
                    default:
                        recordStream.setStatus(-2);
                        break;
                }
            }
        } else if (recordData[4] == 0x1D) {
            int pos = 0;
            // Group 0x1D subtype 0x38 selects the current field by the int at offset 6. Subtype
            // 0x3C then stores the double at offset 26 as that field's position, truncated, so 3.7
            // becomes 3. Without a prior 0x38, the value is ignored.
            if (recordData[5] == 0x38) {
                int cacheIndex = ByteConverter2.readInt(recordData, 6);
                sheetState.currentPivot = sheetState.getFields().getField(cacheIndex);
            } else if (recordData[5] == 0x3C) {
                pos = 20;
                pos += 6;
                double pageIndex = ByteConverter2.readDouble(recordData, pos);
                if (sheetState.currentPivot != null) {
                    sheetState.currentPivot.position = (int) pageIndex;
                }
            }
        }
    }

    /**
     * Handles 0x802: bytes 2 to 15 are copied as the block data, a counted string is read from
     * offset 16, and the 16-bit value right after that string becomes the block offset.
     */
    private void readFileHeader() throws Exception {
        readRecordBody(16);
        DataBlock block = new DataBlock();
        sheetState.header = block;
        block.data = new byte[14];
        System.arraycopy(recordData, 2, block.data, 0, 14);
        // readCounted advances the shared offset, which is why the following read uses offsets[0]
        // rather than a fixed position.
        parserContext.offsets[0] = 16;
        block.text = parserContext.readCounted(recordData, parserContext.offsets);
        block.offset = ByteConverter2.readUShort(recordData, parserContext.offsets[0]);
    }

    /**
     * Handles 0x810: flags come from offset 8, the mode is mapped from the 16-bit value at 12, and
     * a label whose length is at 14 starts at offset 16 when the length is positive.
     */
    private void readStyleInfo() throws Exception {
        readRecordBody(16);
        ModeState info = sheetState.modeState;
        info.flags = ByteConverter2.readInt(recordData, 8);
        info.setMode(ModeMapper.map(ByteConverter2.readUShort(recordData, 12)));
        short len = ByteConverter2.readShort(recordData, 14);
        if (len > 0) {
            parserContext.offsets[0] = 16;
            info.label = parserContext.readNameString(recordData, parserContext.offsets, len);
        }
    }

    /**
     * The first 0xB5 record fills rowList with rowCount entries of formatCount + 4 signed shorts.
     * Each later one replaces colList with columnCount entries of formatSize + 4 shorts. With
     * formatCount 2, each entry is 6 shorts, or 12 bytes.
     */
    private void readRowRecords(boolean numbers) throws Exception {
        readRecordBody(0);
        int cellMask1 = 0;
        ArrayList<int[]> dataRows;
        int count;
        int cellCount1;
        if (numbers) {
            count = rowCount;
            sheetState.rowList = dataRows = new ArrayList<int[]>(count);
            cellCount1 = formatCount;
        } else {
            count = columnCount;
            sheetState.colList = dataRows = new ArrayList<int[]>(count);
            cellCount1 = formatSize;
        }
        int pos = 0;
        // The four extra cells per entry come on top of the cell count from the header.
        int cellCount = cellCount1 + 4;
        for (int i = 0; i < count; i++) {
            // A row that does not fit in this record continues in the next (0x3C) record
            if ((pos + cellCount * 2) > recordData.length) {
                int[] data = new int[cellCount];
                ListUtils.add(dataRows, data);
                int j = 0;
                while (pos < recordData.length) {
                    data[j++] = ByteConverter2.readShort(recordData, pos);
                    pos += 2;
                }
                // The shorts left in this record start the entry, and the rest must come from a
                // 0x3C continuation record read from its start. In a 20-byte record with 12-byte
                // entries, the second entry takes 4 shorts here and 2 from the continuation.
                opcode = recordStream.readOpcode(opcodeBytes);
                if ((opcode & 0xffff) != 0x3C) {
                    recordStream.setStatus(-2);
                    return;
                }
                readRecordBody(0);
                pos = 0;
                for (; j < cellCount; j++) {
                    data[j] = ByteConverter2.readShort(recordData, pos);
                    pos += 2;
                }
                // When the continuation is used up exactly, the next opcode is read here, and a
                // 0xB5 opcode sets status -2 and ends this record.
                if (pos == recordData.length && (recordStream.readOpcode(opcodeBytes) & 0xffff) == 0xB5) {
                    recordStream.setStatus(-2);
                    return;
                }
            }
            // After a split entry, execution falls through, and the same pass of the loop reads
            // another whole entry at the current position.
            int[] data = new int[cellCount];
            ListUtils.add(dataRows, data);
            for (int j = 0; j < data.length; j++) {
                data[j] = ByteConverter2.readShort(recordData, pos);
                pos += 2;
            }
        }
    }

    /**
     * Used when the header led to raw collection. The header payload is rebuilt with a 4-byte
     * prefix (two opcode bytes, then two length bytes) and becomes the first element of
     * pixelBlocks.
     */
    private void readSharedStrings() throws Exception {
        byte[] record = new byte[recordData.length + 4];
        System.arraycopy(ByteConverter2.toBytes(opcode), 0, record, 0, 2);
        System.arraycopy(ByteConverter2.toBytes((short) recordData.length), 0, record, 2, 2);
        System.arraycopy(recordData, 0, record, 4, recordData.length);
        ArrayList<byte[]> records = new ArrayList<byte[]>();
        ListUtils.add(records, record);
        sheetState.pixelBlocks = records;
        // Every following record is appended raw until opcode 0x0A, 0xB0 or 0x23E appears. That
        // opcode is consumed, status becomes -2, and nothing further is stored.
        while (true) {
            opcode = recordStream.readOpcode(opcodeBytes);
            switch (opcode) {
                case 0x0A:
                case 0xB0:
                case 0x23E:
                    recordStream.setStatus(-2);
                    return;
                default:
                    readRecordPayload();
                    ListUtils.add(records, recordData);
                    break;
            }
        }
    }

    /**
     * Reads the 44-byte fixed header and the two strings after it. It returns false only when a
     * base image was found whose kind is not 1, 2 or 4.
     */
    private boolean readSheetHeader() throws Exception {
        readRecordBody(44);
        boolean skipRecords = false;
        // The 16-bit value at offset 14 is the index of the base image, used only when the
        // workbook has at least one base image.
        int index = (int) (ByteConverter2.readUShort(recordData, 14) & 0xffff);
        if (workbookData.getBaseImages().getCount() > 0) {
            BaseImage image = workbookData.getBaseImages().getBaseImage(index);
            switch (image.getKind()) {
                case 1:
                case 4:
                    new PivotLoader().loadFull(image, sheetHolder, parserContext);
                    sheetState.baseImage = image;
                    break;
                case 2:
                    new PivotLoader().loadFull(image, sheetHolder, parserContext);
                    sheetState.baseImage = image;
                    // Kind 2 also makes sure textRecords exists; the 0x80A, 0x803 and 0x804
                    // readers append their payloads to that list.
                    if (sheetState.textRecords == null) {
                        sheetState.textRecords = new ArrayList<byte[]>();
                    }
                    break;
                // Any other kind gets a partial load and has its session entry removed, and the
                // caller then stores the remaining records raw.
                default:
                    new PivotLoader().loadPartial(image, sheetHolder, parserContext);
                    removeSessionEntry(image);
                    skipRecords = true;
                    break;
            }
        }
        sheetState.visible = true;
        sheetState.enabled = true;
        sheetState.locked = false;
        sheetState.printed = false;
        // The fixed fields are read whether or not records are skipped, so the view always has its
        // size, flags, counts and names.
        sheetState.width = (int) (ByteConverter2.readUShort(recordData, 0) & 0xffff);
        sheetState.height = (int) (ByteConverter2.readUShort(recordData, 2) & 0xffff);
        sheetState.flagsA = recordData[4] & 0xff;
        sheetState.flagsB = recordData[6] & 0xff;
        sheetState.countA = (int) (ByteConverter2.readUShort(recordData, 8) & 0xffff);
        sheetState.countB = (int) (ByteConverter2.readUShort(recordData, 10) & 0xffff);
        sheetState.flagsC = recordData[12] & 0xff;
        // These six counts drive the later readers: cell counts and routing for 0xB4 and 0xB5, the
        // synthetic field, and the number of entries.
        formatCount = (int) (ByteConverter2.readUShort(recordData, 24) & 0xffff);
        formatSize = (int) (ByteConverter2.readUShort(recordData, 26) & 0xffff);
        styleCount = (int) (ByteConverter2.readUShort(recordData, 28) & 0xffff);
        levelCount = (int) (ByteConverter2.readUShort(recordData, 30) & 0xffff);
        rowCount = (int) (ByteConverter2.readUShort(recordData, 32) & 0xffff);
        columnCount = (int) (ByteConverter2.readUShort(recordData, 34) & 0xffff);
        sheetState.sheetInfo.dataFlags = (int) ByteConverter2.readUShort(recordData, 36);
        sheetState.sheetInfo.sheetOrder = ByteConverter2.readShort(recordData, 38);
        int nameLen = (int) ByteConverter2.readUShort(recordData, 40);
        int codeNameLen = (int) ByteConverter2.readUShort(recordData, 42);
        // The name and the code name follow each other from offset 44, because readNameString
        // advances the shared offset.
        parserContext.offsets[0] = 44;
        sheetState.sheetInfo.sheetName = parserContext.readNameString(recordData, parserContext.offsets, nameLen & 0xffff);
        sheetState.sheetInfo.codeName = parserContext.readNameString(recordData, parserContext.offsets, codeNameLen & 0xffff);
        // The synthetic field becomes the root field of the view and is the target of negative
        // indexes in 0xB4 records.
        if (levelCount > 1) {
            currentRow = new PivotField();
            currentRow.index = -2;
            currentRow.sheet = sheetState;
            currentRow.owner = sheetState.getFields();
            currentRow.parent = currentRow;
            sheetState.rootField = currentRow;
        }
        return !skipRecords;
    }

    /**
     * Looks first in the "_SX_DB_CUR" child and then in "_SX_DB", and removes the value named
     * after the image index only when it exists. If neither child or no such value is found,
     * nothing changes.
     */
    private void removeSessionEntry(BaseImage image) throws Exception {
        DocumentStorage storage = parserContext.storage;
        StyleMap sess = storage.getStyles().getChild("_SX_DB_CUR");
        if (sess == null) {
            sess = storage.getStyles().getChild("_SX_DB");
        }
        if (sess == null) {
            return;
        }
        String name = HexUtils.formatName(image.index);
        if (sess.getValue(name) == null) {
            return;
        }
        sess.removeValue(name);
    }

    /**
     * The byte at pos is an encoding flag: zero means len one-byte characters, and anything else
     * means len two-byte characters. pos moves past the flag and the characters, so len 3 with
     * flag 1 advances by 7.
     */
    private String readBiffString(int[] pos, int len) throws Exception {
        String s;
        if (recordData[pos[0]] == 0) {
            s = Encoding2.forAscii().decode2(recordData, pos[0] + 1, len);
            pos[0] += len + 1;
        } else {
            s = Encoding2.forUnicode().decode2(recordData, pos[0] + 1, len * 2);
            pos[0] += len * 2 + 1;
        }
        return s;
    }

    /**
     * Unlike readBiffString, there is no flag byte here; exactly len two-byte characters are read
     * from recordData.
     */
    private String readUtf16String(int[] pos, int len) throws Exception {
        String s = Encoding2.forUnicode().decode2(recordData, pos[0], len * 2);
        pos[0] += len * 2;
        return s;
    }

    /**
     * Handles 0xF1. The 24-byte header holds a version, six string lengths and a cell count. A
     * length of -1 means the string is absent, and the strings present follow one another from
     * offset 24 in this order: caption, description, prefix, format, pattern, suffix.
     */
    private void readColumnInfo() throws Exception {
        readRecordBody(24);
        StyleProperty2 spec = sheetState.styleProperty;
        spec.version = ByteConverter2.readShort(recordData, 0);
        short cap = ByteConverter2.readShort(recordData, 2);
        short desc = ByteConverter2.readShort(recordData, 4);
        short prefix = ByteConverter2.readShort(recordData, 6);
        spec.cellCount = ByteConverter2.readShort(recordData, 8);
        spec.firstRow = ByteConverter2.readUShort(recordData, 14);
        spec.lastRow = ByteConverter2.readUShort(recordData, 16);
        short format = ByteConverter2.readShort(recordData, 18);
        short pattern = ByteConverter2.readShort(recordData, 20);
        short suffix = ByteConverter2.readShort(recordData, 22);
        parserContext.offsets[0] = 24;
        if (cap != -1) {
            spec.caption = parserContext.readNameString(recordData, parserContext.offsets, cap);
        }
        if (desc != -1) {
            spec.description = parserContext.readNameString(recordData, parserContext.offsets, desc);
        }
        if (prefix != -1) {
            spec.prefix = parserContext.readNameString(recordData, parserContext.offsets, prefix);
        }
        if (format != -1) {
            spec.format = parserContext.readNameString(recordData, parserContext.offsets, format);
        }
        if (pattern != -1) {
            spec.pattern = parserContext.readNameString(recordData, parserContext.offsets, pattern);
        }
        if (suffix != -1) {
            spec.suffix = parserContext.readNameString(recordData, parserContext.offsets, suffix);
        }
        // When the version and the cell count add up to zero, no entry records follow.
        if (spec.version + spec.cellCount == 0) {
            return;
        }
        ArrayList<byte[]> styleRecords = new ArrayList<byte[]>();
        spec.entries = styleRecords;
        // This loop consumes the following records until opcode 0x0A, 0xB0, 0x23E or 0x802, which
        // sets status -2. All other records except 0xFB are stored raw in entries.
        while (true) {
            opcode = recordStream.readOpcode(opcodeBytes);
            switch (opcode) {
                case 0x0A:
                case 0xB0:
                case 0x23E:
                case 0x802:
                    recordStream.setStatus(-2);
                    return;
                // A 0xFB record starts a format group, which pulls its own follow-up records.
                case 0xFB:
                    readFormatGroup();
                    break;
                default:
                    readRecordPayload();
                    ListUtils.add(styleRecords, recordData);
                    break;
            }
        }
    }

    /**
     * Each 2-byte signed value names a field to append to the destination list: values 0, -2 and 3
     * append field 0, the synthetic field, and field 3.
     */
    private void readRowIndexes(boolean columns) throws Exception {
        readRecordBody(0);
        FieldList dest = null;
        if (columns) {
            if (formatCount != 0) {
                dest = sheetState.getRowFields();
            } else {
                dest = sheetState.getColumnFields();
            }
        } else {
            dest = sheetState.getColumnFields();
        }
        for (int pos = 0; pos < recordData.length; pos += 2) {
            short index = ByteConverter2.readShort(recordData, pos);
            // A negative index takes the synthetic field, which also takes the destination's
            // default kind, so the last list it is added to decides its kind.
            if (index < 0) {
                dest.add(currentRow);
                currentRow.kind = dest.defaultKind;
            } else {
                PivotField f = sheetState.getFields().getField(index);
                dest.add(f);
            }
        }
    }

    /**
     * Each 6-byte entry holds a field index, an ordinal and a row offset. The field joins the page
     * fields with new font settings, and the offset is passed to the worksheet rows.
     */
    private void readRowOffsets() throws Exception {
        readRecordBody(0);
        for (int pos = 0; pos < recordData.length; pos += 6) {
            int index = (int) (ByteConverter2.readUShort(recordData, pos) & 0xffff);
            PivotField f = sheetState.getFields().getField(index);
            sheetState.getPageFields().add(f);
            f.fontSettings = new FontSettings(f);
            f.fontSettings.ordinal = ByteConverter2.readShort(recordData, pos + 2);
            int value = (int) (ByteConverter2.readUShort(recordData, pos + 4) & 0xffff);
            sheetHolder.getRows().setRowOffset(value);
        }
    }

    /**
     * Handles 0xC5: appends a new data field whose index is the list size before the append, with
     * its parent chosen by the field index at offset 0.
     */
    private void readColumnFormat() throws Exception {
        readRecordBody(0);
        FieldList dest = sheetState.getDataFields();
        PivotField field = new PivotField();
        field.owner = dest;
        field.index = dest.getCount();
        dest.add(field);
        int index = (int) (ByteConverter2.readUShort(recordData, 0) & 0xffff);
        PivotField f = sheetState.getFields().getField(index);
        field.parent = f;
        RecordSource2 spec = new RecordSource2();
        field.recordSource = spec;
        spec.owner = field;
        // Only byte values 0 to 10 set the kind; any other value leaves the record source's
        // default kind.
        switch (recordData[2]) {
            case 0:
                spec.kind = 0;
                break;
            case 1:
                spec.kind = 1;
                break;
            case 2:
                spec.kind = 2;
                break;
            case 3:
                spec.kind = 3;
                break;
            case 4:
                spec.kind = 4;
                break;
            case 5:
                spec.kind = 5;
                break;
            case 6:
                spec.kind = 6;
                break;
            case 7:
                spec.kind = 7;
                break;
            case 8:
                spec.kind = 8;
                break;
            case 9:
                spec.kind = 9;
                break;
            case 10:
                spec.kind = 10;
                break;
        }
        spec.flags = recordData[4] & 0xff;
        spec.count = ByteConverter2.readShort(recordData, 6);
        spec.offset = ByteConverter2.readShort(recordData, 8);
        spec.typeCode = ByteConverter2.readShort(recordData, 10);
        // The type code at offset 10 is resolved to a format object; a label follows at offset 14
        // unless its length is 0xFFFF.
        spec.format = workbookData.resolveFormat(spec.typeCode);
        int labelLength = (int) ByteConverter2.readUShort(recordData, 12);
        if (labelLength != 0xffff) {
            parserContext.offsets[0] = 14;
            spec.label = parserContext.readNameString(recordData, parserContext.offsets, labelLength & 0xffff);
        }
        // When the synthetic field exists, it gains a column that points back to this data field
        // by index.
        if (currentRow != null) {
            TableColumn column = new TableColumn(currentRow.columnsRef);
            currentRow.columnsRef.add(column);
            column.setIndex(field.index);
            column.action = field;
        }
    }

    /**
     * Handles 0xB1: appends a new field and then reads its body. Exactly as many 0xB2 item records
     * as the count at offset 6 must follow, then one 0x100 record; any other opcode sets status
     * -2.
     */
    private void readSheetRecord() throws Exception {
        PivotField field = new PivotField(sheetState.getFields());
        field.sheet = sheetState;
        field.index = sheetState.getFields().getCount();
        // The field is linked to the base image's cache column at the same position when one
        // exists; otherwise the context is marked as having a missing column.
        if (sheetState.baseImage != null && sheetState.baseImage.columns != null &&
                field.index < sheetState.baseImage.columns.size()) {
            field.column = (CacheColumn) sheetState.baseImage.columns.get(sheetState.getFields().getCount());
        } else {
            parserContext.hasMissing = true;
        }
        sheetState.getFields().add(field);
        readRecordBody(4);
        int flags = (int) (ByteConverter2.readUShort(recordData, 2) & 0xffff);
        field.setDataAxis((recordData[0] & 0xff & 0x08) != 0);
        // The kind is the lowest set bit among the low four bits of byte 0, so 0x06 gives kind 2
        // and 0 leaves the kind unset.
        int mode = recordData[0] & 0xff & 0x0f;
        if ((mode & 0x01) != 0) {
            field.kind = 1;
        } else if ((mode & 0x02) != 0) {
            field.kind = 2;
        } else if ((mode & 0x04) != 0) {
            field.kind = 4;
        } else if ((mode & 0x08) != 0) {
            field.kind = 8;
        }
        field.labelInfo.id = ByteConverter2.readUShort(recordData, 4);
        int styleIndex = (int) (ByteConverter2.readUShort(recordData, 6) & 0xffff);
        int labelLength = ByteConverter2.readUShort(recordData, 8);
        if ((labelLength & 0xffff) != 0xffff) {
            parserContext.offsets[0] = 10;
            field.labelInfo.name = parserContext.readNameString(recordData, parserContext.offsets, labelLength & 0xffff);
        }
        int itemsWithChildren = 0;
        for (int i = 0; i < styleIndex; i++) {
            opcode = recordStream.readOpcode(opcodeBytes);
            if ((opcode & 0xffff) != 0xB2) {
                recordStream.setStatus(-2);
                break;
            }
            readRecordBody(4);
            // Only item records with byte 0 equal to 0 create items; type 1 records are read and
            // produce nothing.
            if (recordData[0] == 0) {
                TableColumn item = new TableColumn(field.getFields());
                field.getFields().add(item);
                item.flags = (int) ByteConverter2.readUShort(recordData, 2);
                item.setIndex((int) ByteConverter2.readUShort(recordData, 4));
                // Items that are not read-only are counted to decide the collapsed state
                // afterwards.
                if (!item.isReadOnly()) {
                    itemsWithChildren++;
                }
                // Selected items mark the matching cache state fixed, and primary items mark their
                // state ready; both are found through the item's index.
                if (item.isSelected()) {
                    if (sheetState.baseImage != null && sheetState.baseImage.columns != null) {
                        ((CopyState) ((CacheColumn) sheetState.baseImage.columns.get(field.index)).states.get(item.getIndex())).fixed = true;
                    }
                }
                if (item.isPrimary() && field.column != null) {
                    ((CopyState) field.column.states.get(item.getIndex())).ready = true;
                }
                int labelLen = (int) ByteConverter2.readUShort(recordData, 6);
                if ((labelLen & 0xffff) != 0xffff) {
                    parserContext.offsets[0] = 8;
                    String s = parserContext.readNameString(recordData, parserContext.offsets, labelLen & 0xffff);
                    item.cachedName = s;
                }
            } else if (recordData[0] == 1) {
            }
        }
        // A field is fully collapsed only when more than one item, but not all items, are not
        // read-only; 3 of 5 collapses it, while 5 of 5 does not.
        if (itemsWithChildren > 1 && itemsWithChildren < styleIndex) {
            field.setCollapsedAll(true);
        }
        opcode = recordStream.readOpcode(opcodeBytes);
        if ((opcode & 0xffff) == 0x100) {
            readRecordBody(12);
            ShapeAnchor anchor = field.anchor;
            anchor.id = ByteConverter2.readUShort(recordData, 0);
            anchor.kindA = recordData[2];
            anchor.kindB = recordData[3];
            anchor.x = ByteConverter2.readShort(recordData, 4);
            anchor.y = ByteConverter2.readShort(recordData, 6);
            anchor.formatIndex = ByteConverter2.readShort(recordData, 8);
            anchor.format = workbookData.resolveFormat(anchor.formatIndex);
            // The text length at offset 10 is read only when the record goes past 10 bytes, and -1
            // means the anchor has no text.
            if (recordData.length > 10) {
                short len = ByteConverter2.readShort(recordData, 10);
                if (len == -1) {
                    return;
                }
                // In this layout, each character takes one byte starting at offset 21; the bytes
                // fill the even slots of a two-byte-per-character buffer, with the other byte of
                // each pair left zero.
                if (len + 21 <= recordData.length) {
                    byte[] buf = new byte[len * 2];
                    for (int i = 0; i < len; i++) {
                        buf[i * 2] = recordData[21 + i];
                    }
                    anchor.text = Encoding2.forUnicode().decode2(buf, 0, buf.length);
                    // A leading '?' is replaced by the field's label name, so "?X" under the name
                    // "Sales" becomes "SalesX".
                    if (anchor.text.length() > 0 && anchor.text.charAt(0) == '?') {
                        anchor.text = field.labelInfo.name + anchor.text.substring(1);
                    }
                } else {
                    // When the one-byte layout would run past the end, len two-byte characters are
                    // decoded from offset 20 instead.
                    anchor.text = Encoding2.forUnicode().decode2(recordData, 20, len * 2);
                }
            }
        } else {
            recordStream.setStatus(-2);
        }
    }

    /**
     * Reads the next frame through the parser context and replaces both recordData and
     * recordExtra; the argument does not reach readFrame.
     */
    private void readRecordBody(int dataLength) throws Exception {
        parserContext.readFrame(recordStream, 0);
        recordData = parserContext.getData();
        recordExtra = parserContext.getExtra();
    }

    /**
     * Reads the frame for the current opcode; unlike readRecordBody, it leaves recordExtra
     * unchanged.
     */
    private void readRecordPayload() throws Exception {
        parserContext.readFrameOf(recordStream, opcode & 0xffff);
        recordData = parserContext.getData();
    }

}
