/*
 * Turns the brushmodel brush descriptions into drawing3 and brush objects ready for painting, and
 * checks the blend tables those brushes carry. convertBrush is the entry point for conversion: it
 * reads the brush type code and hands the cast brush to one private converter, which maps colors,
 * points, rectangles and transforms through GeometryConverter. The two gradient converters build
 * their color table with convertBlend. If anything throws after a gradient brush object exists,
 * they close that object before the exception leaves. The rounding helpers, blend validators and
 * default blends are public too, and no state is kept between calls.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.brushmodel.LinearGradientBrush2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.brushmodel.GradientBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.brushmodel.ClipRegion;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.brushmodel.ImageData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.brushmodel.BrushDefinition;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.brushmodel.ColorDefinition;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.brushmodel.BitmapFile;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.brushmodel.PathGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.brushmodel.GradientStop2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry.FloatRectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lists.FloatList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.GeometryConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.numerics.FixedPointConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paths2.PathShapeBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorReplacementSource;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorMatrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageAttributes2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorBlend;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorBlend2;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes.GradientStopComparator;
import com.belvovio.viewer.internal.pdf.internal.drawing.brushes.PathGradientBrush;
import com.belvovio.viewer.internal.pdf.internal.drawing.brushes.GradientBrushBase;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes.SubjectBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes.ActiveBlock;
import com.belvovio.viewer.internal.pdf.internal.drawing.brushes.TextureBrush;
import com.belvovio.viewer.internal.pdf.internal.drawing.brushes.BlendedLinearGradientBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;

public final class BrushConverter {
    /**
     * Digit count handed to FixedPointConverter.round by roundRectangle and roundPoint for every
     * coordinate and size.
     */
    private static final int ROUNDING_DIGITS = 5;

    /**
     * Builds a one-entry factor blend, factor 1 at position 1; with a single entry it passes
     * validateBlend, because the first and last position checks only run for two or more entries.
     */
    public static ColorBlend createDefaultBlend() {
        ColorBlend blend = new ColorBlend();
        blend.setFactors(new float[] { 1 });
        blend.setPositions(new float[] { 1 });
        return blend;
    }

    /**
     * Builds a two-stop color blend running from black at position 0 to white at position 1, the
     * smallest table the ColorBlend2 validator accepts.
     */
    public static ColorBlend2 createDefaultColorBlend() {
        ColorBlend2 blend = new ColorBlend2();
        blend.setColors(new Color2[] { Color2.getBlack(), Color2.getWhite() });
        blend.setPositions(new float[] { 0, 1 });
        return blend;
    }

    /**
     * Throws on the first rule broken: null name, null blend, empty factors, empty positions,
     * differing lengths, and, for two or more entries, a first position other than 0 or a last
     * position other than 1. Inner positions are not checked for order or range, so [0, 0.8, 0.3,
     * 1] is accepted.
     */
    public static void validateBlend(ColorBlend blend, String blendParameterName) {
        if (blendParameterName == null) {
            throw new ArgumentNullException("blendParameterName");
        }
        if (blend == null) {
            throw new ArgumentNullException("blend");
        }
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

        // A one-entry blend skips both end checks, so positions [0.4] with factors [1] is valid.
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
     * Same kind of checks for color blends, but stricter: at least two colors and two positions,
     * equal counts, and the ends fixed at exactly 0 and 1 whatever the length. Three colors with
     * positions [0, 0.5, 1] pass; [0.1, 0.5, 1] fails on the first element, and a last position of
     * 0.99999994 fails because the comparison is exact.
     */
    public static void validateBlend(ColorBlend2 blend, String blendParameterName) {
        if (blendParameterName == null) {
            throw new ArgumentNullException("blendParameterName");
        }
        if (blend == null) {
            throw new ArgumentNullException("blend");
        }

        final int length = blend.getColors().length;
        if (length < 2) {
            throw new ArgumentException("The colors array should contain at least 2 elements.");
        }

        float[] positions = blend.getPositions();
        if (positions.length < 2) {
            throw new ArgumentException("The positions array should contain at least 2 elements.");
        }
        if (positions.length != length) {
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
     * Chooses the converter from the integer brush type, 0 through 4, and casts the brush to the
     * matching model class; a code that does not match the object's class ends in a
     * ClassCastException, and any other code in InvalidOperationException. Each call returns a new
     * brush object.
     */
    public static Brush2 convertBrush(BrushDefinition brush) {
        switch (brush.getBrushType()) {
            case 0:
                return convertSolidBrush((ClipRegion) brush);
            case 1:
                return convertBitmapBrush((BitmapFile) brush);
            case 2:
                return convertImageBrush((ImageData) brush);
            case 3:
                return convertLinearGradient((LinearGradientBrush2) brush);
            case 4:
                return convertGradientBrush((GradientBrush) brush);
            default:
                throw new InvalidOperationException("Unknown brush type.");
        }
    }

    /**
     * Fills a path builder from the brush outline, then builds one of two brushes on that path: an
     * ActiveBlock with a color blend when color stops are present, otherwise a PathGradientBrush
     * with a center color and one surround color per model color. Either brush then gets the model
     * transform multiplied in, the compositing mode and the center point.
     */
    private static Brush2 convertGradientBrush(GradientBrush brush) {
        PathShapeBuilder builder = new PathShapeBuilder();
        brush.getPath().fillBuilder(builder);
        GradientBrushBase result = null;
        // Stays true until the method is about to return, so the finally block closes a half-built
        // brush whenever any later step throws.
        boolean exception = true;
        try {
            if (brush.getColorStops() != null) {
                result = new ActiveBlock(builder.getPath());
                // If setting the blend fails, the brush is closed here and result set to null, so
                // the outer finally does not close it a second time.
                boolean exception_ = true;
                try {
                    ((ActiveBlock) result).setBlend(convertBlend(brush, true));
                    exception_ = false;
                } finally {
                    if (exception_) {
                        if (result != null) {
                            result.close();
                            result = null;
                        }
                    }
                }
            }
            else {
                Color2[] colors;
                ColorDefinition[] surroundColors = brush.getSurroundColors();
                // Surround colors are converted one by one in their original order; an empty model
                // array gives an empty color array.
                colors = new Color2[surroundColors.length];
                for (int i = 0; i < colors.length; i++) {
                    colors[i] = GeometryConverter.convert(surroundColors[i]);
                }
                PathGradientBrush pathBrush = new PathGradientBrush(builder.getPath());
                pathBrush.setCenterColor(GeometryConverter.convert(brush.getCenterColor()));
                pathBrush.setSurroundColors(colors);
                result = pathBrush;
            }
            // Runs for both branches once the brush exists, so path and blend brushes get the same
            // transform, compositing mode and center.
            result.multiplyTransform(GeometryConverter.convert(brush.getTransform()));
            ((GradientBrushBase) result).setCompositingMode(brush.getCompositingMode());
            ((GradientBrushBase) result).setCenter(new PointF2(brush.getCenter().getX(), brush.getCenter().getY()));
            exception = false;
            return result;
        } finally {
            if (exception) {
                if (result != null) {
                    result.close();
                }
            }
        }
    }

    /**
     * Rounds the four fields in place and returns the same rectangle, so the caller's object is
     * changed as well as returned.
     */
    public static FloatRectangle roundRectangle(FloatRectangle rect) {
        rect.setX((float)FixedPointConverter.round(rect.getX(), ROUNDING_DIGITS));
        rect.setY((float)FixedPointConverter.round(rect.getY(), ROUNDING_DIGITS));
        rect.setWidth((float)FixedPointConverter.round(rect.getWidth(), ROUNDING_DIGITS));
        rect.setHeight((float)FixedPointConverter.round(rect.getHeight(), ROUNDING_DIGITS));
        return rect;
    }

    /**
     * Rounds both coordinates in place and returns the same point object.
     */
    public static FloatPoint roundPoint(FloatPoint point) {
        point.setX((float)FixedPointConverter.round(point.getX(), ROUNDING_DIGITS));
        point.setY((float)FixedPointConverter.round(point.getY(), ROUNDING_DIGITS));
        return point;
    }

    /**
     * Chooses how the gradient line is given. When both start and end are non-empty after
     * rounding, it uses those two points. When either is empty, it falls back to the bounds with
     * the angle and the gamma flag. When the bounds are empty too, it returns null and no brush is
     * made. The blend is attached only if the model has color stops.
     */
    private static Brush2 convertLinearGradient(LinearGradientBrush2 brush) {
        BlendedLinearGradientBrush result = null;
        boolean exception = true;
        try {
            // Rounding happens before the emptiness tests, so the tests see the rounded values.
            FloatRectangle bounds = roundRectangle(brush.getBounds());
            FloatPoint start = roundPoint(brush.getStart());
            FloatPoint end = roundPoint(brush.getEnd());
            if (!(start.isEmpty() || end.isEmpty())) {
                result = new BlendedLinearGradientBrush(GeometryConverter.convert(start), GeometryConverter.convert(end));
            } else if (bounds.isEmpty()) {
                return null;
            } else {
                result = new BlendedLinearGradientBrush(GeometryConverter.convert(bounds), (float) brush.getAngle(), brush.isGammaCorrection());
            }
            result.multiplyTransform(GeometryConverter.convert(brush.getTransform()));
            result.setCompositingMode(brush.getCompositingMode());
            if (brush.getColorStops() != null) {
                result.setBlend(convertBlend(brush, false));
            }
            exception = false;
            return result;
        } finally {
            if (exception) {
                if (result != null) {
                    result.close();
                }
            }
        }
    }

    /**
     * Copies each stop's color and position, in stop order, into parallel lists and, when needed,
     * appends a closing entry at position 1. Stops red at 0 and blue at 0.6 give colors [red,
     * blue, blue] with positions [0, 0.6, 1]; stops already ending at 1 are copied as they are.
     * Neither the stop order nor the first position is adjusted.
     */
    private static ColorBlend2 convertBlend(PathGroup brush, boolean isPathBrush) {
        GradientStop2[] stops = brush.getColorStops();
        ItemList colors = new ItemList(stops.length);
        FloatList positions = new FloatList(stops.length);
        for (GradientStop2 stop : stops) {
            colors.addItem(GeometryConverter.convert(stop.getColor()));
            positions.add(stop.getPosition());
        }
        // The blend has to end at position 1, so the last color is repeated there.
        if (positions.get(positions.size() - 1) != 1.0f) {
            positions.add(1);
            colors.addItem(((Color2) colors.get_Item(colors.size() - 1)).Clone());
        }

        ColorBlend2 blend = new ColorBlend2();
        blend.setColors((Color2[]) colors.toArray(new Color2[0]));
        blend.setPositions(positions.toArray());
        return blend;
    }

    /**
     * Builds the image attributes (remap table, then alpha), decodes the brush's byte data into an
     * image through a memory stream, picks the texture rectangle, and wraps all three in a
     * TextureBrush with the model transform and compositing mode.
     */
    private static Brush2 convertImageBrush(ImageData brush) {
        ImageAttributes2 attributes = new ImageAttributes2();
        // Both helpers only add to the attributes, and they set nothing when the model has no
        // remap colors or no alpha.
        convertRemapTable(brush, attributes);
        applyColorMatrix(brush, attributes);
        ImageDataOptions options = new ImageDataOptions();
        options.setDirty(true);
        FloatValue image = FloatValue.create(new MemoryStream2(brush.getData()), 0L, options);
        RectangleF2 bounds = computeBounds(brush, image);
        TextureBrush texture = new TextureBrush(image, bounds, attributes);
        texture.setTransform(GeometryConverter.convert(brush.getTransform()));
        texture.setCompositingMode(brush.getCompositingMode());
        return texture;
    }

    /**
     * Reads the remap colors as consecutive old/new pairs: entries 0 and 1 form the first
     * replacement, 2 and 3 the second. With five colors, 5 / 2 gives two pairs and the fifth color
     * is ignored; a null array sets no remap table.
     */
    private static void convertRemapTable(ImageData brush, ImageAttributes2 attributes) {
        ColorDefinition[] colors = brush.getRemapColors();
        if (colors == null) {
            return;
        }
        ColorReplacementSource[] sources = new ColorReplacementSource[colors.length / 2];
        for (int i = 0; i < sources.length; i++) {
            ColorReplacementSource source = new ColorReplacementSource();
            source.setOldColor(GeometryConverter.convert(colors[i * 2]));
            source.setNewColor(GeometryConverter.convert(colors[(i * 2) + 1]));
            sources[i] = source;
        }
        attributes.setRemapTable(sources);
    }

    private static void applyColorMatrix(ImageData brush, ImageAttributes2 attributes) {
        // -Float.MAX_VALUE marks an alpha that is not set.
        if (brush.getAlpha() == -3.4028235E38f) {
            return;
        }
        // Only the entry at row 3, column 3 is set to the alpha, so an alpha of 0.5 puts 0.5 there
        // and the rest of the matrix stays as constructed.
        ColorMatrix2 matrix = new ColorMatrix2();
        matrix.set_Item(3, 3, brush.getAlpha());
        attributes.setColorMatrix(matrix, 0, 1);
    }

    /**
     * Uses the model bounds unless they convert to an empty rectangle, in which case the whole
     * image is used: an empty box with a 200 by 100 image gives (0, 0, 200, 100).
     */
    private static RectangleF2 computeBounds(ImageData brush, FloatValue image) {
        return RectangleF2.op_Equality(GeometryConverter.convert(brush.getBounds()), RectangleF2.getEmpty()) ? new RectangleF2(0, 0, image.getWidth(), image.getHeight()) : GeometryConverter.convert(brush.getBounds());
    }

    /**
     * Copies the image, the converted color and the model transform onto a new
     * GradientStopComparator brush.
     */
    private static Brush2 convertBitmapBrush(BitmapFile bitmap) {
        GradientStopComparator result = new GradientStopComparator();
        result.setImage(bitmap.getImage());
        result.setColor(GeometryConverter.convert(bitmap.getColor()));
        result.multiplyTransform(GeometryConverter.convert(bitmap.getTransform()));
        return result;
    }

    /**
     * Wraps the converted color in a new SubjectBlock brush.
     */
    private static Brush2 convertSolidBrush(ClipRegion brush) {
        return new SubjectBlock(GeometryConverter.convert(brush.getColor()));
    }

    /**
     * Private so the class is never instantiated; all its methods are static.
     */
    private BrushConverter() {
    }
}
