/*
 * Reads a StreamContainer2 one line at a time, with a carriage return (0x0D) ending each line.
 * readLine fills the byte array returned by getData and resets the offset to 0. moveNext then
 * steps the offset forward through that array. The stream position is shared with the caller,
 * because readLine leaves it just after the bytes it returned.
 */
package com.belvovio.viewer.internal.shaded.vendor.ps.internal.reading;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.shaded.vendor.ps.platform.util.collections.EntryIterable;

public class LineReader {
    private static final int BUFFER_SIZE = 1024;

    public LineReader(StreamContainer2 reader) {
        this.reader = reader;
    }

    private StreamContainer2 reader;

    /**
     * This array holds the bytes of the most recent non-empty readLine, including the trailing
     * carriage return when one was found.
     */
    private byte[] data;

    public final byte[] getData() {
        return data;
    }

    private void setData(byte[] value) {
        data = value;
    }

    public final int getOffset() {
        return offset;
    }

    public final void setOffset(int value) {
        offset = value;
    }

    private int offset;

    // Reads bytes up to and including the next carriage return and moves the stream just past them.
    public final int readLine() {
        int readCount = BUFFER_SIZE;

        // When the stream is already at its end, the method returns 0 and leaves data and offset
        // untouched.
        if (reader.getPosition() == reader.getLength())
            return 0;

        EntryIterable<Byte> readData = new EntryIterable<Byte>();

        long startPosition = reader.getPosition();
        boolean foundEol = false;
        do {
            byte[] buffer = null;
            {
                byte[][] tempRef_buffer = {buffer};

                readCount = readChunk(tempRef_buffer);
                buffer = tempRef_buffer[0];
            }

            // The search covers the whole 1024-byte buffer. Bytes past readCount stay zero in a
            // fresh buffer, and the eol < readCount test below keeps only a carriage return found
            // among the bytes actually read.
            int eol = Array2.indexOf(Array2.boxArray(buffer), (byte) 0x0D);

            // A carriage return at index 1023 of a full chunk needs no trimming, because eol + 1
            // already equals readCount. foundEol is still true, so the loop stops.
            if (eol > -1 && eol + 1 < readCount) {
                readCount = eol + 1;
            }
            foundEol = eol > -1 && eol < readCount;

            // The loop continues only while readCount stays 1024 and no CR was found, that is, a
            // full chunk with no CR at all.
            if (readCount == 1024) {
                readData.addRange(Array2.toList(Array2.boxArray(buffer)));
            } else {
                byte[] tempData = new byte[readCount];
                System.arraycopy(buffer, 0, tempData, 0, readCount);
                readData.addRange(Array2.toList(Array2.boxArray(tempData)));
            }
        } while (readCount == 1024 && !foundEol);

        // If nothing was read, data keeps the bytes of the previous line.
        if (readData.size() > 0) {
            // Chunks can read past the carriage return, so the stream is moved back to the start
            // position plus the bytes kept. For example, the stream "AB\rCD" first returns 3 with
            // data "AB\r", then returns 2 with data "CD".
            reader.setPosition(startPosition + readData.size());
            data = new byte[readData.size()];
            for (int i = 0; i < readData.size(); i++) {
                data[i] = readData.get(i);
            }
            setOffset(0);
        }

        return readData.size();
    }

    public final boolean moveNext() {
        // The offset can advance at most to data.length - 2. For 3 bytes, the offset moves from 0
        // to 1, then the method returns false.
        if (getData() == null || getOffset() >= getData().length - 2) {
            return false;
        }

        setOffset(getOffset() + 1);
        return true;
    }

    /**
     * A new 1024-byte buffer is allocated on each call and handed back through the one-element
     * array. The return value is the count that reader.read reports.
     */
    private int readChunk(byte[][] buffer_writeOnly) {
        byte[] buffer = new byte[BUFFER_SIZE];
        buffer_writeOnly[0] = buffer;
        return reader.read(buffer, 0, buffer.length);
    }
}
