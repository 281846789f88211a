/*
 * Pairs a java.util.zip.CRC32 with a byte count; both update methods advance the two together, but
 * count is public and can be changed directly.
 */
package com.belvovio.viewer.internal.archive;

import java.util.zip.CRC32;

public class Crc32Counter {
    CRC32 crc = new CRC32();
    public int count;

    public void update(byte[] buffer, int offset, int len) {
        this.crc.update(buffer, offset, len);

        this.count += len;
    }

    public void update(byte value) {
        this.crc.update(value);

        this.count += 1;
    }

    public long getChecksum() {
        return this.crc.getValue();
    }

    public long getCount() {
        return this.count;
    }
}
