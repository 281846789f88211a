/*
 * Decodes a packed bit stream of patch records and turns each patch into gradient fills. Each
 * record holds a flag of bitsPerFlag bits that must be zero, then 16 points of two coordinates
 * each, then four corner colours. Every coordinate and colour component is mapped through the
 * matching pair of the decode list. renderTile either hands over to renderPatches when the
 * painter's render order is 1, or adds region-limited glyphs to the shared buffer through
 * fillPatch. renderPatches instead reads the stream twice, first to measure bounds and then to
 * paint one bitmap stored as PNG bytes. Both rewind dataStream to position 0 and set pattern
 * through createShading before reading any record, and fillPatch relies on pattern being set.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shading;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.PenState;
import com.belvovio.viewer.internal.c.a.pd.internal.color.DefaultColorConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.BezierSegment;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.BoundsVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.CurveElement;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.CurveGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.drawing.RenderedContent;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.state.Painter;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.state.PresenterFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Canvas2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Region;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SolidBrush2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Int64Formatter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.paint.BoundingBox;
import com.belvovio.viewer.internal.c.a.pd.internal.paint.PathBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.paint.ResolvedColor;
import com.belvovio.viewer.internal.c.a.pd.internal.paint.TransformMatrix;
import com.belvovio.viewer.internal.c.a.pd.internal.rendering.RenderingPathBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.script.LoggerFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.PdfColor;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.RgbColor;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.BitStreamReader;

import java.util.logging.Logger;

/// <summary>
/// Patch Mesh Shading
/// </summary>
public class PatchMeshShading extends Shading implements Cloneable {
    private static final Logger logger = LoggerFactory.createLogger(PatchMeshShading.class.getName());
    /**
     * Getting maximum possible coordinate value
     */
    private long MaxCoordinate;
    /**
     * Getting maximum possible component value
     */
    private long MaxComponate;

    /**
     * The decode list holds the x range at indices 0 and 1 and the y range at indices 2 and 3;
     * colour component i uses indices 4 + 2i and 5 + 2i.
     */
    private float getXMin() {
        return this.decode.get_Item(0).floatValue();
    }

    private float getXMax() {
        return this.decode.get_Item(1).floatValue();
    }

    private float getYMin() {
        return this.decode.get_Item(2).floatValue();
    }

    private float getYMax() {
        return this.decode.get_Item(3).floatValue();
    }
    /**
     * Number of bits in each packed x or y field; readPoint reads two such fields for every point.
     */
    private final int bitsPerCoordinate;
    private final int bitsPerComponent;
    /**
     * Source of every record; both render methods set its position to 0 first, so the same shading
     * can be rendered again.
     */
    private final BitStreamReader dataStream;
    private final int bitsPerFlag;
    private final GenericList<Double> decode;
    /**
     * The native colour space seen as a converter; readColor takes its component count from it and
     * passes it on when building and resolving each colour.
     */
    private final ColorConverter2 function;
    /**
     * Set by createShading at the start of each render call; fillPatch reads it to transform
     * points, so it must be set before any patch is filled.
     */
    private TransformMatrix pattern;
    /**
     * Resolves decoded component values to an RgbColor whose channels readColor scales from 0..1
     * to 0..255.
     */
    private final DefaultColorConverter evaluator = new DefaultColorConverter();

    /**
     * Constructor shading object
     */
    public PatchMeshShading(ShadingFunction shadingFunction,
                            Object[] colors, Object alpha, BoundingBox bounds,
                            int bitsPerCoordinate, int bitsPerComponent, int bitsPerFlag,
                            GenericList<Double> decode, ResolvedColor colorSpace, TransformMatrix matrix, BitStreamReader dataStream) {
        // call base class constructor
        super(shadingFunction, colors, alpha, bounds, null, colorSpace, matrix);
        // A width of zero would make the maximum raw value 2^0 - 1 = 0, and interpolate divides by
        // that maximum, so each bit width must be non-zero.
        if (bitsPerCoordinate == 0)
        {
            throw new ArgumentNullException2("BitsPerCoordinate");
        }

        if (bitsPerComponent == 0)
        {
            throw new ArgumentNullException2("BitsPerComponent");
        }

        if (bitsPerFlag == 0)
        {
            throw new ArgumentNullException2("BitsPerFlag");
        }
        // Every coordinate and component read indexes this list, so construction fails at once
        // without it.
        if (decode == null)
        {
            throw new ArgumentNullException2("Decode");
        }
        this.bitsPerCoordinate = bitsPerCoordinate;
        this.bitsPerComponent = bitsPerComponent;
        this.bitsPerFlag = bitsPerFlag;
        this.decode = decode;
        this.dataStream = dataStream;
        // nativeColorSpace is filled in by the base constructor, so this cast can only run after
        // super(...).
        this.function = TypeHelper.castTo(this.nativeColorSpace, ColorConverter2.class);
    }

    /**
     * Lazily computes and caches the largest raw coordinate, 2^bits - 1; for 8 bits that is 255
     * and for 16 bits 65535. A stored 0 means not yet computed, which works because the
     * constructor rules out 0 bits and so the real value is at least 1.
     */
    private long getMaxCoordinate() {
        if (this.MaxCoordinate == 0) {
            this.MaxCoordinate = ValueConverter.toInt64(Double.valueOf(MathHelper.pow(2.0, this.bitsPerCoordinate) - 1.0));
        }
        return this.MaxCoordinate;
    }

    /**
     * Same lazy cache for colour components, sized by bitsPerComponent rather than
     * bitsPerCoordinate.
     */
    private long getMaxComponent() {
        if (this.MaxComponate == 0) {
            this.MaxComponate = ValueConverter.toInt64(Double.valueOf(MathHelper.pow(2.0, this.bitsPerComponent) - 1.0));
        }
        return this.MaxComponate;
    }
    /// <summary>
    /// Coordinate or component -&gt; one chunk or several chunks in a stream;
    /// the bits are packed into a number, most significant bit first
    /// </summary>
    /// <param name="result"></param>

    public static long readBits(boolean[] result) {
        // Builds the number with the first array element as the most significant bit. For [true,
        // false, true] bits 2 and 0 are set, giving 5. An empty array gives 0.
        long res = 0L;
        for (int i = 0; i < ArrayUtil.wrap(result).length(); i++) {
            if (result[i]) {
                // Element i sets bit (length - 1 - i), so the last element becomes bit 0.
                res = TypeHelper.toLong(TypeHelper.toLong(res, 10)
                        | TypeHelper.toLong(TypeHelper.toLong(TypeHelper.toLong(1, 9), 10) << ArrayUtil.wrap(result).length() - 1 - i, 10),
                        10);
            }
        }
        return res;
    }

    /**
     * Reads one colour: one bitsPerComponent-wide field per component of the colour space, each
     * scaled onto its decode pair. The components are then resolved to RGB and rounded into a
     * system colour. With 8 bits, a raw value of 128 and a decode pair [0, 1], the component is
     * 128 / 255 ≈ 0.502.
     */
    private Color2 readColor() {
        int componentCount = this.function.getComponentCount();
        double[] components = new double[componentCount];
        // One bit array is reused for each component read in the loop below.
        boolean[] result = new boolean[this.bitsPerComponent];
        double componentValue;
        for (int i = 0; i < componentCount; i++) {
            this.dataStream.readBits(result);
            componentValue = interpolate(readBits(result),
                    this.getMaxComponent(),
                    this.decode.get_Item(4 + 2 * i).floatValue(),
                    this.decode.get_Item(4 + 2 * i + 1).floatValue());
            components[i] = componentValue;
        }

        // Wraps the decoded component values as a colour in the native colour space so the
        // evaluator can resolve them to RGB.
        PdfColor color = PdfObjectFactory.createColor(components, this.function);
        // Evaluate color value
        RgbColor rgbColor = (RgbColor) evaluator.resolve(color, this.function);

        // Return system color
        return Color2.fromRgb(
                ValueConverter.toInt32(Double.valueOf(rgbColor.getRed() * 255.0)),
                ValueConverter.toInt32(Double.valueOf(rgbColor.getGreen() * 255.0)),
                ValueConverter.toInt32(Double.valueOf(rgbColor.getBlue() * 255.0)));

    }
    /// <summary>
    /// Maps a raw value from [0, maxValue] onto [beginValue, endValue]
    /// </summary>

    private float interpolate(long currentValue, long maxValue, float beginValue, float endValue) {
        // Linear map from [0, maxValue] onto [beginValue, endValue]. With maxValue 255 and range
        // [-10, 10], raw 0 gives -10, raw 255 gives 10 and raw 51 gives -6.
        return beginValue + TypeHelper.toFloat(currentValue, 10) * (endValue - beginValue) / maxValue;
    }

    /**
     * Each point is stored as x first, then y, each bitsPerCoordinate bits wide and mapped through
     * its own decode range.
     */
    private PointF2 readPoint() {
        boolean[] result = new boolean[this.bitsPerCoordinate];
        PointF2 value = new PointF2();

        // interpolate x coordinate
        this.dataStream.readBits(result);
        value.setX(interpolate(readBits(result),
                this.getMaxCoordinate(),
                this.getXMin(),
                this.getXMax()));

        // interpolate y coordinate
        this.dataStream.readBits(result);
        value.setY(interpolate(readBits(result),
                this.getMaxCoordinate(),
                this.getYMin(),
                this.getYMax()));

        return value;
    }

    /**
     * Rejects a triangle only when all three points share the same x or all share the same y.
     * Points (0,0), (0,5), (0,9) are rejected, but a slanted collinear set such as (0,0), (1,1),
     * (2,2) passes.
     */
    private boolean isValidTriangle(PointF2 a, PointF2 b, PointF2 c) {
        return !((a.getX() == b.getX() && b.getX() == c.getX()) ||
                (a.getY() == b.getY() && b.getY() == c.getY()));

    }

    /**
     * Same test for four points: the quad is rejected only when all four share x or all four share
     * y.
     */
    private boolean isValidQuad(PointF2 a, PointF2 b, PointF2 c, PointF2 d) {
        return !((a.getX() == b.getX() && b.getX() == c.getX() && c.getX() == d.getX()) ||
                (a.getY() == b.getY() && b.getY() == c.getY() && c.getY() == d.getY()));

    }

    /**
     * Renders every patch into one bitmap. The first pass over the stream unions the device-space
     * bounds of all patches and clips them to the painter extents. The second pass paints each
     * patch, offset so the bounds start at the bitmap origin. The PNG-encoded bitmap is then added
     * to the buffer with a transform that moves it back.
     */
    public GraphicsRecorder renderPatches(Painter painter, double deviceScaleFactor, boolean shouldUseAlpha) {
        // Create shading matrix
        this.pattern = this.createShading(painter, this.matrix, shouldUseAlpha);

        // Recycle resources
        this.buffer.disposeAll();

        // Device transform built from the six coefficients of the shading matrix; it is later
        // changed in place by the bitmap offset.
        Matrix2 matrix = new Matrix2(this.pattern.getA(),
                this.pattern.getB(),
                this.pattern.getC(),
                this.pattern.getD(),
                this.pattern.getE(),
                this.pattern.getF());
        BoundsVisitor boundsVisitor = new BoundsVisitor();
        // Starts empty; the first patch's bounds replace it and every later patch's bounds are
        // unioned in.
        Rectangle2 bounds = Rectangle2.EMPTY.copy();

        // First pass: collect the bounds of all patches
        this.dataStream.setPosition(0L);
        TypeHelper.toInt(deviceScaleFactor * 255.0, 14);
        // Reads whole records until the position equals the stream length, so the stream has to
        // end exactly on a record boundary.
        while (this.dataStream.getPosition() != this.dataStream.getLength()) {
            boolean[] result = new boolean[this.bitsPerFlag];
            this.dataStream.readBits(result);
            long flag = readBits(result);
            // Any non-zero flag stops rendering with ArgumentException2, so each record stands
            // alone and never reuses an edge from the previous patch.
            if (TypeHelper.toLong(Long.valueOf(flag), 10) != 0L) {
                throw new ArgumentException2(StringHelper.concat(new String[]{"Flag should be 0, but current values is ", Int64Formatter.format(flag)}));
            }
            // All 16 points of the record must be read to keep the stream aligned, though only
            // points 0 to 11 form the patch outline later.
            PointF2[] p = (PointF2[]) ArrayUtil.unwrap(ArrayUtil.createInstance(TypeHelper.typeOf(PointF2.class), 16));
            for (int i = 0; i < 16; i++) {
                // Copies each decoded point into the element already allocated in the array rather
                // than replacing it.
                this.readPoint().getPoint().copyTo(p[i]);
            }
            // Colours are read and thrown away here only to move the stream past them, so the next
            // record's flag lines up.
            this.readColor().copyColor();
            this.readColor().copyColor();
            this.readColor().copyColor();
            this.readColor().copyColor();
            // Moves the 16 points into device space before measuring, so the bounds are in the
            // same space as the bitmap.
            matrix.transformPoints(p);
            CurveGroup group = new CurveGroup();
            BezierSegment segment = new BezierSegment();
            group.addSegment(segment);
            segment.setPoints(p);
            // Measures a single curve segment built from all 16 points, so interior control points
            // also count toward the bounds.
            Rectangle2 patchBounds = boundsVisitor.measure((CurveElement) group).copy();
            (Rectangle2.areEqual(bounds, Rectangle2.EMPTY) ? patchBounds : Rectangle2.union(bounds.copy(), patchBounds.copy())).copyTo(bounds);
        }
        // Clips the union to the rectangle from the origin with width getLineJoin() and height
        // getLineCap(), the same extents used for the clip path added at the end.
        bounds.intersect(new Rectangle2(0.0F, 0.0F, painter.getLineJoin(), painter.getLineCap()));
        // If nothing is left after clipping, no bitmap is made and the buffer is returned without
        // new content.
        if (!FloatHelper.areEqual(bounds.getWidth(), 0.0F) && !FloatHelper.areEqual(bounds.getHeight(), 0.0F)) {
            // Appends a shift by minus the bounds origin; for bounds starting at (40, 25), a patch
            // point at (40, 25) lands on bitmap pixel (0, 0).
            matrix.multiply(new Matrix2(1.0F, 0.0F, 0.0F, 1.0F,
                    -bounds.getX(), -bounds.getY()), 1);
            // Bitmap size rounds each dimension up, so a width of 100.2 gives 101 pixels.
            BitmapImage2 bitmap = new BitmapImage2(TypeHelper.toInt(Double.valueOf(MathHelper.ceiling((double) bounds.getWidth())), 14),
                    TypeHelper.toInt(Double.valueOf(MathHelper.ceiling((double) bounds.getHeight())), 14));
            RenderedContent content;
            try {
                Canvas2 canvas = Canvas2.fromImage(bitmap);
                try {
                    // Second pass: paint every patch into the bitmap
                    this.dataStream.setPosition(0L);
                    while (this.dataStream.getPosition() != this.dataStream.getLength()) {
                        boolean[] result = new boolean[this.bitsPerFlag];
                        this.dataStream.readBits(result);
                        long flag = readBits(result);
                        if (TypeHelper.toLong(Long.valueOf(flag), 10) != 0L) {
                            throw new ArgumentException2(StringHelper.concat(new String[]{"Flag should be 0, but current values is ", Int64Formatter.format(flag)}));
                        }
                        PointF2[] p = (PointF2[]) ArrayUtil.unwrap(ArrayUtil.createInstance(TypeHelper.typeOf(PointF2.class), 16));
                        for (int i = 0; i < 16; i++) {
                            this.readPoint().getPoint().copyTo(p[i]);
                        }
                        // Corner colours come in the stream order 00, 01, 11, 10, matching the
                        // corners p[0], p[3], p[6] and p[9].
                        Color2 ic00 = this.readColor().copyColor();
                        Color2 ic01 = this.readColor().copyColor();
                        Color2 ic11 = this.readColor().copyColor();
                        Color2 ic10 = this.readColor().copyColor();
                        matrix.transformPoints(p);
                        // The outline is four cubic curves p0→p3, p3→p6, p6→p9 and p9→p0, closing
                        // back on the first corner.
                        GraphicsPath path = new GraphicsPath();
                        path.addBezier(p[0].getPoint(), p[1].getPoint(), p[2].getPoint(), p[3].getPoint());
                        path.addBezier(p[3].getPoint(), p[4].getPoint(), p[5].getPoint(), p[6].getPoint());
                        path.addBezier(p[6].getPoint(), p[7].getPoint(), p[8].getPoint(), p[9].getPoint());
                        path.addBezier(p[9].getPoint(), p[10].getPoint(), p[11].getPoint(), p[0].getPoint());
                        // Each side is covered by two triangles made of corners and that side's
                        // control points. Each vertex takes the colour of its own corner, or of
                        // the nearest corner for a control point. Each brush fills the whole
                        // outline path, so later fills paint over earlier ones wherever they cover
                        // it.
                        if (this.isValidTriangle(p[0].getPoint(), p[1].getPoint(), p[3].getPoint())) {
                            PenState glyph0 = new PenState(new PointF2[]{p[0], p[1], p[3]});
                            glyph0.setColors(new Color2[]{ic00, ic00, ic01});
                            glyph0.setOrigin(p[0].getPoint());
                            glyph0.setColor(ic00.copyColor());
                            canvas.fillPath(glyph0, path);
                        }
                        if (this.isValidTriangle(p[0].getPoint(), p[2].getPoint(), p[3].getPoint())) {
                            PenState glyph1 = new PenState(new PointF2[]{p[0], p[2], p[3]});
                            glyph1.setColors(new Color2[]{ic00, ic01, ic01});
                            glyph1.setOrigin(p[3].getPoint());
                            glyph1.setColor(ic01.copyColor());
                            canvas.fillPath(glyph1, path);
                        }
                        if (this.isValidTriangle(p[3].getPoint(), p[4].getPoint(), p[6].getPoint())) {
                            PenState glyph2 = new PenState(new PointF2[]{p[3], p[4], p[6]});
                            glyph2.setColors(new Color2[]{ic01, ic01, ic11});
                            glyph2.setOrigin(p[3].getPoint());
                            glyph2.setColor(ic01.copyColor());
                            canvas.fillPath(glyph2, path);
                        }
                        if (this.isValidTriangle(p[3].getPoint(), p[5].getPoint(), p[6].getPoint())) {
                            PenState glyph3 = new PenState(new PointF2[]{p[3], p[5], p[6]});
                            glyph3.setColors(new Color2[]{ic01, ic11, ic11});
                            glyph3.setOrigin(p[6].getPoint());
                            glyph3.setColor(ic11.copyColor());
                            canvas.fillPath(glyph3, path);
                        }
                        if (this.isValidTriangle(p[6].getPoint(), p[7].getPoint(), p[9].getPoint())) {
                            PenState glyph4 = new PenState(new PointF2[]{p[6], p[7], p[9]});
                            glyph4.setColors(new Color2[]{ic11, ic11, ic10});
                            glyph4.setOrigin(p[6].getPoint());
                            glyph4.setColor(ic11.copyColor());
                            canvas.fillPath(glyph4, path);
                        }
                        if (this.isValidTriangle(p[6].getPoint(), p[8].getPoint(), p[9].getPoint())) {
                            PenState glyph5 = new PenState(new PointF2[]{p[6], p[8], p[9]});
                            glyph5.setColors(new Color2[]{ic11, ic10, ic10});
                            glyph5.setOrigin(p[9].getPoint());
                            glyph5.setColor(ic10.copyColor());
                            canvas.fillPath(glyph5, path);
                        }
                        if (this.isValidTriangle(p[9].getPoint(), p[10].getPoint(), p[0].getPoint())) {
                            PenState glyph6 = new PenState(new PointF2[]{p[9], p[10], p[0]});
                            glyph6.setColors(new Color2[]{ic10, ic10, ic00});
                            glyph6.setOrigin(p[9].getPoint());
                            glyph6.setColor(ic10.copyColor());
                            canvas.fillPath(glyph6, path);
                        }
                        if (this.isValidTriangle(p[9].getPoint(), p[11].getPoint(), p[0].getPoint())) {
                            PenState glyph7 = new PenState(new PointF2[]{p[9], p[11], p[0]});
                            glyph7.setColors(new Color2[]{ic10, ic00, ic00});
                            glyph7.setOrigin(p[0].getPoint());
                            glyph7.setColor(ic00.copyColor());
                            canvas.fillPath(glyph7, path);
                        }
                        Brush2 outlineBrush;
                        // The last fill uses the four corners with their own colours. If all four
                        // share an x or a y value, the patch is filled with the solid colour of
                        // corner 00 instead.
                        if (this.isValidQuad(p[0].getPoint(), p[3].getPoint(), p[6].getPoint(), p[9].getPoint())) {
                            PenState glyph8 = new PenState(new PointF2[]{p[0], p[3], p[6], p[9]});
                            glyph8.setColors(new Color2[]{ic00, ic01, ic11, ic10});
                            glyph8.setOrigin(p[0].getPoint());
                            glyph8.setColor(ic00.copyColor());
                            canvas.fillPath(glyph8, path);
                            outlineBrush = glyph8;
                        } else {
                            SolidBrush2 glyphN = new SolidBrush2(ic00.copyColor());
                            canvas.fillPath(glyphN, path);
                            outlineBrush = glyphN;
                        }
                        // The outline is also stroked with whichever brush did the final fill, so
                        // the edge pixels get the same colouring as the inside.
                        canvas.drawPath(new Pen(outlineBrush), path);
                    }
                } finally {
                    // The canvas is disposed before the bitmap is encoded, so all drawing ends
                    // before the save.
                    if (canvas != null) {
                        canvas.dispose();
                    }
                }
                MemoryStream2 stream = new MemoryStream2();
                byte[] data;
                try {
                    // The bitmap is encoded as PNG into memory; these bytes are the only thing
                    // kept once the bitmap is disposed.
                    bitmap.save(stream, ImageFormat2.getPng());
                    data = stream.toArray();
                } finally {
                    if (stream != null) {
                        stream.dispose();
                    }
                }
                content = new RenderedContent(data, 4);
                // Undoes the earlier shift by placing the bitmap back at the bounds origin.
                content.setTransform(new Matrix2(1.0F, 0.0F, 0.0F, 1.0F,
                        bounds.getX(), bounds.getY()));
            } finally {
                if (bitmap != null) {
                    bitmap.dispose();
                }
            }
            if (content == null) {
                return this.buffer;
            }
            // The content is added with a path covering the painter extents, the same rectangle
            // used for clipping above.
            PathBuilder pathBounds = PresenterFactory.createPathBuilder(painter.getRenderOrder());
            pathBounds.moveTo(0.0F, 0.0F);
            pathBounds.lineTo(0.0F, painter.getLineCap());
            pathBounds.lineTo(painter.getLineJoin(), painter.getLineCap());
            pathBounds.lineTo(painter.getLineJoin(), 0.0F);
            this.buffer.addContent(TypeHelper.castTo(pathBounds, RenderingPathBuilder.class).getPath(), content);
            return this.buffer;
        }
        return this.buffer;
    }

    /**
     * Integer mean of each channel, truncated. Red values 255, 0, 0, 0 give 255 / 4 = 63.
     */
    private Color2 averageColor(Color2... color) {
        int r = 0;
        int g = 0;
        int b = 0;
        for (int i = 0; i < color.length; i++) {
            // Masking with 0xff reads each channel as 0..255 even if the getter returns a signed
            // value.
            r += color[i].getRed() & 0xff;
            g += color[i].getGreen() & 0xff;
            b += color[i].getBlue() & 0xff;
        }
        r /= color.length;
        g /= color.length;
        b /= color.length;
        return Color2.fromRgb(r, g, b);
    }

    /**
     * Adds the same eight edge triangles and the corner quad as renderPatches, but as glyphs in
     * the shared buffer, each limited to the given region. Only element 0 of each colour array is
     * read.
     */
    private void fillPatch(PointF2[] p, Region region, Color2[] ic00, Color2[] ic01, Color2[] ic10, Color2[] ic11) {
        // Transform points
        TypeHelper.castTo(this.pattern, AffineMatrix.class)
                .getMatrix().transformPoints(p);

        if (this.isValidTriangle(p[0].getPoint(), p[1].getPoint(), p[3].getPoint())) {
            PenState glyph0 = new PenState(new PointF2[]{p[0], p[1], p[3]});
            glyph0.setColors(new Color2[]{ic00[0],
                    ic00[0],
                    ic01[0]});
            glyph0.setOrigin(p[0].getPoint());
            glyph0.setColor(ic00[0].copyColor());
            this.buffer.addGlyph(region, glyph0);
        }

        if (this.isValidTriangle(p[0].getPoint(), p[2].getPoint(), p[3].getPoint())) {
            PenState glyph1 = new PenState(new PointF2[]{p[0], p[2], p[3]});
            glyph1.setColors(new Color2[]{ic00[0],
                    ic01[0],
                    ic01[0]});
            glyph1.setOrigin(p[3].getPoint());
            glyph1.setColor(ic01[0].copyColor());
            this.buffer.addGlyph(region, glyph1);
        }

        if (this.isValidTriangle(p[3].getPoint(), p[4].getPoint(), p[6].getPoint())) {
            PenState glyph2 = new PenState(new PointF2[]{p[3], p[4], p[6]});
            glyph2.setColors(new Color2[]{ic01[0],
                    ic01[0],
                    ic11[0]});
            glyph2.setOrigin(p[3].getPoint());
            glyph2.setColor(ic01[0].copyColor());
            this.buffer.addGlyph(region, glyph2);
        }

        if (this.isValidTriangle(p[3].getPoint(), p[5].getPoint(), p[6].getPoint())) {
            PenState glyph3 = new PenState(new PointF2[]{p[3], p[5], p[6]});
            glyph3.setColors(new Color2[]{ic01[0],
                    ic11[0],
                    ic11[0]});
            glyph3.setOrigin(p[6].getPoint());
            glyph3.setColor(ic11[0].copyColor());
            this.buffer.addGlyph(region, glyph3);
        }

        if (this.isValidTriangle(p[6].getPoint(), p[7].getPoint(), p[9].getPoint())) {
            PenState glyph4 = new PenState(new PointF2[]{p[6], p[7], p[9]});
            glyph4.setColors(new Color2[]{ic11[0],
                    ic11[0],
                    ic10[0]});
            glyph4.setOrigin(p[6].getPoint());
            glyph4.setColor(ic11[0].copyColor());
            this.buffer.addGlyph(region, glyph4);
        }

        if (this.isValidTriangle(p[6].getPoint(), p[8].getPoint(), p[9].getPoint())) {
            PenState glyph5 = new PenState(new PointF2[]{p[6], p[8], p[9]});
            glyph5.setColors(new Color2[]{ic11[0],
                    ic10[0],
                    ic10[0]});
            glyph5.setOrigin(p[9].getPoint());
            glyph5.setColor(ic10[0].copyColor());
            this.buffer.addGlyph(region, glyph5);
        }

        if (this.isValidTriangle(p[9].getPoint(), p[10].getPoint(), p[0].getPoint())) {
            PenState glyph6 = new PenState(new PointF2[]{p[9], p[10], p[0]});
            glyph6.setColors(new Color2[]{ic10[0],
                    ic10[0],
                    ic00[0]});
            glyph6.setOrigin(p[9].getPoint());
            glyph6.setColor(ic10[0].copyColor());
            this.buffer.addGlyph(region, glyph6);
        }

        if (this.isValidTriangle(p[9].getPoint(), p[11].getPoint(), p[0].getPoint())) {
            PenState glyph7 = new PenState(new PointF2[]{p[9], p[11], p[0]});
            glyph7.setColors(new Color2[]{ic10[0],
                    ic00[0],
                    ic00[0]});
            glyph7.setOrigin(p[0].getPoint());
            glyph7.setColor(ic00[0].copyColor());
            this.buffer.addGlyph(region, glyph7);
        }

        // If all four corners share an x or a y value, the whole region gets the solid colour of
        // corner 00 instead of the quad gradient.
        if (this.isValidQuad(p[0].getPoint(), p[3].getPoint(), p[6].getPoint(), p[9].getPoint())) {
            PenState glyph8 = new PenState(new PointF2[]{p[0], p[3], p[6], p[9]});
            glyph8.setColors(new Color2[]{ic00[0],
                    ic01[0],
                    ic11[0],
                    ic10[0]});
            glyph8.setOrigin(p[0].getPoint());
            glyph8.setColor(ic00[0].copyColor());
            this.buffer.addGlyph(region, glyph8);
        } else {

            SolidBrush2 glyphN = new SolidBrush2(ic00[0].copyColor());
            this.buffer.addGlyph(region, glyphN);

        }
    }

    @Override
    public GraphicsRecorder renderTile(Painter painter, double deviceScaleFactor, boolean shouldUseAlpha, Integer[] tile) {
        // Render order 1 takes the bitmap route; any other order builds glyphs for each patch.
        if (painter.getRenderOrder() == 1) {
            return this.renderPatches(painter, deviceScaleFactor, shouldUseAlpha);
        }
        // Create shading matrix
        this.pattern = this.createShading(painter, this.matrix, shouldUseAlpha);

        // Recycle resources
        this.buffer.disposeAll();

        PointF2[] p;

        /* Read from stream while the end is reached
        */
        this.dataStream.setPosition(0L);
        int colorAsInt = TypeHelper.toInt(deviceScaleFactor * 255.0, 14);
        while (this.dataStream.getPosition() != this.dataStream.getLength()) {
            boolean[] result = new boolean[this.bitsPerFlag];
            this.dataStream.readBits(result);
            long flag = readBits(result);
            if (TypeHelper.toLong(Long.valueOf(flag), 10) != 0L) {
                throw new ArgumentException2(StringHelper.concat(new String[]{"Flag should be 0, but current values is ", Int64Formatter.format(flag)}));
            }

            // A new array for each record, since fillPatch transforms the points in place.
            p = new PointF2[16];
            // Read points
            for (int i = 0; i < 16; i++) {
                p[i] = this.readPoint().getPoint();
            }

            // Read colors
            Color2 ic00 = this.readColor().copyColor();
            Color2 ic01 = this.readColor().copyColor();
            Color2 ic11 = this.readColor().copyColor();
            Color2 ic10 = this.readColor().copyColor();

            // Build path
            GraphicsPath path = new GraphicsPath();
            // Only points 0 to 11 shape the outline; points 12 to 15 are read but not used here.
            path.addBezier(p[0].getPoint(), p[1].getPoint(), p[2].getPoint(), p[3].getPoint());
            path.addBezier(p[3].getPoint(), p[4].getPoint(), p[5].getPoint(), p[6].getPoint());
            path.addBezier(p[6].getPoint(), p[7].getPoint(), p[8].getPoint(), p[9].getPoint());
            path.addBezier(p[9].getPoint(), p[10].getPoint(), p[11].getPoint(), p[0].getPoint());

            // Transform points
            path.transform(TypeHelper.castTo(this.pattern, AffineMatrix.class).getMatrix());

            // Prepare bound
            Rectangle2 bounds = path.getBounds().copy();
            // The region taken from the device-space outline limits every glyph added for this
            // patch.
            Region region = new Region(path);

            // Fill

            int boundsThreshold = 150;
            // A patch gets gradient glyphs only if it is wider than 1/150 of the painter width and
            // taller than 1/150 of its height. For an extent of 600 the limit is 600 / 150 = 4.
            // Smaller patches get one averaged colour.
            if (bounds.getWidth() > painter.getLineJoin() / boundsThreshold &&
                    bounds.getHeight() > painter.getLineCap() / boundsThreshold) {
                Color2[] co00Local = new Color2[]{ic00};
                Color2[] co01Local = new Color2[]{ic01};
                Color2[] co10Local = new Color2[]{ic10};
                Color2[] co11Local = new Color2[]{ic11};
                this.fillPatch(p,
                        region,
                        co00Local,
                        co01Local,
                        co10Local,
                        co11Local);
                co00Local[0].assign(ic00);
                co01Local[0].assign(ic01);
                co10Local[0].assign(ic10);
                co11Local[0].assign(ic11);
            } else {
                // Small patch: a single solid brush in the mean colour of the four corners.
                SolidBrush2 glyphFilled = new SolidBrush2(this.averageColor(ic00.copyColor(),
                        ic01.copyColor(),
                        ic10.copyColor(),
                        ic11.copyColor()).copyColor());

                PathBuilder pathBounds = PresenterFactory.createPathBuilder(painter.getRenderOrder());
                pathBounds.moveTo(0f, 0f);
                pathBounds.lineTo(0f, painter.getLineCap());
                pathBounds.lineTo(painter.getLineJoin(), painter.getLineCap());
                pathBounds.lineTo(painter.getLineJoin(), 0f);

                // The region is cut down to the painter extents before the glyph is stored.
                region.intersect(TypeHelper.castTo(pathBounds, ShadingPathBuilder.class).getPath());
                this.buffer.addGlyph(region, glyphFilled);
            }
        }
        return this.buffer;
    }

    /**
     * Creates an exact copy of this object.
     */
    @Override
    public ResolvedColor copy() {
        // Returns an Object.clone copy, which is shallow: the copy shares the decode list, the
        // data stream and the other referenced objects.
        return (ResolvedColor) this.cloneObject();
    }

    protected Object cloneObject() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
