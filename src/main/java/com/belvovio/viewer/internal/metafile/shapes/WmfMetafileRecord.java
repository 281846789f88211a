/*
 * A record holding a mode and a resource index. Playback fills the indexed RegionShape after
 * selecting the mode as an object, bracketed by saveState and restoreState so that the selection
 * does not outlast the record.
 */
package com.belvovio.viewer.internal.metafile.shapes;

import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.drawing11.RegionShape;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;
import com.belvovio.viewer.internal.imaging.vector.metafiles.wmf.records.WmfRecord;
import com.belvovio.viewer.internal.rendering3.GraphicsRenderer;

import java.io.IOException;

public final class WmfMetafileRecord
        extends WmfRecord
{
    short imageIndex;
    short mode;

    @Override
    public void read( byte[] data, int offset, int recordSize )
            throws ImageException2, IOException
    {
        // The mode comes before the index in the data, and the 4 bytes are read at fixed
        // positions.
        mode = BinaryUtils.readShort( data, offset );
        offset += 2;
        imageIndex = BinaryUtils.readShort( data, offset );
        offset += 2;
    }

    @Override
    public int getRecordCount()
    {
        return 552;
    }

    @Override
    public void playRecord( GraphicsRenderer renderer, Metafile2 data, int recordIndex )
            throws ImageException2
    {
        // The lookup comes before saveState, so a missing resource throws before any state is
        // saved and no save is left without its restore.
        RegionShape shape = renderer.getResource( imageIndex );
        if ( shape == null )
        {
            throw new ImageException2( "MetafileImage broken." );
        }

        renderer.saveState();
        // The selection is made after saving, so the restoreState below undoes it.
        renderer.selectObject( mode );
        renderer.fillShape( shape );
        renderer.restoreState( -1 );
        super.playRecord( renderer, data, recordIndex );
    }
}
