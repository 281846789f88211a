/*
 * Palette-creation record: Palette parses and writes the bytes, and render places the palette
 * itself into the device's object table.
 */
package com.belvovio.viewer.internal.pdf.internal.wmf;

import java.io.IOException;

public final class PaletteRecord extends WmfRecord {
    Palette palette;

    PaletteRecord() {
    }

    public PaletteRecord(Palette palette) {
        this.palette = palette;
    }

    @Override
    public void read(byte[] buf, int off, int size) throws MetafileException, IOException {
        palette = new Palette();
        off += palette.read(buf, off);
    }

    @Override
    public int getTypeId() {
        return 1791;
    }

    @Override
    public int getSize() {
        return palette.getSize();
    }

    @Override
    public int write(byte[] buf, int off) {
        return palette.write(buf, off);
    }

    @Override
    public void render(PolygonRecord dev, Image2 bmp, int index) throws MetafileException {
        // The cast makes the call resolve to the Object-typed addObject, so the palette is stored
        // as it is.
        dev.addObject((Object) palette);
        super.render(dev, bmp, index);
    }
}
