package com.belvovio.viewer.internal.c.a.n.internal.graphics;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.embedded.imaging.core.internal.flags.ValueHolder;
import com.belvovio.viewer.internal.embedded.imaging.core.internal.geometry.MatrixUtils;
import com.belvovio.viewer.internal.embedded.imaging.core.internal.geometry.ShapeUtils;
import com.belvovio.viewer.internal.embedded.imaging.core.internal.geometry.ShapeWrapper;
import com.belvovio.viewer.internal.embedded.imaging.core.internal.graphics2.GraphicsPath;
import com.belvovio.viewer.internal.c.a.n.internal.graphics2.GraphicsPath2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics2.LineCap;
import com.belvovio.viewer.internal.embedded.imaging.core.internal.graphics2.LinearGradientBrush;
import com.belvovio.viewer.internal.c.a.n.internal.graphics2.Matrix2;
import com.belvovio.viewer.internal.embedded.imaging.core.internal.graphics2.PathGradientBrush;
import com.belvovio.viewer.internal.c.a.n.internal.graphics2.RenderState;
import com.belvovio.viewer.internal.embedded.imaging.core.internal.graphics2.SolidBrush;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.List;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.shaded.imaging.core.internal.drawing2d.HatchBrush;
import com.belvovio.viewer.internal.shaded.imaging.core.internal.geometry.PathShape;
import com.belvovio.viewer.internal.shaded.imaging.core.internal.geometry.PointUtils;
import com.belvovio.viewer.internal.shaded.imaging.core.internal.units.ScaleHelper;
import java.awt.geom.Rectangle2D;
import com.belvovio.viewer.internal.shared.imaging.runtime.internal.geometry.GeometryUtils;
import com.belvovio.viewer.internal.shared.imaging.runtime.internal.holders.Holder;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.Guid2;
import com.belvovio.viewer.internal.metafile2.BitmapData2;
import com.belvovio.viewer.internal.metafile2.TransformLevels;
import com.belvovio.viewer.internal.shared.imaging.runtime.internal.units.AdaptiveResampler;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.n.internal.buffers.ByteBuffers;
import com.belvovio.viewer.internal.c.a.n.internal.common.Ref;
import com.belvovio.viewer.internal.c.a.n.internal.imageops.TransformOp;
import com.belvovio.viewer.internal.metafile2.ColorMatrix2;
import com.belvovio.viewer.internal.metafile2.MetafileImage;
import com.belvovio.viewer.internal.c.a.n.internal.imaging.PlaybackState;
import com.belvovio.viewer.internal.c.a.n.internal.numerics.MathHelper;
import com.belvovio.viewer.internal.c.a.n.internal.records.EmfStreamReader;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import java.awt.image.BufferedImage;
import com.belvovio.viewer.internal.core.rendering.drawing.internal.globalization.CultureInfo;
import com.belvovio.viewer.internal.core.rendering.drawing.internal.text.TextMeasurer;
import com.belvovio.viewer.internal.core.rendering.drawing.internal.text.TextToken;
import com.belvovio.viewer.internal.core.rendering.drawing.internal.units.UnitScales;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.belvovio.viewer.internal.c.a.n.internal.units.GlyphMetrics;
import com.belvovio.viewer.internal.c.a.n.internal.textlayout.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.c.a.n.internal.textlayout.BasicAllocator;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SingleUtils;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.font.TextLayout;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import com.belvovio.viewer.internal.core.rendering.platform.internal.geometry.PathConverter;
import com.belvovio.viewer.internal.core.rendering.platform.internal.graphics2.DrawingPath;
import com.belvovio.viewer.internal.core.rendering.platform.internal.text.TextSegment;
import com.belvovio.viewer.internal.core.rendering.platform.internal.units.UnitScale;
import java.awt.AlphaComposite;
import java.awt.Font;
import java.awt.font.LineMetrics;
import com.belvovio.viewer.internal.shaded.render.core.internal.segment.ArgbPacker;
import com.belvovio.viewer.internal.shaded.render.core.internal.units.Scaling;
import com.belvovio.viewer.internal.c.a.n.system.collections.IEnumerator;

/**
 * Provides methods for drawing text and shapes.
 *
 * Canvas that lays out, clips and paints text and shapes on the underlying Java2D graphics. Saved
 * render states form a linked stack whose top is clipCallback.
 */
class GraphicsCanvas extends Graphics2 {
    /**
     * Stands in for an unbounded width or height in measuring and drawing.
     *
     * Extents at or above this value are treated as unbounded when text is measured.
     */
    static int MAX_EXTENT = 999999;
    /**
     * Java2D context taken from the target image's buffer in the constructor; every drawing,
     * clipping and hint call reaches it through getGraphics2D, and dispose releases it.
     */
    Graphics2D graphics;
    /**
     * World transform of the canvas: resetTransform sets it to identity, applyTransform combines
     * new transforms into its AffineTransform, setCurrentPath writes into this same object, and
     * getFont hands out clone2 results instead of the object itself.
     */
    Matrix2 currentPath;
    /**
     * Target image; its horizontal and vertical resolutions are what getLineWidth and
     * getMiterLimit return, its size fixes bounds, and its pixel format and flags pick branches in
     * paintImage and clear.
     */
    RasterImage2 context;
    /**
     * Holds the base clip area and the effective device-space clip area; clear replaces it
     * wholesale with the copy it took on entry.
     */
    private ClipHelper clipHelper;
    /**
     * Top of the saved render state stack, linked through each state's parent; null means no state
     * is saved, and updateClip then falls back to the full image bounds.
     */
    private RenderState clipCallback = null;
    /**
     * Whole-image rectangle in device pixels, used as the Graphics2D clip while no render state is
     * saved and returned by getClip4.
     */
    Rectangle bounds;
    private int smoothingMode = 0;
    private Integer interpolationMode = 3;
    private Integer renderingQuality = 3;
    private Integer pixelOffsetMode = 0;
    private int textContrast = 4;
    private int textQuality;
    private int pageUnit = 1;
    private float pageScale = 1.0F;
    /**
     * Point returned by getBrush and replaced by setOrigin, which rejects null.
     */
    private IntPoint origin = new IntPoint(0, 0);

    @Override public Graphics2D getGraphics2D() { return graphics;}
    private Matrix2 getCurrentState() { return this.currentPath; }
    private void setCurrentState(Matrix2 renderState) { this.currentPath = renderState; }

    /**
     * Returns length divided by a scale factor r of the transform, giving the user-space length
     * that covers the given device length. Transforms flagged with a general scale or general
     * transform use the square root of the determinant; the others use the largest singular value
     * of the 2×2 part, sqrt((s + t + sqrt(m² + (s − t)²)) / 2). A rotation by any angle gives s =
     * t = 1 and m = 0, so r = 1 and the length is unchanged; a uniform scale of 2 gives r = 2,
     * turning 1 into 0.5.
     */
    private float getScaledLength(AffineTransform transform, float length) {
        double r;
        if ((transform.getType() & (AffineTransform.TYPE_GENERAL_SCALE
                | AffineTransform.TYPE_GENERAL_TRANSFORM)) != 0) {
            r = Math.sqrt(transform.getDeterminant());
        } else {
            double a = transform.getScaleX();
            double b = transform.getShearX();
            double c = transform.getShearY();
            double d = transform.getScaleY();
            double s = a * a + c * c;
            double m = 2.0 * (a * b + c * d);
            double t = b * b + d * d;
            r = Math.sqrt((s + t + Math.sqrt(m * m + (s - t) * (s - t))) / 2.0);
        }
        float scaledLength = (float) (length / r);
		return scaledLength;
    }

    /**
     * Binds the canvas to a raster image: rejects null and pixel formats for which
     * RasterImage2.hasAlphaFlag is true, takes the Graphics2D from the image buffer, then sets the
     * world transform, color rendering, interpolation and text hints before creating the clip
     * helper.
     */
    public GraphicsCanvas(RasterImage2 context) {
        if (context == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }
        if (RasterImage2.hasAlphaFlag(context.getPixelFormat())) {
            throw new RuntimeException("Cannot create graphic object from indexed image format");
        }
        graphics = (Graphics2D) context.getRaster().getBuffer().getImage().getGraphics();
        this.context = context;

        // Must run before ClipHelper is created, because its constructor reads getFont, which
        // works on this current state.
        setCurrentState(new Matrix2());
        getGraphics2D().setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        // Mode 3 selects bilinear interpolation in setInterpolationMode and sets both endDepth and
        // defaultLevel to 3.
        setInterpolationMode(3);
        // Quality 0 turns text antialiasing on and fractional metrics off.
        setTextQuality(0);

        // Bounds start at the image origin and match its pixel size; updateClip falls back to this
        // rectangle while no state is saved.
        this.bounds = new Rectangle(this.context.getWidth(), this.context.getHeight());

        clipHelper = new ClipHelper(this);
    }

    /**
     * Strokes a shape with a Pen. Pens with a custom start or end cap (caps[0] or caps[1]) are
     * turned into a GraphicsPath and sent through drawPathWithFill so the caps are drawn; every
     * other case, including a null pen, goes to drawShapeFallback with no second shape and clipped
     * set to false.
     */
    private void drawShape(Pen pen, Shape shape) {
        if (pen != null) {
            LineCap[] caps = pen.getCustomCaps();
            if (caps[0] != null || caps[1] != null) {
                GraphicsPath2 p = new GraphicsPath2(ShapeUtils.toWrapper(shape));
                drawPathWithFill(pen, new GraphicsPath(p.getPoints(), p.getPointTypes()));
                return;
            }
        }
        drawShapeFallback(pen, shape, null, false);
    }

    /**
     * Passes both shapes to drawShapeFallback without the custom-cap check that drawShape
     * performs.
     */
    private void drawShapePair(Pen pen, Shape shape1, Shape shape2) {
        drawShapeFallback(pen, shape1, shape2, false);
    }

    /**
     * Widens a modifiable pen so its width reaches the user-space length mapped to one device
     * unit. The combined transform applies textureTransform first, then the pen transform, then
     * graphicsTransform, and getScaledLength of 1 through it is that length. For a combined
     * uniform scale of 0.25 the length is 4, so a width-1 pen becomes 4; a scale of 0.4 gives 2.5.
     */
    private void updateStrokeWidth(Pen pen, AffineTransform graphicsTransform, AffineTransform textureTransform) {
        // Non-modifiable pens keep their width and are left untouched.
        if (!pen.isModifiable) {
            return;
        }
        if (!pen.getTransform().isIdentity()) {
            // Works on a clone so the caller's AffineTransform keeps its value when the pen
            // transform is pre-concatenated.
            textureTransform = (AffineTransform) textureTransform.clone();
            textureTransform.preConcatenate(pen.getTransform().getTransform());
        }
        if (!graphicsTransform.isIdentity()) {
            textureTransform = (AffineTransform) textureTransform.clone();
            textureTransform.preConcatenate(graphicsTransform);
        }
        float newWidth = this.getScaledLength(textureTransform, 1.0f);

        // Round the new width down to a multiple of 0.5.
        int intNewPartWidth = (int)newWidth;
        // Examples of the rounding: 2.7 becomes 2.5, 2.3 becomes 2.0 and 0.8 becomes 0.5.
        float newPartWidth = newWidth - intNewPartWidth < 0.5 ? (float)intNewPartWidth : (float)intNewPartWidth + 0.5f;

        // Only ever raises the width, so a pen already wider than one device unit is drawn at its
        // own width.
        if (newPartWidth > pen.getPenWidth()) {
            pen.setPenWidth(newPartWidth);
        }
    }

    /**
     * Strokes a shape with a pen, choosing between a direct Graphics2D draw for thin strokes and a
     * full stroked outline with brush-specific transforms and tile clipping. shapeL is used only
     * when clipped is true and it is non-null, otherwise shapeB; shapeB also carries the custom
     * caps drawn at the end. Pen width, pen transform, stroke and Graphics2D transform are
     * captured on entry and put back in the finally block, because updateStrokeWidth,
     * prepareStroke and the transform helpers all change them.
     */
    private void drawShapeWithClip(Pen pen, Shape shapeL, Shape shapeB,
                                   boolean clipped) {
        float w = pen.getPenWidth();
        Matrix2 t = pen.getTransform();
        Stroke savedStroke = getGraphics2D().getStroke();
        AffineTransform saved = getGraphics2D().getTransform();
        // Solid-brush pens are drawn once through drawShape up front; the thin-stroke branch below
        // then draws only non-solid brushes.
        boolean isPen = (pen.getBrush() instanceof SolidBrush);

        if (isPen) {
            drawShape(pen, ShapeUtils.normalize((shapeL != null && clipped) ? shapeL : shapeB));
        }

        try {
            AffineTransform baseTransform = getBaseTransform();
            // l is the shape to draw, kept in user space, and r the shape handed to the cap
            // drawing; both pass through ShapeUtils.toGeneralShape.
            Shape l = ShapeUtils.toGeneralShape((shapeL != null && clipped) ? shapeL : shapeB);
            Shape r = ShapeUtils.toGeneralShape(shapeB);
            // sw is transformed in place below, so it starts as a deep clone; rawLeft is a second
            // untransformed clone that applyTexturePaintClip strokes in user space.
            ShapeWrapper sw = (ShapeWrapper) ShapeUtils.toWrapper(l).deepClone();
            Shape rawLeft = ShapeUtils.fromWrapper((ShapeWrapper) sw.deepClone());
            boolean isTexturePen = pen.getBrush() instanceof TextureBrush;

            // A texture-brush pen of width exactly 1 keeps its shape in user space; the thin
            // branch then sets the Graphics2D transform to the base transform instead, so the
            // mapping is applied once.
            if (!isTexturePen || pen.getPenWidth() != 1.0f) {
                sw.transform(baseTransform);
            }
            Shape transformedL = ShapeUtils.fromWrapper(sw);
            boolean useOutlineOutline = true;
            // The thin-stroke probe only runs for pens without custom caps, with an identity pen
            // transform and dash style 0; all others go straight to the stroked outline.
            if (pen.getCustomCaps()[0] == null && pen.getCustomCaps()[1] == null && pen.getTransform().isIdentity() && pen.getDashStyle() == 0) {
                // Measure a short test line to detect thin strokes
                Pen testPen = pen.cloneResetCaps();
                testPen.setStartCap(0);
                testPen.setEndCap(0);
                Stroke testStroke = testPen.createStroke(null, 0, null);
                GraphicsPath testPath = new GraphicsPath(new FloatPoint[]{new FloatPoint(0.0F, 0.0F),
                        new FloatPoint(10.0F, 0.0F)}, new byte[]{0, 1});
                sw = (ShapeWrapper) ShapeUtils.toWrapper(testStroke.createStrokedShape(testPath)).deepClone();
                sw.transform(baseTransform);
                Shape testStrokeOutline = ShapeUtils.fromWrapper(sw);
                // After mapping to device space the outline's height is the device thickness of a
                // horizontal stroke; for a width-1 pen under a uniform base scale of 0.5 the
                // outline is 5 by 0.5, so strokeHeight is 0.5.
                float strokeHeight = (float) testStrokeOutline.getBounds2D().getHeight();
                float strokeWidth = (float) testStrokeOutline.getBounds2D().getWidth();
                // sX and sY divide the probe pen width by the horizontal and vertical scale of the
                // transform matrix.
                float[] scale = MatrixUtils.getScale(getTransformMatrix());
                float sX = testPen.getPenWidth() / scale[0];
                float sY = testPen.getPenWidth() / scale[1];
                boolean hairlineOutline = (strokeHeight < 1.5f) || (strokeWidth < 1.5f);
                boolean canUseDraw = (strokeHeight <= 1.0f) || (strokeWidth <= 1.0f);
                // unitWidth needs sX or sY at most 1.0001, a scale of exactly 1 on one axis, a pen
                // width of at most 1, a page unit for which MathUtils.isFlagSet is true and a page
                // scale of 1.
                boolean unitWidth = ((sY <= 1.0001f) || (sX <= 1.0001f))
                        && (MathUtils.compare(scale[0], 1.0) == 0
                        || MathUtils.compare(scale[1], 1.0) == 0)
                        && testPen.getPenWidth() <= 1.0f
                        && MathUtils.isFlagSet(getPageUnit())
                        && MathUtils.compare(getPageScale(), 1.0) == 0;
                // A stroke counts as thin when its device height lies between the pen width and
                // 1.5, is at most 1, or unitWidth holds. A width-1 pen scaled by 1.2 gives a
                // height of 1.2, between 1 and 1.5, so it is drawn with draw() and the current
                // Graphics2D stroke instead of being outlined; solid pens were already drawn above
                // and are skipped.
                if (testPen.getPenWidth() < strokeHeight && strokeHeight < 1.5f || strokeHeight <= 1.0f || unitWidth) {
                    // Thin lines are drawn directly with the brush paint
                    useOutlineOutline = false;
                    if (!isPen) {
                        Paint testPaint = testPen.getBrush().toPaint();
                        // Pairs with the untransformed shape kept for width-1 texture pens, so the
                        // base transform is applied by Graphics2D here.
                        if (pen.getBrush() instanceof TextureBrush && pen.getPenWidth() == 1.0f) {
                            getGraphics2D().setTransform(baseTransform);
                        }
                        getGraphics2D().setPaint(testPaint);
                        getGraphics2D().draw(transformedL);
                    }
                }
            }
            if (useOutlineOutline) {
                // Uses the Graphics2D transform captured on entry and the base transform, so a
                // thin pen is widened to at least one device unit before its stroke is built.
                updateStrokeWidth(pen, saved, baseTransform);

                // strokeMode is the brush's wrap mode for path-gradient, linear-gradient and
                // texture brushes and 0 otherwise; it steers the transform and clip handling
                // below.
                int strokeMode = prepareStroke(pen);
                Stroke stroke = pen.createStroke(null, 0, this);
                getGraphics2D().setStroke(stroke);

                PaintBase textureBrush = pen.getBrush();
                ValueHolder<Shape> newL = new ValueHolder<>(l);
                // Gradient brushes are handled by applyTransform and texture brushes by
                // applyImageTransform; each returns false for other brush types, and only when
                // both do is the base transform simply appended to the Graphics2D transform.
                if (!applyTransform(textureBrush, newL, baseTransform, strokeMode)
                        && !applyImageTransform(textureBrush, newL, baseTransform, strokeMode)) {
                    getGraphics2D().transform(baseTransform);
                }

                // The helpers may have replaced the shape with one mapped by the brush transform
                // without its offset.
                l = newL.value;
                Paint paint = textureBrush.toPaint();
                getGraphics2D().setPaint(paint);
                Shape originalClip = getGraphics2D().getClip();
                try {
                    // The clip applies to this draw operation only
                    applyTexturePaintClip(pen, textureBrush, paint, stroke, rawLeft, baseTransform);
                    // isAxisAligned reports whether every subpath starts where the previous pair
                    // of segments ended; such paths are drawn in one call, others are split by
                    // drawPath.
                    if (isAxisAligned(l)) {
                        getGraphics2D().draw(l);
                    } else {
                        drawPath(l);
                    }
                } finally {
                    getGraphics2D().setClip(originalClip);
                }
            }
            // In the clipped case the transform and width are put back before LineCap.applyCaps,
            // so caps are drawn on shapeB with the pen's own width and without the brush
            // transforms set above.
            if (clipped) {
                // Revert current transform.
                getGraphics2D().setTransform(saved);

                // revert the pen to its correct width
                if (pen.isModifiable) {
                    pen.setPenWidth(w);
                }

                // Draw the custom line caps
                LineCap.applyCaps(this, pen, pen.customStartCap, pen.customEndCap, r);
            }
        } finally {
            // Restores the Graphics2D transform and stroke even if stroking or caps throw;
            // modifiable pens also get back their entry width and transform.
            getGraphics2D().setTransform(saved);
            getGraphics2D().setStroke(savedStroke);
            if (pen.isModifiable) {
                pen.setPenWidth(w);
                pen.setTransform(t);
            }
        }
    }

    // Draws the path in pieces, splitting it where a subpath does not start at the previous end point.
    private void drawPath(Shape l) {
        // Shapes that are not GeneralPath instances draw nothing. Each loop step consumes two
        // segments, the one at the iterator and the one after it, and prevCoords holds the first
        // coordinate pair of the previous step's second segment. For M(0,0) L(10,0) M(10,0)
        // L(10,10) both pairs share one GeneralPath and one draw call; with M(20,0) as third
        // segment the first pair is drawn and a new path begins.
        if (l instanceof GeneralPath) {
            GeneralPath renderPath = new GeneralPath();
            AffineTransform identity = new AffineTransform();
            PathIterator iterator = ((GeneralPath)l).getPathIterator(identity);
            float[] prevCoords = null;

            while (!iterator.isDone()) {
                float[] coords1 = new float[6];
                int type1 = iterator.currentSegment(coords1);
                iterator.next();
                // With an odd segment count the last step has no second segment; type2 stays −1
                // and appendSegment ignores it.
                int type2 = -1;
                float[] coords2 = new float[6];
                if (!iterator.isDone()) {
                    type2 = iterator.currentSegment(coords2);
                }

                if (prevCoords != null && type1 == PathIterator.SEG_MOVETO) {
                    boolean specialCase = Float.compare(prevCoords[0], coords1[0]) == 0 && Float.compare(prevCoords[1], coords1[1]) == 0;
                    if (specialCase) {
                        appendSegment(renderPath, type1, coords1);
                        appendSegment(renderPath, type2, coords2);
                    } else {
                        getGraphics2D().draw(renderPath);
                        renderPath = new GeneralPath();
                        appendSegment(renderPath, type1, coords1);
                        appendSegment(renderPath, type2, coords2);
                    }
                } else {
                    appendSegment(renderPath, type1, coords1);
                    appendSegment(renderPath, type2, coords2);
                }

                // Second advance of the step, past the segment read into coords2.
                iterator.next();
                prevCoords = new float[] { coords2[0], coords2[1], coords2[2], coords2[3], coords2[4], coords2[5] };
            }

            // Draws the last group; for an empty path this is an empty GeneralPath.
            getGraphics2D().draw(renderPath);
        }
    }

    /**
     * Appends one PathIterator segment to a GeneralPath using the coordinate layout PathIterator
     * defines: one point for moves and lines, two for quads, three for cubics. Types outside the
     * five constants, such as the −1 drawPath passes for a missing segment, match no case and add
     * nothing; the casts require path to be a GeneralPath.
     */
    private static void appendSegment(Shape path, int type, float[] coords) {
        switch (type) {
            case PathIterator.SEG_CLOSE:
                ((GeneralPath) path).closePath();
                break;
            case PathIterator.SEG_CUBICTO:
                ((GeneralPath) path).curveTo(coords[0], coords[1], coords[2], coords[3], coords[4], coords[5]);
                break;
            case PathIterator.SEG_LINETO:
                ((GeneralPath) path).lineTo(coords[0], coords[1]);
                break;
            case PathIterator.SEG_MOVETO:
                ((GeneralPath) path).moveTo(coords[0], coords[1]);
                break;
            case PathIterator.SEG_QUADTO:
                ((GeneralPath) path).quadTo(coords[0], coords[1], coords[2], coords[3]);
                break;
        }
    }

    /**
     * Walks the path mapped by the current state's transform two segments at a time, as drawPath
     * does, and returns false at the first move-to whose point differs from the first coordinate
     * pair of the previous step's second segment. Shapes that are not GeneralPath, a tail with no
     * second segment and fully connected paths give true.
     */
    private boolean isAxisAligned(Shape l) {
        boolean isPixelAligned = true;
        if (l instanceof GeneralPath) {
            AffineTransform transform = getCurrentState().getTransform();
            PathIterator iterator = ((GeneralPath)l).getPathIterator(transform);
            float[] prevCoords = null;

            while (!iterator.isDone()) {
                float[] coords1 = new float[6];
                int type1 = iterator.currentSegment(coords1);
                iterator.next();
                if (iterator.isDone()) {
                    return isPixelAligned;
                }

                float[] coords2 = new float[6];
                iterator.currentSegment(coords2);

                if (prevCoords != null && type1 == PathIterator.SEG_MOVETO) {
                    isPixelAligned = Float.compare(prevCoords[0], coords1[0]) == 0 && Float.compare(prevCoords[1], coords1[1]) == 0;
                    if (!isPixelAligned) {
                        return isPixelAligned;
                    }
                }

                iterator.next();
                prevCoords = new float[] { coords2[0], coords2[1] };
            }
        }

        return isPixelAligned;
    }

    /**
     * Reads the wrap mode from path-gradient, linear-gradient and texture brushes and returns it
     * as strokeMode; any other brush yields 0. For those brushes, and for any brush of a
     * non-modifiable pen, a mode other than 4 copies the brush transform without its offset onto
     * the pen through setBrushTransform. A modifiable pen with another brush returns 0 and is left
     * unchanged.
     */
    private int prepareStroke(Pen pen) {
        int strokeMode = 0;
        PaintBase textureBrush = pen.getBrush();
        boolean isHatched = textureBrush instanceof PathGradientBrush;
        boolean isGradient = textureBrush instanceof LinearGradientBrush;
        boolean isTextured = textureBrush instanceof TextureBrush;

        if (isHatched || isGradient || isTextured || !pen.isModifiable) {
            if (isHatched)
                strokeMode = ((PathGradientBrush) textureBrush).getWrapMode();
            else if (isGradient)
                strokeMode = ((LinearGradientBrush) textureBrush).getWrapMode();
            else if (isTextured)
                strokeMode = ((TextureBrush) textureBrush).getWrapMode();
            else
                strokeMode = 0;
            if (strokeMode != 4) {
                // Set the brush transform without its offset on the pen
                Matrix2 transform2 = textureBrush.getTransform().cloneMatrix();
                transform2.resetOffset();
                pen.setBrushTransform(transform2);
            }
        }
        return strokeMode;
    }

    /**
     * Sets up Graphics2D and the shape for path-gradient and linear-gradient brushes and returns
     * true; other brushes return false untouched. For wrap modes other than 4 the Graphics2D
     * transform becomes the brush transform, the shape is mapped by that transform without its
     * offset, and the base transform is appended so it reaches coordinates first; modes 1 to 3
     * also set the brush base size to its rectangle. Mode 4 sets the Graphics2D transform to the
     * brush transform multiplied with the base transform and leaves the shape as is.
     */
    private boolean applyTransform(PaintBase textureBrush, ValueHolder<Shape> outLine, AffineTransform transform, int strokeMode) {
        boolean isHatched = textureBrush instanceof PathGradientBrush;
        boolean isGradient = textureBrush instanceof LinearGradientBrush;
        if (!isHatched && !isGradient)
            return false;
        if (strokeMode != 4) {
            if (isHatched)
                ((PathGradientBrush) textureBrush).prepareTransform();
            // Change base size
            if (strokeMode == 1 || strokeMode == 2 || strokeMode == 3) {
                Rectangle2 tileRect = isHatched
                        ? ((PathGradientBrush) textureBrush).getRectangle()
                        : ((LinearGradientBrush) textureBrush).getRectangle();
                textureBrush.setBaseSize(tileRect.getWidth(), tileRect.getHeight());
            }
            Matrix2 tileTransform = textureBrush.getTransform().cloneMatrix();
            getGraphics2D().setTransform(tileTransform.getTransform());
            tileTransform.resetOffset();
            // Transform path using zero-based matrix.
            outLine.value = tileTransform.getTransform().createTransformedShape(outLine.value);
            // Apply existing offsets from GraphicsCanvas.
            getGraphics2D().transform(transform);

        } else {
            if (isHatched)
                ((PathGradientBrush) textureBrush).prepareTransform();
            Matrix2 tileTransform = textureBrush.getTransform().cloneMatrix();
            tileTransform.multiply(Matrix2.fromAffineTransform(transform), 1);
            getGraphics2D().setTransform(tileTransform.getTransform());
            tileTransform.resetOffset();
        }
        return true;
    }

    /**
     * Texture-brush counterpart of applyTransform; returns false for other brushes. Modes 1 to 3
     * set the base size from the image bounds. The final Graphics2D transform is a copy of the
     * base transform concatenated with the brush transform, so points pass through the brush
     * transform first, while the shape is mapped by the brush transform without its offset.
     */
    private boolean applyImageTransform(PaintBase textureBrush, ValueHolder<Shape> outLine, AffineTransform transform, int strokeMode) {
        if (!(textureBrush instanceof TextureBrush))
            return false;

        if (strokeMode == 1 || strokeMode == 2 || strokeMode == 3) {
            Rectangle2 tileRect = ((TextureBrush) textureBrush).getImageBounds();
            textureBrush.setBaseSize(tileRect.getWidth(), tileRect.getHeight());
        }
        Matrix2 tileTransform = textureBrush.getTransform().cloneMatrix();
        getGraphics2D().setTransform(tileTransform.getTransform());
        // copy the base transform
        AffineTransform currentXform0 = new AffineTransform(
                transform.getScaleX(),
                transform.getShearY(),
                transform.getShearX(),
                transform.getScaleY(),
                transform.getTranslateX(),
                transform.getTranslateY());
        // concatenate custom transform
        currentXform0.concatenate(tileTransform.getTransform());
        tileTransform.resetOffset();
        // Transform path using zero-based matrix.
        outLine.value = tileTransform.getTransform().createTransformedShape(outLine.value);
        // Apply existing offsets from GraphicsCanvas.
        getGraphics2D().setTransform(currentXform0);
        return true;
    }

    /**
     * Adds two clips, but only when the paint is a TexturePaint and the pen's brush is a
     * path-gradient, linear-gradient or texture brush in wrap mode 4: the brush rectangle (image
     * bounds for a texture) and the stroke of the untransformed shape mapped by the brush
     * transform without offset. Both intersect the current clip, which drawShapeWithClip saves
     * before and restores after the draw.
     */
    private void applyTexturePaintClip(Pen pen, PaintBase textureBrush, Paint paint, Stroke s, Shape outLine, AffineTransform transform) {
        boolean isHatched = pen.getBrush() instanceof PathGradientBrush;
        boolean isGradient = pen.getBrush() instanceof LinearGradientBrush;
        boolean isTextured = pen.getBrush() instanceof TextureBrush;
        if (paint instanceof TexturePaint && (isHatched && ((PathGradientBrush) pen.getBrush())
                .getWrapMode() == 4 || isGradient && ((LinearGradientBrush) pen.getBrush())
                .getWrapMode() == 4 || isTextured && ((TextureBrush) pen.getBrush())
                .getWrapMode() == 4)) {
            GraphicsPath p = new GraphicsPath();
            if (isHatched)
                p.addRectangle(((PathGradientBrush) textureBrush).getRectangle());
            if (isGradient)
                p.addRectangle(((LinearGradientBrush) textureBrush).getRectangle());
            if (isTextured)
                p.addRectangle(((TextureBrush) textureBrush).getImageBounds());
            Matrix2 transform2 = textureBrush.getTransform();
            transform2.resetOffset();
            Shape fillShape = ShapeUtils.fromGraphicsPath(p);
            Shape lineShape = s.createStrokedShape(outLine);
            Shape transformedLineShape = transform2.getTransform().createTransformedShape(lineShape);
            getGraphics2D().clip(fillShape);
            getGraphics2D().clip(transformedLineShape);
        }
    }

    /**
     * Draws a path with a pen by masking: the path is drawn into a canvas-sized bitmap carrying
     * this canvas's render state, the pen brush fills a second bitmap, and each pixel whose mask
     * ARGB value is non-zero is copied from the brush bitmap to the target. Any non-zero mask
     * pixel counts, including partly transparent ones, and the pixel loop performs width × height
     * mask reads.
     */
    private void renderClippedPath(Pen pen, GraphicsPath path) {
        float offX = (float) path.getBounds2D().getMinX();
        float offY = (float) path.getBounds2D().getMinY();
        int w = this.context.getWidth();
        int h = this.context.getHeight();

        Bitmap2 mask = new Bitmap2(w, h);
        Graphics2 maskGraphicsCanvas = Graphics2.create(mask);
        RenderState currentState = new RenderState(this, null, false);
        currentState.applyTo(maskGraphicsCanvas);
        maskGraphicsCanvas.drawGraphicsPath(new Pen(ArgbColor.threeDShadow()), path);

        Bitmap2 paintCanvas = new Bitmap2(w, h);
        Graphics2 paintGraphicsCanvas = Graphics2.create(paintCanvas);
        currentState = new RenderState(this, null, false);
        currentState.applyTo(paintGraphicsCanvas);

        // The fill starts at the path's rounded top-left corner; its width and height add that
        // rounded offset plus 1 to the canvas size.
        paintGraphicsCanvas.fillRectangle(pen.getBrush(), new IntRectangle(Math.round(offX), Math.round(offY), w + Math.round(offX) + 1, h + Math.round(offY) + 1));

        for (int i = 0; i < w; i++) {
            for (int j = 0; j < h; j++) {
                if (mask.getPixel(i, j).toArgb() == 0) {
                    continue;
                }

                // Bitmap2 targets take pixels through setPixel; other raster images get a 1×1
                // region copy in the paint canvas's page unit.
                if (this.context instanceof Bitmap2) {
                    ((Bitmap2) this.context).setPixel(i, j, paintCanvas.getPixel(i, j));
                } else {
                    copyPixelRegion(paintCanvas, new Rectangle2(i, j, 1.0F, 1.0F), new Rectangle2(i, j, 1.0F, 1.0F), paintGraphicsCanvas.getPageUnit());
                }
            }
        }
    }

    /// <summary>
    /// Represents a text segment of the line.
    /// </summary>
    class TextRun {
        /**
         * Run origin in layout coordinates; layoutSegment starts it at the previous run's x plus
         * width, and alignLines shifts it for alignment.
         */
        float x = 0f;
        float y = 0f;
        /**
         * Measured advance of the run's text; zero for the empty anchor run that opens a line.
         */
        float segmentWidth = 0f;
        float height = 0f;
        String text = "";
        /**
         * Index in the laid-out string where text starts; the next layoutSegment call resumes at
         * position + text.length() of the line's last run, and a skipped newline, or a tab dropped
         * at a tab stop, advances it by one.
         */
        int position = 0;
        /**
         * Set when a leading tab was consumed and the run was placed at a tab stop; alignLines
         * uses it to step through tabWidths.
         */
        boolean tabbed = false;
        boolean positioned = false;

        /**
         * positioned becomes true only through this method.
         *
         * Marks the run as explicitly placed, apart from its default origin.
         */
        public void setPosition(float px, float py) {
            this.x = px;
            this.y = py;
            // setPosition marks the run as positioned, which the field initializers do not.
            // Marks the run as placed; x and y are meaningful only once this is set.
            // positioned becomes true only through this setter.
            positioned = true;
        }

        @Override
        public String toString() {
            return "(" + this.x + ", " + this.y + ", " + this.segmentWidth + ", " + this.height + "), pos=" + position + ", text=[" + this.text + "], tabbed=" + tabbed;
        }
    }

    /// <summary>
    /// Represents a text line.
    /// </summary>
    class TextLine {
        List<TextRun> segments = new ArrayList<TextRun>();
        /**
         * Per-tab width accumulators: layoutSegment adds an entry holding the gap up to each tab
         * stop, then adds every later run's width to the last entry; alignLines reads them as
         * indents for right-to-left lines.
         */
        List<Float> tabWidths = new ArrayList<Float>();
        //widthes of tabs
        TextRun lastSegment = null;
        /**
         * Distance from the first run's x to the right edge of the last run that fitted.
         */
        float width = 0f;

        @Override
        public String toString() {
            String s = "line: width=" + this.width + " tabs widthes: ";
            for (int i = 0; i < tabWidths.size(); i++) {
                s = s + i + "-" + tabWidths.get(i) + " ";
            }

            return s;
        }
    }

    /**
     * Interpolation mode reported by getDashPhase; setInterpolationMode sets it and getDashPhase
     * may rewrite it to match the current hint.
     */
    private Integer   defaultLevel = 3;

    /**
     * Mode as last passed to setInterpolationMode; drawImageScaledFlag checks it against 1.
     */
    private Integer   endDepth = 3;

    private int defaultDepth = 4;

    /**
     * Unit of measure, returned by getHintMode and set by setUnit; paintImage tests it against 3
     * and measureSize uses it to index UnitScales.getScales().
     */
    private int lineCap = 1;

//Drawing shapes

    private void drawOutline(Pen pen, Shape shape, Shape shape1, boolean exact) {
        if (pen == null) {
            throw new ArgumentNullException("Value of 'pen' cannot be null");
        }
        Shape target = shape1 == null ? shape : shape1;
        if (target == null) {
            throw new ArgumentNullException("Value of 'shape' cannot be null");
        }
        Region savedClip = getTransformedClip().copyPath();
        Region pixelClip = null;
        if (getBaseTransform().isIdentity() && !getTransformMatrix().isIdentity()) {
            pixelClip = getPen().copyPath();
        }
        if (getPen().getPath().getBounds2D().getHeight() <= 0.5) {
            pixelClip = getPen().copyPath();
        }
        Matrix2 savedMatrix = normalizeScale();
        try {
            int pixelUnit = 2;
            float scaleX = ScaleHelper.unitScale(pixelUnit, getHintMode(), getLineWidth(), 1.0f);
            float scaleY = ScaleHelper.unitScale(pixelUnit, getHintMode(), getMiterLimit(), 1.0f);
            // Whichever branch set it, pixelClip is a copy of the visible clip from getPen.
            if (pixelClip == null) {
                pixelClip = getPen().copyPath();
            }
            pixelClip.transform(new Matrix2(scaleX, 0.0f, 0.0f, scaleY, 0.0f, 0.0f));
            // move the scaled clip back onto the origin of the saved clip
            float dx = (float) (-pixelClip.getBounds().getX() + savedClip.getBounds2D().getX());
            float dy = (float) (-pixelClip.getBounds().getY() + savedClip.getBounds2D().getY());
            // Offsets are rounded to whole units, so a dx of −9.6 moves the clip by −10.
            pixelClip.translate(Math.round(dx), Math.round(dy));
            applyRegionClipNoMode(pixelClip);
            float[] elements = pen.getTransform().getElements();
            // Only the first four transform elements are tested, so a pen transform that merely
            // translates still counts. Closed GraphicsPath targets with more than two points,
            // hatch brushes and scaled, rotated or sheared pens go to drawStrokedOutline.
            if (elements[0] == 1.0f && elements[1] == 0.0f && elements[2] == 0.0f && elements[3] == 1.0f
                    && !(pen.getBrush() instanceof HatchBrush)
                    && (!(target instanceof com.belvovio.viewer.internal.shaded.imaging.core.internal.drawing2d.GraphicsPath)
                    || !((com.belvovio.viewer.internal.shaded.imaging.core.internal.drawing2d.GraphicsPath) target).isClosed()
                    || ((com.belvovio.viewer.internal.shaded.imaging.core.internal.drawing2d.GraphicsPath) target).getPointCount() <= 2)) {
                drawShapeWithClip(pen, target, shape, true);
            } else {
                drawStrokedOutline(pen, shape, shape1, exact);
            }
        } finally {
            setTransformMatrix(savedMatrix);
            applyRegionClipNoMode(savedClip);
        }
    }

    /**
     * Builds the pen outline in device space and fills it, or falls back to a thin
     * drawShapeWithClip when the device stroke is below a limit. The Graphics2D transform is set
     * to identity while the combined transform (base transform, then the Graphics2D transform
     * captured on entry) is applied to shapes directly; transform, stroke and a changed pen width
     * are restored in finally. Custom caps are drawn by LineCap.draw on the untransformed shape
     * after the width has been restored.
     */
    private void drawStrokedOutline(Pen pen, Shape shape, Shape shape1, boolean exact) {
        Shape target = shape1 == null ? shape : shape1;
        Shape original = target;
        AffineTransform transform = getGraphics2D().getTransform();
        Stroke stroke = getGraphics2D().getStroke();
        float width = pen.getWidth();
        try {
            getGraphics2D().setTransform(Matrix2.IDENTITY.getTransform());
            updateStrokeWidth(pen, transform, getBaseTransform());
            AffineTransform fullTransform = getBaseTransform();
            if (!transform.isIdentity()) {
                fullTransform = (AffineTransform) fullTransform.clone();
                fullTransform.preConcatenate(transform);
            }
            double scaledWidth = pen.getScaledWidth(fullTransform);
            boolean antiAlias = getSmoothing() == 4;
            // strokeMode is 2 for a scaled width up to about 0.04 under quality antialiasing
            // (getSmoothing 4), 1 for widths up to about 1 without it, and 0 above those limits; a
            // width of 0.5 gives 1 without antialiasing but 0 with it.
            int strokeMode = scaledWidth <= (antiAlias ? 0.03999999538064003 : 1.000000001) ? (antiAlias ? 2 : 1) : 0;
            Matrix2 fullMatrix = Matrix2.fromAffineTransform(fullTransform);
            AffineTransform identity = new Matrix2().getTransform();
            boolean drawThin = false;
            boolean fillOutline = true;
            Shape outline;
            // With manual transforming the outline is stroked in identity space and then mapped by
            // the full matrix; otherwise createSimpleStroke strokes the untransformed target.
            if (shouldTransformManually()) {
                boolean thinLine = scaledWidth <= 2.25;
                Shape transformed = transformShape(target, identity);
                PathShape strokePath = (PathShape) com.belvovio.viewer.internal.shaded.imaging.core.internal.geometry.ShapeUtils.toPathShape(pen.createAdjustedStroke(identity,
                        null, strokeMode, exact).createStrokedShape(transformed)).createTransformed(fullMatrix.getTransform());
                // Non-exact shapes narrower than twice the pen width and less than half the pen
                // width high are rebuilt from the first half of the stroke points, closed, plus
                // the points offsetPoints returns for the shape's coordinates at half the pen
                // width. With a width-10 pen a 4 by 3 shape qualifies, since 4 < 20 and 6 < 10.
                if (!exact && original.getBounds().getWidth() < pen.getWidth() * 2.0f
                        && original.getBounds().getHeight() * 2.0 < pen.getWidth()) {
                    FloatPoint[] points = strokePath.getPathData().getPoints();
                    FloatPoint[] half = new FloatPoint[points.length / 2];
                    SystemArray.copy(SystemArray.fromJava(points), 0, SystemArray.fromJava(half), 0, half.length);
                    com.belvovio.viewer.internal.shaded.imaging.core.internal.drawing2d.GraphicsPath path = new com.belvovio.viewer.internal.shaded.imaging.core.internal.drawing2d.GraphicsPath(1);
                    PathShape originalPath = com.belvovio.viewer.internal.shaded.imaging.core.internal.geometry.ShapeUtils.toPathShape(original);
                    path.addLines(half);
                    path.closeFigure();
                    path.addLines(offsetPoints(originalPath.getCoordinates(), pen.getWidth() / 2.0f));
                    strokePath = path.toPathShape();
                }
                outline = com.belvovio.viewer.internal.shaded.imaging.core.internal.geometry.ShapeUtils.cloneShape(strokePath);
                // For a non-empty outline, a 1000-unit square at (1000,1000) is stroked with an
                // undashed copy of the pen and scaled by the absolute scale factors; differences
                // between fixed entries of its coordinate array give the stroke thickness along x
                // and y.
                if (!strokePath.getPathIterator(null).isDone()) {
                    // measure how thick a stroke of this pen ends up on the device
                    com.belvovio.viewer.internal.shaded.imaging.core.internal.drawing2d.GraphicsPath probe = new com.belvovio.viewer.internal.shaded.imaging.core.internal.drawing2d.GraphicsPath();
                    probe.addRectangle(new IntRectangle(1000, 1000, 1000, 1000));
                    Shape probeShape = transformShape(probe, identity);
                    Pen probePen = (Pen) pen.deepClone();
                    probePen.setDashStyle(0);
                    Shape probeOutline = probePen.createStroke(identity, null, strokeMode, exact).createStrokedShape(probeShape);
                    float[] scale = com.belvovio.viewer.internal.shaded.imaging.core.internal.geometry.MatrixUtils.getScaleFactors(fullMatrix);
                    float[] coords = ((PathShape) com.belvovio.viewer.internal.shaded.imaging.core.internal.geometry.ShapeUtils.toPathShape(probeOutline)
                            .createTransformed(new Matrix2(Math.abs(scale[0]), 0.0f, 0.0f,
                            Math.abs(scale[1]), 0.0f, 0.0f).getTransform())).getCoordinates();
                    float thicknessX = Math.abs(coords[4] - coords[6]);
                    float thicknessY = Math.abs(coords[3] - coords[1]);
                    // Both thicknesses within the limit (0.5 when exact, 0.75 otherwise) select
                    // the thin redraw; one within it selects filling; neither keeps the defaults,
                    // which also fill.
                    float limit = exact ? 0.5f : 0.75f;
                    if (thicknessX <= limit && thicknessY <= limit) {
                        drawThin = true;
                        fillOutline = false;
                    } else if (thicknessX <= limit || thicknessY <= limit) {
                        drawThin = false;
                        fillOutline = true;
                    }
                }
            } else {
                outline = pen.createSimpleStroke(identity, strokeMode).createStrokedShape(target);
            }
            if (drawThin && !fillOutline) {
                // The thin redraw uses a clone with identity transform and width capped at 1, and
                // goes through drawShapeWithClip with clipped false, so that call draws no caps.
                Pen thinPen = (Pen) pen.deepClone();
                thinPen.setTransform(new Matrix2());
                if (thinPen.getWidth() > 1.0f) {
                    thinPen.setWidth(1.0f);
                }
                drawShapeWithClip(thinPen, shape1 == null ? original : shape1, original, false);
            } else {
                // paintShape draws the outline only when drawThin is true and fills it when
                // fillOutline is true.
                paintShape(pen.getBrush(), outline, drawThin, fillOutline);
            }
            if (pen.widthChanged) {
                pen.setWidth(width);
            }
            LineCap.draw(this, pen, pen.startCap, pen.endCap, com.belvovio.viewer.internal.shaded.imaging.core.internal.geometry.ShapeUtils.cloneShape(shape));
        } finally {
            getGraphics2D().setTransform(transform);
            getGraphics2D().setStroke(stroke);
            if (pen.widthChanged) {
                pen.setWidth(width);
            }
        }
    }

    /**
     * Fills a shape with a brush in device space. A copy of the visible clip is taken first and
     * re-applied at the end, either as the base clip when it is not visible to the canvas or as
     * the new effective clip followed by updateClip. With manual transforming the shape is mapped
     * by the base transform and then the Graphics2D transform, which is set to identity during the
     * fill so nothing is applied twice; otherwise only the base transform is applied. The
     * transform matrix and a changed brush transform are restored in finally.
     */
    private void fillShape(Brush brush, Shape shape) {
        if (brush == null) {
            throw new ArgumentNullException("Value of 'brush' cannot be null");
        }
        if (shape == null) {
            throw new ArgumentNullException("Value of 'shape' cannot be null");
        }
        Region clip = getPen().copyPath();
        Matrix2 brushMatrix = brush.getTransform();
        Shape target = com.belvovio.viewer.internal.shaded.imaging.core.internal.geometry.ShapeUtils.cloneShape(shape);
        Matrix2 savedMatrix = getTransformMatrix();
        normalizeScale();
        AffineTransform transform = null;
        if (shouldTransformManually()) {
            transform = getGraphics2D().getTransform();
            AffineTransform fullTransform = getBaseTransform();
            if (!transform.isIdentity()) {
                fullTransform = (AffineTransform) fullTransform.clone();
                fullTransform.preConcatenate(transform);
            }
            Rectangle2D bounds2D = target.getBounds2D();
            int x = (int) bounds2D.getX();
            int y = (int) bounds2D.getY();
            boolean wholeX = ScaleHelper.compare((float) bounds2D.getX(), x) == 0;
            boolean wholeY = ScaleHelper.compare((float) bounds2D.getY(), y) == 0;
            // shift solid fills on whole coordinates by half a pixel
            if (fullTransform.isIdentity() && brush instanceof SolidBrush
                    && (getSmoothing() == 4 || getSmoothing() == 2) && (wholeX || wholeY)) {
                target = AffineTransform.getTranslateInstance(wholeX ? 0.5 : 0.0, wholeY ? 0.5 : 0.0)
                        .createTransformedShape(target);
            }
            target = transformShape(target, fullTransform);
        } else {
            AffineTransform baseTransform = getBaseTransform();
            if (!baseTransform.isIdentity()) {
                target = baseTransform.createTransformedShape(target);
            }
        }
        // The clip copy is re-applied as base clip when a non-identity base transform meets a
        // resolution different from ScaleHelper's base resolution.
        if (!getBaseTransform().isIdentity() && (ScaleHelper.getBaseX() != getLineWidth()
                || ScaleHelper.getBaseY() != getMiterLimit())) {
            applyRegionClipNoMode(clip.copyPath());
        }
        if (transform != null) {
            getGraphics2D().setTransform(Matrix2.IDENTITY.getTransform());
        }
        try {
            fillBrushShape(brush, target);
        } finally {
            if (transform != null) {
                getGraphics2D().setTransform(transform);
            }
            if (savedMatrix != null) {
                setTransformMatrix(savedMatrix);
            }
            boolean visible = clip.isVisibleTo(this);
            if (clip != null && !visible) {
                applyRegionClipNoMode(clip);
            }
            if (clip != null && visible) {
                clipHelper.getEnd().getPath().reset();
                clipHelper.getEnd().getPath().add(clip.getPath());
                updateClip();
            }
            if (brushMatrix != null && !brushMatrix.equals(brush.getTransform())) {
                brush.setTransform(brushMatrix);
            }
        }
    }

    /**
     * True unless the pixel offset mode is 4 or 2; fillShape and drawStrokedOutline then map
     * shapes themselves instead of leaving the mapping to the Graphics2D transform.
     */
    private boolean shouldTransformManually() {
        return getPixelOffsetMode() != 4 && getPixelOffsetMode() != 2;
    }

    /**
     * Runs the shape through cloneShape and, for a non-null non-identity transform, returns the
     * transformed result; otherwise returns the cloneShape result itself.
     */
    public static Shape transformShape(Shape shape, AffineTransform transform) {
        Shape copy = com.belvovio.viewer.internal.shaded.imaging.core.internal.geometry.ShapeUtils.cloneShape(shape);
        if (transform != null && !transform.isIdentity()) {
            return transform.createTransformedShape(copy);
        }
        return copy;
    }

    private void fillBrushShape(Brush brush, Shape shape) {
        paintShape(brush, shape, false, true);
    }

    private void paintShape(Brush brush, Shape shape, boolean draw, boolean fill) {
        Matrix2 savedMatrix = null;
        try {
            if (!(brush instanceof SolidBrush) && !(brush instanceof HatchBrush) && !getCurrentState().isIdentity()) {
                savedMatrix = brush.getTransform();
                brush.multiplyTransform(getCurrentState(), 1);
            }
            if (brush instanceof com.belvovio.viewer.internal.shaded.imaging.core.internal.drawing2d.LinearGradientBrush
                    && ((com.belvovio.viewer.internal.shaded.imaging.core.internal.drawing2d.LinearGradientBrush) brush).getWrapMode() != 4) {
                if (savedMatrix == null) {
                    savedMatrix = brush.getTransform();
                }
                int wrapMode = ((com.belvovio.viewer.internal.shaded.imaging.core.internal.drawing2d.LinearGradientBrush) brush).getWrapMode();
                if (wrapMode == 1 || wrapMode == 2 || wrapMode == 3) {
                    ((com.belvovio.viewer.internal.shaded.imaging.core.internal.drawing2d.LinearGradientBrush) brush)
                            .translateTransform(((com.belvovio.viewer.internal.shaded.imaging.core.internal.drawing2d.LinearGradientBrush) brush).getRectangle().getX(),
                            ((com.belvovio.viewer.internal.shaded.imaging.core.internal.drawing2d.LinearGradientBrush) brush).getRectangle().getY());
                }
            }
            if (!(brush instanceof SolidBrush) && !(brush instanceof HatchBrush)) {
                Matrix2 scaled = Matrix2.fromAffineTransform(ScaleHelper.scaleTransform(brush.getTransform()
                        .getTransform(), getHintMode(), getScale()));
                if (scaled.isInvertible()) {
                    brush.setTransform(scaled);
                }
            }
            if (brush instanceof SolidBrush) {
                getGraphics2D().setPaint(brush.getPaint());
            } else {
                getGraphics2D().setPaint(brush);
            }
            if (draw) {
                getGraphics2D().draw(shape);
            }
            if (fill) {
                getGraphics2D().fill(shape);
            }
        } finally {
            if (savedMatrix != null) {
                brush.setTransform(savedMatrix);
            }
        }
    }

    @Override
    public void dispose() {
        getGraphics2D().dispose();
    }

//Drawing operations

    @Override
    public void clear(ArgbColor c)
    {

        int fillMode = getFillRule();
        ClipHelper ch = clipHelper.copy();  // save current clip
        java.awt.Shape oldClip = getGraphics2D().getClip();
        try
        {
            // special case for Palette images
            // we should avoid AA artifacts and alpha mixing
            // make alpha grid same as palette quantization step
            if (RasterImage2.hasPaletteFlag(context.getFlags()) && (c.getAlpha() & 0xFF) < 255) {
                int count = c.getAlpha() & 0xFF;
                double step = 255.0 / count;
                c = ArgbColor.fromArgb(
                        count,
                        (int)(Math.round((c.getRed() & 0xFF) / step) * step),
                        (int)(Math.round((c.getGreen() & 0xFF) / step) * step),
                        (int)(Math.round((c.getBlue() & 0xFF) / step) * step));
                setCompositeMode(1);
            }

            {
                Region path = clipHelper.getEnd().copyPath();

                getGraphics2D().setClip(new Region());

                if (!getBaseTransform().isIdentity()) {
                    Matrix2 mBackStock = new Matrix2();
                    // restore scaled clip
                    if (clipHelper.getPageIndex() != getHintMode() || !ScaleHelper.isValidMode(getHintMode())) {
                        mBackStock.scale(
                                getLineWidth() / ScaleHelper.getBaseX(),
                                getMiterLimit() / ScaleHelper.getBaseY());
                    }

                    path.transform(mBackStock);
                }

                SolidBrush nBrush = new SolidBrush(c.copy());
                fillBrushShape(nBrush, path.getPath());
            }
        }
        finally
        {
            clipHelper = ch;
            getGraphics2D().setClip(oldClip);
            setCompositeMode(fillMode);
        }
    }

//Drawing arcs and curves


    @Override
    public void drawArc(Pen pen, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        com.belvovio.viewer.internal.shaded.imaging.core.internal.drawing2d.GraphicsPath path = new com.belvovio.viewer.internal.shaded.imaging.core.internal.drawing2d.GraphicsPath();
        path.addArc(x, y, width, height, startAngle, sweepAngle);
        drawPathWithFill(pen, path);
    }

    @Override
    public void drawCurve(Pen pen, IntPoint[] points)
    {
        drawCurve(pen, points, 0.5f);
    }

    @Override
    public void drawCurve(Pen pen, FloatPoint[] points)
    {
        drawCurve(pen, points, 0.5f);
    }

    public void drawCurve(Pen pen, FloatPoint[] points, float tension)
    {
        if (points == null)
        {
            throw new ArgumentNullException("Value 'points' cannot be null");
        }

        drawCurve(pen, points, 0, points.length - 1, tension);
    }

    public void drawCurve(Pen pen, IntPoint[] points, float tension)
    {
        if (points == null)
        {
            throw new ArgumentNullException("Value 'points' cannot be null");
        }

        drawCurve(pen, points, 0 , points.length - 1, tension);
    }

    public void drawCurve(Pen pen, IntPoint[] points, int offset, int numberOfSegments, float tension)
    {
        com.belvovio.viewer.internal.shaded.imaging.core.internal.drawing2d.GraphicsPath path = new com.belvovio.viewer.internal.shaded.imaging.core.internal.drawing2d.GraphicsPath();

        path.addCurve(points, offset, numberOfSegments, tension);

        drawPathWithFill(pen, path);
    }

    public void drawCurve(Pen pen, FloatPoint[] points, int offset, int numberOfSegments, float tension)
    {
        com.belvovio.viewer.internal.shaded.imaging.core.internal.drawing2d.GraphicsPath path = new com.belvovio.viewer.internal.shaded.imaging.core.internal.drawing2d.GraphicsPath();

        path.addCurve(points, offset, numberOfSegments, tension);

        drawPathWithFill(pen, path);
    }

//Drawing images and bitmaps

    @Override
    public void drawImage(RasterImage2 image, IntPoint point)
    {
        drawImage(image, point.getX(), point.getY());
    }

    @Override
    public void drawImage(RasterImage2 image, FloatPoint point)
    {
        drawImage(image, point.getX(), point.getY());
    }

    @Override
    public void drawImage(RasterImage2 image, Rectangle2 rectangle)
    {
        drawImageScaled(image, rectangle.getX(), rectangle.getY(), rectangle.getWidth(), rectangle.getHeight());
    }

    @Override
    public void drawImage(RasterImage2 image, int x, int y)
    {
        drawImage(image, (float)x, (float)y);
    }

    @Override
    public void drawImage(RasterImage2 image, float x, float y)
    {
        if (image == null)
        {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }

        drawImageScaledFlag(image, x, y, image.getWidth(), image.getHeight(), true);
    }

    @Override
    public void drawImage(RasterImage2 image, IntRectangle absSrcRect, IntRectangle absDestRect, int mask)
    {
        drawImage(image,
                Rectangle2.fromIntRectangle(absSrcRect),
                Rectangle2.fromIntRectangle(absDestRect),
                mask);
    }

    @Override
    public void drawImage(RasterImage2 image, Rectangle2 absSrcRect, Rectangle2 absDestRect, int mask)
    {
        if (image == null)
        {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }

        Rectangle2 dstRect =
                new Rectangle2(ScaleHelper.convert(mask, 2, absDestRect.getX()), ScaleHelper.convert(mask, 2, absDestRect.getY()), ScaleHelper.convert(mask, 2, absDestRect.getWidth()), ScaleHelper.convert(mask, 2, absDestRect.getHeight()));

        Matrix2 matrix = new Matrix2(dstRect, new FloatPoint[]{
                new FloatPoint(absSrcRect.getLeft(), absSrcRect.getTop()),
                new FloatPoint(absSrcRect.getRight(), absSrcRect.getTop()),
                new FloatPoint(absSrcRect.getLeft(), absSrcRect.getBottom())
        });

        AffineTransform at = matrix.getTransform();

        float scale = ScaleHelper.convert(1, mask, 1f);
        float dpix = Math.round(image.getDpiX() * 10) / 10f;
        float dpiy = Math.round(image.getDpiY() * 10) / 10f;

        float xRatio = ScaleHelper.getBaseX() / dpix;
        float yRatio = ScaleHelper.getBaseY() / dpiy;

        if (scale != 1f) {
            at.scale(xRatio, yRatio);
        }

        Region pen = getPen();
        Region imageClip = new Region(absSrcRect);
        if (getPen().isVisibleTo(this)) {
            applyRegionClipNoMode(imageClip);
        } else {
            clipToRegion(imageClip);
        }

        drawImageMatrix(image, Matrix2.fromAffineTransform(at));

        applyRegionClipNoMode(pen);
    }

    private Rectangle2 rectFromPoints(FloatPoint[] points) {
        Rectangle2 rect = new Rectangle2();

        rect.setX(points[0].getX());
        rect.setY(points[0].getY());
        rect.setWidth(PointUtils.distance(points[1], points[0]));
        rect.setHeight(PointUtils.distance(points[2], points[0]));

        return rect;
    }

    private RasterImage2 clampImage(RasterImage2 image, float[] scale) {
        RasterImage2 image2 = image;
        if (scale[0] < 1.0 && scale[1] < 1.0 && image2 instanceof Bitmap2 &&
                (getDashPhase() == 2 || getDashPhase() == 7 || getDashPhase() == 6)) {
            image2 = blurBitmap((Bitmap2)image2, scale[0], scale[1]);
        }

        return image2;
    }

    private float[] computeScaleFactors(FloatPoint[] points, float w, float h, Rectangle2 rect) {
        float[] scale = new float[]{1.0f, 1.0f};
        float ad = PointUtils.distance(points[1], points[2]);

        // Heron's formula: height of the triangle over side w
        float sidesSum = (w + h + ad) / 2;
        float sidesMultiply = sidesSum * (sidesSum - w) * (sidesSum - h) * (sidesSum - ad);

        float vHeight = (float) Math.pow(sidesMultiply, 0.5) * 2 / w;

        scale[0] = w / rect.getWidth();
        scale[1] = vHeight / rect.getHeight();

        return scale;
    }

    private Integer primaryMode = 3;

    private Integer secondaryMode = 3;

    private int renderLevel = 4;

    private int renderStep = 1;

    private Bitmap2 fitToBounds(Bitmap2 bitmap, Rectangle2 destRect, TransformLevels transform) {
        if (transform == null)
            return bitmap;

        if (bitmap.getWidth() >= destRect.getWidth() && bitmap.getHeight() >= destRect.getHeight())
            return bitmap;

        if (transform.levelCount != 4) {
            TextureBrush brush = new TextureBrush(bitmap, transform.levelCount);
            Bitmap2 bitmap2 = new Bitmap2((int) destRect.getWidth(), (int) destRect.getHeight());
            Graphics2 g = Graphics2.create(bitmap2);
            g.fillRectangle(brush, new Rectangle2(0.0f, 0.0f, destRect.getWidth(), destRect.getHeight()));
            bitmap = bitmap2;
        } else {
            if (transform.matrix != null) {
                GraphicsPath path = new GraphicsPath(destRect);
                path.addRectangle(new Rectangle2(0.0f, 0.0f, bitmap.getWidth(), bitmap.getHeight()));
                fillPath(new MatrixSource(transform.matrix), path);
            }
        }

        return bitmap;
    }

    private boolean drawTriangle(RasterImage2 img, FloatPoint[] points, Rectangle2 srcRect, int srcUnit, TransformLevels transform) {
        Bitmap2 bitmap;
        int len = points.length;
        if(len < 3)
            return false;
        if(len > 3) {
            throw new NotImplementedException();
        }

        final boolean bApplyGdipEffect = hasImageEffects(transform);

        float pageScale = AdaptiveResampler.unitScale(1, srcUnit, 1.0f);
        float pixelOffsetScale = AdaptiveResampler.unitScale(1, getHintMode(), 1.0f);
        float widthPenScale = AdaptiveResampler.unitScaleAtDpi(getHintMode(), srcUnit, getLineWidth(), 1.0f);
        float heightPenScale = AdaptiveResampler.unitScaleAtDpi(getHintMode(), srcUnit, getMiterLimit(), 1.0f);
        float xResolutionScale = AdaptiveResampler.unitScaleAtDpi(srcUnit, getHintMode(), getLineWidth(), 1.0f);
        float yResolutionScale = AdaptiveResampler.unitScaleAtDpi(srcUnit, getHintMode(), getMiterLimit(), 1.0f);
        float xPointTextRenderRatio2 = AdaptiveResampler.unitScaleAtDpi(getHintMode(), 2, getLineWidth(), 1.0f);
        float yPointTextRenderRatio2 = AdaptiveResampler.unitScaleAtDpi(getHintMode(), 2, getMiterLimit(), 1.0f);
        float xDisplayResolutionScale2 = AdaptiveResampler.unitScaleAtDpi(srcUnit, 2, getLineWidth(), 1.0f);
        float yDisplayResolutionScale2 = AdaptiveResampler.unitScaleAtDpi(srcUnit, 2, getMiterLimit(), 1.0f);
        float[] renderScales = new float[] { pageScale, pixelOffsetScale, widthPenScale, heightPenScale, xResolutionScale, yResolutionScale, xPointTextRenderRatio2, yPointTextRenderRatio2, xDisplayResolutionScale2, yDisplayResolutionScale2};

        float imageDpiX = img.getDpiX();
        float imageDpiY = img.getDpiY();
        AffineTransform p2t = null;
        int dpiMismatchX = AdaptiveResampler.compare(getLineWidth(), imageDpiX);
        int dpiMismatchY = AdaptiveResampler.compare(getMiterLimit(), imageDpiY);
        float aspectCorrectionRatioX = getLineWidth() / AdaptiveResampler.getScreenDpiX();
        float aspectCorrectionRatioY = getMiterLimit() / AdaptiveResampler.getScreenDpiY();
        float[] scale = new float[] {1, 1};
        Rectangle2 rectBounds = computeBounds(points);
        float boundsWidth = rectBounds.getWidth(), boundsHeight = rectBounds.getHeight();
        Matrix2 m = new Matrix2();

        if (!(srcRect.getWidth() <= 0.0f) && !(srcRect.getHeight() <= 0.0f)) {
            scale = computeScale(points, boundsWidth, boundsHeight, srcRect);
            img = scaleImage(img, scale);
            double baseAngle = GeometryUtils.angle(points[0], points[1]);
            double angleDelta = GeometryUtils.angle(points[0], points[2]) - baseAngle;
            if (angleDelta < 0.0)
                angleDelta *= -1.0;
            double halfStep = 0.5;
            float offsetX = 0.0f;
            float offsetY = 0.0f;
            float rectWidth = rectBounds.getWidth();
            float sideLength = GeometryUtils.distance(points[0], points[2]);
            // shear only when the two sides from the first vertex are not perpendicular
            float shearOffset = 1.5707963267948966 - angleDelta > 1e-06 ? (float) Math.cos(angleDelta) * sideLength : 0.0f;
            m.scale(scale[0], scale[1], 1);
            m.shear(shearOffset / rectWidth * (srcRect.getWidth() / srcRect.getHeight()), 0.0f);
            double rotationAngle = GeometryUtils.angle(points[0], points[1]);
            if (AdaptiveResampler.compare(3.141592653589793, rotationAngle) == 0) {
                m.multiply(new Matrix2(-1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f), 1);
            } else {
                m.rotate((float) Math.toDegrees(rotationAngle), 1);
            }
            m.translate(points[0].getX(), points[0].getY(), 1);
        } else {
            m = Matrix2.fromAffineTransform(AffineTransform.getScaleInstance(0.0, 0.0));
        }

        if (m != null && srcRect.getWidth() > 0.0f && srcRect.getHeight() > 0.0f) {
            if (com.belvovio.viewer.internal.shared.imaging.runtime.internal.geometry.MatrixUtils.isDegenerate(m))
                m = new Matrix2(rectBounds, points);

            if (!(img instanceof Bitmap2))
                img = new Bitmap2(img);

            RasterImage2 outBitmap = fitToBounds((Bitmap2) img, rectBounds, transform);

            Holder<Guid2> effectGuid = new Holder<Guid2>(new Guid2(0L));

            if (transform != null) {
                applyImageEffects((Bitmap2) outBitmap, effectGuid, transform);
            }

            IntRectangle dst = IntRectangle.fromRectangle(srcRect);
            try {
                Bitmap2 original = new Bitmap2(Math.max(outBitmap.getWidth(), dst.getWidth() + (dst.getX() < 0 ? dst.getX() : 0)),
                        Math.max(outBitmap.getHeight(), dst.getHeight() + (dst.getY() < 0 ? dst.getY() : 0)));

                Bitmap2 bmp = outBitmap instanceof Bitmap2 ? (Bitmap2) outBitmap : new Bitmap2(outBitmap);

                original.setResolution(bmp.getDpiX(), bmp.getDpiY());

                if (bApplyGdipEffect && (effectGuid.value != null) && !effectGuid.value.isEmpty()) {
                    Bitmap2 bmp2 = original;
                    if (outBitmap.getWidth() < bmp2.getWidth() || outBitmap.getHeight() < bmp2.getHeight())
                    {
                        bmp2 = new Bitmap2(Math.min(outBitmap.getWidth(), bmp2.getWidth()), Math.min(outBitmap.getHeight(), bmp2.getHeight()));
                        bmp2.setResolution(bmp.getDpiX(), bmp.getDpiY());
                    }
                    BitmapData2 data = bmp2.lockBits(new IntRectangle(0, 0, Math.min(outBitmap.getWidth(), bmp2.getWidth()),
                            Math.min(outBitmap.getHeight(), bmp2.getHeight())), 3, 2498570, true);
                    data.applyEffect(effectGuid.value);
                    bmp2.unlockBits(data);
                    original = bmp2;
                } else {
                    Graphics2 g2d = Graphics2.create(original);
                    g2d.setTransform(new Matrix2(pageScale, 0.0f, 0.0f, pageScale, 0.0f, 0.0f));
                    g2d.drawImage(outBitmap, 0, 0);
                }

                bitmap = new Bitmap2(dst.getWidth(), dst.getHeight());
                if (AdaptiveResampler.isDisplayUnit(srcUnit))
                    bitmap.setResolution(original.getDpiX(), original.getDpiY());
                Graphics2 g2d = Graphics2.create(bitmap);
                g2d.drawImage(original, -dst.getX(), -dst.getY());
            } catch (NegativeArraySizeException ex) {
                bitmap = outBitmap instanceof Bitmap2 ? (Bitmap2) outBitmap : new Bitmap2(outBitmap);
            }

            GraphicsPath p1 = getPen(), p3 = p1.copy();
            if ((dpiMismatchX != 0 || dpiMismatchY != 0) && !AdaptiveResampler.isDisplayUnit(getHintMode())) {
                double unitRatio = AdaptiveResampler.unitScale(getHintMode(), srcUnit, 1.0f);
                double widthRatio = widthPenScale / unitRatio;
                double font = heightPenScale / unitRatio;
                p2t = AffineTransform.getScaleInstance(xResolutionScale, yResolutionScale);
                float g2 = m.getOffsetX();
                float font2 = m.getOffsetY();
                g2 = widthPenScale * g2;
                font2 = heightPenScale * font2;
                Matrix2 w2 = getFont();
                float[] scaleFix = com.belvovio.viewer.internal.shared.imaging.runtime.internal.geometry.MatrixUtils.getScaleFactors(w2);
                float fontMatrix0 = scaleFix[0], fontMatrix3 = scaleFix[1];

                boolean fvalueOK = Math.abs(scale[0] - 1.0f) > 0.0001f || Math.abs(scale[1] - 1.0f) > 0.0001f;
                if (fvalueOK && !w2.isIdentity()) {
                    double correctorT = aspectCorrectionRatioX > 1.0f ? (double) (1.0f / aspectCorrectionRatioX) : aspectCorrectionRatioX;
                    double correctorF = aspectCorrectionRatioY > 1.0f ? (double) (1.0f / aspectCorrectionRatioY) : aspectCorrectionRatioY;
                    double correctorT2 = xResolutionScale <= 1.0f ? (double) xResolutionScale : 1.0f / xResolutionScale;
                    double correctorF2 = yResolutionScale <= 1.0f ? (double) yResolutionScale : 1.0f / yResolutionScale;
                    correctorT2 = xResolutionScale;
                    correctorF2 = yResolutionScale;
                    g2 = (float) (g2 * fontMatrix0
                            + w2.getOffsetX() * correctorT2 * correctorT * computeEasedValue(getLineWidth(), AdaptiveResampler.getScreenDpiX(), 0.405f));
                    font2 = (float) (font2 * fontMatrix3
                            + w2.getOffsetY() * correctorF2 * correctorF * computeEasedValue(getMiterLimit(), AdaptiveResampler.getScreenDpiY(), 0.4f));
                }

                boolean ret = m.isIdentity();
                m.getTransform().preConcatenate(p2t);
                if (!AdaptiveResampler.isDisplayUnit(srcUnit) && srcUnit != getHintMode()) {
                    m = new Matrix2(m.getElements()[0], m.getElements()[1], m.getElements()[2], m.getElements()[3], m.getElements()[4], m.getElements()[5]);
                    m.getTransform().preConcatenate(AffineTransform.getScaleInstance(1 / xResolutionScale, 1 / yResolutionScale));
                    m.translate(-w2.getOffsetX() / pixelOffsetScale, -w2.getOffsetY() / pixelOffsetScale);
                    m.translate(w2.getOffsetX(), w2.getOffsetY());
                } else {
                    float correctionFactored13 = -w2.getOffsetX() * pixelOffsetScale / scale[0];
                    float correctionFactored23 = -w2.getOffsetY() * pixelOffsetScale / scale[1];
                    getPen().isEmpty(this);
                    if (!ret) {
                        g2 = w2.getElements()[0] == 0.0f ? g2
                                : m.getElements()[4] + w2.getOffsetX() / w2.getElements()[0] * (xResolutionScale - 1.0f);
                        font2 = w2.getElements()[3] == 0.0f ? font2
                                : m.getElements()[5] + w2.getOffsetY() / w2.getElements()[3] * (yResolutionScale - 1.0f);
                        p2t = null;
                    }
                    m = new Matrix2(m.getElements()[0], m.getElements()[1], m.getElements()[2], m.getElements()[3], g2, font2);
                }
            }
            boolean alter = p2t == null;
            float inverseRatioX = 1.0f / aspectCorrectionRatioX;
            float inverseRatioY = 1.0f / aspectCorrectionRatioY;

            try {
                if (dpiMismatchX == 0 && dpiMismatchY == 0 || AdaptiveResampler.isDisplayUnit(getHintMode())) {
                    if (dpiMismatchX == 0 && dpiMismatchY == 0 || AdaptiveResampler.isDisplayUnit(srcUnit)) {
                        if (getHintMode() == 3) {
                            m.scale(xResolutionScale, yResolutionScale);
                            GraphicsPath scaledPen = getPen().copy();
                            resetPen();
                            scaledPen.transform(new Matrix2(xResolutionScale, 0.0f, 0.0f, yResolutionScale, 0.0f, 0.0f));
                            setPen(scaledPen);
                        }
                    } else {
                        Holder<Matrix2> mWrapper = new Holder<Matrix2>(m);
                        clampTransform(outBitmap, mWrapper, renderScales, p3);
                        m = mWrapper.value;
                    }
                } else {
                    Matrix2 font3 = new Matrix2(xResolutionScale, 0.0f, 0.0f, yResolutionScale, 0.0f, 0.0f);
                    Matrix2 af = Matrix2.fromAffineTransform(getCurrentTransform());
                    p3.transform(af);
                    p3.transform(font3);
                    af.invert();
                    p3.transform(af);
                    applyRegionClipNoMode(p3);
                }

                int scaleBelowOne = AdaptiveResampler.compare(scale[0], 1.0) != -1.0f
                        && AdaptiveResampler.compare(scale[1], 1.0) != -1.0f ? 0 : 1;
                int scaleNotUnit = AdaptiveResampler.compare(scale[0], 1.0) == 0
                        && AdaptiveResampler.compare(scale[1], 1.0) == 0.0f ? 0 : 1;
                if (m.getOffsetX() == 0.0f && m.getOffsetY() == 0.0f && transform != null
                        && (srcRect.getWidth() != outBitmap.getWidth() || srcRect.getHeight() != outBitmap.getHeight())) {
                    paintWithStateOptions(bitmap, m, null, new boolean[] {
                            AdaptiveResampler.compare((double) srcRect.getWidth(), (double) outBitmap.getWidth()) == 0,
                            AdaptiveResampler.compare((double) srcRect.getHeight(), (double) outBitmap.getHeight()) == 0
                    }, alter, scaleBelowOne == 0);
                } else {
                    paintWithStateOptions(bitmap, m, null, new boolean[] {
                            true,
                            true
                    }, alter, m.getOffsetX() == 0.0f && m.getOffsetY() == 0.0f || m.getElements()[1] != 0.0f
                            || m.getElements()[2] != 0.0f || scale[0] < 1.0f && scale[1] < 1.0f);
                }
            } finally {
                applyRegionClipNoMode(p1);
            }
            return true;
        }
        return false;
    }

    private float computeEasedValue(float original, float target, float multipl) {
        float indentation = Math.abs(original - target) / target;
        float sharpnessCoef1 = 1;
        float sharpnessCoef2 = 1;
        boolean maxReached = original >= (target - 0.0001);

        float newScale = maxReached ? multipl * (indentation + sharpnessCoef1) : multipl * (-indentation / (indentation - sharpnessCoef2) + sharpnessCoef2);
        return newScale;
    }

    private void clampTransform(RasterImage2 img, Holder<Matrix2> m, float[] renderScales, GraphicsPath p) {

        float pathScalePathSaved = AdaptiveResampler.getScreenDpiX();
        float xScaleCoeffIndex = pathScalePathSaved / getLineWidth();
        float yScaleCoeffIndex = AdaptiveResampler.getScreenDpiY() / getMiterLimit();


        float scale4pathScaleanalog1 = renderScales[0];
        float altPixelOffsetScale = renderScales[1];
        float scale4wide = renderScales[2];
        float scale4high = renderScales[3];
        float penResoResizeRatiox = renderScales[4];
        float penResoResizeRatioy = renderScales[5];
        float myPointAreaPenWidthMatchResoRatiox = renderScales[6];
        float myPointAreaPenWidthMatchResoRatioy = renderScales[7];
        float myDescPenWidthResoAngleSinRatiox = renderScales[8];
        float myDescPenWidthResoAngleSinRatioy = renderScales[9];
        Matrix2 matrix = m.value;
        int adjustedAxes = 0;
        Matrix2 relativeTransformMatrix = new Matrix2();

        float[] scale = new float[] {1, 1};
        if (getLineWidth() < (img.getDpiX() - 0.1)) {
            if (getLineWidth() < AdaptiveResampler.getScreenDpiX()) {
                matrix = new Matrix2(matrix.getElements()[0], matrix.getElements()[1], matrix.getElements()[2], matrix.getElements()[3],
                        matrix.getElements()[4], matrix.getElements()[5]);
            } else if (getLineWidth() > AdaptiveResampler.getScreenDpiX()) {
                matrix = new Matrix2(matrix.getElements()[0], matrix.getElements()[1], matrix.getElements()[2], matrix.getElements()[3],
                        getFont().getOffsetX() * (scale4wide * altPixelOffsetScale - 1.0f) / getFont().getElements()[0],
                        matrix.getElements()[5]);
                scale[0] = penResoResizeRatiox;
            }
        } else if (getLineWidth() > (img.getDpiX() + 0.1) && !(getLineWidth() < AdaptiveResampler.getScreenDpiX())
                && getLineWidth() > AdaptiveResampler.getScreenDpiX()) {
            matrix = new Matrix2(matrix.getElements()[0], matrix.getElements()[1], matrix.getElements()[2], matrix.getElements()[3],
                    matrix.getElements()[4], matrix.getElements()[5]);
        }
        if (getMiterLimit() < (img.getDpiY() - 0.1)) {
            if (getMiterLimit() < AdaptiveResampler.getScreenDpiY()) {
                matrix = new Matrix2(matrix.getElements()[0], matrix.getElements()[1], matrix.getElements()[2], matrix.getElements()[3],
                        matrix.getElements()[4], matrix.getElements()[5]);
            } else if (getMiterLimit() > AdaptiveResampler.getScreenDpiY()) {
                matrix = new Matrix2(matrix.getElements()[0], matrix.getElements()[1], matrix.getElements()[2], matrix.getElements()[3],
                        matrix.getElements()[4],
                        getFont().getOffsetY() * (scale4high * altPixelOffsetScale - 1.0f) / getFont().getElements()[3]);
                scale[1] = penResoResizeRatioy;
            }
        } else if (getMiterLimit() > (img.getDpiY() + 0.1) && !(getMiterLimit() < AdaptiveResampler.getScreenDpiY())
                && getMiterLimit() > AdaptiveResampler.getScreenDpiY()) {
        }

        matrix.scale(scale[0], scale[1]);

        if (xScaleCoeffIndex >= 1.0f && yScaleCoeffIndex >= 1.0f) {
            getFont().copy().invert();
            p.transform(relativeTransformMatrix);
        } else {
            p.isEmpty(this);
            relativeTransformMatrix = matrix.copy();
            relativeTransformMatrix.getTransform().concatenate(getFont().getTransform());
            Matrix2 w5 = getFont().copy();
            w5.invert();
            relativeTransformMatrix.getTransform().preConcatenate(w5.getTransform());
            if (getMiterLimit() < (img.getDpiY() - 0.1)) {
            }
            if (getLineWidth() < (img.getDpiX() - 0.1)) {
                p.translate(-relativeTransformMatrix.getOffsetX(), 0.0f);
                p.translate(getFont().getOffsetX() * (scale4wide * altPixelOffsetScale - 1.0f) / 1, 0.0f);
            } else if (getLineWidth() > (img.getDpiX() + 0.1)) {

            }
        }

        m.value = matrix;
        applyRegionClipNoMode(p);
    }

    private Integer startDepth = 3;

    private int renderMode = 4;

    private float lineWidth = 1f;

    @Override
    public void drawImagePoints(RasterImage2 img, FloatPoint[] destinationPoints, Rectangle2 imageRegion, int unit, TransformLevels transformLevels) {
        if (destinationPoints == null) {
            throw new ArgumentNullException("Value of 'destPoints' cannot be null");
        }

        if (img == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }

        if (img instanceof MetafileImage) {
            drawPath((MetafileImage)img, destinationPoints, imageRegion, unit, new RenderHandler() {
                @Override
                public boolean handle(MetafileImage img, EmfStreamReader reader, Graphics2 gr, PlaybackState levels) {
                    img.playRecord(reader.getRecordType(), reader, gr);
                    return true;
                }
            });
            return;
        }

        int length = destinationPoints.length;
        if (length != 3 && length != 4) {
            throw new ArgumentException("Value of 'destPoints' is invalid");
        }

        if (destinationPoints != null && destinationPoints.length == 4) {
            throw new NotImplementedException();
        }

        drawTriangle(img, destinationPoints, imageRegion, unit, transformLevels);
    }

    @Override
    public void drawImageRect(RasterImage2 img, int x, int y, int width, int height) {
        drawImageScaled(img, (float)x, (float)y, (float)width, (float)height);
    }

    public void drawImageScaled(RasterImage2 image, float x, float y, float width, float height) {
        drawImageScaledFlag(image, x, y, width, height, false);
    }

    private void drawImageScaledFlag(RasterImage2 image, float x, float y, float width, float height, boolean forceScale) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }

        Matrix2 matrix = new Matrix2();
        matrix.translate(x, y);
        int originalWidth = image.getFrame().getImage().getWidth(null);
        int originalHeight = image.getFrame().getImage().getHeight(null);

        double scalex = (double)width / originalWidth;
        double scaley = (double)height / originalHeight;

        int isNegativeWidth = MathHelper.compare(scalex, 1.0);
        int isNegativeHeight = MathHelper.compare(scaley, 1.0);

        double aproxScale = 1.0;
        if (getHintMode() != 1) {
            aproxScale = getScale() * MathHelper.getUnitFactors()[getHintMode()];
        }

        double scaleX = 1.0;
        double scaleY = 1.0;
        scaleX = isNegativeWidth != 0 ? scalex : 1 / aproxScale;
        scaleY = isNegativeHeight != 0 ? scaley : 1 / aproxScale;
        if (forceScale || getHintMode() != 1) {
            if (MathHelper.compare(getDpiX(), image.getDpiX()) != 0) {
                scaleX *= (double)(getDpiX() / image.getDpiX());
            }

            if (MathHelper.compare(getDpiY(), image.getDpiY()) != 0) {
                scaleY *= (double)(getDpiY() / image.getDpiY());
            }
        }

        double[] scales = new double[]{Math.abs(scaleX), Math.abs(scaleY)};
        RenderingHints hints = getGraphics2D().getRenderingHints();
        hints.containsKey(RenderingHints.KEY_INTERPOLATION);
        boolean hintMode = hints.get(RenderingHints.KEY_INTERPOLATION) != RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR;

        boolean isSmallImage = endDepth == 1 && getSmoothing() == 3 && getAlpha() == 0;
        if ((isSmallImage || !(image instanceof Bitmap2) || (isNegativeWidth != -1 && isNegativeHeight != -1) || ((!hintMode || getSmoothing() == 3 || getSmoothing() == -1 || getAlpha() == -1) && (!hintMode || getAlpha() == 0 || getAlpha() == -1) && (getDashPhase() != 3 || getSmoothing() != 3 || getAlpha() != 0))) && (!(isNegativeWidth == -1 || isNegativeHeight == -1) || scales.length != 2 || !(image instanceof Bitmap2) || ((!(scales[0] < 1.0) && !(scales[1] < 1.0)) || getDashPhase() == 5 || (getDashPhase() != 2 && getDashPhase() != 7 && getDashPhase() != 6)))) {
            matrix.scale((float)scaleX, (float)scaleY);
            drawImageMatrix(image, matrix);
        }
        else {
            float w = image.getFrame().getImage().getWidth(null);
            float h = image.getFrame().getImage().getHeight(null);
            int sw = (int)(((float)w) * scales[0]);
            int sh = (int)(((float)h) * scales[1]);
            int nw = sw;
            int nh = sh;
            if (nw > 0 && nh > 0) {
                image = new Bitmap2(image, (scales[0] < 1.0 ? sw : (int)w), (scales[1] < 1.0 ? sh : (int)h));
            }

            if (scales[0] < 1.0) {
                scaleX = 1.0;
            }

            if (scales[1] < 1.0) {
                scaleY = 1.0;
            }

            matrix.scale((float)scaleX, (float)scaleY);
            if (scalex * aproxScale < 0.02 || scaley * aproxScale < 0.02) {
                paintWithStateOptions(image, matrix, null, new boolean[]{true, true}, true, false);
            }
            else {
                drawImageMatrix(image, matrix);
            }
        }
    }

    void drawImageFlagged(RasterImage2 image, Matrix2 matrix, boolean forceScale) {
        paintWithStateFlag(image, matrix, null, forceScale, new boolean[]{true, true});
    }

    @Override
    public void drawImageMatrix(RasterImage2 image, Matrix2 matrix) {
        paintWithState(image, matrix, null, new boolean[]{true, true});
    }

    /** Checks if transform levels actually contain enabled effects application. */
    private boolean hasImageEffects(TransformLevels transformLevels) {
        if (transformLevels == null) {
            return false;
        }

        TransformLevels.LevelEntry advancedsettings = transformLevels.getLevel(1);
        if (advancedsettings == null) {
            return false;
        }

        TransformLevels.LevelEntry basettings = transformLevels.getLevel(0);

        TransformLevels.LevelEntry bands = (advancedsettings.bands != null && advancedsettings.bands.length > 0) ? advancedsettings : basettings;
        TransformLevels.LevelEntry offset = (advancedsettings.offset != 0.0) ? advancedsettings : basettings;
        TransformLevels.LevelEntry bounds = (!advancedsettings.boundsMax.isEmpty() && !advancedsettings.boundsMin.isEmpty()) ? advancedsettings : basettings;
        TransformLevels.LevelEntry pens = (advancedsettings.pen != null) ? advancedsettings : basettings;

        boolean excludeTransparency;
        excludeTransparency = ((bands.bands != null && bands.bands.length > 0) ||
            offset.offset != 0.0 ||
            (!advancedsettings.boundsMax.isEmpty() && !advancedsettings.boundsMin.isEmpty()) ||
            pens.pen != null);
        
        if (excludeTransparency) {
            return true;
        }

        if (!bounds.boundsMin.isEmpty() && !bounds.boundsMax.isEmpty()) {
            return true;
        }

        if (pens.pen != null) {
            return true;
        }

        return false;
    }

    /** Applies the color key and color matrix effects of the transform levels to a copy of the image pixels. */
    private void applyImageEffects(Bitmap2 image, Ref<Guid2> img0Guid, TransformLevels transformLevels) {
        BitmapData2 bdata = null;
        ArgbColor destcolor = ArgbColor.Empty.copy();
        byte[] buffer = null;
        boolean zarrayInitialized = false;
        if (image == null || img0Guid == null || transformLevels == null) {
            return;
        }

        TransformLevels.LevelEntry advancedsettings = transformLevels.getLevel(1);
        if (advancedsettings == null) {
            return;
        }

        TransformLevels.LevelEntry basettings = transformLevels.getLevel(0);

        TransformLevels.LevelEntry bands = (advancedsettings.bands != null && advancedsettings.bands.length > 0) ? advancedsettings : basettings;
        TransformLevels.LevelEntry offset = (advancedsettings.offset != 0.0) ? advancedsettings : basettings;
        TransformLevels.LevelEntry bounds = (!advancedsettings.boundsMax.isEmpty() && !advancedsettings.boundsMin.isEmpty()) ? advancedsettings : basettings;
        TransformLevels.LevelEntry pens = (advancedsettings.pen != null) ? advancedsettings : basettings;
        
        boolean excludeTransparency;
        excludeTransparency = ((bands.bands != null && bands.bands.length > 0) ||
            offset.offset != 0.0 ||
            (!advancedsettings.boundsMax.isEmpty() && !advancedsettings.boundsMin.isEmpty()) ||
            pens.pen != null);

        if (excludeTransparency || (!bounds.boundsMin.isEmpty() && !bounds.boundsMax.isEmpty())) {
            BitmapData2 zbdata = image.lockBits(IntRectangle.fromFloatBoundsTruncated(image.getBounds(new Ref<Integer>(0))), 3, 2498570);
            
            img0Guid.value = zbdata.getScan0();
            Bitmap2 img1 = new Bitmap2(RasterImage2.create(image.getFrame().getImage(), image.getPalette(), image.getPixelFormat()));
            bdata = img1.lockBits(IntRectangle.fromFloatBoundsTruncated(image.getBounds(new Ref<Integer>(0))), 3, 2498570);
            zbdata.copyPixelsTo(bdata);
            img1.unlockBits(bdata);
            image.unlockBits(zbdata);
            zarrayInitialized = true;
        }

        if (zarrayInitialized) {
            buffer = (byte[])bdata.getScan0().getBuffer().getValue();
        }

        boolean modified = false;
        int[] pixel = new int[4];

        if ((bounds.boundsMin.isEmpty() == false) && (bounds.boundsMax.isEmpty() == false)) {
            for (int y = 0; y < bdata.getHeight(); y++) {
                for (int x = 0; x < bdata.getWidth(); x++) {
                    bdata.readPixels(x, y, pixel);

                    if ((((pixel[0] & 0xff) >= (bounds.boundsMin.getBlue() & 0xff)) && ((pixel[0] & 0xff) <= (bounds.boundsMax.getBlue() & 0xff))) &&
						(((pixel[1] & 0xff) >= (bounds.boundsMin.getGreen() & 0xff)) && ((pixel[1] & 0xff) <= (bounds.boundsMax.getGreen() & 0xff))) &&
						(((pixel[2] & 0xff) >= (bounds.boundsMin.getRed() & 0xff)) && ((pixel[2] & 0xff) <= (bounds.boundsMax.getRed() & 0xff)))) {
                        buffer[(y * bdata.getWidth() + x) * 4 + 3] = 0;
                    }
                }
            }

            modified = true;
        }

        if (pens.pen != null) {
            int offset5 = 0;
            int maxgrayi = 0;
            maxgrayi = pens.weight;

            for (int y = 0; y < bdata.getHeight(); y++) {
                int offset1 = offset5;
                for (int x = 0; x < bdata.getWidth(); x++) {
                    int offset2 = offset1;
                    int offset3 = offset2 + 1;
                    int offset4 = offset3 + 1;

                    int b = buffer[offset2] & 0xff;
                    int g = buffer[offset3] & 0xff;
                    int r = buffer[offset4] & 0xff;
                    int a = buffer[offset4 + 1] & 0xff;
                    if ((a < 0) || (b < 0) || (r < 0) || (g < 0)) {
                        throw new ArgumentException("a=" + a + ", r=" + r + ", g=" + g + ", b=" + b);
                    }

                    ColorMatrix2 matrix;
                    if (maxgrayi != 0 && b == g && b == r) {
                        if (maxgrayi == 1) {
                            offset1 += 4;
                            continue;
                        }
                        else {
                            matrix = pens.brush;
                        }
                    }
                    else {
                        matrix = pens.pen;
                    }

                    int na = (int)((float)r * matrix.getM03() + (float)g * matrix.getM13() + (float)b * matrix.getM23() + (float)a * matrix.getM33() + 255.f * matrix.getM43());
                    if (na == 0) {
                        buffer[offset2] = 0;
                        buffer[offset3] = 0;
                        buffer[offset4] = 0;
                        buffer[offset4 + 1] = 0;
                        offset1 += 4;
                    }
                    else {
                        int nr = (int)((float)r * matrix.getM00() + (float)g * matrix.getM10() + (float)b * matrix.getM20() + (float)a * matrix.getM30() + 255.f * matrix.getM40());
                        int ng = (int)((float)r * matrix.getM01() + (float)g * matrix.getM11() + (float)b * matrix.getM21() + (float)a * matrix.getM31() + 255.f * matrix.getM41());
                        int nb = (int)((float)r * matrix.getM02() + (float)g * matrix.getM12() + (float)b * matrix.getM22() + (float)a * matrix.getM32() + 255.f * matrix.getM42());

                        na = na < 0 ? 0 : (na > 255 ? 255 : na);
                        nr = nr < 0 ? 0 : (nr > 255 ? 255 : nr);
                        ng = ng < 0 ? 0 : (ng > 255 ? 255 : ng);
                        nb = nb < 0 ? 0 : (nb > 255 ? 255 : nb);
                        destcolor.setArgb(ArgbColor.fromArgb(na, nr, ng, nb).toInt());

                        buffer[offset2] = destcolor.getBlue();
                        buffer[offset3] = destcolor.getGreen();
                        buffer[offset4] = destcolor.getRed();
                        buffer[offset4 + 1] = destcolor.getAlpha();
                        offset1 += 4;
                    }
                }

                offset5 += bdata.getStride();
            }

            modified = true;
        }

        if (modified) {
            img0Guid.value = new Guid2(ByteBuffers.wrap(buffer));
        }
    }

    void paintWithState(RasterImage2 image, Matrix2 matrix, GraphicsPath clipPath, boolean[] patch) {
        paintWithStateFlag(image, matrix, clipPath, false, patch);
    }

    void paintWithStateFlag(RasterImage2 image, Matrix2 matrix, GraphicsPath clipPath, boolean forceScale, boolean[] patch) {
        paintWithStateFlags(image, matrix, clipPath, forceScale, patch, true);
    }

    void paintWithStateFlags(RasterImage2 image, Matrix2 matrix, GraphicsPath clipPath, boolean forceScale, boolean[] patch, boolean drawBorders) {
        paintWithStateOptionsFull(image, matrix, clipPath, forceScale, patch, drawBorders, true);
    }

    void paintWithStateOptions(RasterImage2 image, Matrix2 matrix, GraphicsPath clipPath, boolean[] patch, boolean drawBorders, boolean useClip) {
        paintWithStateOptionsFull(image, matrix, clipPath, false, patch, drawBorders, useClip);
    }

    void paintWithStateOptionsFull(RasterImage2 image, Matrix2 matrix, GraphicsPath clipPath, boolean forceScale, boolean[] patch, boolean drawBorders, boolean useClip) {
        paintImage(image, matrix, getBaseTransform(), clipPath, forceScale, patch, drawBorders, useClip);
    }

    void paintImage(RasterImage2 image, Matrix2 matrix, AffineTransform at, GraphicsPath clipPath, boolean forceScale, boolean[] patch, boolean drawBorders, boolean useClip) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }

        if (clipPath == null) {
            Rectangle2 imageBounds = image.getBounds(new Ref<Integer>(0));
            float rx = imageBounds.getX();
            float ry = imageBounds.getY();
            if (rx != 0.0 || ry != 0.0) {
                matrix.translate(-rx, -ry);
            }

            clipPath = new GraphicsPath(imageBounds);
        }

        if (!at.isIdentity()) {
            if (drawBorders) {
                matrix.getTransform().preConcatenate(at);
            }
            else {
                matrix.getTransform().concatenate(at);
            }
        }

        clipPath.transform(matrix);
        Shape originalClipShape = null;
        if (hasPixelOffset() && useClip) {
            clipPath.transform(transformForRectangle(clipPath.getBounds(this)));
        }

        originalClipShape = getGraphics2D().getClip();

        // Clip drawing to the image path.
        applyPath(clipPath);

        try {
            Matrix2 m = !(hasPixelOffset() && useClip) || forceScale ? matrix : fitTransformToImage(image, matrix, patch[0], patch[1]);
            if (image instanceof MetafileImage) {
                ((MetafileImage)image).renderTo(getGraphics2D(), m.getTransform());
            }
            else // Raster Image
            {
                if (Double.isNaN(m.getTransform().getDeterminant())) {
                    m = new Matrix2();
                }

                // When downscaling to half or less, draw a pre-scaled copy of the image instead.
                if ((lineCap == 3) && m.getTransform().getScaleX() <= 0.5 && m.getTransform().getScaleY() <= 0.5) {
                    int nw = (int)(m.getTransform().getScaleX() * image.getWidth());
                    int nh = (int)(m.getTransform().getScaleY() * image.getHeight());
                    if ((nw > 0) && (nh > 0)) {
                        Bitmap2 converted = new Bitmap2(nw, nh);
                        converted.setResolution(getDpiX(), getDpiY());

                        Graphics2.fromImage(converted).drawImage(image, new Rectangle2(0, 0, converted.getWidth(), converted.getHeight()));
                        image = converted;

                        float[] scales = m.getElements();
                        m.getTransform().scale(1 / scales[0], 1 / scales[3]);
                    }
                }

                if (RasterImage2.isDrawableFormat(context.getPixelFormat())) {
                    try {
                        getGraphics2D().drawImage(image.getSource().getCurrentFrame().getImage(), m.getTransform(), null);
                    }
                    catch (OutOfMemoryError e) {
                        // Fall back to drawing the image in horizontal bands.
                        int bandHeight = 5000;
                        int bandNumber = image.getHeight() / bandHeight;

                        for (int bandIndex = 0; bandIndex <= bandNumber; bandIndex++) {
                            BufferedImage bufferedImageBand = new Bitmap2(image.getWidth(), bandHeight).getBufferedImage();

                            if ((bandIndex == bandNumber) && (image.getHeight() % bandHeight > 0)) {
                                bufferedImageBand = new Bitmap2(image.getWidth(), image.getHeight() % bandHeight).getBufferedImage();
                            }

                            Bitmap2 frameBitmap = (Bitmap2)image;
                            BufferedImage img = frameBitmap.getBufferedImage();
                            int[] pixels = img.getRGB(0, bandIndex * bandHeight, bufferedImageBand.getWidth(), bufferedImageBand.getHeight(), null,
                                                              0,
                                                              bufferedImageBand.getWidth());
                            bufferedImageBand.setRGB(0, 0, bufferedImageBand.getWidth(), bufferedImageBand.getHeight(), pixels, 0, bufferedImageBand.getWidth());

                            Matrix2 m1 = new Matrix2(m.getElements()[0], m.getElements()[1], m.getElements()[2], m.getElements()[3], m.getElements()[4], m.getElements()[5] + m.getElements()[3] * bandIndex * bandHeight);
                            getGraphics2D().drawImage(bufferedImageBand, m1.getTransform(), null);
                        }
                    }
                }
                else {
                    TransformOp mOp = new TransformOp(m.getTransform(), 1);
                    BufferedImage frontBuffer = mOp.filter(((Bitmap2)image).getBufferedImage(), null);
                    getGraphics2D().drawImage(frontBuffer, null, 0, 0);
                }
            }
        }
        finally {
            getGraphics2D().setClip(originalClipShape);
        }
    }

    private static Matrix2 fitTransformToImage(RasterImage2 image, Matrix2 matrix, boolean fitX, boolean fitY) {
        if (matrix.isIdentity()) {
            return matrix;
        }

        if (fitX || fitY) {
            double scaleX = matrix.getTransform().getScaleX() + matrix.getTransform().getShearX();
            double scaleY = matrix.getTransform().getScaleY() + matrix.getTransform().getShearY();
            matrix.translate(fitX ? -(float)scaleX / 2 : 0f,
                                    fitY ? -(float)scaleY / 2 : 0f,
                                    1);
        }

        FloatPoint[] points = {new FloatPoint(0, 0), new FloatPoint(image.getWidth(), 0), new FloatPoint(0, image.getHeight())};

        matrix.transformPoints(points);
        for (int i = 0; i < points.length; i++) {
            points[i].setX(points[i].getX() + 0.5f);
            points[i].setY(points[i].getY() + 0.5f);
        }

        return new Matrix2(Rectangle2.fromRectangle(new IntRectangle(0, 0, image.getWidth(), image.getHeight())), points);
    }

    private static Matrix2 transformForRectangle(Rectangle2 rect) {
        FloatPoint[] points = new FloatPoint[3];
        points[0] = new FloatPoint(rect.getX(), rect.getY());
        points[1] = new FloatPoint(rect.getX() + rect.getWidth(), rect.getY());
        points[2] = new FloatPoint(rect.getX(), rect.getY() + rect.getHeight());
        return new Matrix2(rect.copy(), points);
    }

    private float adjustForFont(PortableFont g, String name, String script, float ascent) {
        if (script == null || script.length() == 0) return ascent;

        String[] fonts = {"Courier New", "MingLiU", "SimSun", "Monospaced", "SansSerif", "Serif", "Arial"};
        Comparison.Script[][] scripts = {{Comparison.Script.CJK}, {Comparison.Script.CJK}, {Comparison.Script.CJK}, {null}, {null}, {null}, {Comparison.Script.HINDI, Comparison.Script.TAMIL, Comparison.Script.TELUGU}};
        float[][] distances = {{-.11f}, {-.11f}, {-.11f}, {-.12f}, {-.055f}, {-.075f}, {-.18f, -.05f, -.05f}};


        for (int i = 0; i < fonts.length; i++) {
            if (!fonts[i].equalsIgnoreCase(name)) continue;
            for (int r = 0; r < scripts[i].length; r++)
                if (Comparison.matches(script, scripts[i][r]))
                    return ascent + distances[i][r] * g.getHeight();
        }
        return ascent;
    }

    private static String collapseMarks(String in) {
        String[] collapse = {"\u0483\u0483", "\u0484\u0484", "\u0485\u0485", "\u0486\u0486"};
        for (String COLLAPSE : collapse) {
            String prev;
            do {
                prev = in;
                in = prev.replaceAll(COLLAPSE, COLLAPSE.substring(1));
            } while (in.length() != prev.length());
        }
        return in;
    }

    private String formatNumbers(String target, StringFormat2 format, com.belvovio.viewer.internal.core.rendering.drawing.internal.flags.Holder<PortableFont> localFont) {
        int culture = format.getHotkeyPrefix();
        if (culture > 0) {
            switch (format.getTrailingFlags()) {
                case 3:
                case 2: {

                    CultureInfo info = new CultureInfo(culture);
                    String workspace = target;

                    if (info.getName().endsWith("IN")) {
                        info = format.getTrailingFlags() == 2
                                ? new CultureInfo("en-IN")
                                : new CultureInfo("mr-IN");
                    }

                    com.belvovio.viewer.internal.core.rendering.drawing.internal.flags.Holder<List<String>> tokens = new com.belvovio.viewer.internal.core.rendering.drawing.internal.flags.Holder<>(new ArrayList<String>());
                    com.belvovio.viewer.internal.core.rendering.drawing.internal.flags.Holder<List<Integer>> index = new com.belvovio.viewer.internal.core.rendering.drawing.internal.flags.Holder<>(new ArrayList<Integer>());
                    findNumbers(workspace, tokens, index);

                    if (info.getName().startsWith("ar")) {
                        // group numbers separated only by whitespace so they are reversed together
                        List<int[]> spans = new ArrayList<>();
                        int start = 0, end = 0;
                        for (int r = 0; r < index.value.size() - 1; r++) {
                            String[] space = workspace.substring(index.value.get(r) + tokens.value.get(r).length(), index.value.get(r + 1)).split("[\\s]+");
                            if (space.length == 1 && space[0].length() > 0 || space.length > 1) {
                                spans.add(new int[]{start, end});
                                start = r + 1;
                            }
                            end = r + 1;
                        }
                        if (!index.value.isEmpty()) {
                            spans.add(new int[]{start, end});
                        }

                        info.getNumberFormat().setLcid(culture);

                        for (int[] span : spans) {
                            String sequence = "";
                            for (int r = 0; r <= span[1] - span[0]; r++) {
                                String token = tokens.value.get(span[1] - r).replaceFirst("[\\.,]", info.getNumberFormat().getDecimalSeparator());
                                for (int digit = 0; digit < 10; digit++) token = token.replaceAll(new Integer(digit).toString(), info.getNumberFormat().getDigits()[digit]);
                                if (span[1] > span[0] && (token.startsWith("+") || token.startsWith("-"))) token = token.substring(1) + token.charAt(0);
                                sequence += token;
                                if (r < span[1] - span[0]) sequence += workspace.substring(index.value.get(span[1] - r - 1) + tokens.value.get(span[1] - r - 1).length(), index.value.get(span[1] - r));
                            }
                            workspace = workspace.substring(0, index.value.get(span[0])) + sequence + workspace.substring(index.value.get(span[1]) + tokens.value.get(span[1]).length());
                        }
                    } else {
                        for (int r = 0; r < tokens.value.size(); r++) {
                            String token = tokens.value.get(r).replaceFirst("[\\.,]", info.getNumberFormat().getDecimalSeparator());
                            for (int digit = 0; digit < 10; digit++) token = token.replaceAll(new Integer(digit).toString(), info.getNumberFormat().getDigits()[digit]);
                            workspace = workspace.substring(0, index.value.get(r)) + token + workspace.substring(index.value.get(r) + tokens.value.get(r).length());
                        }
                    }
                    return workspace;
                }
            }
        }
        return target;
    }

    private int layoutSegment(String text, List<TextLine> lines, int startTab, PortableFont font, RectangleF border,
                              StringFormat2 format) {
        RectangleF frame = border.getBounds2();
        if (lines.isEmpty()) lines.add(new TextLine());

        TextLine line = lines.get(lines.size() - 1);

        TextRun previous = null;
        if (line.segments.isEmpty()) {
            previous = new TextRun();
            previous.x = frame.getX();
            previous.y = frame.getY();
            line.segments.add(previous);
        } else
            previous = line.segments.get(line.segments.size() - 1);

        int start = previous.position + previous.text.length();
        if (start >= text.length())
            return -1;

        final StringFormat2 left = (StringFormat2) format.deepClone();
        left.setFormatFlags(left.getFormatFlags() & ~2);

        final String LONG_WORD = text.substring(start);
        float height = measureWidth(" ", font, MAX_EXTENT, left).getHeight();

        TextRun segment = new TextRun();
        segment.position = start;
        segment.x = previous.x;
        segment.y = previous.y;
        segment.height = height;

        if (LONG_WORD.startsWith(" ")) {
            segment.text = LONG_WORD.substring(0, 1);
            segment.x += previous.segmentWidth;
        } else if (LONG_WORD.startsWith("\n")) {

            segment.position++;
            segment.x = frame.getX();
            segment.y += height;
            TextLine newLine = new TextLine();
            newLine.segments.add(segment);
            lines.add(newLine);
            return 0;
        } else {
            int next = LONG_WORD.length();
            if (LONG_WORD.indexOf(" ") > 0)
                next = LONG_WORD.indexOf(" ");

            if (LONG_WORD.indexOf("\n") > 0 && LONG_WORD.indexOf("\n") < next)
                next = LONG_WORD.indexOf("\n");

            int nextTab = LONG_WORD.substring(1).indexOf("\t") + 1;
            if (nextTab > 0 && nextTab < next)
                next = nextTab;

            segment.text = LONG_WORD.substring(0, next);
            segment.x += previous.segmentWidth;
        }

        int tab = startTab;
        float[] offset = new float[]{0};
        float[] stops = format != null ? format.getTabStops(offset) : null;
        if (segment.text.startsWith("\t")) {

            if (stops == null || stops.length == 0) {
                segment.segmentWidth = measureSize(segment.text, font, left).getWidth();

            } else {
                segment.text = segment.text.substring(1);
                segment.position++;
                segment.segmentWidth = measureSize(segment.text, font, left).getWidth();

                float x = stops[startTab % stops.length] + (line.lastSegment == null ? frame.getX()
                        : line.lastSegment.x);
                if (startTab % stops.length == 0)
                    x += offset[0];

                if (x > segment.x) {

                    line.tabWidths.add(x - segment.x);
                    segment.x = x;
                } else if (format.isDirectionVertical()) {

                    x = stops[startTab % stops.length] + previous.x;
                    if (startTab % stops.length == 0)
                        x += offset[0];

                    line.tabWidths.add(x - segment.x);
                    segment.x = x;
                } else

                    line.tabWidths.add(0f);

                line.lastSegment = segment;
                startTab++;
                segment.tabbed = true;
            }
        } else
            segment.segmentWidth = measureSize(segment.text, font, left).getWidth();

        if (line.tabWidths.isEmpty())
            line.tabWidths.add(0f);

        if (format.isNoWrap()) {
            line.segments.add(segment);

            if (segment.text.length() == 0)
                return startTab;
            if (segment.x + segment.segmentWidth <= frame.getWidth() + frame.getX() || format.isNoClip()) {

                line.width = segment.x + segment.segmentWidth - line.segments.get(0).x;
                line.tabWidths.set(line.tabWidths.size() - 1, line.tabWidths.get(line.tabWidths.size() - 1)
                        + segment.segmentWidth);
            } else {
                float offset_ = format.isGenericDefault() ? 0 : .463f * font.getSize();
                float width = measureSize(segment.text.substring(0, 1), font, left).getWidth();
                if (format.isDirectionVertical() && segment.x + width + offset_ < frame.getWidth() + frame.getX()) {
                    // cut the run down to the longest prefix that still fits the frame
                    float round = width;

                    int pos = 2;
                    for (; pos < segment.text.length(); pos++) {
                        width = measureSize(segment.text.substring(0, pos), font, left).getWidth();
                        if (segment.x + width + offset_ >= frame.getWidth() + frame.getX())
                            break;

                        round = width;
                    }

                    segment.segmentWidth = round;
                    segment.text = segment.text.substring(0, pos - 1);
                    line.width = segment.x + segment.segmentWidth - line.segments.get(0).x;
                    line.tabWidths.set(line.tabWidths.size() - 1, line.tabWidths.get(line.tabWidths.size() - 1)
                            + segment.segmentWidth);
                    return startTab;
                } else {
                    if (startTab > tab)
                        line.tabWidths.remove(line.tabWidths.size() - 1);

                    segment.tabbed = false;
                    startTab = tab;
                }
            }
        } else if (segment.x + segment.segmentWidth <= frame.getWidth() + frame.getX()) {
            line.segments.add(segment);
            line.width = segment.x + segment.segmentWidth - line.segments.get(0).x;
            line.tabWidths.set(line.tabWidths.size() - 1, line.tabWidths.get(line.tabWidths.size() - 1)
                    + segment.segmentWidth);
        } else {

            if (segment.y + segment.height + height <= frame.getHeight() + frame.getY()) {

                TextLine newLine = new TextLine();
                if (segment.tabbed && previous != null && !previous.tabbed && line.segments.size() > 1) {

                    line.segments.remove(previous);
                    line.width -= previous.segmentWidth;
                    line.tabWidths.set(line.tabWidths.size() - 1, line.tabWidths.get(line.tabWidths.size() - 1)
                            - previous.segmentWidth);

                    startTab = 0;
                    previous.x = (tab < startTab) ? frame.getX() + stops[0] : frame.getX();
                    previous.y += height;
                    newLine.segments.add(previous);
                    newLine.width = previous.x + previous.segmentWidth - line.segments.get(0).x;
                    newLine.tabWidths.add(previous.segmentWidth + ((tab < startTab) ? stops[0] : 0f));
                } else {

                    segment.x = frame.getX();
                    segment.y += height;

                    newLine.segments.add(segment);
                    newLine.width = segment.x + segment.segmentWidth - line.segments.get(0).x;

                    newLine.tabWidths.add(segment.segmentWidth + 0f);
                }
                lines.add(newLine);
                return startTab;
            }
            segment.text = "";
            segment.x = segment.y = segment.segmentWidth = segment.height = 0;
            return -1;
        }
        return startTab;
    }

    private RectangleF computeBounds(List<TextLine> lines, float clip, float margins) {
        RectangleF bounds = new RectangleF(0, 0, 0, 0);
        if (lines.isEmpty() || lines.get(0).segments.isEmpty())
            return bounds;

        float line = lines.get(0).segments.get(0).y;
        for (TextLine text : lines) {
            float real = text.segments.isEmpty() ? 0 : text.segments.get(0).x;

            for (TextRun segment : text.segments) {
                if (bounds == null)
                    bounds = new RectangleF(segment.x, segment.y, segment.segmentWidth, segment.height);

                if (segment.x + segment.segmentWidth <= clip) {
                    if (bounds.getX() > segment.x)
                        bounds.setX(segment.x);

                    if (bounds.getY() > segment.y)
                        bounds.setY(segment.y);

                    if (bounds.getWidth() < segment.x + segment.segmentWidth - real)
                        bounds.setWidth(segment.x + segment.segmentWidth - real);

                    if (bounds.getHeight() < segment.y + segment.height - line)
                        bounds.setHeight(segment.y + segment.height - line);
                }
            }
        }
        return bounds;
    }

    private void alignLines(List<TextLine> lines, RectangleF layout, PortableFont font, PaintBase brush, StringFormat2 format,
                            boolean position) {
        if (!lines.isEmpty() && lines.get(0).segments.size() >= 2) {
            float trailingWS = TextMeasurer.computeSpacing(format, font.getSize(), 0.0);
            float trailingPG = TextMeasurer.computeSpacingFor(format, getGraphics2D().getFontRenderContext(), font, 0.0);

            boolean clip = format.isNoClip() && format.isNoWrap();

            float linediff = lines.get(0).segments.get(0).y - layout.getY();
            float lineroom = layout.getY() + layout.getHeight() - (lines.get(0).segments.get(0).y + lines.size()
                    * lines.get(0).segments.get(1).height);

            for (TextLine line : lines) {
                if ((!format.isGenericDefault() || !format.isNoClip()) && format.isNoWrap()) {

                    float real = line.segments.isEmpty() ? 0 : line.segments.get(0).x;
                    for (int s = 1; s < line.segments.size(); s++)
                        if (line.segments.get(s).x + line.segments.get(s).segmentWidth - real > line.width - trailingPG) {
                            TextRun prev = line.segments.get(s - 1);
                            if (prev.text.equalsIgnoreCase(" ") || prev.text.equalsIgnoreCase("\t"))
                                line.width -= prev.segmentWidth;
                            break;
                        }
                }
                float adjust = line.segments.isEmpty() ? 0 : line.segments.get(0).x;
                float spacing = adjust - layout.getX();
                float shadow = layout.getX() + layout.getWidth() - (adjust + line.width + trailingPG);
                int index = 0;
                int actual = 0;
                float indent = line.tabWidths.isEmpty() ? 0 : line.tabWidths.get(0);
                adjust = line.segments.isEmpty() ? 0 : line.segments.get(0).x;
                for (TextRun cursor : line.segments) {
                    index++;
                    if (!clip && cursor.x + cursor.segmentWidth > layout.getWidth() + layout.getX())
                        continue;

                    if (format.isDirectionRightToLeft() && !format.isDirectionVertical()) {
                        if (cursor.tabbed) {
                            adjust = cursor.x;
                            indent += line.tabWidths.size() > ++actual ? line.tabWidths.get(actual) : 0;
                        }
                        cursor.x = layout.getX() + layout.getWidth() - indent + cursor.x - adjust - trailingWS;
                        if (!clip && cursor.x + cursor.segmentWidth > layout.getWidth() + layout.getX())
                            continue;

                        if (format.getAlignment() == 2)
                            if (index == 1 && cursor.tabbed)
                                cursor.x = layout.getX();
                            else
                                cursor.x -= shadow - spacing;

                        else if (format.getAlignment() == 1)
                            cursor.x -= (shadow - spacing) / 2;

                        if (format.getLineAlignment() == 2)
                            cursor.y += lineroom - linediff;

                        else if (format.getLineAlignment() == 1)
                            cursor.y += (lineroom - linediff) / 2;

                        if (cursor.text.length() == 0)
                            continue;

                        if (index == 1)
                            adjust = cursor.x;

                        if (!clip && !(cursor.x + cursor.segmentWidth <= layout.getWidth() + layout.getX()))
                            continue;

                        final StringFormat2 data = (StringFormat2) format.deepClone();
                        data.setAlignment(0);
                        data.setLineAlignment(0);
                        data.setFormatFlags(data.getFormatFlags() & ~1);
                        FloatPoint duplicate = measureText(cursor.text, font, brush, cursor.x, cursor.y, MAX_EXTENT,
                                cursor.height, data, position);

                        if (position)
                            cursor.setPosition(duplicate.getX(), duplicate.getY());
                        continue;
                    }

                    if (format.getAlignment() == 2) {
                        if (index == 1 && cursor.tabbed)
                            cursor.x = layout.getX() + layout.getWidth() - (line.width - (cursor.x - layout.getX()) + trailingPG);
                        else
                            cursor.x += shadow - spacing;

                    } else if (format.getAlignment() == 1)
                        cursor.x += (shadow - spacing) / 2;

                    if (format.getLineAlignment() == 2)
                        cursor.y += lineroom - linediff;

                    else if (format.getLineAlignment() == 1)
                        cursor.y += (lineroom - linediff) / 2;

                    if (cursor.tabbed)
                        actual++;

                    if (cursor.text.length() == 0)
                        continue;

                    if (!clip && !(cursor.x < layout.getWidth() + layout.getX()))
                        continue;

                    final StringFormat2 data = (StringFormat2) format.deepClone();
                    data.setAlignment(0);
                    data.setLineAlignment(0);
                    if (format.isDirectionVertical()) {
                        float verticalX = layout.getHeight() + layout.getX() - (cursor.y - layout.getY()) + cursor.height
                                * (2 * lines.indexOf(line) - lines.size());

                        FloatPoint duplicate = drawText(cursor.text, font, brush, verticalX, layout.getY() + cursor.x
                                - layout.getX(), cursor.height, format.isNoClip() ? MAX_EXTENT : layout.getWidth()
                                + layout.getX() - cursor.x, data, position);

                        if (position)
                            cursor.setPosition(duplicate.getX(), duplicate.getY());
                    } else {
                        FloatPoint duplicate = drawText(cursor.text, font, brush, cursor.x, cursor.y,
                                !format.isNoClip() && format.isNoWrap() ? layout.getWidth() + layout.getX() - cursor.x
                                        : MAX_EXTENT, cursor.height, data, position);

                        if (position)
                            cursor.setPosition(duplicate.getX(), duplicate.getY());
                    }
                }
            }
        }
    }

    private SizeF measureSize(String text, PortableFont font, StringFormat2 format) {
        float width = MAX_EXTENT, height = MAX_EXTENT;
        if (text == null || text.isEmpty())
            return SizeF.EMPTY.copy();

        TextMeasurer measurer = new TextMeasurer(this, text, font, getGraphics2D().getFontRenderContext(), format, width, height);
        float widest = 0;

        for (TextToken buffer = measurer.nextToken(); buffer != null; buffer = measurer.nextToken()) {


            float current = 0;

            current += buffer.getMetrics().getAdvance();

            if (current > widest)
                widest = current;
        }
        float maxWidth = widest, maxHeight = measurer.getLineHeight();


        if (format != null && format.isDirectionVertical()) {
            float t = maxWidth;
            maxWidth = maxHeight;
            maxHeight = t;
        }
        if (format == null || !format.isNoClip()) {
            if (maxWidth > width)
                maxWidth = width;

            if (maxHeight > height)
                maxHeight = height;
        }
        return new SizeF((float) (maxWidth / UnitScales.getScales()[lineCap]),
                (float) (maxHeight / UnitScales.getScales()[lineCap]));
    }

    private static boolean hasTabStops(String target, StringFormat2 tabs) {
        if (tabs == null || !target.contains("\t")) return false;

        float[] offset = new float[1];
        float[] count = tabs.getTabStops(offset);
        if (count.length == 0 || count.length == 1 && count[0] == 0) return false;

        return true;
    }

    private static void findNumbers(String target, com.belvovio.viewer.internal.core.rendering.drawing.internal.flags.Holder<List<String>> tokens, com.belvovio.viewer.internal.core.rendering.drawing.internal.flags.Holder<List<Integer>> index) {
        Matcher matcher = Pattern.compile("((-|\\+:?)?[0-9]+((,|\\.:?)[0-9]+:?)?)", Pattern.UNIX_LINES | Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CASE | Pattern.CANON_EQ).matcher(target);

        matcher.reset();
        while (matcher.find()) {
            tokens.value.add(matcher.group(1));
            index.value.add(matcher.start(1));
        }
    }

    private void drawString(String s, PortableFont font, PaintBase brush, float x, float y, float width, float height, StringFormat2 format) {
        if (font != null) {
            if (format != null) {
                // applying requested formatting options to current string
                com.belvovio.viewer.internal.c.a.n.internal.refs.Ref<PortableFont> fontRef = new com.belvovio.viewer.internal.c.a.n.internal.refs.Ref<PortableFont>(font);
                s = applyStringFilter(s, format, fontRef);
                font = fontRef.value;
            }

            String original_font_name = font.getFontName();

            PortableFont fallback_font = fallbackFont(FontFamily2.resolveFamily(font, s));
            s = stripNulls(s);
            s = normalizeText(s);
            String mask_name = fallback_font.getFontName();
            s = applySymbolMask(mask_name, s);
            y = computeLineOffset(fallback_font, original_font_name, s, y);
            font = fallback_font;
        }

        layoutLines(s, font, brush, x, y, width, height, format, false);
    }

    private SizeF2 fitBounds(PortableFont font, SizeF2 view, StringFormat2 format) {
        float view_pos = (format != null && format.isDirectionVertical()) ? view.getHeight() : view.getWidth();
        if ((view_pos >= Integer.MAX_VALUE) || (view_pos >= Float.POSITIVE_INFINITY) ||
                (view_pos >= MAX_EXTENT) ||
                (format == null || !format.isGenericDefault())) {
            return view;
        }

        float view_side = (format != null && format.isDirectionVertical()) ? view.getWidth() : view.getHeight();

        float viewpos_before = view_pos;
        float it_less = -0.10f;
        if (format.isNoClip() && format.isNoWrap()) {
            view_pos = Float.POSITIVE_INFINITY;
        } else {
            FontMetrics metrics = getGraphics2D().getFontMetrics(PortableFont.toFont(font));
            if (metrics.getFont().isItalic())
                view_pos = viewpos_before - it_less*metrics.getMaxAdvance();
            else
                view_pos = viewpos_before - it_less*metrics.getMaxAdvance();
        }

        return (format != null && format.isDirectionVertical()) ? new SizeF2(view_side, view_pos) : new SizeF2(view_pos, view_side);
    }

    private static boolean hasUniformWidths(Graphics2 g, PortableFont font) {
        return measureUniformWidth(g, font) != -1;
    }

    private static float measureUniformWidth(Graphics2 g, PortableFont font) {
        Graphics gg = Graphics2.graphicsOf(g);
        FontMetrics metrics = gg.getFontMetrics(PortableFont.toFont(font));


        int [] widths = metrics.getWidths();
        int correctIndices[] = (widths.length > 8)  ?  new int[] {0, 1, 2, 5, 8} : new int [] {};
        char correctChars[] = new char[] {' ', '3', 'i', 'I', '|', '.', 'W', 'm', 'X', '@'};

        int w = 0;
        for(int i : correctIndices) {
            if(w == 0 && widths[i] != 0) w = widths[i];
            if(w != 0 && widths[i] != w) return -1;
        }

        if(w == 0) w = metrics.charWidth(correctChars[0]);
        for(char c : correctChars) {
            int ww = metrics.charWidth(c);
            if(w == 0 && ww != 0) w = ww;
            if(w != 0 && ww != w) return -1;
        }

        return w;
    }

    private List<TextLine> layoutLines(String s, PortableFont font, PaintBase pb, float x, float y, float width, float height, StringFormat2 format, boolean lineList) {
        if (pb == null) {
            throw new ArgumentNullException("brush");
        }
        if (font == null) {
            throw new ArgumentNullException("font");
        }

        if(s.contains("\t") && format == null) {


            format = (StringFormat2)StringFormat2.createDefault().deepClone();

            Graphics g = graphicsOf(this);
            FontMetrics metrics = g.getFontMetrics(PortableFont.toFont(font));
            float char_width = metrics.charWidth(' ');

            if(!hasUniformWidths(this, font)) {
                float ways[] = new float[]{(9.5f + font.getSize()*0.4f) * char_width};
                format.setTabStops(0, ways);
            } else {
                float ways[] = new float[]{(5.5f + font.getSize()*0.1f) * char_width};
                format.setTabStops(0, ways);
            }
        } else if  (format == null || (!matchesFormat(s, format) && !format.isDirectionRightToLeft())) {
            if (!s.contains("\t")) {
                if ((format == null || (format != null && format.isGenericDefault()))
                        && width > 0 && height > 0) {
                    SizeF2 newsize = fitBounds(font, new SizeF2(width, height), format);
                    width = newsize.getWidth();
                    height = newsize.getHeight();
                }
            }

            drawLines(s, font, pb, x, y, width, height, format);
            return null;
        }

        if (format != null && format.isGenericDefault() && format.isNoWrap()) {
            format.setFormatFlags(format.getFormatFlags() | 0x4000);
        }

        int fitted = 0;
        List<TextLine> segments = new ArrayList<TextLine>();
        Rectangle2 rectf = new Rectangle2(x, y, width, height);

        StringFormat2 format_copy = (StringFormat2)format.deepClone();
        if (format.isDirectionVertical())
        {
            rectf = new Rectangle2(x, y, height, width);

            // vertical text swaps the near and far line alignments
            if(!format_copy.isDirectionRightToLeft()) {
                if (format_copy.getLineAlignment() == 0) {
                    format_copy.setLineAlignment(2);
                } else if (format_copy.getLineAlignment() == 2) {
                    format_copy.setLineAlignment(0);
                }
            }
        }


        while (fitted >= 0) {
            fitted = nextSegment(s, segments, fitted, font, rectf, format_copy);
        }

        layoutSegments(segments, rectf, font, pb, format_copy, lineList);

        return segments;
    }

    private void drawLines(String s, PortableFont font, PaintBase pb, float x, float y, float width, float height, StringFormat2 format) {
        drawText(s, font, pb, x, y, width, height, format, false);
    }

    private FloatPoint measureText(String s, PortableFont font, PaintBase pb, float x, float y, float width, float height, StringFormat2 format, boolean trim) {
        return renderText(s, font, pb, x, y, width, height, format, trim, true);
    }

    private FloatPoint drawText(String s, PortableFont font, PaintBase pb, float x, float y, float width, float height, StringFormat2 format, boolean trim) {
        return renderText(s, font, pb, x, y, width, height, format, trim, false);
    }

    private FloatPoint renderText(String str, PortableFont fnt, PaintBase pb, float x, float y, float Width, float Height, StringFormat2 fmt, boolean layoutOnly, boolean measureOnly) {
        if (pb == null) {
            throw new ArgumentNullException("brush");
        }
        if (fnt == null) {
            throw new ArgumentNullException("font");
        }

        if (Width == 0)
            Width = Float.POSITIVE_INFINITY;

        float Width_original = Width;
        float Height_original = Height;
        float x_original = x;
        float y_original = y;
        if (fmt != null && fmt.getLineAlignment() != 0) {
            SizeF2 text_size = measureLayout(str,
                    fnt,
                    fmt,
                    fmt.isDirectionVertical() ? MAX_EXTENT : Width,
                    fmt.isDirectionVertical() ? Height : MAX_EXTENT,
                    null).toSize();

            float diff_x = Width;
            float diff_y = Height;

            if (SingleUtils.isPositiveInfinity(Width)) {
                diff_x = 0;
                diff_y = 0;
            }

            float freeSpace = fmt.isDirectionVertical() ? diff_x - text_size.getWidth() : diff_y - text_size.getHeight();
            freeSpace = (fmt.getLineAlignment() == 1) ? freeSpace / 2 : freeSpace;
            if (fmt.isDirectionVertical()) {
                if(!(fmt.isDirectionRightToLeft() && fmt.getLineAlignment() == 2))
                    x += freeSpace;
                if (!SingleUtils.isPositiveInfinity(Width))
                    Width -= freeSpace;
            } else {
                y += freeSpace;
                if (!SingleUtils.isPositiveInfinity(Height))
                    Height -= freeSpace;
            }
        }

        if (layoutOnly) {
            return new FloatPoint(x, y);
        }

        Paint old_paint = getGraphics2D().getPaint();
        getGraphics2D().setPaint(pb);
        Matrix2 original_brush_matrix = applyBrushTransform(pb);
        try {
            AffineTransform old_transform = getGraphics2D().getTransform();
            try {
                if (fnt.getUnit() != 2)
                    getGraphics2D().setTransform(getTranslatedTransform());
                else {
                    getGraphics2D().setTransform(getBaseTransform());
                }

                boolean clip_set = SingleUtils.isPositiveInfinity(Width) || (fmt != null && fmt.isNoClip());

                Shape old_clip_area = null;
                if (!clip_set && Width != 0 && Height != 0) {
                    old_clip_area = getGraphics2D().getClip();
                    getGraphics2D().clip(new Rectangle2D.Float(x_original, y_original, Width_original, Height_original));
                }

                try {
                    int u = fnt.getUnit();

                    if (getScale() != 1.0f && !GlyphMetrics.isSpecialFace(fnt.getUnit()) && !GlyphMetrics.isSpecialFace(getHintMode())) {
                        float font_size = fnt.getSize();
                        float size_px = GlyphMetrics.scaleFace(fnt.getUnit(), 2, font_size / getScale());
                        font_size = GlyphMetrics.scaleFace(2, fnt.getUnit(), size_px);
                        fnt = new PortableFont(fnt.getFontFamily(), font_size, fnt.getStyle(), fnt.getUnit(), fnt.getGdiCharSet(), fnt.isGdiVerticalFont());
                    }

                    if (getHintMode() == 6 && GlyphMetrics.isSpecialFace(u)) {
                        fnt = PortableFont.deriveWithSize(fnt, getHintMode(), getMiterLimit());
                    } else if (getHintMode() == 5 && (u == 3 || u == 6)) {
                        fnt = PortableFont.deriveForGraphics(this, fnt);
                    } else if (getHintMode() == 5 && GlyphMetrics.isSpecialFace(u)) {
                        fnt = PortableFont.deriveWithSize(fnt, getHintMode(), getMiterLimit());
                    } else if (getHintMode() == 3
                            && (u == 6 || u == 5 || u == 4))
                        fnt = PortableFont.deriveWithSize(fnt, getHintMode(), getMiterLimit());
                    else if (getHintMode() == 4 && GlyphMetrics.isSpecialFace(u))
                        ;
                    else
                        fnt = PortableFont.deriveForGraphics(this, fnt);

                    if (getScale() != 1.0f && fnt.getUnit() != 1 && GlyphMetrics.isSpecialFace(getHintMode())) {
                        float fSize = fnt.getSize() / getScale();
                        fnt = new PortableFont(fnt.getFontFamily(), fSize, fnt.getStyle(), fnt.getUnit(), fnt.getGdiCharSet(), fnt.isGdiVerticalFont());
                    }

                    BasicAllocator it = new BasicAllocator(this,
                            str,
                            fnt,
                            u,
                            getGraphics2D().getFontRenderContext(),
                            fmt,
                            Width,
                            Height,
                            measureOnly,
                            1);

                    getGraphics2D().transform(it.getTransform());
                    AntiDiagonalPaintContext run = it.nextRun();

                    while (run != null) {

                        AffineTransform old = getGraphics2D().getTransform();
                        Matrix2 ro = new Matrix2();
                        ro.append(Matrix2.fromAffineTransform(old));

                        float paintAtShift = 0;

                        // simulate italic by shearing when the font has no italic angle of its own
                        if (fnt.isItalic() && PortableFont.toFont(fnt).getItalicAngle() == 0) {
                            AffineTransform allItalic = AffineTransform.getShearInstance(-0.17, 0.0);
                            ro.getTransform().concatenate(allItalic);
                            getGraphics2D().setTransform(ro.getTransform());

                            com.belvovio.viewer.internal.c.a.n.internal.graphics2.GraphicsPath sample = new com.belvovio.viewer.internal.c.a.n.internal.graphics2.GraphicsPath();
                            SizeF2 size = measureSize(str, fnt, new FloatPoint(x, y), fmt).toSize();
                            sample.addRectangle(x, y, size.getWidth(), size.getHeight());
                            AffineTransform tr = (AffineTransform.getShearInstance(-0.17, 0.0));
                            sample.transform(Matrix2.fromAffineTransform(tr));

                            FontMetrics metrics = getGraphics2D().getFontMetrics(PortableFont.toFont(fnt));

                            if(sample.getPointCount() > 0) {
                                float ascent =sample.getPoints()[0].getX() + (sample.getLastPoint().getX() - sample.getPoints()[0].getX()) * (float)metrics.getAscent()/ (float)metrics.getHeight();
                                paintAtShift = x - ascent;
                            }

                        }

                        TextLayout lay = run.getLayout();

                        if (run.getAngle() == 0.0f && lay.getBaseline() == 0 && lay.getAscent() == 0.0f && lay.getDescent() == 0.0f && lay.getAdvance() > 0 && lay.getVisibleAdvance() > 0 && Width > 0 && Height > 0) {
                            if (getHintMode() == 2 && u == 3)
                                y += GlyphMetrics.resolveOffset(u, getHintMode(), getMiterLimit(), fnt.getSize());
                            else
                                y += 0.85*fnt.getSize();
                        }


                        if (pb instanceof TextureBrush) {
                            ((TextureBrush) pb).saveState(this);
                            try {
                                run.paintAt(getGraphics2D(), x + paintAtShift, y);
                            } finally {
                                ((TextureBrush) pb).restoreState(this);
                            }
                        } else {
                            if (1 != getHintMode())
                                run.paintAt(getGraphics2D(),
                                        GlyphMetrics.resolveOffset(1,
                                                getHintMode(),
                                                getLineWidth(),
                                                x) + paintAtShift,
                                        GlyphMetrics.resolveOffset(1,
                                                getHintMode(),
                                                getMiterLimit(),
                                                y));
                            else
                                run.paintAt(getGraphics2D(), x + paintAtShift, y);
                        }

                        getGraphics2D().setTransform(old);
                        run = it.nextRun();
                    }

                } finally {
                    if (!clip_set && Width != 0 && Height != 0) {
                        getGraphics2D().setClip(old_clip_area);
                    }
                }
            } finally {
                getGraphics2D().setTransform(old_transform);
            }
        } finally {
            getGraphics2D().setPaint(old_paint);
            if(original_brush_matrix != null) pb.setTransform(original_brush_matrix);
        }

        return new FloatPoint(x, y);
    }

    private Matrix2 applyBrushTransform(PaintBase pb) {
        Matrix2 original_brush_matrix = pb.getTransform();

        float offsetX_px = GlyphMetrics.resolveOffset(2, getHintMode(), getMiterLimit(), 1.0f);
        float offsetY_px = GlyphMetrics.resolveOffset(2, getHintMode(), getMiterLimit(), 1.0f);
        if(Math.abs(offsetX_px - 1.0f) > 0.001 || Math.abs(offsetY_px - 1.0f) > 0.001) {
            //scale the brush by the unit conversion factors
            float m[] = new float[] { offsetX_px, 0, 0, offsetY_px, 0, 0 };
            Matrix2 adjust = new Matrix2(m[0], m[1], m[2], m[3], m[4], m[5]);
            pb.multiplyMatrix(adjust, 1);
        }

        //update brush location

        AffineTransform current = getBaseTransform();

        float m_33[] = pb.getTransform().getElements();
        AffineTransform old_m = pb.getTransform().getTransform();
        current.concatenate(old_m);
        float p[] = new float[] { (float)current.getTranslateX(), (float)current.getTranslateY()};

        //reset only Transform (not size)
        pb.setTransform(new Matrix2(m_33[0], m_33[1],  m_33[2],  m_33[3], p[0], p[1]));
        return original_brush_matrix;
    }

    private void pushState(RenderState st) {
        st.setParent(clipCallback);
        clipCallback = st;
    }

    private RenderState popState() {
        RenderState st = clipCallback;
        clipCallback = clipCallback.getParent();
        return st;
    }

    /**
     * Walks from the top of the stack; an empty stack contains no state.
     */
    private boolean containsState(RenderState st) {
        RenderState p = clipCallback;
        while (p != null) {
            if (p == st)
                return true;
            p = p.getParent();
        }

        return false;
    }

    private RenderState createState(Matrix2 mw, boolean reset_clip) {
        RenderState st = new RenderState(this, mw, reset_clip);
        pushState(st);
        return st;
    }

    @Override
    public RenderState saveState() {
        Matrix2 old_matrix = Matrix2.IDENTITY;
        return createState(old_matrix, false);
    }

    @Override
    public void releaseState(RenderState state) {
        if (containsState(state)) {
            while (popState() != state)
                ;
            state.applyState(this);
        }
    }

    @Override
    public void drawEllipse(PaintBase pb, float X, float Y, float Width, float Height) {
        drawShape(pb, new Ellipse2D.Float(X, Y, Width, Height));
    }

    @Override
    public void drawPath(PaintBase pb, com.belvovio.viewer.internal.c.a.n.internal.graphics2.GraphicsPath path) {
        drawShape(pb, (Shape)path);
    }

    @Override
    public void drawPoints(PaintBase pb, FloatPoint[] FloatPoints) {
        drawPointsMode(pb, FloatPoints, 0);

    }

    public void drawPointsMode(PaintBase pb, FloatPoint[] FloatPoints, int mode) {
        com.belvovio.viewer.internal.c.a.n.internal.graphics2.GraphicsPath p = new com.belvovio.viewer.internal.c.a.n.internal.graphics2.GraphicsPath(mode);
        p.addPolygon(FloatPoints);
        drawPath(pb, p);
    }

    @Override
    public void drawRect(PaintBase pb, Rectangle2 rec) {
        drawRectangle(pb, rec.getX(), rec.getY(), rec.getWidth(), rec.getHeight());
    }

    @Override
    public void drawBounds(PaintBase pb, IntRectangle rec) {
        drawIntRect(pb, rec.getX(), rec.getY(), rec.getWidth(), rec.getHeight());
    }

    @Override
    public void drawIntRect(PaintBase pb, int x, int y, int width, int height) {
        drawRectangle(pb, x, y, width, height);
    }

    @Override
    public void drawRectangle(PaintBase pb, float x, float y, float width, float height) {
        boolean tile = pb instanceof TextureBrush && ((TextureBrush)pb).getWrapMode() == 4;
        if (tile) {
            Matrix2 oldMatrix = ((TextureBrush)pb).getTextureTransform();
            try {
                drawShape(pb, new Rectangle2D.Float(x, y, width, height));
            }
            finally {

                ((TextureBrush) pb).setTransform(oldMatrix);
            }
        }
        else
            drawShape(pb, new Rectangle2D.Float(x, y, width, height));
    }

    public void drawRegion(PaintBase pb, Region2 s) {
        drawShape(pb, (Shape)s);
    }

    private void clipToArea(Area a) {
        AffineTransform transform = getBaseTransform();
        if (!transform.isIdentity()) {
            a = (Area)a.clone();
            a.transform(transform);
        }
        clipHelper.getEnd().getArea().intersect(a);
        updateClip();
        getGraphics2D().clip(clipHelper.getEnd());
    }

    public void clipToRegion(Region2 region) {
        if (region == null) {
            throw new ArgumentNullException("region");
        }

        Area area = region.getArea();
        clipToArea(area);
    }

    @Override
    public SizeF2 measureWidth(String s, PortableFont fnt, int iWidth, StringFormat2 format) {
        return measureLayout(s, fnt, format, iWidth, MAX_EXTENT, null);
    }

    @Override
    public SizeF2 measureSize(String s, PortableFont fnt, FloatPoint pt, StringFormat2 format) {
        return measureLayout(s, fnt, format, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    @Override
    public SizeF2 measureLimit(String s, PortableFont fnt, int iWidth, StringFormat2 format) {
        return measureString(s, fnt, format, iWidth, MAX_EXTENT, null, false, true, true);
    }

    private static String trimTrailingWhitespace(String s) {
        if (s == null || s.length() == 0) {
            return s;
        }
        int len = s.length();
        int endIndex = len;
        int i = len;
        while (i-- > 0) {
            if (s.charAt(i) == ' ' || s.charAt(i) == '\t' || s.charAt(i) == '\r' || s.charAt(i) == '\n')
                endIndex = i;
            else
                break;
        }
        return s.substring(0, endIndex);
    }

    private SizeF2 measureLayout(String s, PortableFont fnt, StringFormat2 fmt, float width, float height, int[] charFit) {
        return measureString(s, fnt, fmt, width, height, charFit, false, false, true);
    }

    private Integer alphaInterpolationMode = 0;

    /**
     * Converts a measured text extent into the current page unit when the units require it.
     *
     * @param val  the measured value
     * @param font the font the value was measured with
     * @return the converted value
     */
    private float convertToUnit(float val, PortableFont font) {
        int src = getHintMode();
        int dest = font.getUnit();
        if (src == 2 || src == 1 || dest == 2 || dest == 0) {
            return val;
        } else {
            return UnitScale.convertUnits(2, src, val);
        }
    }

    @Override
    public void multiplyTransform(Matrix2 matrix) {
        multiplyTransform(matrix, 0);
    }

    @Override
    public void multiplyTransform(Matrix2 matrix, int order) {
        if (matrix == null)
            throw new ArgumentNullException("Value of 'matrix' cannot be null");
        if (!matrix.isInvertible())
            throw new ArgumentException("Value of 'matrix' is invalid");

        applyTransform(matrix.getTransform(), order);
    }

    @Override
    public void resetTransform() {
        getCurrentState().setIdentity();
    }

    @Override
    public void rotate(float angle) {
        rotate(angle, 0);
    }

    public void rotate(float angle, int order) {
        AffineTransform rotationInstance = AffineTransform.getRotateInstance(Math.toRadians(angle));
        applyTransform(rotationInstance, order);
    }

    @Override
    public void scale(float x, float y) {
        scale(x, y, 0);
    }

    @Override
    public void scale(float x, float y, int order) {
        if ((x != 0) && (y != 0))
            applyTransform(AffineTransform.getScaleInstance(x, y), order);
        else
            throw new ArgumentException("Value of 'sx' or 'sy' is invalid");
    }

    /**
     * Replaces the current clipping region with the specified region.
     */
    @Override
    public void clipToRegion(GraphicsPath region) {
        clipToRegion(region, 0);
    }

    /**
     * Combines the current clipping region with the specified region
     * relative to the current transformation matrix.
     *
     * @param region  region to combine with the clipping area
     * @param combine the operation
     */
    @Override
    public void clipToRegion(GraphicsPath region, int combine) {
        if (region == null) {
            throw new ArgumentNullException("region");
        }
        applyClipArea((Area) region.getArea().clone(), combine, true);
    }

    /**
     * Returns a copy of the current clipping region.
     */
    @Override
    public GraphicsPath getPath() {
        return clipHelper.getEnd().getRegion();
    }

    @Override
    public void setClipRegion(GraphicsPath region) {
        clipHelper.getEnd().getArea().reset();
        clipHelper.getEnd().getArea().add(region.getArea());
        applyRegionClipNoMode(clipHelper.getEnd().getRegion());
    }

    /**
     * Returns the transform used for clip areas; the unit factors are
     * evaluated but not applied to it.
     */
    private AffineTransform adjustTransform(AffineTransform transform) {
        AffineTransform aff_result = transform;
        if (1 != getHintMode()) {
            UnitScale.unitFactor(1, getHintMode(), getLineWidth(), 1f);
            UnitScale.unitFactor(1, getHintMode(), getMiterLimit(), 1f);
        }
        return aff_result;
    }

    /**
     * Updates the clipping area by the specified area if the combine state is
     * not 0; otherwise just replaces the existing clipping area by the specified area.
     *
     * @param area    the specified area
     * @param combine the combine state
     * @see #applyClipArea(Area, AffineTransform, int, boolean)
     */
    private void applyClipArea(Area area, int combine, boolean updateBaseClip) {
        applyClipArea(area, getBaseTransform(), combine, updateBaseClip);
    }

    private void applyClipArea(Area area, AffineTransform globalTransformParam, int combine, boolean updateBaseClip) {
        if (updateBaseClip) {
            setClipArea(area);
            clipHelper.update(getTransformMatrix(), getHintMode(), getScale());
        }

        AffineTransform globalTransform = globalTransformParam;
        if (!globalTransform.isIdentity()) {
            area.transform(adjustTransform(globalTransform));
        }

        // 0 replaces the clip, the other modes combine the area with it
        if (combine == 0) {
            clipHelper.getEnd().getArea().reset();
            clipHelper.getEnd().getArea().add(area);
        } else {
            Area intersection = clipHelper.getEnd().getArea();
            switch (combine) {
                case 1: {
                    if (area.isRectangular()) {
                        intersection.intersect(new GraphicsPath(IntRectangle.fromRectangle(area.getBounds())).getArea());
                    } else {
                        // areas ending below one unit are widened to at least one unit
                        if (area.getBounds2D().getMaxX() < 1 || area.getBounds2D().getMaxY() < 1) {
                            intersection.intersect(new GraphicsPath(new Rectangle2((float) area.getBounds2D().getX(), (float) area.getBounds2D().getY(), (float) Math.max(1, area.getBounds2D().getX() + area.getBounds2D().getWidth()), (float) Math.max(1, area.getBounds2D().getX() + area.getBounds2D().getWidth()))).getArea());
                        } else {
                            intersection.intersect(area);
                        }
                    }
                    break;
                }
                case 2: {
                    intersection.add(area);
                    break;
                }
                case 3: {
                    intersection.exclusiveOr(area);
                    break;
                }
                case 4: {
                    intersection.subtract(area);
                    break;
                }
                case 5: {
                    Area temp = new Area();
                    temp.add(intersection);
                    intersection.reset();
                    intersection.add(area);
                    intersection.subtract(temp);
                    break;
                }
                default: {
                    throw new ArgumentException();
                }
            }
        }

        updateClip();
        getGraphics2D().clip(clipHelper.getEnd());
    }

    /**
     * Intersects the clip of the underlying graphics with the given shape.
     *
     * @param shape the shape to clip
     */
    @Override
    public void clipToShape(Shape shape) {
        Graphics2D g = getGraphics2D();
        g.clip(shape);
    }

    private void updateClip() {
        if (clipCallback == null)
            getGraphics2D().setClip(bounds);
        else clipCallback.applyClip(this);
    }

    /**
     * Translates the current transformation matrix by the given values.
     */
    @Override
    public void translate(float dx, float dy) {
        translate(dx, dy, 0);
    }

    public void translate(float dx, float dy, int order) {
        final AffineTransform translate = AffineTransform.getTranslateInstance(dx, dy);
        applyTransform(translate, order);
    }

    /**
     * Sets a copy of the region's area as the base clip area.
     */
    private void applyRegionClipNoMode(GraphicsPath region) {
        setClipArea((Area) region.getArea().clone());
    }

    private void setClipArea(Area area) {
        clipHelper.getStart().getArea().reset();
        clipHelper.getStart().getArea().add(area);
    }

    private void replaceClip(GraphicsPath region) {
        applyClipArea((Area) region.getArea().clone(), 0, false);
    }

    private void clipToPath(DrawingPath path) {
        applyClipArea(new Area(PathConverter.toShape(path.getNativePath())), 0, false);
    }

    /**
     * Gets the current clipping region mapped back through the inverse of the
     * base transformation matrix.
     */
    private GraphicsPath getTransformedClip() {
        GraphicsPath path = clipHelper.getEnd().getRegion();
        AffineTransform g_transform = getBaseTransform();
        if (!g_transform.isIdentity()) {
            Matrix2 matric2 = Matrix2.fromAffineTransform(g_transform);
            matric2.invert();
            if ((clipHelper.getPageIndex() != getHintMode()) && !UnitScale.isDeviceUnit(getHintMode()))
                matric2.scale(UnitScale.getBaseDpiX() / getLineWidth(),
                        UnitScale.getBaseDpiY() / getMiterLimit());
            else if ((clipHelper.getPageIndex() != getHintMode()) && UnitScale.isDeviceUnit(getHintMode()))
                matric2.scale(getLineWidth() / UnitScale.getBaseDpiX(),
                        getMiterLimit() / UnitScale.getBaseDpiY());

            path.getArea().transform(matric2.getTransform());
        }

        return path;
    }

    /**
     * Returns the visible clipping region, or an empty region when the clip
     * does not limit drawing.
     *
     * @return region representing the clipping region of this canvas
     */
    @Override
    public GraphicsPath getPen() {
        if (clipHelper.getEnd().contains(this)) {
            return GraphicsPath.EMPTY.getRegion();
        }
        return getTransformedClip();
    }

    /**
     * Returns the compositing mode.
     *
     * @return 0 when source-over compositing is used, otherwise 1
     */
    @Override
    public int getFillRule() {
        return getGraphics2D().getComposite() == AlphaComposite.SrcOver ? 0 : 1;
    }

    /**
     * Sets the compositing mode: 0 selects source-over, any other value source copy.
     */
    @Override
    public void setCompositeMode(int compositeMode) {
        getGraphics2D().setComposite(compositeMode == 0 ? AlphaComposite.SrcOver : AlphaComposite.Src);
    }

    /**
     * Retrieves the alpha interpolation mode used for this canvas.
     *
     * @return the last mode set, or -1 when an unsupported mode was set
     */
    @Override
    public int getAlpha() {
        return alphaInterpolationMode;
    }

    /**
     * Sets the alpha interpolation rendering hint for the given mode.
     */
    @Override
    public void setAlphaInterpolation(int type) {
        Graphics2D g3D = getGraphics2D();
        RenderingHints rh = g3D.getRenderingHints();
        switch (type) {
            case 1:
                rh.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
                alphaInterpolationMode = type;
                break;
            case 0:
            case 3:
            case 4:
                rh.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_DEFAULT);
                alphaInterpolationMode = type;
                break;
            case 2:
                rh.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
                alphaInterpolationMode = type;
                break;
            default:
                alphaInterpolationMode = -1;
        }
        g3D.setRenderingHints(rh);
    }

    /**
     * Returns the horizontal resolution of the target image, or the default
     * resolution when there is no target image.
     */
    @Override
    public float getLineWidth() {
        if (context != null) {
            return context.getDpiX();
        } else {
            return UnitScale.getDefaultDpi();
        }
    }

    /**
     * Returns the vertical resolution of the target image, or the default
     * resolution when there is no target image.
     */
    @Override
    public float getMiterLimit() {
        if (context != null) {
            return context.getDpiY();
        } else {
            return UnitScale.getDefaultDpi();
        }
    }

    /**
     * Gets the interpolation mode matching the current interpolation rendering hint.
     *
     * @return current interpolation mode
     */
    @Override
    public int getDashPhase() {
        Graphics2D g3D = getGraphics2D();
        RenderingHints rh = g3D.getRenderingHints();
        if (rh.containsKey(RenderingHints.KEY_INTERPOLATION)) {
            Object value = rh.get(RenderingHints.KEY_INTERPOLATION);
            if (value == RenderingHints.VALUE_INTERPOLATION_BILINEAR) {
                if (defaultLevel != 3 && defaultLevel != 6 && defaultLevel != 2)
                    defaultLevel = 3;
            } else if (value == RenderingHints.VALUE_INTERPOLATION_BICUBIC) {
                if (defaultLevel != 4 && defaultLevel != 7 && defaultLevel != 1)
                    defaultLevel = 4;
            } else if (value == RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR) {
                defaultLevel = 5;
            } else defaultLevel = 0;
        } else defaultLevel = 0;
        return defaultLevel;
    }

    /**
     * Sets the interpolation rendering hint for the given interpolation mode.
     *
     * @param type the interpolation mode
     */
    @Override
    public void setInterpolationMode(int type) {
        Graphics2D g3D = getGraphics2D();
        RenderingHints rh = g3D.getRenderingHints();
        switch (type) {
            case -1:
                throw new ArgumentException();
            case 0:
            case 1:
            case 3:
            case 6: {
                endDepth = type;
                type = (type == 1 || type == 0) ? 3 : type;
                defaultLevel = type;
                rh.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                break;
            }
            case 2:
            case 4:
            case 7: {
                endDepth = type;
                type = (type == 2) ? 7 : type;
                defaultLevel = type;
                rh.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
                break;
            }
            case 5: {
                endDepth = type;
                defaultLevel = type;
                rh.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
                break;
            }
            default:
                throw new ArgumentException();
        }
        g3D.setRenderingHints(rh);
    }

    @Override
    public float getScale() {
        return lineWidth;
    }

    @Override
    public void setScale(float val) {
        lineWidth = val;
    }

    @Override
    public int getHintMode() {
        return lineCap;
    }

    /**
     * Sets the inner unit of measure
     */
    @Override
    public void setUnit(int unit) {
        if (unit == 0) {
            throw new ArgumentException("Bad argument", "value");
        } else {
            lineCap = unit;
        }
    }

    /**
     * Gets the transformation matrix converted for the current unit and scale.
     *
     * @return AffineTransform of this canvas
     */
    AffineTransform getBaseTransform() {
        return UnitScale.toPageTransform(getTransformMatrix().getTransform(), getHintMode(), getScale());
    }

    /**
     * Returns the base transform preceded by a translation derived from the ratio
     * between the target and the base resolution.
     *
     * @return adjusted transform
     */
    AffineTransform getTranslatedTransform() {
        AffineTransform gTr = getBaseTransform();
        int dx = MathUtils.limit((int) ((getLineWidth() / UnitScale.getBaseDpiX() - 1) * gTr.getTranslateX()), 0);
        int dy = MathUtils.limit((int) ((getMiterLimit() / UnitScale.getBaseDpiY() - 1) * gTr.getTranslateY()), 0);
        if (dx != 0 || dy != 0) {
            AffineTransform transCorrent = AffineTransform.getTranslateInstance(dx, dy);
            transCorrent.concatenate(gTr);
            return transCorrent;
        }
        return gTr;
    }

    private SizeF2 measureText(String text, PortableFont font, StringFormat2 format, float m_width, float m_height, int[] mee, boolean fullMeasure, boolean directMeasure, boolean debug) {
        int baseMode = this.getInterpolation();
        try {
            if (baseMode == 0) {
                initialize();
            }
            if (mee != null) {
                mee[0] = 0;
                mee[1] = 0;
            }
            if (text == null || text.isEmpty()) {
                return SizeF2.EMPTY.copyValue();
            }
            if ((font != null) && (!directMeasure)) {
                font = applyFamily(FontFamily2.resolve(font, text));
                String stripped = stripNulls(prepareText(text));
                String masked = applySymbolMask(font.getFamilyName(), stripped);
                text = fixCalibriItalic(font.getFamilyName(), masked);
                com.belvovio.viewer.internal.core.rendering.platform.internal.flags.Holder<SizeF2> argHolder = new com.belvovio.viewer.internal.core.rendering.platform.internal.flags.Holder<>(null);
                if (debug && drawIndicGlyph(text, font, format, m_width, m_height, mee, fullMeasure, directMeasure, debug, argHolder)) {
                    return argHolder.value;
                }
            }

            if ((!fullMeasure) && (format != null) && format.isGenericDefault()) {
                if (font.getStyle() == Font.ITALIC) {
                    PortableFont fStandard = new PortableFont(font, Font.PLAIN);
                    if (!format.isMeasureTrailingSpaces()) {
                        text = trimTrailingWhitespace(text);
                    }

                    SizeF2 size = measureText(text, font, format, m_width, m_height, mee, true, directMeasure, true);
                    SizeF2 size2 = measureText(text, fStandard, format, m_width, m_height, mee, true, directMeasure, true);
                    if (!format.isDirectionVertical()) {
                        if (size2.getWidth() > size.getWidth() + 1) {
                            size.setWidth(size.getWidth() - font.getSize() / 4.0F);
                            return size;
                        } else {
                            return size2;
                        }
                    } else {
                        if (size2.getHeight() > size.getHeight() + 1) {
                            size.setHeight(size.getHeight() - font.getFont().getSize() / 4.0F);
                            return size;
                        } else {
                            return size2;
                        }
                    }
                }
            }

            if ((text != null) && !text.isEmpty()) {
                if (hasLineBreaks(text, format)) {
                    ArrayList<TextLine> textLines = new ArrayList<>();
                    Rectangle2 measureArea = new Rectangle2(0, 0, m_width, m_height);

                    for (int p = 0; p >= 0; p = collectLines(text, textLines, p, font, measureArea, format)) ;
                    Rectangle2 linesBounds = boundsOf(textLines, m_width, m_height);
                    return format.isDirectionVertical() ? new SizeF2(linesBounds.getHeight(), linesBounds.getWidth()) : new SizeF2(linesBounds.getWidth(), linesBounds.getHeight());
                }

                if (m_width <= 0.0f) {
                    m_width = Integer.MAX_VALUE;
                }

                if (font != null && font.isItalic() && font.isBold()) {
                    font = new PortableFont(font, (font.getStyle() & ~Font.ITALIC));
                }

                float baseScale = 1f;
                SizeF2 scale = new SizeF2(1f, 1f);
                if ((!directMeasure) && (font != null) && (font.getUnit() != getHintMode())) {
                    scale = new SizeF2(m_width >= MAX_EXTENT ? 1 : baseScale / (UnitScale.scaleFactor(1f, UnitScale.getBaseDpiX(), getLineWidth())),
                            m_height >= MAX_EXTENT ? 1 : baseScale / (UnitScale.scaleFactor(1f, UnitScale.getBaseDpiY(), getMiterLimit())));
                }

                com.belvovio.viewer.internal.core.rendering.platform.internal.text.TextLayout layout = new com.belvovio.viewer.internal.core.rendering.platform.internal.text.TextLayout(this, text, font, getGraphics2D().getFontRenderContext(), format,
                        (m_width * scale.getWidth()), (m_height * scale.getHeight()), (directMeasure ? 0 : 1));
                int lineCount = 0;
                float lineMaxWidth = 0;
                TextSegment line;
                char rightSideChar = 0;
                for (line = layout.nextSegment(); line != null; line = layout.nextSegment()) {
                    ++lineCount;
                    float wd = line.width();
                    if (wd > lineMaxWidth) {
                        rightSideChar = line.text().charAt(line.text().length() - 1);
                        lineMaxWidth = wd;
                    }
                }
                float measuredWidth = lineMaxWidth;
                float width;
                if ((format != null) && format.isGenericDefault()) {
                    width = lineMaxWidth - com.belvovio.viewer.internal.core.rendering.platform.internal.text.TextLayout.measureTrailing(format, getGraphics2D().getFontRenderContext(), font, lineMaxWidth);
                    if (this.getInterpolation() == 3) {
                        width += com.belvovio.viewer.internal.core.rendering.platform.internal.text.TextLayout.measureTrailingChar(format, rightSideChar, getGraphics2D().getFontRenderContext(), font, width);
                    } else if (!directMeasure && (m_width >= MAX_EXTENT) && !font.isItalic() && (font.getStyle()
                            != Font.ITALIC) && (!fullMeasure)) {
                        float cWidth = (float) PortableFont.toFont(font)
                                .getMaxCharBounds(getGraphics2D().getFontRenderContext()).getWidth();
                        if (text.length() > 1 && width > cWidth * 0.77f) {
                            width = (float) (width + cWidth * 0.45 / (cWidth + (2.5 * font.getSize())));
                        }
                    }

                } else if (this.getInterpolation() != 0) {
                    float trimmedWidth = lineMaxWidth - com.belvovio.viewer.internal.core.rendering.platform.internal.text.TextLayout.measureTrailing(format == null ? new StringFormat2()
                            : format, getGraphics2D().getFontRenderContext(), font, lineMaxWidth);
                    width = trimmedWidth + com.belvovio.viewer.internal.core.rendering.platform.internal.text.TextLayout.measureTrailingChar(format == null ? new StringFormat2() : format,
                            rightSideChar, getGraphics2D().getFontRenderContext(), font, trimmedWidth);
                } else {
                    width = lineMaxWidth - com.belvovio.viewer.internal.core.rendering.platform.internal.text.TextLayout.measureTrailing(format == null ? new StringFormat2()
                            : format, getGraphics2D().getFontRenderContext(), font, lineMaxWidth) / 3.0F;
                    if (this.getInterpolation() == 0
                            && !isSubstituted(this, font)) {
                        float multCoeff = 1.5f;
                        float addCoeff = -0.830000f;
                        float largeSpaceWidth = measureCharsWidth(font, "13 ".toCharArray());
                        float smallSpaceWidth = font.getSize();
                        if (largeSpaceWidth * multCoeff + smallSpaceWidth * addCoeff > 0) {
                            width -= largeSpaceWidth * multCoeff + smallSpaceWidth * addCoeff;
                        }
                    }
                }

                Font originalFont = font.getFont();
                if (originalFont.deriveFont(Font.PLAIN).getItalicAngle() != 0f) {
                    double offset = originalFont.getSize2D() * Math.tan(originalFont.getItalicAngle());
                    width = (float) (width - offset);
                    if (font.isBold()) {
                        double expectedWidth = originalFont.deriveFont(Font.PLAIN)
                                .getStringBounds(text, getGraphics2D().getFontRenderContext()).getWidth();
                        if ((format != null) && format.isGenericDefault()) {
                            width = (float) (expectedWidth + offset * text.length() / 9.0);
                        } else {
                            width = measuredWidth - (float) (offset * 5.0 / 3.0 + offset * text.length() / 5.0);
                        }
                    }
                }

                if (lineCount == 0) {
                    SizeF2 result = new SizeF2(0, 0);
                    LineMetrics metrix = font.getFont().getLineMetrics(text, getGraphics2D().getFontRenderContext());
                    result.setHeight(font.getSize() + metrix.getDescent() + metrix.getLeading());
                    result.setWidth(result.getHeight() * 0.463f * 1.028f + 0.463f * font.getSize());
                    if ((format != null) && format.isDirectionVertical()) {
                        float tmp = result.getWidth();
                        result.setWidth(result.getHeight());
                        result.setHeight(tmp);
                    }

                    if (m_width < Integer.MAX_VALUE) {
                        return new SizeF2(m_width, result.getHeight());
                    } else {
                        return result;
                    }
                }

                float height = layout.getLength();
                float swap;
                if ((format != null) && format.isDirectionVertical()) {
                    swap = height;
                    height = width;
                    width = swap;
                }

                if ((format != null) && (font != null) && format.isGenericDefault()
                        && font.getFamilyName().equalsIgnoreCase("Calibri")) {
                    height *= 1.22f;
                } else if ((format != null) && (font != null) && format.isGenericDefault()
                        && !directMeasure) {
                }

                if (mee != null) {
                    mee[0] = lineCount;
                    mee[1] = layout.getCount();
                }
                if (!directMeasure) {
                    SizeF2 scaled = UnitScale.scaleSize(new SizeF2(convertToUnit(width, font), convertToUnit(height, font)),
                            UnitScale.getBaseDpiX(), UnitScale.getBaseDpiY(), getLineWidth(), getMiterLimit());
                    width = scaled.getWidth();
                    height = scaled.getHeight();
                }
                if (format == null || !format.isNoClip()) {
                    if (width > m_width) {
                        width = m_width;
                    }

                    if (height > m_height) {
                        height = m_height;
                    }
                }

                return new SizeF2(width, height);
            } else {
                return SizeF2.EMPTY.copyValue();
            }
        } finally {
            setTextQuality(baseMode);
        }
    }

    /**
     * Returns the average advance width of the given characters in the font.
     */
    private float measureCharsWidth(PortableFont font, char[] text) {
        FontMetrics m_thisFontMetrics = Graphics2.graphicsOf(this).getFontMetrics(PortableFont.toFont(font));
        float width = 0;
        for (char c : text) {
            width += m_thisFontMetrics.charWidth(c);
        }
        return width / text.length;
    }

    private int textMode = 0;

    @Override
    public int getTextMode() {
        return this.textMode;
    }

    @Override
    public void setTextMode(int value) {
        this.textMode = value;
    }

    @Override
    public IntPoint getBrush() {
        return origin;
    }

    @Override
    public void setOrigin(IntPoint value) {
        if (value == null)
            throw new ArgumentNullException("Argument cannot be null");
        origin = value;
    }

    @Override
    public int getSmoothing() {
        java.awt.RenderingHints hints = getGraphics2D().getRenderingHints();

        if (hints.containsKey(java.awt.RenderingHints.KEY_ANTIALIASING)) {
            Object value = hints.get(java.awt.RenderingHints.KEY_ANTIALIASING);
            if (value == java.awt.RenderingHints.VALUE_ANTIALIAS_ON) {

                if (hints.containsKey(java.awt.RenderingHints.KEY_RENDERING)) {
                    Object renderValue = hints.get(java.awt.RenderingHints.KEY_RENDERING);
                    if (renderValue == java.awt.RenderingHints.VALUE_RENDER_QUALITY)
                        return 4;
                    else if (renderValue == java.awt.RenderingHints.VALUE_RENDER_SPEED)
                        return 3;
                }

                return 4;
            } else if (value == java.awt.RenderingHints.VALUE_ANTIALIAS_DEFAULT)
                return 3;
        }
        return 3;

    }

    @Override
    public void setAntialiasLevel(int mode) {
        java.awt.RenderingHints hints = getGraphics2D().getRenderingHints();
        switch (mode) {
            case -1:
                //Java has no invalid antialiasing value, so treat it as an error.
                throw new ArgumentException("Invalid parameter used.");

            case 0:
                if (hints.containsKey(java.awt.RenderingHints.KEY_ANTIALIASING)) {
                    hints.remove(java.awt.RenderingHints.KEY_ANTIALIASING);
                }
                if (hints.containsKey(java.awt.RenderingHints.KEY_RENDERING)) {
                    hints.remove(java.awt.RenderingHints.KEY_RENDERING);
                }
                break;

            case 1:
                hints.put(java.awt.RenderingHints.KEY_RENDERING, java.awt.RenderingHints.VALUE_RENDER_SPEED);
                // falls through
            case 3:
                if (hints.containsKey(java.awt.RenderingHints.KEY_ANTIALIASING)) {
                    hints.remove(java.awt.RenderingHints.KEY_ANTIALIASING);
                }
                if (hints.containsKey(java.awt.RenderingHints.KEY_RENDERING)) {
                    hints.remove(java.awt.RenderingHints.KEY_RENDERING);
                }
                break;

            case 2:
                hints.put(java.awt.RenderingHints.KEY_RENDERING, java.awt.RenderingHints.VALUE_RENDER_QUALITY);
                break;

            default:
                break;
        }

        switch (mode) {
            case 0:
                hints.put(java.awt.RenderingHints.KEY_ANTIALIASING, java.awt.RenderingHints.VALUE_ANTIALIAS_OFF);
                break;

            case 2:
            case 4:
                hints.put(java.awt.RenderingHints.KEY_ANTIALIASING, java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
                break;

            default:
                break;
        }

        getGraphics2D().setRenderingHints(hints);
    }

    @Override
    public int getCompositing() {
        return compositingMode;
    }

    private int compositingMode = 4;

    @Override
    public void setImageQuality(int mode) {
        compositingMode = mode;
    }

    @Override
    public int getInterpolation() {
        return textQuality;
    }

    @Override
    public void setTextQuality(int quality) {
        textQuality = quality;
        java.awt.RenderingHints hints = getGraphics2D().getRenderingHints();

        switch (quality) {
            case 0:
                hints.put(java.awt.RenderingHints.KEY_TEXT_ANTIALIASING, java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                hints.put(java.awt.RenderingHints.KEY_FRACTIONALMETRICS, java.awt.RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
                break;

            case 1:
                hints.put(java.awt.RenderingHints.KEY_TEXT_ANTIALIASING, java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);
                break;

            case 2:
            case 5: {

                hints.put(java.awt.RenderingHints.KEY_TEXT_ANTIALIASING, java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                hints.put(java.awt.RenderingHints.KEY_FRACTIONALMETRICS, java.awt.RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                break;
            }

            case 3:
                hints.put(java.awt.RenderingHints.KEY_TEXT_ANTIALIASING, java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                break;

            case 4:
                hints.put(java.awt.RenderingHints.KEY_TEXT_ANTIALIASING, java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                hints.put(java.awt.RenderingHints.KEY_FRACTIONALMETRICS, java.awt.RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                break;

            default:
                break;
        }

        getGraphics2D().setRenderingHints(hints);
    }

    private void initialize() {
        textQuality = 0;
        java.awt.RenderingHints hints = getGraphics2D().getRenderingHints();

        hints.put(java.awt.RenderingHints.KEY_TEXT_ANTIALIASING, java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);

        hints.put(java.awt.RenderingHints.KEY_ANTIALIASING, java.awt.RenderingHints.VALUE_ANTIALIAS_DEFAULT);

        hints.put(java.awt.RenderingHints.KEY_FRACTIONALMETRICS, java.awt.RenderingHints.VALUE_FRACTIONALMETRICS_ON);

        getGraphics2D().setRenderingHints(hints);
    }

    @Override
    public Matrix2 getFont() {
        return getCurrentState().clone2();
    }

    @Override
    public void setCurrentPath(Matrix2 value) {
        if (value == null)
            throw new NullPointerException("Value of 'value' cannot be null");

        if (!value.isInvertible())
            throw new ArgumentException("Value of 'value' is invalid");

        value.copyTo(getCurrentState());
    }

    @Override
    public Shape getClip4() {
        return bounds;
    }

    private Integer defaultRuler = 3;

    private Integer compositeOf = 3;

    Matrix2 currentState;

    private int hintMode = 1;

    private float scale = 1.0F;

    static Bitmap2 blurBitmap(Bitmap2 src, float blurX, float blurY) {
        float sx = Math.abs(blurX);
        float sy = Math.abs(blurY);
        if (sx >= 1 && sy >= 1)
            return src;
        sx = 1 / sx;
        sy = 1 / sy;
        int rx = (int) Math.floor(sx * 1.5f / 1.25f);
        int ry = (int) Math.floor(sy * 1.5f / 1.25f);

        Object clrPal = null;
        Bitmap2 bmp;
        if (RasterImage2.hasAlphaFlag(src.getPixelFormat())) {
            bmp = new Bitmap2(src.getWidth26(), src.getHeight24(), 2498570);
            Graphics2.create(bmp).drawImageAt(src, new IntPoint(0, 0));
        } else {
            bmp = (Bitmap2) src.deepClone();
        }

        int w = src.getWidth26();
        int h = src.getHeight24();

        int[][][] data = new int[w][h][4];

        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                ArgbColor pix = src.getPixel(x, y);
                data[x][y][0] = (pix.getAlpha() & 0xff);
                data[x][y][1] = (pix.getRed() & 0xff);
                data[x][y][2] = (pix.getGreen() & 0xff);
                data[x][y][3] = (pix.getBlue() & 0xff);
            }
        }

        for (int x0 = 0; x0 < w; x0++) {
            for (int y0 = 0; y0 < h; y0++) {

                int sumAlpha = 0;
                int sumRed = 0;
                int sumGreen = 0;
                int sumBlue = 0;
                int num = 0;

                int xMin = Math.max(0, x0 - rx);
                for (int nx = xMin; nx >= 0 && nx < w && nx < x0 + rx; nx++) {

                    int yMin = Math.max(0, y0 - ry);
                    for (int ny = yMin; ny >= 0 && ny < h && ny < y0 + ry; ny++) {
                        sumAlpha += data[nx][ny][0];
                        sumRed += data[nx][ny][1];
                        sumGreen += data[nx][ny][2];
                        sumBlue += data[nx][ny][3];
                        num++;
                    }
                }

                sumAlpha = sumAlpha / num;
                sumRed = sumRed / num;
                sumGreen = sumGreen / num;
                sumBlue = sumBlue / num;

                ArgbColor color = ArgbColor.fromArgb(sumAlpha, sumRed, sumGreen, sumBlue);
                bmp.setPixel(x0, y0, color);
            }
        }

        return bmp;
    }

    private static String applySymbolMask(final String font, String text) {
        final String[] list = FontFamily2.getFamilyNames();

        boolean unicodeFont = false;
        for (final String family : list) {
            if (family.equalsIgnoreCase(font)) {
                unicodeFont = true;
                break;
            }
        }
        if (!unicodeFont)
            return text;

        final char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] |= 0xf000;
        }
        return new String(chars);
    }

    private static String stripNulls(final String text) {
        return text.replaceAll("\0", "");
    }

    private static Boolean isJavaVersion(final String ver) {
        try {
            return ver.equalsIgnoreCase(java.lang.System.getProperty("java.version"));
        } catch (final Exception err) {
            return null;
        }
    }

    /**
     * Returns a Times New Roman font in place of Calibri on Java 1.6.0_45 or 1.7.0_21,
     * or when the Java version cannot be read; any other font is returned as is.
     */
    private static PortableFont fallbackFont(final PortableFont font) {
        if (!"Calibri".equalsIgnoreCase(font.getName58())) return font; // Not Calibri, no problem.

        final Boolean ver6 = GraphicsCanvas.isJavaVersion("1.6.0_45");
        final Boolean ver7 = GraphicsCanvas.isJavaVersion("1.7.0_21");

        if ((ver6 == null && ver7 == null) // Failed to get version.
                || (ver6 != null && ver6) // Got version 6.
                || (ver7 != null && ver7)) // Got version 7.
            return new PortableFont("Times New Roman",  // Fallback.
                    font.getSize(), font.getStyle(),
                    font.getUnit(),
                    font.getGdiCharSet(), font.isGdiVerticalFont());

        return font;
    }

    private static String fixCalibriItalic(final String font, final String text) {
        if ("Calibri".equalsIgnoreCase(font) && (text != null && text.length() > 1) && text.endsWith(" ")) {
            return text.substring(0, text.length() - 1) + 'i';
        }
        return text;
    }

    private boolean drawIndicGlyph(String text, PortableFont font, StringFormat2 format, float left, float top, int[] widths, boolean firstLine, boolean truncate, boolean glyphed, com.belvovio.viewer.internal.shaded.render.core.internal.flags.Ref<SizeF2> oSize) {
        if (oSize == null) return false;
        if (text.length() > 1) return false;
        if (text.length() <= 0) return false;

        final char ch = text.charAt(0);
        final String name = font.getName58();
        final int[] fontnr = new int[]{-1, -1, -1};
        final FontFamily2.Script[] script = new FontFamily2.Script[]{FontFamily2.Script.HINDI, FontFamily2.Script.TAMIL, FontFamily2.Script.TELUGU};
        final String[][] fontname = new String[][]{
                new String[]{"Mangal", "Arial Unicode MS"},
                new String[]{"Latha", "Arial Unicode MS"},
                new String[]{"Gautami", "Arial Unicode MS"},
        };

        // Triples of (character, replacement character, width factor) per script and font.
        final double[][][] repls = new double[][][]{
                new double[][]{{0x093e, 0x092a, 0.427, 0x093f, 0x092a, 0.509, 0x094d, 0.0, 0.0, 0x0947, 0.0, 0.0, 0x0902, 0.0, 0.0, 0x0940, 0x092a, 0.427},
                        {0x093e, 0x092a, 0.565, 0x093f, 0x092a, 0.565, 0x094d, 0.0, 0.0, 0x0947, 0.0, 0.0, 0x0902, 0.0, 0.0, 0x0940, 0x092a, 0.565}},
                new double[][]{{0x0bcd, 0.0, 0.0, 0x0bbf, 0xb9f, 0.2, 0x0bbe, 0xbb2, 0.555, 0x0bc6, 0xb9a, 1.15, 0x0bc7, 0xbc7, 0.5, 0x0bc8, 0xbc8, 0.605},
                        {0x0bcd, 0.0, 0.0, 0x0bc8, 0xba9, 0.944, 0x0bc7, 0xbaa, 0.98, 0x0bbf, 0xb9f, 0.23, 0x0bbe, 0xbb2, 0.666, 0x0bc6, 0xb9a, 1.27}},
                new double[][]{{0xc4d, 0.0, 0.0, 0xc4b, 0.0, 0.0, 0xc3f, 0.0, 0.0},
                        {0xc4d, 0xc2a, 1.09, 0xc4b, 0xc2a, 1.39, 0xc3f, 0xc2a, 0.49}},
        };


        final double val = ch & 0xFFFF;
        boolean found = false;
        for (int k = 0; k < fontname.length; ++k) {
            for (int i = 0; i < fontname[k].length; i++) {
                if (fontname[k][i].equalsIgnoreCase(name)) {
                    found = true;
                    fontnr[k] = i;
                    break;
                }
            }
        }
        if (!found) return false;

        for (int k = 0; k < script.length; k++) {
            if (fontnr[k] == -1) continue;
            final int[][] ranges = FontFamily2.getRanges(script[k]);
            for (int i = 0; i < text.length(); i++) {
                final char c = text.charAt(i);
                for (int j = 0; j < ranges.length; ++j) {
                    if (c >= ranges[j][0] && c <= ranges[j][1]) {
                        final boolean match = fontname[k][fontnr[k]].equalsIgnoreCase(name);
                        if (match) {
                            for (int ii = 0; ii < repls[k][fontnr[k]].length; ii += 3) {
                                if (repls[k][fontnr[k]][ii] == val) {
                                    final double repl = repls[k][fontnr[k]][ii + 1];
                                    final double srepl = repls[k][fontnr[k]][ii + 2];
                                    final SizeF2 oldSize = measureText("" + (char) (int) repl, font, format, left, top, widths, firstLine, truncate, false);
                                    if (srepl == 0.0) oSize.value = new SizeF2(0.0f, oldSize.getHeight());
                                    else
                                        oSize.value = new SizeF2((float) (oldSize.getWidth() * srepl), oldSize.getHeight());
                                    return true;
                                }
                            }
                        }
                        return false;
                    }
                }
            }
        }
        return false;
    }

    private void applyTransform(AffineTransform value, int order) {
        Matrix2.combine(getCurrentState().getTransform(), value, order);
    }

    /// <summary>
    /// Plays the records of <paramref name="metafile"/> on this canvas under <paramref name="transform"/>,
    /// then restores the previous transform of the canvas.
    /// </summary>
    private void renderWithTransform(MetafileImage metafile, Graphics2.RenderHandler handler, AffineTransform transform) {
        java.awt.geom.AffineTransform save = this.getGraphics2D().getTransform();
        final IEnumerator enumerator = metafile.getEnumerator();
        if (save != null) {
            transform.preConcatenate(save);
        }

        this.getGraphics2D().setTransform(transform);
        metafile.draw(this.getGraphics2D());
        while (enumerator.hasNext())
            handler.handleRecord(metafile, (ArgbPacker) enumerator.next(), this, null);

        metafile.renderTo(this.getGraphics2D());

        this.getGraphics2D().setTransform(save);
    }

    public void drawPath(MetafileImage metafile, FloatPoint[] points, Rectangle2 bounds, int units, Graphics2.RenderHandler handler) {
        int pixelUnit = 2;
        Rectangle2 spaceBound = new Rectangle2(Scaling.scale(units, pixelUnit, bounds.getX()), Scaling.scale(units, pixelUnit, bounds.getY()), Scaling.scale(units, pixelUnit, bounds.getWidth()), Scaling.scale(units, pixelUnit, bounds.getHeight()));
        Matrix2 save = new Matrix2(spaceBound, points);
        float diffx = metafile.getDpiX() / getLineWidth();
        float diffy = metafile.getDpiY() / getMiterLimit();
        AffineTransform transform = new AffineTransform();
        if (units != 2) {
            float w;
            float h;
            w = metafile.getWidth26() * (this.getLineWidth() / metafile.getDpiX());
            h = metafile.getHeight24() * (this.getMiterLimit() / metafile.getDpiY());
            transform = AffineTransform.getScaleInstance(w / metafile.getWidth26(), h / metafile.getHeight24());
        }
        com.belvovio.viewer.internal.shaded.render.core.internal.graphics2.GraphicsPath newPen = new com.belvovio.viewer.internal.shaded.render.core.internal.graphics2.GraphicsPath(new FloatPoint[]{points[0], points[1],
                new FloatPoint(points[1].getX() + points[2].getX() - 2 * points[0].getX(), points[1].getY() + points[2].getY() - 2 * points[0].getY()),
                points[2]}, new byte[]{0, 0x01, 0x01, 0x01});
        if (!metafile.getDescriptor().isComplete()) {
            diffx = diffx < 1 ? 1 : diffx;
            diffy = diffy < 1 ? 1 : diffy;
            float rwidth = metafile.getSize().getWidth();
            float rheight = metafile.getSize().getHeight();
            if (rwidth != rheight &&
                    !(rwidth == spaceBound.getWidth() && rheight == spaceBound.getHeight()) &&
                    diffx == 1 && diffy == 1) {
                diffx *= (spaceBound.getWidth() + spaceBound.getX()) / rwidth;
                diffy *= (spaceBound.getHeight() + spaceBound.getY()) / rheight;
            }
            save.scale(diffx, diffy);
        }

        final AffineTransform m = save.getTransform();
        final Region oldPen = getPen();

        clipToPath(newPen);

        transform.preConcatenate(m);

        renderWithTransform(metafile, handler, transform);
        applyRegionClipNoMode(oldPen);
    }

    private FloatPoint[] buildOffsetPoints(float[] p, float maxErrorDelta) {
        List<FloatPoint> ret = new ArrayList<FloatPoint>();
        FloatPoint[] points;
        for (int i = 0; i < p.length; i += 2) {
            FloatPoint p1 = new FloatPoint(p[i], p[i + 1]), p2, p3;

            if (i + 2 == p.length) {
                p2 = new FloatPoint(p[0], p[1]);
                p3 = new FloatPoint(p[2], p[3]);
            } else {
                p2 = new FloatPoint(p[i + 2], p[i + 3]);
                if (i + 4 == p.length)
                    p3 = new FloatPoint(p[0], p[1]);
                else
                    p3 = new FloatPoint(p[i + 4], p[i + 5]);
            }

            float angle1 = angleBetween(p2, p3);
            float angle2 = angleBetween(p1, p2);

            angle2 = angle2 < 0 ? 360f + angle2 : angle2;
            float angledelta = angle1 - angle2;

            float off = angledelta > 0 ? 90f : -90f;

            points = offsetSegment(p1, p2, maxErrorDelta, off);
            ret.add(points[0]);
            ret.add(points[1]);
        }

        return ret.toArray(new FloatPoint[ret.size()]);
    }

    private FloatPoint offsetPoint(FloatPoint p, float delta, float angle) {
        double rads = Math.toRadians(angle);
        double x = Math.sin(rads) * delta + p.getX();
        double y = p.getY() - Math.cos(rads) * delta;

        return new FloatPoint((float) x, (float) y);
    }

    private float angleBetween(FloatPoint p1, FloatPoint p2) {
        double x = p1.getX() - p2.getX();
        double y = p1.getY() - p2.getY();
        float ret = (float) (Math.atan2(y, x) / Math.PI * 180f - 90f);
        return ret;
    }

    private FloatPoint[] offsetSegment(FloatPoint p1, FloatPoint p2, float delta, float offAngle) {
        float ang = angleBetween(p1, p2);
        ang = ang < 0 ? ang + 360f : ang;
        offAngle += ang;

        FloatPoint[] p = new FloatPoint[]{
                offsetPoint(p1, delta, offAngle),
                offsetPoint(p2, delta, offAngle)
        };

        return p;
    }

    private static final class ClipHelper {
        Region start, end;
        Matrix2 path;
        int pageIndex;
        float scale;

        public ClipHelper(Graphics2 graphics) {
            this(new Region(), new Region(), graphics);
        }

        public ClipHelper(Region start, Region end, Graphics2 graphics) {
            this(start, end, graphics.getFont(), graphics.getHintMode(), graphics.getScale());
        }

        public ClipHelper(Region start, Region end, Matrix2 path, int pageIndex, float scale) {
            this.start = start;
            this.end = end;
            update(path, pageIndex, scale);
        }

        public void update(Matrix2 path, int pageIndex, float scale) {
            this.path = path;
            this.pageIndex = pageIndex;
            this.scale = scale;
        }

        public Region getEnd() {
            return end;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public Region getStart() {
            return start;
        }

        public ClipHelper copy() {
            return new ClipHelper(start.copy(), end.copy(), this.path.clone2(), pageIndex, scale);
        }
    }

}
