/*
 * Plays a record that draws an image into a target rectangle. The image and an optional header
 * come from the renderer's object table; the first size becomes the target and the second the crop
 * rectangle. Without a header, the image goes through drawImageScaled with the target rectangle.
 * With one, the rectangle is turned into three corner points so that the same drawImageGlyphsFrame
 * call used for point-based bitmap records can take it.
 */
package com.belvovio.viewer.internal.c.a.e.a.handlers;

import com.belvovio.viewer.internal.imaging.bitmap.MultiFrameImage;
import com.belvovio.viewer.internal.c.a.e.a.converters.ImageConverter;
import com.belvovio.viewer.internal.c.a.e.a.converters.ModelConverter;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.vendor.lib.drawing.api.converters.RectConverter;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatRectangle;
import com.belvovio.viewer.internal.c.a.e.a.graphics.ImageBase;
import com.belvovio.viewer.internal.shaded.lib.drawing.core.playback.RecordHandler;
import com.belvovio.viewer.internal.core.common.engine.format.records.PairSizeRecord;
import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;
import com.belvovio.viewer.internal.c.a.e.a.structures.ContainerBlock;
import com.belvovio.viewer.internal.c.a.e.a.structures.ExtendedHeader;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

public class DrawBitmapTransformHandler implements RecordHandler {
    @Override
    public void apply(RecordHeader ctx, EmfRenderContext renderer, Metafile2 instance) throws EmfException {
        PairSizeRecord magnify = (PairSizeRecord) ctx;
        // The 0xFF mask keeps the table index unsigned, from 0 to 255.
        ImageBase image = ImageConverter.convertImage((ContainerBlock) renderer.getObject(magnify.getStatusByte() & 0xFF));
        ExtendedHeader bmiDef = (ExtendedHeader) renderer.getObject(magnify.getIndex());
        MultiFrameImage imageSource = bmiDef != null ? ModelConverter.convertImageHeader(bmiDef) : null;
        // The record's count goes unchanged as the usage value to whichever canvas call draws.
        int usageType = magnify.getCount();

        FloatRectangle cropRect = RectConverter.toRect(magnify.getSecondSize());
        FloatRectangle targetRect = RectConverter.toRect(magnify.getFirstSize());

        // drawImageGlyphsFrame takes points rather than a rectangle, which is why only the else
        // branch converts the target first.
        if (imageSource == null)
            renderer.getCanvas().drawImageScaled(image, targetRect, cropRect, usageType);
        else {
            // For a target from (10,20) to (110,70), the points are (10,20), (110,20) and
            // (10,70).
            FloatPoint[] points = {
                    new FloatPoint(targetRect.getLeft(), targetRect.getTop()),
                    new FloatPoint(targetRect.getRight(), targetRect.getTop()),
                    new FloatPoint(targetRect.getLeft(), targetRect.getBottom())
            };

            renderer.getCanvas().drawImageGlyphsFrame(image, points, cropRect, usageType, imageSource);
        }
    }
}
