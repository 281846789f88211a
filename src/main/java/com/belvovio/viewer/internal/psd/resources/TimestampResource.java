/*
 * Writes a count and, when the timestamp is nonzero, a signature constant and the timestamp's low
 * 32 bits, plus a version int when one has been set. getLength follows save step by step, giving
 * 4, 12 or 16 bytes.
 */
package com.belvovio.viewer.internal.psd.resources;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;

public class TimestampResource extends ImageResource {
    // private variables
    private long timestamp = 0;
    /**
     * -1 means no version. A version is written only when the timestamp is also nonzero, so
     * setting a version alone changes nothing.
     */
    private int version = -1;
    private int count;

    // public properties
    public final long getTimestamp() {
        return timestamp;
    }
    public final void setTimestamp(long value) {
        timestamp = value;
    }

    @Override
    public int getKey() {
        return 1819501428;
    }

    @Override
    public int getLength() {
        int result = 4;
        if (this.timestamp != 0) {
            result += 4 + 4;
            if (version != -1) {
                result += 4;
            }
        }
        return result;
    }

    @Override
    public int getPsdVersion() {
        return 0;
    }

    public final int getCount() {
        return count;
    }
    public final void setCount(int value) {
        count = value;
    }

    @Override
    public int getSignature() {
        return 943868237;
    }

    public final void setVersion(int value) {
        version = value;
    }

    // public Methods
    @Override
    public void save(StreamContainer2 stream, int psdVersion) {
        saveResourceHeader(stream);
        stream.write(BigEndianBytes.intToBytes(getCount()));
        if (timestamp != 0) {
            // The same constant that getSignature returns.
            stream.write(BigEndianBytes.intToBytes(943868237));
            // Only the low 32 bits are kept, so 0x100000005 is written as 5; getLength counts 4
            // bytes for this value.
            stream.write(BigEndianBytes.longLowToBytes(getTimestamp() & 0xffffffffL));
            if (version != -1) {
                stream.write(BigEndianBytes.intToBytes(version));
            }
        }
    }
}
