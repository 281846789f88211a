/*
 * Reads a stream of typed records and copies their contents into the workbook model and the load
 * context's metadata. parseRecords reads a varint record type and hands each known type to a
 * reader, which pulls the body with readBlock and decodes values at fixed offsets. Unknown types
 * are skipped by their large-varint length. Types 0x0087, 0x008F and 0x0161 open nested groups;
 * their readers loop on the stream themselves until their own closing type, then control returns
 * to parseRecords. The readers share the stream, the current record type and the current body
 * through fields rather than through parameters.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.cells.core.model.util.common.ByteConverter2;
import com.belvovio.viewer.internal.cells.core.model.util.common.StringUtils;
import com.belvovio.viewer.internal.cells.core.model.util.common.ColorInfo;
import com.belvovio.viewer.internal.cells.core.model.util.common.ValueConverter;
import com.belvovio.viewer.internal.cells.core.model.util.common.collections.ListUtils;
import com.belvovio.viewer.internal.util.HexUtils;
import java.util.HashMap;

class WorkbookRecordReader {
    private Workbook2 context;
    /**
     * Despite its name, this holds context.getSheets(), captured once in the constructor.
     */
    private RenderContext2 workbook;
    /**
     * Overwritten by parseRecords and by every nested group loop, so it only names the record
     * currently being handled.
     */
    private int recordType;
    private int skipLength;
    /**
     * Body of the most recent readBlock call; each reader replaces it, so it is only meaningful
     * inside the reader that read it.
     */
    private byte[] data;
    private LoadContext owner;
    private BinaryReader stream;
    /**
     * Filled only by readSheetList with the 0x0163 name of each link; a repeated name replaces the
     * earlier map entry, but both links stay in the external book collection.
     */
    HashMap namedSheets;

    /**
     * The owner's workbook must already be set, because its sheets are captured here and are not
     * looked up again through this field.
     */
    WorkbookRecordReader(LoadContext owner) {
        this.owner = owner;
        this.context = owner.workbook;
        this.workbook = this.context.getSheets();
        this.namedSheets = new HashMap();
    }

    /**
     * The stream is kept in a field so that nested group readers can keep reading from the same
     * position. There is no other exit from the loop than 0x0084, so a stream without that record
     * leaves only through an exception from the stream or a reader.
     */
    void parseRecords(BinaryReader stream) throws Exception {
        this.stream = stream;
        do {
            recordType = this.stream.readVarInt();

            switch (recordType) {
                case 0x0027:
                    readZipEntry();
                    break;

                // Consumes every record up to and including 0x0088, so parseRecords resumes after
                // the whole group.
                case 0x0087:
                    readFormats();
                    break;

                case 0x0084:
                    // Skips the one byte that follows the closing type, then ends parsing.
                    this.stream.skip(0x0001);
                    return;

                // Consumes records up to 0x0090 and throws on any other type inside the group.
                case 0x008F:
                    readWorkbookSettings();
                    break;
                case 0x0099:
                    readWorkbookProperties();
                    break;

                case 0x009D:
                    readPageSetup();
                    break;

                // Consumes records up to 0x0162, then fills in missing sheet references.
                case 0x0161:
                    readSheetList();
                    break;

                case 0x0182:
                    readSheetIndex();
                    break;

                case 0x018D:
                    readTableInfo();
                    break;
                case 0x0216:
                    readBounds();
                    break;

                case 0x0224:
                    readProperties();
                    break;

                case 0x0225:
                    readHeaderText();
                    break;

                case 0x02A4:
                    readBlobRecord();
                    break;

                case 0x02A5:
                    readFlagsRecord();
                    break;
                // readNote and readLabel decode the body in the same way; only the record type
                // that leads to them differs.
                case 0x046D:
                    readNote();
                    break;
                case 0x0817:
                    readName();
                    break;
                case 0x0825:
                    readLabel();
                    break;
                case 0x13E9:
                    readCodeName();
                    break;

                default:
                    // A zero length means the record has no body, so nothing is skipped.
                    this.skipLength = this.stream.readLargeVarInt();
                    if (this.skipLength != 0) {
                        this.stream.skip(this.skipLength);
                    }
                    break;
            }
        } while (true);
    }

    private void readCodeName() throws Exception {
        this.data = this.stream.readBlock();
        // The string starts at offset 4; the first four bytes of the body are not read.
        String name = StringWriter2.readLengthPrefixedString(this.data, 4);
        this.context.properties.calcSettings.setCodeName(name);
    }

    private void readName() throws Exception {
        this.data = this.stream.readBlock();
        // The whole body, from offset 0, is one length-prefixed string.
        this.context.setAbsolutePath(StringWriter2.readLengthPrefixedString(this.data, 0));
    }

    /**
     * Body layout: int32 spin count, int16 read-only flag, length-prefixed user name, int32 length
     * plus hash bytes, int32 length plus salt bytes, then the length-prefixed algorithm name.
     * Every field is written into the settings' ChartItem and its hash info.
     */
    private void readBlobRecord() throws Exception {
        this.data = this.stream.readBlock();
        ChartItem item = this.context.getSettings().getChartItem();

        int offset = 0;
        item.getHashInfo().spinCount = ByteConverter2.toInt32(this.data, offset + 0);
        offset += 4;

        item.setReadOnlyRecommended(ByteConverter2.toInt16(this.data, offset) != 0);
        offset += 2;
        item.userName = StringWriter2.readLengthPrefixedString(this.data, offset);
        // The offset moves past the name as a 4-byte count plus two bytes per character: "abc"
        // advances 4 + 6 = 10 bytes, and a null result advances only 4.
        offset += (4 + ((item.userName != null) ? (item.userName.length() * 2) : 0));

        int length = ByteConverter2.toInt32(this.data, offset);
        offset += 4;

        // Checking before the copy makes a negative or oversized length throw FormatException2
        // rather than an array index error.
        WorkbookRecordReader.checkRange(this.data, offset, length);
        byte[] bytes = new byte[length];
        System.arraycopy(this.data, offset, bytes, 0, length);
        offset += length;
        item.getHashInfo().hashValue = bytes;

        length = ByteConverter2.toInt32(this.data, offset);
        offset += 4;

        WorkbookRecordReader.checkRange(this.data, offset, length);
        bytes = new byte[length];
        System.arraycopy(this.data, offset, bytes, 0, length);
        offset += length;
        item.getHashInfo().saltValue = bytes;

        item.getHashInfo().algorithmName = StringWriter2.readLengthPrefixedString(this.data, offset);
    }

    /**
     * Lock bits come from byte 8. The int32 values at 0 and 4 become the spin counts of the two
     * password entries, and the entries start at offset 10. If none of the three bits is set, the
     * record changes nothing.
     */
    private void readFlagsRecord() throws Exception {
        this.data = this.stream.readBlock();
        RenderContext2 sheets = this.context.getSheets();

        int offset = 8;
        boolean flagB = (((this.data[offset] & 0xff) & 0x01) != 0);
        boolean flagA = (((this.data[offset] & 0xff) & 0x02) != 0);
        boolean flagC = (((this.data[offset] & 0xff) & 0x04) != 0);

        if (flagB || flagA || flagC) {
            FormatState3 state = sheets.getFormatState();
            state.lockStructure = flagB;
            state.lockWindows = flagA;
            state.lockRevision = flagC;

            offset = 0;
            int iterB = ByteConverter2.toInt32(this.data, offset + 0);
            offset += 4;

            int iterC = ByteConverter2.toInt32(this.data, offset);
            offset += 4;

            offset += 2;

            // The workbook entry is read when either of the first two bits is set. Its returned
            // offset is where the revision entry starts; if only the third bit is set, the
            // revision entry is read at offset 10.
            if (flagB || flagA) {
                EncryptionInfo2 info = new EncryptionInfo2();
                offset = WorkbookRecordReader.readEntry(info, this.data, offset, iterB);

                // readEntry leaves hashValue null when the stored hash length is zero, so an empty
                // entry never replaces an existing password.
                if (info.hashValue != null) {
                    state.workbookPassword = info;
                }
            }

            if (flagC) {
                EncryptionInfo2 info = new EncryptionInfo2();
                WorkbookRecordReader.readEntry(info, this.data, offset, iterC);

                if (info.hashValue != null) {
                    state.revisionPassword = info;
                }
            }
        }
    }

    /**
     * Reads an int32 length and hash bytes, an int32 length and salt bytes, then a string through
     * a one-element array used as an out-parameter. It returns the offset just past the string.
     * The entry is only written after every read has succeeded, so a throwing read leaves it
     * untouched.
     */
    static int readEntry(EncryptionInfo2 entry, byte[] data, int offset, int iterations) throws Exception {
        String algorithmName = null;
        byte[] hashValue = null;
        byte[] saltValue = null;
        int spinCount = iterations;
        int valueLength = ByteConverter2.toInt32(data, offset);
        offset += 4;

        // With no hash, the entry is left unchanged and the offset skips the 4-byte length plus 8
        // more bytes: a call at offset 10 returns 22.
        if (valueLength == 0) {
            return (offset + 8);
        }

        checkRange(data, offset, valueLength);
        hashValue = new byte[valueLength];
        System.arraycopy(data, offset, hashValue, 0, valueLength);
        offset += valueLength;

        valueLength = ByteConverter2.toInt32(data, offset);
        offset += 4;

        checkRange(data, offset, valueLength);
        saltValue = new byte[valueLength];
        System.arraycopy(data, offset, saltValue, 0, valueLength);
        offset += valueLength;

        int[] offsetHolder = new int[1];
        offsetHolder[0] = offset;
        algorithmName = StringWriter2.readString(data, offsetHolder);
        offset = offsetHolder[0];

        entry.algorithmName = algorithmName;
        entry.spinCount = spinCount;
        entry.hashValue = hashValue;
        entry.saltValue = saltValue;

        return offset;
    }

    private static void checkRange(byte[] data, int offset, int length) throws Exception {
        // The test is written as length > data.length - offset so that offset + length cannot
        // overflow an int. For example, with a 20-byte body, offset 16 and length 8 give 8 > 4, so
        // it throws.
        if (length < 0 || offset < 0 || offset > data.length || length > data.length - offset) {
            throw new FormatException2(6, "Invalid record length in the xlsb workbook.");
        }
    }

    /**
     * Two uint16 values at offsets 0 and 2 and lock bits at byte 4. The legacy values are applied
     * only where no hashed password already exists, so a 0x02A5 record read earlier takes
     * precedence over this one.
     */
    private void readBounds() throws Exception {
        this.data = this.stream.readBlock();

        RenderContext2 sheets = this.context.getSheets();

        int spinValue = ByteConverter2.toUInt16(this.data, 0);
        int valueB = ByteConverter2.toUInt16(this.data, 2);

        boolean flagB = ((((int)this.data[4]) & 0xff & 0x01) != 0);
        boolean flagA = ((((int)this.data[4]) & 0xff & 0x02) != 0);
        boolean flagC = ((((int)this.data[4]) & 0xff & 0x04) != 0);

        if (flagB || flagA || flagC) {
            FormatState3 state = sheets.getFormatState();
            state.lockStructure = flagB;
            state.lockWindows = flagA;
            if (state.workbookPassword == null || state.workbookPassword.hashValue == null) {
                state.writeValue(spinValue);
            }
            state.lockRevision = flagC;

            // A fresh entry holding the 16-bit legacy key replaces any revision password whose
            // hash is missing.
            if (state.revisionPassword == null || state.revisionPassword.hashValue == null) {
                state.revisionPassword = new EncryptionInfo2();
                state.revisionPassword.setLegacyKey(valueB);
            }
        }
    }

    /**
     * Decodes a short string at offset 4 and appends a placeholder shape with a fixed name. The
     * shape gets the next index from shapes.count, which is then incremented. The string is queued
     * as the formula of an external link collector in the owner's metadata.
     */
    private void readLabel() throws Exception {
        this.data = this.stream.readBlock();
        String label = StringWriter2.readShortString(this.data, 4);
        ShapeCollection shapes = this.context.getSheets().getShapes();
        BaseShape shape = new ShapeEntry(shapes);
        shape.name = "{876F7934-8845-4945-9796-88D515C7AA90}";
        shape.index = shapes.count++;
        shapes.add(shape);

        ExternalLinkCollector linkCollector = new ExternalLinkCollector(shape);
        linkCollector.formula = label;
        ListUtils.add(this.owner.metadata.externalLinks, linkCollector);
    }

    private void readNote() throws Exception {
        this.data = this.stream.readBlock();
        // Same decoding as readLabel: placeholder shape, next index from shapes.count, and the
        // string queued as an external link formula.
        String label = StringWriter2.readShortString(this.data, 4);
        ShapeCollection shapes = this.context.getSheets().getShapes();
        BaseShape shape = new ShapeEntry(shapes);
        shape.name = "{876F7934-8845-4945-9796-88D515C7AA90}";
        shape.index = shapes.count++;
        shapes.add(shape);

        ExternalLinkCollector linkCollector = new ExternalLinkCollector(shape);
        linkCollector.formula = label;
        ListUtils.add(this.owner.metadata.externalLinks, linkCollector);
    }

    /**
     * Unlike readLabel, the shape index comes from the int32 at offset 0 rather than from the
     * counter.
     */
    private void readSheetIndex() throws Exception {
        this.data = this.stream.readBlock();
        int id = ByteConverter2.toInt32(this.data, 0);

        int[] offsetHolder = new int[1];
        offsetHolder[0] = 4;
        String formula = StringWriter2.readString(this.data, offsetHolder);
        int offset = offsetHolder[0];

        ShapeCollection shapes = this.context.getSheets().getShapes();
        BaseShape shape = new ShapeEntry(shapes);
        shapes.add(shape);

        ExternalLinkCollector linkCollector = new ExternalLinkCollector(shape);

        shape.index = id;
        // Raising the counter keeps later readLabel and readNote indices above this one. For
        // example, count 2 and id 5 set count to 6, so the next readLabel shape gets index 6; an
        // id below count leaves count unchanged.
        if (id >= shapes.count) {
            shapes.count = id + 1;
        }

        linkCollector.formula = formula;
        ListUtils.add(this.owner.metadata.externalLinks, linkCollector);
    }

    private void readHeaderText() throws Exception {
        this.data = this.stream.readBlock();
        // The cell range decoded from offset 0 becomes the header of the captured sheets object.
        this.workbook.setHeader(StringWriter2.readCellRange(this.data, 0));
    }

    /**
     * Body layout: int32 flags, a keyboard-shortcut byte at 4, an int32 sheet index at 5, a string
     * at 9, and then optional formula bytes and further strings. The cell is added to the names
     * collection only if the body reaches past the first string.
     */
    private void readZipEntry() throws Exception {
        this.data = this.stream.readBlock();
        CellData2 cell = new CellData2(this.workbook);

        cell.setFlags(ByteConverter2.toInt32(this.data, 0));

        cell.setKeyboardShortcut(this.data[4]);
        // The stored index is shifted up by one, so a stored -1 becomes 0 and a stored 0 becomes
        // 1.
        cell.setSheetIndex(ByteConverter2.toInt32(this.data, 5) + 1);
        int[] offsetHolder = new int[1];
        offsetHolder[0] = 9;
        String str = StringWriter2.readString(this.data, offsetHolder);
        int offset = offsetHolder[0];

        // getType is evaluated after setFlags, so the flags decide whether the string becomes the
        // name.
        if (cell.getType() == 0) {
            cell.setName(str);
        }

        if (cell.getText() == null) {
            cell.setText(str);
        }

        // When the first string already runs past the body, the method returns and the cell is
        // never added to the names collection.
        if (offset > this.data.length) {
            return;
        }

        // The formula block is an int32 length and its bytes, then a second int32 length and its
        // bytes. totalLength counts both 4-byte prefixes: lengths 5 and 0 copy 5 + 8 + 0 = 13
        // bytes.
        int length = ByteConverter2.toInt32(this.data, offset);
        WorkbookRecordReader.checkRange(this.data, offset + 4, length);
        int length2 = ByteConverter2.toInt32(this.data, offset + 4 + length);
        WorkbookRecordReader.checkRange(this.data, offset + 8 + length, length2);
        int totalLength = length + 8 + length2;
        cell.setFormulaData(new byte[totalLength]);
        System.arraycopy(this.data, offset, cell.getFormulaData(), 0, totalLength);
        // Exactly 8 bytes means both lengths were zero, so the formula data is cleared to null.
        if (cell.getFormulaData().length == 8) {
            cell.setFormulaData((byte[])null);
        }
        offset += totalLength;

        offsetHolder[0] = offset;
        cell.setComment(StringWriter2.readString(this.data, offsetHolder));
        offset = offsetHolder[0];
        // Menu, description, help and status-bar strings are present only for a macro that is not
        // hidden; otherwise the offset stops after the comment.
        if (cell.isMacro() && !cell.isHidden()) {
            offsetHolder[0] = offset;
            String name = StringWriter2.readString(this.data, offsetHolder);
            cell.setMenuText(name);
            offset = offsetHolder[0];

            offsetHolder[0] = offset;
            String description = StringWriter2.readString(this.data, offsetHolder);
            cell.setDescription(description);
            offset = offsetHolder[0];

            offsetHolder[0] = offset;
            String help = StringWriter2.readString(this.data, offsetHolder);
            cell.setHelpTopic(help);
            offset = offsetHolder[0];

            offsetHolder[0] = offset;
            String statusBar = StringWriter2.readString(this.data, offsetHolder);
            cell.setStatusBarText(statusBar);
            offset = offsetHolder[0];
        }

        this.workbook.getNames().add(cell, false);
    }

    /**
     * Clears the external books and the sheet references, then rebuilds them from the group's
     * records. refItem always points to the most recently created link, and 0x0169 names attach to
     * it.
     */
    private void readSheetList() throws Exception {
        this.stream.skip(1);
        this.context.getSheets().getExternalBooks().clear();
        this.workbook.getSheetReferences().clear();
        ExternalBookCollection refs = this.context.getSheets().getExternalBooks();
        ExternalLink2 refItem = null;
        boolean hasSheet = false;
        do {
            this.recordType = this.stream.readVarInt();
            switch (this.recordType) {
                case 0x0162:
                    this.stream.skip(1);
                    addMissingSelfReferences(refs, hasSheet);
                    return;

                case 0x0163:
                    this.data = this.stream.readBlock();
                    String oleName = StringWriter2.readLengthPrefixedString(this.data, 0);
                    // The number passed to ExternalLink2 differs per record type: 0 here, 1 for
                    // 0x0165, 5 for 0x0166 and 2 for 0x029B.
                    refItem = new ExternalLink2(0);
                    refs.add(refItem);
                    this.namedSheets.put(oleName, refItem);
                    break;

                case 0x0165:
                    this.stream.skip(1);
                    hasSheet = true;
                    refItem = new ExternalLink2(1);
                    refs.add(refItem);
                    // The self-reference index is the position of this link in the collection, for
                    // example 2 when two links precede it.
                    this.workbook.setSelfReferenceIndex(refs.getCount() - 1);
                    break;

                case 0x0166:
                    this.stream.skip(1);
                    refItem = new ExternalLink2(5);
                    refs.add(refItem);
                    break;

                case 0x0169:
                    this.data = this.stream.readBlock();
                    String linkName = StringWriter2.readLengthPrefixedString(this.data, 0);
                    DefinedName extLink = new DefinedName(refItem);
                    extLink.setName(linkName);
                    // A name that arrives before any link is created with a null parent and is not
                    // stored anywhere.
                    if (refItem != null) {
                        ListUtils.add(refItem.getNames(), extLink);
                    }
                    break;

                case 0x016A:
                    readMergedCells();
                    break;

                case 0x029B:
                    this.stream.skip(1);
                    refItem = new ExternalLink2(2);
                    refs.add(refItem);
                    break;

                default:
                    this.skipLength = this.stream.readLargeVarInt();
                    this.stream.skip(skipLength);
                    break;
            }
        } while (true);
    }

    // Ensures a self entry exists and adds the single-sheet references that are still missing
    private void addMissingSelfReferences(ExternalBookCollection refs, boolean hasSheet) {
        // Without a 0x0165 record, a self link is appended at the end, and its position becomes
        // the self-reference index.
        if (!hasSheet) {
            refs.add(new ExternalLink2(1));
            this.workbook.setSelfReferenceIndex(refs.getCount() - 1);
        }
        int sheetIndex = this.workbook.getSelfReferenceIndex();
        SheetReferenceCollection mr = this.workbook.getSheetReferences();
        int count = mr.getCount();
        // One flag per sheet, set for each sheet that already has a reference to the self link
        // with equal first and last sheet. Values are compared as unsigned 16-bit numbers: (short)
        // then & 0xffff turns 70000 into 4464. The test requires an index above 0, so index 0 is
        // never marked and the second loop always adds a reference for sheet 0 when the workbook
        // has any sheets.
        boolean[] sheets = new boolean[this.workbook.getCount()];
        for (int i = 0; i < count; i++) {
            InternalHyperlink2 item = mr.get(i);
            if ((((int)((short)item.sheetIndex)) & 0xffff) == sheetIndex) {
                if (item.firstSheet == item.lastSheet && (((int)((short)(item.firstSheet))) & 0xffff) < this.workbook.getCount() && (((int)((short)(item.firstSheet))) & 0xffff) > 0) {
                    sheets[((int)((short)(item.firstSheet))) & 0xffff] = true;
                }
            }
        }
        // Each unmarked sheet i gets a reference (self index, i, i).
        for (int i = 0; i < sheets.length; i++) {
            if (!sheets[i]) {
                this.workbook.getSheetReferences().add((((int)((short) (this.workbook.getSelfReferenceIndex()))) & 0xffff), (((int)((short)i)) & 0xffff), (((int)((short)i)) & 0xffff));
            }
        }
    }

    /**
     * An int32 count is followed by 12-byte triples starting at offset 4; triple i is read at 4 +
     * i*12, so i = 2 reads offsets 28, 32 and 36. Each value is cut to unsigned 16 bits before it
     * is added.
     */
    private void readMergedCells() throws Exception {
        this.data = this.stream.readBlock();

        int count = ByteConverter2.toInt32(this.data, 0);

        for (int i = 0; i < count; i++) {
            int index = ByteConverter2.toInt32(this.data, (4 + i * 12));
            int index2 = ByteConverter2.toInt32(this.data, (8 + i * 12));
            int index3 = ByteConverter2.toInt32(this.data, (12 + i * 12));
            this.workbook.getSheetReferences().add((((int)((short)index)) & 0xffff), (((int)((short)index2)) & 0xffff), (((int)((short)index3)) & 0xffff));
        }
    }

    void readPageSetup() throws Exception {
        this.data = this.stream.readBlock();
        int offset = 0;
        // All option bits come from the int16 at offset 24, which is read before the fields it
        // controls.
        short options = ByteConverter2.toInt16(this.data, 24);
        Polygon2 dr = this.context.properties.calcSettings;

        // The calc id at offset 0 is used only when full calc on load is off.
        if ((options & 0x01) != 0) {
            dr.setFullCalcOnLoad(true);
        } else {
            dr.setFullCalcOnLoad(false);
            dr.setCalcId(NumberParser.fromCalcId(ByteConverter2.toInt32(this.data, offset)));
        }

        offset += 4;

        // Byte 4 is mapped as 0 to mode 2, 1 to 0 and 2 to 1; any other value leaves the current
        // mode unchanged.
        switch (this.data[offset]) {
            case 0x00:
                dr.setCalcMode(2);
                break;
            case 0x01:
                dr.setCalcMode(0);
                break;
            case 0x02:
                dr.setCalcMode(1);
                break;
        }

        offset += 4;

        // The iteration count is the int32 at 8 and the maximum change is the double at 12; both
        // are read only when bit 0x04 is set.
        if ((options & 0x04) != 0) {
            dr.setIterationEnabled(true);
            dr.setMaxIterations(ByteConverter2.toInt32(this.data, offset));
            dr.setMaxChange(ByteConverter2.toDouble(this.data, offset + 4));
        } else {
            dr.setIterationEnabled(false);
        }

        offset += 12; // past the iteration count and the 8-byte value

        // Bits 0x02 and 0x08 act inverted: a clear bit turns the setting on. For example, options
        // 0x0005 give full calc on load, iteration, R1C1 and precision as displayed. The later
        // bits only ever set true, so an unset bit keeps whatever value was there before.
        if ((options & 0x02) == 0) {
            dr.setR1C1(true);
        }

        if ((options & 0x08) == 0) {
            dr.setPrecisionAsDisplayed(true);
        }

        if ((options & 0x20) != 0) {
            dr.setRecalcBeforeSave(true);
        }

        if ((options & 0x40) != 0) {
            dr.setMultiThreaded(true);
        }

        if ((options & 0x100) != 0) {
            dr.setForceFullCalc(true);
        }
    }

    void readProperties() throws Exception {
        this.data = this.stream.readBlock();
        // Writes to the same ChartItem as readBlobRecord, so whichever of the two records comes
        // later decides the user name and the read-only flag.
        ChartItem item = this.context.getSettings().getChartItem();

        item.setReadOnlyRecommended(this.data[0] == 0x01);

        item.setPasswordHash(ByteConverter2.toUInt16(this.data, 2));
        item.userName = StringWriter2.readLengthPrefixedString(this.data, 4);
    }

    void readWorkbookProperties() throws Exception {
        ShapeState details = this.context.connections.state;
        this.data = this.stream.readBlock();

        // 1904 dating is only switched on here, never off.
        if ((((this.data[0] & 0xff) & 0x01) != 0)) {
            this.context.getSettings().setDate1904(true);
        }
        this.context.getSettings().setFilterPrivacy((((this.data[0] & 0xff) & 0x08) != 0));

        int options = 0;
        // The low two bits of byte 1 map directly to the update-links value; the value 3 falls
        // through with options left at 0.
        switch ((((this.data[1] & 0xff)) & 0x03)) {
            case 0x00:
                options = 0;
                break;
            case 0x01:
                options = 1;
                break;
            case 0x02:
                options = 2;
                break;
        }
        this.context.getSettings().setUpdateLinks(options);

        this.context.getSettings().setHidePivotFieldList((((this.data[1] & 0xff) & 0x04) != 0));
        details.enabled = (((((this.data[1] & 0xff)) & 0x08) >> 3) != 0);

        int rgb = ByteConverter2.toInt32(this.data, 4);

        // A zero colour is treated as absent and leaves the colour unchanged.
        if (rgb != 0) {
            details.color = HexUtils.fromRgb(rgb);
        }

        int[] offsetHolder = new int[1];
        offsetHolder[0] = 8;
        String codeName = StringWriter2.readString(this.data, offsetHolder);
        int offset = offsetHolder[0];

        // An empty code name leaves the existing one in place.
        if (codeName.length() > 0) {
            this.context.getSheets().setCodeName(codeName);
        }
    }

    /**
     * The first 0x009E record fills the existing page settings; every later one creates a new
     * PageSettings and appends it to pageSettingsList. Each record holds seven int32 values at
     * offsets 0 to 24 and a flag byte at 28. The group ends at 0x0088.
     */
    void readFormats() throws Exception {
        this.stream.skip(1);
        PageSettings page = null;
        do {
            this.recordType = stream.readVarInt();

            switch (recordType) {
                case 0x009E:
                    if (page == null) {
                        page = this.context.getSettings().getPageSettings();
                    } else {
                        page = new PageSettings();
                        this.context.getSettings().pageSettingsList.add(page);
                    }

                    this.data = this.stream.readBlock();
                    int offset = 0;
                    page.marginTop = ByteConverter2.toInt32(this.data, offset);
                    offset += 4;
                    page.marginLeft = ByteConverter2.toInt32(this.data, offset);
                    offset += 4;
                    page.pageHeight = ByteConverter2.toInt32(this.data, offset);
                    offset += 4;
                    page.pageWidth = ByteConverter2.toInt32(this.data, offset);
                    offset += 4;
                    page.zoomLevel = ByteConverter2.toInt32(this.data, offset);
                    offset += 4;
                    page.pageRight = ByteConverter2.toInt32(this.data, offset);
                    offset += 4;
                    page.pageTop = ByteConverter2.toInt32(this.data, offset);

                    // A negative value is clamped to 0.
                    if (page.pageTop < 0) {
                        page.pageTop = 0;
                    }

                    offset += 4;
                    page.pageLeft = (((((int) this.data[offset]) & 0xff) & 0x01) != 0) ? 1 : 0;
                    page.showHidden = (((((int) this.data[offset]) & 0xff) & 0x04) != 0);
                    page.showGrid = (((((int) this.data[offset]) & 0xff) & 0x08) != 0);
                    page.smoothScroll = (((((int) this.data[offset]) & 0xff) & 0x10) != 0);
                    page.fitToWidth = (((((int) this.data[offset]) & 0xff) & 0x20) != 0);
                    break;

                case 0x0088:
                    this.stream.skip(1);
                    return;

                default:
                    skipLength = this.stream.readLargeVarInt();
                    if (skipLength != 0) {
                        this.stream.skip(skipLength);
                    }
                    break;
            }
        } while (true);
    }

    /**
     * Every record appends a new ColumnOptions. Right and bottom are stored as coordinates and
     * turned into a size by subtraction: left 100 and a stored 500 give a width of 400. The layout
     * continues with 16 raw bytes at 24, an int16 at 40, int32 flags at 42 and the name at 46.
     */
    void readTableInfo() throws Exception {
        this.data = this.stream.readBlock();
        ColumnOptions column = new ColumnOptions();
        workbook.getColumns().add(column);

        int offset = 0;

        column.left = ByteConverter2.toInt32(this.data, offset);
        offset += 4;

        column.width = ByteConverter2.toInt32(this.data, offset) - column.left;
        offset += 4;

        column.top = ByteConverter2.toInt32(this.data, offset);
        offset += 4;

        column.height = ByteConverter2.toInt32(this.data, offset) - column.top;
        offset += 4;

        column.activeSheetIndex = ByteConverter2.toInt32(this.data, offset);
        offset += 4;

        column.tabRatio = ByteConverter2.toInt32(this.data, offset);
        offset += 4;

        byte[] color = new byte[16];
        System.arraycopy(this.data, offset, color, 0, 16);
        column.guid = new ColorInfo(color);
        offset += 16;

        column.mergeInterval = ByteConverter2.toInt16(this.data, offset);
        offset += 2;

        int flags = ByteConverter2.toInt32(this.data, offset);
        column.setMinimized((flags & 0x00000001) != 0);
        column.setShowHorizontalScroll((flags & 0x00000002) != 0);
        column.setShowVerticalScroll((flags & 0x00000004) != 0);
        column.setShowTabs((flags & 0x00000008) != 0);
        column.setMaximized((flags & 0x00000010) != 0);
        column.setShowFormulaBar((flags & 0x00000020) != 0);
        column.setShowStatusBar((flags & 0x00000040) != 0);

        // Both two-bit fields are remapped: for comments, 0x000 gives 2, 0x080 gives 1 and 0x100
        // gives 0. The combination 0x180, and likewise 0x600 below, matches no case and leaves the
        // setting unchanged.
        switch ((flags & 0x00000180)) {
            case 0x00000000:
                column.setCommentDisplay(2);
                break;
            case 0x00000080:
                column.setCommentDisplay(1);
                break;
            case 0x00000100:
                column.setCommentDisplay(0);
                break;
        }

        switch ((flags & 0x00000600)) {
            case 0x00000000:
                column.setObjectDisplay(0);
                break;
            case 0x00000200:
                column.setObjectDisplay(2);
                break;
            case 0x00000400:
                column.setObjectDisplay(1);
                break;
        }

        column.setIncludePrintSettings((flags & 0x00000800) != 0);
        column.setIncludeHiddenRowsColumns((flags & 0x00001000) != 0);
        column.setTimedUpdate((flags & 0x00002000) != 0);
        column.setIncludeAllChanges((flags & 0x00004000) != 0);
        column.setOnlySync((flags & 0x00008000) != 0);
        column.setPersonalView((flags & 0x00010000) != 0);

        offset += 4;

        column.name = StringWriter2.readLengthPrefixedString(this.data, offset);
    }

    /**
     * Resets the sheet collection, then adds one sheet for each 0x009C record. Any other record
     * type inside the group throws. On 0x0090, maxSheetId is set to the largest id seen, and never
     * to less than 1: ids 3 and 1 give 3, and no sheets give 1.
     */
    void readWorkbookSettings() throws Exception {
        this.stream.skip(1);
        FrameWalker.reset(this.workbook.getSheetCollection());
        this.context.getSheets().clear();

        int sheetId = 1;
        int nSheet = 0;

        do {
            this.recordType = this.stream.readVarInt();

            switch (this.recordType) {
                case 0x0090:
                    this.workbook.maxSheetId = sheetId;
                    this.stream.skip(1);
                    return;

                case 0x009C:
                    this.data = this.stream.readBlock();
                    int offset = 4;

                    // Body layout: a visibility byte at 0, the int32 sheet id at 4, a part-id
                    // string at 8, then the sheet name.
                    int id = ByteConverter2.toInt32(this.data, offset);
                    offset += 4;

                    int[] offsetHolder = new int[1];
                    offsetHolder[0] = 8;
                    String pid = StringWriter2.readString(this.data, offsetHolder);
                    offset = offsetHolder[0];

                    offsetHolder[0] = offset;
                    String name = StringWriter2.readString(this.data, offsetHolder);
                    offset = offsetHolder[0];

                    Worksheet2 sheet = this.context.getSheets().addSheet(name);
                    sheet.extraData = new OutlineGroup();
                    sheet.setSheetId(id);
                    if (id > sheetId) {
                        sheetId = id;
                    }

                    // Byte 0 selects visibility: 1 gives setVisibility(false, false), 2 gives
                    // (false, true), and any other value leaves the sheet as created.
                    if (this.data[0] == 1) {
                        sheet.setVisibility(false, false);
                    } else if (this.data[0] == 2) {
                        sheet.setVisibility(false, true);
                    }

                    ObjectNode node = new ObjectNode(this.owner.metadata, sheet);
                    node.sheet = sheet;
                    // nSheet counts records in order, so node indices run 0, 1, 2 and so on,
                    // matching the keys in sheetNodesByIndex.
                    node.index = nSheet++;
                    node.sheetId = ValueConverter.toSheetId(id);
                    node.partId = pid;
                    // A sheet with no part id gets its extra data marked as expanded.
                    if (StringUtils.isNullOrEmpty(pid)) {
                        sheet.extraData.expanded = true;
                    }

                    ListUtils.add(this.owner.metadata.sheetNodes, node);
                    this.owner.metadata.sheetNodesByIndex.put(nSheet - 1, node);
                    break;

                default:
                    throw new FormatException2(6, "Invalid workbook setting in the xlsb workbook.");
            }
        } while (true);
    }
}
