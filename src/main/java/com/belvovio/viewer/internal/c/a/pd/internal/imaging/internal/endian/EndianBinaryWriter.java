/*
 * Writes primitives, 128-bit values, raw bytes and encoded text to a writable stream in the byte
 * order of a supplied converter. Each fixed-size write has the converter fill a reused 16-byte
 * scratch buffer at index 0, then sends the needed prefix to the stream through writeRaw, which
 * first checks the disposed flag. Text becomes bytes through the supplied encoding, and
 * non-negative ints can also be written in a 7-bit variable-length form. Every call reuses the
 * same scratch arrays, so concurrent use of one writer would mix their contents.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.endian;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ObjectDisposedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.system.PathOperation2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

public class EndianBinaryWriter implements Disposable {
    private final boolean leaveOpen;
    /**
     * Sized for the widest value, the 16-byte Int128; narrower writes use only its first bytes.
     */
    private final byte[] buffer = new byte[16];
    /**
     * A one-slot array lets writeChar reuse the char[] encoding path.
     */
    private final char[] charBuffer = new char[1];
    private final Stream2 stream;
    private final EndianBitConverter bitConverter;
    private final TextEncodingFactory encoding;
    private boolean disposed = false;

    public EndianBinaryWriter(EndianBitConverter bitConverter, Stream2 stream, boolean leaveOpen) {
        // Uses the encoding factory's default encoding.
        this(bitConverter, stream, TextEncodingFactory.getDefault(), leaveOpen);
    }

    /**
     * All three collaborators must be non-null and the stream must report that it can write; each
     * check runs before any field is assigned.
     */
    public EndianBinaryWriter(EndianBitConverter bitConverter, Stream2 stream, TextEncodingFactory encoding, boolean leaveOpen) {
        if (bitConverter == null)
            throw new ArgumentNullException("bitConverter");
        if (stream == null)
            throw new ArgumentNullException("stream");
        if (encoding == null)
            throw new ArgumentNullException("encoding");
        if (!stream.canWrite())
            throw new ArgumentException("Stream isn't writable", "stream");

        this.stream = stream;
        this.bitConverter = bitConverter;
        this.encoding = encoding;
        this.leaveOpen = leaveOpen;
    }

    public EndianBitConverter getBitConverter() {
        return this.bitConverter;
    }

    public TextEncodingFactory getEncoding() {
        return this.encoding;
    }

    public Stream2 getStream() {
        return this.stream;
    }

    @Override
    public void dispose() {
        if (!this.disposed && leaveOpen) {
            this.flush();
            this.disposed = true;
            this.stream.dispose();
        }
    }

    public void close() {
        this.dispose();
    }

    public void flush() {
        this.checkNotDisposed();
        this.stream.flush();
    }

    public void seek(int offset, int origin) {
        this.checkNotDisposed();
        // The int offset is widened to long for the stream, and the origin value is passed through
        // unchanged.
        this.stream.seek((long) offset, origin);
    }

    public void writeBoolean(boolean value) {
        // The converter stores true as 1 and false as 0 in a single byte.
        this.bitConverter.writeBoolean(value, this.buffer, 0);
        this.writeRaw(this.buffer, 1);
    }

    public void writeShort(short value) {
        this.bitConverter.writeInt16(value, this.buffer, 0);
        this.writeRaw(this.buffer, 2);
    }

    public void writeInt(int value) {
        this.bitConverter.writeInt32(value, this.buffer, 0);
        this.writeRaw(this.buffer, 4);
    }

    public void writeLong(long value) {
        this.bitConverter.writeInt64(value, this.buffer, 0);
        this.writeRaw(this.buffer, 8);
    }

    public void writeUShort(int value) {
        this.bitConverter.writeUInt16(value, this.buffer, 0);
        this.writeRaw(this.buffer, 2);
    }

    public void writeUInt(long value) {
        this.bitConverter.writeUInt32(value, this.buffer, 0);
        this.writeRaw(this.buffer, 4);
    }

    public void writeULong(long value) {
        this.bitConverter.writeUInt64(value, this.buffer, 0);
        this.writeRaw(this.buffer, 8);
    }

    public void writeFloat(float value) {
        this.bitConverter.writeSingle(value, this.buffer, 0);
        this.writeRaw(this.buffer, 4);
    }

    public void writeInt128(PathOperation2 value) {
        // All 16 scratch bytes are filled as four 32-bit words in the converter's byte order, then
        // written together.
        this.bitConverter.int128ToBytes(value, this.buffer, 0);
        this.writeRaw(this.buffer, 16);
    }

    public void writeByte(byte value) {
        // Skips the converter, since a single byte has no byte order.
        this.buffer[0] = value;
        this.writeRaw(this.buffer, 1);
    }

    public void writeBytes(byte[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        } else {
            this.writeRaw(value, value.length);
        }
    }

    public void writeBytes(byte[] buffer, int index, int count) {
        this.checkNotDisposed();
        // Writes count bytes starting at index from the caller's array straight to the stream,
        // with no copy into the scratch buffer.
        this.stream.write(buffer, index, count);
    }

    public void writeChar(char value) {
        this.charBuffer[0] = value;
        // Encoding the single char through the array path lets an encoding produce as many bytes
        // as it needs for it.
        this.writeChars(this.charBuffer);
    }

    public void writeChars(char[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        this.checkNotDisposed();

        // The encoded length depends on the encoding, so the array's own length is written rather
        // than a fixed size.
        byte[] buffer = this.encoding.encodeChars(value, 0, value.length);
        this.writeRaw(buffer, buffer.length);
    }

    public void writeString(String value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        } else {
            this.checkNotDisposed();

            byte[] buffer = this.encoding.encodeString(value);
            this.writeRaw(buffer, buffer.length);
        }
    }

    /**
     * Emits seven bits per byte, lowest group first, with the top bit set on every byte except the
     * last; for example 300 gives 0xAC then 0x02. Any non-negative int needs at most five bytes,
     * well inside the scratch buffer.
     */
    public void write7BitEncodedInt(int value) {
        this.checkNotDisposed();
        // A negative int is already below 128, so the loop would not run and only a single
        // truncated byte would be written; such values are refused first.
        if (value < 0) {
            throw new ArgumentOutOfRangeException("value", "Value must be greater than or equal to 0.");
        } else {
            int index;
            for (index = 0; value >= 128; ++index) {
                this.buffer[index] = (byte) (value & 127 | 128);
                value >>= 7;
            }

            this.buffer[index++] = (byte) value;
            // Writes directly to the stream because the disposed check already ran at the top.
            this.stream.write(this.buffer, 0, index);
        }
    }

    /**
     * Every write method, flush and seek passes through this guard, so once the disposed flag is
     * set they all throw.
     */
    private void checkNotDisposed() {
        if (this.disposed) {
            throw new ObjectDisposedException("EndianBinaryWriter");
        }
    }

    private void writeRaw(byte[] buffer, int length) {
        this.checkNotDisposed();
        // Always writes from offset 0, which is why every converter call in this class fills the
        // scratch buffer at index 0.
        this.stream.write(buffer, 0, length);
    }
}
