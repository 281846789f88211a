/*
 * Draws an image record. ImageConverter turns the object at the record's low-byte index into an
 * ImageWriter2. An optional style object at the index given by getLeft() switches to the framed
 * draw call. The destination points, source rectangle and rotation all come from the BoxFrame
 * record.
 */
package com.belvovio.viewer.internal.drawing.ops;

import com.belvovio.viewer.internal.imaging3.MultiFrameImage;
import com.belvovio.viewer.internal.converters.ImageConverter;
import com.belvovio.viewer.internal.converters.ValueConverter;
import com.belvovio.viewer.internal.external.imaging.graphics.core.converters.PointConverter;
import com.belvovio.viewer.internal.core.formats.metafiles.engine.coordinates.RectangleConverter;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.drawing10.ImageWriter2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.core.media.graphics.lib.handlers.RecordHandler;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.t.b.model.ContentRecord;
import com.belvovio.viewer.internal.c.a.t.b.model.StyleRecord;
import com.belvovio.viewer.internal.c.a.t.b.records4.BoxFrame;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

public class ImageRenderer implements RecordHandler
{
    
    @Override
    public void process(final StyleBase record, final MetafileRenderer renderer, final Metafile2 metafile)
        throws ImageException2
    {
        final BoxFrame image = (BoxFrame) record;
        
        // This index is masked to 0 to 255; the style lookup below uses getLeft() unmasked.
        final ContentRecord readerData = (ContentRecord) renderer.getObject2(record.getLowByteValue() & 0xFF);
        final ImageWriter2 reader = ImageConverter.toImage(readerData);
        
        if (image.isVisible())
        {
        }
        
        final StyleRecord styleData = (StyleRecord) renderer.getObject2(image.getLeft());
        // When no object exists at that index, styleInfo stays null and the plain drawImage call
        // is used.
        final MultiFrameImage styleInfo = styleData != null ? ValueConverter.toPathState(styleData) : null;
        
        final int rotation = image.getTop();
        // The source rectangle comes from getMargin() and the destination points from getBorder().
        // The border is converted with the locked flag and a fixed false third argument, whereas
        // PolygonStrokeRenderer passes true there.
        final FloatRectangle rect = RectangleConverter.toPath(image.getMargin());
        final FloatPoint[] bounds = PointConverter.toPoints(image.getBorder(), image.isLocked(), false);
        
        // Rotation from getTop() is passed unchanged to whichever draw call runs.
        if (styleInfo == null)
            renderer.getRenderContext().drawImage(reader, bounds, rect, rotation);
        else renderer.getRenderContext().drawImageWithFrames(reader, bounds, rect, rotation, styleInfo);
    }
}
