/*
 * Reads a JPEG byte stream through a 4096-byte buffer over a StreamContainer2 that other code may
 * share. Each refill seeks the source to the absolute offset of the next chunk under the source's
 * sync root, so moves made by other users between refills do not disturb reading. Byte, big-endian
 * word, block and skip reads all drain the same buffer, and readMarker scans it for the next
 * marker code, returning a pushed-back pendingMarker first.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.jpeg3;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.internal.reflection.TypeHelper;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.jpeg.JpegMarker;
import com.belvovio.viewer.internal.c.a.ps.internal.contracts.Lockable;
import com.belvovio.viewer.internal.c.a.ps.system.EnumBase;

public class JpegStreamReader implements Lockable {

    private static final int BUFFER_SIZE = 4096;
    private final Object fallbackLock = new Object();
    private final StreamContainer2 source;
    /**
     * Absolute source offset of buffer[0]; bytesRead is the size of the chunk loaded there, so
     * streamBase + bufferPos is the current absolute position.
     */
    private int streamBase;
    private int bytesRead;
    private boolean endOfStream;
    /**
     * Marker code held back for the next readMarker call; zero means none is pending.
     */
    private int pendingMarker;
    protected byte[] buffer;
    protected int bufferPos;
    protected int bytesAvailable;

    public StreamContainer2 getSource() {
        return this.source;
    }

    public JpegStreamReader(StreamContainer2 source) {
        synchronized (source.getSyncRoot()) {
            this.source = source;
            this.streamBase = (int) source.getPosition();
            this.bytesRead = 0;
        }
        this.buffer = new byte[BUFFER_SIZE];
    }

    @Override
    public Object getSyncRoot() {
        if (source != null) {
            return source.getSyncRoot();
        }
        return fallbackLock;
    }

    public int getStreamPosition() {
        return streamBase + bufferPos;
    }

    public boolean isEndOfStream() {
        return endOfStream;
    }

    public void setEndOfStream(boolean endOfStream) {
        this.endOfStream = endOfStream;
    }

    public int getPendingMarker() {
        return pendingMarker;
    }

    public void setPendingMarker(int pendingMarker) {
        this.pendingMarker = pendingMarker;
    }

    /**
     * Crosses chunk boundaries by subtracting each fully consumed chunk and refilling; e.g. with
     * 10 bytes left, skip(25) refills once and advances 15 into the new chunk. At end of stream it
     * stops early without moving the position.
     */
    public void skip(int bytes) {
        if (bytes > 0) {
            while (bytes > bytesAvailable) {
                bytes -= bytesAvailable;
                if (!fillBuffer()) {
                    return;
                }
            }
        }
        bufferPos += bytes;
        bytesAvailable -= bytes;
    }

    public boolean ensureAvailable() {
        return bytesAvailable != 0 || fillBuffer();
    }

    public boolean fillBuffer() {
        synchronized (source.getSyncRoot()) {
            // Moves the base past the previous chunk and seeks there explicitly, because the
            // shared source's position may have changed since the last read; a negative read
            // result counts as zero bytes.
            streamBase += bytesRead;
            source.setPosition(streamBase);
            bytesRead = Math.max(source.read(buffer, 0, BUFFER_SIZE), 0);
        }

        if (bytesRead <= 0) {
            bytesAvailable = 0;
            bufferPos = 0;
            return false;
        }

        bytesAvailable = bytesRead;
        bufferPos = 0;
        return true;
    }

    /**
     * Reads a big-endian 16-bit value; if only the first byte is available it returns false with
     * that byte already shifted into the high half of value[0].
     */
    public boolean readWord(int[] value) {
        if (!ensureAvailable()) {
            value[0] = 0;
            return false;
        }
        bytesAvailable--;
        value[0] = ((buffer[bufferPos++]) & 0xff) << 8;
        if (!ensureAvailable()) {
            return false;
        }
        bytesAvailable--;
        value[0] |= (buffer[bufferPos++]) & 0xff;
        return true;
    }

    public boolean readByte(int[] value) {
        if (!ensureAvailable()) {
            value[0] = 0;
            return false;
        }
        bytesAvailable--;
        value[0] = (buffer[bufferPos++]) & 0xff;
        return true;
    }

    /**
     * Copies whole remaining chunks until the request fits in the current one; fillBuffer resets
     * bufferPos to 0, so each later copy starts at the new chunk's start. Returns count, the bytes
     * copied before the stream ended, or 0 if nothing was left.
     */
    public int read(byte[] output, int offset, int count) {
        if (bytesAvailable == 0 && !fillBuffer()) {
            return 0;
        }

        int bytesRemaining = count;
        while (bytesRemaining > bytesAvailable) {
            System.arraycopy(buffer, bufferPos, output, offset, bytesAvailable);
            offset += bytesAvailable;
            bytesRemaining -= bytesAvailable;
            if (!fillBuffer()) {
                return count - bytesRemaining;
            }
        }
        System.arraycopy(buffer, bufferPos, output, offset, bytesRemaining);
        bufferPos += bytesRemaining;
        bytesAvailable -= bytesRemaining;
        return count;
    }

    public byte readMarker() {
        byte result;
        if (pendingMarker != 0) {
            result = (byte) pendingMarker;
            pendingMarker = 0;
            return result;
        }

        // A stream with nothing left yields 0xD9, while data running out partway through the scan
        // yields 1, as does a code not defined in JpegMarker.
        if (!ensureAvailable()) {
            return (byte) 0xD9;
        }

        int val = 0;
        final int[] value = new int[]{0};

        boolean noData = !readByte(value);
        val = value[0];
        if (noData) {
            return 1;
        }

        // Skip to the next 0xFF prefix, then past any fill bytes.
        while (val != 0xFF) {
            noData = !readByte(value);
            val = value[0];
            if (noData) {
                return 1;
            }
        }

        // A run of 0xFF fill bytes is skipped; the first non-0xFF byte after it is the candidate
        // marker code.
        do {
            noData = !readByte(value);
            val = value[0];
            if (noData) {
                return 1;
            }
        } while (val == 0xFF);

        if (EnumBase.isDefined(TypeHelper.toEnumType(JpegMarker.class), (byte) val)) {
            return (byte) val;
        }

        return 1;
    }

    /**
     * Rewinds the source to its start and bases positions at offset 0 rather than at the offset
     * captured by the constructor; emptying the buffer makes the next read refill.
     */
    public void reset() {
        synchronized (source.getSyncRoot()) {
            source.seekBegin();
            streamBase = 0;
            bytesRead = 0;
        }
        bytesAvailable = 0;
        bufferPos = 0;
    }
}
