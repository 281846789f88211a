/*
 * Turns parsed EMF+ brush objects into drawing brushes, one case for each brush type code, and
 * also reports a single representative color for each brush. Type 0 becomes a solid brush, type 1
 * a hatch operation and type 2 an image brush. Type 3 becomes a radial gradient bounded by a path,
 * and type 4 a linear gradient. For both gradients, the optional transform and blend data are read
 * first and then set on the new brush. Blend presets become gradient stops through convertBlend. A
 * blend curve instead passes its factor and position arrays through unchanged. Any type code
 * outside 0..4 throws ArgumentOutOfRangeException in both public methods.
 */
package com.belvovio.viewer.internal.c.a.i.internal.convert;

import com.belvovio.viewer.internal.lib.graphics.imaging.ChartCategoryData;
import com.belvovio.viewer.internal.lib.graphics.imaging.fileformats.metafile.emfplus.objects.HatchBrushData;
import com.belvovio.viewer.internal.lib.graphics.imaging.fileformats.metafile.emfplus.objects.LinearGradientBrushData;
import com.belvovio.viewer.internal.lib.graphics.imaging.fileformats.metafile.emfplus.objects.TextureBrushData;
import com.belvovio.viewer.internal.lib.graphics.imaging.fileformats.metafile.emfplus.objects.SolidBrushData;
import com.belvovio.viewer.internal.lib.graphics.imaging.fileformats.metafile.emfplus.objects.ImageBrushData;
import com.belvovio.viewer.internal.lib.graphics.imaging.fileformats.metafile.emfplus.objects.EmfPlusBrush;
import com.belvovio.viewer.internal.lib.graphics.imaging.fileformats.metafile.emfplus.objects.BitmapData2;
import com.belvovio.viewer.internal.lib.graphics.imaging.fileformats.metafile.emfplus.objects.ImageSource;
import com.belvovio.viewer.internal.lib.graphics.imaging.fileformats.metafile.emfplus.objects.BlendPresets;
import com.belvovio.viewer.internal.lib.graphics.imaging.fileformats.metafile.emfplus.objects.BlendCurve;
import com.belvovio.viewer.internal.lib.graphics.imaging.fileformats.metafile.emfplus.objects.PathBrushData;
import com.belvovio.viewer.internal.lib.graphics.imaging.fileformats.metafile.emfplus.objects.PolygonBrushData;
import com.belvovio.viewer.internal.lib.graphics.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.drawing.paths.GraphicsPath;
import com.belvovio.viewer.internal.drawing.paths.Figure;
import com.belvovio.viewer.internal.drawing5.Brush2;
import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.drawing5.BrushOperation;
import com.belvovio.viewer.internal.drawing5.GradientStop2;
import com.belvovio.viewer.internal.drawing5.ImageBrush;
import com.belvovio.viewer.internal.drawing5.LinearGradient;
import com.belvovio.viewer.internal.lib.graphics.imaging.internal.drawing.Matrix2;
import com.belvovio.viewer.internal.drawing5.RadialGradient;
import com.belvovio.viewer.internal.drawing5.SolidBrush2;
import com.belvovio.viewer.internal.drawing4.CurveSmoother;
import com.belvovio.viewer.internal.drawing4.GeometryConverter;
import com.belvovio.viewer.internal.c.a.i.internal.helpers.PointConverter;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public final class EmfPlusBrushConverter {
    public static Brush2 convertBrush(EmfPlusBrush emfPlusBrush) {
        Brush2 brush;
        // The type code decides how getData() is cast, so data whose class does not fit its type
        // code fails with a ClassCastException.
        switch (emfPlusBrush.getType()) {
            case 0:
                brush = new SolidBrush2(new Color2(((SolidBrushData) emfPlusBrush.getData()).getColor()));
                break;
            case 1:
                HatchBrushData hatchBrush = (HatchBrushData) emfPlusBrush.getData();
                // The hatch style goes straight through as the operation code, with the foreground
                // and background colors in that order.
                brush = new BrushOperation(hatchBrush.getHatchStyle(), new Color2(hatchBrush.getForeColor()), new Color2(hatchBrush.getBackColor()));

                break;
            case 2:
                ImageBrushData imageBrush = (ImageBrushData) emfPlusBrush.getData();
                // Only image type 1 gives a brush. Any other image type leaves the result null
                // without throwing.
                if (imageBrush.getImageObject().getImage().getType() == 1) {
                    ImageSource source = (ImageSource) imageBrush.getImageObject().getImage().getImageData();
                    byte[] data = null;
                    // When the source type is not 1, data stays null, and the ImageBrush is still
                    // built with null bytes.
                    if (source.getType() == 1) {
                        data = ((BitmapData2) source.getData()).getBytes();
                    }
                    brush = new ImageBrush(data, imageBrush.getWrapMode());
                } else {
                    brush = null;
                }
                break;
            case 3:
                TextureBrushData texturedBrush = (TextureBrushData) emfPlusBrush.getData();
                GraphicsPath path;
                // The boundary decides the gradient's outline: a path boundary converts directly.
                // A polygon boundary is smoothed with factor 0.5 and added to a new path as a
                // single figure. Any other boundary returns null at once, so no later step runs.
                if (TypeHelper.isInstanceOf(texturedBrush.getBoundary(), PathBrushData.class)) {
                    path = PathConverter.toGraphicsPath(((PathBrushData) texturedBrush.getBoundary()).getPath());
                } else {
                    if (TypeHelper.isInstanceOf(texturedBrush.getBoundary(), PolygonBrushData.class)) {
                        Figure figure = Figure.fromPolyline(CurveSmoother.smoothCurvePoints(PointConverter.toPoints(((PolygonBrushData) texturedBrush.getBoundary()).getPoints()), true, 0.5F));
                        path = new GraphicsPath();
                        path.addFigure(figure);
                    } else {
                        return null;
                    }
                }
                Color2[] colorGradient = null;
                int[] surroundColors = texturedBrush.getSurroundColors();
                // A null or empty surround-color array leaves colorGradient null, and the brush
                // then gets null gradient stops. For example, three surround colors give a
                // three-element Color2 array in the same order.
                if ((surroundColors != null) && (surroundColors.length > 0)) {
                    colorGradient = new Color2[surroundColors.length];
                    for (int i = 0; i < surroundColors.length; i++) {
                        colorGradient[i] = new Color2(surroundColors[i]);
                    }
                }
                Matrix2 blendTransform = null;
                GradientStop2[] stops = null;
                float[] blendPositions = null;
                float[] blendFactors = null;
                if (texturedBrush.getOptionalData() != null) {
                    if (texturedBrush.getOptionalData().getTransform() != null) {
                        blendTransform = MatrixConverter.toMatrix(texturedBrush.getOptionalData().getTransform());
                    }
                    // Presets win over a curve. The curve is read only when the blend does not
                    // cast to BlendPresets, so a brush never gets both stops and factor/position
                    // arrays.
                    BlendPresets blendPresets = TypeHelper.tryCast(texturedBrush.getOptionalData().getBlend(), BlendPresets.class);
                    if (blendPresets != null) {
                        stops = convertBlend(blendPresets);
                    } else {
                        BlendCurve blendCurve = TypeHelper.tryCast(texturedBrush.getOptionalData().getBlend(), BlendCurve.class);
                        if (blendCurve != null) {
                            // The assertion checks that both curve arrays exist and that they have
                            // the same length. Both arrays are then passed through without being
                            // copied or converted.
                            Debug2.assertTrue((blendCurve.getBlendFactors() != null)
                                    && (blendCurve.getBlendPositions() != null)
                                    && (blendCurve.getBlendFactors().length == blendCurve.getBlendPositions().length));
                            blendFactors = blendCurve.getBlendFactors();
                            blendPositions = blendCurve.getBlendPositions();
                        }
                    }
                }
                FloatPoint centerPoint = PointConverter.toPoint(texturedBrush.getCenterPoint());
                RadialGradient radialBrush = new RadialGradient(path, centerPoint);
                radialBrush.setCenterColor(new Color2(texturedBrush.getCenterColor()));
                radialBrush.setWrapMode(texturedBrush.getWrapMode());
                radialBrush.setGradientStops(colorGradient);
                radialBrush.setStops(stops);
                radialBrush.setPositions(blendPositions);
                radialBrush.setOffsets(blendFactors);
                // The optional matrix is multiplied into the transform the gradient already has,
                // not set in place of it, so any transform the gradient starts with is kept.
                if (blendTransform != null) {
                    radialBrush.getTransform().multiply(blendTransform);
                }brush = radialBrush;




                break;
            case 4:
                LinearGradientBrushData linearBrush = (LinearGradientBrushData) emfPlusBrush.getData();
                Matrix2 transform = null;
                GradientStop2[] presetColors = null;
                float[] positions = null;
                float[] factors = null;
                if (linearBrush.getOptionalData() != null) {
                    ChartCategoryData matrix = linearBrush.getOptionalData().getTransform();
                    // A null transform in the optional data leaves transform null, and then no
                    // multiplication happens further down.
                    transform = (matrix == null) ? null : MatrixConverter.toMatrix(matrix);
                    BlendPresets blendPresets = linearBrush.getOptionalData().getBlendPresets();
                    // Here presets and curve come from separate getters, but presets are still
                    // checked first and win when both exist.
                    if (blendPresets != null) {
                        presetColors = convertBlend(blendPresets);
                    } else {
                        BlendCurve blendCurve = linearBrush.getOptionalData().getBlendCurve();
                        if (blendCurve != null) {
                            Debug2.assertTrue((blendCurve.getBlendFactors() != null)
                                    && (blendCurve.getBlendPositions() != null)
                                    && (blendCurve.getBlendFactors().length == blendCurve.getBlendPositions().length));
                            factors = blendCurve.getBlendFactors();
                            positions = blendCurve.getBlendPositions();
                        }
                    }
                }
                // The gradient runs across the record's rectangle from the start color to the end
                // color. Wrap mode, stops, positions, offsets and the transform are set on it
                // afterwards.
                LinearGradient linearGradient = new LinearGradient(GeometryConverter.toRectangleF(linearBrush.getRect()), new Color2(linearBrush.getStartColor()),
                        new Color2(linearBrush.getEndColor()));
                linearGradient.setWrapMode(linearBrush.getWrapMode());
                linearGradient.setStops(presetColors);
                linearGradient.setPositions(positions);
                linearGradient.setOffsets(factors);
                if (transform != null) {
                    linearGradient.getTransform().multiply(transform);
                }brush = linearGradient;




                break;
            default:
                throw new ArgumentOutOfRangeException("emfPlusBrush");
        }
        return brush;
    }

    /**
     * Types 2, 3 and 4 give 0, since image and gradient brushes have no single color. A hatch
     * brush gives its foreground color.
     */
    public static int getBrushColor(EmfPlusBrush emfPlusBrush) {
        int brushColor = 0;
        switch (emfPlusBrush.getType()) {
            case 0:
                brushColor = ((SolidBrushData) emfPlusBrush.getData()).getColor();
                break;
            case 1:
                HatchBrushData hatchBrush = (HatchBrushData) emfPlusBrush.getData();
                brushColor = hatchBrush.getForeColor();
                break;
            case 2:
            case 3:
            case 4:
                break;
            default:
                throw new ArgumentOutOfRangeException("emfPlusBrush");
        }
        return brushColor;
    }

    /**
     * The result's length follows positions, and stop i pairs colors[i] with positions[i]. For
     * example, colors {A, B} with positions {0.0, 1.0} give stops A at 0.0 and B at 1.0.
     */
    private static GradientStop2[] convertBlend(BlendPresets blend) {
        int[] colors = blend.getColors();
        float[] positions = blend.getBlendPositions();
        Debug2.assertTrue(colors.length == positions.length);
        GradientStop2[] stops = new GradientStop2[positions.length];
        for (int i = 0; i < stops.length; i++) {
            stops[i] = new GradientStop2(new Color2(colors[i]), positions[i]);
        }
        return stops;

    }

    private EmfPlusBrushConverter() {
    }
}
