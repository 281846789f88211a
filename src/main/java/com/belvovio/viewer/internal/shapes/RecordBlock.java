/*
 * Serializes a sorted run of cell values into a record. The record holds a header with the low
 * bytes of the last and first index and a 2-byte format index, then one slot per index across the
 * span. computeSize estimates the payload and buildBlock fills it. When the payload exceeds 8224
 * bytes, startNewBlock closes the current buffer and appends a TextRecord3 continuation, and
 * writeTo emits this record and then every continuation. buildBlock must run before writeTo.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.util.ByteWriter;
import com.belvovio.viewer.internal.shapes.system.runtime.ByteConverter2;
import com.belvovio.viewer.internal.shapes.system.runtime.StringBuilderUtils;
import com.belvovio.viewer.internal.shapes.system.runtime.collections.ListUtils;

import java.util.ArrayList;

/**
 * Record that is a block of cell value records.
 */
class RecordBlock extends DataRecord2 {
    /**
     * Continuation records, left null until a payload exceeds one block.
     */
    private ArrayList records;
    /**
     * Bytes still to be placed: buildBlock sets it to the full estimate and startNewBlock
     * subtracts each finished block.
     */
    private int size = 0;

    /**
     * Constructor class RecordBlock.
     */
    RecordBlock() {
        this.setTypeFromInt(90);
    }

    /**
     * Cells must be non-empty and sorted by shortValue in ascending order, because the span is
     * last minus first plus one. Each index costs 9 bytes. A string trades its 9 for 4 bytes plus
     * one byte per char if Latin-1, or two otherwise, and 4 header bytes are added. For example,
     * indexes 3 and 5 with "abc" at 5 give 27 - 9 + 7 + 4 = 29.
     */
    int computeSize(ArrayList cells) {
        short minRowNum = ((CellValue) cells.get(0)).shortValue;
        int rowDifferenceSize = ((CellValue) cells.get(cells.size() - 1)).shortValue - minRowNum + 1;

        int valueSize = rowDifferenceSize * 9;

        for (int i = 0; i < cells.size(); i++) {
            CellValue cv = (CellValue) cells.get(i);
            if (cv.type == 4) {
                valueSize -= 9;

                // Get current data field size.
                String str = StringBuilderUtils.asString((Object) cv.value);
                if (StringRecordCodec.isLatin1(str))
                    valueSize += 4 + str.length();
                else
                    valueSize += 4 + str.length() * 2;
            }
        }

        int size = valueSize + 4;
        return size;
    }


    /**
     * Creates a new data block record.
     */
    private DataRecord2 startNewBlock(DataRecord2 dataBlock, int[] iPos) {
        // Records the bytes used as the finished block's length, subtracts them from size, and
        // rewinds the caller's position through the one-element array. The next buffer holds what
        // is left, capped at 8224: a 10000-byte total with a full first block leaves 1776.
        dataBlock.setDataLength((short) iPos[0]);
        size -= iPos[0];
        iPos[0] = 0;

        // Create cell block record.
        TextRecord3 b = new TextRecord3();
        byte[] data = null;
        if (size < 8224)
            data = new byte[size];
        else
            data = new byte[8224];

        b.setData(data);
        ListUtils.add(records, b);
        return b;
    }

    /**
     * Builds a block.
     */
    void buildBlock(int xfIndex, ArrayList cells) {
        size = computeSize(cells);

        // Data that does not fit into one record is continued in additional records.
        if (size > 8224) {
            // This record is the first block. From here on, dataBlock and bInitialRecordData
            // follow whichever block is current.
            byte[] result = this.data = new byte[8224];
            DataRecord2 dataBlock = this;
            byte[] bInitialRecordData = result;

            records = new ArrayList();
            int iPos = 0;

            // Only the low byte of the last and first index fits in these header bytes.
            result[0] = (byte) ((CellValue) cells.get(cells.size() - 1)).shortValue;
            result[1] = (byte) ((CellValue) cells.get(0)).shortValue;
            iPos += 2;

            int iRow;
            // Starting one below the first index means the first cell opens no gap.
            int iRowPrevious = ((CellValue) cells.get(0)).shortValue - 1;
            System.arraycopy(ByteConverter2.toBytes(xfIndex), 0, result, iPos, 2);
            iPos += 2;

            // Regular array element.
            for (int i = 0; i < cells.size(); i++) {
                CellValue cv = (CellValue) cells.get(i);

                // Skip the slots of missing cells, starting a new block when one is full.
                for (int gap = iRowPrevious + 1; gap < cv.shortValue; gap++) {
                    if (iPos + 9 > bInitialRecordData.length) {
                        int[] iPosGapRef = new int[1];
                        iPosGapRef[0] = iPos;
                        dataBlock = startNewBlock(dataBlock, iPosGapRef);
                        iPos = iPosGapRef[0];
                        bInitialRecordData = dataBlock.getData5();
                    }
                    iPos += 9;
                }
                iRowPrevious = cv.shortValue;

                if (cv.type == 4)
                {
                    String str = StringBuilderUtils.asString((Object) cv.value);
                    // One byte per char means single-byte text; the flag byte written later
                    // records whether that holds.
                    byte[] localResult = StringRecordCodec.toCompressedBytes(str);

                    // Create a new block if no space left for type coding.
                    if (iPos + 4 + localResult.length > bInitialRecordData.length) {
                        int[] iPossRef1 = new int[1];
                        iPossRef1[0] = iPos;
                        dataBlock = startNewBlock(dataBlock, iPossRef1);
                        iPos = iPossRef1[0];
                        bInitialRecordData = dataBlock.getData5();
                    }

                    // Type coding
                    bInitialRecordData[iPos] = 2;

                    System.arraycopy(ByteConverter2.toBytes(str.length()), 0, bInitialRecordData, iPos + 1, 2);
                    bInitialRecordData[iPos + 3] = 0;

                    if (localResult != null) {
                        // The position now sits on the byte at offset 3, which the flag write
                        // below overwrites.
                        iPos += 3;

                        // Save information about space we have in the current block.
                        iRow = bInitialRecordData.length - iPos;
                        int totalBytes = localResult.length + 1;
                        int bytesWritten = 0;

                        boolean isAll7BitbNoAsian = str.length() == localResult.length;

                        // If the flag and all bytes fit, they are copied in place and continue
                        // moves straight to the next cell.
                        if (iRow >= totalBytes) {
                            // copy value
                            bInitialRecordData[iPos] = (byte) (isAll7BitbNoAsian ? 0 : 1);
                            iPos++;

                            System.arraycopy(localResult, 0, bInitialRecordData, iPos, localResult.length);
                            iPos += localResult.length;
                            continue;
                        } else {
                            // Otherwise the bytes are spread over blocks. The first chunk follows
                            // the flag byte, later chunks start at offset 0 of a new block, and
                            // the loop stops once the rest fits.
                            boolean bFirstRecord = true;

                            while (true) {
                                if (iRow >= totalBytes) {
                                    break;
                                }

                                if (bFirstRecord) {
                                    // copy value continuation
                                    bInitialRecordData[iPos] = (byte) (isAll7BitbNoAsian ? 0 : 1);
                                    iPos++;
                                    iRow--;

                                    // Keep the chunk length even.
                                    if (!isAll7BitbNoAsian && iRow % 2 != 0)
                                        iRow--;

                                    bFirstRecord = false;
                                }

                                // The chunk fills the current block exactly, so iPos + iRow is the
                                // used length passed to startNewBlock.
                                System.arraycopy(localResult, bytesWritten, bInitialRecordData, iPos, iRow);
                                bytesWritten += iRow;

                                // Create a new data block.
                                int[] iPosRef1 = new int[1];
                                iPosRef1[0] = iPos + iRow;
                                dataBlock = startNewBlock(dataBlock, iPosRef1);
                                iRow = iPosRef1[0];

                                bInitialRecordData = dataBlock.getData5();
                                iPos = 0;
                                iRow = bInitialRecordData.length - iPos;
                                // Only the bytes not yet copied are tested against the next block.
                                totalBytes = localResult.length - bytesWritten;
                            }

                            // Final.
                            System.arraycopy(localResult, bytesWritten, bInitialRecordData, iPos, totalBytes);
                            bytesWritten += totalBytes;
                            iPos += totalBytes;
                        }
                    } else {
                        continue;
                    }
                } else {
                    // Create a new block if no space left for another value or type coding.
                    if (iPos + 9 > bInitialRecordData.length) {
                        int[] iPosRef = new int[1];
                        iPosRef[0] = iPos;
                        dataBlock = startNewBlock(dataBlock, iPosRef);
                        iPos = iPosRef[0];
                        bInitialRecordData = dataBlock.getData5();
                    }
                }

                // A null value or an empty type leaves its 9-byte slot as zeros, since new arrays
                // start zero-filled.
                if (cv.value == null) {
                    iPos += 9;
                } else {
                    switch (cv.type) {
                        case 0: // empty value
                            iPos += 9;
                            break;

                        case 1: // double value
                            // A numeric slot is marker 1 followed by an 8-byte double, 9 bytes in
                            // all.
                            bInitialRecordData[iPos] = 1;
                            ByteWriter.write(bInitialRecordData, iPos + 1, ((Double) cv.value).doubleValue());
                            iPos += 9;
                            break;

                        case 6: // int
                            bInitialRecordData[iPos] = 1;
                            ByteWriter.write(bInitialRecordData, iPos + 1, ((Integer) cv.value).intValue());
                            iPos += 9;
                            break;

                        case 2: // boolean
                            bInitialRecordData[iPos] = 4;
                            // False needs no write because the byte is already zero.
                            if ((Boolean) cv.value) {
                                bInitialRecordData[iPos + 1] = 1;
                            }
                            iPos += 9;
                            break;

                        case 3: // byte
                            bInitialRecordData[iPos] = 16;
                            bInitialRecordData[iPos + 1] = (Byte) cv.value;
                            iPos += 9;
                            break;

                        // String bytes were written above, so nothing is left to do here.
                        case 4:  // string
                            break;
                    }
                }
            }
        } else {
            // Size is at most 8224 on this path, so the short cast keeps it intact.
            setDataLength((short) size);

            // Create data array.
            this.data = new byte[size];

            int iPos = 0;

            data[0] = (byte) (((CellValue) cells.get(cells.size() - 1)).shortValue);
            data[1] = (byte) (((CellValue) cells.get(0)).shortValue);
            iPos += 2;

            // Starts one below the first index, read back from the low byte stored in data[1].
            int iRowPrevious = (data[1] & 0xFF) - 1;

            System.arraycopy(ByteConverter2.toBytes(xfIndex), 0, data, iPos, 2);
            iPos += 2;

            // Regular array element.
            for (int i = 0; i < cells.size(); i++) {
                CellValue cv = (CellValue) cells.get(i);

                // Skip the slots of missing cells.
                if (iRowPrevious + 1 != cv.shortValue) {
                    // For example, a previous index of 3 and a current index of 6 skip 18 bytes,
                    // the empty slots for 4 and 5.
                    iPos += ((cv.shortValue - iRowPrevious - 1) * 9);
                }

                iRowPrevious = cv.shortValue;

                if (cv.value == null) {
                    iPos += 9;
                    continue;
                }

                String str;
                byte[] result;
                switch (cv.type) {
                    case 1: // double value
                        data[iPos] = 1;
                        ByteWriter.write(data, iPos + 1, ((Double) cv.value).doubleValue());
                        iPos += 9;
                        break;

                    case 6: // int
                        data[iPos] = 1;
                        int i_value = ((Integer) cv.value).intValue();
                        // The int is widened to double so its slot matches the 9-byte double
                        // layout.
                        double d_val = i_value;
                        ByteWriter.write(data, iPos + 1, d_val);
                        iPos += 9;
                        break;

                    case 2: // boolean
                        data[iPos] = 4;
                        if ((Boolean) cv.value) data[iPos + 1] = 1;
                        iPos += 9;
                        break;

                    case 3: // byte
                        data[iPos] = 16;
                        data[iPos + 1] = (Byte) cv.value;
                        iPos += 9;
                        break;

                    case 0: // empty value
                        iPos += 9;
                        break;

                    case 4:  // string
                        str = StringBuilderUtils.asString((Object) cv.value);
                        data[iPos] = 2;
                        result = StringRecordCodec.toCompressedBytes(str);

                        // Without compressed bytes, only the 4-byte header is written, and its
                        // length field stays zero.
                        if (result == null) {
                            data[iPos + 3] = 0;
                            iPos += 4;
                        } else {
                            // Equal lengths mean one byte per char, flagged 0; any other length is
                            // flagged 1.
                            if (result.length == str.length()) {
                                System.arraycopy(ByteConverter2.toBytes(str.length()), 0, data, iPos + 1, 2);
                                data[iPos + 3] = 0;
                                System.arraycopy(result, 0, data, iPos + 4, result.length);
                            } else {
                                System.arraycopy(ByteConverter2.toBytes(str.length()), 0, data, iPos + 1, 2);
                                data[iPos + 3] = 1;
                                System.arraycopy(result, 0, data, iPos + 4, result.length);
                            }

                            iPos += 4 + result.length;
                        }
                        break;
                }
            }
        }
    }

    /**
     * Writes biff record data.
     */
    @Override
    void writeTo(RecordWriter13 writer) throws Exception {
        // Write type.
        writer.write(this.getType5());

        // Write data array length.
        writer.write(this.getDataLength());

        // Write data array.
        writer.write(data, 0, this.getDataLength());

        // write records if exist.
        if (records != null) {
            // Continuations follow in the order they were created, each writing its own type and
            // length.
            for (int idx = 0; idx < records.size(); idx++) {
                TextRecord3 r = (TextRecord3) records.get(idx);
                r.writeTo(writer);
            }
        }
    }
}
