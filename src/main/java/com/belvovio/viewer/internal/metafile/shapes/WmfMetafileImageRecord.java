/*
 * A record whose single word is a resource index. Playback fetches that RegionShape from the
 * renderer and fills it with the current state. If the index does not resolve to a shape, it
 * throws instead.
 */
package com.belvovio.viewer.internal.metafile.shapes;

import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.drawing11.RegionShape;
import com.belvovio.viewer.internal.imaging.vector.metafiles.wmf.records.WordRecord;
import com.belvovio.viewer.internal.rendering3.GraphicsRenderer;

public final class WmfMetafileImageRecord
        extends WordRecord
{
    public WmfMetafileImageRecord()
    {
    }

    public WmfMetafileImageRecord( int i )
    {
        super( i );
    }

    @Override
    public int getRecordCount()
    {
        return 299;
    }

    @Override
    public void playRecord( GraphicsRenderer renderer, Metafile2 data, int recordIndex )
            throws ImageException2
    {
        // value is the word inherited from WordRecord, used here as the resource index.
        RegionShape shape = renderer.getResource( value );
        if ( shape == null )
        {
            // A missing resource ends this record with an exception before anything is drawn and
            // before the inherited playRecord runs.
            throw new ImageException2( "MetafileImage broken." );
        }
        renderer.fillShape( shape );
        super.playRecord( renderer, data, recordIndex );
    }
}
