/*
 * Static entry points that draw a string on a Canvas2, either inside a rectangle or from a point
 * with unbounded width and height. Every public method goes through drawTextLayout into
 * dispatchTextDraw. That method makes sure a StringFormat2 exists, then picks a routine from the
 * canvas's text mode. Each routine builds an anonymous TextRunRenderer that lays glyphs out with
 * layoutSecondary. The routines differ only in how beforeDraw sets up the canvas, and each draws
 * with the brush colour when the paint is a SolidBrush2. The size values are carried down to the
 * routines, but only the origin and layout are handed to the renderer.
 */
package com.belvovio.viewer.internal.c.a.i.internal.glyphs2;

import com.belvovio.viewer.internal.drawing6.Canvas2;
import com.belvovio.viewer.internal.drawing6.Color2;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.c.a.i.internal.drawing6.RenderState;
import com.belvovio.viewer.internal.drawing6.SolidBrush2;
import com.belvovio.viewer.internal.drawing6.StringFormat2;
import com.belvovio.viewer.internal.drawing6.TextFont;
import com.belvovio.viewer.internal.drawing6.TransformablePaint;
import com.belvovio.viewer.internal.c.a.i.internal.enums.Ref2;

public class TextDrawer {
    public static void drawTextInfo(Canvas2 canvas, String text, TextFont textFont,
              TransformablePaint paint, RectF rect, StringFormat2 layout) {
        // Unpacks the rectangle into origin and size. The routines receive the size, but they pass
        // only x and y on to the renderer.
        drawTextLayout(canvas, text, textFont, paint, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), layout);
    }

    public static void drawTextAt(Canvas2 canvas, String text, TextFont textFont,
              TransformablePaint paint, float x, float y) {
        // Positive infinity marks an area with no bounds. The null layout is replaced by a default
        // StringFormat2 in dispatchTextDraw.
        drawTextLayout(canvas, text, textFont, paint, x, y, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    public static void drawTextAtWithOptions(Canvas2 canvas, String text, TextFont textFont,
              TransformablePaint paint, float x, float y, StringFormat2 layout) {
        // Same as drawTextAt, but the caller's layout is kept and used for alignment and
        // direction.
        drawTextLayout(canvas, text, textFont, paint, x, y, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, layout);
    }

    private static void drawTextLayout(Canvas2 canvas, String text, TextFont textFont,
                TransformablePaint paint, float x, float y, float width, float height, StringFormat2 layout) {
        // Passes rtl as false, so on this path the direction comes only from the layout itself.
        dispatchTextDraw(canvas, text, textFont, paint, x, y, width, height, layout, false);
    }

    /**
     * Used for any text mode other than 1 to 5. Its beforeDraw is empty, so the canvas settings
     * stay as they were.
     */
    private static void drawTextDefault(Canvas2 canvas, String text, TextFont textFont,
                TransformablePaint paint, float x, float y, float width, float height, StringFormat2 layout) {
        TextRunRenderer runRenderer = new TextRunRenderer() {
            @Override
            public void beforeDraw() {
            }

            @Override
            public RenderState layoutGlyph(int glyphIndex, int glyphCount, Ref2<Float> x, Ref2<Float> y, StringFormat2 layout) {
                return layoutSecondary(glyphIndex, glyphCount, x, y, layout);
            }
        };
        // Only a SolidBrush2 contributes its colour. Any other TransformablePaint, and also null
        // (instanceof is false for null), falls back to Color2.defaultColor().
        runRenderer.draw(
                canvas,
                text,
                textFont,
                x,
                y,
                paint instanceof SolidBrush2 ? ((SolidBrush2) paint).getColor() : Color2.defaultColor(),
                layout);
    }

    private static void drawTextMode1(Canvas2 canvas, String text, TextFont textFont,
                TransformablePaint paint, float x, float y, float width, float height, StringFormat2 layout) {
        TextRunRenderer runRenderer = new TextRunRenderer() {
            @Override
            public RenderState layoutGlyph(int glyphIndex, int glyphCount, Ref2<Float> x, Ref2<Float> y, StringFormat2 layout) {
                return layoutSecondary(glyphIndex, glyphCount, x, y, layout);
            }

            @Override
            public void beforeDraw() {

                // Sets join value 3. beforeDraw runs after initialize and before any glyph is
                // drawn, so the setting is in place for the whole run.
                getGraphicsContext().setJoin(3);
            }
        };
        runRenderer.draw(
                canvas,
                text,
                textFont,
                x,
                y,
                paint instanceof SolidBrush2 ? ((SolidBrush2) paint).getColor() : Color2.defaultColor(),
                layout);
    }

    private static void drawTextMode2(Canvas2 canvas, String text, TextFont textFont,
                TransformablePaint paint, float x, float y, float width, float height, StringFormat2 layout) {
        TextRunRenderer runRenderer = new TextRunRenderer() {
            @Override
            public RenderState layoutGlyph(int glyphIndex, int glyphCount, Ref2<Float> x, Ref2<Float> y, StringFormat2 layout) {
                return layoutSecondary(glyphIndex, glyphCount, x, y, layout);
            }

            @Override
            public void beforeDraw() {
                // Same canvas setup as modes 1 and 5.
                getGraphicsContext().setJoin(3);
            }
        };
        runRenderer.draw(
                canvas,
                text,
                textFont,
                x,
                y,
                paint instanceof SolidBrush2 ? ((SolidBrush2) paint).getColor() : Color2.defaultColor(),
                layout);
    }

    private static void drawTextMode3(Canvas2 canvas, String text, TextFont textFont,
                TransformablePaint paint, float x, float y, float width, float height, StringFormat2 layout) {
        TextRunRenderer runRenderer = new TextRunRenderer() {
            @Override
            public RenderState layoutGlyph(int glyphIndex, int glyphCount, Ref2<Float> x, Ref2<Float> y, StringFormat2 layout) {
                return layoutSecondary(glyphIndex, glyphCount, x, y, layout);
            }

            @Override
            public void beforeDraw() {
                // Modes 3 and 4 set join 4, mode 2 and quality 6 together before the run is drawn.
                getGraphicsContext().setJoin(4);
                getGraphicsContext().setMode(2);
                getGraphicsContext().setQuality(6);
            }
        };
        runRenderer.draw(
                canvas,
                text,
                textFont,
                x,
                y,
                paint instanceof SolidBrush2 ? ((SolidBrush2) paint).getColor() : Color2.defaultColor(),
                layout);
    }

    private static void drawTextMode4(Canvas2 canvas, String text, TextFont textFont,
                TransformablePaint paint, float x, float y, float width, float height, StringFormat2 layout) {
        TextRunRenderer runRenderer = new TextRunRenderer() {
            @Override
            public RenderState layoutGlyph(int glyphIndex, int glyphCount, Ref2<Float> x, Ref2<Float> y, StringFormat2 layout) {
                return layoutSecondary(glyphIndex, glyphCount, x, y, layout);
            }

            @Override
            public void beforeDraw() {
                // Same canvas setup as mode 3.
                getGraphicsContext().setJoin(4);
                getGraphicsContext().setMode(2);
                getGraphicsContext().setQuality(6);
            }
        };
        runRenderer.draw(
                canvas,
                text,
                textFont,
                x,
                y,
                paint instanceof SolidBrush2 ? ((SolidBrush2) paint).getColor() : Color2.defaultColor(),
                layout);
    }

    private static void drawTextMode5(Canvas2 canvas, String text, TextFont textFont,
                TransformablePaint paint, float x, float y, float width, float height, StringFormat2 layout) {
        TextRunRenderer runRenderer = new TextRunRenderer() {
            @Override
            public RenderState layoutGlyph(int glyphIndex, int glyphCount, Ref2<Float> x, Ref2<Float> y, StringFormat2 layout) {
                return layoutSecondary(glyphIndex, glyphCount, x, y, layout);
            }

            @Override
            public void beforeDraw() {
                // Same join setting as modes 1 and 2.
                getGraphicsContext().setJoin(3);
            }
        };
        runRenderer.draw(
                canvas,
                text,
                textFont,
                x,
                y,
                paint instanceof SolidBrush2 ? ((SolidBrush2) paint).getColor() : Color2.defaultColor(),
                layout);
    }

    private static void dispatchTextDraw(Canvas2 canvas, String text, TextFont textFont,
                TransformablePaint paint, float x, float y, float width, float height, StringFormat2 layout, boolean rtl) {
        // The canvas's text mode is read once per call, and it decides which routine, and so which
        // beforeDraw setup, is used.
        int mode = canvas.getTextMode();
        if (layout == null) {
            // A fresh StringFormat2 replaces null, so the renderer can read alignment, direction
            // and leading from the layout without null checks.
            layout = new StringFormat2();
        }


        if (rtl) {
            // ORs flag bit 1 into the existing format flags. This changes the StringFormat2 object
            // the caller passed in, not a copy.
            layout.setFormatFlags(layout.getFormatFlags() | 1);
        }


        // Modes 1 to 5 each have their own routine. Every other value, including 0 and negatives,
        // falls through to drawTextDefault.
        switch (mode) {
            case 1:
                drawTextMode1(canvas, text, textFont, paint, x, y, width, height, layout);
                return;
            case 2:
                drawTextMode2(canvas, text, textFont, paint, x, y, width, height, layout);
                return;
            case 3:
                drawTextMode3(canvas, text, textFont, paint, x, y, width, height, layout);
                return;
            case 4:
                drawTextMode4(canvas, text, textFont, paint, x, y, width, height, layout);
                return;
            case 5:
                drawTextMode5(canvas, text, textFont, paint, x, y, width, height, layout);
                return;
            default:
                drawTextDefault(canvas, text, textFont, paint, x, y, width, height, layout);
        }
    }
}
