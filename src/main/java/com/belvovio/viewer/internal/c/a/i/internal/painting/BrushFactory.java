/*
 * Turns brush descriptors into drawable brush objects and supplies blend helpers for them.
 * createBrush switches on the descriptor's type code and hands it to one private builder. Each
 * builder converts colors and matrices through DrawingConverter and then applies the descriptor's
 * transform and wrap mode. Both gradient builders use createGradientBrush to turn stops into a
 * ColorBlend, and the linear builder first rounds its geometry with roundColorValues and
 * roundPoint. The class holds no state and cannot be instantiated.
 */
package com.belvovio.viewer.internal.c.a.i.internal.painting;

import com.belvovio.viewer.internal.drawing3.Blend;
import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.drawing3.ColorBlend;
import com.belvovio.viewer.internal.drawing3.ColorMatrix2;
import com.belvovio.viewer.internal.drawing3.ColorPair;
import com.belvovio.viewer.internal.drawing3.EvaluationException;
import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.drawing3.Translucent;
import com.belvovio.viewer.internal.c.a.i.brushes.BrushBase;
import com.belvovio.viewer.internal.c.a.i.brushes.HatchBrush2;
import com.belvovio.viewer.internal.c.a.i.brushes.LinearGradientBrush2;
import com.belvovio.viewer.internal.c.a.i.brushes.PathBrush;
import com.belvovio.viewer.internal.c.a.i.brushes.PathGradientBrush;
import com.belvovio.viewer.internal.c.a.i.brushes.SolidBrush;
import com.belvovio.viewer.internal.c.a.i.brushes.TextureBrush;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.internal.collections.FloatList;
import com.belvovio.viewer.internal.drawing5.Brush2;
import com.belvovio.viewer.internal.drawing5.BrushOperation;
import com.belvovio.viewer.internal.c.a.i.internal.descriptors.ColorDescriptor;
import com.belvovio.viewer.internal.drawing5.GradientData;
import com.belvovio.viewer.internal.drawing5.GradientStop2;
import com.belvovio.viewer.internal.drawing5.ImageBrush;
import com.belvovio.viewer.internal.drawing5.LinearGradient;
import com.belvovio.viewer.internal.drawing5.RadialGradient;
import com.belvovio.viewer.internal.c.a.i.internal.descriptors.SolidBrush2;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.c.a.i.internal.mathutils.IndexMath;
import com.belvovio.viewer.internal.c.a.i.internal.render2.PathRecorder;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.DrawingConverter;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

/**
 * Represents object to create brushes.
 */
public final class BrushFactory {
    /**
     * Number of digits passed to IndexMath.round by roundColorValues and roundPoint.
     */
    private static final int ROUNDING_DIGITS = 5;

    /**
     * Creates blend for solid brush.
     *
     * @return Blend for solid brush.
     */
    public static Blend createSolidBlend() {
        // Both arrays hold the single value 1. validateBlend accepts this because its 0 and 1
        // endpoint rules apply only to two or more positions.
        Blend blend = new Blend();

        blend.setFactors(new float[]{1});
        blend.setPositions(new float[]{1});

        return blend;
    }

    /**
     * Creates default color blend for gradient brush.
     *
     * @return Default color blend for gradient brush.
     */
    public static ColorBlend createDefaultGradient() {
        // Two colors at positions 0 and 1 is the smallest blend validateGradientBlend accepts.
        ColorBlend blend = new ColorBlend();

        blend.setColors(new Color2[]{Color2.getKnownColorId35(), Color2.getKnownColorId164()});
        blend.setPositions(new float[]{0, 1});

        return blend;
    }

    /**
     * Validates blend object.
     *
     * @param blend              Blend object.
     * @param blendParameterName Name of blend parameter for exceptions.
     */
    public static void validateBlend(Blend blend, String blendParameterName) {
        // A null parameter name fails before the blend is examined; the messages below use fixed
        // text.
        if (blendParameterName == null) {
            throw new ArgumentNullException("blendParameterName");
        }

        if (blend == null) {
            throw new ArgumentNullException("blend");
        }

        // Factors are checked before positions, so an empty factors array is reported even when
        // positions is empty too.
        if (blend.getFactors().length == 0) {
            throw new ArgumentException("Expected non empty Factors array.");
        }

        float[] positions = blend.getPositions();

        if (positions.length == 0) {
            throw new ArgumentException("Expected non empty Positions array.");
        }

        if (blend.getFactors().length != positions.length) {
            throw new ArgumentException("The Factors and Positions array should be equal in size.");
        }

        // The endpoint rules apply only from two positions up, so a one-entry blend such as
        // factors {1}, positions {0.5} passes.
        if (positions.length >= 2) {
            if (positions[0] != 0) {
                throw new ArgumentException("The first Positions array element should be 0.");
            }
            if (positions[positions.length - 1] != 1) {
                throw new ArgumentException("The last Positions array element should be 1.0.");
            }
        }
    }

    /**
     * Validates color blend object.
     *
     * @param blend              Color blend object.
     * @param blendParameterName Name of blend parameter for exceptions.
     */
    public static void validateGradientBlend(ColorBlend blend, String blendParameterName) {
        if (blendParameterName == null) {
            throw new ArgumentNullException("blendParameterName");
        }

        if (blend == null) {
            throw new ArgumentNullException("blend");
        }

        // Unlike validateBlend, a gradient needs at least two colors and two positions, and both
        // endpoints are always checked. Positions {0, 0.5, 1} with three colors pass, while {0,
        // 0.5} with two colors fails on the last element.
        int colorsCount = blend.getColors().length;
        if (colorsCount < 2) {
            throw new ArgumentException("The colors array should contain at least 2 elements.");
        }

        float[] positions = blend.getPositions();
        if (positions.length < 2) {
            throw new ArgumentException("The positions array should contain at least 2 elements.");
        }

        if (positions.length != colorsCount) {
            throw new ArgumentException("The positions and colors arrays should contain the same number of elements.");
        }

        if (positions[0] != 0) {
            throw new ArgumentException("The first element in the positions array should be 0.");
        }

        if (positions[positions.length - 1] != 1) {
            throw new ArgumentException("The last element in the positions array should be 1.0.");
        }
    }

    /**
     * Creates brush based on its descriptor.
     *
     * @param descriptor Brush descriptor.
     * @return Created brush instance.
     */
    public static Translucent createBrush(Brush2 descriptor) {
        // Codes map as follows: 0 is a solid color, 1 a hatch, 2 an ImageBrush via
        // createPathBrush, 3 a linear gradient and 4 a RadialGradient via createImageBrush. Each
        // cast assumes the code matches the descriptor's class, and any other code throws
        // InvalidOperationException.
        switch (descriptor.getType()) {
            case 1:
                return createHatchBrush((BrushOperation) descriptor);
            case 0:
                return createColorBrush((SolidBrush2) descriptor);
            case 2:
                return createPathBrush((ImageBrush) descriptor);
            case 3:
                return createLinearBrush((LinearGradient) descriptor);
            case 4:
                return createImageBrush((RadialGradient) descriptor);
            default:
                throw new InvalidOperationException("Unknown brush type.");
        }
    }

    /**
     * Replays the descriptor's path node into a PathRecorder. It builds a TextureBrush with a
     * gradient blend when stops exist, or otherwise a PathBrush with converted colors and a focus
     * transform. Transform, wrap mode and offset are then applied to whichever brush was built,
     * and if any step throws, the outer finally closes it.
     */
    private static Translucent createImageBrush(RadialGradient descriptor) {
        boolean disposeOnError = true;
        BrushBase brush = null;

        PathRecorder pathRecorder = new PathRecorder();
        // The path is recorded before the try block, so a failure here leaves no brush to close.
        descriptor.getPathNode().accept(pathRecorder);
        try {
            if (descriptor.getStops() != null) {
                TextureBrush textureBrush = new TextureBrush(pathRecorder.getPath());
                boolean disposeTexture = true;
                // If setBlend throws, this inner finally closes the texture and clears brush, so
                // the outer finally does not close it a second time.
                try {
                    textureBrush.setBlend(createGradientBrush(descriptor, true));
                    brush = textureBrush;
                    disposeTexture = false;
                } finally {
                    if (disposeTexture) {
                        textureBrush.close();
                        brush = null;
                    }
                }
            } else {
                ColorDescriptor[] colors = descriptor.getColors();
                // Each descriptor color is converted one to one, so the PathBrush gets as many
                // colors as the descriptor has.
                Color2[] paintColors = new Color2[colors.length];
                for (int i = 0; i < paintColors.length; i++) {
                    paintColors[i] = DrawingConverter.toPaintColor(colors[i]);
                }
                PathBrush pathBrush = new PathBrush(pathRecorder.getPath());
                pathBrush.setFocusTransform(DrawingConverter.toMatrix(descriptor.getFocusTransform()));
                pathBrush.setColors(paintColors);
                brush = pathBrush;
            }

            brush.setTransform(DrawingConverter.toMatrix(descriptor.getTransform()));
            brush.setWrapMode(descriptor.getWrapMode());
            brush.setTranslation(new PointF2(descriptor.getOffset().getX(), descriptor.getOffset().getY()));
            // This flag is cleared only after every setter has succeeded; from here the returned
            // brush is the caller's.
            disposeOnError = false;

            return brush;
        } finally {
            if (disposeOnError && brush != null) {
                brush.close();
            }
        }
    }

    /**
     * Rounds the rectangle's four fields in place and returns the same object, so the caller's
     * rectangle is changed rather than a copy.
     */
    public static RectF roundColorValues(RectF rect) {
        rect.setX((float) IndexMath.round(rect.getX(), ROUNDING_DIGITS));
        rect.setY((float) IndexMath.round(rect.getY(), ROUNDING_DIGITS));
        rect.setWidth((float) IndexMath.round(rect.getWidth(), ROUNDING_DIGITS));
        rect.setHeight((float) IndexMath.round(rect.getHeight(), ROUNDING_DIGITS));

        return rect;
    }

    /**
     * Rounds a point's two coordinates in place, in the same way as roundColorValues.
     */
    public static FloatPoint roundPoint(FloatPoint point) {
        point.setX((float) IndexMath.round(point.getX(), ROUNDING_DIGITS));
        point.setY((float) IndexMath.round(point.getY(), ROUNDING_DIGITS));
        return point;
    }

    /**
     * Chooses the constructor from the rounded geometry. Two non-empty points give a start-to-end
     * gradient; otherwise a non-empty bounds rectangle gives an angle-based one; otherwise the
     * no-argument brush is used. A blend is set only when the descriptor has stops.
     */
    private static Translucent createLinearBrush(LinearGradient descriptor) {
        boolean disposeOnError = true;
        LinearGradientBrush2 brush = null;

        try {
            // Rounding happens before the emptiness checks below, so those checks see the rounded
            // values.
            final RectF bounds = roundColorValues(descriptor.getBounds());
            final FloatPoint start = roundPoint(descriptor.getStart());
            final FloatPoint end = roundPoint(descriptor.getEnd());

            if (!start.isEmpty() && !end.isEmpty()) {
                brush = new LinearGradientBrush2(DrawingConverter.toSizeF(start), DrawingConverter.toSizeF(end));
            } else if (!bounds.isEmpty()) {
                brush = new LinearGradientBrush2(DrawingConverter.toRectF(bounds),
                        (float) descriptor.getAngle(), descriptor.getAngleScalable());
            } else {
                brush = new LinearGradientBrush2();
            }

            brush.setTransform(DrawingConverter.toMatrix(descriptor.getTransform()));
            brush.setWrapMode(descriptor.getWrapMode());

            if (descriptor.getStops() != null) {
                brush.setBlend(createGradientBrush(descriptor, false));
            }

            disposeOnError = false;

            return brush;
        } finally {
            if (disposeOnError && brush != null) {
                brush.close();
            }
        }
    }

    /**
     * Copies each stop's converted color and position in stop order; positions are neither sorted
     * nor checked for a leading 0. When the last position is not 1, a stop at 1 repeating the last
     * color is appended. For example, stops at 0 and 0.6 with colors A and B become positions {0,
     * 0.6, 1} and colors {A, B, B}.
     */
    private static ColorBlend createGradientBrush(GradientData gradient, boolean refBounds) {
        GradientStop2[] stops = gradient.getStops();

        ObjectList<Color2> colors = new ObjectList<Color2>(stops.length);
        FloatList positions = new FloatList(stops.length);
        for (GradientStop2 stop : stops) {
            colors.addItem(DrawingConverter.toPaintColor(stop.getColor()));
            positions.add(stop.getPosition());
        }

        if (positions.get(positions.size() - 1) != 1) {
            positions.add(1);
            // The repeated color is copied, so the last two entries are separate objects.
            colors.addItem(colors.get_Item(colors.size() - 1).copy());
        }

        ColorBlend blend = new ColorBlend();
        blend.setColors(colors.toArray(new Color2[0]));
        blend.setPositions(positions.toArray());

        return blend;
    }

    /**
     * Collects pair and opacity settings into pathParams and loads the descriptor's image bytes
     * with auto-load and read-only options. It then creates a PathGradientBrush over that image,
     * with bounds from getPathBounds, and applies transform and wrap mode.
     */
    private static Translucent createPathBrush(ImageBrush descriptor) {
        EvaluationException pathParams = new EvaluationException();
        addPathPoints(descriptor, pathParams);
        addFocusScales(descriptor, pathParams);

        LoadOptions2 loadOptions = new LoadOptions2();
        loadOptions.setAutoLoad(true);
        loadOptions.setReadOnly(true);

        Image2 image = Image2.load(new MemoryStream2(descriptor.getImageData()), loadOptions);

        RectangleF2 bounds = getPathBounds(descriptor, image);

        PathGradientBrush brush = new PathGradientBrush(image, bounds, pathParams);

        brush.setTransform(DrawingConverter.toMatrix(descriptor.getTransform()));
        brush.setWrapMode(descriptor.getWrapMode());

        return brush;
    }

    /**
     * Stops are taken two at a time: element 2i goes to copySecondTo and element 2i+1 to
     * copyFirstTo of pair i. Integer division drops a trailing odd element, so five stops give two
     * pairs and the fifth is ignored; a null array adds no pairs.
     */
    private static void addPathPoints(ImageBrush descriptor, EvaluationException pathParams) {
        ColorDescriptor[] gradientStops = descriptor.getGradientStops();

        if (gradientStops == null) {
            return;
        }

        ColorPair[] pairs = new ColorPair[gradientStops.length / 2];
        for (int i = 0; i < pairs.length; i++) {
            ColorPair pair = new ColorPair();

            pair.copySecondTo(DrawingConverter.toPaintColor(gradientStops[i * 2]));
            pair.copyFirstTo(DrawingConverter.toPaintColor(gradientStops[i * 2 + 1]));

            pairs[i] = pair;
        }

        pathParams.addPairs(pairs);
    }

    private static void addFocusScales(ImageBrush descriptor, EvaluationException pathParams) {
        // -3.4028235E+38F is the negative of Float.MAX_VALUE and serves as a no-opacity marker; in
        // that case no matrix is added.
        if (descriptor.getOpacity() == -3.4028235E+38F) {
            return;
        }

        ColorMatrix2 matrix = new ColorMatrix2();
        // Only entry (3, 3) of the new matrix is set from the opacity; the other entries keep the
        // matrix's defaults.
        matrix.set_Item(3, 3, descriptor.getOpacity());
        pathParams.addMatrix(matrix, 0, 1);
    }

    /**
     * An empty descriptor rectangle means the whole image, from (0, 0) to the image's width and
     * height; any other rectangle is used as converted.
     */
    private static RectangleF2 getPathBounds(ImageBrush descriptor, Image2 image) {
        return RectangleF2.areEqual(DrawingConverter.toRectF(descriptor.getBounds()), RectangleF2.getEmpty())
                ? new RectangleF2(0, 0, image.getWidth(), image.getHeight())
                : DrawingConverter.toRectF(descriptor.getBounds());
    }

    /**
     * Copies the hatch style and the converted fore and back colors onto a new HatchBrush2.
     */
    private static Translucent createHatchBrush(BrushOperation descriptor) {
        HatchBrush2 result = new HatchBrush2();

        result.setHatchStyle(descriptor.getHatchStyle());
        result.setForegroundColor(DrawingConverter.toPaintColor(descriptor.getForeColor()));
        result.setBackgroundColor(DrawingConverter.toPaintColor(descriptor.getBackColor()));

        return result;
    }

    private static Translucent createColorBrush(SolidBrush2 descriptor) {
        return new SolidBrush(DrawingConverter.toPaintColor(descriptor.getColor()));
    }

    /**
     * Private, so the static factory is never instantiated.
     */
    private BrushFactory() {
    }
}
