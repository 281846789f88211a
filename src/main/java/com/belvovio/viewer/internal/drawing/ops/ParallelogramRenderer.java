/*
 * Draws an image into a destination rectangle. The image comes from the object at the record's
 * low-byte index via ImageConverter. The PairRecord's first part becomes the destination rectangle
 * and its second part the source viewport, both through RectangleConverter. Rotation comes from
 * getDepth(). When a style object exists at the index from getCount(), the framed draw is used in
 * place of drawImageRect.
 */
package com.belvovio.viewer.internal.drawing.ops;

import com.belvovio.viewer.internal.imaging3.MultiFrameImage;
import com.belvovio.viewer.internal.converters.ImageConverter;
import com.belvovio.viewer.internal.converters.ValueConverter;
import com.belvovio.viewer.internal.core.formats.metafiles.engine.coordinates.RectangleConverter;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.drawing10.ImageWriter2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.core.media.graphics.lib.handlers.RecordHandler;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.t.b.model.ContentRecord;
import com.belvovio.viewer.internal.c.a.t.b.model.StyleRecord;
import com.belvovio.viewer.internal.c.a.t.b.records4.PairRecord;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

public class ParallelogramRenderer implements RecordHandler
{
    
    @Override
    public void process(final StyleBase record, final MetafileRenderer renderer, final Metafile2 metafile) throws ImageException2
    {
        final PairRecord image = (PairRecord) record;

        // The low byte is masked to 0 to 255, and the object there must be a ContentRecord, or the
        // cast throws.
        final ContentRecord readerData = (ContentRecord) renderer.getObject2(image.getLowByteValue() & 0xFF);
        final ImageWriter2 reader = ImageConverter.toImage(readerData);
        
        // getCount() is used as an index unmasked, unlike the low byte above; a null result leaves
        // styleInfo null and selects the plain draw.
        final StyleRecord styleData = (StyleRecord) renderer.getObject2(image.getCount());
        final MultiFrameImage styleInfo = styleData != null ? ValueConverter.toPathState(styleData) : null;
        
        final int rotation = image.getDepth();
        final FloatRectangle viewport = RectangleConverter.toPath(image.getSecond());
        // drawImageRect takes the destination rectangle before the viewport, while the framed call
        // receives the viewport together with corner points derived from this rectangle.
        final FloatRectangle rect = RectangleConverter.toPath(image.getFirst());
        
        if (styleInfo == null)
            renderer.getRenderContext().drawImageRect(reader, rect, viewport, rotation);
        else 
        {
            // The framed draw takes points rather than a rectangle. This uses the same three-point
            // form ImageRenderer passes: top-left, top-right, bottom-left.
            final FloatPoint[] bounds = new FloatPoint[]
            {
                new FloatPoint(rect.getLeft(), rect.getTop()),
                new FloatPoint(rect.getRight(), rect.getTop()),
                new FloatPoint(rect.getLeft(), rect.getBottom())
            };
            
            // For a rectangle with left 10, top 20, right 110 and bottom 70, the bounds are
            // (10,20), (110,20) and (10,70); the fourth corner (110,70) is not passed.
            renderer.getRenderContext().drawImageWithFrames(reader, bounds, viewport, rotation, styleInfo);
        }
    }
}
