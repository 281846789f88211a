/*
 * Turns fill models into drawing brushes and supplies the default and validated blend data that
 * gradient brushes use. createBrush picks one builder per brush type code. Each gradient builder
 * makes a brush from two points, a rectangle or a path, composes the model's matrix onto its
 * transform, copies the opacity and, when the model has stops, installs a ColorBlend from
 * createBlend. The texture builder loads the image bytes, puts the color map and alpha into an
 * ImageAttributes, and picks a destination rectangle. The validators hold the array rules that the
 * brush setters enforce; every method is static and no state is kept.
 */
package com.belvovio.viewer.internal.drawing.brush;

import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.imaging.core.drawing.ColorMap2;
import com.belvovio.viewer.internal.codepages.PointF2;
import com.belvovio.viewer.internal.codepages.RectangleF2;
import com.belvovio.viewer.internal.imaging.core.drawing.graphics.exceptions.ArgumentException;
import com.belvovio.viewer.internal.imaging.core.drawing.graphics.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.imaging.core.drawing.graphics.exceptions.NotSupportedException;
import com.belvovio.viewer.internal.imaging.core.drawing.graphics.fills.BrushModel;
import com.belvovio.viewer.internal.imaging.core.drawing.graphics.fills.GradientFill;
import com.belvovio.viewer.internal.imaging.core.drawing.graphics.fills.HatchFill;
import com.belvovio.viewer.internal.imaging.core.drawing.graphics.fills.LinearGradientFill;
import com.belvovio.viewer.internal.imaging.core.drawing.graphics.fills.PathGradientFill;
import com.belvovio.viewer.internal.imaging.core.drawing.graphics.fills.SolidFill;
import com.belvovio.viewer.internal.imaging.core.drawing.graphics.fills.TextureFill;
import com.belvovio.viewer.internal.imaging.core.drawing.graphics.gdi.Blend;
import com.belvovio.viewer.internal.imaging.core.drawing.graphics.gdi.Brush;
import com.belvovio.viewer.internal.imaging.core.drawing.graphics.gdi.ColorBlend;
import com.belvovio.viewer.internal.imaging.core.drawing.graphics.gdi.ColorMatrix;
import com.belvovio.viewer.internal.imaging.core.drawing.graphics.gdi.GdiConverter;
import com.belvovio.viewer.internal.imaging.core.drawing.graphics.gdi.ImageAttributes;
import com.belvovio.viewer.internal.imaging.core.drawing.graphics.gdi.LoadOptions;
import com.belvovio.viewer.internal.imaging.core.drawing.graphics.gdi.RasterImage;
import com.belvovio.viewer.internal.imaging.core.drawing.graphics.geometry.GeometryPoint;
import com.belvovio.viewer.internal.imaging.core.drawing.graphics.geometry.GeometryRect;
import com.belvovio.viewer.internal.c.a.cd.g.shape.PathBuilder;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.imaging.core.drawing.graphics.runtime.ArrayHelper;
import com.belvovio.viewer.internal.imaging.core.drawing.graphics.runtime.MathHelper;
import com.belvovio.viewer.internal.core.api.cad.support.conversion.ArrayUtils;
import com.belvovio.viewer.internal.imaging.core.drawing.platform.collections.generic.GenericList;
import com.belvovio.viewer.internal.io.file.ByteStream;

public final class BrushHelper {

    /**
     * A single factor of 1 at position 1 passes validateBlend, because the 0 and 1 end checks only
     * apply to arrays of two or more.
     */
    public static Blend defaultBlend() {
        Blend blend = new Blend();
        blend.setFactors(new float[]{1f});//Factors
        blend.setPositions(new float[]{1f});//Positions
        return blend;
    }

    /**
     * Two colors at positions 0 and 1 are the smallest blend that validateBlendColors accepts.
     */
    public static ColorBlend defaultBlendColors() {
        ColorBlend colors = new ColorBlend();
        colors.setItems(new Color2[]{
                Color2.defaultStart(),
                Color2.defaultEnd()});
        colors.setPositions(new float[]{0, 1});
        return colors;
    }

    /**
     * The checks run in order: null name, null blend, empty factors, empty positions, unequal
     * lengths, then the end positions. For example, factors {1, 0.5, 0} with positions {0, 0.5, 1}
     * pass, while positions {0.2, 1} fail on the first element.
     */
    public static void validateBlend(Blend blend, String blendParameterName) {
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

        // A one-element blend may sit at any position, since these end checks are skipped for it.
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
     * This is stricter than validateBlend: it needs at least two entries and always checks both
     * end positions. For example, two colors at {0, 0.8} fail on the last element.
     */
    public static void validateBlendColors(ColorBlend blend, String blendParameterName) {
        if (blendParameterName == null) {
            throw new ArgumentNullException("blendParameterName");
        }
        if (blend == null) {
            throw new ArgumentNullException("blend");
        }

        if (blend.getItems().length < 2) {
            throw new ArgumentException("The colors array should contain at least 2 elements.");
        }

        float[] positions = blend.getPositions();

        if (positions.length < 2) {
            throw new ArgumentException("The positions array should contain at least 2 elements.");
        }

        if (positions.length != blend.getItems().length) {
            throw new ArgumentException("The positions and colors arrays should contain the same number of elments.");
        }

        if (positions[0] != 0) {
            throw new ArgumentException("The first element in the positions array should be 0.");
        }
        if (positions[positions.length - 1] != 1) {
            throw new ArgumentException("The last element in the positions array should be 1.0.");
        }
    }

    /**
     * If a model's type code does not match its class, the cast throws ClassCastException. Any
     * unlisted code throws NotSupportedException. The result is null when the linear builder finds
     * no usable points or bounds.
     */
    public static Brush createBrush(BrushModel brush) {
        Brush result = null;

        // Brush type codes: 0 solid, 1 hatch, 2 texture, 3 linear gradient, 4 path gradient.
        switch (brush.getBrushType()) {
            case 0: {
                result = createSolidBrush((SolidFill) brush);
                break;
            }
            case 1: {
                result = createHatchBrush((HatchFill) brush);
                break;
            }
            case 2: {
                result = createTextureBrush((TextureFill) brush);
                break;
            }
            case 3: {
                LinearGradientFill linearFill = (LinearGradientFill) brush;
                result = createLinearGradientBrush(linearFill);
                break;
            }
            case 4: {
                PathGradientFill pathFill = (PathGradientFill) brush;
                result = createPathGradientBrush(pathFill);
                break;
            }
            default:
                throw new NotSupportedException("Unknown brush type.");
        }

        return result;
    }

    /**
     * The boundary is the current figure that the parent's buildPath writes into a fresh
     * PathBuilder. With stops, the colors come from createBlend. Without stops, the surround
     * colors follow the model's brushes in order, and the model's single brush gives the center
     * color.
     */
    private static Brush createPathGradientBrush(PathGradientFill pathGradient) {
        Brush result = null;
        PathBuilder path = new PathBuilder();
        pathGradient.getParent().buildPath(path);
        AbstractPathGradientBrush brush;
        if (pathGradient.getStops() != null) {
            PathGradientColorsBrush colorsBrush = new PathGradientColorsBrush(path.getCurrentFigure());
            colorsBrush.setBlendColors(createBlend(pathGradient, true));
            brush = colorsBrush;

        } else {
            Color2[] surroundColors = (Color2[]) ArrayHelper.toJavaArray(ArrayHelper.createInstance(TypeHelper.typeOf(Color2.class), pathGradient.getBrushes().length));
            for (int i = 0; i < surroundColors.length; i++) {
                GdiConverter.convertColor(pathGradient.getBrushes()[i]).copyTo(surroundColors[i]);
            }

            PathGradientBrush pathGradientBrush = new PathGradientBrush(path.getCurrentFigure());
            pathGradientBrush.setEndColor(GdiConverter.convertColor(pathGradient.getBrush()).toColor());
            pathGradientBrush.setColors(surroundColors);
            brush = pathGradientBrush;
        }
        // multiplyTransform composes the model matrix with the brush's existing transform instead
        // of replacing it.
        brush.multiplyTransform(GdiConverter.convertMatrix(pathGradient.getMatrix()));
        brush.setOpacity(pathGradient.getOpacity());
        // The center comes from the outline's X and Y. It replaces the default center the brush
        // got when it was built from the path.
        brush.setCenter(new PointF2(pathGradient.getOutline().getX(), pathGradient.getOutline().getY()));
        result = brush;
        return result;
    }

    /**
     * Each field is rounded in place through MathHelper.round with precision 5, and the same
     * object is returned. Callers pass clones, so the model's bounds stay unchanged.
     */
    public static GeometryRect roundBounds(GeometryRect rect) {
        rect.setX((float) MathHelper.round(rect.getX(), 5));
        rect.setY((float) MathHelper.round(rect.getY(), 5));
        rect.setWidth((float) MathHelper.round(rect.getWidth(), 5));
        rect.setHeight((float) MathHelper.round(rect.getHeight(), 5));
        return rect;
    }

    public static GeometryPoint roundPoint(GeometryPoint point) {
        point.setX((float) MathHelper.round(point.getX(), 5));
        point.setY((float) MathHelper.round(point.getY(), 5));
        return point;
    }

    /**
     * If either rounded point is empty, the rectangle-and-angle constructor is used. If the
     * rectangle is also empty, this returns null. Otherwise the two-point constructor runs, and it
     * throws ArgumentException when both points coincide.
     */
    private static Brush createLinearGradientBrush(LinearGradientFill gradientBrush) {
        Brush result = null;
        GeometryRect rect = BrushHelper.roundBounds(gradientBrush.getBounds().cloneRect()).cloneRect();
        GeometryPoint startPoint = BrushHelper.roundPoint(gradientBrush.getStartPoint().clonePoint()).clonePoint();
        GeometryPoint endPoint = BrushHelper.roundPoint(gradientBrush.getEndPoint().clonePoint()).clonePoint();
        LinearGradientColorsBrush colorsBrush = null;
        if (startPoint.isEmpty() || endPoint.isEmpty()) {
            if (rect.isEmpty()) {
                return null;
            }
            colorsBrush = new LinearGradientColorsBrush(GdiConverter.convertRectangle(rect.cloneRect()).copy(), (float) gradientBrush.getAngle(), gradientBrush.isAngleScalable());
        } else {
            colorsBrush
                    = new LinearGradientColorsBrush(
                    GdiConverter.convertPoint(startPoint.clonePoint()).toPointF(),
                    GdiConverter.convertPoint(endPoint.clonePoint()).toPointF());
        }

        colorsBrush.multiplyTransform(GdiConverter.convertMatrix(gradientBrush.getMatrix()));
        colorsBrush.setOpacity(gradientBrush.getOpacity());
        // Without stops, the brush keeps the default two-color blend from its field initializer.
        if (gradientBrush.getStops() != null) {
            colorsBrush.setBlendColors(createBlend(gradientBrush, false));
        }

        result = colorsBrush;
        return result;
    }

    /**
     * Stops are copied in order, and the ends are padded so the positions run from 0 to 1, as
     * validateBlendColors requires. For example, red at 0.3 and blue at 0.7 become positions {0,
     * 0.3, 0.7, 1} with colors {red, red, blue, blue}. A single stop at 1 becomes {0, 1}.
     */
    private static ColorBlend createBlend(GradientFill gradient, boolean firstColorBlend) {
        GenericList<Color2> colors = new GenericList<Color2>();
        GenericList<Float> positions = new GenericList<Float>();

        int i = 0;
        for (; i < gradient.getStops().length; i++) {
            colors.addItem(GdiConverter.convertColor(gradient.getStops()[i].getColor()).toColor());
            positions.addItem(gradient.getStops()[i].getPosition());
        }

        // The padded first entry repeats the first stop's color, so the area before that stop is
        // flat.
        if (positions.get_Item(0) != 0.0f) {
            positions.insertItem(0, 0.0f);
            colors.insertItem(0, colors.get_Item(0).toColor());
        }

        if (positions.get_Item(positions.size() - 1) != 1.0f) {
            positions.addItem(1.0f);
            colors.addItem(colors.get_Item(colors.size() - 1).toColor());
        }
        ColorBlend blend = new ColorBlend();
        blend.setItems(colors.toArray(new Color2[0]));
        blend.setPositions(ArrayUtils.toFloatArray(positions));
        return blend;
    }

    /**
     * The TextureBrush constructor clips the destination to the image bounds and throws if they do
     * not overlap. Unlike the gradient builders, this one replaces the transform with the model
     * matrix instead of composing onto it.
     */
    private static Brush createTextureBrush(TextureFill textureBrush) {
        ImageAttributes textureWrapMode = new ImageAttributes();
        applyColorMap(textureBrush, textureWrapMode);

        applyAlphaMatrix(textureBrush, textureWrapMode);

        LoadOptions options = new LoadOptions();
        options.setEnabled(true);
        RasterImage image1 = RasterImage.loadAt(new ByteStream(textureBrush.getImageData()), 0L, options);

        RectangleF2 imageRect = computeDestination(textureBrush, image1);

        TextureBrush result = new TextureBrush(image1, imageRect.copy(), textureWrapMode);
        result.setTransform(GdiConverter.convertMatrix(textureBrush.getMatrix()));
        result.setOpacity(textureBrush.getOpacity());

        return result;
    }

    private static void applyColorMap(TextureFill textureBrush, ImageAttributes textureWrapMode) {
        if (textureBrush.getColorMap() == null) return;

        // Consecutive color-map entries form pairs, start first and then end. Integer division
        // drops a trailing odd entry: five entries give two pairs, and entry 4 is ignored.
        ColorMap2[] colorMap = new ColorMap2[textureBrush.getColorMap().length / 2];
        for (int i = 0; i < colorMap.length; i++) {
            ColorMap2 pair = new ColorMap2();
            pair.setStart(GdiConverter.convertColor(textureBrush.getColorMap()[i * 2]).toColor());
            pair.setEnd(GdiConverter.convertColor(textureBrush.getColorMap()[i * 2 + 1]).toColor());
            colorMap[i] = pair;
        }
        textureWrapMode.addSegments(colorMap);
    }

    private static void applyAlphaMatrix(TextureFill textureBrush, ImageAttributes textureWrapMode) {
        // -Float.MAX_VALUE marks an alpha value that was not set
        if (textureBrush.getAlpha() == -Float.MAX_VALUE) return;

        // Only element (3,3) takes the model's alpha; every other element keeps the value the new
        // ColorMatrix starts with.
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setElement(3, 3, textureBrush.getAlpha());

        textureWrapMode.drawImageAt(colorMatrix, 0, 1);
    }

    /**
     * Bounds equal to the empty rectangle after conversion select the whole image, placed at the
     * origin.
     */
    private static RectangleF2 computeDestination(TextureFill textureBrush, RasterImage image1) {
        RectangleF2 imageRect = null;
        //an empty bounds rectangle means the whole image is used
        if (RectangleF2.areEqual(GdiConverter.convertRectangle(textureBrush.getBounds().cloneRect()), RectangleF2.getEmpty())) {
            imageRect = new RectangleF2(0, 0, image1.getWidth(), image1.getHeight());
        } else {
            imageRect = GdiConverter.convertRectangle(textureBrush.getBounds().cloneRect());
        }

        return imageRect;
    }

    /**
     * The foreground color becomes the hatch line color and the background becomes the space
     * color.
     */
    private static Brush createHatchBrush(HatchFill hatchBrush) {
        HatchBrush2 result = new HatchBrush2();
        result.setStyle(hatchBrush.getHatchStyle());
        result.setStartColor(GdiConverter.convertColor(hatchBrush.getForegroundColor()).toColor());
        result.setEndColor(GdiConverter.convertColor(hatchBrush.getBackgroundColor()).toColor());
        return result;
    }

    /**
     * The brush copies the converted color into its own field.
     */
    private static Brush createSolidBrush(SolidFill solidBrush) {
        return new SolidBrush2(GdiConverter.convertColor(solidBrush.getColor()));
    }
}
