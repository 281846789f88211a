package com.belvovio.viewer.internal.converted.shared.graphics.core.binary;

import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ObjectDisposedException2;
import com.belvovio.viewer.internal.converted.shared.graphics.core.reflection2.Disposable;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * Writes fixed-width integers and encoded strings to an OutputSink. The supplied converter decides
 * the byte order.
 */
public class EndianBinaryWriter implements Disposable {

    private final boolean bigEndian;
    private boolean disposed = false;

    //Encoding used for strings
    private Charsets encoding;

    //Stream being written to.
    private OutputSink stream;

    /**
     * Scratch buffer shared by every integer write, so calls on one writer must not overlap. Only
     * the first 1 to 8 bytes are ever used.
     */
    private byte[] buffer8 = new byte[16];

    //Converter to change endianness
    private BitConverter2 bitConverter;

    private char[] charBuffer = new char[1];

    public EndianBinaryWriter(BitConverter2 bitConverter, OutputSink stream, boolean bigEndian) {
        this(bitConverter, stream, Charsets.getDefault(), bigEndian);
    }

    //Constructs a writer using the given converter, stream and encoding
    public EndianBinaryWriter(BitConverter2 bitConverter, OutputSink stream, Charsets encoding, boolean bigEndian) {
        if (bitConverter == null) {
            throw new ArgumentNullException2("bitConverter");
        }

        if (stream == null) {
            throw new ArgumentNullException2("stream");
        }

        if (encoding == null) {
            throw new ArgumentNullException2("encoding");
        }

        // A sink that cannot be written is rejected here rather than on the first write.
        if (!stream.canWrite()) {
            throw new ArgumentException2("Stream isn't writable", "stream");
        }

        this.stream = stream;
        this.bitConverter = bitConverter;
        this.encoding = encoding;
        this.bigEndian = bigEndian;
    }

    @Override
    public void dispose() {
        // Only a writer built with bigEndian true flushes and releases the sink. BoxWriter passes
        // false, so the shared stream stays open for the next box after each short-lived writer is
        // disposed.
        if (!disposed && bigEndian) {
            flush();
            // Marked disposed before the sink is released, so a repeated call does nothing.
            disposed = true;
            stream.dispose();
        }
    }

    //Closes this writer
    public void close() {
        dispose();
    }

    //Flushes this writer, and the underlying stream.
    public void flush() {
        checkNotDisposed();
        stream.flush();
    }

    // Seeks within the stream.
    public void seek(int offset, int origin) {
        checkNotDisposed();
        stream.seek(offset, origin);
    }

    //Writes a two-byte signed integer to the stream, using the bit converter for this writer.
    public void writeInt16(short value) {
        // Only the first 2 bytes of the scratch buffer reach the stream.
        bitConverter.putInt16(value, buffer8, 0);
        writeBytes(buffer8, 2);
    }

    //Writes a four-byte signed integer to the stream, using the bit converter for this writer.
    public void writeInt32(int value) {
        bitConverter.putInt32(value, buffer8, 0);
        writeBytes(buffer8, 4);
    }

    // Writes an eight-byte signed integer to the stream, using the bit converter for this writer.
    public void writeInt64(long value) {
        bitConverter.putInt64(value, buffer8, 0);
        writeBytes(buffer8, 8);
    }

    // Writes a two-byte unsigned integer to the stream, using the bit converter for this writer.
    public void writeUInt16(int value) {
        bitConverter.putUInt16(value, buffer8, 0);
        writeBytes(buffer8, 2);
    }

    // Writes a four-byte unsigned integer to the stream, using the bit converter for this writer.
    public void writeUInt32(long value) {
        // Only the low 32 bits are kept. For example, 0x100000005 with the big-endian converter
        // writes 00 00 00 05.
        bitConverter.putUInt32(value, buffer8, 0);
        writeBytes(buffer8, 4);
    }

    public void writeByte(byte value) {
        buffer8[0] = value;
        writeBytes(buffer8, 1);
    }

    //Writes a String to this stream in the current encoding of the Writer, and advances the current position
    public void writeString(String value) {
        // Null is rejected before the disposed check. An empty string writes zero bytes.
        if (value == null) {
            throw new ArgumentNullException2("value");
        }

        checkNotDisposed();

        // The byte count depends on the encoding. No length prefix or terminator is written, so a
        // reader must know the size by other means.
        byte[] data = encoding.getBytes(value);

        writeBytes(data, data.length);
    }

    // Checks whether or not the writer is disposed.
    private void checkNotDisposed() {
        if (disposed) {
            throw new ObjectDisposedException2("EndianBinaryWriter");
        }
    }

    /**
     * Every write goes through here, so any write after disposal throws ObjectDisposedException2.
     */
    private void writeBytes(byte[] data, int length) {
        checkNotDisposed();
        stream.write(data, 0, length);
    }
}
