/*
 * A record that fills a frame around a region resource. read takes a height, a width, a mode and a
 * resource index. Playback stretches the region, strokes its outline with a square pen, shrinks
 * the result back, and fills that band with the mode selected, between saveState and restoreState.
 */
package com.belvovio.viewer.internal.metafile.shapes;

import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.drawing11.RegionShape;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;
import com.belvovio.viewer.internal.imaging.vector.metafiles.wmf.records.WmfRecord;
import com.belvovio.viewer.internal.rendering3.GraphicsRenderer;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.io.IOException;

public final class WmfStrokedFrameRecord
        extends WmfRecord
{
    short imageIndex;
    short mode;
    Dimension size;

    @Override
    public void read( byte[] data, int offset, int recordSize )
            throws ImageException2, IOException
    {
        // Height comes before width in the data.
        int height = BinaryUtils.readShort( data, offset );
        offset += 2;

        int width = BinaryUtils.readShort( data, offset );
        offset += 2;

        size = new Dimension( width, height );
        mode = BinaryUtils.readShort( data, offset );
        offset += 2;
        imageIndex = BinaryUtils.readShort( data, offset );
        offset += 2;
    }

    @Override
    public int getRecordCount()
    {
        return 1065;
    }

    @Override
    public void playRecord( GraphicsRenderer renderer, Metafile2 data, int recordIndex )
            throws ImageException2
    {
        RegionShape srcShape = renderer.getResource( imageIndex );
        // The smaller dimension's axis keeps scale 1, and equal sizes take the else branch with
        // scaleY 1 and a pen as wide as the height.
        double scaleX = 1.0;
        double scaleY = 1.0;
        float penWidth;

        // stretch the region so that a square pen of the larger size gives the frame's width and height
        if ( size.width > size.height )
        {
            // The cast makes this a float division; for example, width 6 and height 2 give scaleX
            // 3 and a pen 6 wide.
            scaleX = ( float ) size.width / size.height;
            penWidth = size.width;
        }
        else
        {
            scaleY = ( float ) size.height / size.width;
            penWidth = size.height;
        }

        // Going through Area gives the region's outline as a path that the transform can scale
        // while it is iterated.
        Area area = new Area( srcShape );
        AffineTransform transform = AffineTransform.getScaleInstance( scaleX, scaleY );
        PathIterator pathIterator = area.getPathIterator( transform );
        // Butt caps and mitre joins keep the band's corners square instead of rounded.
        BasicStroke basicStroke = new BasicStroke( penWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER );

        GeneralPath shape1 = new GeneralPath( pathIterator.getWindingRule() );
        shape1.append( pathIterator, false );
        // The stroke covers both sides of the outline, so the band extends half the pen width
        // inside and outside the region.
        Shape strokedShape = basicStroke.createStrokedShape( shape1 );


        // Undoing the stretch makes the band thickness differ per axis; with scaleX 3 and pen 6,
        // the band spans 6 units along y but only 2 along x.
        AffineTransform transform2 = AffineTransform.getScaleInstance( 1 / scaleX, 1 / scaleY );
        PathIterator pathIterator2 = strokedShape.getPathIterator( transform2 );

        GeneralPath shape = new GeneralPath( pathIterator2.getWindingRule() );
        shape.append( pathIterator2, false );

        // The mode is selected inside the saved state, so restoreState removes it again after the
        // fill.
        renderer.saveState();
        renderer.selectObject( mode );
        renderer.fillShape( shape );
        renderer.restoreState( -1 );
        super.playRecord( renderer, data, recordIndex );
    }
}
