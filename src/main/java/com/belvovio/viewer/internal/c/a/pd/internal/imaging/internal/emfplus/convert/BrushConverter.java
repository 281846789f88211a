/*
 * Converts parsed EMF+ brush records into drawing brush objects. convertBrush checks the runtime
 * type of the record's brush data and hands it to one of five private or public builders. Each
 * builder creates the target brush and then copies wrap mode, colors, transform and blend settings
 * onto it. Colors and matrices go through ObjectConverter, boundary outlines through
 * OutlineConverter and brush images through ImageConverter. The two blend helpers at the end are
 * shared by the texture and shape-fill builders.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emfplus.convert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.ImageBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.ImageBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.SolidBrush2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.Blend;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.ColorBlend;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.GradientBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.ShapeFill;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.TextureBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry.PointConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry.RectangleConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.BlendColors;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.BlendEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.BlendFactors;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.BoundaryPathData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.BoundaryPointData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.BrushData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.BrushOptionalData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.EmfPlusBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.FocusScaleData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.GradientBrushData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.GradientOptionalData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.ImageBrushData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.ImageBrushOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.ShapeFillData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.SolidBrushData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.TextureBrushData;

/**
 * EMF+ brush object converter
 */
public class BrushConverter {

    /**
     * The instanceof checks run in order and the first match wins. A null brush data value matches
     * none of them, because instanceof is false for null, so it ends in the
     * IllegalArgumentException below.
     */
    public static Brush2 convertBrush(EmfPlusBrush brush) {
        BrushData brushData = brush.getBrushData();

        if (brushData instanceof TextureBrushData) {
            return convertTextureBrush((TextureBrushData) brushData);
        } else if (brushData instanceof ShapeFillData) {
            return convertLinearGradientBrush((ShapeFillData) brushData);
        } else if (brushData instanceof SolidBrushData) {
            return convertSolidBrush((SolidBrushData) brushData);
        } else if (brushData instanceof GradientBrushData) {
            return convertPathGradientBrush((GradientBrushData) brushData);
        } else if (brushData instanceof ImageBrushData) {
            return convertHatchBrush((ImageBrushData) brushData);
        }

        throw new IllegalArgumentException("Unknown type of EMF+ brush");
    }

    public static SolidBrush2 convertSolidBrush(SolidBrushData brush) {
        // The packed ARGB integer from the record becomes a Color2 through
        // ObjectConverter.fromArgb. This is the only work done for this brush kind.
        return new SolidBrush2(ObjectConverter.fromArgb(brush.getColor()));
    }

    /**
     * Built from a rectangle and two colors; the trailing 0 is passed to TextureBrush.create
     * exactly as it stands.
     */
    private static TextureBrush convertTextureBrush(TextureBrushData brush) {
        TextureBrush textureBrush = TextureBrush.create(RectangleConverter.convertRectangle(brush.getRect()),
                ObjectConverter.fromArgb(brush.getFirstColor()), ObjectConverter.fromArgb(brush.getSecondColor()), 0);

        // Set wrap mode and other additional parameters
        textureBrush.setWrapMode(brush.getWrapMode());
        BrushOptionalData additionalParams = brush.getOptionalData();
        if (additionalParams != null) {
            BlendEntry[] parameters = additionalParams.getBlendEntries();
            if (parameters != null && parameters.length > 0) {
                // Entries are applied in array order. If the array holds more than one BlendColors
                // or BlendFactors entry, the setter for that kind is called again for each later
                // one. Entries of any other BlendEntry type are skipped.
                for (BlendEntry param : parameters) {
                    if (param instanceof BlendColors) {
                        textureBrush.setInterpolationColors(convertBlendSettings((BlendColors) param));
                    } else if (param instanceof BlendFactors) {
                        textureBrush.setBlend(convertInterpolation((BlendFactors) param));
                    }
                }
            }

            // The transform is optional. When present, convertFont builds a Matrix2 from its six
            // components.
            if (additionalParams.getTransform() != null)
                textureBrush.setTransform(ObjectConverter.convertFont(additionalParams.getTransform()));
        }

        return textureBrush;
    }

    private static ShapeFill convertLinearGradientBrush(ShapeFillData brush) {
        ShapeFill linearGradientBrush;
        // A path boundary becomes a GraphicsPath. Any other boundary is cast to BoundaryPointData,
        // so an unexpected boundary type throws ClassCastException, and a null boundary fails when
        // getPoints is called.
        if (brush.getBoundary() instanceof BoundaryPathData) {
            BoundaryPathData imageGradient = (BoundaryPathData) brush.getBoundary();
            linearGradientBrush = new ShapeFill(OutlineConverter.convertOutline(imageGradient.getPath()));
        } else {
            final PointF2[] points = ((BoundaryPointData) brush.getBoundary()).getPoints();
            // The whole point array is converted, from index 0 up to its length.
            linearGradientBrush = new ShapeFill(PointConverter.convertPoints(points, 0, points.length, false, false));
        }

        linearGradientBrush.setWrapMode(brush.getWrapMode());

        linearGradientBrush.setCenterColor(ObjectConverter.fromArgb(brush.getCenterColor()));

        linearGradientBrush.setCenterPoint(PointConverter.convertPoint(brush.getCenterPoint()));

        // fromArgbArray keeps the order and length of the surround colors. A null array throws
        // when its length is read.
        linearGradientBrush.setSurroundColors(ObjectConverter.fromArgbArray(brush.getSurroundColors()));

        if (brush.getOptionalData() != null) {
            GradientOptionalData additionalParams = brush.getOptionalData();
            if (additionalParams.getTransform() != null)
                linearGradientBrush.setTransform(ObjectConverter.convertFont((additionalParams.getTransform())));

            // Only one blend kind is applied here: either interpolation colors or blend factors,
            // depending on the runtime type.
            if (additionalParams.getBlend() != null) {
                if (additionalParams.getBlend() instanceof BlendColors)
                    linearGradientBrush.setInterpolationColors(convertBlendSettings((BlendColors) additionalParams.getBlend()));
                else if (additionalParams.getBlend() instanceof BlendFactors)
                    linearGradientBrush.setBlend(convertInterpolation((BlendFactors) additionalParams.getBlend()));
            }

            if (additionalParams.getFocusScale() != null) {
                FocusScaleData imageOffset = additionalParams.getFocusScale();
                // The focus scale's x and y are copied unchanged into a FloatPoint.
                linearGradientBrush.setFocusScales(new FloatPoint(imageOffset.getX(), imageOffset.getY()));
            }
        }

        return linearGradientBrush;
    }

    /**
     * Only the style and the two colors are carried over. This record type has no wrap mode,
     * transform or blend data to apply.
     */
    private static GradientBrush convertPathGradientBrush(GradientBrushData brush) {
        return new GradientBrush(brush.getStyle(), ObjectConverter.fromArgb(brush.getForeColor()),
                ObjectConverter.fromArgb(brush.getBackColor()));
    }

    /**
     * The image comes from the record's image options, and the wrap mode comes from the brush
     * record itself. The transform is applied only when it is non-null.
     */
    private static ImageBrush convertHatchBrush(ImageBrushData brush) {
        ImageBrushOptions hatchData = brush.getImageData();
        final ImageBase image = ImageConverter.convertImage(hatchData.getImage());
        ImageBrush texturedBrush = new ImageBrush(image, brush.getWrapMode());

        if (hatchData.getTransform() != null)
            texturedBrush.setTransform(ObjectConverter.convertFont(hatchData.getTransform()));

        return texturedBrush;
    }

    /**
     * The ColorBlend is sized by the record's count. The colors are converted one by one, and the
     * positions array is handed over as returned by the record.
     */
    public static ColorBlend convertBlendSettings(BlendColors blendSettings) {
        ColorBlend blend = new ColorBlend(blendSettings.getCount());
        blend.setColors(ObjectConverter.fromArgbArray(blendSettings.getColors()));
        blend.setPositions(blendSettings.getPositions());

        return blend;
    }

    /**
     * Expects a non-empty positions array, because the last index is read without a length check.
     */
    private static Blend convertInterpolation(BlendFactors interpolationSettings) {
        Blend interpolation = new Blend(interpolationSettings.getCount());
        interpolation.setFactors(interpolationSettings.getFactors());

        // Fix for floating error: snap a last position close to 1 to exactly 1
        float[] fValues = interpolationSettings.getPositions();
        // For example, a last position of 0.999995 is within 1e-5 of 1 and becomes exactly 1.0f,
        // while 0.9999 is left unchanged.
        if (Math.abs(fValues[fValues.length - 1] - 1) < 1e-5)
            fValues[fValues.length - 1] = 1;

        interpolation.setPositions(fValues);

        return interpolation;
    }
}
