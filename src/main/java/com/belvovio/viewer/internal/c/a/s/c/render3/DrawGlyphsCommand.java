/*
 * Handles a glyph-drawing record. It builds an image from the object stored at the record's low
 * byte, builds a stroke from a second stored object when that object exists, and draws onto the
 * graphics target. Whether a stroke exists picks between two drawGlyphs overloads: one takes the
 * source rectangle, the other takes three corner points plus the stroke.
 */
package com.belvovio.viewer.internal.c.a.s.c.render3;

import com.belvovio.viewer.internal.imaging2.ImageSettings;
import com.belvovio.viewer.internal.engine.core.render.gfx.emfplus.ImageFactory;
import com.belvovio.viewer.internal.engine.core.render.gfx.emfplus.ValueConverter;
import com.belvovio.viewer.internal.c.a.s.c.drawing.Block;
import com.belvovio.viewer.internal.c.a.s.c.drawing.Flags;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.PixelFormats;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.core.lib.shared.graphics.converters.RectangleConverter;
import com.belvovio.viewer.internal.core.lib.shapes3.common.handlers.Handler;
import com.belvovio.viewer.internal.metafile3.Metafile2;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;
import com.belvovio.viewer.internal.c.a.s.c.records3.LineRecord;
import com.belvovio.viewer.internal.imaging.engine.metafiles.emfplus.records.RecordBase;

public class DrawGlyphsCommand implements Handler {
    @Override
    public void handle(RecordBase record, MetafileGraphics graphics, Metafile2 image)
            throws ViewerException{

        // The cast throws ClassCastException for any other record type, so this handler only works
        // for LineRecord input.
        LineRecord glyphsRecord = (LineRecord) record;
        // Masking with 0xff keeps only the low eight bits, so the lookup index is always 0 to 255;
        // a low byte of -1 becomes 255.
        PixelFormats img = ImageFactory.createImage((Block) graphics.getBrush(glyphsRecord.getLowestByte() & 0xff));
        Flags imageSettings = (Flags) graphics.getBrush(glyphsRecord.getType12());
        // If no object is stored at that index, imageSettings is null (casting null succeeds).
        // Stroke is then null, which selects the plain branch below.
        ImageSettings stroke = imageSettings != null ? ValueConverter.createStroke(imageSettings) : null;
        int packetSize = glyphsRecord.getCount6();
        // The destination rectangle comes from the end point and the source rectangle from the
        // start point; each is converted once here and reused by either branch.
        RectangleF2 destRect = RectangleConverter.toRectangle(glyphsRecord.getEndPoint());
        RectangleF2 sourceRect = RectangleConverter.toRectangle(glyphsRecord.getStartPoint());

        if (stroke == null) {
            graphics.getTarget().drawGlyphs(img, sourceRect, destRect, packetSize);
        }
        else {
            // With stroke settings the call takes three corners of the source rectangle: top-left,
            // top-right, bottom-left, in that order.
            FloatPoint[] destPoints = new FloatPoint[3];
            destPoints[0] = new FloatPoint(sourceRect.getLeft(), sourceRect.getTop());
            destPoints[1] = new FloatPoint(sourceRect.getRight(), sourceRect.getTop());
            destPoints[2] = new FloatPoint(sourceRect.getLeft(), sourceRect.getBottom());
            graphics.getTarget().drawGlyphs(img, destPoints, destRect, packetSize, stroke);
        }
    }
}
