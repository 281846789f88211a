/*
 * Converts points, rectangles, affine matrices, brushes and pens from one drawing model into the
 * matching types of another. convertShape takes paint objects by their runtime class, and
 * convertNode takes records by a numeric brush type. Both turn colors with Color2.fromPlatform and
 * map any embedded transform through fromMatrixRecord. convertTextItem builds a StyledPen around
 * the result of convertShape or a plain color, and checks the alignment with checkCategory. All
 * methods are static and share no state, so they can be called in any order.
 */
package com.belvovio.viewer.internal.render.geometry;

import com.belvovio.viewer.internal.arrays2.EnumHelper;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.imaging.engine.common.render.brush.ArgbColorData;
import com.belvovio.viewer.internal.imaging.engine.common.render.brush.ArrayBase;
import com.belvovio.viewer.internal.brush.BlendBrush;
import com.belvovio.viewer.internal.brush.BlendFactorData;
import com.belvovio.viewer.internal.brush.BlendPositions;
import com.belvovio.viewer.internal.brush.BoundaryPathBrush;
import com.belvovio.viewer.internal.brush.BrushData;
import com.belvovio.viewer.internal.brush.BrushData2;
import com.belvovio.viewer.internal.brush.DataRecordBase;
import com.belvovio.viewer.internal.brush.FocusScales;
import com.belvovio.viewer.internal.brush.HatchBrushData;
import com.belvovio.viewer.internal.brush.LinearGradientBrush2;
import com.belvovio.viewer.internal.brush.PointArray;
import com.belvovio.viewer.internal.imaging.engine.common.render.brush.SolidBrushData;
import com.belvovio.viewer.internal.brush.TransformedImage;
import com.belvovio.viewer.internal.brush.TypedBrush;
import com.belvovio.viewer.internal.imaging.engine.common.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.imaging.engine.common.exceptions.FontFormatException2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Path2;
import com.belvovio.viewer.internal.c.a.s.c.color.Color2;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.BrushHolder;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.GradientBrush;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.GradientStop2;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.ImageResource;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.LinePen;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.imaging.engine.common.render.drawing2.RenderState;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.StrokeBase;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.StyledPen;
import com.belvovio.viewer.internal.c.a.s.c.graphics.GraphicsHelper;
import com.belvovio.viewer.internal.imaging.engine.common.render.conversion.PathConverter;
import com.belvovio.viewer.internal.imaging.engine.common.render.path.CacheAwareAllocator;
import com.belvovio.viewer.internal.c.a.s.c.path.GradientDefinition;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.path.SymbolPaint;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.imaging.engine.common.render.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.Pen;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.imaging.engine.common.render.drawing8.SolidBrush2;
import com.belvovio.viewer.internal.drawing8.TextureBrush;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;

public class ModelConverter {
    /**
     * Allocates a FloatPoint array of the same length through SystemArray and copies each
     * converted point into the slot the new array already holds, rather than assigning a new
     * element; an empty input gives an empty array.
     */
    public static FloatPoint[] convertElements(IntPoint[] elements) {
        FloatPoint[] transformed = (FloatPoint[]) SystemArray.asArray(SystemArray.createArray(TypeUtil.typeOf(FloatPoint.class), elements.length));
        for (int i = 0; i < elements.length; i++) {
            IntPoint.toFloatPoint(elements[i]).copyTo(transformed[i]);
        }
        return transformed;
    }

    /**
     * Same allocation and copy-into-slot pattern as the IntPoint overload, with each record turned
     * into a point through toPointF.
     */
    public static FloatPoint[] convertElements(DataRecordBase[] elements) {
        FloatPoint[] transformed = (FloatPoint[]) SystemArray.asArray(SystemArray.createArray(TypeUtil.typeOf(FloatPoint.class), elements.length));
        for (int i = 0; i < elements.length; i++) {
            elements[i].toPointF().copyTo(transformed[i]);
        }
        return transformed;
    }

    /**
     * X, Y, width and height each go through TypeUtil.toInt with the same mode argument, so all
     * four components are rounded or truncated alike.
     */
    public static IntRect toBounds(RectangleF2 rect) {
        return new IntRect(TypeUtil.toInt(Float.valueOf(rect.getX()), 13), TypeUtil.toInt(Float.valueOf(rect.getY()), 13), TypeUtil.toInt(Float.valueOf(rect.getWidth()), 13), TypeUtil.toInt(Float.valueOf(rect.getHeight()), 13));
    }

    public static RectangleF2 fromBounds(IntRect rect) {
        return new RectangleF2(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /**
     * Writes the six affine values in the order scaleX, shearY, shearX, scaleY, translateX,
     * translateY; fromMatrixRecord reads indices 0 to 5 in that same order, so the two methods
     * invert each other.
     */
    public static TransformMatrix toMatrixRecord(Matrix2 matrix) {
        return new TransformMatrix(matrix.getScaleX(), matrix.getShearY(), matrix.getShearX(), matrix.getScaleY(), matrix.getTranslateX(), matrix.getTranslateY());
    }

    public static Matrix2 fromMatrixRecord(TransformMatrix matrix) {
        return new Matrix2(matrix.toFloatArray()[0], matrix.toFloatArray()[1], matrix.toFloatArray()[2], matrix.toFloatArray()[3], matrix.toFloatArray()[4], matrix.toFloatArray()[5]);
    }

    /**
     * Picks the target type from the runtime class: solid paint becomes a BrushHolder and symbol
     * paint becomes a GradientBrush with its type, foreground and background. A texture is
     * re-encoded into bytes and wrapped in an ImageResource, and a gradient definition becomes a
     * LinePen. Any other class throws FontFormatException2.
     */
    public static StrokeBase convertShape(TransformablePaint shapeBrush) {
        if (TypeUtil.isInstance(shapeBrush, SolidBrush2.class)) {
            SolidBrush2 simpleBrush = (SolidBrush2) shapeBrush;
            return new BrushHolder(Color2.fromPlatform(simpleBrush.getColor().duplicate()));
        } else if (TypeUtil.isInstance(shapeBrush, SymbolPaint.class)) {
            SymbolPaint patternBrush = (SymbolPaint) shapeBrush;
            return new GradientBrush(patternBrush.getType(), Color2.fromPlatform(patternBrush.getForeground().duplicate()), Color2.fromPlatform(patternBrush.getBackground().duplicate()));
        } else if (TypeUtil.isInstance(shapeBrush, TextureBrush.class)) {
            TextureBrush textureBrush = (TextureBrush) shapeBrush;
            // The image is written in its own format into a memory buffer, and the bytes are taken
            // with toArray before the finally block disposes the buffer, whether or not writeTo
            // throws.
            BufferStream textureStream = new BufferStream();
            try {
                textureBrush.getImage().writeTo(textureStream, textureBrush.getImage().getFormat());
                ImageResource bitmap = new ImageResource(textureStream.toArray(), textureBrush.getWrapMode());
                bitmap.setTransform(fromMatrixRecord(textureBrush.getBrushData()));
                ImageResource imageResource = bitmap;
                return imageResource;
            } finally {
                if (textureStream != null) {
                    textureStream.dispose();
                }
            }
        } else if (TypeUtil.isInstance(shapeBrush, GradientDefinition.class)) {
            GradientDefinition brush = (GradientDefinition) shapeBrush;
            // Only the first two colors are read, so the gradient must carry at least two.
            ArgbColor[] temporalGradient = brush.getColors();
            return new LinePen(brush.getBounds().copy(), Color2.fromPlatform(temporalGradient[0].duplicate()), Color2.fromPlatform(temporalGradient[1].duplicate()));
        } else {
            throw new FontFormatException2();
        }
    }

    /**
     * Dispatches on the numeric brush type, and getBrushData must hold the record class cast for
     * that case: 0 solid, 1 hatch, 2 texture, 3 path-based surface brush, 4 linear gradient. Any
     * other value throws ArgumentOutOfRangeException2.
     */
    public static StrokeBase convertNode(TypedBrush nodeBrush) {
        switch ((int) nodeBrush.getBrushType()) {
            case 0:
                SolidBrushData brush = (SolidBrushData) nodeBrush.getBrushData();
                return new BrushHolder(Color2.fromPlatform(brush.getColor().toColor().duplicate()));
            case 1:
                HatchBrushData pattern = (HatchBrushData) nodeBrush.getBrushData();
                return new GradientBrush((int) pattern.getHatchStyle(), Color2.fromPlatform(pattern.getForeColor().toColor().duplicate()), Color2.fromPlatform(pattern.getBackColor().toColor().duplicate()));
            case 2:
                BrushData brushTexture = (BrushData) nodeBrush.getBrushData();
                TransformedImage imageData = brushTexture.getOptionalData();
                // The default-constructed matrix is kept unless bit 2 of the data flags says a
                // transform is stored in the optional data.
                Matrix2 matrix = new Matrix2();
                if ((brushTexture.getBrushDataFlags() & 2) > 0) {
                    matrix = fromMatrixRecord(imageData.getTransformMatrix().getMatrix());
                }
                ImageResource texture = new ImageResource(imageData.getImageObject().getImage().getData(), (int) brushTexture.getWrapMode());
                texture.setTransform(matrix);
                return texture;
            case 3:
                BrushData2 surfaceBrush = (BrushData2) nodeBrush.getBrushData();
                // The boundary is either a BoundaryPathBrush, whose point data goes straight to
                // PathConverter, or else it is cast to PointArray. Its points are then copied into
                // a FloatPoint array sized by getPointCount and closed into a path with
                // Path2.fromGlyphs.
                ArrayBase array = surfaceBrush.getBoundaryData();
                Path2 path;
                if (TypeUtil.isInstance(array, BoundaryPathBrush.class)) {
                    path = PathConverter.convert(TypeUtil.<BoundaryPathBrush>cast(array, BoundaryPathBrush.class).getPathData().getPointData(), true);
                } else {
                    PointArray arrayBrush = TypeUtil.cast(array, PointArray.class);
                    FloatPoint[] pointPath = (FloatPoint[]) SystemArray.asArray(SystemArray.createArray(TypeUtil.typeOf(FloatPoint.class), arrayBrush.getPointCount()));
                    for (int i = 0; i < pointPath.length; i++) {
                        arrayBrush.getPoints()[i].toPointF().copyTo(pointPath[i]);
                    }
                    path = Path2.fromGlyphs(pointPath, true);
                }
                // The center point is copied separately for the constructor and for copyOutline,
                // so the two uses do not share one instance.
                RenderState spot = new RenderState(path, surfaceBrush.getCenterPoint().toPointF().copy());
                spot.setFlags((int) surfaceBrush.getWrapMode());
                spot.setHighlight(Color2.fromPlatform(surfaceBrush.getCenterColor().toColor().duplicate()));
                spot.copyOutline(surfaceBrush.getCenterPoint().toPointF().copy());
                // Masking with 4294967295L reads the count as an unsigned 32-bit value. Any
                // nonzero count passes, and the colors array is then sized by getSurroundingColors
                // rather than by the count.
                if ((surfaceBrush.getSurroundingColorCount() & 4294967295L) > 0) {
                    ArgbColorData[] colors = surfaceBrush.getSurroundingColors();
                    Color2[] range = new Color2[colors.length];
                    for (int i2 = 0; i2 < colors.length; i2++) {
                        range[i2] = Color2.fromPlatform(colors[i2].toColor().duplicate());
                    }
                    spot.setStops(range);
                }
                // Bits of getBrushFlags select the optional parts: 2 a transform, 4 blend colors,
                // 8 blend factors, 64 focus scales. Bits 4 and 8 both read getBrushObject, cast to
                // different classes.
                if ((surfaceBrush.getBrushFlags() & 2) > 0) {
                    spot.setTransform(fromMatrixRecord(surfaceBrush.getOptionalData().getTransformMatrix().getMatrix()));
                }
                if ((surfaceBrush.getBrushFlags() & 4) > 0) {
                    BlendBrush positionData = (BlendBrush) surfaceBrush.getOptionalData().getBrushObject();
                    // The array is sized from the count cast to int, while the loop bound uses the
                    // unsigned count. Stop i pairs blend color i with position i.
                    GradientStop2[] stops = new GradientStop2[(int) positionData.getPositionCount()];
                    for (int i3 = 0; i3 < (positionData.getPositionCount() & 4294967295L); i3++) {
                        stops[i3] = new GradientStop2(Color2.fromPlatform(positionData.getBlendColors()[i3].toColor().duplicate()), positionData.getPositions()[i3]);
                    }
                    spot.setGradientStops(stops);
                }
                if ((surfaceBrush.getBrushFlags() & 8) > 0) {
                    BlendFactorData mapData = (BlendFactorData) surfaceBrush.getOptionalData().getBrushObject();
                    // Factors become gap lengths and positions become dash lengths. The arrays are
                    // set first and then filled in place through their getters.
                    spot.setGapLengths(new float[((int) mapData.getPositionCount())]);
                    spot.setDashLengths(new float[((int) mapData.getPositionCount())]);
                    for (int i4 = 0; i4 < (mapData.getPositionCount() & 4294967295L); i4++) {
                        spot.getGapLengths()[i4] = mapData.getFactors()[i4];
                        spot.getDashLengths()[i4] = mapData.getPositions()[i4];
                    }
                }
                if ((surfaceBrush.getBrushFlags() & 64) > 0) {
                    FocusScales scaledPair = surfaceBrush.getOptionalData().getFocusScales();
                    // The X and Y focus scales are passed together as one point.
                    spot.setFill(new FloatPoint(scaledPair.getFocusScaleX(), scaledPair.getFocusScaleY()));
                }
                return spot;
            case 4:
                LinearGradientBrush2 linearBrush = (LinearGradientBrush2) nodeBrush.getBrushData();
                // The gradient line runs across the rectangle from its top-left corner to the
                // opposite one. For example, a rect at (10, 20) of size 100 by 50 gives start (10,
                // 20) and end (110, 70).
                RectangleF2 boundRect = linearBrush.getRectF().getRectangle().copy();
                FloatPoint startPoint = boundRect.getLocation().copy();
                FloatPoint endPoint = new FloatPoint(startPoint.getX() + boundRect.getWidth(), startPoint.getY() + boundRect.getHeight());
                // This definition is built only so that its bounds can be handed to setLineStyle.
                // The LinePen below gets the same endpoints and colors on its own.
                GradientDefinition baseGradient = new GradientDefinition(startPoint.copy(), endPoint.copy(), linearBrush.getStartColor().toColor().duplicate(), linearBrush.getEndColor().toColor().duplicate());
                LinePen outline = new LinePen(startPoint.copy(), endPoint.copy(), Color2.fromPlatform(linearBrush.getStartColor().toColor().duplicate()), Color2.fromPlatform(linearBrush.getEndColor().toColor().duplicate()));
                outline.setLineStyle(baseGradient.getBounds().copy());
                outline.setFlags((int) linearBrush.getWrapMode());
                // Bit 128 of the data flags reverses the gradient, bit 2 adds a transform, bit 8
                // adds blend factors and bit 4 adds blend colors.
                if ((linearBrush.getBrushDataFlags() & 128) > 0) {
                    outline.setReversed(true);
                }
                if ((linearBrush.getBrushDataFlags() & 2) > 0) {
                    outline.setTransform(fromMatrixRecord(linearBrush.getOptionalData().getMatrixData().getMatrix()));
                }
                if ((linearBrush.getBrushDataFlags() & 8) > 0) {
                    BlendPositions[] factorData = linearBrush.getOptionalData().getBlendPositions();
                    // Only the first non-null blend entry is used; the break stops the scan once
                    // its factors and positions are copied.
                    for (int i5 = 0; i5 < factorData.length; i5++) {
                        if (factorData[i5] != null) {
                            BlendFactorData defaultFactorData = (BlendFactorData) factorData[i5];
                            float[] standardGaps = new float[((int) defaultFactorData.getPositionCount())];
                            float[] componentGaps = new float[((int) defaultFactorData.getPositionCount())];
                            for (int i6 = 0; i6 < (defaultFactorData.getPositionCount() & 4294967295L); i6++) {
                                standardGaps[i6] = defaultFactorData.getFactors()[i6];
                                componentGaps[i6] = defaultFactorData.getPositions()[i6];
                            }
                            outline.setGapLengths(standardGaps);
                            outline.setDashLengths(componentGaps);
                            break;
                        }
                    }
                }
                if ((linearBrush.getBrushDataFlags() & 4) > 0) {
                    // Blend colors are always read from slot 0 of the blend array, cast to
                    // BlendBrush.
                    BlendBrush blendData = (BlendBrush) linearBrush.getOptionalData().getBlendPositions()[0];
                    GradientStop2[] gradientStops = new GradientStop2[((int) blendData.getPositionCount())];
                    for (int i7 = 0; i7 < (blendData.getPositionCount() & 4294967295L); i7++) {
                        gradientStops[i7] = new GradientStop2(Color2.fromPlatform(blendData.getBlendColors()[i7].toColor().duplicate()), blendData.getPositions()[i7]);
                    }
                    outline.setGradientStops(gradientStops);
                }
                return outline;
            default:
                throw new ArgumentOutOfRangeException2();
        }
    }

    public static StyledPen convertTextItem(Pen itemPen) {
        StyledPen pen;
        // Brush types 1 and 2 take their fill from convertShape, so the pen's brush must be one of
        // the classes it accepts. Any other type uses the pen's single color.
        if (itemPen.getBrushType() == 2 || itemPen.getBrushType() == 1) {
            pen = new StyledPen(convertShape(itemPen.getBrush()), itemPen.getWidth());
        } else {
            pen = new StyledPen(Color2.fromPlatform(itemPen.getColor().duplicate()), itemPen.getWidth());
        }
        pen.setCompoundArray(itemPen.getDashArray());
        pen.setDashOffset(itemPen.getDashOffset());
        pen.setEndCap(itemPen.getDashCap());
        // The alignment must lie in 0 to 4, or checkCategory throws.
        pen.setAlignment(checkCategory(itemPen.getAlignment()));
        pen.setDashStyle(itemPen.getDashStyle());
        pen.setStartCap(itemPen.getEndCap());
        pen.setLineJoin(itemPen.getLineJoin());
        pen.setMiterLimit(itemPen.getMiterLimit());
        pen.setDashCap(itemPen.getStartCap());
        // A dash pattern is copied only for a nonzero dash style, so style 0 leaves the pattern
        // unset.
        if (itemPen.getDashStyle() != 0) {
            pen.setDashPattern(itemPen.getDashPattern());
        }
        return pen;
    }

    /**
     * Returns values 0 to 4 unchanged, so 3 gives 3. Any other value, such as 7, throws
     * ArgumentOutOfRangeException2 carrying the CacheAwareAllocator name for that value and the
     * value itself.
     */
    public static int checkCategory(int category) {
        switch (category) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            default:
                throw new ArgumentOutOfRangeException2(EnumHelper.getName(CacheAwareAllocator.class, category), Integer.valueOf(category), null);
        }
    }

    /**
     * Widens each signed point-type byte to 0 to 255 with & 255, so a byte of -127 becomes 129.
     * When GraphicsHelper.hasCurrentPoint is false, the result is an empty array, never null.
     */
    public static int[] toUnsignedBytes(GraphicsPath sourcePath) {
        int[] unsignedArray;
        if (GraphicsHelper.hasCurrentPoint(sourcePath)) {
            byte[] stamps = sourcePath.getPointTypes();
            int[] signBits = new int[stamps.length];
            for (int i = 0; i < signBits.length; i++) {
                signBits[i] = stamps[i] & 255;
            }
            unsignedArray = signBits;
        } else {
            unsignedArray = new int[0];
        }
        return unsignedArray;
    }
}
