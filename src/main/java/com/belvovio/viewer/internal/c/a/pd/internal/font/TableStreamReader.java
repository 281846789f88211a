/*
 * Reads bytes and big-endian integers from a font stream using positions relative to a table
 * offset: seek adds the offset, while reads go straight to the underlying stream. Reads that run
 * short throw EndOfStreamException, except readBytes, which returns whatever arrived.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.EndOfStreamException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

class TableStreamReader implements Disposable {
    private Stream stream;
    private FontStream fontStream;
    private long offset;

    public TableStreamReader(FontStream fontStream, long offset) {
        this.stream = fontStream.getStream();
        this.fontStream = fontStream;
        this.offset = offset;
        // Starts positioned at the table's first byte, so reads can begin without a seek.
        this.seek(0);
    }

    public Stream getStream() {
        return stream;
    }

    public long getPosition() {
        return stream.getPosition();
    }

    public long getLength() {
        return stream.getLength();
    }

    public boolean isEndOfStream() {
        return getPosition() > getLength() - 1;
    }

    public void seek(long address) {
        // Offset 200 and address 4 land on absolute byte 204; getPosition then reports 204, not 4,
        // and isEndOfStream likewise tests the whole stream.
        stream.seek(address + offset, 0);
    }

    public byte readByte() {
        int value = stream.readByte();
        // -1 marks end of stream; throwing keeps it from being returned as byte 0xFF.
        if (value == -1) {
            throw new EndOfStreamException();
        }
        return (byte) value;
    }

    public int readUInt16() {
        byte[] data = new byte[2];
        int read = stream.read(data, 0, 2);
        if (read == 0 || read < 2) {
            throw new EndOfStreamException();
        }
        // A one-byte read also throws; bytes 0x01 0x02 yield 258.
        return ((data[0] & 0xFF) << 8) + (data[1] & 0xFF);
    }

    public int readUInt162() {
        byte[] data = new byte[2];
        int read = stream.read(data, 0, 2);
        if (read == 0 || read < 2) {
            throw new EndOfStreamException();
        }
        return ((data[0] & 0xFF) << 8) + (data[1] & 0xFF);
    }

    public byte readSByte() {
        int value = stream.readByte();
        if (value == -1) {
            throw new EndOfStreamException();
        }
        return (byte) value;
    }

    public int readUnsigned(int length) {
        int ret = 0;
        int l = length;
        while (l-- > 0) {
            // Each byte shifts earlier ones up by 8, so length 2 over 0x01 0x02 gives 258, and
            // lengths above 4 push early bytes out of the int.
            ret = (ret << 8) | (readByte() & 0xff);
        }
        return ret;
    }

    public byte[] readBytes(int length) {
        byte[] data = new byte[length];
        int read = getStream().read(data, 0, length);
        if (read != length) {
            final byte[] res = new byte[read];
            // A short read returns a trimmed copy, so callers must check the returned length.
            ArrayUtil.copy(ArrayUtil.toArray(data), ArrayUtil.toArray(res), read);
            return res;
        }
        return data;
    }

    @Override
    public void dispose() {
        if (fontStream.ownsStream())
            stream.close();
    }
}
