/*
 * Holds one typed property value and converts it between a binary stream layout and a
 * PropertyValue2. The reading constructor takes a data type and flags, an optional named header (a
 * GUID plus either a number or a UTF-16 name) when flags reach 0x8000, then a body chosen by the
 * data type, with msgFormat switching some length and padding layouts. The second constructor
 * fills the value list from a PropertyValue2, write emits a header and body padded to 4-byte
 * boundaries, and toPropertyValue converts back using getTypeTag. Scalar types keep one entry in
 * values and the 0x1xxx array types keep one entry per element.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.ByteConverter2;
import com.belvovio.viewer.internal.array.DateTime;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.components.formats.mime.runtime.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.components.formats.mime.runtime.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.components.formats.mime.runtime.streams.MemoryStream2;
import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.components.formats.mime.system.primitives.Guid;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.TypeConverter;
import com.belvovio.viewer.internal.c.a.e.a.core.UInt32Utils;
import com.belvovio.viewer.internal.components.formats.mime.system.casting.TypeCast;
import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.fileio.BinaryWriter;
import com.belvovio.viewer.internal.encoding4.Encoding2;

/**
 * PropertyValue.
 */
final class PropertyValue3 {
    /**
     * Type code that every switch in this class dispatches on; getTypeTag also uses it as the low
     * half of the tag.
     */
    private final int dataType;
    /**
     * Decoded elements: none for 0x0000, 0x0001 and 0x000A, one for scalar types, and one per
     * element for the 0x1xxx array types.
     */
    private final ItemList<Object> values = new ItemList<Object>();
    /**
     * Once masked, a value of 0x8000 or more marks that the GUID and kind header follows in the
     * stream, and write uses the same test.
     */
    private final long flags;
    /**
     * In the reading constructor, 1 means the name is text held in stringValue and any other value
     * means a number in numericValue; the PropertyValue2 constructor instead treats 0 as numeric.
     */
    private int kind;
    private Guid guid = new Guid();
    private long numericValue;
    private String stringValue;
    /**
     * May be null; getEncoding then falls back to the default, and only the 8-bit string types
     * 0x001E and 0x101E use it.
     */
    private Encoding2 encoding;

    /**
     * Initializes a new instance of the PropertyValue class.
     *
     * @param reader The reader.
     * @param encoding The encoding.
     */
    public PropertyValue3(BinaryReader reader, Encoding2 encoding, boolean msgFormat) {
        // Fields are read strictly in stream order, so changing any read here shifts every later
        // field and must be matched in write.
        if (reader == null) {
            throw new ArgumentNullException2(XorStrings.decodeString(new byte[]{}));
        }

        this.encoding = encoding;
        this.dataType = reader.readInt16();
        // Masking keeps the result in 0..65535, so a raw 0x8000 stays 32768 and passes the
        // named-header test below.
        this.flags = reader.readUInt16() & 0xffff;
        if ((this.flags & 0xffffffffL) >= 0x8000L) {
            this.guid = new Guid(reader.readBytes(16));
            this.kind = reader.readInt32();
            if (this.kind == 1) {
                // The length counts a two-byte terminator, so lengths below 2 are rejected and the
                // decode drops the last two bytes; e.g. len 10 yields four UTF-16 characters, then
                // 2 padding bytes bring the total to 12.
                int len = checkLength(reader.readInt32(), 2);
                this.stringValue = Encoding2.getUnicode().getString(reader.readBytes(len), 0, len - 2);
                skipPadding(reader, len, 4);
            } else {
                // readUInt32 can exceed the int range, which is why numericValue is a long.
                this.numericValue = reader.readUInt32();
            }
        }

        switch (this.dataType) {
            // These types carry no body, so nothing more is read and values stays empty.
            case 0x0000:
            case 0x0001:
            case 0x000A:
                break;
            case 0x0002: {
                this.values.addItem(reader.readInt16());
                // The 16-bit value fills a 4-byte slot, and the second read consumes the other two
                // bytes.
                reader.readInt16(); // padding
                break;
            }
            case 0x0003:
                this.values.addItem(reader.readInt32());
                break;
            case 0x0004:
                this.values.addItem(reader.readSingle());
                break;
            case 0x0005:
            case 0x0007:
                this.values.addItem(reader.readDouble());
                break;
            case 0x0006:
            case 0x0014:
            case 0x0040:
                this.values.addItem(reader.readInt64());
                break;
            case 0x000B:
                // Any positive 16-bit value counts as true, while zero and negatives count as
                // false; two more bytes are read only in the msgFormat layout.
                this.values.addItem(reader.readInt16() > 0);
                if (msgFormat) {
                    int padding = reader.readInt16();
                }
                break;
            case 0x000D:
            case 0x0102: {
                // msgFormat puts an extra 32-bit word and a 32-bit length before the data and pads
                // to 4 bytes, while the other layout has a 16-bit length and no padding.
                int len = 0;
                if (msgFormat) {
                    int unk = reader.readInt32();
                    len = reader.readInt32();
                } else {
                    len = reader.readInt16();
                }

                this.values.addItem(reader.readBytes(checkLength(len, 0)));
                if (msgFormat) {
                    skipPadding(reader, len, 4);
                }

                break;
            }
            case 0x001E: {
                // The leading 32-bit word is read and dropped; write always emits 1 in this
                // position.
                int unk = reader.readInt32();
                // The length includes a one-byte terminator that the decode leaves out, so a
                // length of 0 is rejected.
                int len = checkLength(reader.readInt32(), 1);
                this.values.addItem(this.getEncoding().getString(reader.readBytes(len), 0, len - 1));
                skipPadding(reader, len, 4);
                break;
            }
            case 0x001F: {
                int len = 0;
                if (msgFormat) {
                    int unk = reader.readInt32();
                    len = reader.readInt32();
                } else {
                    len = reader.readInt16();
                }

                // Unlike 0x101F, all len bytes are decoded here, and the branch below can then
                // strip trailing characters with code 0 using trimEndChars.
                String s = Encoding2.getUnicode().getString(reader.readBytes(checkLength(len, 0)), 0, len);
                if (StringHelper.endsWith(s, "")) {
                    this.values.addItem(StringHelper.trimEndChars(s, new char[]{(char) 0}));
                } else {
                    this.values.addItem(s);
                }

                if (msgFormat) {
                    skipPadding(reader, len, 4);
                }

                break;
            }
            case 0x0048:
                this.values.addItem(new Guid(reader.readBytes(16)));
                break;
            case 0x1002: {
                // Each array type starts with a 32-bit element count; a count of zero or less
                // reads no elements.
                int count = reader.readInt32();
                for (int i = 0; i < count; i++) {
                    this.values.addItem(reader.readInt16());
                }

                // Only this array case skips padding after the elements; e.g. 3 elements take 6
                // bytes and 2 padding bytes follow.
                skipPadding(reader, count * 2, 4);
                break;
            }
            case 0x1003: {
                int count = reader.readInt32();
                for (int i = 0; i < count; i++) {
                    this.values.addItem(reader.readInt32());
                }

                break;
            }
            case 0x1004: {
                int count = reader.readInt32();
                for (int i = 0; i < count; i++) {
                    this.values.addItem(reader.readSingle());
                }

                break;
            }
            case 0x1005:
            case 0x1007: {
                int count = reader.readInt32();
                for (int i = 0; i < count; i++) {
                    this.values.addItem(reader.readDouble());
                }

                break;
            }
            case 0x1006:
            case 0x1014:
            case 0x1040: {
                int count = reader.readInt32();
                for (int i = 0; i < count; i++) {
                    this.values.addItem(reader.readInt64());
                }

                break;
            }
            case 0x101E: {
                int count = reader.readInt32();
                for (int i = 0; i < count; i++) {
                    // Each 8-bit string element carries its own length including the terminator
                    // and is padded to 4 bytes on its own.
                    int len = checkLength(reader.readInt32(), 1);
                    this.values.addItem(this.getEncoding().getString(reader.readBytes(len), 0, len - 1));
                    skipPadding(reader, len, 4);
                }

                break;
            }
            case 0x101F: {
                int count = reader.readInt32();
                for (int i = 0; i < count; i++) {
                    int len = checkLength(reader.readInt32(), 2);
                    this.values.addItem(Encoding2.getUnicode().getString(reader.readBytes(len), 0, len - 2));
                    skipPadding(reader, len, 4);
                }

                break;
            }
            case 0x1048: {
                int count = reader.readInt32();
                for (int i = 0; i < count; i++) {
                    this.values.addItem(new Guid(reader.readBytes(16)));
                }

                break;
            }
            case 0x1102: {
                int count = reader.readInt32();
                for (int i = 0; i < count; i++) {
                    int len = checkLength(reader.readInt32(), 0);
                    this.values.addItem(reader.readBytes(len));
                    skipPadding(reader, len, 4);
                }

                break;
            }
            default:
                // Any type code not listed fails here, after the header has already been consumed.
                throw new ArgumentOutOfRangeException2();
        }
    }

    /**
     * Initializes a new instance of the PropertyValue class.
     *
     * @param value The value.
     */
    public PropertyValue3(PropertyValue2 value, CalendarComponent storageData) {
        // Copies the type and flags from the source, then decodes its data by type; when getData
        // is null no body is decoded and values stays empty.
        Preconditions.requireNonNull(value, XorStrings.decodeString(new byte[]{}));
        this.dataType = value.getDataType();
        this.flags = value.getFlags();

        if (value.getData() != null) {
            switch (value.getDataType()) {
                case 0x0002:
                    this.values.addItem(value.getInt16());
                    break;
                case 0x0003:
                    this.values.addItem(value.getInt32());
                    break;
                case 0x0004:
                    this.values.addItem(value.getSingle());
                    break;
                case 0x0005:
                    this.values.addItem(value.getDouble());
                    break;
                case 0x000A:
                    break;
                case 0x000B:
                    this.values.addItem(value.getBoolean());
                    break;
                case 0x000D: {
                    // For embedded objects with a payload, the resource is rebuilt as a
                    // MailMessage using the headers of storageData when that is a MailMessage,
                    // then serialized with saveToMsg; without a payload the raw bytes are used.
                    DocumentResource resource = (DocumentResource) value;
                    if (resource.hasPayload()) {
                        MailMessage message = null;
                        MailMessage parentMessage = TypeCast.tryCast(storageData, MailMessage.class);
                        message = MailMessage.fromResource(resource, parentMessage == null ? null : parentMessage.getHeaders());
                        // The header lookup above tolerates a null storageData through tryCast,
                        // but the owner is copied only when storageData is present.
                        if (storageData != null) {
                            message.setOwner(storageData.getSession().getOwner());
                        }

                        MemoryStream2 stream = new MemoryStream2();
                        try {
                            message.saveToMsg(stream);
                            byte[] data = PropertySetHelper.concat(new byte[]{}, stream.toArray());
                            this.values.addItem(data);
                        } finally {
                            if (stream != null) {
                                // Runs even if saveToMsg throws, so the stream is disposed on both
                                // paths.
                                stream.dispose();
                            }
                        }
                    } else {
                        byte[] data = PropertySetHelper.concat(new byte[]{}, value.getData());
                        this.values.addItem(data);
                    }

                    break;
                }
                case 0x0014:
                    this.values.addItem(value.getInt64());
                    break;
                case 0x001E:
                case 0x001F:
                    this.values.addItem(value.getString());
                    break;
                case 0x0040:
                    // The timestamp is stored as file-time ticks, which write emits as a 64-bit
                    // value and toPropertyValue adds back onto its base DateTime.
                    this.values.addItem(value.getDateTime().toFileTime());
                    break;
                case 0x0048:
                    this.values.addItem(new Guid(value.getData()));
                    break;
                case 0x0102:
                    this.values.addItem(value.getData());
                    break;
                case 0x1002:
                    if (value.getData() != null) {
                        // Integer division drops any trailing partial element; e.g. 7 bytes give
                        // three 16-bit values.
                        int count = value.getData().length / 2;
                        for (int i = 0; i < count; i++) {
                            this.values.addItem(ByteConverter2.toInt16(value.getData(), i * 2));
                        }
                    }

                    break;
                case 0x1003:
                    if (value.getData() != null) {
                        int count = value.getData().length / 4;
                        for (int i = 0; i < count; i++) {
                            this.values.addItem(ByteConverter2.toInt32(value.getData(), i * 4));
                        }
                    }

                    break;
                case 0x101E:
                case 0x101F:
                    for (Object n : value.getValues()) {
                        this.values.addItem(n);
                    }

                    break;
                case 0x1040: {
                    // Each 8-byte slice is wrapped in a temporary PropertyValue2 so that its
                    // getDateTime conversion can be reused before the result is turned into
                    // file-time ticks.
                    for (int i = 0; i < value.getData().length; i += 8) {
                        byte[] t = new byte[8];
                        SystemArray.copy(SystemArray.wrap(value.getData()), i, SystemArray.wrap(t), 0, 8);
                        PropertyValue2 v = new PropertyValue2(1L, t);
                        this.values.addItem(v.getDateTime().toFileTime());
                    }

                    break;
                }
                case 0x1048: {
                    if (value.getData() != null) {
                        byte[] guid = new byte[16];
                        // Integer division ignores trailing bytes that do not fill a whole 16-byte
                        // GUID; e.g. 40 bytes give two GUIDs.
                        int count = value.getData().length / 16;
                        for (int i = 0; i < count; i++) {
                            SystemArray.copy(SystemArray.wrap(value.getData()), i * 16, SystemArray.wrap(guid), 0, 16);
                            this.values.addItem(new Guid(guid));
                        }
                    }

                    break;
                }
                case 0x1102:
                    for (Object n : value.getValues()) {
                        this.values.addItem(n);
                    }

                    break;
                default:
                    throw new ArgumentOutOfRangeException2();
            }
        }

        // Only TableEntry sources carry named-header data; for any other source kind, numericValue
        // and stringValue keep their defaults.
        TableEntry tableEntry = TypeCast.tryCast(value, TableEntry.class);
        if (tableEntry != null) {
            tableEntry.getStorage().store(this.guid);
            this.kind = tableEntry.getKind();
            if (this.kind == 0) {
                // Kind 0 means a numeric name parsed from the entry's text; any other kind keeps
                // the text itself as stringValue.
                this.numericValue = UInt32Utils.parseWithRadix(tableEntry.getText(), 0x203);
            } else {
                this.stringValue = tableEntry.getText();
            }
        }
    }

    /**
     * Gets the type of the data.
     *
     * @return The type of the data.
     */
    public final int getDataType() {
        return this.dataType;
    }

    /**
     * Gets the values.
     *
     * @return The values.
     */
    public final ItemList<Object> getValues() {
        return this.values;
    }

    /**
     * Gets the flags.
     *
     * @return The flags.
     */
    public final long getFlags() {
        return this.flags;
    }

    /**
     * Gets value tag.
     *
     * @return value tag.
     */
    public final long getTypeTag() {
        // Places flags in the upper 16 bits and the data type in the lower bits, e.g. flags 0x8001
        // and type 0x001F give 0x8001001F.
        return ((this.flags << 16) & 0xffffffffL) | (this.dataType & 0xffffffffL);
    }

    final Guid getGuid() {
        return this.guid;
    }

    final long getNumericValue() {
        return this.numericValue;
    }

    public final String getStringValue() {
        return this.stringValue;
    }

    /**
     * The fallback is fetched on every call and never stored, so this.encoding stays null.
     */
    final Encoding2 getEncoding() {
        Encoding2 encoding = this.encoding;
        if (encoding == null) {
            encoding = RecordFactory.getDefaultValue();
        }

        return encoding;
    }

    /**
     * Runs before any bytes are read, so negative lengths from the stream and lengths too short
     * for their terminator are rejected early.
     */
    private static int checkLength(int len, int minimum) {
        if (len < minimum) {
            throw new ArgumentOutOfRangeException2();
        }

        return len;
    }

    /**
     * Consumes bytes up to the next multiple of padding, e.g. len 5 with padding 4 skips 3;
     * nothing is skipped when len is already aligned or negative.
     */
    private void skipPadding(BinaryReader reader, int len, int padding) {
        int r = len % padding;
        if (r > 0) {
            reader.readBytes(padding - r); // skip padding
        }
    }

    /**
     * Counterpart of skipPadding: writes zero bytes so that len rounds up to a multiple of
     * padding, e.g. len 6 adds 2.
     */
    private void writePadding(BinaryWriter writer, int len, int padding) {
        int r = len % padding;
        if (r > 0) {
            writer.writeBytes(new byte[padding - r]); // write padding
        }
    }

    /**
     * Write value to the file stream.
     *
     * @param writer The writer.
     */
    public final void write(BinaryWriter writer) {
        if (writer == null) {
            throw new ArgumentNullException2(XorStrings.decodeString(new byte[]{}));
        }

        writer.writeInt(this.dataType);
        writer.writeInt((int) (this.flags & 0xffffffffL));
        // The named header is written only for the same flag range the reader tests; a kind other
        // than 1 writes numericValue through writeLong.
        if ((this.flags & 0xffffffffL) >= 0x8000L) {
            writer.writeBytes(this.guid.toBytes());
            writer.writeInt32(this.kind);
            if (this.kind == 1) {
                byte[] s = Encoding2.getUnicode().getBytes(this.getStringValue());
                // The written length includes the two-byte terminator, matching the two bytes the
                // reader drops when decoding.
                int len = s.length + 2;
                writer.writeInt32(len);
                writer.writeBytes(s);

                byte[] terminator = new byte[2]; // write terminator
                writer.writeBytes(terminator);
                writePadding(writer, len, 4);
            } else {
                writer.writeLong(this.numericValue);
            }
        }

        switch (this.dataType) {
            case 0x0000:
                // Types without a body have nothing to write; each goes through Assertions.check
                // with false and then writes no body.
                Assertions.check(false, XorStrings.decodeString(new byte[]{}));
                break;
            case 0x0001:
                Assertions.check(false, XorStrings.decodeString(new byte[]{}));
                break;
            case 0x0002: {
                // Scalars read element 0 and cast it to the boxed type the reader produces, so a
                // values list holding another type throws ClassCastException.
                writer.writeInt16((Short) this.values.get_Item(0));
                writer.writeInt16((short) 0); // padding
                break;
            }
            case 0x0003:
                writer.writeInt32((Integer) this.values.get_Item(0));
                break;
            case 0x0004:
                writer.writeSingle((Float) this.values.get_Item(0));
                break;
            case 0x0005:
            case 0x0007:
                writer.writeDouble((Double) this.values.get_Item(0));
                break;
            case 0x0006:
            case 0x0014:
            case 0x0040:
                writer.writeInt64((Long) this.values.get_Item(0));
                break;
            case 0x000A:
                Assertions.check(false, XorStrings.decodeString(new byte[]{}));
                break;
            case 0x000B:
                if ((Boolean) this.values.get_Item(0)) {
                    writer.writeInt(1);
                } else {
                    writer.writeInt(0);
                }

                // The extra zero value fills the rest of the boolean's slot after the 1 or 0.
                writer.writeInt(0);
                break;
            case 0x000D:
            case 0x0102: {
                // The leading word is always written as 1, in the position the reader reads and
                // drops.
                int unk = 1;
                writer.writeInt32(unk);
                byte[] bytes = (byte[]) this.values.get_Item(0);
                int len = bytes.length;
                writer.writeInt32(len);
                writer.writeBytes(bytes);
                writePadding(writer, len, 4);
                break;
            }
            case 0x001E: {
                int unk = 1;
                writer.writeInt32(unk);

                byte[] bytes = this.getEncoding().getBytes((String) this.values.get_Item(0));
                // The length includes the one-byte NUL, so the reader's len - 1 decode recovers
                // exactly these bytes.
                int len = bytes.length + 1;
                writer.writeInt32(len);
                writer.writeBytes(bytes);
                writer.writeByte((byte) 0); // null terminator
                writePadding(writer, len, 4);
                break;
            }
            case 0x001F: {
                int unk = 1;
                writer.writeInt32(unk);

                byte[] bytes = Encoding2.getUnicode().getBytes((String) this.values.get_Item(0));
                int len = bytes.length + 2;
                writer.writeInt32(len);
                writer.writeBytes(bytes);

                byte[] terminator = new byte[2]; // write terminator
                writer.writeBytes(terminator);
                writePadding(writer, len, 4);
                break;
            }
            case 0x0048:
                writer.writeBytes(((Guid) this.values.get_Item(0)).toBytes());
                break;
            case 0x1002: {
                int size = this.values.size();
                writer.writeInt32(size);
                for (int i = 0; i < size; i++) {
                    // Going through Number accepts any numeric box here, while the other array
                    // cases cast to one exact boxed type.
                    writer.writeInt16(((Number) this.values.get_Item(i)).shortValue());
                }

                break;
            }
            case 0x1003: {
                int size = this.values.size();
                writer.writeInt32(size);
                for (int i = 0; i < size; i++) {
                    writer.writeInt32((Integer) this.values.get_Item(i));
                }

                break;
            }
            case 0x1004: {
                int size = this.values.size();
                writer.writeInt32(size);
                for (int i = 0; i < size; i++) {
                    writer.writeSingle((Float) this.values.get_Item(i));
                }

                break;
            }
            case 0x1005:
            case 0x1007: {
                int size = this.values.size();
                writer.writeInt32(size);
                for (int i = 0; i < size; i++) {
                    writer.writeDouble((Double) this.values.get_Item(i));
                }

                break;
            }
            case 0x1006:
            case 0x1014:
            case 0x1040: {
                int size = this.values.size();
                writer.writeInt32(size);
                for (int i = 0; i < size; i++) {
                    writer.writeInt64((Long) this.values.get_Item(i));
                }

                break;
            }
            case 0x101E: {
                int size = this.values.size();
                writer.writeInt32(size);

                for (int i = 0; i < size; i++) {
                    // Each element gets its own length, terminator and padding, in the same order
                    // the 0x101E reader expects.
                    byte[] bytes = this.getEncoding().getBytes((String) this.values.get_Item(i));
                    int len = bytes.length + 1;
                    writer.writeInt32(len);
                    writer.writeBytes(bytes);
                    writer.writeByte((byte) 0); // null terminator
                    writePadding(writer, len, 4);
                }

                break;
            }
            case 0x101F: {
                int size = this.values.size();
                writer.writeInt32(size);

                for (int i = 0; i < size; i++) {
                    byte[] bytes = Encoding2.getUnicode().getBytes((String) this.values.get_Item(i));
                    int len = bytes.length + 2;
                    writer.writeInt32(len);
                    writer.writeBytes(bytes);
                    byte[] terminator = new byte[2]; // write terminator
                    writer.writeBytes(terminator);

                    writePadding(writer, len, 4);
                }

                break;
            }
            case 0x1048: {
                int size = this.values.size();
                writer.writeInt32(size);
                for (int i = 0; i < size; i++) {
                    writer.writeBytes(((Guid) this.values.get_Item(i)).toBytes());
                }

                break;
            }
            case 0x1102: {
                int size = this.values.size();
                writer.writeInt32(size);
                for (int i = 0; i < size; i++) {
                    byte[] bytes = (byte[]) this.values.get_Item(i);
                    int len = bytes.length;
                    writer.writeInt32(len);
                    writer.writeBytes(bytes);
                    writePadding(writer, len, 4);
                }

                break;
            }
            default:
                throw new ArgumentOutOfRangeException2();
        }
    }

    /**
     * Convert to PropertyValue.
     *
     * @return The PropertyValue.
     */
    public final PropertyValue2 toPropertyValue() {
        String prefix = XorStrings.decodeString(new byte[]{});

        switch (this.dataType) {
            case 0x0002:
                // Integer and boolean scalars become an Int64 pair keyed by the 32-bit tag,
                // widening the stored value and using 0 as the second number.
                return PropertyValue2.createInt64Pair(this.getTypeTag() & 0xffffffffL, (short) this.values.get_Item(0), 0L);
            case 0x0003:
                return PropertyValue2.createInt64Pair(this.getTypeTag() & 0xffffffffL, (int) this.values.get_Item(0), 0L);
            case 0x000B:
                return PropertyValue2.createInt64Pair(this.getTypeTag() & 0xffffffffL, TypeConverter.toInt64((Boolean) this.values.get_Item(0)), 0L);
            case 0x001E:
                // 8-bit strings are encoded with getEncoding and UTF-16 strings with the Unicode
                // encoding into the byte payload, and the name joins prefix with the formatted
                // tag.
                return new PropertyValue2(StringHelper.concatStrings(new String[]{prefix, UInt32Utils.formatLong(this.getTypeTag(), "")}), this.getTypeTag() & 0xffffffffL, 6L, this.getEncoding().getBytes((String) this.values.get_Item(0)));
            case 0x001F:
                return new PropertyValue2(StringHelper.concatStrings(new String[]{prefix, UInt32Utils.formatLong(this.getTypeTag(), "")}), this.getTypeTag() & 0xffffffffL, 6L, Encoding2.getUnicode().getBytes((String) this.values.get_Item(0)));
            case 0x0014:
                return PropertyValue2.createInt64Pair(this.getTypeTag() & 0xffffffffL, (Long) this.values.get_Item(0), 0L);
            case 0x0040: {
                DateTime dateTime = new DateTime(1601, 1, 1, 0, 0, 0, 1L);
                // The stored ticks are added to the base DateTime, but values above
                // DateTime.MAX_VALUE's ticks are replaced by MAX_VALUE instead of being added.
                dateTime = ((Long) this.values.get_Item(0) > DateTime.MAX_VALUE.getTicks()) ? DateTime.MAX_VALUE.normalize() : dateTime.addTicks((Long) this.values.get_Item(0)).normalize();
                return PropertyValue2.createDateTime(this.getTypeTag() & 0xffffffffL, dateTime.normalize());
            }
            case 0x000D: {
                // Embedded object bytes are copied into a new DocumentResource keyed by the tag,
                // which is returned in place of a plain PropertyValue2.
                DocumentResource resource = new DocumentResource(this.getTypeTag() & 0xffffffffL);
                resource.copyData((byte[]) this.values.get_Item(0));
                return resource;
            }
            case 0x0102:
                return new PropertyValue2(StringHelper.concatStrings(new String[]{prefix, UInt32Utils.formatLong(this.getTypeTag(), "")}), this.getTypeTag() & 0xffffffffL, 6L, (byte[]) this.values.get_Item(0));
            case 0x0048:
                return new PropertyValue2(StringHelper.concatStrings(new String[]{prefix, UInt32Utils.formatLong(this.getTypeTag(), "")}), this.getTypeTag() & 0xffffffffL, 6L, TypeCast.castTo(this.values.get_Item(0), Guid.class).toBytes());
            case 0x1002:
            case 0x1003:
            case 0x1004:
            case 0x1005:
            case 0x1048:
            case 0x1102:
            case 0x101F:
            case 0x101E:
            case 0x1040:
            case 0x1006:
            case 0x1014:
                // Every array type passes the values list as it stands, together with the 32-bit
                // tag.
                return new PropertyValue2(this.getTypeTag() & 0xffffffffL, this.values);
        }

        // Types not listed above, such as 0x0004, 0x0005, 0x0007 and 0x0000, return null.
        return null;
    }
}
