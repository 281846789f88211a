/*
 * Public entry for drawing a string with a Brush2. Every draw overload goes through drawScaled
 * into drawWithMode, which reads the renderer's mode and hands the call to one of six painters.
 * Each painter builds an anonymous GlyphRunRenderer whose layoutGlyph goes to layoutGlyphRegular
 * and whose prepare hook sets renderer values after init and before drawing; only those values
 * differ. The brush is reduced to a colour: a SolidBrush2's own colour, or Color2.defaultColor()
 * for any other brush.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.text;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.ImageFont;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Renderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.SolidBrush2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.StringFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.Ref2;

public class TextPainter {

    /**
     * Draws string with specified font at specified location in desired flavour.
     *
     * @param renderer  Renderer instance.
     * @param string    Text string.
     * @param font      String font.
     * @param brush     String brush.
     * @param rectangle Destination rectangle.
     */

    public static void draw(Renderer renderer, String string, ImageFont font, Brush2 brush, RectangleF2 rectangle, StringFormat2 stringFormat) {
        // Unpacks the rectangle into origin and size for drawScaled.
        drawScaled(renderer, string, font, brush, rectangle.getX(), rectangle.getY(), rectangle.getWidth(), rectangle.getHeight(), stringFormat);
    }

    /**
     * Draws string with specified font at specified location in desired flavour.
     *
     * @param renderer Renderer instance.
     * @param string   Text string.
     * @param font     Font used to draw string.
     * @param brush    Brush used to fill string.
     * @param x        x-coordinate of first point of string.
     * @param y        y-coordinate of first point of string.
     */
    public static void draw(Renderer renderer, String string, ImageFont font, Brush2 brush, float x, float y) {
        // Without a rectangle, width and height are positive infinity and the format is null,
        // which drawWithMode replaces with a fresh StringFormat2.
        drawScaled(renderer, string, font, brush, x, y, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    /**
     * Same unbounded size as the overload above, but the caller's format is passed through.
     */
    public static void draw(Renderer renderer, String string, ImageFont font, Brush2 brush, float x, float y, StringFormat2 options) {
        drawScaled(renderer, string, font, brush, x, y, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, options);
    }

    /**
     * Always passes addFlag false, so on this path the caller's format flags are left as they are.
     */
    private static void drawScaled(Renderer renderer, String string, ImageFont font, Brush2 brush, float x, float y, float width, float height, StringFormat2 options) {
        drawWithMode(renderer, string, font, brush, x, y, width, height, options, false);
    }

    /**
     * Used for any mode outside 1 to 5. Its prepare does nothing, so the renderer keeps its
     * current settings.
     */
    private static void drawModeDefault(Renderer renderer, String string, ImageFont font, Brush2 brush, float x, float y, float width, float height, StringFormat2 options) {
        GlyphRunRenderer glyphRunRenderer = new GlyphRunRenderer() {
            @Override
            public void prepare() {
            }

            @Override
            public FloatSize layoutGlyph(int index, int nextIndex, Ref2<Float> currentX, Ref2<Float> currentY, StringFormat2 format) {
                return layoutGlyphRegular(index, nextIndex, currentX, currentY, format);
            }
        };
        glyphRunRenderer.draw(renderer, string, font, x, y, brush instanceof SolidBrush2 ? ((SolidBrush2) brush).getColor() : Color2.defaultColor(), options);
    }

    /**
     * Mode 1: prepare calls setMode(3) on the renderer after init and before the text is drawn.
     */
    private static void drawModeOne(Renderer renderer, String string, ImageFont font, Brush2 brush, float x, float y, float width, float height, StringFormat2 options) {

        GlyphRunRenderer glyphRunRenderer = new GlyphRunRenderer() {
            @Override
            public FloatSize layoutGlyph(int index, int nextIndex, Ref2<Float> currentX, Ref2<Float> currentY, StringFormat2 format) {
                return layoutGlyphRegular(index, nextIndex, currentX, currentY, format);
            }

            @Override
            public void prepare() {
                getGraphics().setMode(3);
            }
        };
        glyphRunRenderer.draw(renderer, string, font, x, y, (brush instanceof SolidBrush2 ? ((SolidBrush2) brush).getColor() : Color2.defaultColor()), options);
    }

    /**
     * Mode 2 does exactly what mode 1 does.
     */
    private static void drawModeTwo(Renderer renderer, String string, ImageFont font, Brush2 brush, float x, float y, float width, float height, StringFormat2 options) {

        GlyphRunRenderer glyphRunRenderer = new GlyphRunRenderer() {
            @Override
            public FloatSize layoutGlyph(int index, int nextIndex, Ref2<Float> currentX, Ref2<Float> currentY, StringFormat2 format) {
                return layoutGlyphRegular(index, nextIndex, currentX, currentY, format);
            }

            @Override
            public void prepare() {
                getGraphics().setMode(3);
            }
        };
        glyphRunRenderer.draw(renderer, string, font, x, y, brush instanceof SolidBrush2 ? ((SolidBrush2) brush).getColor() : Color2.defaultColor(), options);
    }

    /**
     * Mode 3: prepare sets mode 4, hint 2 and smoothing 6 on the renderer.
     */
    private static void drawModeThree(Renderer renderer, String string, ImageFont font, Brush2 brush, float x, float y, float width, float height, StringFormat2 options) {

        GlyphRunRenderer glyphRunRenderer = new GlyphRunRenderer() {
            @Override
            public FloatSize layoutGlyph(int index, int nextIndex, Ref2<Float> currentX, Ref2<Float> currentY, StringFormat2 format) {
                return layoutGlyphRegular(index, nextIndex, currentX, currentY, format);
            }

            @Override
            public void prepare() {
                getGraphics().setMode(4);
                getGraphics().setHint(2);
                getGraphics().setSmoothing(6);

            }
        };
        glyphRunRenderer.draw(renderer, string, font, x, y, brush instanceof SolidBrush2 ? ((SolidBrush2) brush).getColor() : Color2.defaultColor(), options);

    }

    /**
     * Mode 4 repeats the mode 3 settings.
     */
    private static void drawModeFour(Renderer renderer, String string, ImageFont font, Brush2 brush, float x, float y, float width, float height, StringFormat2 options) {

        GlyphRunRenderer glyphRunRenderer = new GlyphRunRenderer() {
            @Override
            public FloatSize layoutGlyph(int index, int nextIndex, Ref2<Float> currentX, Ref2<Float> currentY, StringFormat2 format) {
                return layoutGlyphRegular(index, nextIndex, currentX, currentY, format);
            }

            @Override
            public void prepare() {
                getGraphics().setMode(4);
                getGraphics().setHint(2);
                getGraphics().setSmoothing(6);
            }
        };
        glyphRunRenderer.draw(renderer, string, font, x, y, brush instanceof SolidBrush2 ? ((SolidBrush2) brush).getColor() : Color2.defaultColor(), options);
    }

    /**
     * Mode 5 repeats the mode 1 setting, calling setMode(3).
     */
    private static void drawModeFive(Renderer renderer, String string, ImageFont font, Brush2 brush, float x, float y, float width, float height, StringFormat2 options) {

        GlyphRunRenderer glyphRunRenderer = new GlyphRunRenderer() {
            @Override
            public FloatSize layoutGlyph(int index, int nextIndex, Ref2<Float> currentX, Ref2<Float> currentY, StringFormat2 format) {
                return layoutGlyphRegular(index, nextIndex, currentX, currentY, format);
            }

            @Override
            public void prepare() {
                getGraphics().setMode(3);
            }
        };
        glyphRunRenderer.draw(renderer, string, font, x, y, brush instanceof SolidBrush2 ? ((SolidBrush2) brush).getColor() : Color2.defaultColor(), options);
    }

    /**
     * The mode is read once, here, before the chosen painter's prepare calls setMode on the same
     * renderer object.
     */
    private static void drawWithMode(Renderer renderer, String string, ImageFont font, Brush2 brush, float x, float y, float width, float height, StringFormat2 options, boolean addFlag) {
        int mode = renderer.getMode();
        // A null format becomes a new StringFormat2, so GlyphRunRenderer's alignment predicates
        // always have a format to read. A supplied format is used as is.
        options = options != null ? options : new StringFormat2();
        if (addFlag) {
            // ORs bit 1 into the caller's own format object, so the change lasts after the call;
            // for example, flags 4 become 5.
            options.setFormatFlags(options.getFormatFlags() | 1);
        }

        // Cases 1 to 5 each pick a painter. 0, negatives and anything above 5 fall to the default
        // painter.
        switch (mode) {
            case 1:
                drawModeOne(renderer, string, font, brush, x, y, width, height, options);
                break;
            case 2:
                drawModeTwo(renderer, string, font, brush, x, y, width, height, options);
                break;
            case 3:
                drawModeThree(renderer, string, font, brush, x, y, width, height, options);
                break;
            case 4:
                drawModeFour(renderer, string, font, brush, x, y, width, height, options);
                break;
            case 5:
                drawModeFive(renderer, string, font, brush, x, y, width, height, options);
                break;
            default:
                drawModeDefault(renderer, string, font, brush, x, y, width, height, options);
                break;
        }
    }
}
