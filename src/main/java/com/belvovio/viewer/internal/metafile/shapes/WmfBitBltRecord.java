/*
 * A record that carries a 32-bit raster operation and a rectangle. On playback it passes both to
 * the renderer's drawImageWithMode and then runs the inherited playRecord.
 */
package com.belvovio.viewer.internal.metafile.shapes;

import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;
import com.belvovio.viewer.internal.imaging.vector.metafiles.wmf.records.WmfRecord;
import com.belvovio.viewer.internal.rendering3.GraphicsRenderer;

import java.awt.Rectangle;
import java.io.IOException;

public final class WmfBitBltRecord
        extends WmfRecord
{
    Rectangle bounds;
    int rasterOp;

    @Override
    public void read( byte[] data, int offset, int recordSize )
            throws ImageException2, IOException
    {
        // The raster operation is read first and is stored and passed on without interpretation.
        rasterOp = BinaryUtils.readInt( data, offset );
        offset += 4;

        // the rectangle is stored in reverse order: height, width, y, x
        bounds = new Rectangle(
                BinaryUtils.readShort( data, offset + 6 ),
                BinaryUtils.readShort( data, offset + 4 ),
                BinaryUtils.readShort( data, offset + 2 ),
                BinaryUtils.readShort( data, offset ) );
    }

    @Override
    public int getRecordCount()
    {
        return 1565;
    }

    @Override
    public void playRecord( GraphicsRenderer renderer, Metafile2 data, int recordIndex )
            throws ImageException2
    {
        // No image is passed, and the same rectangle serves as both source and destination.
        renderer.drawImageWithMode( rasterOp, null, bounds, bounds );
        super.playRecord( renderer, data, recordIndex );
    }
}
