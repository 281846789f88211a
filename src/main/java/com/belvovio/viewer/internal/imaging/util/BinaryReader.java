/*
 * Reads binary values from a stream, adding 24-bit integers in both byte orders, byte-swapped 16-
 * and 32-bit values, null-terminated and fixed-length strings in two encodings, and read-to-end.
 * Each reader's base stream is an OffsetStream; the constructor wraps any other stream in one, and
 * positions are read and set on that base stream. substream and substreamAt copy bytes into a
 * MemoryStream2, so the readers they return work on their own data. readerAt reuses the same base
 * stream object. substreamAt locks on that stream's sync root and restores the position after
 * reading.
 */
package com.belvovio.viewer.internal.imaging.util;

import com.belvovio.viewer.internal.shared.graphics.imaging.internal.adapters.StreamAdapter;
import com.belvovio.viewer.internal.shared.graphics.imaging.internal.buffers.ByteWriter;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.shared.graphics.imaging.internal.helpers.MailAddress;
import com.belvovio.viewer.internal.shared.graphics.imaging.internal.readers.BinaryReaderBase;
import com.belvovio.viewer.internal.c.a.i.internal.stream.OffsetStream;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class BinaryReader extends BinaryReaderBase implements Disposable {

    public BinaryReader(Stream2 stream) {
        super(wrapWithOffset(stream));
    }

    /**
     * An OffsetStream is returned unchanged, so a reader built from getBaseStream() does not nest
     * a second wrapper. The cast in substreamAt relies on this.
     */
    private static Stream2 wrapWithOffset(Stream2 stream) {
        if (TypeHelper.isInstance(stream, OffsetStream.class)) {
            return stream;
        }
        return new OffsetStream(stream);
    }

    public long getPosition8() {
        return getBaseStream().getPosition();
    }

    /**
     * setPosition is called on the base stream only when the target differs from the current
     * position.
     */
    public void setPosition8(final long value) {
        if (getPosition8() != value) {
            getBaseStream().setPosition(value);
        }
    }

    /**
     * Reads count bytes right away, which advances this reader by count.
     */
    public BinaryReader substream(int count) {
        final MemoryStream2 substrm = new MemoryStream2(readBytes(count));
        StreamAdapter adapter = new StreamAdapter(substrm);
        BinaryReader result = new BinaryReader(adapter);
        return result;
    }

    public BinaryReader duplicate() {
        BinaryReader reader = new BinaryReader(new StreamAdapter(this.getBaseStream()));
        return reader;
    }

    /**
     * Reads bytes up to and including a zero byte. The zero is consumed but not added. Each byte
     * is cast to char as a signed value, so byte 0xE9 (-23) becomes char U+FFE9 rather than
     * U+00E9.
     */
    public String readNullTerminatedString() {
        TextBuilder sb = new TextBuilder();
        byte b = 0;
        do {
            b = readSByte();
            if (b != 0x0) {
                sb.append((char) b);
            } else {
                break;
            }
        } while (true);

        return sb.toString();
    }

    /**
     * Big-endian: bytes 01 02 03 give 0x010203 = 66051. Masking with 0xff stops sign extension of
     * each byte.
     */
    public long readUInt24BE() {
        return ((long) (readByte()) & 0xff) << 16 | (((long) readByte()) & 0xff) << 8 | ((long) readByte()) & 0xff;
    }

    /**
     * Same byte order as readUInt24BE. The top byte lands in bits 16 to 23, so the result is not
     * sign-extended and lies in 0 to 16777215.
     */
    public int readInt24BE() {
        return (readByte() & 0xff) << 16 | (readByte() & 0xff) << 8 | (readByte() & 0xff);
    }

    /**
     * Little-endian: bytes 01 02 03 give 0x030201.
     */
    public long readUInt24LE() {
        return ((long) (readByte()) & 0xff) | (((long) readByte()) & 0xff) << 8 | (((long) readByte() & 0xff)) << 16;
    }

    public int readInt24LE() {
        return (readByte() & 0xff) | (readByte() & 0xff) << 8 | (readByte() & 0xff) << 16;
    }

    /**
     * Swaps the two bytes of readShort, so 0x1234 becomes 0x3412. The >>> acts on the
     * sign-extended int, and & 0xFF keeps only the former high byte.
     */
    public short readSwappedInt16() {
        short aShort = readShort();
        return (short) ((aShort >>> 0x08) & 0xFF | (0xFF & aShort) << 8);
    }

    /**
     * Reverses the four bytes of readInt, so 0x11223344 becomes 0x44332211.
     */
    public int readSwappedInt32() {
        int aInt = readInt();
        return aInt >> 0x18 & 0xFF | (aInt >> 0x10 & 0xFF) << 0x08 | (aInt >> 0x08 & 0xFF) << 0x10 | (0xFF & aInt) << 0x18;
    }

    public long readInt64() {
        return readLong();
    }

    /**
     * The final & 0xffff keeps the result in 0 to 65535 whatever convert returns.
     */
    public int readUInt16() {
        return ((int) MailAddress.convert((short) readUnsignedShort())) & 0xffff;
    }

    public long readUInt32() {
        return readUnsignedInt();
    }

    public long readUInt64() {
        return readUnsignedLong();
    }

    /**
     * Consumes exactly length bytes and decodes them with the default Encoding2.
     */
    public String readStringDefault(int length) {
        byte[] data = readBytes(length);
        return Encoding2.getDefault().getString(data, 0, data.length);
    }

    public String readStringAlternate(int length) {
        byte[] data = readBytes(length);
        return Encoding2.getAlternate().getString(data, 0, data.length);
    }

    /**
     * Reads 4096-byte blocks until a shorter block comes back. If the remaining length is an exact
     * multiple of 4096, one more read returns the short final block. All bytes are decoded with
     * the default Encoding2.
     */
    public String readToEnd() {
        ByteWriter w = new ByteWriter(4096);
        byte[] buffer = null;
        while (true) {
            buffer = readBytes(4096);
            w.write(buffer);
            if (buffer.length != 4096) {
                break;
            }
        }
        byte[] data = w.toArray();
        return Encoding2.getDefault().getString(data, 0, data.length);
    }

    /**
     * Set the current inner stream's position to <c>position</c> and return a new {@link BinaryReader} that
     * holds reference to the inner stream.
     *
     * @param position - position to relocate inner stream.
     * @return new {@link BinaryReader} using the inner stream.
     */
    public BinaryReader readerAt(long position) {
        // The base stream is already an OffsetStream, so the new reader wraps that same object.
        // Setting its position therefore moves this reader's position too.
        BinaryReader reader = new BinaryReader(this.getBaseStream());
        reader.setPosition8(position);
        return reader;
    }

    /**
     * Read <c>len</c> bytes starting at <c>position</c> into new memory stream. Will return the {@link BinaryReader} instance
     * positioned that the read content starts.
     *
     * @param position - position (absolute) where to start reading data.
     * @param len      - amount data to be read.
     * @return new {@link BinaryReader} with inner memory stream containing the data requested.
     */
    public BinaryReader substreamAt(final long position, final int len) {
        // The lock keeps the save, seek, read and restore steps together for other code that locks
        // the same sync root. The cast holds because the constructor always installs an
        // OffsetStream.
        synchronized (((OffsetStream) getBaseStream()).getSyncRoot()) {
            long currentPosition = this.getPosition8();
            this.setPosition8(position);

            final MemoryStream2 substrm = new MemoryStream2(readBytes(len));
            // Restores the saved position, so this reader ends where it started even though it
            // read len bytes at another offset.
            this.setPosition8(currentPosition);

            BinaryReader result = new BinaryReader(substrm);
            return result;
        }
    }

    /**
     * Adds nothing beyond the base class dispose.
     */
    @Override
    public void dispose(boolean disposing) {
        super.dispose(disposing);
    }
}
