/*
 * Region record wrapping a RectangleRegion: read, getLength and writeTo all delegate to the
 * region's own WMF-form methods, and play adds the region object itself as a resource on the
 * graphics context. The record adds no header bytes of its own, so its length is exactly the size
 * the region reports.
 */
package com.belvovio.viewer.internal.core.graphics.vector.support.objects;

import com.belvovio.viewer.internal.c.a.cd.g.fontdata.RectangleRegion;
import com.belvovio.viewer.internal.core.graphics.vector.support.metafile.Metafile;
import com.belvovio.viewer.internal.c.a.cd.g.render.GraphicsContext;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.lib.imaging.dotnet.system.records.BaseRecord;

import java.io.IOException;

public final class RegionRecord extends BaseRecord {
    //----------------------------------------------------------------------------------------------------------------
    // Fields.

    RectangleRegion region;

    //----------------------------------------------------------------------------------------------------------------
    // Constructors.

    public RegionRecord() {
    }

    public RegionRecord(RectangleRegion region) {
        this.region = region;
    }

    //----------------------------------------------------------------------------------------------------------------
    // BaseRecord implementation.

    @Override
    public void read(byte[] data, int pos, int recordSize) throws GraphicsException, IOException {
        region = new RectangleRegion();
        pos += region.readWmf(data, pos);
    }

    @Override
    public int getType() {
        return 1791;
    }

    @Override
    public int getLength() {
        return region.getWmfSize();
    }

    @Override
    public int writeTo(byte[] data, int pos) {
        // writeWmf returns the position after the region, and that is passed back as this record's
        // end position.
        return region.writeWmf(data, pos);
    }

    @Override
    public void play(GraphicsContext context, Metafile file, int index) throws GraphicsException {
        // The cast to Object fixes which addResource overload the compiler picks for the region.
        context.addResource((Object) region);
        super.play(context, file, index);
    }
}
