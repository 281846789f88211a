/*
 * Keeps a running CRC-32 over successive byte arrays using java.util.zip.CRC32; getValue reports
 * the checksum so far.
 */
package com.belvovio.viewer.internal.util;

import java.util.zip.CRC32;

public class Crc32Checksum {

    CRC32 crc;

    public Crc32Checksum() {
        crc = new CRC32();
    }

    public void update(byte[] bytes) {
        crc.update(bytes);
    }

    public long getValue() {
        return crc.getValue();
    }
}
