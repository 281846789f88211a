/*
 * Base for records holding a 16-byte bounding rectangle, a 4-byte region size and then the region
 * data. On read the stored size is skipped and the region is parsed from the bytes after it; on
 * write the size is recomputed from the region, so getDataSize is 20 plus the region's size.
 */
package com.belvovio.viewer.internal.imaging.drawing.metafile.emf.records;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.util.ByteUtils;
import com.belvovio.viewer.internal.c.a.cd.g.fontdata.RectangleRegion;

import java.awt.Rectangle;
import java.io.IOException;

public abstract class RectPathRecord extends Record {
	
	Rectangle bounds;
    public RectangleRegion path;
    
    @Override
    public void readData(final byte[] pdfData, int offset, final int length) throws GraphicsException, IOException {
        this.bounds = ByteUtils.readRectangle(pdfData, offset);
        offset += 16;
        // Skip the stored region size.
        offset += 4;
        this.path = new RectangleRegion();
        // The value path.read returns is ignored; bounds and path are all this record keeps.
        this.path.read(pdfData, offset);
    }
    
    @Override
    public int getDataSize() {
        return 20 + this.path.getDataSize();
    }
    
    @Override
    public int writeTo(final byte[] array, int n) {
        ByteUtils.writeRectangle(array, n, this.bounds);
        n += 16;
        ByteUtils.writeInt(array, n, this.path.getDataSize());
        n += 4;
        // path.write returns the offset past the region, which becomes this record's end.
        return this.path.write(array, n);
    }
}
