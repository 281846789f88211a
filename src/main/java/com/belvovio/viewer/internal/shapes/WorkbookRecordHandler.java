/*
 * Reads an XLS workbook stream through RecordHandlerBase. An optional BIFF header decides whether
 * the base reader or the local record loop is used. readRecord pulls each body through
 * readRecordBody into the shared data and recordLength fields. It turns cell records into blank,
 * string, numeric, boolean, error or array values, and returns false for records it cannot accept.
 * The date and precision overrides each read one byte into the workbook settings.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.util.ByteWriter;
import com.belvovio.viewer.internal.cells.core.shapes.common.util.ByteConverter2;
import com.belvovio.viewer.internal.cells.core.shapes.common.util.io.OutputStream2;

class WorkbookRecordHandler extends RecordHandlerBase {
    WorkbookRecordHandler(Argument workbook, LoadOptions2 loadOptions) throws Exception {
        super(workbook, loadOptions);
        workbook.getSheets().c = 1;
    }

    // Reads the optional BIFF header and rewinds the stream afterwards;
    // a header of type 5 goes through the base reader, anything else is read here
    @Override
    void readStream(OutputStream2 stream) throws Exception {
        RecordInput recordStream = new RecordInput(stream);

        short record2Type = 0;

        if (stream.hasBiffHeader()) {
            byte[] data = new byte[2];

            int recordType = recordStream.readInto(data) & 0xFFFF;

            if (recordType != 0x809) {
                throw new FormatException2(18, "Bad Workbook file format.");
            }

            // read workbook signature size
            recordLength = recordStream.readInto(data);

            // A header length beyond the stream limit ends reading with nothing parsed.
            if ((recordLength & 0xFFFF) > stream.getLimit()) {
                return;
            }

            // prepare for record reading
            this.data = new byte[recordLength];

            recordStream.readFully(this.data);

            if ((recordLength & 0xFFFF) == 8) {
                if (this.data[0] == 0 && this.data[1] == 0) {
                    // that's special case when first bytes in data are 00
                    encoding = Encoding2.getDefault();
                }
            }

            // Rewinds over the body plus the two 2-byte type and length fields, so both paths
            // start again at the header; an 8-byte body rewinds 12 bytes.
            recordStream.skip(-((recordLength & 0xFFFF) + 4));
            record2Type = ByteConverter2.readInt16(this.data, 2);
        }

        // Without a BIFF header, record2Type stays 0, so such streams always take the local path.
        if (record2Type == 5) {
            // go through usual case
            super.readStream(stream);
        } else {
            readInitial(recordStream);
            readRemaining();
        }
    }

    @Override
    void readDateMode(RecordInput recordStream) throws Exception {
        readFixed(recordStream, 1);

        // Any nonzero byte turns the setting on, here and in readPrecisionMode.
        settings.current().setDate1904(data[0] != 0);
    }

    @Override
    void readPrecisionMode(RecordInput recordStream) throws Exception {
        readFixed(recordStream, 1);

        settings.current().setPrecisionAsDisplayed(data[0] != 0);
    }

    /**
     * Returns 15 whatever data and offset are given.
     */
    int getRecordOffset(byte[] data, int offset) {
        return 15;
    }

    /**
     * The length is checked against minLen before end of stream is tested, so a short length
     * throws even at the end. At end of stream, or for a zero length, data becomes null.
     */
    int readRecordBody(RecordInput recordStream, int minLen) throws Exception {
        recordLength = recordStream.readInto(lengthBuffer);

        if ((recordLength & 0xFFFF) < minLen) {
            throw new FormatException2(6, "Invalid data!");
        }

        if (recordStream.eof) {
            recordLength = 0;
            data = null;
            return recordLength;
        }

        // read remaining data
        if ((recordLength & 0xFFFF) != 0) {
            this.data = new byte[recordLength];
            recordStream.readFully(this.data);
        } else {
            this.data = null;
        }
        return recordLength;
    }

    /**
     * Reads a record of the workbook part of an XLS file stream.
     */
    @Override
    boolean readRecord(RecordInput recordStream) throws Exception {
        // read remaining data
        readRecordBody(recordStream, 0);

        // A zero-length record, including one at end of stream, returns true. Every other path
        // returns false, and a nonzero record shorter than 6 bytes is read but not processed.
        if ((recordLength & 0xFFFF) == 0) {
            return true;
        }

        if ((recordLength & 0xFFFF) >= 6) {
            // check if there's unsupported BIFF record at the beginning, and return false
            if (!isKnownRecord(ByteConverter2.readUInt16(data, 0) & 0xFFFF) || !isValidFlag(data[2] & 0xFF)) {
                return false;
            }

            // process different records
            int recordOffset = getRecordOffset(data, 4);
            // Cell values start at byte 7 of the body, and every value is added at offset 15 from
            // getRecordOffset.
            int stringOffset = 7;

            switch (recordType) {
                case 1:
                    addBlank(recordOffset);
                    commitCell();
                    break;

                case 4:
                    String str = "";

                    // The string is read only if offset 7 lies inside the data length; a missing
                    // or null string becomes "".
                    if (stringOffset < (getDataLength() & 0xFFFF)) {
                        indices[0] = stringOffset;
                        str = readString(this.data, indices);

                        if (str == null) {
                            str = "";
                        }
                    }

                    addStringValue(recordOffset, str);
                    break;

                case 2:
                    addValue(recordOffset, 1, Double.valueOf(ByteConverter2.readUInt16(data, stringOffset) & 0xFFFF));
                    break;

                case 3:
                    addValue(recordOffset, 1, Double.valueOf(ByteConverter2.readDouble(data, stringOffset)));
                    break;

                case 5:
                    // boolean or error value
                    if (data[stringOffset + 1] == 0) {
                        if (booleanAllowed) {
                            addValue(recordOffset, 2, data[stringOffset] != 0 ? WorkbookConstants.TRUE_VALUE : WorkbookConstants.FALSE_VALUE);
                        } else {
                            return false;
                        }
                    } else if (errorAllowed) {
                        addValue(recordOffset, 3, ByteWriter.fromByte(data[stringOffset]));
                    } else {
                        return false;
                    }
                    break;

                case 7:
                    // first two bytes is array firstRow index, then goes array firstColumn index
                    int firstRow = ByteConverter2.readUInt16(data, 0) & 0xFFFF;
                    int firstColumn = ByteConverter2.readUInt16(data, 2) & 0xFFFF;

                    // retrieve array formula
                    if ((recordLength & 0xFFFF) < 16 || data.length < (recordLength & 0xFFFF)) {
                        throw new FormatException2(6, "Invalid data!");
                    }
                    byte[] arrayData = new byte[(recordLength & 0xFFFF) - 16];
                    System.arraycopy(data, 16, arrayData, 0, arrayData.length);

                    byte[] formula = decodeTokens(arrayData);

                    ArrayValue array = new ArrayValue(firstRow, firstColumn);
                    array.data = formula;
                    array.flags = 0;

                    // check for array formula
                    if (formula[0] == 5 && formula[1] == 0 && (formula[2] == 1 || strictMode && formula[2] == 2)) {
                        if (tryAddArray(recordOffset, array)) {
                            break;
                        }
                    }

                    addArrayValue(recordOffset, array);
                    break;

                default:
                    // probably some unsupported record
                    readUnknown(recordStream);
                    break;
            }
        }

        return false;
    }
}
