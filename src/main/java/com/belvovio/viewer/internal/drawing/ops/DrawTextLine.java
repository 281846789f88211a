/*
 * Draws one string from an Annotation2 record using objects from the renderer's table. An optional
 * ImageInfoRecord, found at the index in the record's Y field, supplies a StringFormat2 and an
 * indent offset. The format flags decide whether the text runs vertically, and that result feeds
 * the font conversion of the TextRecord at the low-byte index. The paint is picked from the
 * visible flag and the X field, as in the other handlers. placeText then shifts the bounds
 * rectangle in place by a measured indent along the text direction. drawString uses the format
 * overload only when a format exists.
 */
package com.belvovio.viewer.internal.drawing.ops;

import com.belvovio.viewer.internal.converters.BrushConverter;
import com.belvovio.viewer.internal.converters.ValueConverter;
import com.belvovio.viewer.internal.core.imaging.metafile.drawing.errors.ImageException;
import com.belvovio.viewer.internal.rendering.core.text.layout.fonts.FontUtils;
import com.belvovio.viewer.internal.core.imaging.metafile.drawing.geometry.RectangleConverter;
import com.belvovio.viewer.internal.drawing10.ArgbColor;
import com.belvovio.viewer.internal.drawing10.Canvas2;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.drawing10.SolidBrush2;
import com.belvovio.viewer.internal.drawing10.StringFormat2;
import com.belvovio.viewer.internal.drawing10.StyledFont;
import com.belvovio.viewer.internal.drawing10.TransformablePaint;
import com.belvovio.viewer.internal.core.media.graphics.lib.handlers.RecordHandler;
import com.belvovio.viewer.internal.c.a.t.b.model.BrushHolder;
import com.belvovio.viewer.internal.c.a.t.b.model.ImageInfoRecord;
import com.belvovio.viewer.internal.c.a.t.b.model.TextRecord;
import com.belvovio.viewer.internal.c.a.t.b.records4.Annotation2;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;
import com.belvovio.viewer.internal.core.imaging.metafile.drawing.source.Metafile;

/**
 * Draws a text string
 */
public class DrawTextLine implements RecordHandler {
    private static int counter = 0;

    @Override
    public void process(StyleBase style, MetafileRenderer renderer, Metafile metafile) throws ImageException {
        Annotation2 textLineRecord = (Annotation2) style;
        // This slot may yield null; every later use of info or textFormat is guarded, and null
        // means no format and a zero base indent.
        ImageInfoRecord info = (ImageInfoRecord) renderer.getObject(textLineRecord.getY());
        StringFormat2 textFormat = null;
        if (info != null) {
            textFormat = ValueConverter.toTextFormat(info);
        }

        // Bit value 2 marks vertical text. Flags 0x3 give vertical and 0x1 give horizontal, and a
        // missing format always gives horizontal.
        boolean vertical = textFormat != null && (textFormat.getFormatFlags() & 2) != 0;

        // The vertical flag must be known first because toPenData takes it when building the font.
        // The index is the unsigned low byte, 0–255.
        TextRecord textRecord = (TextRecord) renderer.getObject(textLineRecord.getLowByteValue() & 0xFF);
        StyledFont font = ValueConverter.toPenData(textRecord, vertical);
        TransformablePaint brush;
        // The X field is read as an ARGB colour when visible, and as a BrushHolder index
        // otherwise.
        if (textLineRecord.isVisible()) {
            brush = new SolidBrush2(ArgbColor.fromArgbInt(textLineRecord.getX()));
        } else {
            BrushHolder brushHolder = (BrushHolder) renderer.getObject(textLineRecord.getX());
            brush = BrushConverter.toBrush(brushHolder);
        }
        FloatRectangle point = RectangleConverter.toPath(textLineRecord.getBounds());
        String text = textLineRecord.getText();
        // placeText mutates point, so it must run before drawString, which then draws into the
        // shifted rectangle.
        placeText(renderer.getRenderContext(), font, vertical, info, textFormat, point);
        if (textFormat != null) {
            renderer.getRenderContext().drawString(text, font, brush, point, textFormat);
        } else {
            renderer.getRenderContext().drawString(text, font, brush, point);
        }
    }

    // shift the text rectangle along the text direction
    private void placeText(Canvas2 context, StyledFont font, boolean vertical, ImageInfoRecord info, StringFormat2 format, FloatRectangle rect) {
        // apply offset to the rect
        float offset = 0f;
        // With info present, the record's offset is measured, and it counts as typographic only if
        // a format exists and reports typographic. Without info, the indent is 0 and
        // non-typographic, which still yields a shift of minus one sixth of the font's pixel size.
        if (info != null) {
            offset = measureIndent(context, font, info.getOffset(), format != null && format.isTypographic());
        } else {
            offset = measureIndent(context, font, 0, false);
        }

        // Vertical text moves along Y and horizontal text along X. For example, an offset of -2
        // moves x from 100 to 98.
        if (vertical) {
            rect.setY(rect.getY() + offset);
        } else {
            rect.setX(rect.getX() + offset);
        }
    }

    /**
     * Measures indentation in pixels for the given font
     */
    protected float measureIndent(Canvas2 context2, StyledFont font, float indent, boolean typographic) {
        // Non-typographic layout subtracts a sixth of a font size. An indent of 0.5 becomes about
        // 0.3333, and an indent of 0 becomes about -0.1667.
        float correctedIndent = indent - (typographic ? 0 : 1.0f / 6.0f);

        // A zero result skips the pixel conversion. This happens for a typographic indent of 0, or
        // a non-typographic indent exactly equal to 1.0f/6.0f.
        if (correctedIndent == 0) {
            return 0;
        }

        // The font size is converted to pixels for this canvas and scaled by the corrected indent.
        // If the size converts to 12 pixels, an indent of 0.5 non-typographic gives about 4
        // pixels.
        return FontUtils.toPixels(font.getSize(), font.getUnit(), context2) * correctedIndent;

    }
}
