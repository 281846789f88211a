package com.belvovio.viewer.internal.c.a.i.internal.graphicobjects;

import com.belvovio.viewer.internal.c.a.i.internal.drawing4.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.core.graphics.formats.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.c.a.i.internal.primitives.BaseRecord;

import java.io.IOException;

/**
 * The <b>META_CREATEPALETTE</b> record defines a logical palette.
 */
public final class PaletteRecord extends BaseRecord {
    byte[] data;

    /** Gets the type of the record. */
    @Override
    public int getType() {
        return 247;
    }

    /** Gets the size of the record excluding the common header of 6 bytes. */
    @Override
    public int getDataSize() {
        return this.data.length;
    }

    /**
     * Reads the header of the current record from the specified data array.
     */
    @Override
    public void readFrom(byte[] data, int offset, int size) throws FormatException2, IOException {
        this.data = new byte[size];
        for (int i = 0; i < size; i++) {
            this.data[i] = data[offset + i];
        }
    }

    @Override
    public int writeTo(byte[] data, int offset) {
        for (int i = 0; i < this.data.length; i++) {
            data[offset + i] = this.data[i];
        }
        return offset + this.data.length;
    }

    @Override
    public void render(RenderContext2 context, Metafile2 metafile, int options) throws FormatException2 {
        context.unpackString(this.data);
        super.render(context, metafile, options);
    }

}
