/*
 * Record that keeps its body as an uninterpreted byte array, copies it back out unchanged, and
 * registers the array itself in the device's object table when rendered.
 */
package com.belvovio.viewer.internal.pdf.internal.wmf;

import java.io.IOException;

final class RawBytesRecord extends WmfRecord {
    byte[] data;


    @Override
    public int getTypeId() {
        return 247;
    }

    @Override
    public int getSize() {
        return data.length;
    }

    @Override
    public void read(byte[] buf, int off, int size) throws MetafileException, IOException {
        // Copies exactly size bytes starting at off; buf must hold off + size bytes or an index
        // exception is thrown.
        data = new byte[size];
        for (int i = 0; i < size; i++)
            data[i] = buf[off + i];
    }

    @Override
    public int write(byte[] buf, int off) {
        for (int i = 0; i < data.length; i++)
            buf[off + i] = data[i];

        return off + data.length;
    }

    @Override
    public void render(PolygonRecord dev, Image2 bmp, int index) throws MetafileException {
        dev.addObject((Object) data);
        super.render(dev, bmp, index);
    }
}
