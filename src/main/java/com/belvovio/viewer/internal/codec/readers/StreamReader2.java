/*
 * Wraps a StreamSource's content as a big-endian byte reader whose seek targets are relative to a
 * base offset, so seek(0) goes to that base. Most reads throw EndOfStreamException2 when the
 * stream runs short instead of returning a partial value.
 */
package com.belvovio.viewer.internal.codec.readers;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.core.api.fonts.engine.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.e.io.EndOfStreamException2;
import com.belvovio.viewer.internal.core.api.fonts.engine.sources.StreamSource;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class StreamReader2 implements Disposable {

    private OutputSink stream;
    private StreamSource source;
    /**
     * Added to every seek target, but getPosition does not subtract it, so positions returned to
     * callers are absolute.
     */
    private long baseOffset;

    public StreamReader2(StreamSource t2d, long index) {
        stream = t2d.toContent();
        source = t2d;
        baseOffset = index;
        seek(0);
    }

    public final OutputSink getStream() {
        return stream;
    }

    public final long getPosition() {
        return stream.getPosition();
    }

    public final void seek(long offset) {
        stream.seek(offset + baseOffset, 0);
    }

    public final byte readByte() {
        int data = stream.readByte();
        if (data == -1)
            throw new EndOfStreamException2();
        return (byte) data;
    }

    public final int readUShort() {
        byte[] data = new byte[2];
        int bytesRead = stream.read(data, 0, 2);
        // Fewer than two bytes counts as end of stream. The pair is combined high byte first, so
        // 0x01 0x02 gives 258.
        if (bytesRead == 0 || bytesRead < 2)
            throw new EndOfStreamException2();
        return (((data[0] & 0xff) << 8) + (data[1] & 0xff)) & 0xffff;
    }

    public final int readUShortChecked() {
        byte[] buffer = new byte[2];
        int bytesRead = stream.read(buffer, 0, 2);
        if (bytesRead == 0 || bytesRead < 2)
            throw new EndOfStreamException2();
        return (((buffer[0] & 0xff) << 8) + (buffer[1] & 0xff)) & 0xffff;
    }

    /**
     * Returns the raw signed byte, so callers mask it with 0xff for values above 127.
     */
    public final byte readUInt8() {
        int data = stream.readByte();
        if (data == -1)
            throw new EndOfStreamException2();
        return (byte) data;
    }


    /**
     * Reads n bytes as a big-endian integer: 0x00 0x10 0x00 gives 4096. n of 0 returns 0 without
     * reading, and n of 4 can give a negative int.
     */
    public final int readVarInt(int n) {
        int res = 0;
        for (int i = n; i-- > 0; ) {
            res = (res << 8) | (readByte() & 0xff);
        }
        return res;
    }

    /**
     * Unlike the other reads, a short read does not throw; the result is trimmed to the bytes
     * actually read.
     */
    public final byte[] readBytes(int nBytes) {
        byte[] result = new byte[nBytes];
        int readed = getStream().read(result, 0, nBytes);
        if (readed != nBytes) {
            byte[] padded = new byte[readed];
            ArrayUtils2.copy(result, 0, padded, 0, readed);
            return padded;
        }
        return result;
    }

    @Override
    public final void dispose() {
        // The stream is closed only while the source reports itself valid.
        if (source.isValid()) {
            stream.close();
        }
    }
}
