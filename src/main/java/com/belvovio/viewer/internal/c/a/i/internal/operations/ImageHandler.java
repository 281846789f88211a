/*
 * Draws an image object looked up in the renderer by the record's byte value. Optional settings
 * come from the slot named by getIndex. The record also supplies a rotation value, a bounds
 * rectangle from the hover style and a target rectangle from the normal style. With no settings,
 * the image is painted into the rectangle through paintSegmentShape. When settings exist, the
 * rectangle is turned into three corner points and passed with the settings to
 * paintGlyphsShapePaint.
 */
package com.belvovio.viewer.internal.c.a.i.internal.operations;

import com.belvovio.viewer.internal.c.a.i.internal.drawing4.GraphicsRenderer;
import com.belvovio.viewer.internal.engine.graphics.metafiles.internal.elements4.BaseRecord;
import com.belvovio.viewer.internal.c.a.i.internal.elements4.DualStyleElement;
import com.belvovio.viewer.internal.c.a.i.internal.converters.ImageConverter;
import com.belvovio.viewer.internal.c.a.i.internal.converters.ObjectConverter;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.ImageSettings;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.engine.graphics.metafiles.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.engine.graphics.metafiles.internal.geometry.RectangleConverter;
import com.belvovio.viewer.internal.c.a.i.internal.records10.Header;
import com.belvovio.viewer.internal.c.a.i.internal.records10.ObjectReference;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.ImageBase;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.emf.records3.Operation;

public class ImageHandler implements Operation
{
    @Override
    public void execute(BaseRecord op, GraphicsRenderer renderer, Metafile2 metafile) throws FormatException2
    {
        DualStyleElement record = (DualStyleElement)op;
        // The byte is masked to 0..255 before the lookup, so negative bytes map to the upper
        // slots.
        ImageBase image = ImageConverter.convertImage((ObjectReference)renderer.isFlagSet(record.getByteValue() & 0xff));
        Header indexedRef = (Header)renderer.isFlagSet(record.getIndex());
        // An empty slot gives null settings, and that null decides which of the two device calls
        // below is used.
        ImageSettings imageSettings = indexedRef == null ? null :
            ObjectConverter.convertLineStyle(indexedRef);
        // getLevel is passed unchanged as the rotation argument of both device calls.
        int rotation = record.getLevel();
        // The bounds come from the hover style and the target from the normal style, and bounds
        // takes the same argument position in both calls.
        RectF bounds = RectangleConverter.toRectangleStruct(record.getHoverStyle());
        RectF rect = RectangleConverter.toRectangleStruct(record.getNormalStyle());

        // paint image
        if (imageSettings == null)
        {
            renderer.getDevice().paintSegmentShape(image, rect, bounds, rotation);
        }
        else
        {
            // These are three corners of rect, in the order left-top, right-top, left-bottom. For
            // example, left 10, top 20, right 110, bottom 70 gives (10,20), (110,20), (10,70).
            FloatPoint[] parallelogram = new FloatPoint[]{
                new FloatPoint(rect.getLeft(), rect.getTop()),
                new FloatPoint(rect.getRight(), rect.getTop()),
                new FloatPoint(rect.getLeft(), rect.getBottom()),
            };
            // Only this branch carries the converted settings, because paintSegmentShape has no
            // parameter for them.
            renderer.getDevice().paintGlyphsShapePaint(image, parallelogram, bounds, rotation, imageSettings);
        }
    }
}
