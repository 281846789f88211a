package com.belvovio.viewer.internal.c.a.pd.internal.io;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.EndOfStreamException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Reads bytes and ANSI characters from a stream.
 */
class StreamBufferReader {
    private static final Logger logger = Diagnostics.createLogger(StreamBufferReader.class.getName());

    private BinaryReader bufferedStream;

    private Stream baseStream;

    private long length;

    private boolean closeOnDispose;

    private static final int POOL_LIMIT = 20;

    /**
     * Indexed by requested size. It holds one shared buffer for each size below POOL_LIMIT.
     */
    private byte[][] bufferPool = new byte[20][];

    /**
     * Initializes a new instance of the {@link StreamBufferReader} class.
     *
     * @param stream The stream.
     */
    public StreamBufferReader(Stream stream, boolean closeOnDispose) {
        this.bufferedStream = new BinaryReader(stream, Encoding2.getDefault());
        this.baseStream = bufferedStream.getBaseStream();
        // Captured once, so later growth of the stream is not seen by getLength or isEndOfStream.
        this.length = baseStream.getLength();
        this.closeOnDispose = closeOnDispose;
    }

    public StreamBufferReader(String fileLocation) {
        // The reader opened this file stream itself, so it owns it and passes true.
        this(new FileStream2(fileLocation, 3, 1), true);
    }

    /**
     * Reads an ANSI character (one byte, max 0xFF).
     *
     * @return Char value.
     */
    public char readChar() {
        // Masking maps byte -1 to 255 instead of sign-extending it to 0xFFFF.
        return (char) (readByte() & 0xFF);
    }

    public byte readByte() {
        return bufferedStream.readByte();
    }

    public int readChars(char[] buffer, int offset, int count) {
        byte[] data = new byte[count];
        // Fewer than count bytes may arrive. Only that many chars are written, and the rest of
        // buffer is left untouched.
        int bytes = readBytes(data, 0, count);

        for (int i = 0; i < bytes; i++) {
            buffer[offset + i] = (char) (data[i] & 0xFF);
        }

        return bytes;
    }

    public int readBytes(byte[] buffer, int offset, int count) {
        return bufferedStream.readBytes(buffer, offset, count);
    }

    public byte[] peekBytes(int count) {
        byte[] data = bufferedStream.readRawBytes(count);
        seek(-data.length, 1);
        return data;
    }

    public String readString(int length) {
        byte[] buffer = new byte[length];
        long read = readBytes(buffer, 0, length);

        /* Step back to where reading started. */
        seek(-read, 1);

        return ByteStringConverter.fromBytes(buffer);
    }

    public byte[] readFixedBytes(int size) {
        // For sizes below 20 the buffer is shared, so the next call with the same size overwrites
        // it. Callers that keep the bytes must copy them.
        byte[] buffer = rentBuffer(size);
        int read = readBytes(buffer, 0, size);

        /* Step back to where reading started. */
        seek(-read, 1);

        // A short read near the end is zero-filled. With 3 bytes left and size 10, the result is 3
        // data bytes followed by 7 zeros.
        int i = read;
        while (i < size) {
            buffer[i++] = 0;
        }

        return buffer;
    }

    private byte[] rentBuffer(int size) {
        // Sizes 0 to 19 come from the pool. Size 20 and above is freshly allocated each time.
        if (size < POOL_LIMIT) {
            byte[] buffer = bufferPool[size];
            if (buffer == null) {
                buffer = new byte[size];
                bufferPool[size] = buffer;
            }

            return buffer;
        }

        return new byte[size];
    }

    /**
     * Reads an ANSI character (one byte, max 0xFF) without moving the reader position.
     *
     * @return Char value or 0xFFFF.
     */
    public char readCharOrMax() {
        try {
            char ch = (char) (readByte() & 0xFF);
            // Stepping back makes this a peek that leaves the position unchanged.
            seek(-1, 1);
            return ch;
        } catch (EndOfStreamException e) {
            logger.log(Level.INFO, "Exception occur", e);
            return (char) 0xFFFF;
        }
    }

    public byte readByteOrMax() {
        try {
            byte ch = readByte();
            seek(-1, 1);
            return ch;
        } catch (EndOfStreamException e) {
            logger.log(Level.INFO, "Exception occur", e);
            // At end of stream this returns 127 and the position does not move.
            return (byte) 127;
        }
    }

    /**
     * Get the length.
     *
     * @return Int length of the stream.
     */
    public long getLength() {
        return length;
    }

    public void seek(long offset, int origin) {
        baseStream.seek(offset, origin);
    }

    public boolean isCloseOnDispose() {
        return closeOnDispose;
    }

    /**
     * Gets the underlying stream.
     */
    public Stream getStream() {
        return bufferedStream != null ? bufferedStream.getBaseStream() : null;
    }

    /**
     * Gets a value indicating whether this instance is end of stream.
     *
     * @return bool value.
     */
    public boolean isEndOfStream() {
        // Uses >=, so any position past the captured length also counts as the end.
        return baseStream.getPosition() >= length;
    }

    public long getPosition() {
        return baseStream.getPosition();
    }

    public void dispose() {
        closeStream();
    }

    /**
     * Disposes the reader with underlying stream.
     */
    public void closeStream() {
        // Only close when the reader owns the stream.
        if ((bufferedStream != null) && (bufferedStream.getBaseStream() != null) && (bufferedStream.getBaseStream().canRead()) && (closeOnDispose)) {
            try
			{
				bufferedStream.close();
			}
            catch (Exception e) {
                logger.log(Level.INFO, "Exception occur", e);
            }
            finally {
				// Cleared even if close fails, so a second closeStream does nothing and getStream
				// returns null.
				bufferedStream = null;
			}
        }
    }
}
