/*
 * Renders a shading whose geometry is a triangle mesh packed in a bit stream, where each vertex is
 * a flag, an x and y coordinate and colour data, each read at a set bit width and mapped onto its
 * Decode range. The flag either starts a new triangle from three vertices or builds one from one
 * new vertex plus two of the previous triangle's vertices. renderTile adds each triangle to the
 * shared buffer as a vertex-coloured brush. When the painter's render order is 1 it hands off to
 * renderMesh, which draws every triangle into a bitmap at five times scale and adds that PNG
 * instead. Both render methods clear buffer, rewind dataStream and overwrite context first, so
 * each call starts from the first vertex.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shading;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Canvas2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.PenState;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.BitStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.colors.PdfColor;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.RgbColor;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.color.DefaultColorConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.rendering.GraphicsMatrix;
import com.belvovio.viewer.internal.c.a.pd.internal.rendering.PathBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.rendering.ResolvedColor;
import com.belvovio.viewer.internal.c.a.pd.internal.rendering.ShadingDomain;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.state.Painter;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.state.PresenterFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.PathGeometry2;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.TransformGeometry;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.LoggerFactory;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.drawing.RenderedContent;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Int64Formatter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.OutOfMemoryException2;

import java.util.logging.Level;
import java.util.logging.Logger;

/*
 *
 * Shading built from a free-form triangle mesh.
 *
 */
public class FreeFormTriangleShading extends Shading implements Cloneable {
    /**
     * Records PenState failures at INFO level so one bad triangle is skipped rather than ending
     * the render.
     */
    private static final Logger logger = LoggerFactory.createLogger(FreeFormTriangleShading.class.getName());
    /**
     * Bit widths of one coordinate, one colour sample and one flag; the constructor limits each to
     * 1..32.
     */
    private final int bitsPerCoordinate;
    private final int bitsPerComponent;
    private final int bitsPerFlag;
    private final GenericList<Double> decode;
    /**
     * Read cursor shared by readPoint, readColor and both render loops, so every read advances the
     * position the loops compare with the length.
     */
    private final BitStreamReader dataStream;
    /**
     * Used only when no functions are set, for the component count and as the source space of the
     * RGB conversion.
     */
    private final ColorConverter2 colorSpace;

    /**
     * Overwritten at the start of each render; renderTile casts it to AffineMatrix and renderMesh
     * to TransformGeometry.
     */
    private GraphicsMatrix context;

    private final DefaultColorConverter converter = new DefaultColorConverter();
    /**
     * Zero means not computed yet; a width of at least 1 bit never yields 0, so zero is never a
     * real cached value.
     */
    private long maxCoordinate;
    private long maxComponent;

    /**
     * Computes 2^bitsPerComponent - 1 once, e.g. 8 bits give 255 and 32 bits give 4294967295,
     * which still fits in a long.
     */
    private long getMaxComponent() {
        if (maxComponent == 0)
            maxComponent = ValueConverter.toInt64(Double.valueOf(MathHelper.pow(2.0, bitsPerComponent))) - 1L;
        return maxComponent;
    }

    /**
     * Same lazy rule for coordinates, e.g. 16 bits give 65535.
     */
    private long getMaxCoordinate() {
        if (maxCoordinate == 0)
            maxCoordinate = ValueConverter.toInt64(Double.valueOf(MathHelper.pow(2.0, bitsPerCoordinate))) - 1L;
        return maxCoordinate;
    }

    /**
     * Decode holds, in order, x min, x max, y min, y max, then the parameter range at indexes 4
     * and 5, or one range per colour component from index 4 on (4 + 2i and 5 + 2i for component
     * i). Interpolation reads the bounds as floats through getDecodeValue.
     */
    private float getDecodeValue(int index) {
        return decode.get_Item(index).floatValue();
    }

    public FreeFormTriangleShading(
            FunctionEvaluator evaluator,
            Object[] function,
            Object colorSpace,
            ShadingDomain domain,
            int bitsPerCoordinate,
            int bitsPerComponent,
            int bitsPerFlag,
            GenericList<Double> decode,
            ResolvedColor background,
            GraphicsMatrix matrix,
            BitStreamReader dataStream) {
        super(evaluator, function, colorSpace, domain, null, background, matrix);
        // A zero width is reported as a missing argument before the range check below would reject
        // it.
        if (bitsPerCoordinate == 0) {
            throw new ArgumentNullException("BitsPerCoordinate");
        }
        if (bitsPerComponent == 0) {
            throw new ArgumentNullException("BitsPerComponent");
        }
        if (bitsPerFlag == 0) {
            throw new ArgumentNullException("BitsPerFlag");
        }
        if (decode == null) {
            throw new ArgumentNullException("Decode");
        }
        // The 1..32 limit keeps readBits inside its 32-bit mask and the 2^n - 1 maxima inside a
        // long.
        checkBitCount("BitsPerCoordinate", bitsPerCoordinate);
        checkBitCount("BitsPerComponent", bitsPerComponent);
        checkBitCount("BitsPerFlag", bitsPerFlag);
        // Six entries are the minimum the decode getters index. Extra entries hold the ranges of
        // further colour components.
        if (decode.size() < 6) {
            throw new ArgumentException2("Decode should contain at least 6 values");
        }
        this.bitsPerCoordinate = bitsPerCoordinate;
        this.bitsPerComponent = bitsPerComponent;
        this.bitsPerFlag = bitsPerFlag;
        this.decode = decode;
        this.dataStream = dataStream;
        // readColor's component path reads the component count and conversion source from this
        // cast.
        this.colorSpace = TypeHelper.cast(nativeColorSpace, ColorConverter2.class);
    }

    private static void checkBitCount(String name, int value) {
        if (value < 1 || value > 32) {
            throw new ArgumentException2(name + " should be between 1 and 32 but current value is " + value);
        }
    }

    // Packs the bits, most significant first, into an unsigned value.
    private static long readBits(boolean[] bits) {
        long result = 0;
        // The int shift is masked to a long so a 32-bit read starts at 0x80000000 instead of a
        // negative value. For bits {true, false, true} lastBit starts at 4, the result gets 4 and
        // then 1, giving 5.
        long lastBit = 1 << ((bits.length - 1) & 31) & 0xFFFFFFFFL;
        for (int i = 0; i < bits.length; i++) {
            if (bits[i])
                result = result | lastBit & 0xFFFFFFFFL;

            // Moves the mask to the next lower bit after each array element, so element 0 always
            // lands in the highest position.
            lastBit = (lastBit & 0xFFFFFFFFL) >> 1 & 0xFFFFFFFFL;
        }

        return result;
    }

    /**
     * Consumes bitsPerComponent bits once, or once per colour component, and returns a colour with
     * the given alpha in 0..255.
     */
    private Color2 readColor(int alpha) {
        boolean[] bits = new boolean[bitsPerComponent];
        // With functions, the single sample is a parameter mapped onto Decode entries 4 and 5 and
        // turned into a colour by the functions; otherwise each sample is a component value.
        if (this.functions.length >= 1) {
            dataStream.fillBits(bits);
            float tintTransform = interpolate(FreeFormTriangleShading.readBits(bits), getDecodeValue(4),
                    getDecodeValue(5), getMaxComponent());
            ColorValue colorValue = TypeHelper.cast(ColorValue.of(tintTransform, 0.0, this.functions, this.nativeColorSpace),
                    ColorValue.class);
            // Masking keeps each channel within 0..255 as an unsigned byte value.
            return Color2.fromArgb(alpha, colorValue.getRed() & 0xFF, colorValue.getGreen() & 0xFF, colorValue.getBlue() & 0xFF);
        } else {
            int colorCount = this.colorSpace.getComponentCount();
            double[] vals = new double[colorCount];
            for (int i = 0; i < colorCount; i++) {
                dataStream.fillBits(bits);
                // Each raw component is mapped onto its Decode range, so with a range of 0..1 an
                // 8-bit sample of 255 becomes 1.0.
                vals[i] = interpolate(FreeFormTriangleShading.readBits(bits), getDecodeValue(4 + 2 * i),
                        getDecodeValue(5 + 2 * i), getMaxComponent());
            }

            PdfColor shadingColor = PdfObjectFactory.createColor(vals, this.colorSpace);
            // The cast throws ClassCastException at runtime if the converter returns anything
            // other than an RgbColor.
            RgbColor color = (RgbColor) converter.convertColor(shadingColor, colorSpace);

            // RGB channels in 0..1 are scaled to 0..255, e.g. 0.5 gives 127.5 before
            // ValueConverter.toInt32 makes it an int.
            return Color2.fromArgb(alpha, ValueConverter.toInt32(Double.valueOf(
                    color.getRed() * 255.0)),
                    ValueConverter.toInt32(Double.valueOf(color.getGreen() * 255.0)),
                    ValueConverter.toInt32(Double.valueOf(color.getBlue() * 255.0)));
        }
    }

    /**
     * Maps a raw sample value onto the range [min, max].
     *
     * @param value raw unsigned sample value.
     * @param min lower bound of the range.
     * @param max upper bound of the range.
     * @param maxCoordinate largest raw value the sample can take.
     * @return the mapped value.
     */
    private float interpolate(long value, float min, float max, long maxCoordinate) {
        // A raw value of maxCoordinate maps exactly to max and 0 maps to min. With 8 bits, 128 on
        // a range of 0..1 gives 128 / 255, about 0.502. The divisor is never 0 because every width
        // is at least 1 bit.
        return min + ((value & 0xFFFFFFFFL) * (max - min) / maxCoordinate);
    }

    /**
     * Reads x before y, each bitsPerCoordinate bits wide; a 16-bit x of 65535 on a Decode range of
     * 0..100 gives 100.
     */
    private PointF2 readPoint() {
        boolean[] bits = new boolean[bitsPerCoordinate];
        PointF2 point = new PointF2();
        dataStream.fillBits(bits);
        point.setX(interpolate(FreeFormTriangleShading.readBits(bits), getDecodeValue(0), getDecodeValue(1),
                getMaxCoordinate()));
        dataStream.fillBits(bits);
        point.setY(interpolate(FreeFormTriangleShading.readBits(bits), getDecodeValue(2), getDecodeValue(3),
                getMaxCoordinate()));
        return point;
    }

    /**
     * Turns the mesh into one buffered shape per triangle, each filled by a brush that carries the
     * triangle and its three vertex colours.
     */
    @Override
    public GraphicsRecorder renderTile(Painter painter, double alpha, boolean canUseImage,
                                       Integer[] parameters) {
        // Render order 1 takes the bitmap path in renderMesh instead of per-triangle brushes.
        if (painter.getRenderOrder() == 1)
            return this.renderMesh(painter, alpha, canUseImage);

        this.context = createShading(painter, this.matrix, canUseImage);
        // Clearing the buffer and rewinding the stream keeps a repeated call from piling shapes on
        // top of earlier ones or starting mid-stream.
        buffer.disposeAll();
        dataStream.setPosition(0);
        // These three slots are reused for every triangle; flags 1 and 2 depend on them still
        // holding the previous triangle.
        PointF2[] points = (PointF2[]) ArrayUtil
                .toArray(ArrayUtil
                        .newArray(TypeHelper.typeOf(PointF2.class), 3));
        Color2[] colors = (Color2[]) ArrayUtil
                .toArray(ArrayUtil
                        .newArray(TypeHelper.typeOf(Color2.class), 3));
        // Converts opacity in 0..1 to 0..255, e.g. 0.5 gives 127.5 before rounding.
        int colorAlphaValue = TypeHelper.round(alpha * 255.0, 14);
        while (dataStream.getPosition() != dataStream.getLength()) {
            boolean[] bits = new boolean[bitsPerFlag];
            dataStream.fillBits(bits);
            int flag = (int) readBits(bits);
            switch (flag) {
                // Flag 0 reads a whole new triangle of three vertices.
                case 0:

                    readPoint().setFrom(points[0]);
                    readColor(colorAlphaValue).setFrom(colors[0]);
                    // Reads the flag stored ahead of the second and third vertex into bits and
                    // does not check it.
                    dataStream.fillBits(bits);
                    readPoint().setFrom(points[1]);
                    readColor(colorAlphaValue).setFrom(colors[1]);
                    dataStream.fillBits(bits);
                    readPoint().setFrom(points[2]);
                    readColor(colorAlphaValue).setFrom(colors[2]);
                    break;
                // Flag 1 shifts the vertices down one slot, dropping the oldest, and reads one new
                // third vertex, so the new triangle shares an edge with the previous one.
                case 1:
                    points[1].setFrom(points[0]);

                    colors[1].setFrom(colors[0]);
                    points[2].setFrom(points[1]);
                    colors[2].setFrom(colors[1]);
                    readPoint().setFrom(points[2]);
                    readColor(colorAlphaValue).setFrom(colors[2]);
                    break;
                // Flag 2 keeps slot 0, moves slot 2 into slot 1 and reads a new third vertex.
                case 2:
                    points[2].setFrom(points[1]);
                    colors[2].setFrom(colors[1]);
                    readPoint().setFrom(points[2]);
                    readColor(colorAlphaValue).setFrom(colors[2]);
                    break;
                // Any flag above 2 ends the whole render with an exception, not just the current
                // triangle.
                default:
                    throw new ArgumentException2(StringHelper.concat(new Object[]{
                            "Flag should be 0, 1 or 2 but current values is ", Long.valueOf(flag & 0xFFFFFFFFL)}));
            }

            GraphicsPath path = new GraphicsPath();
            path.addLine(points[0].toPoint(), points[1].toPoint());
            path.addLine(points[1].toPoint(), points[2].toPoint());
            path.addLine(points[2].toPoint(), points[0].toPoint());

            // A triangle whose PenState cannot be built is skipped; an ArgumentException2 is also
            // passed to ByteStreamHelper.report, an OutOfMemoryError is only logged.
            PenState brush = null;
            try {
                brush = new PenState(path);
            } catch (ArgumentException2 ex) {
                logger.log(Level.INFO, "Exception occur", ex);
                ByteStreamHelper.report(ex);
            } catch (OutOfMemoryError ex) {
                logger.log(Level.INFO, "Exception occur", ex);
            }

            if (brush == null) {
                continue;
            }

            // The flat colour is the integer mean of each channel, e.g. reds of 255, 0 and 0 give
            // 85.
            brush.setColor(Color2.fromRgb(((colors[0].getRed() & 0xFF) + (colors[1].getRed() & 0xFF) +
                    (colors[2].getRed() & 0xFF)) / 3,
                    ((colors[0].getGreen() & 0xFF) + (colors[1].getGreen() & 0xFF) +
                            (colors[2].getGreen() & 0xFF)) / 3,
                    ((colors[0].getBlue() & 0xFF) + (colors[1].getBlue() & 0xFF) +
                            (colors[2].getBlue() & 0xFF)) / 3).toColor());

            brush.setVertexColors(new Color2[]{
                    colors[0],
                    colors[1],
                    colors[2]});
            // Brush coordinates follow the shading matrix built by createShading, which must be an
            // AffineMatrix here.
            brush.setMatrix(TypeHelper.cast(this.context, AffineMatrix.class).getMatrix());

            // The shape added is a rectangle from the origin to getLineJoin() by getLineCap(); the
            // triangle outline travels inside the brush.
            PathBuilder pathBuilder = PresenterFactory.createPathBuilder(painter.getRenderOrder());
            pathBuilder.moveTo(0, 0);
            pathBuilder.lineTo(0, painter.getLineCap());
            pathBuilder.lineTo(painter.getLineJoin(), painter.getLineCap());
            pathBuilder.lineTo(painter.getLineJoin(), 0);
            this.buffer.addShape(TypeHelper.cast(pathBuilder, PathFigure.class).getPath(), brush);
        }
        return this.buffer;
    }


    /**
     * Caches every triangle from the stream, draws them into a bitmap scaled by mashFactor, then
     * adds the PNG as content scaled back down.
     */
    public final GraphicsRecorder renderMesh(Painter painter, double alpha, boolean allowImageGeneration) {
        // Takes the current graphics state matrix instead of building one through createShading.
        this.context = painter.getFontInfo().getGraphicsState().getMatrix();
        this.buffer.disposeAll();

        // Draws the bitmap at five times the target size; the content matrix later scales it by
        // 1/5.
        final float mashFactor = 5;

        Matrix2 matrix = TypeHelper.cast(this.context,
                TransformGeometry.class).getMatrix().copy();
        Rectangle2 bounds = Rectangle2.EMPTY.copy();
        // One three-slot array per triangle, so drawing can start only after the whole stream has
        // been read.
        GenericList<PointF2[]> pointCache = new GenericList<PointF2[]>();
        GenericList<Color2[]> colorCache = new GenericList<Color2[]>();
        dataStream.setPosition(0);
        int colorAlphaValue = TypeHelper.round(alpha * 255.0, 14);
        while (dataStream.getPosition() != dataStream.getLength()) {
            final int CollectionSize = 3;

            boolean[] bits = new boolean[bitsPerFlag];
            dataStream.fillBits(bits);

            // Fresh slots are added for each triangle; flags 1 and 2 copy shared vertices from the
            // previous entry at size() - 2.
            pointCache.addItem((PointF2[]) ArrayUtil.toArray(
                    ArrayUtil.newArray(TypeHelper.typeOf(PointF2.class),
                            CollectionSize)));
            colorCache.addItem((Color2[]) ArrayUtil.toArray(
                    ArrayUtil.newArray(TypeHelper.typeOf(Color2.class),
                            CollectionSize)));

            long flag = FreeFormTriangleShading.readBits(bits);
            switch ((int) flag) {
                case 0:
                    readPoint().setFrom(pointCache.get_Item(pointCache.size() - 1)[0]);
                    readColor(colorAlphaValue).setFrom(colorCache.get_Item(colorCache.size() - 1)[0]);
                    dataStream.fillBits(bits);
                    readPoint().setFrom(pointCache.get_Item(pointCache.size() - 1)[1]);
                    readColor(colorAlphaValue).setFrom(colorCache.get_Item(colorCache.size() - 1)[1]);
                    dataStream.fillBits(bits);
                    readPoint().setFrom(pointCache.get_Item(pointCache.size() - 1)[2]);
                    readColor(colorAlphaValue).setFrom(colorCache.get_Item(colorCache.size() - 1)[2]);
                    break;
                case 1:
                    pointCache.get_Item(pointCache.size() - 2)[1].setFrom(
                            pointCache.get_Item(pointCache.size() - 1)[0]);
                    colorCache.get_Item(colorCache.size() - 2)[1].setFrom(
                            colorCache.get_Item(colorCache.size() - 1)[0]);
                    pointCache.get_Item(pointCache.size() - 2)[2].setFrom(
                            pointCache.get_Item(pointCache.size() - 1)[1]);
                    colorCache.get_Item(colorCache.size() - 2)[2].setFrom(
                            colorCache.get_Item(colorCache.size() - 1)[1]);
                    readPoint().setFrom(pointCache.get_Item(pointCache.size() - 1)[2]);
                    readColor(colorAlphaValue).setFrom(colorCache.get_Item(colorCache.size() - 1)[2]);
                    break;
                case 2:
                    pointCache.get_Item(pointCache.size() - 2)[0].setFrom(
                            pointCache.get_Item(pointCache.size() - 1)[0]);
                    colorCache.get_Item(colorCache.size() - 2)[0].setFrom(
                            colorCache.get_Item(colorCache.size() - 1)[0]);
                    pointCache.get_Item(pointCache.size() - 2)[2].setFrom(
                            pointCache.get_Item(pointCache.size() - 1)[1]);
                    colorCache.get_Item(colorCache.size() - 2)[2].setFrom(
                            colorCache.get_Item(colorCache.size() - 1)[1]);
                    readPoint().setFrom(pointCache.get_Item(pointCache.size() - 1)[2]);
                    readColor(colorAlphaValue).setFrom(colorCache.get_Item(colorCache.size() - 1)[2]);
                    break;
                default:
                    throw new ArgumentException2(StringHelper.concat(new String[]{
                            "Flag should be 0, 1 or 2 but current values is ", Int64Formatter.format(flag)}));
            }

            // Works on a deep clone so this bounds pass leaves the cached points in mesh space;
            // they are transformed only when drawn.
            PointF2[] currentPointCache =
                    TypeHelper.castArray(ArrayUtil.boxArray(pointCache.get_Item(pointCache.size() - 1)).deepClone(),
                            PointF2[].class);
            matrix.transform(currentPointCache);
            Rectangle2 rectangle = getBounds(currentPointCache).copy();

            Rectangle2 union = Rectangle2.equals(bounds, Rectangle2.EMPTY)
                    ? rectangle
                    : Rectangle2.union(bounds.copy(), rectangle.copy());
            union.unionWith(bounds);
        }

        // The bitmap area is the rectangle from the origin to getLineJoin() by getLineCap().
        bounds.setBounds(new Rectangle2(0, 0, painter.getLineJoin(), painter.getLineCap()));

        RenderedContent resourceWrapper = null;
        // Offsets drawing by the area origin and scales it by mashFactor so mesh space lines up
        // with bitmap pixels.
        matrix.translate(-bounds.getX(), -bounds.getY(), 1);
        matrix.scale(mashFactor, mashFactor, 1);
        // Sizes round up, e.g. a width of 100.2 times 5 is 501 pixels.
        BitmapImage2 img = new BitmapImage2(
                TypeHelper.round(Double.valueOf(MathHelper.ceil((double) (bounds.getWidth() * mashFactor))), 14),
                TypeHelper.round(Double.valueOf(MathHelper.ceil((double) (bounds.getHeight() * mashFactor))), 14));

        try {
            Canvas2 fastBitmapGraphics = Canvas2.forBitmap(img);
            try {
                for (int i = 0; i < pointCache.size(); i++) {
                    // Transforms the cached points in place, once per triangle, with the offset
                    // and scaled matrix.
                    matrix.transform(pointCache.get_Item(i));
                    GraphicsPath path = new GraphicsPath();
                    path.addPolygon(new PointF2[]{
                            pointCache.get_Item(i)[0],
                            pointCache.get_Item(i)[1],
                            pointCache.get_Item(i)[2]});
                    path.closeLastFigure();

                    PenState brush;
                    brush = null;
                    try {
                        brush = new PenState(pointCache.get_Item(i));
                    } catch (OutOfMemoryException2 e) {
                        logger.log(Level.INFO, "Exception occur", e);
                    } catch (RuntimeException re) {
                        logger.log(Level.INFO, "Exception occur", re);
                        ByteStreamHelper.report(re);
                    }

                    if (brush == null) {
                        // Without a brush the triangle is outlined only, each edge in the colour
                        // of the vertex it starts from.
                        fastBitmapGraphics.drawLine(new Pen(colorCache.get_Item(i)[0].toColor()), pointCache
                                .get_Item(i)[0].toPoint(), pointCache.get_Item(i)[1].toPoint());
                        fastBitmapGraphics.drawLine(new Pen(colorCache.get_Item(i)[1].toColor()), pointCache
                                .get_Item(i)[1].toPoint(), pointCache.get_Item(i)[2].toPoint());
                        fastBitmapGraphics.drawLine(new Pen(colorCache.get_Item(i)[2].toColor()), pointCache
                                .get_Item(i)[2].toPoint(), pointCache.get_Item(i)[0].toPoint());
                    } else {
                        brush.setColor(Color2.fromRgb(
                                ((colorCache.get_Item(i)[0].getRed() & 0xFF) + (colorCache.get_Item(i)[1].getRed() & 0xFF)
                                        +
                                        (colorCache.get_Item(i)[2].getRed() & 0xFF)) / 3,
                                ((colorCache.get_Item(i)[0].getGreen() & 0xFF) +
                                        (colorCache.get_Item(i)[1].getGreen() & 0xFF)
                                        + (colorCache.get_Item(i)[2].getGreen() & 0xFF)) / 3,
                                ((colorCache.get_Item(i)[0].getBlue() & 0xFF) + (colorCache.get_Item(i)[1].getBlue() &
                                        0xFF) + (colorCache.get_Item(i)[2].getBlue() & 0xFF)) / 3).toColor());

                        brush.setVertexColors(new Color2[]{
                                colorCache.get_Item(i)[0],
                                colorCache.get_Item(i)[1],
                                colorCache.get_Item(i)[2]});

                        // Fills the triangle and then strokes its outline with a pen made from the
                        // same brush, so edge pixels are painted as well.
                        fastBitmapGraphics.fillPath(brush, path);
                        fastBitmapGraphics.drawPath(new Pen(brush), path);
                    }
                }

            } catch (ArgumentException3 ex) {
                LoggerFactory.logError(ex);
            } finally {
                if (fastBitmapGraphics != null)
                    fastBitmapGraphics.dispose();
            }

            // Encodes the bitmap as PNG bytes; the stream is disposed even if saving fails.
            MemoryStream2 memoryStream = new MemoryStream2();
            byte[] imageData;
            try {
                img.save(memoryStream, ImageFormat2.png());
                imageData = memoryStream.toByteArray();
            } finally {
                if (memoryStream != null)
                    memoryStream.dispose();
            }
            resourceWrapper = new RenderedContent(imageData, 4);
            // Undoes the fivefold scale and restores the area origin, e.g. 501 pixels map back to
            // 100.2 units.
            resourceWrapper.setMatrix(new Matrix2(1 / mashFactor, 0, 0, 1 / mashFactor, bounds.getX(),
                    bounds.getY()));

        } finally {
            // The bitmap is released once encoded, or when any step above throws.
            if (img != null) {
                img.dispose();
            }
        }

        if (resourceWrapper == null)
            return this.buffer;

        // The same origin-based rectangle as in renderTile is the area the bitmap content fills.
        PathBuilder pathBuilder = PresenterFactory.createPathBuilder(painter.getRenderOrder());
        pathBuilder.moveTo(0, 0);
        pathBuilder.lineTo(0, painter.getLineCap());
        pathBuilder.lineTo(painter.getLineJoin(), painter.getLineCap());
        pathBuilder.lineTo(painter.getLineJoin(), 0);
        this.buffer.addContent(TypeHelper.cast(pathBuilder, PathGeometry2.class).getPath(), resourceWrapper);
        return this.buffer;
    }

    /**
     * Needs at least one point. For (1, 5), (4, 2) and (3, 7) the bounds run from (1, 2) to (4,
     * 7).
     */
    private Rectangle2 getBounds(PointF2[] values) {
        float minX = values[0].getX();
        float minY = values[0].getY();
        float maxX = values[0].getX();
        float maxY = values[0].getY();
        for (int i = 1; i < values.length; i++) {
            minX = MathHelper.min(minX, values[i].getX());
            minY = MathHelper.min(minY, values[i].getY());
            maxX = MathHelper.max(maxX, values[i].getX());
            maxY = MathHelper.max(maxY, values[i].getY());
        }

        return Rectangle2.fromBounds(minX, minY, maxX, maxY);
    }

    /**
     * Returns the result of clone through cloneObject, cast to ResolvedColor.
     */
    @Override
    public ResolvedColor copy() {
        return (ResolvedColor) cloneObject();
    }

    /**
     * Wraps the checked CloneNotSupportedException in an unchecked IllegalStateException so
     * callers need no throws clause.
     */
    protected Object cloneObject() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

}
