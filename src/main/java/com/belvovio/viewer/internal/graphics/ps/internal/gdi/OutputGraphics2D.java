/*
 * Records Java2D drawing calls as records on a MetafileRecorder2 instead of painting pixels.
 * Transform, clip, paint, stroke, font, composite and hints are kept on this object, and the
 * transform and clip setters only mark state dirty. Each draw, fill or text call then pushes the
 * transform, clip and composite value through applyCurrentState or setTransformState before it
 * emits geometry. Shapes are sorted by walking their path into rectangles, polygons, polylines or
 * complex paths, and each class goes to a matching recorder call. Paints, strokes and composites
 * are resolved through a chain of StateProvider objects into brushes, pens, rasterized images or a
 * composite value, registered with the recorder by index, selected only when the cached index
 * changes, and released with markLastUse after use.
 */
package com.belvovio.viewer.internal.graphics.ps.internal.gdi;

import com.belvovio.viewer.internal.core.imaging.ps.internal.state.DefaultStateProvider;
import com.belvovio.viewer.internal.core.imaging.ps.internal.state.StateProvider;
import com.belvovio.viewer.internal.core.imaging.ps.internal.fonts.FontNames;
import com.belvovio.viewer.internal.core.imaging.ps.internal.errors.MetafileException;
import com.belvovio.viewer.internal.core.imaging.ps.internal.geometry.TransformUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.FontFamilyName;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.FontInstance;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing.Brush2;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing.DashPattern;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing.FillSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing.FontInfo;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing.LineStyle;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing.RectangleRegion;
import com.belvovio.viewer.internal.c.a.ps.internal.enums.TextCharSet;
import com.belvovio.viewer.internal.c.a.ps.internal.metafile.MetafileRecorder2;
import com.belvovio.viewer.internal.bitmap6.BmpImage;
import com.belvovio.viewer.internal.bitmap6.CacheKey;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.RenderContext;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;
import java.text.CharacterIterator;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

/**
 * Subclasses supply the recorder and an optional StateProvider through the protected constructor.
 */
public abstract class OutputGraphics2D extends Graphics2D {
    /**
     * Shape classes produced by classifySegments and classifyShape; draw, fill and applyClip pick
     * a recorder call from them, and the classifiers compare them only for equality, so their
     * numeric order carries no meaning.
     */
    private static final int PATH_EMPTY = 0;
    private static final int PATH_RECT = 1;
    private static final int PATH_RECTS = 2;
    private static final int PATH_POLYGON = 3;
    private static final int PATH_POLYGONS = 4;
    private static final int PATH_POLYLINE = 5;
    private static final int PATH_POLYLINES = 6;
    private static final int PATH_COMPLEX = 7;
    /**
     * Recorder that receives every record; protected so subclasses can reach it directly.
     */
    protected MetafileRecorder2 output;
    /**
     * Current user-to-device transform; the emitting code treats null like identity, and it stays
     * null until the first transform call or setTransform.
     */
    private AffineTransform transform = null;
    /**
     * Tried in order by the find...Provider methods: the constructor's provider, when given, comes
     * before DefaultStateProvider.INSTANCE, so it wins for any value it resolves.
     */
    private StateProvider[] providers;
    private Paint paint = null;
    private Stroke stroke = null;
    private Area clip;
    private Composite composite;
    /**
     * Composite value from the last setComposite, -1 before that; once it is zero or more it is
     * re-sent through output.setLineCap at each transform emission.
     */
    private int compositeAlpha = -1;
    private Font font;
    /**
     * Hints handed to paint contexts and read by getFontRenderContext; getRenderingHints returns
     * this object itself, so changes to the returned object reach this graphics.
     */
    private RenderingHints renderingHints = new RenderingHints(null);
    private Color background;
    private Color xorColor;
    private Color color;
    /**
     * Indices of the recorder objects last selected as pen, brush and font, so the setters skip a
     * repeated selectObject; -2 means none selected yet and -1 means the default LineStyle or
     * Brush2 was selected by selectNullBrush or markDirty.
     */
    private int penIndex = -2;
    private int fillIndex = -2;
    private int fontIndex = -2;
    private int compositeIndex = -2;
    /**
     * What the recorder's transform holds: 0 identity, 1 exactly this.transform, -1 some other
     * matrix (a paint or image transform, or a stale copy after a transform change) that
     * applyCurrentState must replace.
     */
    private int transformState = 0;
    /**
     * Recorder clip state: 0 no clip sent or reset, 1 the clip sent for the transform in force, -1
     * the clip must be sent again; markClipDirty and markDirtyAll only turn 1 into -1, so 0 stays
     * 0 and applyClip still sends a newly set clip.
     */
    private int clipState = 0;

    /**
     * The 25 primes below 100; approximateFraction tries each as a common divisor when it must
     * shrink an oversized fraction.
     */
    private static final int[] PRIME_NUMBERS = {
        2, 3, 5, 7, 11, 13, 17, 19, 23, 29, 31, 37, 41, 43, 47, 53, 59, 61, 67, 71, 73, 79, 83, 89, 97};

    /**
     * Fill mode last sent by setPath through output.setLineWidth: 2 for WIND_NON_ZERO, 1 for
     * even-odd; -1 makes the first setPath send it.
     */
    private int windingRule = -1;

    /**
     * The recorder and provider chain are fixed here; all other state starts empty or unset.
     */
    protected OutputGraphics2D(MetafileRecorder2 output, StateProvider provider) {
        this.output = output;
        // Without a provider the chain holds only DefaultStateProvider.INSTANCE.
        if (provider == null) {
            this.providers = new StateProvider[] {DefaultStateProvider.INSTANCE};
        } else {
            this.providers = new StateProvider[] {provider, DefaultStateProvider.INSTANCE};
        }
    }

    @Override
    public void addRenderingHints(java.util.Map hints) {
        // Merges: keys present in hints replace existing values, other keys stay.
        this.renderingHints.add(new RenderingHints(hints));
    }

    @Override
    public void clip(Shape shape) {
        // Clips accumulate as an intersection in user space; the first call copies the shape into
        // a new Area, so later changes to the caller's shape do not affect it.
        if (clip == null) {
            clip = new Area(shape);
        } else {
            clip.intersect(new Area(shape));
        }
        // Nothing is sent here; the next drawing call re-emits the clip through applyClip.
        markClipDirty();
    }

    /**
     * Splits a transform into two Rectangles built from approximateFraction results:
     * transformer[0] holds the denominators for m00 and m10 in width and height, transformer[1]
     * holds the rounded translation in x and y and the numerators in width and height. A null or
     * identity transform yields 0,0,1,1 in both and true. When the ratio test fails the array is
     * left untouched and false is returned.
     */
    private static boolean decomposeTransform(AffineTransform transform, Rectangle[] transformer) {
        if (transform == null || transform.isIdentity()) {
            transformer[0] = new Rectangle(0, 0, 1, 1);
            transformer[1] = new Rectangle(0, 0, 1, 1);
            return true;
        } 
        double m00 = transform.getScaleX();
        double m10 = transform.getScaleY();
        double m01 = transform.getScaleX();
        double m11 = transform.getShearY();            
        double apm00 = Math.abs(m00) + Math.abs(m10) + Math.abs(m01) + Math.abs(m11);
        double apm01 = Math.abs(m01) + Math.abs(m11);
        // apm01 sums the magnitudes of m01 and m11 and apm00 all four entries; the split is
        // accepted only when apm01 is under one ten-thousandth of apm00.
        if (apm01 / apm00 < 0.0001) {
            long p0 = approximateFraction(m00, 0x7fff);
            long p1 = approximateFraction(m10, 0x7fff);
            // p & ~0L keeps all 64 bits and the int cast then takes the low half, the denominator;
            // p >> 32 gives the signed numerator.
            transformer[0] = new Rectangle(0, 0, (int)(p0 & ~0L), (int)(p1 & ~0L));
            transformer[1] = new Rectangle(
                (int)Math.round(transform.getTranslateX()),
                (int)Math.round(transform.getTranslateY()),
                (int)(p0 >> 32),
                (int)(p1 >> 32)
                );
            return true;
        } else {
            return false;
        }
    }

    /**
     * Approximates a value by a fraction whose numerator and denominator do not exceed maxval.
     * The signed numerator is returned in the high 32 bits, the denominator in the low 32 bits.
     */
    public static long approximateFraction(double value, int maxval) {
        // For example 0.5 with maxval 0x7fff: den grows to 2^62, num becomes 2^61, the shift loops
        // reduce them to 1 and 2, both fit within maxval, and the result is (1 << 32) | 2.
        long num, den, a;
        int sign = 1;

        // The magnitude is approximated and the sign is put back on the numerator at the end.
        if (value < 0.0) {
            sign = -1;
            value = -value;
        }
        num = 0;
        den = 1;
        // Doubles den until it reaches 2^62 or value * den would pass 2^62, so the rounded
        // numerator keeps as many bits of value as a long allows; any value up to 2 ends with den
        // = 2^62.
        for(a = 0x4000000000000000L;
            ((den < a) &&
             (value * den <= 0x4000000000000000L));
            den <<=1) {
        }
        num = Math.round(value * den);
        // den is a power of two here, so stripping shared factors of 16 and then of 2 leaves the
        // fraction in lowest terms.
        for (;(num & 0xfl) == 0 && (den & 0xfl) == 0; num >>= 4, den >>= 4) {
        }
        for (; (num & 1l) == 0 && (den & 1l) == 0; num >>= 1, den >>= 1) {
        }
        // Each pass divides both terms by one prime, so the loop repeats until both fit within
        // maxval.
        while(num > maxval || den > maxval) {
            double err0 = Double.MAX_VALUE, errc = err0;
            int p, min_p = 0, min_num = 0, min_den = 0, t;
            int num_rem, den_rem;
            // For each prime t, num and den are each moved down to the multiple of t at or below
            // them or up to the next multiple above, giving four candidates; the one whose
            // quotient lies nearest value is kept, and dividing by t then shrinks both terms about
            // t-fold.
            for (p = PRIME_NUMBERS.length - 1; p >= 0; p--) {
                double err;

                t = PRIME_NUMBERS[p];
                num_rem = (int)(num % t);
                den_rem = (int)(den % t);
                err = Math.abs((double)(num - num_rem) / (den - den_rem) - value);
                // Comparisons are strict and primes run from 97 down, so on a tie the larger
                // divisor and the earlier candidate win.
                if (err < errc && err < err0) {
                    err0 = err;
                    min_p = t;
                    min_num = -num_rem;
                    min_den = -den_rem;
                }
                err = Math.abs((double)(num + t - num_rem) / (den - den_rem) - value);
                if (err < errc && err < err0) {
                    err0 = err;
                    min_p = t;
                    min_num = t - num_rem;
                    min_den = -den_rem;
                }
                err = Math.abs((double)(num - num_rem) / (den + t - den_rem) - value);
                if (err < errc && err < err0) {
                    err0 = err;
                    min_p = t;
                    min_num = -num_rem;
                    min_den = t - den_rem;
                }
                err = Math.abs((double)(num + t - num_rem) / (den + t - den_rem) - value);
                if (err < errc && err < err0) {
                    err0 = err;
                    min_p = t;
                    min_num = t - num_rem;
                    min_den = t - den_rem;
                }
            }
            t = min_p;
            num += min_num;
            den += min_den;
            num /= t;
            den /= t;
        }

        // The signed numerator goes to the high 32 bits; den is at most maxval here, so the int
        // cast keeps it positive in the low 32 bits.
        return ((num * sign) << 32) & ~0L | ((int)den);
    }    

    /**
     * Reads one subpath: on a second MOVETO it breaks out before next(), leaving the iterator on
     * that MOVETO for the following call. CLOSE falls through as a line back to the subpath start.
     * Only a segment that changes both x and y counts as a line, so a subpath of axis-aligned
     * edges stays a rectangle candidate.
     */
    private static int classifySegments(PathIterator pathIterator) {
        int res = -1;
        float[] buff = new float[6];
        int count = 0;
        int state = 0;
        float nx = 0, ny = 0;
        float osx = 0, osy = 0;
        boolean hasCurves = false, hasLines = false;

        LOOP: while (!pathIterator.isDone()) {
            state = pathIterator.currentSegment(buff);
            count++;
            switch (state) {
                case PathIterator.SEG_CLOSE:
                    buff[0] = osx;
                    buff[1] = osy;
                case PathIterator.SEG_LINETO:
                    // only segments changing both coordinates count as lines; repeated points are not counted
                    if (nx != buff[0] && ny != buff[1]) {
                        hasLines = true;
                    } else if (nx == buff[0] && ny == buff[1]) {
                        // A zero-length segment is not counted, so a CLOSE after an explicit line
                        // back to the start adds nothing.
                        count--;
                    }
                    nx = buff[0];
                    ny = buff[1];
                    break;
                case PathIterator.SEG_MOVETO:
                    if (count > 1) {
                        break LOOP;
                    } else {
                        osx = nx = buff[0];
                        osy = ny = buff[1];
                    }
                    break;
                case PathIterator.SEG_QUADTO:
                    hasCurves = true;
                    nx = buff[2];
                    ny = buff[3];
                    break;
                case PathIterator.SEG_CUBICTO:
                    hasCurves = true;
                    nx = buff[4];
                    ny = buff[5];
                    break;
            }
            pathIterator.next();
        }
        // Example: a Rectangle's iterator gives MOVETO, four LINETOs ending at the start, and
        // CLOSE; no step changes both coordinates and the CLOSE has zero length, so count is 5 and
        // the result is PATH_RECT. An axis-aligned outline with more corners reaches 6 or more and
        // gives PATH_RECTS.
        boolean isClosed = state == PathIterator.SEG_CLOSE;
        if (hasCurves) {
            res = PATH_COMPLEX;
        } else if (hasLines) {
            res = isClosed ? PATH_POLYLINE : PATH_POLYGON;
        } else if (!isClosed) {
            res = PATH_POLYGON;
        } else if (count < 6) {
            res = PATH_RECT;
        } else {
            res = PATH_RECTS;
        }
        return res;
    }

    /**
     * Merges the classes of all subpaths: any complex subpath makes the whole shape complex, and
     * like classes combine into their plural, so two rectangle subpaths give PATH_RECTS. A
     * rectangle following one polygon makes the result complex, while following polylines or
     * several polygons it gives PATH_POLYLINES; other mixes give PATH_COMPLEX. A shape with no
     * segments stays PATH_EMPTY.
     */
    private static int classifyShape(Shape shape) {
        int res = PATH_EMPTY;
        PathIterator pathIterator = shape.getPathIterator(null);

        LOOP: while (!pathIterator.isDone()) {
            int pathState = classifySegments(pathIterator);
            switch (pathState) {
                case PATH_COMPLEX:
                    res = PATH_COMPLEX;
                    break LOOP;
                case PATH_POLYLINE:
                    if (res == PATH_EMPTY) {
                        res = PATH_POLYLINE;
                    } else if (res == PATH_POLYLINE || res == PATH_POLYLINES) {
                        res = PATH_POLYLINES;
                    } else {
                        res = PATH_COMPLEX;
                        break LOOP;
                    }
                    break;
                case PATH_POLYGON:
                    if (res == PATH_EMPTY) {
                        res = PATH_POLYGON;
                    } else if (res == PATH_POLYGON || res == PATH_POLYGONS) {
                        res = PATH_POLYGONS;
                    } else {
                        res = PATH_COMPLEX;
                        break LOOP;
                    }
                    break;
                case PATH_RECT:
                case PATH_RECTS:
                    if (res == PATH_EMPTY) {
                        res = pathState;
                    } else if (res == PATH_RECT || res == PATH_RECTS) {
                        res = PATH_RECTS;
                    } else if (res == PATH_POLYGON) {
                        res = PATH_COMPLEX;
                        break LOOP;
                    } else {
                        res = PATH_POLYLINES;
                    }
                    break;
            }
        }
        return res;
    }

    /**
     * Outlines a shape in one of two ways. When output.isSkipped(0) holds and the stroke resolves
     * to a DashPattern, the shape itself is sent with a pen; otherwise the stroke's outline, from
     * a default BasicStroke when none is set, is filled the way fill does it. The paint is
     * resolved first because an image or rasterized paint moves the shape into image space through
     * transformer[0] and supplies transformer[1] as the transform to emit.
     */
    @Override
    public void draw(Shape shape) {
        AffineTransform[] transformer = new AffineTransform[2];
        Object p = resolvePaint(paint, shape, transformer);
        if (transformer[0] != null) {
            shape = transformer[0].createTransformedShape(shape);
        }
        // A pen takes a Brush2; any other resolved paint, such as a rasterized image key, is
        // replaced by black for the pen.
        Brush2 b;
        if (p instanceof Brush2) {
            b = (Brush2)p;
        } else {
            b = new Brush2(Color.BLACK);
        }
        // A null pen sends the call to the outline-filling branch below.
        LineStyle pen = output.isSkipped(0) ? toPen(stroke, b) : null;
        if (pen != null) {
            int i = output.registerObject(pen);
            setPen(i);
            // With a pen, open and closed polylines alike go out through addPolygon, with
            // toPolyline copying in a closing point at each CLOSE; curved shapes go out as a path;
            // rectangles and multi-subpath shapes go out as a set of polylines.
            switch (classifyShape(shape)) {
                case PATH_EMPTY:
                    break;
                case PATH_POLYGON:
                case PATH_POLYLINE:
                    // A paint-supplied transform replaces the current one for this record; without
                    // one the current transform and clip are brought up to date.
                    if (transformer[1] != null) {
                        setTransformState(transformer[1]);
                    } else {
                        applyCurrentState();
                    }
                    output.addPolygon(toPolyline(shape));
                    break;
                case PATH_COMPLEX:
                    if (transformer[1] != null) {
                        setTransformState(transformer[1]);
                    } else {
                        applyCurrentState();
                    }
                    setPath(shape);
                    output.endPath();
                    break;
                default:
                    if (transformer[1] != null) {
                        setTransformState(transformer[1]);
                    } else {
                        applyCurrentState();
                    }
                    output.addPolygons(toPolyPolyline(shape));
                    break;
            }
            // Marks the pen's last use once the record is out.
            deleteBrush(i);
        } else {
            // From here the stroked outline is filled: polylines with the paint as brush and the
            // default pen, rectangles as region or rectangle records that take the brush index
            // directly, and curved outlines as a path.
            shape = (stroke != null ? stroke : new BasicStroke()).createStrokedShape(shape);
            int brushState = classifyShape(shape);
            int pk = output.registerObject(b);
            switch (brushState) {
                case PATH_POLYLINES:
                    if (transformer[1] != null) {
                        setTransformState(transformer[1]);
                    } else {
                        applyCurrentState();
                    }
                    setBrushIndex(pk);
                    selectNullBrush();
                    output.addPolyPolyline(toPolygons(shape));
                    releaseNullBrush();
                    break;
                case PATH_POLYLINE:
                    if (transformer[1] != null) {
                        setTransformState(transformer[1]);
                    } else {
                        applyCurrentState();
                    }
                    setBrushIndex(pk);
                    selectNullBrush();
                    output.addPolyline(toPoints(shape));
                    releaseNullBrush();
                    break;
                case PATH_RECTS:
                    if (transformer[1] != null) {
                        setTransformState(transformer[1]);
                    } else {
                        applyCurrentState();
                    }
                    output.addRegion(toRegion(shape), pk);
                    break;
                case PATH_RECT:
                    if (transformer[1] != null) {
                        setTransformState(transformer[1]);
                    } else {
                        applyCurrentState();
                    }
                    output.fillRectangle(getShapeBounds(shape), pk);
                    break;
                // These classes produce no record, though the brush was registered and is still
                // released below.
                case PATH_POLYGON:
                case PATH_POLYGONS:
                case PATH_EMPTY:
                    break;
                default:
                    if (transformer[1] != null) {
                        setTransformState(transformer[1]);
                    } else {
                        applyCurrentState();
                    }
                    setBrushIndex(pk);
                    setPath(shape);
                    output.beginPath();
            }
            deleteObject(pk);
        }
    }

    /**
     * Text from a glyph vector is filled as outlines with the current paint, not sent as text.
     */
    @Override
    public void drawGlyphVector(GlyphVector g, float x, float y) {
        fill(g.getOutline(x, y));
    }

    /**
     * Turns any Image into a BufferedImage: a BufferedImage is used as is, another RenderedImage
     * is copied through copyData, and anything else is painted into a new 4-byte ABGR image of the
     * size the observer reports. The current transform combined with xform is then emitted and the
     * image is drawn at its own pixel size in that space. An image whose size is not yet known
     * reports -1, which the BufferedImage constructor rejects with IllegalArgumentException.
     */
    @Override
    public boolean drawImage(Image img, AffineTransform xform, ImageObserver obs) {
        if (img == null) {
            return true;
        }
        BufferedImage image = null;
        if (img instanceof BufferedImage) {
            image = (BufferedImage)img;
        } else if (img instanceof RenderedImage) {
            RenderedImage i = (RenderedImage)img;
            image = new BufferedImage(i.getColorModel(), i.copyData(null), false, null);
        } else {
            Graphics gs = null;
            try {
                image = new BufferedImage(img.getWidth(obs), img.getHeight(obs), BufferedImage.TYPE_4BYTE_ABGR);
                gs = image.getGraphics();
                gs.drawImage(img, 0, 0, obs);
            } finally {
                if (gs != null) {
                    gs.dispose();
                }
            }
        }
        if (image == null) {
            return false;
        }
        // concatenateTransform records in transformState whether the emitted matrix is
        // this.transform, so the next shape drawing restores the current transform when it is not.
        this.concatenateTransform(xform);
        Rectangle dst = new Rectangle(0, 0, image.getWidth(), image.getHeight());
        this.output.drawImage(image, dst, dst);
        return true;
    }

    /**
     * The filter output replaces the image before it is drawn translated to (x, y); a null op
     * draws the image unchanged.
     */
    @Override
    public void drawImage(BufferedImage image, BufferedImageOp img, int x, int y) {
        if (image == null) {
            return;
        }
        if (img != null) {
            image = img.filter(image, null);
        }
        this.drawImage(image, new AffineTransform(1.0F, 0.0F, 0.0F, 1.0F, x, y), null);
    }

    /**
     * The image is rendered at the full current-times-xform resolution, so the recorder transform
     * is reset to identity and the rendering is placed at its pixel size; the next shape drawing
     * re-emits the current transform.
     */
    @Override
    public void drawRenderableImage(RenderableImage image, AffineTransform xform) {
        if (image == null) {
            return;
        }
        AffineTransform ltransform = null;
        if (this.transform == null || this.transform.isIdentity()) {
            ltransform = xform;
        } else if (xform == null || xform.isIdentity()) {
            ltransform = this.transform;
        } else {
            ltransform = (AffineTransform)this.transform.clone();
            ltransform.concatenate(xform);
        }
        RenderedImage ri = image.createRendering(new RenderContext(ltransform));
        this.resetTransform();
        BufferedImage i = null;
        if (ri instanceof BufferedImage) {
            i = (BufferedImage)ri;
        } else {
            i = new BufferedImage(ri.getColorModel(), ri.copyData(null), false, null);
        }
        if (i == null) {
            return;
        }
        Rectangle dst = new Rectangle(0, 0, i.getWidth(), i.getHeight());
        this.output.drawImage(i, dst, dst);
    }

    /**
     * Same conversion and placement as drawImage(Image, AffineTransform, ImageObserver) for
     * RenderedImage sources, without the observer path.
     */
    @Override
    public void drawRenderedImage(RenderedImage img, AffineTransform xform) {
        if (img == null) {
            return;
        }
        BufferedImage i = null;
        if (img instanceof BufferedImage) {
            i = (BufferedImage)img;
        } else {
            RenderedImage im = img;
            i = new BufferedImage(im.getColorModel(), im.copyData(null), false, null);
        }
        if (i == null) {
            return;
        }
        this.concatenateTransform(xform);
        Rectangle dst = new Rectangle(0, 0, i.getWidth(), i.getHeight());
        this.output.drawImage(i, dst, dst);
    }

    /**
     * Emits this.transform combined with xform, skipping the clone and concatenation when either
     * side is null or identity, and sets transformState to 1 only when the emitted matrix is
     * this.transform itself. The clip is re-sent afterwards because a clip sent under the previous
     * matrix no longer lines up.
     */
    private void concatenateTransform(AffineTransform xform) {
        if (this.transform == null || this.transform.isIdentity()) {
            this.output.applyTransform(xform);
            this.transformState = xform == null || xform.isIdentity() ? 0 : -1;
            this.markClipDirty();
            this.applyClip(xform);
        } else if (xform == null || xform.isIdentity()) {
            this.output.applyTransform(this.transform);
            this.transformState = this.transform == null || this.transform.isIdentity() ? 0 : 1;
            this.markClipDirty();
            this.applyClip(this.transform);
        } else {
            AffineTransform ltransform = (AffineTransform)this.transform.clone();
            ltransform.concatenate(xform);
            this.output.applyTransform(ltransform);
            this.transformState = ltransform == null || ltransform.isIdentity() ? 0 : -1;
            this.markClipDirty();
            this.applyClip(ltransform);
        }
        // The composite value from setComposite follows every transform emission once it is zero
        // or more.
        if (this.compositeAlpha != this.compositeIndex && this.compositeAlpha >= 0) {
            this.output.setLineCap(this.compositeAlpha);
        }
    }


    /**
     * A string goes out as a text record only when the paint resolves to a FillSpec with gradient
     * 0 and kind below 2, and kind 1 draws nothing. Any other paint, or none resolved, turns the
     * string into glyph outlines filled through fill, which needs a font to have been set.
     */
    @Override
    public void drawString(String str, int x, int y) {
        FillSpec fs = findPaintProvider(this.paint);
        if (fs != null && fs.getGradient() == 0 && fs.getKind() < 2) {
            if (fs.getKind() == 1) {
                return;
            }
            // The color is set directly, and a FontInfo for the current font is registered,
            // selected after transform and clip are brought up to date, and released after the
            // record.
            this.output.setColor(fs.getColor());
            int k = this.output.registerObject(new FontInfo(this.font));
            this.applyCurrentState();
            this.selectFont(k);
            this.output.drawString(str, new Point(x, y), this.getFontRenderContext());
            this.deleteFont(k);
        } else {
            this.fill(this.font.createGlyphVector(this.getFontRenderContext(), str).getOutline(x, y));
        }
    }

    @Override
    public void drawString(String str, float x, float y) {
        // Coordinates are rounded to the nearest integer, so 10.5 becomes 11 and -10.5 becomes
        // -10.
        this.drawString(str, Math.round(x), Math.round(y));
    }

    /**
     * Draws each attribute run as its own string: the run's characters are gathered, a font is
     * built and set for it, the run is drawn at the rounded pen x, and x then advances by the run
     * width rounded to an integer, measured with the font just set. From x = 0, widths of 10.4 and
     * 10.4 put the second run at 10 and a third at 20. The caller's font is restored and the
     * iterator is left at its end.
     */
    @Override
    public void drawString(AttributedCharacterIterator i, int x, int y) {
        float nx = x;
        StringBuffer sb = new StringBuffer();
        java.awt.Font prev = this.getFont();
        int start = i.getIndex();
        while (i.current() != CharacterIterator.DONE) {
            int end = i.getRunLimit();
            java.util.Map attrs = new java.util.HashMap(i.getAttributes());
            sb.setLength(0);
            sb.ensureCapacity(end - i.getIndex());
            while (i.getIndex() < end) {
                sb.append(i.current());
                i.next();
            }
            String ss = sb.toString();
            FontFamilyName name = FontNames.findFamily((String)attrs.get(TextAttribute.FAMILY));
            // The run's family is resolved through FontNames and built at size 16.
            // deriveFont(attrs) then applies the run's own attributes, such as its size. A copy
            // of the attribute map is modified to carry the resolved family name.
            FontInstance fi = new FontInstance(name, 16F);
            attrs.put(TextAttribute.FAMILY, name.getName());
            java.awt.Font f = fi.toAwtFont().deriveFont(attrs);
            this.setFont(f);
            this.drawString(sb.toString(), Math.round(nx), y);
            nx += Math.round(this.getFontMetrics().getStringBounds(ss, 0, ss.length(), this).getWidth());
        }
        this.setFont(prev);
    }

    @Override
    public void drawString(AttributedCharacterIterator i, float x, float y) {
        this.drawString(i, Math.round(x), Math.round(y));
    }

    /**
     * The shape is classified after resolvePaint's transform has moved it into image space. A
     * paint-supplied transform is emitted in place of the current one, together with its rounded
     * translation as the pen offset.
     */
    @Override
    public void fill(Shape shape) {
        AffineTransform[] transformer = new AffineTransform[2];
        // resolvePaint leaves both transformer entries null when it returns a Brush2, so solid
        // fills use the current transform, while image and rasterized paints carry their own.
        Object p = resolvePaint(paint, shape, transformer);
        if (transformer[0] != null) {
            shape = transformer[0].createTransformedShape(shape);
        }
        int brushState = classifyShape(shape);
        // The registered object is either a Brush2 or an image CacheKey; its index serves for
        // selection and for markLastUse at the end.
        int pk = output.registerObject(p);
        switch (brushState) {
            case PATH_POLYLINES:
                if (transformer[1] != null) {
                    setTransformState(transformer[1]);
                    // The pen offset is the paint transform's translation rounded to integers; a
                    // translation of (12.6, -3.2) gives (13, -3).
                    output.setPenOffset((int)Math.round(transformer[1].getTranslateX()), (int)Math.round(transformer[1].getTranslateY()));
                } else {
                    applyCurrentState();
                }
                // Polylines go out with the paint selected as brush and the default pen selected
                // for the call.
                setBrushIndex(pk);
                selectNullBrush();
                output.addPolyPolyline(toPolygons(shape));
                releaseNullBrush();
                break;
            case PATH_POLYLINE:
                if (transformer[1] != null) {
                    setTransformState(transformer[1]);
                    output.setPenOffset((int)Math.round(transformer[1].getTranslateX()), (int)Math.round(transformer[1].getTranslateY()));
                } else {
                    applyCurrentState();
                }
                setBrushIndex(pk);
                selectNullBrush();
                output.addPolyline(toPoints(shape));
                releaseNullBrush();
                break;
            case PATH_RECTS:
                if (transformer[1] != null) {
                    setTransformState(transformer[1]);
                    output.setPenOffset((int)Math.round(transformer[1].getTranslateX()), (int)Math.round(transformer[1].getTranslateY()));
                } else {
                    applyCurrentState();
                }
                // Region and rectangle records take the brush index as an argument, so no
                // selection is made.
                output.addRegion(toRegion(shape), pk);
                break;
            case PATH_RECT:
                if (transformer[1] != null) {
                    setTransformState(transformer[1]);
                    output.setPenOffset((int)Math.round(transformer[1].getTranslateX()), (int)Math.round(transformer[1].getTranslateY()));
                } else {
                    applyCurrentState();
                }
                output.fillRectangle(getShapeBounds(shape), pk);
                break;
            // These classes produce no record; the registered object is still released below.
            case PATH_POLYGON:
            case PATH_POLYGONS:
            case PATH_EMPTY:
                break;
            // Curved or mixed shapes are added as a path with the brush selected, followed by
            // output.beginPath.
            default:
                if (transformer[1] != null) {
                    setTransformState(transformer[1]);
                    output.setPenOffset((int)Math.round(transformer[1].getTranslateX()), (int)Math.round(transformer[1].getTranslateY()));
                } else {
                    applyCurrentState();
                }
                setBrushIndex(pk);
                setPath(shape);
                output.beginPath();
        }
        deleteObject(pk);
    }

    @Override
    public Color getBackground() {
        return this.background;
    }

    @Override
    public Composite getComposite() {
        return this.composite;
    }

    /**
     * Reports the local default screen; in a headless environment getDefaultScreenDevice throws
     * HeadlessException.
     */
    @Override
    public GraphicsConfiguration getDeviceConfiguration() {
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
    }

    /**
     * Built with a null transform, which FontRenderContext takes as identity, so text metrics
     * ignore the current transform; the antialiasing and fractional-metrics flags come from the
     * stored hints.
     */
    @Override
    public FontRenderContext getFontRenderContext() {
        Object av = this.renderingHints.get(RenderingHints.KEY_TEXT_ANTIALIASING);
        Object fm = this.renderingHints.get(RenderingHints.KEY_FRACTIONALMETRICS);
        return new FontRenderContext(null,
                                     RenderingHints.VALUE_ANTIALIAS_ON.equals(av),
                                     RenderingHints.VALUE_FRACTIONALMETRICS_ON.equals(fm));
    }

    @Override
    public java.awt.Paint getPaint() {
        return this.paint;
    }

    @Override
    public Object getRenderingHint(RenderingHints.Key key) {
        return this.renderingHints.get(key);
    }

    @Override
    public RenderingHints getRenderingHints() {
        return this.renderingHints;
    }

    @Override
    public Stroke getStroke() {
        return this.stroke;
    }

    /**
     * Returns a copy, so changes to it do not reach this graphics; null when no transform has been
     * set.
     */
    @Override
    public AffineTransform getTransform() {
        return this.transform != null ? (AffineTransform)this.transform.clone() : null;
    }

    @Override
    public boolean hit(Rectangle rect, Shape shape, boolean onStroke) {
        return false;
    }

    /**
     * These transform methods create the matrix on first use and otherwise change it in place.
     * Nothing is sent to output here; markDirtyAll makes the next drawing re-emit it.
     */
    @Override
    public void rotate(double theta) {
        markDirtyAll();
        if (this.transform == null) {
            this.transform = AffineTransform.getRotateInstance(theta);
        } else {
            this.transform.rotate(theta);
        }
    }

    @Override
    public void rotate(double theta, double x, double y) {
        markDirtyAll();
        if (this.transform == null) {
            this.transform = AffineTransform.getRotateInstance(theta, x, y);
        } else {
            this.transform.rotate(theta, x, y);
        }
    }

    @Override
    public void scale(double sx, double sy) {
        markDirtyAll();
        if (this.transform == null) {
            this.transform = AffineTransform.getScaleInstance(sx, sy);
        } else {
            this.transform.scale(sx, sy);
        }
    }

    @Override
    public void setBackground(Color color) {
        this.background = color;
    }

    /**
     * The composite is resolved now, falling back to TextCharSet.DEFAULT's value when no provider
     * resolves it; it reaches the recorder only at the next transform emission.
     */
    @Override
    public void setComposite(Composite composite) {
        this.composite = composite;
        TextCharSet tc = findCompositeProvider(composite);
        this.compositeAlpha = tc != null ? tc.getValue() : TextCharSet.DEFAULT.getValue();
    }

    /**
     * Only stored; draw, fill and drawString resolve it on each call.
     */
    @Override
    public void setPaint(java.awt.Paint paint) {
        this.paint = paint;
    }

    @Override
    public void setRenderingHint(RenderingHints.Key key, Object value) {
        this.renderingHints.put(key, value);
    }

    /**
     * Replaces all hints; a null map gives an empty set.
     */
    @Override
    public void setRenderingHints(Map hints) {
        this.renderingHints = new RenderingHints(hints);
    }

    /**
     * Only stored; draw turns it into a pen or expands it into an outline.
     */
    @Override
    public void setStroke(Stroke stroke) {
        this.stroke = stroke;
    }

    @Override
    public void setTransform(AffineTransform transform) {
        // Keeps a copy, so later changes to the caller's transform do not apply; null clears it.
        markDirtyAll();
        if (transform != null) {
            this.transform = (AffineTransform)transform.clone();
        } else {
            this.transform = null;
        }
    }

    @Override
    public void shear(double shx, double shy) {
        markDirtyAll();
        if (this.transform != null) {
            this.transform.shear(shx, shy);
        } else {
            this.transform = AffineTransform.getShearInstance(shx, shy);
        }
    }


    @Override
    public void transform(AffineTransform transform) {
        // A null transform returns without marking state dirty. The new matrix is concatenated, so
        // it acts on user coordinates before the existing one.
        if (transform == null) {
            return;
        }
        markDirtyAll();
        if (this.transform != null) {
            this.transform.concatenate(transform);
        } else {
            this.transform = (AffineTransform)transform.clone();
        }
    }

    @Override
    public void translate(int x, int y) {
        markDirtyAll();
         if (this.transform != null) {
            this.transform.translate(x, y);
        } else {
            this.transform = AffineTransform.getTranslateInstance(x, y);
        }
    }

    @Override
    public void translate(double tx, double ty) {
        markDirtyAll();
        if (this.transform != null) {
            this.transform.translate(tx, ty);
        } else {
           this.transform = AffineTransform.getTranslateInstance(tx, ty);
        }
    }

    /**
     * Fills the rectangle with the background color as a region record. No transform or clip
     * update is sent first, so it lands in whatever transform and clip the recorder already holds.
     */
    @Override
    public void clearRect(int x, int y, int width, int height) {
        int bk = output.registerObject(new Brush2(background));
        RectangleRegion region = new RectangleRegion(new Rectangle(x, y, width, height));
        output.addRegion(region, bk);
        deleteObject(bk);
    }

    /**
     * Same intersection rule as clip(Shape), with the rectangle in user space.
     */
    @Override
    public void clipRect(int x, int y, int width, int height) {
        Area area = new Area(new Rectangle(x, y, width, height));
        if (clip != null) {
            clip.intersect(area);
        } else {
            clip = area;
        }
        markClipDirty();
    }

    @Override
    public void copyArea(int x, int y, int width, int height, int dx, int dy) {
    }

    @Override
    public Graphics create() {
        return null;
    }

    @Override
    public void dispose() {
    }

    /**
     * OPEN leaves out any chord or lines to the center, so only the curve is outlined.
     */
    @Override
    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        draw(new Arc2D.Float(x, y, width, height, startAngle, arcAngle, Arc2D.OPEN));
    }

    @Override
    public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
        return drawImage(img, AffineTransform.getTranslateInstance(x, y), observer);
    }

    @Override
    public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer) {
        return drawImage(img, AffineTransform.getTranslateInstance(x, y), observer);
    }

    /**
     * Scales the image to width by height before translating: a 100 by 50 image drawn with width
     * 200 and height 100 gets scale 2 and 2, so its far corner lands at (x + 200, y + 100).
     */
    @Override
    public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) {
        AffineTransform xform1 = AffineTransform.getTranslateInstance(x, y);
        xform1.concatenate(AffineTransform.getScaleInstance((double)width / img.getWidth(observer),
                                                            (double)height / img.getHeight(observer)));
        return drawImage(img, xform1, observer);
    }

    @Override
    public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer) {
        AffineTransform xform1 = AffineTransform.getTranslateInstance(x, y);
        xform1.concatenate(AffineTransform.getScaleInstance((double)width / img.getWidth(observer),
                                                            (double)height / img.getHeight(observer)));
        return drawImage(img, xform1, observer);
    }

    @Override
    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2,
            ImageObserver observer) {
        // Only BufferedImage sources are cut; other images return false. Corners may come in
        // either order: min and abs turn sx1 = 50, sx2 = 10 into x 10 and width 40, and the
        // destination rectangle is formed the same way before the scaled draw.
        BufferedImage subImage = null;
        if (img instanceof BufferedImage) {
            subImage = ((BufferedImage)img).getSubimage(Math.min(sx1, sx2),
                                                        Math.min(sy1, sy2),
                                                        Math.abs(sx2 - sx1),
                                                        Math.abs(sy2 - sy1));
        }
        if (subImage != null) {
            return drawImage(subImage,
                             Math.min(dx1, dx2),
                             Math.min(dy1, dy2),
                             Math.abs(dx2 - dx1),
                             Math.abs(dy2 - dy1),
                             observer);
        } else {
            return false;
        }
    }

    @Override
    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2,
            Color bgcolor, ImageObserver observer) {
        return drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, observer);
    }

    /**
     * Goes through draw, so a line gets the same pen-or-outline handling as any shape.
     */
    @Override
    public void drawLine(int x1, int y1, int x2, int y2) {
        draw(new java.awt.geom.Line2D.Double(x1, y1, x2, y2));
    }

    @Override
    public void drawOval(int x, int y, int width, int height) {
        draw(new java.awt.geom.Ellipse2D.Double(x, y, width, height));
    }

    @Override
    public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
        // An empty point list draws nothing; otherwise the points form one closed subpath.
        if (nPoints == 0) {
            return;
        }
        GeneralPath path = new GeneralPath();
        path.moveTo(xPoints[0], yPoints[0]);
        for (int i = 1; i < nPoints; i++) {
            path.lineTo(xPoints[i], yPoints[i]);
        }
        path.closePath();
        draw(path);
    }

    @Override
    public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
        // Same as drawPolygon but left open, so draw classifies it as an open subpath.
        if (nPoints == 0) {
            return;
        }
        GeneralPath path = new GeneralPath();
        path.moveTo(xPoints[0], yPoints[0]);
        for (int i = 1; i < nPoints; i++) {
            path.lineTo(xPoints[i], yPoints[i]);
        }
        draw(path);
    }

    @Override
    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        draw(new RoundRectangle2D.Float(x, y, width, height, arcWidth, arcHeight));
    }

    /**
     * PIE closes the arc through the center, so the filled area is a wedge.
     */
    @Override
    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        fill(new Arc2D.Float(x, y, width, height, startAngle, arcAngle, Arc2D.PIE));
    }

    @Override
    public void fillOval(int x, int y, int width, int height) {
        fill(new Ellipse2D.Float(x, y, width, height));
    }

    @Override
    public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
    }

    @Override
    public void fillRect(int x, int y, int width, int height) {
        fill(new Rectangle(x, y, width, height));
    }

    @Override
    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        fill(new RoundRectangle2D.Float(x, y, width, height, arcWidth, arcHeight));
    }

    /**
     * A copy, so callers cannot change the stored clip; null when none is set.
     */
    @Override
    public Shape getClip() {
        return clip != null ? (Shape)clip.clone() : null;
    }

    /**
     * Integer bounds in user space; null without a clip.
     */
    @Override
    public Rectangle getClipBounds() {
        return clip != null ? clip.getBounds() : null;
    }

    @Override
    public Color getColor() {
        return color;
    }

    @Override
    public Font getFont() {
        return this.font;
    }

    /**
     * Metrics come from the default toolkit, independent of this graphics' hints and transform.
     */
    @Override
    public FontMetrics getFontMetrics(Font font) {
        return Toolkit.getDefaultToolkit().getFontMetrics(font);
    }

    /**
     * Sets path clipping for Graphics context.
     * 
     * @param shape the path to be set.
     */
    @Override
    public void setClip(Shape shape) {
        // A null shape removes the clip; applyClip then sends resetClip at the next drawing if a
        // clip had been sent.
        clip = shape != null ? new Area(shape) : null;
        markClipDirty();
    }

    @Override
    public void setClip(int x, int y, int width, int height) {
        // Replaces any earlier clip, unlike clipRect which intersects.
        clip = new Area(new Rectangle(x, y, width, height));
        markClipDirty();
    }

    @Override
    public void setColor(Color color) {
        this.color = color;
    }

    /**
     * Only stored; drawString registers a FontInfo from it on each call.
     */
    @Override
    public void setFont(Font font) {
        this.font = font;
    }

    @Override
    public void setPaintMode() {
    }

    @Override
    public void setXORMode(Color xorColor) {
        this.xorColor = xorColor;
    }

    /**
     * Renders the paint over the device-space bounds of the shape into a BufferedImage and wraps
     * it as an image CacheKey. bounds[0] receives the rectangle that was rendered, which
     * resolvePaint uses to map between image pixels and device space. The paint context gets the
     * shape's user-space bounds, the transform (identity when null) and the stored hints.
     */
    private CacheKey rasterizePaint(Paint paint, AffineTransform transform, Shape shape, Rectangle[] bounds)
            throws MetafileException {
        Shape transformedShape = transform != null ? transform.createTransformedShape(shape) : shape;
        PaintContext context = null;
        try {
            Rectangle shapeBounds = transformedShape.getBounds();
            // A zero width or height becomes 1: int % and / by zero throw ArithmeticException, and
            // the paint context cannot make an empty raster.
            shapeBounds.width = Math.max(shapeBounds.width, 1);
            shapeBounds.height = Math.max(shapeBounds.height, 1);
            if (!this.output.isSkipped(1)) {
                // Unless output.isSkipped(1), the bounds are widened to the left and top. For
                // example, x = 250 and width = 100 gives round(50 / 3) = 17, so x becomes 233 and
                // width becomes 117.
                int xAutoOffset = Math.round((float)(shapeBounds.x % shapeBounds.width) / (shapeBounds.x / shapeBounds.width + 1));
                int yAutoOffset = Math.round((float)(shapeBounds.y % shapeBounds.height) / (shapeBounds.y / shapeBounds.height + 1));
                shapeBounds.x -= xAutoOffset;
                shapeBounds.y -= yAutoOffset;
                shapeBounds.width += xAutoOffset;
                shapeBounds.height += yAutoOffset;
            }
            bounds[0] = shapeBounds;
            context = paint.createContext(DirectColorModel.getRGBdefault(),
                shapeBounds, shape.getBounds2D(), transform == null ? new AffineTransform() : transform, this.renderingHints);
            ColorModel model = context.getColorModel();
            Raster raster = context.getRaster(shapeBounds.x, shapeBounds.y, shapeBounds.width, shapeBounds.height);
            // The context's raster is copied into a new writable raster before the context is
            // disposed in finally, so the image holds its own pixels.
            WritableRaster wRaster = raster.createCompatibleWritableRaster();
            wRaster.setDataElements(0, 0, raster);
            BufferedImage image = new BufferedImage(model, wRaster, false, null);
            int[] references = new int[1];
            return new CacheKey((short)6, (short)0, new BmpImage(image, false, references));
        } finally {
            if (context != null) {
                context.dispose();
            }
        }
    }

    /**
     * Smallest integer rectangle that encloses the shape.
     */
    private static Rectangle getShapeBounds(Shape shape) {
        return shape.getBounds();
    }

    /**
     * Splits a straight-edged shape into rectangles: the distinct x and y values of its vertices,
     * sorted by the TreeSets, cut the plane into cells, each cell's center is tested with
     * shape.contains, and neighbouring inside cells in a band merge into one rectangle. Curves
     * throw AssertionError and a shape with no vertices gives one empty rectangle. Example: an L
     * made of (0,0,10,5) and (0,5,5,5) has xs and ys {0,5,10}; the upper band gives (0,0,10,5) and
     * the lower band (0,5,5,5).
     */
    private static RectangleRegion toRegion(Shape shape) {
        ArrayList rectangles = new ArrayList();
        TreeSet x = new TreeSet();
        TreeSet y = new TreeSet();
        PathIterator pathIterator = shape.getPathIterator(null);
        while (!pathIterator.isDone()) {
            float[] coords = new float[6];
            switch (pathIterator.currentSegment(coords)) {
            case PathIterator.SEG_CLOSE:
                break;
            case PathIterator.SEG_MOVETO:
            case PathIterator.SEG_LINETO:
                // The TreeSets drop repeated coordinates, so each distinct value bounds exactly
                // one column or band.
                x.add(coords[0]);
                y.add(coords[1]);
                break;
            case PathIterator.SEG_CUBICTO:
            case PathIterator.SEG_QUADTO:
                throw new AssertionError("Can't convert curves to GDI region.");
            }
            pathIterator.next();
        }
        Iterator xi = x.iterator();
        Iterator yi = y.iterator();
        if (!xi.hasNext() || !yi.hasNext()) {
            return new RectangleRegion(new Rectangle(0, 0, 0, 0));
        }
        float prev = ((Float)yi.next()).floatValue();
        while (yi.hasNext()) {
            float ny = ((Float)yi.next()).floatValue();
            int ty = Math.round(prev);
            // A band whose rounded height is zero is skipped without moving prev, so it merges
            // into the next band: ys 0, 0.3 and 10 are tested as one band from 0 to 10.
            if (Math.round(ny) - ty == 0) {
                continue;
            }
            Iterator xxi = x.iterator();
            float pr = ((Float)xxi.next()).floatValue();
            float sx = Float.NaN;
            // Cells are tested at their centers, so a point on a cell edge never decides the
            // result.
            float ry = (prev + ny) / 2;
            while (xxi.hasNext()) {
                float nx = ((Float)xxi.next()).floatValue();
                float rx = (pr + nx) / 2;
                if (shape.contains(rx, ry)) {
                    if (Float.isNaN(sx)) {
                        sx = pr;
                    }
                } else {
                    // A run of inside cells ends at the first outside cell, giving a rectangle
                    // from the run's left edge to that cell's left edge.
                    if (!Float.isNaN(sx)) {
                        int tx = Math.round(sx);
                        int ww = Math.round(pr) - tx;
                        rectangles.add(new Rectangle(tx, ty, ww, Math.round(ny) - ty));
                        sx = Float.NaN;
                    }
                }
                pr = nx;
            }
            // A run that reaches the last x is closed here.
            if (!Float.isNaN(sx)) {
                int tx = Math.round(sx);
                int ww = Math.round(pr) - tx;
                rectangles.add(new Rectangle(tx, ty, ww, Math.round(ny) - ty));
                sx = Float.NaN;
            }
            prev = ny;
        }
        return new RectangleRegion((Rectangle[])rectangles.toArray(new Rectangle[rectangles.size()]));
    }

    private void setRegion(RectangleRegion region) {
        output.clipToRegion(region);
    }

    /**
     * Sends the path, then makes it the recorder's clip.
     */
    private void clipToPath(Shape shape) {
        setPath(shape);
        output.clipToCurrentShape();
    }

    /**
     * Sends the fill mode only when it differs from the last one sent, then the shape itself.
     */
    private void setPath(Shape shape) {
        int mode = shape.getPathIterator(null).getWindingRule() == PathIterator.WIND_NON_ZERO ? 2 : 1;
        if (mode != windingRule) {
            output.setLineWidth(mode);
            windingRule = mode;
        }
        output.addPathObject(shape);
    }

    /**
     * Flattens every MOVETO and LINETO of all subpaths into one list of rounded points, so 2.5
     * becomes 3 and -2.5 becomes -2; CLOSE adds nothing and curves throw AssertionError.
     */
    private Point[] toPoints(Shape shape) {
        ArrayList points = new ArrayList();
        float[] coords = new float[6];
        PathIterator pathIterator = shape.getPathIterator(null);
        while (!pathIterator.isDone()) {
            int type = pathIterator.currentSegment(coords);
            switch (type) {
            case PathIterator.SEG_CLOSE:
                break;
            case PathIterator.SEG_MOVETO:
            case PathIterator.SEG_LINETO:
                points.add(new Point(Math.round(coords[0]), Math.round(coords[1])));
                break;
            default:
                throw new AssertionError("Trying to convert inapropriate shape to a polygon");
            }
            pathIterator.next();
        }
        return (Point[])points.toArray(new Point[points.size()]);
    }

    /**
     * Each CLOSE turns the points gathered since the previous CLOSE into one polygon and empties
     * the list; MOVETO does not start a new one.
     */
    private Point[][] toPolygons(Shape shape) {
        ArrayList polygons = new ArrayList();
        ArrayList points = new ArrayList();
        float[] coords = new float[6];
        PathIterator pathIterator = shape.getPathIterator(null);
        while (!pathIterator.isDone()) {
            int type = pathIterator.currentSegment(coords);
            switch (type) {
            case PathIterator.SEG_CLOSE:
                polygons.add((Point[])(points.toArray(new Point[points.size()])));
                points.clear();
                break;
            case PathIterator.SEG_MOVETO:
            case PathIterator.SEG_LINETO:
                points.add(new Point(Math.round(coords[0]), Math.round(coords[1])));
                break;
            default:
                throw new AssertionError("Trying to convert inapropriate shape to a polygon");
            }
            pathIterator.next();
        }
        return (Point[][])polygons.toArray(new Point[polygons.size()][]);
    }

    /**
     * CLOSE appends a copy of the list's first point, so a closed path of four vertices built by
     * drawPolygon yields five points ending where it began.
     */
    private Point[] toPolyline(Shape shape) {
        ArrayList points = new ArrayList();
        float[] coords = new float[6];
        PathIterator pathIterator = shape.getPathIterator(null);
        float sx = 0;
        float sy = 0;
        while (!pathIterator.isDone()) {
            int type = pathIterator.currentSegment(coords);
            switch (type) {
            case PathIterator.SEG_MOVETO:
            case PathIterator.SEG_LINETO:
                points.add(new Point(Math.round(coords[0]), Math.round(coords[1])));
                break;
            case PathIterator.SEG_CLOSE:
                points.add(((Point)points.get(0)).clone());
                break;
            default:
                throw new AssertionError("Trying to convert inapropriate shape to a polyline");
            }
            pathIterator.next();
        }
        return (Point[])points.toArray(new Point[points.size()]);
    }

    /**
     * Each MOVETO after the first closes the current polyline and, by falling through, starts the
     * next with its point; CLOSE appends a copy of the current polyline's first point. A Rectangle
     * subpath (MOVETO, four LINETOs back to the start, CLOSE) yields six points whose last two
     * repeat the start.
     */
    private Point[][] toPolyPolyline(Shape shape) {
        ArrayList polylines = new ArrayList();
        ArrayList points = new ArrayList();
        float[] coords = new float[6];
        PathIterator pathIterator = shape.getPathIterator(null);
        while (!pathIterator.isDone()) {
            int type = pathIterator.currentSegment(coords);
            switch (type) {
            case PathIterator.SEG_MOVETO:
                if (points.size() != 0) {
                    polylines.add(points.toArray(new Point[points.size()]));
                    points.clear();
                }
            case PathIterator.SEG_LINETO:
                points.add(new Point(Math.round(coords[0]), Math.round(coords[1])));
                break;
            case PathIterator.SEG_CLOSE:
                points.add(((Point)points.get(0)).clone());
                break;
            default:
                throw new AssertionError("Trying to convert inapropriate shape to a polypolyline");
            }
            pathIterator.next();
        }
        if (points.size() != 0) {
            polylines.add(points.toArray(new Point[points.size()]));
        }
        return (Point[][])polylines.toArray(new Point[polylines.size()][]);
    }

    /**
     * Turns a paint into a recorder object. A FillSpec with gradient 0 and kind other than 5
     * becomes a Brush2 with its color, kind as style and hatch value. An image fill whose tile has
     * the image's own size becomes an image key when output.isSkipped(1) holds; everything else is
     * rasterized over the shape. When transformer is given, image results fill it: entry 0 moves
     * shape coordinates into image pixels and entry 1 is the transform to emit for those pixels. A
     * failed rasterization falls back to a gray Brush2.
     */
    private Object resolvePaint(Paint paint, Shape shape, AffineTransform[] transformer) {
        FillSpec fs = findPaintProvider(paint);
        if (fs != null && fs.getGradient() != 1 && fs.getGradient() == 0 && fs.getKind() != 5) {
            Brush2 gb = new Brush2();
            gb.setColor(fs.getColor());
            gb.setStyle(fs.getKind());
            // A FillSpec without a hatch gives hatch 0.
            gb.setHatch(fs.getHatch() != null ? fs.getHatch().getValue() : 0);
            return gb;
        } else if (fs != null && fs.getGradient() == 0 && fs.getKind() == 5) {
            try {
                int[] ref = new int[1];
                Rectangle di = new Rectangle(0, 0, fs.getImage().getWidth(), fs.getImage().getHeight());
                if (fs.getTile().width == di.width && fs.getTile().height == di.height
                        && output.isSkipped(1)) {
                    if (transformer != null) {
                        // preConcatenate makes the current transform act after the image-to-tile
                        // mapping.
                        transformer[1] = TransformUtil.rectToRect(di, fs.getTile());
                        if (transform != null) {
                            transformer[1].preConcatenate(transform);
                        }
                        transformer[0] = TransformUtil.rectToRect(fs.getTile(), di);
                    }
                    return new CacheKey((short)6, (short)0, new BmpImage(fs.getImage(), false, ref));
                }
            } catch (MetafileException ex) {
                //ignore
            }
        }

        try {
            Rectangle[] outd = new Rectangle[1];
            CacheKey cr = this.rasterizePaint(paint, transform, shape, outd);
            if (transformer != null) {
                Rectangle di = new Rectangle(0, 0, cr.getAttributes().getImage().getWidth(), cr.getAttributes().getImage().getHeight());
                transformer[1] = TransformUtil.rectToRect(di, outd[0]);
                transformer[0] = TransformUtil.rectToRect(outd[0], di);
                // concatenate makes the current transform act first, so shape coordinates go to
                // device space and then into the image's pixel grid.
                if (transform != null) {
                    transformer[0].concatenate(transform);
                }
            }
            return cr;
        } catch (MetafileException e) {
            return new Brush2(Color.gray);
        } 
    }

    /**
     * Builds a pen only when a provider resolves the stroke to a DashPattern, using its flags with
     * bit 16 set as width, its phase as cap and its dashes; otherwise returns null, which makes
     * draw fill the stroke outline.
     */
    private LineStyle toPen(Stroke stroke, Brush2 brush) {
        DashPattern sp = findStrokeProvider(stroke);
        if (sp != null) {
            LineStyle pen = new LineStyle();
            pen.setPattern(brush);
            pen.setWidth(sp.getFlags() | 65536);
            pen.setCap(sp.getPhase());
            pen.setDashes(sp.getDashes());
            return pen;
        } else {
            return null;
        }
    }

    /**
     * Selects only when the index differs from the cached fillIndex, so no duplicate select record
     * is written.
     */
    private void setBrushIndex(int index) {
        if (fillIndex != index) {
            fillIndex = index;
            output.selectObject(index);
        }
    }

    /**
     * Tells the recorder the object's last use; the cached selection indices are left as they are.
     */
    private void deleteObject(int index) {
        output.markLastUse(index);
    }

    private void setPen(int pen) {
        if (penIndex == pen) {
            return;
        }
        penIndex = pen;
        output.selectObject(pen);
    }

    private void deleteBrush(int pen) {
        output.markLastUse(pen);
    }

    private void selectFont(int f) {
        if (fontIndex != f) {
            output.selectObject(f);
            fontIndex = f;
        }
    }

    private void deleteFont(int f) {
        output.markLastUse(f);
    }

    /**
     * Registers the current font and selects it, returning the index for a later deleteFont.
     */
    private int selectCurrentFont() {
        int index = output.registerObject(new FontInfo(font));
        selectFont(index);
        return index;
    }

    /**
     * Resolves the paint without transform outputs and selects it unless fillIndex already holds
     * its index.
     */
    private void selectFill(Shape shape) {
        Object p = resolvePaint(paint, shape, null);
        if (p != null) {
            int index = output.registerObject(p);
            if (fillIndex != index) {
                penIndex = index;
                output.selectObject(index);
            }
        }
    }

    /**
     * Releases the resolved paint unless it is the cached fill selection.
     */
    private void releaseFill(Shape shape) {
        Object p = resolvePaint(paint, shape, null);
        if (p != null) {
            int index = output.registerObject(p);
            if (fillIndex != index) {
                output.markLastUse(index);
            }
        }
    }

    /**
     * Selects Brush2.DEFAULT once; fillIndex -1 makes further calls emit nothing until another
     * brush is selected.
     */
    private void markDirty() {
        if (fillIndex == -1) {
            return;
        }
        fillIndex = -1;
        output.selectObject(output.registerObject(Brush2.DEFAULT));
    }

    /**
     * Emits a transform other than this.transform, such as a paint's, and sets state -1 for a
     * non-identity one so the next applyCurrentState puts the current transform back. The clip is
     * then re-sent under the new matrix, followed by the composite value.
     */
    private void setTransformState(AffineTransform transform) {
        this.output.applyTransform(transform);
        this.transformState = transform != null && !transform.isIdentity() ? -1 : 0;
        this.markClipDirty();
        this.applyClip(transform);
        if (this.compositeAlpha != this.compositeIndex && this.compositeAlpha >= 0) {
            this.output.setLineCap(this.compositeAlpha);
        }
    }

    /**
     * Re-emits the current transform when a foreign transform is in the output (state < 0), or
     * when identity was recorded but a transform now exists. The transform methods mark an
     * emitted current transform as foreign (-1) through markDirtyAll.
     */
    private void applyCurrentState() {
        boolean hasTransform = this.transform != null && !this.transform.isIdentity();
        if (this.transformState < 0 || this.transformState == 0 && hasTransform) {
            this.output.applyTransform(this.transform);
            this.transformState = hasTransform ? 1 : 0;
            // A clip sent under the old transform has to be sent again under the new one.
            if (this.clipState > 0) {
                this.clipState = -1;
            }
        }
        // applyClip does nothing unless the clip is dirty or a clip exists that was never sent.
        this.applyClip(this.transform);
        if (this.compositeAlpha != this.compositeIndex && this.compositeAlpha >= 0) {
            this.output.setLineCap(compositeAlpha);
        }
    }

    /**
     * A null clip resets the recorder clip and sets state 0; otherwise the clip is sent and state
     * becomes 1.
     */
    private void applyClip(AffineTransform xform) {
        boolean hasTransform = xform != null && !xform.isIdentity();
        if (this.clipState < 0 || this.clipState == 0 && this.clip != null) {
            if (this.clip == null) {
                this.output.resetClip();
                this.clipState = 0;
            } else {
                Shape cs = hasTransform ? xform.createTransformedShape(this.clip) : this.clip;
                int type = classifyShape(cs);
                // When the transformed clip consists of rectangle subpaths it goes out as a region
                // built from the transformed coordinates; otherwise the stored clip Area is sent
                // as a path and made the clip.
                if (type == PATH_RECT || type == PATH_RECTS) {
                    this.output.clipToRegion(toRegion(cs));
                } else {
                    this.setPath(this.clip);
                    this.output.clipToCurrentShape();
                }
                this.clipState = 1;
            }
        }
    }

    /**
     * Emits identity only when the recorder holds some transform, then re-sends the clip for
     * identity.
     */
    private void resetTransform() {
        if (this.transformState != 0) {
            this.output.applyTransform(null);
            this.transformState = 0;
            this.markClipDirty();
            this.applyClip(null);
        }
        if (this.compositeAlpha != this.compositeIndex && this.compositeAlpha >= 0) {
            this.output.setLineCap(compositeAlpha);
        }
    }

    /**
     * Only a clip already sent is marked; state 0 is left so applyClip still decides by whether a
     * clip exists.
     */
    private void markClipDirty() {
        if (this.clipState > 0) {
            this.clipState = -1;
        }
    }

    /**
     * Transform and clip are marked together because the clip was sent under the transform being
     * replaced.
     */
    private void markDirtyAll() {
        if (this.transformState > 0) {
            this.transformState = -1;
        }
        if (this.clipState > 0) {
            this.clipState = -1;
        }
    }

    /**
     * Same pen resolution as draw, selected unless penIndex already holds it; a stroke without a
     * DashPattern selects nothing.
     */
    private void selectPen(Shape shape) {
        Object p = resolvePaint(paint, shape, null);
        Brush2 b;
        if (p != null && p instanceof Brush2) {
            b = (Brush2)p;
        } else {
            b = new Brush2(Color.BLACK);
        }
        LineStyle pen = toPen(stroke, b);
        if (pen != null) {
            int index = output.registerObject(pen);
            if (penIndex != index) {
                penIndex = index;
                output.selectObject(index);
            }
        }
    }

    /**
     * Rebuilds the same pen to find its index and marks its last use.
     */
    private void deletePen(Shape shape) {
        Object p = resolvePaint(paint, shape, null);
        Brush2 b;
        if (p != null && p instanceof Brush2) {
            b = (Brush2)p;
        } else {
            b = new Brush2(Color.BLACK);
        }
        LineStyle pen = toPen(stroke, b);
        if (pen != null) {
            int index = output.registerObject(pen);
            output.markLastUse(index);
        }
    }

    /**
     * Selects LineStyle.DEFAULT as the pen for polyline fills; penIndex -1 makes repeated calls
     * emit nothing.
     */
    private void selectNullBrush() {
        if (penIndex == -1) {
            return;
        }
        penIndex = -1;
        output.selectObject(output.registerObject(LineStyle.DEFAULT));
    }

    /**
     * Marks the default pen's last use; penIndex stays -1, so the next selectNullBrush emits
     * nothing.
     */
    private void releaseNullBrush() {
        output.markLastUse(output.registerObject(LineStyle.DEFAULT));
    }

    /**
     * Returns the first non-null result of the provider chain, or null when no provider resolves
     * the paint.
     */
    private FillSpec findPaintProvider(Paint paint) {
        FillSpec result = null;
        for (int i = 0; i < providers.length; i++) {
            result = providers[i].resolve(paint);
            if (result != null) {
                return result;
            }
        }
        return result;
    }

    /**
     * Same first-match search as findPaintProvider, for strokes.
     */
    private DashPattern findStrokeProvider(Stroke stroke) {
        DashPattern result = null;
        for (int i = 0; i < providers.length; i++) {
            result = providers[i].resolve(stroke);
            if (result != null) {
                return result;
            }
        }
        return result;
    }

    /**
     * Same first-match search as findPaintProvider, for composites.
     */
    private TextCharSet findCompositeProvider(Composite composite) {
        TextCharSet result = null;
        for (int i = 0; i < providers.length; i++) {
            result = providers[i].resolve(composite);
            if (result != null) {
                return result;
            }
        }
        return result;
    }
}
