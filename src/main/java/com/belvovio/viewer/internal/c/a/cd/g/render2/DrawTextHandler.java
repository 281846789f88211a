/*
 * Draws a string from a DrawStringRecord. The record's y value keys an optional ImageHeader that
 * supplies a string format and a DPI value, and the unsigned flags byte keys the TextRecord that
 * becomes the font. The x value is either a packed color or a brush key. Before drawing,
 * applyStrokeOffset shifts the target rectangle by an amount from measureTextOffset, along y for
 * right-to-left text and along x otherwise. One of two device calls then draws the text, depending
 * on whether a format exists.
 */
package com.belvovio.viewer.internal.c.a.cd.g.render2;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.core.shared.graphics.vector.converters.RectangleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.cN.RecordHandler;
import com.belvovio.viewer.internal.c.a.cd.g.convert.BrushConverter;
import com.belvovio.viewer.internal.c.a.cd.g.convert.PenConverter;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.BodyRecord;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.ImageHeader;
import com.belvovio.viewer.internal.thirdparty.imaging.metafiles.core.drawing.TextRecord;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;
import com.belvovio.viewer.internal.thirdparty.imaging.metafiles.core.records.DrawStringRecord;
import com.belvovio.viewer.internal.drawing.records.RecordBase;
import com.belvovio.viewer.internal.font.fallback.FontFallback;
import com.belvovio.viewer.internal.geometry6.ArgbColor;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.thirdparty.imaging.metafiles.core.geometry6.GraphicsWrapper;
import com.belvovio.viewer.internal.geometry6.SolidBrush2;
import com.belvovio.viewer.internal.thirdparty.imaging.metafiles.core.geometry6.StringFormat;
import com.belvovio.viewer.internal.geometry6.TextFont;
import com.belvovio.viewer.internal.geometry6.TransformedPaint;

public class DrawTextHandler implements RecordHandler {
    
    public DrawTextHandler() {
    }
    
    @Override
    public void handle(RecordBase record, MetafileContext context, Metafile2 metafile) throws GraphicsException {
        DrawStringRecord thisRecord = (DrawStringRecord) record;
        // When this lookup yields null, no format is built and the text is later drawn through the
        // unformatted call rather than failing.
        ImageHeader imageHeader = (ImageHeader) context.getObject(thisRecord.getY());
        StringFormat format = imageHeader != null ? PenConverter.toStringFormat(imageHeader) : null;
        // The mask value 2 in the format flags marks right-to-left direction, and without a format
        // the direction is left-to-right. For example, flags 3 include the value 2, so
        // isDirectionRightToLeft becomes true.
        boolean isDirectionRightToLeft = format != null && (format.getFormatFlags() & 2) != 0;
        // The direction is worked out first because toStyle takes it as an argument when building
        // the font.
        TextFont textFont = PenConverter.toStyle(
                (TextRecord) context.getObject(thisRecord.getFlagsByte() & 0xFF), isDirectionRightToLeft);
        TransformedPaint brush;
        // Here isBold selects the inline-color case. When true, x is unpacked as an ARGB color;
        // when false, x is looked up as a BodyRecord key.
        if (thisRecord.isBold()) {
            brush = new SolidBrush2(ArgbColor.fromPacked(thisRecord.getX()));
        } else {
            brush = BrushConverter.convertBrush((BodyRecord) context.getObject(thisRecord.getX()));
        }
        FloatRectangle rectangle = RectangleConverter.toRectangleF(thisRecord.getMatrix());
        String text = thisRecord.getText();
        // The shift must happen before the draw call, because it changes the same rectangle object
        // that is then passed to the device.
        applyStrokeOffset(context.getDevice(), textFont, isDirectionRightToLeft, imageHeader, format, rectangle);
        // With a format, the styled call receives it; with none, drawStringAt draws the text
        // without format settings.
        if (format != null) {
            context.getDevice().drawStringStyled(text, textFont, brush, rectangle, format);
        } else {
            context.getDevice().drawStringAt(text, textFont, brush, rectangle);
        }
    }
    
    /**
     * Changes the rectangle in place and returns nothing, so the caller's rectangle carries the
     * shift afterwards.
     */
    private void applyStrokeOffset(GraphicsWrapper device, TextFont font, boolean isDirectionRightToLeft,
                                   ImageHeader imageHeader, StringFormat format, FloatRectangle rectangle) {
        float drawingOffset = 0.0f;
        // the measured offset is stored in drawingOffset
        if (imageHeader != null) {
            boolean useGenericTypographic = format != null && format.isGenericTypographic();
            // The header's vertical DPI feeds the measure, and the generic-typographic setting is
            // read only when a format exists.
            drawingOffset = measureTextOffset(device, font, imageHeader.getDpiY(), useGenericTypographic);
        } else {
            // Without a header the DPI argument is 0, so the baseline is -1/6 and the result is
            // minus one sixth of the converted em size.
            drawingOffset = measureTextOffset(device, font, 0.0f, false);
        }
        // Right-to-left text moves along y instead of x. For an offset of 2.5, a rectangle at x
        // 10, y 20 moves to y 22.5 when right-to-left, and to x 12.5 otherwise.
        if (isDirectionRightToLeft) {
            rectangle.setY(rectangle.getY() + drawingOffset);
        } else {
            rectangle.setX(rectangle.getX() + drawingOffset);
        }
    }
    
    /**
     * Returns the baseline times the em size converted to device units by
     * FontFallback.convertSize. Being protected, it can be overridden by a subclass.
     */
    protected float measureTextOffset(GraphicsWrapper device, TextFont font, float dpiY,
                                      boolean useGenericTypographic) {
        // The baseline is dpiY, less one sixth unless generic typographic is on. For example, dpiY
        // 96 gives about 95.833 without it, and exactly 96 with it.
        float baseline = dpiY - (useGenericTypographic ? 0.0f : (1 / 6.0f));
        // A zero baseline returns 0 without converting the font size, as when dpiY is 0 and
        // generic typographic is set.
        if (baseline == 0.0f) {
            return 0.0f;
        }
        float emSize = FontFallback.convertSize(font.getEmSize(), font.getUnits(), device);
        return baseline * emSize;
    }
    private static int instanceCount = 0;
}
