/*
 * Reads tags from a binary DXF stream, one at a time: a group code, then a value whose width and
 * form depend on the category DxfParameterFactory gives for that code. The codePage field holds
 * the group code last read, not a text encoding, while textCodePage is the encoding used to decode
 * strings. Binary chunks that repeat the same group code are joined into one value, which requires
 * reading the next group code early and flagging it in codeAlreadyRead for the following call.
 * readTag throws on truncated input, whereas tryReadTag returns null and leaves the stream
 * wherever it stopped.
 */
package com.belvovio.viewer.internal.cad.dxf2;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.IO.EndOfStreamException;
import com.belvovio.viewer.internal.core.api.imaging.internal.binary.endian.EndianBitConverter;
import com.belvovio.viewer.internal.core.api.imaging.internal.buffers.ByteWriter;
import com.belvovio.viewer.internal.imaging.core.CharCursorState;
import com.belvovio.viewer.internal.imaging.core.UnicodeEscapeDecoder;
import com.belvovio.viewer.internal.core.api.imaging.internal.errors.ReadException;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

public class DxfBinaryReader implements IDxfReader {
    private final OffsetStream stream;
    /**
     * Every fixed-width value and every binary chunk is read into this single buffer, so each read
     * overwrites the last one. A chunk's length comes from one unsigned byte, so it is at most 255
     * and always fits.
     */
    private final byte[] buffer = new byte[255];
    /**
     * Set after a run of binary chunks, because the loop has already read the group code that ends
     * the run; the next read call uses that code instead of reading a new one.
     */
    private boolean codeAlreadyRead;
    protected int codePage;
    /**
     * Starts from the cursor state's first value; once it equals 45, setCodePage no longer changes
     * it.
     */
    private int textCodePage;
    private final CharCursorState cursorState;

    public DxfBinaryReader(OffsetStream offsetStream, CharCursorState charCursorState) {
        this.stream = offsetStream;
        this.textCodePage = charCursorState.getFirst();
        this.cursorState = charCursorState;
    }

    @Override
    public final int getCodeSize() {
        return 1;
    }

    @Override
    public final void skipHeader() {
        // Moves the stream to byte 22, so the first 22 bytes are skipped before any group code is
        // read.
        this.stream.seek(22L, 0);
    }

    @Override
    public final Variant readTag() {
        if (!this.codeAlreadyRead) {
            readGroupCode();
        } else {
            this.codeAlreadyRead = false;
        }
        // Value widths by type category: 1 takes 1 byte, 2 and 6 take 8, 3 takes 4 and 4 takes 2.
        // Category 5 reads a NUL-terminated string for code categories 1, 2, 3, 4, 6 and 8.
        // Category 7 with code category 5 reads binary chunks, and any other combination ends in a
        // ReadException that names the group code.
        int codeCategory = DxfParameterFactory.getCodeCategory(this.codePage);
        int typeOfCategory = DxfParameterFactory.getTypeOfCategory(codeCategory);
        switch (typeOfCategory) {
            case 1:
                int count = 1;
                readBytes(count);
                return new BinaryVariant(typeOfCategory, this.codePage, this.buffer, count);
            case 2:
            case 6:
                int count2 = 8;
                readBytes(count2);
                return new BinaryVariant(typeOfCategory, this.codePage, this.buffer, count2);
            case 3:
                int count3 = 4;
                readBytes(count3);
                return new BinaryVariant(typeOfCategory, this.codePage, this.buffer, count3);
            case 4:
                int count4 = 2;
                readBytes(count4);
                return new BinaryVariant(typeOfCategory, this.codePage, this.buffer, count4);
            case 5:
                switch (codeCategory) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 6:
                    case 8:
                        String text = readString();
                        return new BinaryVariant(typeOfCategory, this.codePage, text);
                    case 7:
                        throw new com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.Exception("The comment group 999 is not used in binary DXF files.");
                    default:
                        break;
                }
                break;
            case 7:
                if (codeCategory == 5) {
                    int code = this.codePage;
                    MemoryStream2 memoryStream2 = new MemoryStream2();
                    try {
                        // binary chunks with the same group code are joined into one value
                        do {
                            // Each chunk is a length byte followed by that many bytes. For
                            // example, two chunks of 3 and 2 bytes under the same code, followed
                            // by a different code, give one 5-byte value, and the different code
                            // is kept for the next call.
                            int readByte = readByte();
                            readBytes(readByte);
                            memoryStream2.write(this.buffer, 0, readByte);
                            readGroupCode();
                        } while (this.codePage == code);
                        this.codeAlreadyRead = true;
                        byte[] array = memoryStream2.toArray();
                        return new BinaryVariant(typeOfCategory, code, array, array.length);
                    } finally {
                        memoryStream2.dispose();
                    }
                }
                break;
        }
        throw new ReadException(StringHelper.format("Can`t read a {0} code value", new Object[]{Integer.valueOf(this.codePage)}));
    }

    /**
     * Mirrors readTag, but returns null instead of throwing on short input, on code category 7 and
     * on any category it does not handle. The bytes already consumed are not given back.
     */
    @Override
    public final Variant tryReadTag() {
        if (!this.codeAlreadyRead) {
            if (!tryReadGroupCode()) {
                return null;
            }
        } else {
            this.codeAlreadyRead = false;
        }
        int codeCategory = DxfParameterFactory.getCodeCategory(this.codePage);
        int typeOfCategory = DxfParameterFactory.getTypeOfCategory(codeCategory);
        switch (typeOfCategory) {
            case 1:
                int count = 1;
                if (!tryReadBytes(count)) {
                    return null;
                }
                return new BinaryVariant(typeOfCategory, this.codePage, this.buffer, count);
            case 2:
            case 6:
                int count2 = 8;
                if (!tryReadBytes(count2)) {
                    return null;
                }
                return new BinaryVariant(typeOfCategory, this.codePage, this.buffer, count2);
            case 3:
                int count3 = 4;
                if (!tryReadBytes(count3)) {
                    return null;
                }
                return new BinaryVariant(typeOfCategory, this.codePage, this.buffer, count3);
            case 4:
                int count4 = 2;
                if (!tryReadBytes(count4)) {
                    return null;
                }
                return new BinaryVariant(typeOfCategory, this.codePage, this.buffer, count4);
            case 5:
                switch (codeCategory) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 6:
                    case 8:
                        String tryReadString = tryReadString();
                        if (tryReadString == null) {
                            return null;
                        }
                        return new BinaryVariant(typeOfCategory, this.codePage, tryReadString);
                    case 7:
                        return null;
                    default:
                        return null;
                }
            case 7:
                if (codeCategory == 5) {
                    int code = this.codePage;
                    MemoryStream2 memoryStream2 = new MemoryStream2();
                    try {
                        do {
                            if (!tryReadBytes(1)) {
                                return null;
                            }
                            // The mask turns the signed byte into a length from 0 to 255.
                            int length = this.buffer[0] & 255;
                            if (!tryReadBytes(length)) {
                                return null;
                            }
                            memoryStream2.write(this.buffer, 0, length);
                            if (!tryReadGroupCode()) {
                                return null;
                            }
                        } while (this.codePage == code);
                        this.codeAlreadyRead = true;
                        byte[] array = memoryStream2.toArray();
                        return new BinaryVariant(typeOfCategory, code, array, array.length);
                    } finally {
                        memoryStream2.dispose();
                    }
                }
                break;
        }
        return null;
    }

    @Override
    public final void setCodePage(int value) {
        if (this.textCodePage != 45) {
            this.textCodePage = value;
        }
    }

    /**
     * The code is first read as a 16-bit value. If its low byte is 0xFF, its high byte becomes the
     * low byte and the next stream byte becomes the high byte. For example, 0x03FF followed by
     * 0x04 gives 0x03, then 0x0403 (1027).
     */
    protected void readGroupCode() {
        this.codePage = readShort();
        // a low byte of 255 means the code continues in the next byte
        if ((this.codePage & 255) == 255) {
            int readByte = readByte();
            this.codePage >>= 8;
            this.codePage |= readByte << 8;
        }
    }

    /**
     * The stream returns -1 at the end, which is turned into an EndOfStreamException so that
     * callers never see -1 as data.
     */
    protected final int readByte() {
        int readByte = this.stream.readByte();
        if (readByte == -1) {
            throw new EndOfStreamException();
        }
        return readByte;
    }

    protected final short readShort() {
        readBytes(2);
        return EndianBitConverter.toInt16(this.buffer, 0);
    }

    private boolean tryReadGroupCode() {
        if (!tryReadBytes(2)) {
            return false;
        }
        this.codePage = EndianBitConverter.toInt16(this.buffer, 0);
        if ((this.codePage & 255) == 255) {
            if (!tryReadBytes(1)) {
                return false;
            }
            int highByte = this.buffer[0] & 255;
            this.codePage >>= 8;
            this.codePage |= highByte << 8;
        }
        return true;
    }

    /**
     * Requires a single read call to return the full count. A short read throws and reports how
     * many bytes were missing: asking for 8 and getting 5 reports 3.
     */
    private void readBytes(int count) {
        int read = this.stream.read(this.buffer, 0, count);
        if (read != count) {
            throw new EndOfStreamException(StringHelper.format("Can't read {0} bytes.", new Object[]{Integer.valueOf(count - read)}));
        }
    }

    private boolean tryReadBytes(int count) {
        int read = this.stream.read(this.buffer, 0, count);
        return read == count;
    }

    /**
     * Collects bytes up to a 0 byte, which is not included, so a 0 as the first byte yields an
     * empty string. The bytes are decoded with textCodePage and the cursor state's count, last and
     * enabled settings, and the stream ending before the terminator throws.
     */
    private String readString() {
        ByteWriter byteWriter = new ByteWriter();
        for (int readByte = this.stream.readByte(); readByte != 0; readByte = this.stream.readByte()) {
            if (readByte == -1) {
                throw new EndOfStreamException("Can't read 1 byte.");
            }
            byteWriter.writeByte((byte) readByte);
        }
        return UnicodeEscapeDecoder.decode(byteWriter.toArray(), this.textCodePage, this.cursorState.getCount(), this.cursorState.getLast(), this.cursorState.isEnabled());
    }

    /**
     * Same as readString, but returns null when the stream ends before the terminator.
     */
    private String tryReadString() {
        ByteWriter byteWriter = new ByteWriter();
        for (int readByte = this.stream.readByte(); readByte != 0; readByte = this.stream.readByte()) {
            if (readByte == -1) {
                return null;
            }
            byteWriter.writeByte((byte) readByte);
        }
        return UnicodeEscapeDecoder.decode(byteWriter.toArray(), this.textCodePage, this.cursorState.getCount(), this.cursorState.getLast(), this.cursorState.isEnabled());
    }
}
