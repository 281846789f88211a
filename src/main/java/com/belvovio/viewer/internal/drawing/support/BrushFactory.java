package com.belvovio.viewer.internal.drawing.support;

import com.belvovio.viewer.internal.core.engine.graphics.exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.arrays.SingleUtils;
import com.belvovio.viewer.internal.drawing10.ArgbColor;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.drawing10.ImageWriter2;
import com.belvovio.viewer.internal.core.engine.graphics.runtime.drawing.SolidBrush2;
import com.belvovio.viewer.internal.drawing10.TextureBrush;
import com.belvovio.viewer.internal.drawing10.TransformablePaint;
import com.belvovio.viewer.internal.c.geometry.transform.Blend;
import com.belvovio.viewer.internal.c.geometry.transform.ColorBlend;
import com.belvovio.viewer.internal.core.engine.graphics.runtime.drawing2d.GradientBrush;
import com.belvovio.viewer.internal.c.geometry.transform.LinearGradientBrush2;
import com.belvovio.viewer.internal.core.engine.graphics.runtime.drawing2d.RadialGradientBrush;
import com.belvovio.viewer.internal.core.engine.graphics.runtime.imaging.ColorMatrix;
import com.belvovio.viewer.internal.imaging3.ColorPair;
import com.belvovio.viewer.internal.imaging3.MultiFrameImage;
import com.belvovio.viewer.internal.io7.MemoryStream2;
import com.belvovio.viewer.internal.core.engine.graphics.runtime.model.GradientBase;
import com.belvovio.viewer.internal.core.engine.graphics.runtime.model.ImageBrush;
import com.belvovio.viewer.internal.core.engine.graphics.runtime.model.LinearGradientBrush;
import com.belvovio.viewer.internal.paint4.Operand;
import com.belvovio.viewer.internal.core.engine.graphics.runtime.model.PathBrush;
import com.belvovio.viewer.internal.core.engine.graphics.runtime.model.RadialBrush;
import com.belvovio.viewer.internal.core.engine.graphics.runtime.model.SolidFillBrush;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.rendering4.RecordingPainter;

/**
 * Creates vector graphics brushes from brush records.
 *
 * Creates vector graphics brush instances from brush records.
 */
public class BrushFactory {
    /**
     * Creates a brush from a brush record.
     *
     * Creates a brush from a brush record.
     *
     * @param awtBrush Brush record.
     *
     * @return A vector graphics brush.
     */
    public static TransformablePaint createBrush(Operand awtBrush) {
        // Passes true, so image brushes created this way get their transform value applied.
        return createBrushOfType(awtBrush, true);
    }

    /**
     * Creates a brush from a brush record.
     *
     * Creates a brush from a brush record.
     *
     * @param awtBrush         The brush record.
     * @param isBrushInPercent Whether the transform value is applied to texture brushes.
     *
     * @return A vector graphics brush.
     */
    public static TransformablePaint createBrushOfType(Operand awtBrush, boolean isBrushInPercent) {
        // Kinds 0, 1, 2, 3 and 5 are handled; 4 and every other value throw
        // InvalidOperationException. Each case casts, so a record whose kind does not match its
        // class throws ClassCastException.
        switch (awtBrush.getKind()) {
            case 0:
                return createSolidBrush((SolidFillBrush) awtBrush);
            case 1:
                return createRadialBrush((RadialBrush) awtBrush);
            case 2:
                return createPathBrush((ImageBrush) awtBrush, isBrushInPercent);
            case 3:
                return createLinearGradientBrush((LinearGradientBrush) awtBrush);
            case 5:
                return createTextureBrush((PathBrush) awtBrush);
            default:
                throw new InvalidOperationException("Unknown brush type.");
        }
    }

    /**
     * Creates a gradient brush out of a path brush record.
     *
     * Creates a gradient brush out of a path brush record.
     *
     * @param brush The brush record.
     *
     * @return A gradient brush out of a path brush record
     */
    private static TransformablePaint createTextureBrush(PathBrush brush) {
        // The path must be replayed into the recording painter before the brush is built, because
        // the GradientBrush takes its shape from the painter's drawer.
        RecordingPainter recordingPainter = new RecordingPainter();
        brush.getPath().accept(recordingPainter);

        GradientBrush gradientTransformationBrush = new GradientBrush(recordingPainter.getDrawer());


        gradientTransformationBrush.setPoints(brush.getTextures().toFloatPoint());
        gradientTransformationBrush.setTransform(MatrixConverter.toMatrixTransform(brush.getTransform()));
        gradientTransformationBrush.setWrapMode(brush.getOpacity());

        // Stops are optional. When they are null, the brush keeps the interpolation it was
        // constructed with.
        if (brush.getStops() != null)
            gradientTransformationBrush.setInterpolationColors(createGradientStops(brush, true));

        return gradientTransformationBrush;
    }

    /**
     * Creates a linear gradient brush from a brush record.
     *
     * Creates a linear gradient brush from a brush record.
     *
     * @param brush The brush record
     *
     * @return A linear gradient brush from a brush record
     */
    private static TransformablePaint createLinearGradientBrush(LinearGradientBrush brush) {
        LinearGradientBrush2 gradientBrush;

        // The two-point constructor is used only when both points are non-empty. Otherwise the
        // gradient is built from the bounds, the angle and the scaled flag.
        if (!brush.getStartPoint().isEmpty() && !brush.getEndPoint().isEmpty()) {
            gradientBrush = new LinearGradientBrush2(brush.getStartPoint().toFloatPoint(), brush.getEndPoint().toFloatPoint(), brush.getStartColor().getFirst().duplicate(), brush.getEndColor().getFirst().duplicate());
        } else {
            FloatRectangle bounds = brush.getBounds().copy();

            // A zero width or height is widened to 1 so the gradient keeps a nonzero extent. For
            // example, bounds of 0 x 50 become 1 x 50.
            if (SingleUtils.equalsValue(bounds.getWidth(), (float) 0))
                bounds.setWidth(1);

            if (SingleUtils.equalsValue(bounds.getHeight(), (float) 0))
                bounds.setHeight(1);

            gradientBrush = new LinearGradientBrush2(bounds, brush.getStartColor().getFirst().duplicate(), brush.getEndColor().getFirst().duplicate(), (float) brush.getAngle(), brush.isScaled());
        }

        // The record transform is prepended rather than set, so it combines with whatever
        // transform the constructor produced.
        gradientBrush.prependTransform(MatrixConverter.toMatrixTransform(brush.getTransform()));

        // A wrap mode of 4 leaves the constructor's default in place. Any other value is copied
        // from the record.
        if (brush.getOpacity() != 4)
            gradientBrush.setWrapMode(brush.getOpacity());

        // Blend factors and stops are both optional and applied independently. The blend is set
        // first and the stops second.
        if (brush.getBlendPositions() != null)
            gradientBrush.setBlend(createColorInterpolation(brush));

        if (brush.getStops() != null)
            gradientBrush.setInterpolationColors(createGradientStops(brush, false));

        return gradientBrush;
    }

    /**
     * Creates a color blend from the stops of the gradient.
     */
    private static ColorBlend createGradientStops(GradientBase gradient, boolean picture) {
        // copyTo writes into colors[i], so every element must already exist. A plain new
        // ArgbColor[n] would hold nulls.
        ArgbColor[] colors = (ArgbColor[]) BaseArray.unwrap(BaseArray.createInstance(TypeHelper.getTypeInfo(ArgbColor.class), gradient.getStops().length));
        float[] positions = new float[gradient.getStops().length];

        // Stop i supplies both colors[i] and positions[i], so the two arrays always have the same
        // length. An empty stop list yields an empty blend.
        for (int i = 0; i < gradient.getStops().length; i++) {
            gradient.getStops()[i].getColorPair().getFirst().copyTo(colors[i]);
            positions[i] = gradient.getStops()[i].getPosition();
        }

        ColorBlend colorBlend = new ColorBlend();
        colorBlend.setColors(colors); colorBlend.setPositions(positions);

        return colorBlend;
    }

    /**
     * Creates a blend for the brush record.
     *
     * Creates a blend for the brush record.
     *
     * @param brush The brush record
     *
     * @return A blend for the brush record
     */
    private static Blend createColorInterpolation(GradientBase brush) {
        Blend blend = new Blend();
        // Positions and factors are passed through unchanged, so the record must supply arrays of
        // matching length.
        blend.setPositions(brush.getBlendPositions());
        blend.setFactors(brush.getBlendFactors());
        return blend;
    }

    /**
     * Creates a texture brush from the image brush record.
     *
     * Creates a texture brush from the image brush record.
     *
     * @param brush            The brush record.
     * @param isBrushInPercent Whether the transform value of the brush is applied.
     *
     * @return A texture brush.
     */
    private static TransformablePaint createPathBrush(ImageBrush brush, boolean isBrushInPercent) {
        // This image gathers the remap pairs and the optional transform value before the texture
        // is created.
        MultiFrameImage matrixImage = new MultiFrameImage();

        applyGeometryPairs(brush, matrixImage);

        if (isBrushInPercent)
            applyTransform(brush, matrixImage);

        // The raster is decoded from the record's own bytes.
        ImageWriter2 rasterImage = ImageWriter2.open(new MemoryStream2(brush.getData()));
        FloatRectangle bounds = resolveBounds(brush, rasterImage).copy();

        TextureBrush textureBrush = new TextureBrush(rasterImage, bounds.copy(), matrixImage);
        textureBrush.applyTransform(MatrixConverter.toMatrixTransform(brush.getTransform()));

        textureBrush.setWrapMode(brush.getOpacity());

        return textureBrush;
    }

    /**
     * Applies color remap pairs from the brush to an imaging matrix image.
     *
     * Applies color remap pairs from the brush to an imaging matrix image.
     *
     * @param brush  The brush.
     * @param matrix The imaging matrix image.
     */
    private static void applyGeometryPairs(ImageBrush brush, MultiFrameImage matrix) {
        // A null remap list leaves the matrix image untouched.
        if (brush.getRemapColors() == null)
            return;

        // Remap colors are read in pairs, and integer division drops an odd trailing entry. For
        // example, 5 entries give 2 pairs.
        ColorPair[] pairs = new ColorPair[brush.getRemapColors().length / 2];

        for (int i = 0; i < pairs.length; i++) {
            ColorPair pair = new ColorPair();

            // The even entry goes to the second slot and the odd entry to the first. For example,
            // entries 2 and 3 form pair 1.
            pair.copySecondTo(brush.getRemapColors()[i * 2].getFirst().duplicate());
            pair.copyFirstTo(brush.getRemapColors()[i * 2 + 1].getFirst().duplicate());

            pairs[i] = pair;
        }

        matrix.setColorPairs(pairs);
    }

    /**
     * Applies value transform from the image brush to an imaging matrix image.
     *
     * Applies value transform from the image brush to an imaging matrix image.
     *
     * @param brush  The brush.
     * @param matrix The imaging matrix image.
     */
    private static void applyTransform(ImageBrush brush, MultiFrameImage matrix) {
        // -Float.MAX_VALUE marks "no transform value", in which case no color matrix is set.
        if (brush.getTransformValue() == -Float.MAX_VALUE)
            return;

        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setElement(0x3, 0x3, brush.getTransformValue());
        matrix.setFrameParams(colorMatrix, 0, 1);
    }

    /**
     * Resolves the boundaries of specified image brush and associated raster
     * image.
     *
     * Resolves the boundaries of specified image brush and associated raster
     * image.
     *
     * @param brush The brush
     * @param rasterImage The raster image
     *
     * @return A resolved float rectangle.
     */
    private static FloatRectangle resolveBounds(ImageBrush brush, ImageWriter2 rasterImage) {
        // An empty color space falls back to the full image size. For example, a 200 x 100 image
        // gives (0, 0, 200, 100).
        return FloatRectangle.sameBounds(brush.getColorSpace(), FloatRectangle.Empty) ? new FloatRectangle(0.0F, 0.0F, rasterImage.getWidth(), rasterImage.getHeight()) : brush.getColorSpace();
    }

    /**
     * Creates a {@link RadialGradientBrush} using bounds, center and surrounding
     * color from the specified brush record.
     *
     * Creates a {@link RadialGradientBrush} using bounds, center and surrounding
     * color from the specified brush record.
     *
     * @param brush Brush record.
     *
     * @return The radial gradient brush
     */
    private static TransformablePaint createRadialBrush(RadialBrush brush) {
        // Only the bounds and the two colors are read from the record. No transform, wrap mode or
        // stops are applied to this brush.
        return new RadialGradientBrush(brush.getBounds(), brush.getCenterColor().getFirst().duplicate(), brush.getSurroundColor().getFirst().duplicate());
    }

    /**
     * Creates a solid brush using color from the specified brush record.
     *
     * Creates a solid brush using color from the specified brush record.
     *
     * @param brush Brush record.
     *
     * @return The solid brush
     */
    private static TransformablePaint createSolidBrush(SolidFillBrush brush) {
        return new SolidBrush2(brush.getColor().getFirst().duplicate());
    }


}
