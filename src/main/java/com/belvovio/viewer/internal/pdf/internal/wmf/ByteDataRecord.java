/*
 * Record holding a 16-bit mode and a length-prefixed byte payload, read and written in the same
 * layout, with the size padded by ByteIO.align.
 */
package com.belvovio.viewer.internal.pdf.internal.wmf;

import java.io.IOException;

final class ByteDataRecord extends WmfRecord {
    static final short ID_VALUE = (short) 0x000f;

    short mode;
    byte[] payload;

    @Override
    public void read(byte[] buf, int off, int size) throws MetafileException, IOException {
        mode = ByteIO.readShort(buf, off);
        off += 2;
        // The length is read as unsigned, so payloads of up to 65535 bytes are accepted.
        int sz = ByteIO.readUnsignedShort(buf, off);
        off += 2;
        // Rejects an offset outside the buffer, or a length that runs past its end, before
        // allocating.
        if (off < 0 || off > buf.length || sz > buf.length - off)
            throw new MetafileException("Error reading WMF byte data record.");
        payload = new byte[sz];
        for (int i = 0; i < payload.length; i++) {
            payload[i] = buf[off];
            off++;
        }
    }

    @Override
    public int getTypeId() {
        return 1574;
    }

    @Override
    public int getSize() {
        return ByteIO.align(4 + payload.length);
    }

    @Override
    public int write(byte[] buf, int off) {
        ByteIO.write(buf, off, mode);
        off += 2;
        ByteIO.write(buf, off, (short) payload.length);
        off += 2;
        System.arraycopy(payload, 0, buf, off, payload.length);
        // The returned offset is padded the same way as getSize, so the two stay consistent.
        return ByteIO.align(off + payload.length);
    }
}
