/*
 * Reads a stream of type-tagged records into the workbook's sheet list. read loops, reading a
 * var-int record type and dispatching on it. Type 1077 creates a new ControlState and appends it,
 * and the other known types fill in the current one. Type 1076 ends the loop, and unknown types
 * are skipped by their length. The readers share the stream, the current record type, the last
 * data block and the current sheet, so a 1077 header must come before any record that touches
 * currentSheet.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.system.ByteConverter2;
import com.belvovio.viewer.internal.shapes.runtime.system.collections.ListUtils;
import java.util.ArrayList;

class FormulaRecordReader
{
    private Workbook2 workbook;
    private LoadContext loader;
    private BinaryReader stream;
    private ElementList sheets;
    /**
     * Set only by readHeader; it stays null until the first 1077 record.
     */
    private ControlState currentSheet;
    private int recordLength;

    /**
     * Holds the defaultClassId passed to read, copied onto each sheet created afterwards.
     */
    private String sheetName;
    private int recordType;
    private byte[] data;

    FormulaRecordReader(LoadContext ctx)
    {
        this.loader = ctx;
        this.workbook = ctx.workbook;
        this.sheets = this.workbook.getSheets().getSheetList();
    }

    void read(BinaryReader stream, String defaultClassId)
        throws Exception
    {
        // Cancellation is checked once, before any record is read, not inside the loop.
        if (this.workbook.cancellation.checkCancelled())
        {
            return;
        }

        this.stream = stream;
        this.sheetName = defaultClassId;

        // The loop exits only through the 1076 case or through an exception thrown by a reader.
        while (true)
        {
            this.recordType = stream.readVarInt();

            switch (this.recordType)
            {
                // All fourteen types from 1086 to 1099 are kept as raw blocks tagged with their
                // type.
                case 1098:
                case 1097:
                case 1089:
                case 1090:
                case 1091:
                case 1099:
                case 1092:
                case 1093:
                case 1094:
                case 1095:
                case 1096:
                case 1088:
                case 1087:
                case 1086:
                    {
                        this.readListItem();
                        break;
                    }
                case 1085:
                    {
                        this.readRefs();
                        break;
                    }
                case 1100:
                    {
                        this.readSetup();
                        break;
                    }
                case 1076:
                    {
                        // One byte following the end marker is consumed before returning.
                        stream.skip(1);
                        return;
                    }
                case 1077:
                    {
                        this.readHeader();
                        break;
                    }
                case 1102:
                    {
                        this.readRanges();
                        break;
                    }
                case 2077:
                    {
                        this.readProtection();
                        break;
                    }
                case 2105:
                    {
                        this.readOtherItem();
                        break;
                    }
                default:
                    {
                        // Unknown records carry a large var-int length, and skipping that many
                        // bytes keeps the stream aligned on the next record type.
                        this.recordLength = stream.readLargeVarInt();
                        stream.skip(this.recordLength);
                        break;
                    }
            }
        }
    }

    /**
     * Expects a block of at least 13 bytes: a hash int at offset 4, an options int at 8 and a
     * flags byte at 12.
     */
    private void readProtection()
        throws Exception
    {
        this.currentSheet.mode = 1;
        this.currentSheet.protect = true;

        this.data = this.stream.readBlock();

        this.currentSheet.hashValue = ByteConverter2.readInt(this.data, 4);
        this.currentSheet.options = ByteConverter2.readInt(this.data, 8);

        this.applyFlags(this.data[12]);
        this.currentSheet.loadRows();
    }

    /**
     * The list is created lazily, and each block is stored unparsed under its record type.
     */
    private void readListItem()
        throws Exception
    {
        if (this.currentSheet.listItems == null)
        {
            this.currentSheet.listItems = new ArrayList<>();
        }

        this.data = this.stream.readBlock();
        RecordEncoder entry = new RecordEncoder(this.recordType);
        entry.bytes = this.data;
        ListUtils.add(this.currentSheet.listItems, entry);
    }

    private void readOtherItem()
        throws Exception
    {
        if (this.currentSheet.otherItems == null)
        {
            this.currentSheet.otherItems = new ArrayList<>();
        }

        this.data = this.stream.readBlock();
        RecordEncoder entry = new RecordEncoder(this.recordType);
        entry.bytes = this.data;
        ListUtils.add(this.currentSheet.otherItems, entry);
    }

    /**
     * Parses an item count at offset 0, then 5-byte entries of a 4-byte value and a flags byte.
     * The loop stops at the count or when fewer than 5 bytes remain. For a count of 3 in a 12-byte
     * block, the first entry fills bytes 4 to 8, and the second would need 9+5=14 bytes, so only
     * one item is read.
     */
    private void readRanges()
        throws Exception
    {
        this.data = this.stream.readBlock();

        int itemCount = ByteConverter2.readInt(this.data, 0);
        int startIndex = 4;
        for (int i = 0; i < itemCount && startIndex + 5 <= this.data.length; i++)
        {
            // Each item is created with the sheet's list, appended first, then filled in.
            ListItem2 si = new ListItem2(this.currentSheet.getItems());
            this.currentSheet.getItems().append(si);
            si.value = ByteConverter2.readInt(this.data, startIndex);
            startIndex += 4;

            // Bit 0 of the flags byte sets checked and bit 1 sets enabled.
            si.checked = (((this.data[startIndex] & 0xFF) & 0x01) != 0);
            si.enabled = (((this.data[startIndex] & 0xFF) & 0x02) != 0);
            startIndex++;
        }
    }

    /**
     * Reads a double scale at offset 4 (bytes 4 to 11) and a flags byte at 12.
     */
    private void readSetup()
        throws Exception
    {
        this.currentSheet.mode = 1;

        this.data = this.stream.readBlock();

        this.currentSheet.scale = ByteConverter2.readDouble(this.data, 4);
        byte bValue = this.data[12];
        this.applyFlags(bValue);
        // Bit 4 sets autoFilter here, and applyFlags has already copied the same bit into wrapped.
        this.currentSheet.autoFilter = ((((bValue & 0xFF) >> 4) & 0x01) != 0);
    }

    /**
     * Bits 0 and 1 choose the orientation: 1 gives 0, 2 gives 1, and other values leave it
     * unchanged. Bits 2 and 3 choose the priority: 1 or 2 pass through, anything else gives 0. Bit
     * 4 sets wrapped. For 0x16 (10110), the orientation becomes 1, the priority 1 and wrapped
     * true.
     */
    private void applyFlags(byte bValue)
    {
        int wordValue = (bValue & 0xFF) & 0x03;
        if ((wordValue == 1))
        {
            this.currentSheet.orientation = 0;
        }
        else if ((wordValue == 2))
        {
            this.currentSheet.orientation = 1;
        }

        wordValue = (((bValue & 0xFF) >> 2) & 0x03);
        if ((wordValue == 1))
        {
            this.currentSheet.setPriority(1);
        }
        else if ((wordValue == 2))
        {
            this.currentSheet.setPriority(2);
        }
        else
        {
            this.currentSheet.setPriority(0);
        }

        this.currentSheet.wrapped = (((((bValue & 0xFF) >> 4) & 0x01) != 0));
    }

    /**
     * Reads a count, then entries of a 4-byte index followed by a string. The guard checks only
     * that 4 bytes remain for the index, not the string's length.
     */
    private void readRefs()
        throws Exception
    {
        this.data = this.stream.readBlock();

        int itemCount = ByteConverter2.readInt(this.data, 0);
        int startIndex = 4;
        for (int i = 0; i < itemCount && startIndex + 4 <= this.data.length; i++)
        {
            ColumnEntry re = new ColumnEntry(this.currentSheet.getRecords());
            this.currentSheet.getRecords().add(re);
            re.setIndex(ByteConverter2.readInt(this.data, startIndex));
            startIndex += 4;
            // The one-element array carries the offset into readString and returns the position
            // just past the string.
            int[] out2 = new int[]{startIndex};
            re.setName(StringWriter2.readString(this.data, out2));
            startIndex = out2[0];
        }
    }

    /**
     * The sheet is appended to the list before its block is read. Its name and sourceName are two
     * strings stored back to back from offset 0.
     */
    private void readHeader()
        throws Exception
    {
        int out = 0;

        this.currentSheet = new ControlState(this.sheets);

        if (this.sheetName != null)
        {
            this.currentSheet.classId = this.sheetName;
        }

        this.sheets.append(this.currentSheet);
        this.data = this.stream.readBlock();

        int startIndex = 0;
        int[] out2 = new int[]{startIndex};
        this.currentSheet.name = StringWriter2.readString(this.data, out2);
        startIndex = out2[0];
        int[] out3 = new int[]{startIndex};
        this.currentSheet.sourceName = StringWriter2.readString(this.data, out3);
        startIndex = out3[0];
    }
}
