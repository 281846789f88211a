/*
 * Maps a code to one byte from a raw table. Format 0 indexes the bytes by code; format 3 scans
 * ranges and stores the last match in the public segment fields, so later lookups inside that
 * range skip the scan; any other format gives 0.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

class CmapSubtable2 {
    private byte[] data;
    private byte format;
    public long segmentStart;
    public long segmentLength;
    public byte segmentValue;
    private ParseContext owner;

    public CmapSubtable2() {
    }

    CmapSubtable2(final ParseContext owner) {
        this.owner = owner;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte getFormat() {
        return format;
    }

    public void setFormat(byte format) {
        this.format = format;
    }

    ParseContext getOwner() {
        return owner;
    }

    // Format 0 is a plain lookup; format 3 walks ranges of (value, next range start)
    // and caches the last matched range.
    public byte getByte(int cc)
    {
        byte g = 0;
        switch (format)
        {
            case 0:
                g = data[cc];
                break;
            case 3:
            {
                // Unsigned test for segmentStart <= cc < segmentStart + segmentLength; a zero
                // length, as at start, never hits, and a cc below segmentStart wraps to a large
                // value and fails.
                if (((cc - segmentStart) & 0xFFFFFFFFL) < (segmentLength & 0xFFFFFFFFL)) { g = segmentValue; break; }
                int dataLength = data.length;
                int counter = 0;
                long start = 0;
                long end = 0;
                // After two leading bytes come records of a value byte and a big-endian 16-bit
                // exclusive end; each range starts at the previous end, the first at 0. Example:
                // records (5, 16) and (7, 32) give code 24 the value 7 and cache start 16, length
                // 16.
                int i = counter + 2;
                do{
                    if (cc < (start & 0xFFFFFFFFL)) break;
                    byte gg  = data[i]; i++;
                    end = (long)(((data[i] & 0xFF) << 8) & 0xFFFF | (data[i + 1] & 0xFF) & 0xFFFF); i = i + 2;
                    if (cc < (end & 0xFFFFFFFFL))
                    {
                        g = gg;
                        segmentStart = start;
                        segmentLength = (end & 0xFFFFFFFFL) - (start & 0xFFFFFFFFL);
                        segmentValue = gg;
                        break;
                    }
                    start = end;
                }while (i < dataLength);
                break;
            }
        }
        return g;
    }
}
