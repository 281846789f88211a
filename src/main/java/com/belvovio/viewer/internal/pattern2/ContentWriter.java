/*
 * Turns pen and brush settings and image forms into content-stream operators, writing through the
 * page's image resolver and resolving patterns and images through the resource manager. writeState
 * writes the stroke colour first, through setColor, then width, cap, join, an optional miter limit
 * and the dash. setColor either writes a solid colour or selects the Pattern color space and names
 * a pattern resource. drawForm wraps an image draw in a save/restore pair, so its transform does
 * not leak into later drawing.
 */
package com.belvovio.viewer.internal.pattern2;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.c.a.s.b.ImageFormatException;
import com.belvovio.viewer.internal.c.a.s.c.dithering.CropInsets;
import com.belvovio.viewer.internal.c.a.s.c.dithering.BoundingBox;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.BrushHolder;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.StrokeBase;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.StyledPen;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.ContentStream;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PageContext;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PageResources;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PdfTextWriter;
import com.belvovio.viewer.internal.c.a.s.c.color.Color2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.units.PdfStrings;
import com.belvovio.viewer.internal.pdf.imageobject.PdfImageObject;

public class ContentWriter
{
    private final PageContext page;
    private final ContentStream writer;
    private final PageResources resourceManager;

    public ContentWriter(PageContext page, PageResources resourceManager, ContentStream writer)
    {
        this.page = page;
        this.resourceManager = resourceManager;
        this.writer = writer;
    }

    /**
     * Shared base dash patterns in units of line width; buildDashArray scales a deep clone of
     * them, so scaling never writes into these arrays.
     */
    private static final float[] noDash = new float[0];
    private static final float[] dashPattern31 = new float[]{3, 1};
    private static final float[] dashPattern11 = new float[]{1, 1};
    private static final float[] dashPattern3111 = new float[]{3, 1, 1, 1};
    private static final float[] dashPattern311111 = new float[]{3, 1, 1, 1, 1, 1};

    /**
     * Writes colour, width, cap and join in that order. A miter limit is written only for join 3.
     * A dash is always written, an empty one when no dash style is set.
     */
    public final void writeState(StyledPen pen)
    {
        setColor(pen.getBrush(), true);
        page.getImageResolver().setLineWidth(pen.getWidth(), writer);
        // The cap comes from the pen's dash cap when that is 1 or 2, and otherwise from its start
        // cap.
        int lineCap = mapFillRule(pen);
        page.getImageResolver().setLineCap(lineCap, writer);
        int lineJoin = mapClipRule(pen);
        page.getImageResolver().setLineJoin(lineJoin, writer);
        // This tests the pen's raw join value, not the mapped value written just above.
        if (pen.getLineJoin() == 3)
            page.getImageResolver().setMiterLimit(pen.getMiterLimit(), writer);

        if (pen.getDashStyle() != 0)
        {
            int dashCap = 0;
            // With a cap of 0, a second cap operator replaces it, taken from the pen's end cap. A
            // later cap operator in the stream supersedes the earlier one.
            if (lineCap == 0)
            {
                dashCap = mapWriteMode(pen);
                page.getImageResolver().setLineCap(dashCap, writer);
            }

            // When either cap is nonzero, the caps extend each dash, so buildDashArray lengthens
            // the gaps and shortens the dashes to compensate.
            float[] dash = buildDashArray(pen, lineCap != 0 || dashCap != 0);
            writeDash(dash, pen.getDashOffset(), writer);
        }
        else
        {
            writeDash(noDash, 0, writer);
        }
    }

    /**
     * Emits the array, a space, the formatted phase and the d operator; an empty array with phase
     * 0 turns dashing off.
     */
    private static void writeDash(float[] dash, float dashPhase, ContentStream writer)
    {
        writer.writeFloats(dash);
        writer.writeRaw(" ");
        writer.writeRaw(PdfTextWriter.formatReal(dashPhase));
        writer.writeRaw(" d ");
    }

    /**
     * Brush value 0 is a solid colour; every other value goes through a pattern resource built
     * from the current state's matrix.
     */
    public final void setColor(StrokeBase brush, boolean stroke)
    {
        switch (brush.getValue())
        {
            case 0:
                setSolidColor((BrushHolder)brush, stroke);
                break;
            default:
                PatternBrush resource = resourceManager.getPatternResource(brush, page.getImageResolver().getState().getResources().copy());
                page.getImageResolver().setColorSpace(ColorSpace2.getPattern(), stroke, writer);
                // SCN sets the stroking pattern and scn the non-stroking one, each preceded by the
                // resource name.
                writer.writeTripleLine("/{0} {1}", resource.getResourceName(), stroke ? "SCN" : "scn");
                break;
        }
    }

    private void setSolidColor(BrushHolder brush, boolean stroke)
    {
        Color2 color = brush.getBrush();
        // On PDF/A, a colour with alpha below 255 is blended with opaque white, so no transparency
        // is written.
        if (page.isPdfA() && brush.getBrush().getAlpha() < 0xFF)
            color = Color2.blend(color, new Color2(0xFF, 0xFF, 0xFF, 0xFF));
        page.getImageResolver().setColor(color, stroke, writer);
    }

    /**
     * crop and colorBounds go unchanged to getImageResource; TilingPattern passes null for both.
     */
    public final void drawForm(byte[] content, CropInsets crop, RectangleF2 bounds, BoundingBox colorBounds, boolean colored)
    {
        page.getImageResolver().saveState(writer);
        Matrix2 resources;
        if (colored)
        {
            // Flip vertically so the image is drawn top-down inside the bounds
            resources = new Matrix2(bounds.getWidth(), 0, 0, -bounds.getHeight(), bounds.getX(), bounds.getY() + bounds.getHeight());
        }
        else
        {
            // Maps the unit square straight onto bounds. With bounds x=10, y=20, width 100, height
            // 50, the flipped matrix above maps unit v=0 to y=70 and v=1 to y=20, while this one
            // maps v=0 to 20 and v=1 to 70.
            resources = new Matrix2(bounds.getWidth(), 0, 0, bounds.getHeight(), bounds.getX(), bounds.getY());
        }

        // The transform must be emitted before Do, because Do paints the image into the current
        // unit square.
        page.getImageResolver().drawTiled(resources, writer);
        PdfImageObject resource = resourceManager.getImageResource(content, crop, colorBounds);
        writer.writePairLine("/{0} Do", resource.getResourceName());
        page.getImageResolver().restoreState(writer);
    }

    /**
     * Dash cap takes priority, and only its values 1 and 2 return early; other values fall through
     * to the start cap. Both map 1 to 2 and 2 to 1, with 0 as the default.
     */
    private static int mapFillRule(StyledPen pen)
    {
        switch (pen.getDashCap())
        {
            case 1:
                return 2;
            case 2:
                return 1;
        }

        switch (pen.getStartCap())
        {
            case 1:
                return 2;
            case 2:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Swaps join values 1 and 2; every other value, including 3, becomes 0.
     */
    private static int mapClipRule(StyledPen pen)
    {
        switch (pen.getLineJoin())
        {
            case 1:
                return 2;
            case 2:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Only end cap 2 yields 1; every other value yields 0.
     */
    private static int mapWriteMode(StyledPen pen)
    {
        switch (pen.getEndCap())
        {
            case 2:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Styles 1 to 4 use the shared base patterns and style 5 uses the pen's own pattern; an
     * unknown style throws ImageFormatException.
     */
    private static float[] buildDashArray(StyledPen pen, boolean isLineDash)
    {
        float[] pattern;
        switch (pen.getDashStyle())
        {
            case 0:
                pattern = noDash;
                break;
            case 1:
                pattern = dashPattern31;
                break;
            case 2:
                pattern = dashPattern11;
                break;
            case 3:
                pattern = dashPattern3111;
                break;
            case 4:
                pattern = dashPattern311111;
                break;
            case 5:
                pattern = pen.getDashPattern();
                break;
            default:
                throw new ImageFormatException("Unknown dash style.");
        }

        // scaleDashArray changes the array in place, so it is handed the result of deepClone and
        // never the shared pattern.
        float[] dash = TypeUtil.castArray(SystemArray.wrap(pattern).deepClone(), float[].class);
        scaleDashArray(pen, dash, isLineDash);
        return dash;
    }

    private static void scaleDashArray(StyledPen pen, float[] dash, boolean isLineDash)
    {
        // Widths below 1 are scaled as 1, so a hairline pen with width 0.5 still gets unit-length
        // dashes.
        float lineWidth = MathUtils.maxFloat(pen.getWidth(), 1);
        for (int i = 0; i < dash.length; i++)
        {
            // For an entry where isDashOn holds, value 3 with width 2 and caps becomes (3+1)*2 =
            // 8. For an entry where it does not hold, value 1 becomes (1-1)*2 = 0.
            if (PdfStrings.isDashOn(i))
            {
                float value = dash[i];
                if (isLineDash)
                    value++;
                dash[i] = value * lineWidth;
            }
            else
            {
                float value = dash[i];
                if (isLineDash)
                    value--;
                dash[i] = value * lineWidth;
            }
        }
    }
}
