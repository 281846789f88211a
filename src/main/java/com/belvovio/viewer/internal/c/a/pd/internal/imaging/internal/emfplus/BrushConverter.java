/*
 * Converts a brush record into a drawing-side Brush2, choosing the brush kind from the numeric
 * brush type. Type 0 gives a solid brush, 1 a hatch brush, 2 an image-backed texture, 3 a path
 * gradient and 4 a linear gradient. The path and linear gradient cases share the same optional
 * extras: a transform matrix, plus either explicit gradient stops built by createGradientColors or
 * parallel blend factor and position arrays. getBrushColor reads a single representative colour
 * from the same records without building a brush. All methods are static and the class keeps no
 * state.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emfplus;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.GradientBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.GradientStop2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.HatchBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.ImageData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.LinearGradientBrush2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.SolidBrush2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.PathFigure2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers.PointConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry4.BezierSmoothing;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry4.GeometryConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.diagnostics.Logger2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.TransformMatrix;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.BrushObject;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.BrushRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.ClipRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.ClipRegion;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.ImageDataRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.ImageRecordBody;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.PenObject;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.RawImageData;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.RenderState;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.ScalingVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.SolidBrushData;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.TextureBrushRecord;

public final class BrushConverter {
    /**
     * Each case casts getBrushData to the type that belongs to that brush type, so a record whose
     * data does not match its type raises ClassCastException. A texture whose image record type is
     * not 1, and a path brush whose boundary is neither a path nor a point list, both produce null
     * instead of a brush.
     */
    public static Brush2 createBrush(BrushRecord brushRecord) {
        Brush2 result = null;
        switch (brushRecord.getBrushType()) {
            case 0:
                result = new SolidBrush2(new Color2(((SolidBrushData) brushRecord.getBrushData()).getColor()));
                break;

            case 1: {
                ClipRecord hatchBrush = (ClipRecord) brushRecord.getBrushData();
                result = new HatchBrush(hatchBrush.getHatchStyle(), new Color2(hatchBrush.getForeColor()), new Color2(hatchBrush.getBackColor()));
                break;
            }
            case 2: {
                TextureBrushRecord texBrushRecord = (TextureBrushRecord) brushRecord.getBrushData();

                // Only image record type 1 is turned into a texture; any other image record gives
                // a null brush without throwing.
                if (texBrushRecord.getImageObject().getImageRecord().getRecordType() != 1) {
                    result = null;
                    break;
                }

                ClipRegion bitmap = (ClipRegion) texBrushRecord.getImageObject().getImageRecord().getRecordData();
                byte[] stream = null;
                // The byte array stays null unless getBottom is 1, so ImageData can receive null
                // bytes together with the image index.
                if (bitmap.getBottom() == 1)
                    stream = ((RawImageData) bitmap.getMode()).getData();
                result = new ImageData(stream, texBrushRecord.getImageIndex());
                break;
            }
            case 3: {
                RenderState pathBrushRecord = (RenderState) brushRecord.getBrushData();
                GraphicsPath2 path = null;
                // The boundary is either a stored path record, converted by PathConverter, or a
                // bare point list; anything else returns null at once and skips the gradient setup
                // below.
                if (TypeHelper.isInstance(pathBrushRecord.getBrush(), ImageRecordBody.class))
                    path = PathConverter.createPath(((ImageRecordBody) pathBrushRecord.getBrush()).getPathRecord());
                else if (TypeHelper.isInstance(pathBrushRecord.getBrush(), ImageDataRecord.class)) {
                    FloatPoint[] points = PointConverter.toPoints(((ImageDataRecord) pathBrushRecord.getBrush()).getPoints());

                    // The points are turned into Bezier control points (flag true, factor 0.5f),
                    // and the result becomes the only figure of a fresh path.
                    PathFigure2 figure = PathFigure2.fromPoints(BezierSmoothing.computeBezierControls(points, true, 0.5f));
                    path = new GraphicsPath2();
                    path.addFigure(figure);
                } else
                    return null;


                Color2[] blendColors = null;
                // Each int becomes one surround Color2; a null or empty array leaves blendColors
                // null, and setSurroundColors then receives null.
                int[] colorValues = pathBrushRecord.getDashes();
                if ((colorValues != null) && (colorValues.length > 0)) {
                    blendColors = new Color2[colorValues.length];
                    for (int i = 0; i < colorValues.length; i++) {
                        blendColors[i] = new Color2(colorValues[i]);
                    }
                }

                Matrix2 matrix = null;
                GradientStop2[] gColors = null;
                float[] factors = null;
                float[] positions = null;

                // When the optional data object is a PenObject it supplies gradient stops and the
                // BrushObject branch is skipped, so gColors and the factor/position arrays are
                // never both set; the setters below receive null for whichever is absent.
                if (pathBrushRecord.getPen() != null) {
                    if (pathBrushRecord.getPen().getMatrixData() != null)
                        matrix = StrokeStyle2.toMatrix(pathBrushRecord.getPen().getMatrixData());

                    PenObject penObject = TypeHelper.as(pathBrushRecord.getPen().getDataObject(), PenObject.class);

                    if (penObject != null)
                        gColors = BrushConverter.createGradientColors(penObject);
                    else {
                        BrushObject brushObject = TypeHelper.as(pathBrushRecord.getPen().getDataObject(), BrushObject.class);
                        if (brushObject != null) {
                            // Positions and factors must both be present and equal in length,
                            // because they are applied pairwise as the blend curve.
                            Logger2.require(brushObject.getPositions() != null && brushObject.getFactors() != null && brushObject.getPositions().length == brushObject.getFactors().length);
                            positions = brushObject.getPositions();
                            factors = brushObject.getFactors();
                        }
                    }
                }

                // The gradient centre point comes from getTransform, and the centre colour and
                // count are copied from getOffset and getCount below.
                FloatPoint point = PointConverter.toPoint(pathBrushRecord.getTransform());
                GradientBrush gradientBrush = new GradientBrush(path, point);
                gradientBrush.setCenterColor(new Color2(pathBrushRecord.getOffset()));
                gradientBrush.setCount(pathBrushRecord.getCount());
                gradientBrush.setSurroundColors(blendColors);
                gradientBrush.setColorBlend(gColors);
                gradientBrush.setBlendFactors(factors);
                gradientBrush.setBlendPositions(positions);

                // The transform is replaced only when a matrix was decoded; otherwise the brush
                // keeps whatever gradient transform it was created with.
                if (matrix != null)
                    gradientBrush.getGradientTransform().setTransform(matrix);
                result = gradientBrush;
                break;
            }
            case 4: {
                // The optional data follows the same pattern as the path gradient: a matrix, then
                // stops if present, otherwise factors and positions.
                ScalingVisitor lineBrush = (ScalingVisitor) brushRecord.getBrushData();

                Matrix2 matrix = null;

                GradientStop2[] gColors = null;
                float[] factors = null;
                float[] positions = null;

                if (lineBrush.getBrushData() != null) {
                    TransformMatrix matrixData = lineBrush.getBrushData().getMatrixData();
                    matrix = matrixData == null ? null : StrokeStyle2.toMatrix(matrixData);

                    PenObject stopData = lineBrush.getBrushData().getStopData();

                    if (stopData != null)
                        gColors = BrushConverter.createGradientColors(stopData);
                    else {
                        BrushObject factorData = lineBrush.getBrushData().getFactorData();
                        if (factorData != null) {
                            Logger2.require(factorData.getPositions() != null && factorData.getFactors() != null && factorData.getPositions().length == factorData.getFactors().length);
                            positions = factorData.getPositions();
                            factors = factorData.getFactors();
                        }
                    }
                }

                // The record rectangle is converted to a float rectangle and paired with start and
                // end colours; the angle is applied afterwards.
                LinearGradientBrush2 gradientBrush = new LinearGradientBrush2(GeometryConverter.toRectangleF(lineBrush.getRectangle()), new Color2(lineBrush.getStartColor()), new Color2(lineBrush.getEndColor()));
                gradientBrush.setAngle(lineBrush.getAngle());
                gradientBrush.setColorBlend(gColors);
                gradientBrush.setBlendFactors(factors);
                gradientBrush.setBlendPositions(positions);

                if (matrix != null)
                    gradientBrush.getGradientTransform().setTransform(matrix);
                result = gradientBrush;
                break;
            }
            default: {
                throw new ArgumentOutOfRangeException("emfPlusBrush");
            }
        }

        return result;
    }

    /**
     * Returns the solid colour for type 0 and the foreground colour for a hatch brush (type 1).
     * Types 2 to 4 return 0 because they have no single colour, and any other type throws
     * ArgumentOutOfRangeException.
     */
    public static int getBrushColor(BrushRecord brushRecord) {
        int color = 0;
        switch (brushRecord.getBrushType()) {
            case 0:
                color = ((SolidBrushData) brushRecord.getBrushData()).getColor();
                break;
            case 1:
                ClipRecord hatchBrush = (ClipRecord) brushRecord.getBrushData();
                color = hatchBrush.getForeColor();
                break;
            case 2:
            case 3:
            case 4:
                break;
            default:
                throw new ArgumentOutOfRangeException("emfPlusBrush");
        }

        return color;
    }

    /**
     * Pairs colour i with offset i. For example, colours {c0, c1} with offsets {0.0, 1.0} give two
     * stops, at 0.0 and 1.0. Empty arrays give an empty result, and a null array fails when its
     * length is read.
     */
    private static GradientStop2[] createGradientColors(PenObject penObject) {
        int[] colorValues = penObject.getColorValues();
        float[] offsets = penObject.getOffsets();

        // Colours and offsets must have matching lengths; the loop indexes both arrays by the
        // length of offsets.
        Logger2.require(colorValues.length == offsets.length);
        GradientStop2[] gColors = new GradientStop2[offsets.length];

        for (int i = 0; i < gColors.length; i++) {
            gColors[i] = new GradientStop2(new Color2(colorValues[i]), offsets[i]);
        }
        return gColors;
    }

    private BrushConverter() {
    }
}
