/*
 * Turns internal drawing brushes into renderable Brush2 objects. createBrush switches on the brush
 * type and casts the input to the matching drawing class. A private builder then copies colors,
 * matrices, wrap modes and optional blends onto the new brush. Solid and hatch brushes need only
 * colors. Linear, texture and path-gradient brushes also need geometry that is derived from
 * rectangles, paths or embedded image data.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts6;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.CoordinateBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.LinearGradientBrush2;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.PatternBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.PenState;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.SegmentBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.ColorOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.GradientBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.GraphicsStateBase;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.HatchBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.StyledElement;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ImageReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SolidBrush2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.TextureBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ColorMatrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ColorSwatch;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InitializationException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.render3.BaseRenderer;

public class BrushFactory {

    /**
     * Instantiates a brush object according to the type of specified internal drawing brush object.
     *
     * @param drawingBrush Drawing brush to instantiate from.
     * @return Brush object specific to the type of specified drawing brush argument.
     */
    public static Brush2 createBrush(com.belvovio.viewer.internal.c.a.pd.internal.drawing2.DrawingBrush drawingBrush) {
        // Types 0, 1, 2, 3 and 5 are handled. Type 4 and any other value fall to the default
        // branch and throw.
        switch (drawingBrush.getBrushType()) {
            case 0:
                return createSolidBrush((ColorOperator) drawingBrush);

            case 1:
                return createHatchBrush((HatchBrush) drawingBrush);

            case 2:
                return createPathGradientBrush((StyledElement) drawingBrush);

            case 3:
                return createLinearGradientBrush((GradientBrush) drawingBrush);

            case 5:
                return createTextureBrush((GraphicsState) drawingBrush);

            default:
                throw new InitializationException("Unknown brush type.");
        }
    }

    private static Brush2 createTextureBrush(GraphicsState drawState) {
        GraphicsPath brushPath;
        // A font path is used directly when present. Otherwise the state's source is visited by a
        // fresh BaseRenderer, and the resulting canvas becomes the brush path.
        if (drawState.getFont() == null) {
            BaseRenderer renderer = new BaseRenderer();
            drawState.getSource().visit(renderer);
            brushPath = renderer.getCanvas();
        } else
            brushPath = drawState.getFont();

        PenState brush = new PenState(brushPath);
        brush.setOpacity(drawState.getStateBuffer().getOpacity());
        brush.setMatrix(MatrixConverter.toInternalMatrix(drawState.getMatrix()));
        brush.setWrapMode(drawState.getWrapMode());
        // A color blend is attached only when segments exist, so a state without segments keeps
        // the brush's own default blend.
        if (drawState.getSegments() != null) {
            SegmentBuffer colorBlend = createColorBlend(drawState, true);
            brush.setBlend(colorBlend);
        }
        return brush;
    }

    private static Brush2 createLinearGradientBrush(GradientBrush g) {
        LinearGradientBrush2 brush;
        // The two-matrix constructor is used only when both the start and end transforms are
        // non-identity. If either one is identity, the brush is built from the bounding rectangle
        // and angle instead.
        if (!g.getStartTransform().isIdentity() && !g.getEndTransform().isIdentity()) {
            brush = new LinearGradientBrush2(
                    g.getStartTransform().getMatrix(),
                    g.getEndTransform().getMatrix(),
                    g.getStartColor().toDrawingColor().toAwtColor(),
                    g.getEndColor().toDrawingColor().toAwtColor());
        } else {
            Rectangle2 transform = g.getTransform().normalized();
            // A zero width or height is replaced by 1 so the gradient rectangle never collapses.
            // For example, a 0 by 50 rectangle becomes 1 by 50 and keeps its height.
            if (transform.getWidth() == 0.0F) {
                transform.setWidth(1.0F);
            }
            if (transform.getHeight() == 0.0F) {
                transform.setHeight(1.0F);
            }
            brush = new LinearGradientBrush2(
                    transform.normalized(),
                    g.getStartColor().toDrawingColor().toAwtColor(),
                    g.getEndColor().toDrawingColor().toAwtColor(),
                    (float) g.getAngle(),
                    g.isTiled());
        }

        // The drawing brush's matrix is converted to the internal form before it is applied, after
        // construction has fixed the gradient geometry.
        brush.setMatrixAt(MatrixConverter.toInternalMatrix(g.getMatrix()), 1);
        brush.setWrapMode(g.getWrapMode());
        // Blend factors and color segments are independent and optional, so either, both or
        // neither may be set on the brush.
        if (g.getGradientBlend() != null) {
            CoordinateBuffer gradientBlend = BrushFactory.createGradientBlend(g);
            brush.setGradientBlend(gradientBlend);
        }
        if (g.getSegments() != null) {
            SegmentBuffer colorBlend = createColorBlend(g, false);
            brush.setColorBlend(colorBlend);
        }
        return brush;
    }

    private static Brush2 createSolidBrush(ColorOperator drawingBrush) {
        return new SolidBrush2(drawingBrush.getColor().toDrawingColor().toAwtColor());
    }

    private static Brush2 createHatchBrush(HatchBrush brush) {
        return new PatternBrush(
                brush.getHatchStyle(),
                brush.getForeColor().toDrawingColor().toAwtColor(),
                brush.getBackColor().toDrawingColor().toAwtColor());
    }

    /**
     * Pairs the blend factors as Y values with the line widths as X values in one coordinate
     * buffer.
     */
    private static CoordinateBuffer createGradientBlend(GraphicsStateBase g) {
        CoordinateBuffer gradientBlend = new CoordinateBuffer();
        gradientBlend.setYs(g.getGradientBlend());
        gradientBlend.setXs(g.getLineWidths());
        return gradientBlend;
    }

    /**
     * Builds parallel arrays with one color and one position per segment, in segment order. For
     * example, three segments give three colors and three positions, and colors[1] matches
     * points[1].
     */
    private static SegmentBuffer createColorBlend(GraphicsStateBase origin, boolean allowClipping) {
        Color2[] colors = (Color2[]) ArrayUtil.toTypedArray(
                ArrayUtil.createArray(TypeHelper.getType(Color2.class), origin.getSegments().length));
        float[] points = new float[origin.getSegments().length];
        for (int i = 0; i < origin.getSegments().length; i++) {
            // copyTo writes into the existing element colors[i] rather than replacing it, so the
            // array must hold an element at every index before the loop runs.
            origin.getSegments()[i].getColor().toDrawingColor().copyTo(colors[i]);
            points[i] = origin.getSegments()[i].getPosition();
        }

        SegmentBuffer gradient = new SegmentBuffer();
        gradient.setItems(colors);
        gradient.setValues(points);
        return gradient;
    }

    /**
     * The image attributes are filled before the TextureBrush is built because they are passed to
     * its constructor. The image is then decoded from the brush's data, and the destination
     * rectangle is the paint rectangle or the full image bounds.
     */
    private static Brush2 createPathGradientBrush(StyledElement drawingBrush) {
        ImageSettings attributes = new ImageSettings();
        setGradientPoints(drawingBrush, attributes);
        setFocusScales(drawingBrush, attributes);

        MemoryStream2 memoryStream = new MemoryStream2(drawingBrush.getData());
        ImageReader2 image = ImageReader2.open(memoryStream);
        Rectangle2 destRect = resolveBounds(drawingBrush, image).normalized();

        TextureBrush brush = new TextureBrush(
                image,
                destRect.normalized(),
                attributes);
        brush.setTransform(MatrixConverter.toInternalMatrix(drawingBrush.getMatrix()));
        brush.setWrapMode(drawingBrush.getWrapMode());
        return brush;
    }

    private static void setGradientPoints(StyledElement drawingBrush, ImageSettings attributes) {
        // With no items, no swatches are set on the attributes.
        if (drawingBrush.getItems() == null)
            return;

        // Items are read in start/end pairs, so the swatch count is half the item count, rounded
        // down. Five items give two swatches, and the item at index 4 is ignored.
        ColorSwatch[] r = new ColorSwatch[drawingBrush.getItems().length / 2];
        for (int i = 0; i < r.length; ++i) {
            ColorSwatch cm = new ColorSwatch();
            cm.setStartColor(drawingBrush.getItems()[i * 2].toDrawingColor().toAwtColor());
            cm.setEndColor(drawingBrush.getItems()[i * 2 + 1].toDrawingColor().toAwtColor());
            r[i] = cm;
        }
        attributes.setSwatches(r);
    }

    private static void setFocusScales(StyledElement drawingBrush, ImageSettings attributes) {
        // -Float.MAX_VALUE marks an absent minimum, and in that case the attributes are left
        // unchanged.
        if (drawingBrush.getMinimum() == -Float.MAX_VALUE)
            return;

        ColorMatrix2 scale = new ColorMatrix2();
        scale.setElement(3, 3, drawingBrush.getMinimum());
        attributes.setPenStyle(scale, 0, 1);
    }

    private static Rectangle2 resolveBounds(StyledElement drawingBrush, ImageReader2 image) {
        // An empty paint rectangle falls back to the whole image at the origin. For example, a 200
        // by 100 image gives (0, 0, 200, 100).
        return Rectangle2.isEqual(drawingBrush.getPaint(), Rectangle2.EMPTY)
                ? new Rectangle2(0.0F, 0.0F, image.getWidth(), image.getHeight())
                : drawingBrush.getPaint();
    }
}
