/*
 * Plays a bitmap record. It looks up an image object and an optional header object in the
 * renderer's object table, converts the record's points and crop rectangle, and draws the image
 * through one of two canvas calls. When the header object is present, its converted image header
 * goes to drawImageGlyphsFrame; otherwise drawImageGlyphs gets the same image, points, crop and
 * usage value.
 */
package com.belvovio.viewer.internal.c.a.e.a.handlers;

import com.belvovio.viewer.internal.imaging.bitmap.MultiFrameImage;
import com.belvovio.viewer.internal.c.a.e.a.converters.ImageConverter;
import com.belvovio.viewer.internal.c.a.e.a.converters.ModelConverter;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.vendor.lib.drawing.api.converters.PointConverter;
import com.belvovio.viewer.internal.vendor.lib.drawing.api.converters.RectConverter;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatRectangle;
import com.belvovio.viewer.internal.c.a.e.a.graphics.ImageBase;
import com.belvovio.viewer.internal.shaded.lib.drawing.core.playback.RecordHandler;
import com.belvovio.viewer.internal.core.common.engine.format.records.PathSegmentRecord;
import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;
import com.belvovio.viewer.internal.c.a.e.a.structures.ContainerBlock;
import com.belvovio.viewer.internal.c.a.e.a.structures.ExtendedHeader;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

public class DrawBitmapHandler implements RecordHandler {
    @Override
    public void apply(RecordHeader ctx, EmfRenderContext renderer, Metafile2 instance) throws EmfException {
        PathSegmentRecord bitmap = (PathSegmentRecord) ctx;
        // Masking the status byte with 0xFF gives an unsigned table index from 0 to 255, so a byte
        // read as -1 selects slot 255 rather than a negative index.
        ImageBase image = ImageConverter.convertImage((ContainerBlock) renderer.getObject(bitmap.getStatusByte() & 0xFF));
        // The flag is read but not applied.
        if (bitmap.isFlag13Set()) {
        }

        ExtendedHeader bmiDef = (ExtendedHeader) renderer.getObject(bitmap.getIndex());
        // A null object at getIndex leaves imageSource null, which selects the drawImageGlyphs
        // branch below.
        MultiFrameImage imageSource = bmiDef != null ? ModelConverter.convertImageHeader(bmiDef) : null;
        int usageType = bitmap.getWidth();

        FloatRectangle cropRect = RectConverter.toRect(bitmap.getMatrix());
        // The record's flag 11 becomes toPoints' second argument, and the third is fixed at false
        // here.
        FloatPoint[] points = PointConverter.toPoints(bitmap.getBrush(), bitmap.isFlag11Set(), false);
        if (imageSource == null)
            renderer.getCanvas().drawImageGlyphs(image, points, cropRect, usageType);
        else
            renderer.getCanvas().drawImageGlyphsFrame(image, points, cropRect, usageType, imageSource);
    }
}
