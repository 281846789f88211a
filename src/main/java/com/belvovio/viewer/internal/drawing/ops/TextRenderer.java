/*
 * Renders a text record either as one drawString call per character or as filled glyph outlines.
 * The record's getLength() value works as a set of bits. Bit 2 marks vertical text, and bit 1
 * selects per-character strings over glyph outlines. Bit 4 anchors output at the first point
 * rather than at each character's own point. The font comes from the TextRecord at the low-byte
 * index, and the brush is a solid colour or a BrushHolder object. An optional transform from
 * getBrush() is applied before drawing and undone afterwards.
 */
package com.belvovio.viewer.internal.drawing.ops;

import com.belvovio.viewer.internal.converters.BrushConverter;
import com.belvovio.viewer.internal.converters.ValueConverter;
import com.belvovio.viewer.internal.external.imaging.graphics.core.converters.PointConverter;
import com.belvovio.viewer.internal.drawing10.ArgbColor;
import com.belvovio.viewer.internal.drawing10.Canvas2;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FontFamily2;
import com.belvovio.viewer.internal.drawing10.SolidBrush2;
import com.belvovio.viewer.internal.drawing10.StyledFont;
import com.belvovio.viewer.internal.drawing10.TransformablePaint;
import com.belvovio.viewer.internal.c.geometry.transform.GraphicsPath;
import com.belvovio.viewer.internal.c.geometry.transform.Matrix2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.imaging.PointF2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.t.b.model.BrushHolder;
import com.belvovio.viewer.internal.c.a.t.b.model.TextRecord;
import com.belvovio.viewer.internal.c.a.t.b.records4.PathRecord;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;
import com.belvovio.viewer.internal.rendering3.GraphicsRenderer;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;
import java.awt.Shape;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

public class TextRenderer extends DrawTextLine
{

    @Override
    public void process(final StyleBase record, final MetafileRenderer renderer, final Metafile2 metafile)
        throws ImageException2
    {

        final PathRecord rec = (PathRecord) record;
        // For example, a length value of 6 sets bits 2 and 4, giving vertical text drawn as glyph
        // outlines anchored at the first point.
        final boolean vertical = (rec.getLength() & 2) != 0;
        
        final TextRecord drawing = (TextRecord) renderer.getObject2(record.getLowByteValue() & 0xFF);
        
        final StyledFont font = ValueConverter.toPenData(drawing, vertical);
        final TransformablePaint brush = createBrush(renderer, rec);
        Matrix2 currentMatrix = null;
        
        try
        {
            // The current transform is cloned before the record's transform is applied, and the
            // finally block restores that clone. The context's transform is therefore unchanged
            // after process, even if drawing throws. When getBrush() is null, nothing is saved or
            // restored.
            if (rec.getBrush() != null)
            {
                currentMatrix = renderer.getRenderContext().getCurrentTransform().clone4();
                renderer.getRenderContext().applyTransform(ValueConverter.toStyleInfo(rec.getBrush()));
            }
            final PointF2[] points = rec.getPoints();
            // All points are mapped, but the drawing loops index them only up to getStride(). The
            // stride therefore must not exceed the point count or the string length.
            final FloatPoint[] mapped = PointConverter.toPointsFromY(points, 0, points.length, false, false);
            
            final String string = rec.getLabel();
            if ((rec.getLength() & 1) != 0)
                drawCharacters(renderer, rec, brush, font, vertical, string, mapped);
            else
                drawGlyphs(renderer, rec, brush, font, string, mapped);
        }
        finally
        {
                if (currentMatrix != null)
                    renderer.getRenderContext().restoreTransform(currentMatrix);
        }
    }

    private TransformablePaint createBrush(final MetafileRenderer graphics, final PathRecord line)
    {
        // When the filled flag is set, getStart() is read as an ARGB colour; otherwise the same
        // field is an unmasked object index whose object must be a BrushHolder.
        if (line.isFilled())
            return new SolidBrush2(ArgbColor.fromArgbInt(line.getStart()));
        else
            return BrushConverter.toBrush((BrushHolder) graphics.getObject2(line.getStart()));
    }

    private void drawCharacters(final GraphicsRenderer graphics, final PathRecord line, final TransformablePaint brush,
        final StyledFont font, final boolean vertical, final String lead, final FloatPoint[] source)
    {
        final float leading = getFontScale(font);
        
        // With bit 4 the whole string is drawn once at the first point, raised by leading;
        // per-point positions and the indent are not used.
        if ((line.getLength() & 4) != 0)
        {
            final FloatPoint targetLead = new FloatPoint(source[0].getX(), source[0].getY());
            targetLead.setY(targetLead.getY() - leading);
            
            graphics.getRenderContext().drawString(lead, font, brush, targetLead);
        }
        else
        {
            final Canvas2 control = graphics.getRenderContext();
            // The indent is measured once and added to every character: to y for vertical text, to
            // x otherwise.
            final float verticalIndent = measureIndent(control, font, 0f, false);
            
            for (int i = 0; i < line.getStride(); i++)
            {
                final FloatPoint point = new FloatPoint(source[i].getX(), source[i].getY() - leading);
                if (vertical)
                    point.setY(point.getY() + verticalIndent);
                else point.setX(point.getX() + verticalIndent);
                
                control.drawString(lead.substring(i, i + 1), font, brush, point);
            }
        }
    }

    private void drawGlyphs(final GraphicsRenderer graphics, final PathRecord line, final TransformablePaint brush,
        final StyledFont font, final String lead, final FloatPoint[] source)
    {
        final int[] codes = getCharCodes(lead);
        // Font.createGlyphVector with an int array treats the values as glyph codes of the native
        // font, so each char value is used directly as a glyph index.
        final GlyphVector outline = StyledFont.toNativeFont(font).createGlyphVector(graphics.getGraphics().getFontRenderContext(), codes);
        Shape glyph = null;
        
        final Canvas2 control = graphics.getRenderContext();
        if ((line.getLength() & 4) != 0)
        {
            final FloatPoint first = new FloatPoint(source[0].getX(), source[0].getY());
            // In this mode each glyph keeps its layout position within the vector, and the whole
            // run is shifted by the first point.
            for (int i = 0; i < line.getStride(); i++)
            {
                glyph = outline.getGlyphOutline(i);
                glyph = AffineTransform.getTranslateInstance(first.getX(), first.getY()).createTransformedShape(glyph);
                
                control.fillGlyph(brush, GraphicsPath.fromObject(glyph));
            }
        }
        else for (int i = 0; i < line.getStride(); i++)
        {
            final FloatPoint point = new FloatPoint(source[i].getX(), source[i].getY());
            glyph = outline.getGlyphOutline(i);
            final Point2D glyphOrigin = outline.getGlyphPosition(i);
            // The glyph's own layout position is subtracted so its origin lands on source[i]. A
            // glyph laid out at (12, 0) with a point of (100, 50) is translated by (88, 50).
            glyph = AffineTransform.getTranslateInstance(point.getX() - glyphOrigin.getX(),
                point.getY() - glyphOrigin.getY()).createTransformedShape(glyph);
            
            control.fillGlyph(brush, GraphicsPath.fromObject(glyph));
        }
    }

    private int[] getCharCodes(final String text)
    {
        // Each code is the full char value at the same index, independent of any charset.

        final int[] mapped = new int[text.length()];
        for (int i = 0; i < text.length(); i++)
            mapped[i] = text.charAt(i);

        return mapped;
    }
    
    private float getFontScale(final StyledFont font)
    {
        final FontFamily2 family = font.getFamily();
        final int style = font.getStyleFlags();
        
        // The cell ascent in font units is scaled by font size over em height. Multiplying before
        // dividing gives an ascent of 1536, size 16 and em height 2048 a leading of exactly 12.
        return family.getCellAscent(style) * font.getSize()
            / family.getEmHeight(style);
    }
}
