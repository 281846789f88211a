package com.belvovio.viewer.internal.c.a.i.internal.graphicobjects;

import com.belvovio.viewer.internal.c.a.i.internal.drawing4.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.drawing5.ClipRegion;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.core.graphics.formats.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.c.a.i.internal.primitives.BaseRecord;

import java.io.IOException;

/**
 * The <b> META_CREATEREGION </b> record defines a clipping region.
 */
public final class RegionRecord extends BaseRecord {
    ClipRegion region;

    public RegionRecord() {
    }

    public RegionRecord(ClipRegion region) {
        this.region = region;
    }

    /** Reads the header of the current record from the specified data array. */
    @Override
    public void readFrom(byte[] data, int offset, int size) throws FormatException2, IOException {
        this.region = new ClipRegion();
        offset += this.region.readWmf(data, offset);
    }

    /** Gets the type of the record. */
    @Override
    public int getType() {
        return 1791;
    }

    /** Gets the size of the record minus 6 bytes. */
    @Override
    public int getDataSize() {
        return this.region.getWmfSize();
    }

    @Override
    public int writeTo(byte[] data, int offset) {
        offset = this.region.writeWmf(data, offset);
        return offset;
    }

    /** Performs a rendering operation using this record. */
    @Override
    public void render(RenderContext2 context, Metafile2 metafile, int options) throws FormatException2 {
        context.addObject(this.region);
        super.render(context, metafile, options);
    }
}
