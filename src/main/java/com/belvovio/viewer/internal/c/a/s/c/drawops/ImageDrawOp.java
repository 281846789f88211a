/*
 * Record with type code 75 that reads an object id and an optional RectangleRegion from its byte
 * range. When processed, it asks the renderer to draw the image for that id, passing the region,
 * or null when none was present.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawops;

import com.belvovio.viewer.internal.c.a.s.c.border.RectangleRegion;
import com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.metafile3.Metafile2;
import com.belvovio.viewer.internal.c.a.s.c.records5.RecordBase;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;

import java.io.IOException;

public final class ImageDrawOp extends RecordBase
{
    RectangleRegion imageRef;
    int objectId;
    
    @Override
    public void parse(final byte[] buffer, int startIndex, final int endIndex) throws ViewerException, IOException {
        // The first four bytes of the record come before the id and are skipped.
        startIndex += 4;
        this.objectId = ByteReader.readInt(buffer, startIndex);
        startIndex += 4;
        // The region is optional and only present when data remains
        if (startIndex < endIndex) {
            this.imageRef = new RectangleRegion();
            startIndex += this.imageRef.readRegion(buffer, startIndex);
        }
        else {
            // Set explicitly so a reused instance does not keep a region from an earlier parse.
            this.imageRef = null;
        }
    }
    
    @Override
    public int getType() {
        return 75;
    }
    
    @Override
    protected void processBlock(final MetafileGraphics renderer, final Metafile2 source, final int arg) throws ViewerException {
        renderer.drawImage(this.imageRef, this.objectId);
    }
}
