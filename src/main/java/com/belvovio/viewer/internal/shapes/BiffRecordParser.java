/*
 * Reads one form field's description from a binary record stream. A header record builds a
 * FormField and attaches it to its owner or to the sheet. A type-220 record finds or creates the
 * SheetObject for this index and fills its strings and data validations. Optional records are then
 * dispatched by type until an unhandled type appears. Every record goes through readRecordHeader,
 * which overwrites the shared recordType, recordSize and recordData fields, so each handler must
 * finish with one record's bytes before reading the next. currentRecord and currentObject are set
 * by the two opening reads and used by every later handler; the static helpers applyFlags,
 * applyStyle and readAxisRecord decode bit fields without a parser instance.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.cells.core.model.system.lang.ByteConverter2;
import com.belvovio.viewer.internal.cells.core.model.system.lang.StringBuilderUtils;

/**
 * One instance parses one field starting at the stream's current position; parse leaves the stream
 * just before the first record type it does not handle.
 */
class BiffRecordParser {

    /**
     * recordType, recordSize and recordData describe the last record read and are replaced by
     * every later readRecordHeader call.
     */
    private int recordType;
    private int recordSize;
    private RecordStream stream;
    /**
     * Two-byte scratch buffer reused for every type and size read from the stream.
     */
    private byte[] headerBuffer;
    /**
     * Compared unsigned: version 3 or above adds sourceIndex to the column record, and version 4
     * or above stores secondValue explicitly in each column entry.
     */
    private byte biffVersion = 0;
    private byte[] recordData;
    /**
     * If owner is a StyleOptions the new FormField becomes its formField; otherwise the field is
     * added to the container's form fields.
     */
    private Object owner = null;
    private Workbook2 workbook = null;
    private Worksheet2 container = null;
    /**
     * Key passed to the workbook's getOrCreate together with the object type and the qualified
     * field name.
     */
    private int index = 0;
    /**
     * First the low three bits of the type-220 flags, later replaced by the full short in
     * readObjectProperties, where it selects applyFlags or applyStyle.
     */
    private int objectType;
    /**
     * Set by readFormatRecord; object-level data goes here, while record-level data goes into
     * currentRecord.
     */
    private SheetObject currentObject = null;
    private FormField currentRecord = null;
    private String label = null;

    /**
     * Only stores collaborators; nothing is read until parse is called.
     */
    BiffRecordParser(Workbook2 workbook, Worksheet2 container, RecordStream stream, Object owner, byte biffVersion, int index) {
        this.owner = owner;
        this.stream = stream;
        this.biffVersion = biffVersion;
        this.workbook = workbook;
        this.container = container;
        this.index = index;
        headerBuffer = new byte[2];
    }

    /**
     * readSheetHeader reads no type, so the caller must already have consumed the header record's
     * type; readFormatRecord then requires type 220 or FormatException2 is thrown.
     */
    void parse() throws Exception {
        readSheetHeader();
        readFormatRecord();
        // Optional records may come in any order and number; each case consumes exactly the record
        // whose type was just taken, keeping the stream aligned.
        while (true) {
            recordType = stream.read(headerBuffer);
            switch (recordType) {
                // The whole record, with its type and length prefixed again, is kept on the
                // FormField as streamData.
                case 2164:
                    currentRecord.streamData = encodeRecord(stream, recordType & 0xffff);
                    break;
                case 2148:
                    skipRecords();
                    break;
                case 2197:
                    readSeriesRecord();
                    break;
                case 2050:
                    readFontRecord();
                    break;
                case 2051:
                    readObjectProperties();
                    break;
                case 2054:
                    readColumnRecord();
                    break;
                // Type 239 is skipped without being buffered.
                case 239:
                    skipRecord();
                    break;
                default:
                    // Steps back over the two type bytes just read so the next reader sees this
                    // record whole, then ends parsing.
                    stream.skip(-2);
                    return;
            }

        }
    }

    /**
     * Layout: flags at byte 0, tabOrder at 2, flags2 at 4, four unread bytes, then the name at
     * byte 10.
     */
    private void readSheetHeader() throws Exception {
        readRecordHeader(-1);
        currentRecord = new FormField(owner);
        if (owner instanceof StyleOptions) {
            ((StyleOptions) owner).formField = currentRecord;
        } else {
            container.getFormFields().add(currentRecord);
        }
        int offset = 0;
        short flags = ByteConverter2.readShort(recordData, offset);
        currentRecord.setFlagBit1((flags & 1) != 0);
        currentRecord.setFlagBit2((flags & 2) != 0);
        currentRecord.setMultiline((flags & 4) != 0);
        currentRecord.setPassword((flags & 8) != 0);
        currentRecord.setFileSelect((flags & 16) != 0);
        currentRecord.setComb((flags & 32) != 0);
        // Field kind: bit 6 gives 1; otherwise bit 12 gives 2; otherwise 0. For example, flags
        // 0x1000 gives 2, while 0x1040 gives 1 and bit 12 is ignored.
        currentRecord.setFieldKind((flags & 64) != 0 ? 1 : 0);
        currentRecord.setMultiSelect((flags & 128) != 0);
        currentRecord.flagBit8 = (flags & 256) != 0;
        currentRecord.setRequired((flags & 512) != 0);
        currentRecord.setFlagBit10((flags & 1024) != 0);
        if (currentRecord.getFieldKind() == 0) {
            currentRecord.setFieldKind((flags & 4096) != 0 ? 2 : 0);
        }

        offset += 2;
        currentRecord.tabOrder = ByteConverter2.readShort(recordData, offset);
        offset += 2;
        short flags2 = ByteConverter2.readShort(recordData, offset);
        currentRecord.setFlagBit12((flags2 & 1) != 0);
        currentRecord.setFlagBit13((flags2 & 2) != 0);
        currentRecord.setFlagBit14((flags2 & 4) != 0);
        currentRecord.setFlagBit15((flags2 & 8) != 0);
        currentRecord.setFlagBit16((flags2 & 16) != 0);
        currentRecord.setFlagBit17((flags2 & 32) != 0);
        // Moves past flags2 and four more bytes, so the name starts at byte 10.
        offset += 6;
        currentRecord.name = StringRecordCodec.readShortString(recordData, offset);
    }

    /**
     * Example: sheet Sheet1 and field name Text1 give Sheet1!Text1; the name must already be read,
     * so this runs only after readSheetHeader.
     */
    private String getRecordName() {
        String sheetName = container.getName();
        return sheetName + "!" + currentRecord.name;
    }

    private void readFormatRecord() throws Exception {
        readRecordHeader(220);

        int offset = 0;
        short flags = ByteConverter2.readShort(recordData, offset);
        // Example: flags 0x19 gives object type 1 and turns on both readValueRanges (bit 3) and
        // readDropdownItems (bit 4).
        objectType = (flags & 7);
        // One-element out parameter: getOrCreate sets status[0] to true when it had to create the
        // object.
        boolean[] status = new boolean[1];
        currentObject = workbook.getSheetObjects().getOrCreate(index, objectType, workbook, getRecordName(), status);
        boolean newObject = status[0];
        currentRecord.fieldIndex = currentObject.getFieldIndex();

        boolean readValueRanges = (flags & 8) != 0;
        boolean readDropdownItems = (flags & 16) != 0;
        boolean readTabOrder = (flags & 32) != 0;
        boolean readOptDescription = (flags & 64) != 0;
        boolean hasRotation = (flags & 128) != 0;
        currentObject.setRotated(hasRotation);
        // Type code 4 objects are treated as CommonProperties, and bit 8 gives their default flag.
        if (currentObject.typeCode == 4) {
            CommonProperties common = (CommonProperties) currentObject;
            boolean defaultValue = (flags & 256) != 0;
            common.setDefault(defaultValue);
        }
        if (newObject) {
            currentObject.setNewlyCreated(true);
        }

        // Five counts follow at bytes 2, 4, 6, 8 and 10; the strings they count are in later
        // records, not in this one.
        offset += 2;
        short validationCount = ByteConverter2.readShort(recordData, offset);
        offset += 2;
        short lines = ByteConverter2.readShort(recordData, offset);
        offset += 2;
        short columns = ByteConverter2.readShort(recordData, offset);
        offset += 2;
        short descLines = ByteConverter2.readShort(recordData, offset);
        offset += 2;
        short valueLines = ByteConverter2.readShort(recordData, offset);
        offset += 2;

        // All counts are read first because each readUnicodeString call replaces recordData.
        // Records are consumed in the order caption, value text, description, title, validations,
        // link text; changing this order misaligns the stream.
        if (readDropdownItems) {
            ((LicenseType) currentObject).setCaption(readUnicodeString(lines));
        }
        if (readValueRanges) {
            ((LicenseType) currentObject).valueText = readUnicodeString(valueLines);
        }
        if (readOptDescription) {
            CommonProperties common = (CommonProperties) currentObject;
            common.setDescription(readUnicodeString(lines));
            common.setTitle(readUnicodeString(columns));
        }

        // Each validation takes one type-205 record for its name, then one type-220 record for its
        // attributes.
        if (validationCount > 0) {
            DataValidationList validations = currentObject.getDataValidations();
            DataValidation validation = null;
            for (int i = 0; i < validationCount; i++) {
                validation = new DataValidation(currentObject);
                validations.addItem(validation);
                validation.name = readUnicodeString(1);
                readCellAttributes(validation);
            }
        }
        if (readTabOrder) {
            ((LicenseType) currentObject).linkText = readUnicodeString(descLines);
        }
    }

    /**
     * Returns the value unchanged, except that 0xFFF9 becomes -5 and 0xFFFE becomes -2; for
     * example, 7 gives 7 and 65534 gives -2.
     */
    private static int mapErrorCode(int value) {
        switch (value) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
            case 6:
                return 6;
            case 7:
                return 7;
            case 8:
                return 8;
            case 10:
                return 10;
            case 11:
                return 11;
            case 12:
                return 12;
            case 65529: // 0xFFF9
                return -5;
            case 65534: // 0xFFFE
                return -2;
            default:
                return value & '\uffff';
        }
    }

    /**
     * Reads a type-220 record: operator from the unsigned short at byte 0, kind and alert bits at
     * byte 2, value type at 4, raw short at 6, then the value from byte 8.
     */
    private void readCellAttributes(DataValidation validation) throws Exception {
        readRecordHeader(220);
        int offset = 0;
        validation.setOperator(mapErrorCode(ByteConverter2.readUShort(recordData, offset)));
        offset += 2;
        // The low two bits of byte 2 choose how the value is stored, and bit 3 is the error-alert
        // flag; byte 3 is not read.
        int valueKind = recordData[offset] & 0xff & 3;
        validation.showErrorAlert = (recordData[offset] & 0xff & 8) != 0;
        offset += 2;
        short valueType = ByteConverter2.readShort(recordData, offset);
        offset += 2;
        short rawValue = ByteConverter2.readShort(recordData, offset);
        offset += 2;
        // Kind 1 with type 4 is a boolean taken from the short at byte 6. Other kind-1 types read
        // from byte 8, and unlisted types leave value and type untouched.
        if (valueKind == 1 && valueType == 4) {
            validation.type = 2;
            validation.value = rawValue != 0;
        } else {
            switch (valueKind) {
                case 1:
                    switch (valueType) {
                        case 1:
                            validation.value = ByteConverter2.readValue(recordData, offset);
                            validation.type = 2;
                            break;
                        case 2:
                            validation.value = readStringAt(offset);
                            validation.type = 2;
                            break;
                        case 2048:
                            validation.value = ByteConverter2.readInt(recordData, offset);
                            validation.type = 2;
                    }
                    break;
                case 2:
                    validation.type = 0;
                    // Copies everything after the eight fixed bytes; a 20-byte record gives 12
                    // bytes.
                    byte[] bytes = new byte[(recordSize & '\uffff') - offset];
                    System.arraycopy(recordData, offset, bytes, 0, bytes.length);
                    validation.value = bytes;
                    break;
                case 0:
                    validation.type = 2;
                    // A zero length at byte 8 leaves value unset even though type becomes 2.
                    int i = ByteConverter2.readShort(recordData, offset);
                    if (i != 0) {
                        validation.value = StringRecordCodec.readShortString(recordData, offset);
                    }
            }
        }
    }

    /**
     * The length counts two-byte characters: length 3 decodes 6 bytes starting just after the
     * length field, and 0xFFFF means an empty string.
     */
    private String readStringAt(int pos) {
        String text;
        short length = ByteConverter2.readShort(recordData, pos);
        if ((length & 0xffff) == 65535) {
            return "";
        } else {
            text = Encoding2.forUnicode().decode2(recordData, pos + 2, length << 1);
            return text;
        }
    }

    /**
     * Returns null, not an empty string, when count is 0. Otherwise it reads count consecutive
     * type-205 records and joins their strings; a record whose first short is 0xFFFF adds nothing.
     */
    private String readUnicodeString(int count) throws Exception {
        if (count == 0) {
            return null;
        } else {
            StringBuilder builder = new StringBuilder();
            int[] position = new int[1];
            for (int i = 0; i < count; ++i) {
                this.readRecordHeader(205);
                int length = ByteConverter2.readShort(recordData, 0) & 0xffff;
                if (length == 65535) {
                    builder.append("");
                } else {
                    // Each record's string starts at its own byte 0, so the position is reset for
                    // every record.
                    position[0] = 0;
                    builder.append(StringRecordCodec.readUnicodeString(recordData, position));
                }
            }
            return StringBuilderUtils.toStringValue(builder);
        }
    }

    /**
     * The type was already read by parse. Bit 0 of byte 6 is readOnly, the four-byte flags at byte
     * 8 set five bits, and after four unread bytes the name starts at byte 16.
     */
    private void readFontRecord() throws Exception {
        readRecordHeader(-1);
        int offset = 6;
        boolean readOnly = (recordData[offset] & 0xff & 1) != 0;
        currentRecord.readOnly = readOnly;
        offset += 2;
        int flagInt = ByteConverter2.readInt(recordData, offset);
        currentRecord.setFlagBit11((flagInt & 1) != 0);
        currentRecord.setNoExport((flagInt & 2) != 0);
        currentRecord.setFlagBit18((flagInt & 16) != 0);
        currentRecord.setFlagBit20((flagInt & 64) != 0);
        currentRecord.setFlagBit19((flagInt & 128) != 0);
        offset += 8;
        currentRecord.name = StringRecordCodec.readShortString(recordData, offset);
    }

    /**
     * Reads a record whose data starts at byte 4 with a cell range, then display bits, counts and
     * indexes, then dropdown strings, and finally triggers one type-2055 record per descent entry.
     */
    private void readColumnRecord() throws Exception {
        readRecordHeader(-1);
        int offset = 4;
        CellRange cellRange = new CellRange();
        cellRange.startColumn = ByteConverter2.readShort(recordData, offset);
        cellRange.endColumn = ByteConverter2.readShort(recordData, offset + 2);
        cellRange.startRow = ByteConverter2.readShort(recordData, offset + 4);
        cellRange.endRow = ByteConverter2.readShort(recordData, offset + 6);
        offset += 8;
        currentRecord.getAppearance().addRange(cellRange);
        // The two shorts at bytes 12 and 14 are read but not kept.
        ByteConverter2.readShort(recordData, offset);
        ByteConverter2.readShort(recordData, offset + 2);
        offset += 4;
        short bits1 = ByteConverter2.readShort(recordData, offset);
        short bits2 = ByteConverter2.readShort(recordData, offset + 2);
        currentRecord.setDisplayFlag1((bits1 & 1) != 0);
        currentRecord.setDisplayFlag2((bits1 & 2) != 0);
        currentRecord.setDisplayFlag3((bits1 & 4) != 0);
        currentRecord.getAppearance().hidden = (bits2 & 16) != 0;
        currentRecord.getAppearance().setAutoSize((bits2 & 32) != 0);
        currentRecord.getAppearance().setWrapText((bits2 & 64) != 0);
        currentRecord.setDisplayFlag4((bits2 & 128) != 0);
        currentRecord.setDisplayFlag5((bits2 & 512) != 0);
        // Bits 10–14 of bits2 give the display mode; bits2 0x0C00 gives 3, and masking with 31
        // drops any sign bits from the shift.
        currentRecord.setDisplayMode(bits2 >> 10 & 31);
        offset += 4;
        // Offsets continue: alignment byte at 20, descentCount at 24, dropdownCount at 28,
        // pageIndex at 32, quadding at 36, maxLength at 38.
        currentRecord.getAppearance().alignment = recordData[offset];
        offset += 4;
        int descentCount = ByteConverter2.readInt(recordData, offset);
        offset += 4;
        int dropdownCount = ByteConverter2.readInt(recordData, offset);
        offset += 4;
        currentRecord.pageIndex = ByteConverter2.readInt(recordData, offset);
        offset += 4;
        currentRecord.quadding = ByteConverter2.readShort(recordData, offset);
        offset += 2;
        currentRecord.maxLength = ByteConverter2.readShort(recordData, offset);
        offset += 2;
        // sourceIndex sits at byte 40 only from version 3, which moves the dropdown strings four
        // bytes later.
        if ((biffVersion & 0xff) >= 3) {
            currentRecord.sourceIndex = ByteConverter2.readInt(recordData, offset);
            offset += 4;
        }

        if (dropdownCount != 0) {
            // All dropdown strings come from this same record; the shared position array makes
            // each string start where the previous one ended.
            int[] offset1 = new int[1];
            offset1[0] = offset;
            for (int i = 0; i < dropdownCount; ++i) {
                HeaderSource annotation = new HeaderSource();
                currentRecord.getAnnotations().add(annotation);
                annotation.text = StringRecordCodec.readUnicodeString(recordData, offset1);
            }
        }

        // Each entry is a separate type-2055 record after this one, so entries must be read only
        // after this record's bytes are finished.
        for (int i = 0; i < descentCount; ++i) {
            this.readColumnEntry();
        }

    }

    /**
     * Reads one type-2055 record into a new HeaderSource added to the widgets: flags at byte 4,
     * firstValue at 8, an optional secondValue, then a prefixed string.
     */
    private void readColumnEntry() throws Exception {
        readRecordHeader(2055);
        int offset = 4;
        HeaderSource source = new HeaderSource();

        currentRecord.getWidgets().add(source);

        int flags1 = ByteConverter2.readInt(recordData, offset);
        source.setFlagBit1((flags1 & 1) != 0);
        source.setFlagBit2((flags1 & 2) != 0);
        source.setFlagBit3((flags1 & 4) != 0);
        // Level is the eight bits 3–10 of flags1; for example, flags1 0x48 gives 9.
        source.setLevel(flags1 >> 3 & 255);
        source.setFlagBit11((flags1 & 2048) != 0);
        source.setFlagBit6((flags1 & 8192) != 0);
        source.setFlagBit8((flags1 & '\u8000') != 0);
        offset += 4;

        source.firstValue = ByteConverter2.readInt(recordData, offset);
        offset += 4;

        if ((biffVersion & 255) >= 4) {
            source.secondValue = ByteConverter2.readInt(recordData, offset);
            offset += 4;
        } else {
            // secondValue defaults to firstValue and is replaced only when the length check below
            // matches.
            source.secondValue = source.firstValue;
            // Older versions may store a second value; it is present when the text after it ends the record exactly.
            int next = offset + 4;
            // Example: a 25-byte record with a length short of 3 at byte 16 and byte 18 equal to 1
            // gives 6 text bytes, and 16 + 3 + 6 = 25, so the int at byte 12 is taken and the
            // string is read from byte 16.
            if (next + 3 <= recordData.length) {
                int v29 = ByteConverter2.readShort(recordData, next);
                // Byte 18 equal to 1 doubles the length, counting two bytes per character.
                if (recordData[next + 2] == 1) {
                    v29 += v29;
                }
                if (next + 3 + v29 == recordData.length) {
                    source.secondValue = ByteConverter2.readInt(recordData, offset);
                    offset = next;
                }
            }
        }

        int[] offset1 = new int[1];
        offset1[0] = offset;
        // Without a second value the string is read from byte 12.
        source.text = StringRecordCodec.readPrefixedString(recordData, offset1);
        offset = offset1[0];
    }

    /**
     * object must be a CommonProperties; called for object type 4, setting six properties from
     * bits 0–5.
     */
    static void applyFlags(SheetObject object, short flags) {
        CommonProperties properties = (CommonProperties) object;
        properties.setLocked2((flags & 1) != 0);
        properties.setDirty((flags & 2) != 0);
        properties.setVisible((flags & 4) != 0);
        properties.setReadOnly2((flags & 8) != 0);
        properties.setHidden((flags & 16) != 0);
        properties.setPrintable2((flags & 32) != 0);
    }

    /**
     * With isEnabled true only dirty changes, from bit 8; otherwise drawingObject must be a
     * LicenseType.
     */
    static void applyStyle(SheetObject drawingObject, short objectFlags, boolean isEnabled) {
        LicenseType metadata;
        RecordFlags properties;
        if (isEnabled) {
            drawingObject.dirty = (objectFlags & 256) != 0;
        } else {
            metadata = (LicenseType) drawingObject;
            // Alignment takes the low three bits; values 6 and 7 leave it unchanged.
            switch (objectFlags & 7) {
                case 0:
                    metadata.setAlignment(0);
                    break;
                case 1:
                    metadata.setAlignment(1);
                    break;
                case 2:
                    metadata.setAlignment(2);
                    break;
                case 3:
                    metadata.setAlignment(3);
                    break;
                case 4:
                    metadata.setAlignment(4);
                    break;
                case 5:
                    metadata.setAlignment(5);
                    break;
            }
            // Extra info changes only if one of bits 7–15 (mask 0xFF80) is set, and then bits 3–11
            // are decoded. For example, 0x0088 makes locked and flag3 true, while 0x0008 alone
            // changes nothing here.
            if ((objectFlags & 65408) != 0) {
                properties = drawingObject.getExtraInfo();
                properties.locked = (objectFlags & 8) != 0;
                // Flag2Clear is true when bit 4 is clear, the reverse of the other flags.
                properties.setFlag2Clear((objectFlags & 16) == 0);
                properties.hidden = (objectFlags & 32) != 0;
                properties.setFlag6((objectFlags & 64) != 0);
                properties.setFlag3((objectFlags & 128) != 0);
                properties.setFlag4((objectFlags & 256) != 0);
                properties.setFlag5((objectFlags & 512) != 0);
                properties.setFlag7((objectFlags & 1024) != 0);
                properties.setFlag1((objectFlags & 2048) != 0);
            }
        }
    }

    /**
     * The type was read by parse; the data holds the object type at byte 4, state flags at 6,
     * style flags at 8 and content flags at 10, and the follow-on records come after it.
     */
    private void readObjectProperties() throws Exception {
        readRecordHeader(-1);
        int offset = 4;
        // Replaces the object type from readFormatRecord with the full short: 4 goes to
        // applyFlags, 5 and 7 to applyStyle, and other values apply no style.
        objectType = ByteConverter2.readShort(recordData, offset);
        offset += 2;

        short flags = ByteConverter2.readShort(recordData, offset);
        currentObject.setDisabled((flags & 1) != 0);
        // Active is the inverse of bit 1.
        currentObject.setActive((flags & 2) == 0);
        offset += 2;

        short styleFlags = ByteConverter2.readShort(recordData, offset);
        offset += 2;

        switch (objectType) {
            case 4:
                applyFlags(currentObject, styleFlags);
                break;
            case 5:
                applyStyle(currentObject, styleFlags, false);
                break;
            case 7:
                applyStyle(currentObject, styleFlags, true);
                break;
        }

        // contentFlags decides which follow-on records exist: bit 1 a type-2052 string, bit 0 a
        // type-2053 axis record.
        short contentFlags = ByteConverter2.readShort(recordData, offset);
        offset += 2;

        currentObject.kind = recordData[offset];
        offset += 1;

        currentObject.group = recordData[offset];
        offset += 1;

        currentObject.mode = recordData[offset];
        offset += 1;

        // Skips the three bytes at 15–17; textRecordCount is at 18, a discarded short at 20,
        // offset at 22, radioGroup at 24 and validationCount at 26.
        offset += 3;
        short textRecordCount = ByteConverter2.readShort(recordData, offset);
        offset += 2;

        ByteConverter2.readShort(recordData, offset);
        offset += 2;

        currentObject.offset = ByteConverter2.readShort(recordData, offset);
        offset += 2;

        short radioGroup = ByteConverter2.readShort(recordData, offset);
        offset += 2;

        if (objectType == 4) {
            CommonProperties commonProperties = (CommonProperties) currentObject;
            commonProperties.setSelected2((flags & 4) != 0);
            commonProperties.setEnabled((flags & 128) != 0);
            // radioGroup 3 maps to priority 0; values other than 1–3 leave priority unchanged.
            switch (radioGroup) {
                case 1:
                    commonProperties.setPriority(1);
                    break;
                case 2:
                    commonProperties.setPriority(2);
                    break;
                case 3:
                    commonProperties.setPriority(0);
            }
        }

        short validationCount = ByteConverter2.readShort(recordData, offset);
        offset += 2;

        // Each validation has a two-byte slot from byte 28. Only existing validations of type 0,
        // which readCellAttributes gives to raw-byte values, take allowBlank from bit 3 of the
        // slot's first byte. The offset advances even without a match.
        for (int i = 0; i < validationCount; i++) {
            if (currentObject.dataValidations != null && i < currentObject.dataValidations.getCount()) {
                DataValidation validation = currentObject.dataValidations.getItem(i);
                if (validation.getType() == 0) {
                    boolean allowBlank = (recordData[offset] & 0xff & 8) != 0;
                    validation.allowBlank = allowBlank;
                }
            }
            offset += 2;
        }

        // The string record is read whenever it is present so the stream stays aligned, but it is
        // stored only for object type 4.
        if ((contentFlags & 2) != 0) {
            String address = readStringRecord();
            if (objectType == 4) {
                ((CommonProperties) currentObject).address = address;
            }

        }

        if ((contentFlags & 1) != 0) {
            // Parsed from the start of the type-2053 record; the returned position is ignored
            // here, and currentObject must be a TextItem.
            readRecordHeader(2053);
            readAxisRecord((TextItem) currentObject, recordData, 0);
        }
        // Text records come last, one per count.
        if (textRecordCount > 0) {
            for (short i = 0; i < textRecordCount; i++) {
                readTextRecord();
            }
        }
    }

    /**
     * Reads a type-2052 record and returns its short string from byte 4.
     */
    private String readStringRecord() throws Exception {
        readRecordHeader(2052);
        return StringRecordCodec.readShortString(recordData, 4);
    }

    /**
     * Returns the position after the trailing string, or -1 when a count or length runs past the
     * data. Fields relative to offset: flags at +4, colorIndex at +8, flags2 at +12, tickCount at
     * +16, two characters at +20 and +21, pairs from +22.
     */
    static int readAxisRecord(final TextItem item, final byte[] data, int offset) {
        offset += 4;
        short flags = ByteConverter2.readShort(data, offset);
        item.setFlagBit1((flags & 2) != 0);
        // Horizontal alignment is bits 2–3; value 3 leaves it unchanged.
        switch (flags >> 2 & 3) {
            case 0:
                item.setHAlign(0);
                break;
            case 1:
                item.setHAlign(1);
                break;
            case 2:
                item.setHAlign(2);
                break;
        }

        item.setFlagBit3((flags & 16) != 0);
        // A code is set only when bit 15 is on, from the bits above bit 4 masked with 767.
        if ((flags & 32768) != 0) {
            item.code = TextItem.mapCode(flags >> 5 & 767);
        }

        // Moves past flags and the two unread bytes after it.
        offset += 4;
        item.colorIndex = ByteConverter2.readInt(data, offset);
        offset += 4;

        int flags2 = ByteConverter2.readInt(data, offset);
        item.setFlagBit5((flags2 & 1) != 0);
        item.setFlagBit6((flags2 & 2) != 0);
        item.setFlagBit7((flags2 & 4) != 0);
        item.setFlagBit8((flags2 & 8) != 0);
        item.setFlagBit9((flags2 & 16) != 0);
        item.setFlagBit10((flags2 & 32) != 0);
        // Vertical alignment is bits 6–7; value 3 leaves it unchanged.
        switch (flags2 >> 6 & 3) {
            case 0:
                item.setVAlign(0);
                break;
            case 1:
                item.setVAlign(1);
                break;
            case 2:
                item.setVAlign(2);
        }
        // The symbol from bits 8–15 is kept only when the item reports extra data.
        if (item.hasExtra()) {
            item.setSymbol((char) (flags2 >> 8 & 255));
        }

        offset += 4;
        int tickCount = ByteConverter2.readInt(data, offset);
        offset += 4;

        item.firstChar = (char) (data[offset] & 255);
        item.secondChar = (char) (data[offset + 1] & 255);
        offset += 2;
        // Each pair takes 8 bytes. With 40 bytes of data and offset 22 there is room for 18 / 8 =
        // 2 pairs, so a tickCount of 3 stops parsing: source gets a fixed string and -1 is
        // returned. A negative count passes and adds nothing.
        if (tickCount > (data.length - offset) / 8) {
            item.source = "Aspose.Cells.csv";
            return -1;
        }
        if (tickCount > 0) {
            // When the item already has entries, the pairs are stepped over instead of being added
            // again.
            if (item.entries != null && item.entries.getCount() > 0) {
                offset += 8 * tickCount;
            } else {
                for (int i = 0; i < tickCount; ++i) {
                    int first = ByteConverter2.readInt(data, offset);
                    offset += 4;
                    int second = ByteConverter2.readInt(data, offset);
                    offset += 4;
                    // Each pair is stored with its second int first.
                    item.ensureEntries().add(second, first);
                }
            }
        }

        int length = ByteConverter2.readShort(data, offset);
        // If offset plus the length short exceeds the data, source gets the same fixed string and
        // -1 is returned.
        if (length + offset > data.length) {
            item.source = "Aspose.Cells.csv";
            return -1;
        } else {
            final int[] position = new int[]{offset};
            item.source = StringRecordCodec.readPrefixedString(data, position);
            return position[0];
        }
    }

    /**
     * Reads a type-2058 record whose short at byte 6 counts the type-2052 records that follow;
     * their strings are joined without separators into the text of currentObject, which must be a
     * LicenseType.
     */
    private void readTextRecord() throws Exception {
        readRecordHeader(2058);
        LicenseType metadata = (LicenseType) currentObject;

        int offset = 4;
        boolean bold = (recordData[offset] & 0xff & 2) != 0;
        offset += 2;

        short lineCount = ByteConverter2.readShort(recordData, offset);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < lineCount; i++) {
            sb.append(readStringRecord());
        }

        metadata.setText(StringBuilderUtils.toStringValue(sb));
    }

    /**
     * Takes the int at byte 30 of this record as a count and reads that many type-135 records,
     * discarding their data; the reads only advance the stream.
     */
    private void readSeriesRecord() throws Exception {
        readRecordHeader(-1);
        int entryCount = ByteConverter2.readInt(recordData, 30);
        for (int i = 0; i < entryCount; ++i) {
            readRecordHeader(135);
        }
    }

    /**
     * Byte 5 equal to 255 returns with nothing changed. Otherwise byte 4 picks the target: 5
     * overwrites the field name from byte 12, and 6 uses byte 5 as a subtype (4 exportName, 5
     * string read and dropped, 6 altName, 7 parentIndex from byte 6). For example, bytes 6 and 4
     * set exportName.
     */
    private void skipRecords() throws Exception {
        readRecordHeader(-1);
        if ((recordData[5] & 0xff) == 255) {
            return;
        }
        switch (recordData[4]) {
            case 5:
                currentRecord.name = StringRecordCodec.readShortString(recordData, 12);
                break;
            case 6:
                switch (recordData[5]) {
                    case 4:
                        currentRecord.exportName = StringRecordCodec.readShortString(recordData, 12);
                        break;
                    case 5:
                        StringRecordCodec.readShortString(recordData, 12);
                        break;
                    case 6:
                        currentRecord.altName = StringRecordCodec.readShortString(recordData, 12);
                        break;
                    case 7:
                        currentRecord.parentIndex = ByteConverter2.readInt(recordData, 6);
                }
        }
    }

    /**
     * Only the size and body are read here, then rebuilt with a 4-byte prefix: the first two bytes
     * of the converted type, the first two of the converted length, then the payload. A 10-byte
     * body gives 14 bytes; an empty body gives 4 bytes with a zero length. The result also
     * replaces recordData.
     */
    byte[] encodeRecord(RecordStream stream, int type) throws Exception {
        readRecordHeader(-1);
        byte[] encoded;
        if (this.recordData != null && this.recordData.length != 0) {
            encoded = new byte[this.recordData.length + 4];
            System.arraycopy(ByteConverter2.toBytes(type), 0, encoded, 0, 2);
            System.arraycopy(ByteConverter2.toBytes(this.recordData.length), 0, encoded, 2, 2);
            System.arraycopy(this.recordData, 0, encoded, 4, this.recordData.length);
            this.recordData = encoded;
        } else {
            this.recordData = new byte[4];
            System.arraycopy(ByteConverter2.toBytes(type), 0, this.recordData, 0, 2);
        }

        return this.recordData;
    }

    /**
     * Reads only the size and skips that many bytes, so nothing is buffered and recordData still
     * holds the previous record.
     */
    private void skipRecord() throws Exception {
        recordSize = stream.read(headerBuffer);
        stream.skip(recordSize & '\uffff');
    }

    /**
     * expectedType -1 means the caller already read the type. Otherwise the type's low 16 bits
     * must equal expectedType or FormatException2 is thrown. A size of 0 sets recordData to null,
     * and the returned size may need masking with 0xFFFF.
     */
    private int readRecordHeader(int expectedType) throws Exception {
        if (expectedType != -1) {
            recordType = stream.read(headerBuffer);
            if (expectedType != (recordType & '\uffff')) {
                throw new FormatException2(6, "Invalid data.");
            }
        }

        recordSize = stream.read(headerBuffer);
        if ((recordSize & '\uffff') != 0) {
            recordData = new byte[recordSize & '\uffff'];
            stream.readFully(recordData);
        } else {
            recordData = null;
        }

        return recordSize;
    }
}
