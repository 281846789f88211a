/*
 * Defines a byte store bounded by a capacity, whose subclasses supply the storage through four
 * protected primitives. This class keeps a logical length that never exceeds capacity. Reads are
 * limited to the length and return -1 or a short count instead of failing. Writes are limited to
 * capacity, throw outside it, and extend the length to cover the bytes written. Copying to another
 * buffer or a stream, and loading from a stream, move data through a scratch array of bufferSize
 * bytes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.common.api.impl.internal.Exceptions.IO.IOException;
import com.belvovio.viewer.internal.common.api.impl.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;
import com.belvovio.viewer.internal.common.api.impl.runtime.io.StreamReader;
import com.belvovio.viewer.internal.io.stream2.StreamWriter2;

abstract class ByteBuffer2 {
    private int length;
    private int capacity;
    /**
     * Size of the scratch array that each copy or load allocates per call.
     */
    private static int bufferSize = 8192;
    /**
     * Only reported by isGrowable; nothing in this class raises the capacity.
     */
    private boolean growable;

    protected ByteBuffer2(int length, int capacity, boolean growable) {
        // Capacity must be set first because setLength clamps to it.
        this.capacity = capacity;
        setLength(length);
        this.growable = growable;
    }

    protected ByteBuffer2(int length, int capacity) {
        this(length, capacity, false);
    }

    public int readByte(int offset) {
        if (offset < 0 || offset >= length) {
            // -1 marks an offset outside 0 to length-1; otherwise readAt's result is masked to
            // 0..255.
            return -1;
        } else {
            return readAt(offset) & 0xff;
        }
    }

    public int readBytes(int offset, byte[] buffer) {
        return readBytes(offset, buffer, 0, buffer.length);
    }

    public int readBytes(int offset, byte[] buffer, int bufferOffset, int bufferCount) {
        int count = 0;

        if (offset >= 0 && offset < length) {
            // Only bytes before length can be read. With length 100, a read at offset 90 for 20
            // bytes asks readInto for 10; an offset outside the data returns 0.
            count = MathHelper.Min(bufferCount, length - offset);
            count = readInto(offset, buffer, bufferOffset, count);
        }

        return count;
    }

    public int getLength() {
        return length;
    }

    public int getCapacity() {
        return capacity;
    }

    public boolean isGrowable() {
        return growable;
    }

    public int setLength(int value) {
        // Values above capacity are clamped, and the clamped value is returned.
        length = MathHelper.Min(value, capacity);
        return length;
    }

    public void writeByte(int offset, byte value) {
        if (offset < 0 || offset >= getCapacity()) {
            throw new IndexOutOfRangeException("Attempt to write outside the bounds of the data.");
        }

        storeByte(offset, value);
        length = MathHelper.Max(length, offset + 1);
    }

    public int writeBytes(int offset, byte[] data) {
        return writeBytes(offset, data, 0, data.length);
    }

    public int writeBytes(int offset, byte[] data, int dataOffset, int dataCount) {
        if (offset < 0 || offset >= getCapacity()) {
            throw new IndexOutOfRangeException("Attempt to write outside the bounds of the data.");
        }

        // Data past the capacity is dropped. With capacity 10, writing 5 bytes at offset 8 stores
        // 2 and returns 2, and length becomes at least 10.
        int count = writeInto(offset, data, dataOffset, MathHelper.Min(dataCount, getCapacity() - offset));
        this.length = MathHelper.Max(this.length, offset + count);
        return count;
    }

    public int copyTo(ByteBuffer2 destination) {
        return copyTo(destination, 0, getLength());
    }

    public int copyTo(ByteBuffer2 destination, int offset, int count) {
        return copyTo(0, destination, offset, count);
    }

    public int copyTo(int targetOffset, ByteBuffer2 target, int offset, int count) {
        byte[] buffer = new byte[bufferSize];
        int index = 0;
        int done = 0;
        int size = MathHelper.Min(buffer.length, count);

        int lpLength;
        // Copies in chunks of up to bufferSize, stopping when readBytes returns 0, for example
        // once done + offset reaches the length. Target writes go to targetOffset + done and throw
        // if that lies outside the target's capacity.
        while ((lpLength = readBytes(done + offset, buffer, 0, size)) > 0) {
            target.writeBytes(done + targetOffset, buffer, 0, lpLength);
            done += lpLength;
            count -= lpLength;
            size = MathHelper.Min(buffer.length, count);
        }

        return done;
    }

    public int copyTo(StreamWriter2 output) {
        return copyTo(output, 0, getLength());
    }

    public int copyTo(StreamWriter2 output, int offset, int count) {
        byte[] buffer = new byte[bufferSize];
        int index = 0;
        int done = 0;
        int size = MathHelper.Min(buffer.length, count);

        int lpLength;
        while ((lpLength = readBytes(done + offset, buffer, 0, size)) > 0) {
            // Bytes go to the writer's underlying stream, with no flush here.
            output.getBaseStream().write(buffer, 0, lpLength);
            done += lpLength;
            size = MathHelper.Min(buffer.length, count - done);
        }

        return done;
    }

    public void readFrom(StreamReader input, int length) {
        byte[] buffer = new byte[bufferSize];
        int index = 0;
        int size = MathHelper.Min(buffer.length, length);

        int lpLength;
        // Loads into this buffer from offset 0 and reads at most length bytes, since size shrinks
        // with the remaining count.
        while ((lpLength = input.getBaseStream().read(buffer, 0, size)) > 0) {
            // A short write means capacity ran out, which is reported as an IOException.
            if (writeBytes(index, buffer, 0, lpLength) != lpLength) {
                throw new IOException("Error writing bytes.");
            }

            index += lpLength;
            length -= lpLength;
            size = MathHelper.Min(buffer.length, length);
        }
    }

    public void readFrom(StreamReader input) {
        byte[] buffer = new byte[bufferSize];
        int index = 0;
        int index2 = 0;
        int size = buffer.length;

        int lpLength;
        // Reads until the stream returns 0 or less, so the rest of the stream must fit within
        // capacity or an IOException follows.
        while ((lpLength = input.getBaseStream().read(buffer, index2, size)) > 0) {
            if (writeBytes(index, buffer, 0, lpLength) != lpLength) {
                throw new IOException("Error writing bytes.");
            }

            index += lpLength;
        }
    }

    /**
     * Subclasses store and fetch bytes at raw offsets; bounds and length bookkeeping are done by
     * the public methods above.
     */
    protected abstract void storeByte(int offset, byte value);

    protected abstract int writeInto(int offset, byte[] data, int dataOffset, int dataCount);

    protected abstract int readAt(int offset);

    protected abstract int readInto(int offset, byte[] buffer, int bufferOffset, int bufferCount);

    public abstract void release();

    public String dump(int offset, int count) {
        // A count of -1 dumps the whole length; any count is then capped at the length.
        if (count == -1) {
            count = getLength();
        }

        count = MathHelper.Min(count, getLength());

        TextBuilder sb = new TextBuilder();

        // The header line shows length and capacity.
        sb.append(StringHelper.join(new Object[] {"[l=", Integer.valueOf(length), ", s=",
                Integer.valueOf(getCapacity()), "]"}));
        if (count > 0) {
            sb.append("\n");
        }

        for (int ix = 0; ix < count; ix++) {
            int value = readByte(ix + offset);
            // Pads single hex digits, so a value of 10 prints as 0a.
            if (value < 16) {
                sb.append("0");
            }
            sb.append(StringHelper.format("{0:x}", new Object[] {TypeHelper.box(value)}));
            sb.append(" ");

            // Breaks the line after every 16th byte, that is after ix 15, 31 and so on.
            if (ix > 0 && (ix + 1) % 16 == 0) {
                sb.append("\n");
            }
        }

        return sb.toString();
    }

    @Override
    public String toString() {
        // A count of 0 yields only the header, without the trailing newline.
        return dump(0, 0);
    }
}
