/*
 * Draws a shape element's name as text on the canvas inside a saved graphics state. It opens a
 * layer, then sets up a ShapeStyle with glow effects and, when the fill info has one, a shadow
 * stroke. It then measures the text and, only if measuring succeeds, sets a fill built from a
 * rectangle of the measured size and draws. The state saved at the start is restored at the end.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.Font2;
import com.belvovio.viewer.internal.color.Point2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.shapes.system.core.drawing.TextMetrics;
import com.belvovio.viewer.internal.color.TextStyle;
import com.belvovio.viewer.internal.shapes.system.core.drawing.drawing2.GraphicsState;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class ShapeRenderTask extends ElementRenderer
{
    ShapeRenderTask(DrawingCanvas canvas, float outlineColor, float left, ShapeElement element) throws Exception
    {
        super(canvas, outlineColor, left, element);
    }

    @Override
    void draw() throws Exception
    {
        DrawingCanvas surface = this.canvas;
        GraphicsState hint = this.canvas.saveState();
        surface.beginLayer(4, true);
        FillInfo fillStyle = element.getFillInfo();
        FormatOptions3 frame = element.getExtraInfo();
        int fontMode = 0;
        // The font mode is 2 when the frame is framed and 0 otherwise. The same mode is passed to
        // both measureBounds and draw.
        if (frame.isFramed())
            fontMode = 2;
        // Opacity is scaled to an alpha byte and truncated; for example, 0.5 gives 127. This alpha
        // is used only for the shadow colour.
        int border = (int) (255.0 * fillStyle.getOpacity());
        // The width is truncated to int; for example, left 2.0 and right 7.5 give 5.
        int reference = (int) (fillStyle.getRight() - fillStyle.getLeft());
        ShapeStyle overlayLayer = new ShapeStyle();
        ArgbColor ident = element.getSizing().interpolateTwoStop();
        // A zero glow size gives the glow colour an alpha of 0.
        if (element.getSizing().getGlowSize() == 0.0f)
            ident = ArgbColor.withAlpha(0, ident);
        overlayLayer.configureEffects(element.getShapeTransform().interpolateTwoStop(), ident,
                (int) element.getSizing().getGlowSize());
        if (fillStyle.hasShadow())
        {
            overlayLayer.setEnabled(true);
            overlayLayer.clearLayers();
            overlayLayer.configureStroke(
                    ArgbColor.fromRgba(
                            border,
                            fillStyle.getShadowColor().getRed() & 255,
                            fillStyle.getShadowColor().getGreen() & 255,
                            fillStyle.getShadowColor().getBlue() & 255),
                    reference,
                    new Point2((int) fillStyle.getRight(), (int) fillStyle.getBottom()));
        }
        else
        {
            overlayLayer.setEnabled(false);
        }
        Font2 ink = new Font2(frame.getTitle(), frame.getFontSize());
        TextMetrics font = new TextMetrics(ink.getSize());
        TextStyle textOptions = new TextStyle();
        float labelWidth = 0.0f;
        float labelHeight = 0.0f;
        // Single-element arrays act as out-parameters that measureBounds fills; their values are
        // read back into imageWidth and imageHeight just after the call.
        float[] outWidth = new float[] { 0.0f };
        float[] outHeight = new float[] { 0.0f };
        float imageWidth;
        float imageHeight;
        // The arguments here (mode, font size plus 12, name, offset (-10, 0) and text style) are
        // repeated in the draw call, so the drawn text matches what was measured.
        boolean width = overlayLayer.measureBounds(
                surface,
                font,
                fontMode,
                frame.getFontSize() + 12,
                frame.getName(),
                new Point2(-10, 0),
                textOptions,
                outWidth,
                outHeight);
        imageWidth = outWidth[0];
        imageHeight = outHeight[0];
        if (width)
        {
            RectangleF2 textBounds = new RectangleF2(0.0f, 0.0f, imageWidth, imageHeight);
            PathBuilder textPath = new PathBuilder();
            textPath.addRectangle(textBounds);
            // This replaces the fill set before measuring with one built from the shape transform
            // and a rectangle of the measured size, anchored at the origin.
            overlayLayer.configureEffects(
                    ShapeGeometry4.createFillFor(element.getShapeTransform(), textPath),
                    ident,
                    (int) element.getSizing().getGlowSize());
            overlayLayer.draw(
                    surface,
                    font,
                    fontMode,
                    frame.getFontSize() + 12,
                    frame.getName(),
                    new Point2(-10, 0),
                    textOptions);
        }
        this.canvas.restoreState(hint);
    }
}
