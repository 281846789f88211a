/*
 * Record wrapping an EmbeddedData object: read parses it, render registers it with the device
 * through an EmbeddedDataObject, and sizing and writing use it unless raw bytes are present.
 */
package com.belvovio.viewer.internal.pdf.internal.wmf;

import java.io.IOException;

public final class EmbeddedDataRecord extends WmfRecord {
    EmbeddedData content;
    /**
     * When non-null, these bytes replace content in getSize and write and are copied out
     * unchanged.
     */
    byte[] rawData;


    public EmbeddedDataRecord() {
    }

    public EmbeddedDataRecord(EmbeddedData obj) {
        content = obj;
    }

    @Override
    public void read(byte[] buf, int off, int size) throws MetafileException, IOException {
        content = new EmbeddedData();
        content.read(buf, off);
    }

    @Override
    public int getTypeId() {
        return 763;
    }

    @Override
    public int getSize() {
        return rawData != null ? rawData.length : content.getSize();
    }

    @Override
    public int write(byte[] buf, int off) {
        if (rawData != null) {
            System.arraycopy(rawData, 0, buf, off, rawData.length);
            return off + rawData.length;
        }
        return content.write(buf, off);
    }

    @Override
    public void render(PolygonRecord dev, Image2 bmp, int index) throws MetafileException {
        // The wrapper receives both the device and the parsed content.
        dev.addObject(new EmbeddedDataObject(dev, content));
        super.render(dev, bmp, index);
    }
}
