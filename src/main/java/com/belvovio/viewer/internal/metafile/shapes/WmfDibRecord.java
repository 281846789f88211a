/*
 * Leaves parsing of the whole record to a StringRecord. On playback it hands that record, the
 * Metafile2 and the constants 2, 0 and 0 to renderer.drawText, then runs the inherited playRecord.
 */
package com.belvovio.viewer.internal.metafile.shapes;

import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.imaging.vector.metafiles.wmf.records.WmfRecord;
import com.belvovio.viewer.internal.rendering3.GraphicsRenderer;
import com.belvovio.viewer.internal.paint3.StringRecord;

import java.io.IOException;

public final class WmfDibRecord
        extends WmfRecord
{
    StringRecord bitmap;

    @Override
    public void read( byte[] data, int offset, int recordSize )
            throws ImageException2, IOException
    {
        // Each read creates a new StringRecord and gives it the full offset and size, so reading
        // again replaces the previous one.
        bitmap = new StringRecord();
        bitmap.read( data, offset, recordSize );
    }

    @Override
    public int getRecordCount()
    {
        return 2610;
    }

    @Override
    public void playRecord( GraphicsRenderer renderer, Metafile2 data, int recordIndex )
            throws ImageException2
    {
        renderer.drawText( data, bitmap, 2, 0, 0 );
        super.playRecord( renderer, data, recordIndex );
    }
}
