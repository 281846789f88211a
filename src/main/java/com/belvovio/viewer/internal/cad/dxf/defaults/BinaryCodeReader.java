/*
 * Reads the binary form of the group-code/value stream from a BinaryReader. Each group code takes
 * two bytes, plus a third when its low byte is 0xFF. The code's type from CadParameterFactory then
 * decides the payload: a fixed size of 1, 2, 4 or 8 bytes, a zero-terminated string, or a run of
 * length-prefixed binary chunks. Fixed-size payloads pass through the shared buffer field, which
 * every read overwrites. getValue throws on short input or unhandled codes, getDefaultValue
 * returns null instead, and both honour a code read ahead by the chunk loop through hasPeeked.
 */
package com.belvovio.viewer.internal.cad.dxf.defaults;

import com.belvovio.viewer.internal.codepages.BinaryReader;
import com.belvovio.viewer.internal.codepages.CodePage;
import com.belvovio.viewer.internal.c.a.cd.exceptions.archive.ArchiveException;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadBinaryCodeValue;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadGroupCodeTypes;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadIntegralParameterType;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.c.a.cd.g.e.io.EndOfStreamException2;
import com.belvovio.viewer.internal.cad.parameterfactory.CadParameterFactory;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.cad.format.support.EntityProperties;
import com.belvovio.viewer.internal.cad.format.support.EscapeDecoder;
import com.belvovio.viewer.internal.core.api.cad.support.conversion.ArrayUtils;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.ByteStream;

public class BinaryCodeReader implements CadValueHolder {
    /**
     * The last group code read; subclasses can reach it along with the protected readers below.
     */
    protected int groupCode;
    private final BinaryReader reader;
    /**
     * Scratch space for fixed-size values, group codes and chunk pieces; it holds 127 bytes, and
     * each read fills it from index 0.
     */
    private final byte[] buffer = new byte[127];
    /**
     * Set when the chunk loop has already read the next group code, so the next call must not read
     * one.
     */
    private boolean hasPeeked;

    private CodePage encoding;
    private EntityProperties context;

    public BinaryCodeReader(BinaryReader reader, EntityProperties entityProperties) {
        this.reader = reader;
        encoding = entityProperties.getOutputMode();
        context = entityProperties;
    }

    @Override
    public final void reset() {
        // Repositions the reader to byte 22 from origin 0, so reading restarts there.
        reader.seek(22L, 0);
    }


    @Override
    public final CadCodeValue getValue() {
        if (!hasPeeked)
            readGroupCode();
        else
            hasPeeked = false;

        // Two-step lookup: the code gives a group code type, and that type gives the storage kind
        // that decides how many bytes follow.
        CadGroupCodeTypes filePropertyCodes = CadParameterFactory.getGroupCodeType(groupCode);
        CadIntegralParameterType type = CadParameterFactory.getIntegralType(filePropertyCodes);
        switch (type) {
            // Boolean, Short, Integer and Long/Double payloads take 1, 2, 4 and 8 bytes; the value
            // object gets the buffer along with that length.
            case Boolean:
                int len = 1;
                readBytes(len);
                return new CadBinaryCodeValue(groupCode, buffer, len);

            case Short:
                len = 2;
                readBytes(len);
                return new CadBinaryCodeValue(groupCode, buffer, len);

            case Integer:
                len = 4;
                readBytes(len);
                return new CadBinaryCodeValue(groupCode, buffer, len);

            case Long:
            case Double:
                len = 8;
                readBytes(len);
                return new CadBinaryCodeValue(groupCode, buffer, len);

            case String:
                // Only these string kinds are read as zero-terminated text; any other kind that
                // maps to String breaks out to the exception at the end.
                switch (filePropertyCodes) {
                    case String:
                    case String255:
                    case StringEx:
                    case StringHexHandle:
                    case StringHexIds:
                    case ArbitraryText:
                        String value = readStringValue();
                        return new CadBinaryCodeValue(groupCode, value);
                    case Comment:
                        // New line only comments not supported in binary DXF
                        throw new BaseException("The comment group, 999, is not used in binary DXF files.");
                }
                break;

            case Binary:
                switch (filePropertyCodes) {
                    // Each piece is one length byte followed by that many data bytes, and pieces
                    // are appended while the next code repeats. For example, 310, length 3, three
                    // bytes, 310, length 2, two bytes, then code 0 gives 5 bytes under 310 with 0
                    // pending.
                    case StringHexBinaryChunk:
                        int currentGroupCode = groupCode;
                        ByteStream value = new ByteStream();
                        try {
                            do {
                                int binaryLength = readUnsignedByte();
                                readBytes(binaryLength);
                                value.write(buffer, 0, binaryLength);
                                readGroupCode();
                            } while (groupCode == currentGroupCode);
                            // The differing code is already in groupCode, so the next call uses it
                            // instead of reading again.
                            hasPeeked = true;
                            byte[] valueBytes = value.toArray();
                            return new CadBinaryCodeValue(currentGroupCode, valueBytes, valueBytes.length);
                        } finally {
                            // The finally block runs on every exit, including an exception inside
                            // a piece, so the stream is disposed in each case.
                            if (value != null) {
                                value.dispose();
                            }
                        }
                }
                break;
        }

        // Reached for any storage kind, or any string or binary code, not handled above.
        throw new ArchiveException(Strings.format("Can`t read a {0} code value", groupCode));
    }

    @Override
    public final CadCodeValue getDefaultValue() {
        // Mirror of getValue that returns null where getValue would throw on a short read or an
        // unhandled code; an unterminated string, a truncated chunk or a comment code also gives
        // null.
        if (!hasPeeked) {
            if (!tryReadGroupCode()) {
                return null;
            }
        } else
            hasPeeked = false;

        CadGroupCodeTypes filePropertyCodes = CadParameterFactory.getGroupCodeType(groupCode);
        CadIntegralParameterType type = CadParameterFactory.getIntegralType(filePropertyCodes);
        switch (type) {
            case Boolean:
                int len = 1;
                if (!tryReadBytes(len))
                    return null;
                return new CadBinaryCodeValue(groupCode, buffer, len);

            case Short:
                len = 2;
                if (!tryReadBytes(len))
                    return null;
                return new CadBinaryCodeValue(groupCode, buffer, len);

            case Integer:
                len = 4;
                if (!tryReadBytes(len))
                    return null;
                return new CadBinaryCodeValue(groupCode, buffer, len);

            case Long:
            case Double:
                len = 8;
                if (!tryReadBytes(len))
                    return null;
                return new CadBinaryCodeValue(groupCode, buffer, len);

            case String:
                switch (filePropertyCodes) {
                    case String:
                    case String255:
                    case StringEx:
                    case StringHexHandle:
                    case StringHexIds:
                    case ArbitraryText:
                        String value = tryReadStringValue();
                        if (value == null) return null;
                        return new CadBinaryCodeValue(groupCode, value);
                    case Comment:
                        return null;
                }
                break;

            case Binary:
                switch (filePropertyCodes) {
                    case StringHexBinaryChunk:
                        int currentGroupCode = groupCode;
                        ByteStream value = new ByteStream();
                        try {
                            do {
                                if (!tryReadBytes(1))
                                    return null;
                                // The length byte is read through the shared buffer and masked to
                                // the range 0 to 255.
                                int len1 = (int) (buffer[0] & 0xFF);

                                if (!tryReadBytes(len1)) return null;
                                value.write(buffer, 0, len1);

                                if (!tryReadGroupCode()) {
                                    return null;
                                }
                            } while (groupCode == currentGroupCode);
                            hasPeeked = true;
                            byte[] valueBytes = value.toArray();
                            return new CadBinaryCodeValue(currentGroupCode, valueBytes, valueBytes.length);
                        } finally {
                            if (value != null) {
                                value.dispose();
                            }
                        }
                }
                break;
        }
        return null;
    }

    @Override
    public final void setEncoding(CodePage value) {
        if (encoding != CodePage.Utf8) {
            encoding = value;
        }
    }

    /**
     * A low byte of 0xFF marks an extended code: the high byte moves down and the next byte
     * becomes the new high byte. Example: a short of 0x03FF (1023) followed by byte 0x01 gives
     * 0x03 | 0x0100 = 0x0103 (259).
     */
    protected void readGroupCode() {
        groupCode = readShortCode();
        if ((groupCode & 0xFF) == 0xFF) {
            int stringCode = readUnsignedByte();
            groupCode >>= 8;
            groupCode |= stringCode << 8;
        }
    }


    protected final int readUnsignedByte() {
        int byteValue = reader.readByte();
        // -1 is the end-of-stream result; here it stops reading with EndOfStreamException2 instead
        // of being returned.
        if (byteValue == -1) {
            throw new EndOfStreamException2();
        }
        return byteValue;
    }

    protected final short readShortCode() {
        readBytes(2);
        // Decodes the first two buffer bytes, and the short cast keeps the result in the signed
        // 16-bit range.
        return (short) BitConverter2.readInt16(buffer, 0);
    }

    private boolean tryReadGroupCode() {
        if (!tryReadBytes(2))
            return false;

        // Decodes the same two-byte code; a missing second or third byte returns false instead of
        // throwing.
        groupCode = BitConverter2.readInt16(buffer, 0);
        if ((groupCode & 0xFF) == 0xFF) {
            // the extended code takes one more byte, as in readGroupCode
            if (!tryReadBytes(1))
                return false;

            int stringCode = buffer[0] & 0xFF;

            groupCode >>= 8;
            groupCode |= stringCode << 8;
        }
        return true;
    }


    /**
     * Needs exactly count bytes from a single read call; the message reports the shortfall, so
     * asking for 8 and getting 5 reports 3 bytes.
     */
    private void readBytes(int count) {
        int byteCount = reader.read(buffer, 0, count);
        if (byteCount != count) {
            throw new EndOfStreamException2(Strings.format("Can't read {0} bytes.", count - byteCount));
        }
    }

    private boolean tryReadBytes(int count) {
        int byteCount = reader.read(buffer, 0, count);
        if (byteCount != count) {
            return false;
        }
        return true;
    }

    private String readStringValue() {
        // A local list that shadows the byte buffer field; bytes are gathered until a 0
        // terminator, which is not kept.
        ItemList<Byte> buffer = new ItemList<Byte>();

        for (int c = reader.readByte(); c != 0; c = reader.readByte()) {
            if (c == -1) {
                // Input that ends before the terminator is an error here, while tryReadStringValue
                // returns null in the same case.
                throw new EndOfStreamException2("Can't read 1 byte.");
            }
            buffer.addItem((byte) c);
        }
        // Decoded with the current encoding and the EntityProperties settings, the same way the
        // text reader decodes strings.
        return EscapeDecoder.decodeWithDefaults(ArrayUtils.toByteArray(buffer), encoding, context.getInputMode(), context.getLimit(), context.isEnabled());
    }

    private String tryReadStringValue() {
        ItemList<Byte> buffer = new ItemList<Byte>();

        for (int c = reader.readByte(); c != 0; c = reader.readByte()) {
            if (c == -1) {
                return null;
            }
            buffer.addItem((byte) c);
        }
        return EscapeDecoder.decodeWithDefaults(ArrayUtils.toByteArray(buffer), encoding, context.getInputMode(), context.getLimit(), context.isEnabled());
    }
}
