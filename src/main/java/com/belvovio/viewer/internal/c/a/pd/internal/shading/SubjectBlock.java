/*
 * Renders page content into a raster bitmap through a GroupRenderer: it strokes paths, fills
 * shapes and shadings, draws images and rasterises text glyph by glyph. flipMatrix maps bottom-up
 * page coordinates into the top-down device space. Each drawing call brackets its work with
 * groupRenderer.beginRegion and endRegion and draws on the page returned by
 * getPageAt(getRenderIndex()), ending the region with BlendSettings built from the current
 * graphics state. Transparency groups are kept as PageGroup objects cached per TextItem, and
 * beginGroupState, finishGroup, endGroupState and restoreState drive them. setAnnotationFlags must
 * run before the cached text path, because it creates the glyph caches, and getRenderedImage
 * builds a copied bitmap once under cacheLock.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shading;

import com.belvovio.viewer.internal.pdf.AnnotationFlags;
import com.belvovio.viewer.internal.pdf.PageRectangle;
import com.belvovio.viewer.internal.pdf.PdfDocument;
import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.pdf.RenderContext;
import com.belvovio.viewer.internal.pdf.TempFiles;
import com.belvovio.viewer.internal.c.a.pd.common.FontAccess;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging7.ScalingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.fallback.BoundedCache;
import com.belvovio.viewer.internal.c.a.pd.internal.fallback.GlyphCache;
import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.AlternateColorSpace;
import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.CmykColorSpace;
import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.ColorSpace;
import com.belvovio.viewer.internal.c.a.pd.internal.context.LayoutContext;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.Bitmap;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.Brush;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.Brushes;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.Canvas;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.Color;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.Font;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.IntRectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.PointF;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.RectangleF;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.StringFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.TextureBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2d.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2d.Matrix;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.PathData;
import com.belvovio.viewer.internal.c.a.pd.internal.engine.ClipStack;
import com.belvovio.viewer.internal.c.a.pd.internal.engine.ColorFill;
import com.belvovio.viewer.internal.c.a.pd.internal.engine.DecodedImage;
import com.belvovio.viewer.internal.c.a.pd.internal.engine.Dimension;
import com.belvovio.viewer.internal.c.a.pd.internal.engine.DrawContext;
import com.belvovio.viewer.internal.c.a.pd.internal.engine.DrawTarget;
import com.belvovio.viewer.internal.c.a.pd.internal.engine.GlyphEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.engine.GlyphPosition;
import com.belvovio.viewer.internal.c.a.pd.internal.engine.ShapeTarget;
import com.belvovio.viewer.internal.c.a.pd.internal.engine.TextItem;
import com.belvovio.viewer.internal.c.a.pd.internal.engine.TextRun;
import com.belvovio.viewer.internal.c.a.pd.internal.engine.TransformMatrix;
import com.belvovio.viewer.internal.c.a.pd.internal.font.DrawingObject;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FallbackFace;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontLoadException;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontProgram;
import com.belvovio.viewer.internal.c.a.pd.internal.font.GlyphId;
import com.belvovio.viewer.internal.c.a.pd.internal.font.GlyphName;
import com.belvovio.viewer.internal.c.a.pd.internal.font.GlyphTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.font.LongObject;
import com.belvovio.viewer.internal.c.a.pd.internal.font.PathRendererImpl;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Renderer;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts9.FontResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontRegistry;
import com.belvovio.viewer.internal.foundation.rendering.GroupRenderer;
import com.belvovio.viewer.internal.foundation.rendering.RenderingHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.state.AbstractGraphicsDevice;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.state.PathBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.state.PresenterFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.state.RenderTarget;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.memory.RetryPolicy;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.OutOfMemoryException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.options.PageDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.options.PageInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.options.PageMetadata;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.IntValue;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.ObjectValue;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PageFlags;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.RectValue;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.structure.CellType;
import com.belvovio.viewer.internal.pdf.structure.CorruptedFileException;
import com.belvovio.viewer.internal.pdf.structure.EvaluationException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Graphics device that turns the operations driven by AbstractGraphicsDevice into GroupRenderer
 * calls, and that owns the bitmap, the group cache and the glyph caches of one page.
 */
public class SubjectBlock extends AbstractGraphicsDevice implements RenderTarget {
    private static final Logger LOG = Diagnostics.createLogger(SubjectBlock.class.getName());
    /**
     * Filled in the constructor from entry 13 of the page content. Its width and height are also
     * used as the bitmap resolution in the constructor and in drawImage.
     */
    private Dimension pageSize;
    /**
     * Copy of the state matrix, taken after the superclass constructor and before the matrix stack
     * is replaced.
     */
    public final TransformMatrix baseTransform;
    /**
     * Mirrors y. The constructor ends by giving it a vertical translation of minus the page
     * height, so contexts multiplied by it land in top-down device space.
     */
    final TransformMatrix flipMatrix;
    /**
     * Same y mirror as flipMatrix but with no translation; drawImage appends it to the image
     * matrix.
     */
    final TransformMatrix invertedMatrix;
    /**
     * Volatile so the double-checked locking in getRenderedImage sees a fully built handle from
     * other threads.
     */
    private volatile DecodedImage cachedImage;
    private final Object cacheLock;
    private PageFlags pageFlags;
    /**
     * Static defaults handed to canvas setters in the constructor, and some again in
     * getRenderedImage. The pairing follows the calls, not the names: blendCode goes to
     * setDashOffset, strokeFlags to setWidth and fillMode to setMiter. Being static, a change
     * affects every instance created afterwards.
     */
    static int lineCapStyle = 2;
    static int lineJoinStyle = 0;
    static int strokeFlags = 0;
    static int defaultStyle = 3;
    static int fillMode = 0;
    static int blendCode = 0;
    private GroupRenderer groupRenderer;
    /**
     * One PageGroup per TextItem, created on first use by getGroupFor and cleared in dispose.
     */
    private final Dictionary<TextItem, GroupRenderer.PageGroup> groupCache;
    private PageDocument pageContent;
    /**
     * Two-level outline cache: per font program, then per glyph id. The outer capacity comes from
     * the annotation flags' rotation and each inner capacity from their z-index; both are set in
     * setAnnotationFlags and drawTextWithCache.
     */
    private BoundedCache<FontProgram, BoundedCache<GlyphId, DrawingObject>> fontGlyphCache;
    private AnnotationFlags annotationFlags;
    private GlyphCache glyphCache;
    /**
     * Third argument of createBitmap for the unclipped rendered image; metadata entry 17 can
     * override it in the constructor.
     */
    private int defaultResolution;
    /**
     * Incremented on each saveAsPng that takes the watermark branch and passed to the evaluation
     * limit check.
     */
    private int fontCheckCount;
    /**
     * Directory that saveAsPng writes into. It is null until setOutputPath is called, and new
     * File(null) throws NullPointerException, so it must be set before saving.
     */
    String outputPath;
    /**
     * When set, getRenderedImage crops the output to this rectangle after scaling its corners by
     * the state matrix.
     */
    private PageRectangle clipRect;

    public TransformMatrix getFlipMatrix() {
        return flipMatrix;
    }

    /**
     * Disposes the cached rendered image but keeps the reference, so later getRenderedImage calls
     * return the same handle instead of building a new one.
     */
    public void disposeCache() {
        if (cachedImage != null) {
            cachedImage.dispose();
        }
    }

    public SubjectBlock(LayoutContext context) {
        // The identity matrix from PresenterFactory serves as the initial device matrix.
        this(context, PresenterFactory.createIdentityMatrix(0));
    }

    public SubjectBlock(LayoutContext context, TransformMatrix matrix) {
        // The context must be a PageDocument, because it is cast to one below; the cast throws
        // ClassCastException for other types.
        super(0, context, matrix);
        flipMatrix = PresenterFactory.createMatrix(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, 0.0F, 0);
        invertedMatrix = PresenterFactory.createMatrix(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, 0.0F, 0);
        cacheLock = new Object();
        defaultResolution = 2498570;
        fontCheckCount = 0;
        outputPath = null;
        pageSize = new Dimension();
        pageContent = (PageDocument) context;
        Bitmap bitmap = null;
        Canvas canvas = null;
        // A missing entry 13 defaults to a 72 by 72 dimension, so the copy into pageSize further
        // down always finds a RectValue.
        if (!pageContent.hasEntry(13)) {
            pageContent.setEntry(13, new RectValue(new Dimension(72.0F, 72.0F)));
        }
        if (pageContent.hasEntry(16)) {
        }
        // Without entry 12, every page flag is off, so smoothing and high-quality fills stay
        // disabled.
        if (pageContent.hasEntry(12)) {
            pageFlags = (PageFlags) pageContent.getEntry(12);
        } else {
            pageFlags = new PageFlags(false, false, 0.0F, 0.0F, false, false);
        }
        ((RectValue) pageContent.getEntry(13)).getValue().copyTo(pageSize);
        // Stroke and fill both start black.
        getState().setStrokeColor(new ColorValue((byte) 0, (byte) 0, (byte) 0));
        getState().setFillColor(new ColorValue((byte) 0, (byte) 0, (byte) 0));
        PageMetadata metadata;
        // A PageMetadata context gets its own bitmap sized from the page, whose resolution is
        // taken from pageSize (72 by 72 by default), and a canvas set up with the static defaults.
        // The device size is then read back from that bitmap.
        if ((metadata = TypeHelper.asType(context, PageMetadata.class)) != null) {
            bitmap = ScalingContext.createBitmap(getPageWidth(), getPageHeight(), 2498570);
            if (metadata.hasEntry(17)) {
                defaultResolution = ((IntValue) metadata.getEntry(17)).getValue();
            }
            bitmap.setResolution(pageSize.getWidth(), pageSize.getHeight());
            canvas = Canvas.createFor(bitmap);
            canvas.setColor(Color.fromArgb(0, 255, 255, 255).toColor());
            canvas.setLineCap(lineCapStyle);
            canvas.setLineJoin(pageFlags.isSmoothingEnabled() ? 7 : defaultStyle);
            canvas.setDashOffset(blendCode);
            canvas.setWidth(strokeFlags);
            canvas.setLineJoinMode(lineJoinStyle);
            canvas.setMiter(fillMode);
            setDeviceHeight(bitmap.getHeight());
            setDeviceWidth(bitmap.getWidth());
        } else {
            PageInfo pageInfo;
            // Any other context gets no bitmap. A PageInfo supplies its canvas; for any other
            // context the canvas stays null too.
            if ((pageInfo = TypeHelper.asType(context, PageInfo.class)) != null) {
                canvas = pageInfo.getCanvas();
            }
        }
        groupRenderer = new GroupRenderer(bitmap, canvas);
        groupCache = new Dictionary<TextItem, GroupRenderer.PageGroup>();
        // State 1 marks a renderer that has no bitmap of its own.
        if (bitmap == null) {
            groupRenderer.setState(1);
        }
        baseTransform = getState().getMatrix().copy();
        setMatrixStack(new ObjectList<TransformMatrix>());
        // The translation depends on the page height, so it is applied last, after the device size
        // is known.
        flipMatrix.setTranslation(0.0F, -getPageHeight());
    }

    public Dimension getPageSize() {
        return pageSize;
    }

    protected void copyPageSize(Dimension size) {
        size.copyTo(pageSize);
    }

    @Override
    public LayoutContext getContext() {
        return pageContent;
    }

    public Canvas getCanvas() {
        return groupRenderer.getCanvas();
    }

    /**
     * Null flags are replaced by a new instance. A zero rotation becomes 10 and a zero z-index
     * becomes 100, and the flags object is changed in place. Both caches are created anew, so
     * outlines cached before are dropped. Example: default flags give a font cache of 10 entries
     * and per-font glyph caches of 100 entries.
     */
    public void setAnnotationFlags(AnnotationFlags flags) {
        if (flags == null) {
            flags = new AnnotationFlags();
        }
        annotationFlags = flags;
        if (flags.getRotation() == 0) {
            flags.setRotation(10);
        }
        if (flags.getZIndex() == 0) {
            flags.setZIndex(100);
        }
        fontGlyphCache = new BoundedCache<FontProgram, BoundedCache<GlyphId, DrawingObject>>(flags.getRotation());
        glyphCache = new GlyphCache(flags.getRotation(), flags.getZIndex());
    }

    /**
     * Writes the path bounds into bounds[0] and reports whether the path should be drawn. The
     * result is false for a path with no points, or when both the width and the height exceed 1e7.
     * Example: a 2e7 by 5 box still returns true.
     */
    private boolean checkBounds(GraphicsPath path, RectangleF[] bounds) {
        RectangleF.EMPTY.copyTo(bounds[0]);
        if (path.getPointCount() == 0) {
            return false;
        }
        path.getPathBounds().copyTo(bounds[0]);
        if (bounds[0].getHeight() > 1.0E7F && bounds[0].getWidth() > 1.0E7F) {
            return false;
        }
        return true;
    }

    @Override
    protected void renderBrush(DrawTarget target, DrawContext context) {
        target.setupContext(context, getPageSize().getWidth(), getPageSize().getHeight());
        context.setMatrix(flipMatrix);
        GraphicsPath path = TypeHelper.asType(context, PathHolder.class).getPath();
        RectangleF bounds = new RectangleF();
        RectangleF[] boundsRef = new RectangleF[]{bounds};
        int skip = !checkBounds(path, boundsRef) ? 1 : 0;
        boundsRef[0].copyTo(bounds);
        if (skip != 0) {
            return;
        }
        // The line width is scaled into device units; the dash lengths below are divided by it,
        // because the pen reads dash values as multiples of its width.
        float width = (float) scaleLength(getState().getLineWidth());
        PaintBrush paintBrush = (PaintBrush) target;
        Pen pen;
        // Without a pen on the brush, the painter creates one from the bounds and width. Otherwise
        // a deep clone is configured and disposed in the finally block, instead of the brush's own
        // pen.
        if (paintBrush.getPen() == null) {
            pen = paintBrush.getPainter().createPen(bounds.copy(), width);
        } else {
            pen = (Pen) paintBrush.getPen().deepClone();
        }
        groupRenderer.beginRegion(bounds.copy(), true);
        try {
            int lineCap = mapCapStyle(getState().getLineCap());
            if (getState().getDashPattern() != null) {
                int length = getState().getDashPattern().length;
                // Dashing applies only when the pattern has at least two entries and its second
                // entry is not near zero. The last entry of the stored pattern is the offset, and
                // the others are dash and gap lengths.
                if (length > 1 && MathHelper.abs(getState().getDashPattern()[1]) > 0.01F) {
                    // A zero width would make every divisor below zero, so it is treated as 1.
                    if (Float.floatToRawIntBits(width) == 0) {
                        width = 1.0F;
                    }
                    pen.setDashOffset((float) scaleLength(getState().getDashPattern()[length - 1]) / width);
                    float[] dashArray = new float[length - 1];
                    ArrayUtil.copy(ArrayUtil.toArray(getState().getDashPattern()), 0, ArrayUtil.toArray(dashArray), 0, length - 1);
                    for (int i = 0; i < dashArray.length; i++) {
                        dashArray[i] = (float) scaleLength(dashArray[i]) / width;
                    }
                    // With a non-butt cap, the first dash gains one width and the first gap loses
                    // one. Each value is then clamped to at least 1. Example: width 2 and pattern
                    // [4, 2, 0], if scaleLength keeps the values: offset 0, array [2, 1], round
                    // cap gives [3, 0], clamped to [3, 1].
                    if (lineCap != 0 && dashArray.length > 1) {
                        dashArray[0] += 1.0F;
                        dashArray[1] -= 1.0F;
                    }
                    for (int i = 0; i < dashArray.length; i++) {
                        if (dashArray[i] < 1.0F) {
                            dashArray[i] = 1.0F;
                        }
                    }
                    pen.setDashPattern(dashArray);
                    pen.setDashCap(mapDashStyle(getState().getLineCap()));
                }
            }
            // Start and end caps get the same mapped PDF cap, and the join and miter limit come
            // straight from the state.
            pen.setWidth(width);
            pen.setStartCap(lineCap);
            pen.setLineJoin(mapJoinStyle(getState().getLineJoin()));
            pen.setMiterLimit(getState().getMiterLimit());
            pen.setEndCap(lineCap);
            // Repeated line points are removed before drawing.
            path = removeDuplicates(path);
            // Caps are the same at both ends, so trimming happens when the cap is neither 0 nor
            // 16. With the values mapCapStyle returns, that means caps 1 and 2.
            if (pen.getStartCap() != 0 && pen.getStartCap() != 16 || pen.getEndCap() != 0 && pen.getEndCap() != 16) {
                path = trimTrailingPoints(path);
            }
            try {
                // While TempFiles tracking is on, the stroke runs on a worker thread under a
                // TimeoutRunner whose timeout is getMaxAttempts milliseconds. A timeout throws
                // CorruptedFileException, which is logged and leaves the stroke undrawn. Errors
                // thrown on the worker thread do not reach the catch blocks of this method.
                if (TempFiles.isTracking()) {
                    try {
                        TimeoutRunner runner = new TimeoutRunner(TempFiles.getMaxAttempts());
                        final GraphicsPath finalPath = path;
                        final GroupRenderer renderer = groupRenderer;
                        runner.runWithTimeout(new Runnable() {
                            @Override
                            public void run() {
                                renderer.getPageAt(SubjectBlock.this.getRenderIndex()).drawPath(pen, finalPath);
                            }
                        });
                    } catch (InterruptedException e) {
                        Diagnostics.logError(e);
                    } catch (CorruptedFileException ex) {
                        Diagnostics.logError(ex);
                    }
                } else {
                    groupRenderer.getPageAt(getRenderIndex()).drawPath(pen, path);
                }
            } catch (OutOfMemoryException e) {
                LOG.log(Level.INFO, "Exception occur", e);
                PointF[] points = path.getPathPoints();
                byte[] types = path.getPathTypes();
                PointF start = new PointF(0.0F, 0.0F);
                int startIndex = -1;
                for (int i = 0; i < types.length; i++) {
                    if (types[i] == 0) {
                        startIndex = i;
                        points[i].copyTo(start);
                    } else if (types[i] == 1 && i == startIndex + 1 && Float.compare(points[i].getX(), start.getX()) == 0
                            && Float.compare(points[i].getY(), start.getY()) == 0) {
                        points[i] = new PointF((float) (points[i].getX() + 0.5), (float) (points[i].getY() + 0.5));
                    }
                }
                GraphicsPath adjustedPath = new GraphicsPath(points, types);
                groupRenderer.getPageAt(getRenderIndex()).drawPath(pen, adjustedPath);
            }
        } catch (OutOfMemoryError e) {
            LOG.log(Level.INFO, "Exception occur", e);
            if (!TempFiles.isTracking()) {
                throw e;
            }
        } catch (InternalError e) {
            LOG.log(Level.INFO, "Exception occur", e);
            groupRenderer.getPageAt(getRenderIndex()).drawPath(pen, path);
        } finally {
            // The region always ends, with a CMYK flag taken from the stroke color space, the
            // render index and the state's render flags.
            pen.dispose();
            GroupRenderer.BlendSettings settings = new GroupRenderer.BlendSettings();
            settings.colorSpace = resolveBlendMode(getState().getStrokeColorSpace());
            settings.blendMode = getRenderIndex();
            settings.opacity = getState().getRenderFlags();
            groupRenderer.endRegion(settings);
        }
    }

    @Override
    protected void renderImage(ShapeTarget target, DrawContext context) {
        context.setMatrix(flipMatrix);
        Brush brush = TypeHelper.asType(target, BrushWrapper.class).getBrush();
        boolean isShading = TypeHelper.isType(getState().getPaint(), Shading.class);
        // For a texture brush under a non-shading paint, the brush transform is rebuilt as a
        // pattern matrix with a y flip over the texture image height appended.
        if (brush instanceof TextureBrush) {
            TextureBrush textureBrush = (TextureBrush) brush;
            if (!isShading) {
                TransformMatrix patternMatrix = Shading.createPatternMatrix(this, new AffineMatrix(textureBrush.getTransform()), !isShading);
                patternMatrix.multiply(new AffineMatrix(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, textureBrush.getImage().getHeight()));
                textureBrush.setTransform(TypeHelper.asType(patternMatrix, AffineMatrix.class).getMatrix());
            }
        }
        GraphicsPath path = TypeHelper.asType(context, PathHolder.class).getPath();
        RectangleF bounds = path.getPathBounds();
        // A shading drawn while a layer is active forces grouping; the finally block switches it
        // off again.
        if (isShading && groupRenderer.getActiveLayer() != null) {
            groupRenderer.setAlwaysGroup(true);
        }
        groupRenderer.beginRegion(bounds.copy(), true);
        try {
            int flagsChanged = 0;
            int previousFlags = groupRenderer.getPageAt(getRenderIndex()).getFlags();
            // For visible contexts with high-quality fill on, the page flags become 3 for the fill
            // and the previous value is put back after it.
            if (pageFlags.isHighQualityFill() && context.isVisible()) {
                flagsChanged = 1;
                groupRenderer.getPageAt(getRenderIndex()).setFlags(3);
            }
            if (isShading) {
                ((BrushWrapper) target).getSource().fill(groupRenderer.getPageAt(getRenderIndex()), path);
            } else {
                groupRenderer.getPageAt(getRenderIndex()).fillPath(brush, path);
            }
            if (pageFlags.isHighQualityFill() && flagsChanged != 0) {
                groupRenderer.getPageAt(getRenderIndex()).setFlags(previousFlags);
            }
        } catch (OutOfMemoryError e) {
            LOG.log(Level.INFO, "Exception occur", e);
            if (!TempFiles.isTracking()) {
                throw e;
            }
        } finally {
            // The blend flag comes from the fill color space, and it is 0 when there is no state.
            GroupRenderer.BlendSettings settings = new GroupRenderer.BlendSettings();
            settings.colorSpace = getPendingFlags();
            settings.blendMode = getRenderIndex();
            settings.opacity = getState().getRenderFlags();
            groupRenderer.endRegion(settings);
            if (brush != null) {
                brush.dispose();
            }
            if (path != null) {
                path.dispose();
            }
            if (groupRenderer.isAlwaysGroup()) {
                groupRenderer.setAlwaysGroup(false);
            }
        }
    }

    @Override
    protected void renderTextRun(TextRun textRun, DrawContext[] contexts) {
        contexts[0] = null;
        drawTextWithCache(textRun, contexts);
    }

    @Override
    public void drawRecorded(GraphicsRecorder recorder) {
        if (groupRenderer.getActiveLayer() != null) {
            groupRenderer.setAlwaysGroup(true);
        }
        groupRenderer.beginRegion(groupRenderer.getPageAt(getRenderIndex()).getClipBounds(), false);
        try {
            GraphicsPath path = new GraphicsPath();
            path.addRectangle(groupRenderer.getPageAt(getRenderIndex()).getClipBounds());
            recorder.replayCommands(groupRenderer.getPageAt(getRenderIndex()), path);
        } finally {
            GroupRenderer.BlendSettings settings = new GroupRenderer.BlendSettings();
            settings.colorSpace = getPendingFlags();
            settings.blendMode = getRenderIndex();
            settings.opacity = getState().getRenderFlags();
            groupRenderer.endRegion(settings);
        }
    }

    @Override
    public void drawImage(DecodedImage image) {
        Bitmap bitmap = ((BitmapSource) image).getBitmap();
        int ownsBitmap = 0;
        MemoryStream stream = null;
        try {
            try {
                bitmap.setResolution(getPageSize().getWidth(), getPageSize().getHeight());
                Matrix stateMatrix = TypeHelper.asType(getState().getMatrix(), AffineMatrix.class).getMatrix();
                // Converts the state matrix into device space: the shear terms change sign and ty
                // becomes page height minus ty, giving the same flip as in drawTextRuns.
                Matrix imageMatrix = new Matrix(stateMatrix.getElements()[0], -stateMatrix.getElements()[1], -stateMatrix.getElements()[2],
                        stateMatrix.getElements()[3], stateMatrix.getElements()[4], getPageHeight() - stateMatrix.getElements()[5]);
                try {
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    // Scales bitmap pixels to a unit square with the y direction inverted and an
                    // offset of 1, then appends the plain y mirror. Example: a 200 by 100 bitmap
                    // scales by 1/200 and -1/100.
                    imageMatrix.multiply(new Matrix(TypeHelper.convert(Integer.valueOf(1), 9) / width, 0.0F, 0.0F,
                            TypeHelper.convert(Integer.valueOf(-1), 9) / height, 0.0F, 1.0F));
                    imageMatrix.multiply(TypeHelper.asType(invertedMatrix, AffineMatrix.class).getMatrix());
                    RectangleF clipBounds = groupRenderer.getPageAt(getRenderIndex()).getClipBounds().copy();
                    groupRenderer.beginRegion(clipBounds.copy(), true);
                    // Cached images suspend the renderer's grouping for the draw, and the finally
                    // block resumes it.
                    if (image.isCached()) {
                        groupRenderer.pause();
                    }
                    int[] flagsRef = new int[]{0};
                    int[] fillModeRef = new int[]{0};
                    // configureLayer installs the matrix and returns the previous flags and fill
                    // mode, which resetState puts back in the finally block.
                    configureLayer(imageMatrix, bitmap, flagsRef, fillModeRef);
                    int savedFlags = flagsRef[0];
                    int savedFillMode = fillModeRef[0];
                    try {
                        ImageSettings settings = new ImageSettings();
                        // Only non-PageInfo contexts use image mode 3.
                        if (!(pageContent instanceof PageInfo)) {
                            settings.setMode(3);
                        }
                        // The destination starts at minus twice the height, and a one-pixel-high
                        // image gets a destination height of 2.
                        IntRectangle destination = new IntRectangle(0, -height * 2, width, height == 1 ? 2 : height);
                        try {
                            groupRenderer.getPageAt(getRenderIndex()).drawImage(bitmap, destination, 0, 0, width, height, 2, settings);
                        } catch (OutOfMemoryError e) {
                            wrapOutOfMemory(e);
                        }
                    } finally {
                        resetState(savedFlags, savedFillMode);
                        GroupRenderer.BlendSettings blendSettings = new GroupRenderer.BlendSettings();
                        blendSettings.colorSpace = resolveBlendMode(getState().getFillColorSpace());
                        blendSettings.blendMode = getRenderIndex();
                        blendSettings.opacity = getState().getRenderFlags();
                        groupRenderer.endRegion(blendSettings);
                        if (image.isCached()) {
                            groupRenderer.resume();
                        }
                    }
                } finally {
                    if (imageMatrix != null) {
                        imageMatrix.dispose();
                    }
                }
            } finally {
                if (ownsBitmap != 0 && bitmap != null) {
                    bitmap.dispose();
                }
            }
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    // Small images that are scaled up strongly get fill mode 5.
    private void configureLayer(Matrix matrix, Bitmap bitmap, int[] flagsRef, int[] fillModeRef) {
        groupRenderer.getPageAt(getRenderIndex()).setTransform(matrix);
        fillModeRef[0] = groupRenderer.getPageAt(getRenderIndex()).getFillMode();
        flagsRef[0] = groupRenderer.getPageAt(getRenderIndex()).getFlags();
        if (bitmap.getWidth() < 30 && bitmap.getHeight() < 30) {
            if (MathHelper.sqrt(MathHelper.pow(matrix.getElements()[0], 2.0) + MathHelper.pow(matrix.getElements()[1], 2.0)) >= 4.0) {
                groupRenderer.getPageAt(getRenderIndex()).setFillMode(5);
            } else if (MathHelper.sqrt(MathHelper.pow(matrix.getElements()[2], 2.0) + MathHelper.pow(matrix.getElements()[3], 2.0)) >= 4.0) {
                groupRenderer.getPageAt(getRenderIndex()).setFillMode(5);
            }
        }
    }

    /**
     * Puts back the identity transform, then the saved fill mode and flags.
     */
    private void resetState(int flags, int savedFillMode) {
        groupRenderer.getPageAt(getRenderIndex()).setTransform(new Matrix());
        groupRenderer.getPageAt(getRenderIndex()).setFillMode(savedFillMode);
        groupRenderer.getPageAt(getRenderIndex()).setFlags(flags);
    }

    @Override
    protected void copyDrawState(DrawContext context, int fillRule) {
        if (!context.isEmpty()) {
            DrawContext copy = context.copy();
            copy.setMatrix(getState().getMatrix());
            copy.setMatrix(flipMatrix);
            applyStack(copy, fillRule);
        }
    }

    /**
     * The fill rule is stored as the context level before the push, and the renderer clip is
     * refreshed from the whole clip stack.
     */
    private void applyStack(DrawContext context, int fillRule) {
        context.setLevel(fillRule);
        ClipStack clipStack = getState().getClipStack();
        clipStack.push(context);
        groupRenderer.setClip(TypeHelper.asType(clipStack, ClipRegion.class).getRegion());
    }

    @Override
    public void beginText() {
        super.beginText();
    }

    @Override
    public void restoreState() {
        super.restoreState();
        if (getState() != null) {
            groupRenderer.setClip(TypeHelper.asType(getState().getClipStack(), ClipRegion.class).getRegion());
            GroupRenderer.PageGroup group = getGroupFor(getState().getGroup());
            groupRenderer.setActiveGroup(group);
        }
    }

    @Override
    public void beginGroupState(TextItem item) {
        GroupRenderer.PageGroup group = getGroupFor(item);
        groupRenderer.addGroup(group);
    }

    @Override
    public void endGroupState(TextItem item) {
        GroupRenderer.PageGroup group = getGroupFor(item);
        GroupRenderer.BlendSettings settings = new GroupRenderer.BlendSettings();
        settings.colorSpace = isCmykGroup(item);
        settings.blendMode = getRenderIndex();
        settings.opacity = getState().getRenderFlags();
        groupRenderer.removeGroup(group, settings);
    }

    @Override
    public void applyGroupColor(TextItem item, ColorFill fill) {
        GroupRenderer.PageGroup group = getGroupFor(item);
        if (fill != null) {
            Color color = TypeHelper.asType(fill, ColorValue.class).getColor().toColor();
            if ((color.getR() & 0xff) == 0 && (color.getG() & 0xff) == 0 && (color.getB() & 0xff) == 0) {
                groupRenderer.setGroupBackdrop(group, Color.black().toColor());
            } else {
                groupRenderer.setGroupBackdrop(group, color.toColor());
            }
        } else {
            groupRenderer.setGroupBackdrop(group, Color.black().toColor());
        }
    }

    @Override
    public void finishGroup(TextItem item) {
        GroupRenderer.PageGroup group = getGroupFor(item);
        GroupRenderer.BlendSettings settings = new GroupRenderer.BlendSettings();
        settings.colorSpace = isCmykGroup(item);
        settings.blendMode = getRenderIndex();
        settings.opacity = getState().getRenderFlags();
        groupRenderer.completeGroup(group, settings);
        copyGroupBitmap(group, item);
        getState().setGroup(item);
    }

    @Override
    public void resetClip() {
        groupRenderer.setGroup((GroupRenderer.Group) null);
        getState().setGroup((TextItem) null);
    }

    @Override
    public void dispose() {
        if (!isActive()) {
            getState().release();
        }
        if (groupRenderer != null) {
            groupRenderer.dispose();
        }
        groupCache.clear();
    }

    /**
     * Wraps the renderer's current bitmap in a new BitmapSource each time.
     */
    public DecodedImage createImageHandle() {
        return new BitmapSource(groupRenderer.getBitmap());
    }

    @Override
    public DecodedImage getRenderedImage() {
        if (cachedImage == null) {
            synchronized (cacheLock) {
                if (cachedImage == null) {
                    ScalingContext scaling = ScalingContext.create(new RetryPolicy());
                    scaling.enter();
                    try {
                        int attemptState;
                        // Attempt state 2 ends the loop. An OutOfMemoryException or
                        // ArgumentException asks nextAttempt for the next state: 1 gives up with a
                        // RuntimeException, any other value other than 2 retries, and 2 ends the
                        // loop with no image built.
                        do {
                            attemptState = 2;
                            try {
                                int[] widthRef = new int[]{0};
                                int[] heightRef = new int[]{0};
                                float[] scaleRef = new float[]{0.0F};
                                scaling.computeSize(groupRenderer.getBitmap().getWidth(), groupRenderer.getBitmap().getHeight(), 3, widthRef, heightRef, scaleRef);
                                int width = widthRef[0];
                                int height = heightRef[0];
                                float scale = scaleRef[0];
                                Bitmap bitmap;
                                if (getClipRect() == null) {
                                    bitmap = ScalingContext.createBitmap(width, height, defaultResolution);
                                } else {
                                    // The clip corners are scaled in place by M11 and M22 and
                                    // stored back. Example: a corner x of 10 with M11 2 becomes
                                    // 20. The new bitmap takes the scaled width and height.
                                    getState().getMatrix().getM11();
                                    PageRectangle rect = getClipRect();
                                    rect.setLowerLeftX(rect.getLowerLeftX() * getState().getMatrix().getM11());
                                    rect.setLowerLeftY(rect.getLowerLeftY() * getState().getMatrix().getM22());
                                    rect.setUpperRightX(rect.getUpperRightX() * getState().getMatrix().getM11());
                                    rect.setUpperRightY(rect.getUpperRightY() * getState().getMatrix().getM22());
                                    setClipRect(rect);
                                    bitmap = ScalingContext.createBitmap((int) getClipRect().getWidth(), (int) getClipRect().getHeight(), 139273);
                                }
                                // A scale other than 1 scales the source resolution. Example: 300
                                // dpi with scale 0.5 gives 150.
                                if (Float.compare(scale, 1.0F) != 0) {
                                    bitmap.setResolution(groupRenderer.getBitmap().getHorizontalResolution() * scale,
                                            groupRenderer.getBitmap().getVerticalResolution() * scale);
                                } else {
                                    bitmap.setResolution(groupRenderer.getBitmap().getHorizontalResolution(),
                                            groupRenderer.getBitmap().getVerticalResolution());
                                }
                                Canvas canvas = Canvas.createFor(bitmap);
                                canvas.fillRect(Brushes.getBackgroundBrush(), 0, 0, width, height);
                                canvas.setLineCap(0);
                                canvas.setLineJoin(pageFlags.isSmoothingEnabled() ? 7 : defaultStyle);
                                canvas.setLineJoinMode(lineJoinStyle);
                                if (getClipRect() != null) {
                                    // Drawing at minus the lower-left corner brings the clip
                                    // origin to the bitmap origin.
                                    int x = (int) -getClipRect().getLowerLeftX();
                                    int y = (int) -getClipRect().getLowerLeftY();
                                    canvas.drawBitmap(groupRenderer.getBitmap(), x, y, width, height);
                                } else {
                                    // The unclipped copy starts at (1, 1) and is one pixel smaller
                                    // in each direction than the new bitmap.
                                    canvas.drawBitmap(groupRenderer.getBitmap(), 1, 1, bitmap.getWidth() - 1, bitmap.getHeight() - 1);
                                }
                                cachedImage = new BitmapSource(bitmap);
                            } catch (OutOfMemoryException e) {
                                attemptState = scaling.nextAttempt();
                                if (attemptState == 1) {
                                    throw new RuntimeException(e);
                                }
                            } catch (ArgumentException e) {
                                attemptState = scaling.nextAttempt();
                                if (attemptState == 1) {
                                    throw new RuntimeException(e);
                                }
                            }
                        } while (attemptState != 2);
                    } finally {
                        scaling.exit();
                    }
                }
            }
        }
        return cachedImage;
    }

    public void fillWhite() {
        // Creates a canvas over the renderer's bitmap and gives it the same color, alpha 0 with
        // full RGB, that the constructor uses.
        Canvas.createFor(groupRenderer.getBitmap()).setColor(Color.fromArgb(0, 255, 255, 255).toColor());
    }

    /**
     * Writes the renderer's bitmap as name.png into outputPath, creating the directory when
     * needed. The watermark step is skipped only when entry 3 is present and holds either a null
     * document or a licensed one. Otherwise the evaluation limit is checked, and when it is
     * reached an EvaluationException is thrown before anything is saved.
     */
    public void saveAsPng(String name) {
        int skipWatermark = 0;
        RenderContext document = null;
        if (pageContent.hasEntry(3)) {
            document = (RenderContext) ((ObjectValue) pageContent.getEntry(3)).getValue();
            skipWatermark = document != null && !PdfFactory.isLicensed(document) ? 0 : 1;
        }
        if (skipWatermark == 0) {
            if (PdfFactory.isEvaluationLimitReached((PdfDocument) document, ++fontCheckCount)) {
                throw new EvaluationException(ByteStreamHelper.describe());
            }
            // The watermark scales with bitmap width: size 8 times width / 400. Example: an
            // 800-pixel-wide bitmap gives scale 2, size 16, at x 20 and y height minus 30. It is
            // drawn with Arial, or DejaVu Serif when Arial is not found, inside a saved and
            // restored state.
            float width = groupRenderer.getBitmap().getWidth();
            FontInfo fontInfo = FontRegistry.getInstance().findFont("Arial");
            if (fontInfo == null) {
                fontInfo = FontRegistry.getInstance().findFont("DejaVu Serif");
            }
            FontProgram font = PdfObjectFactory.createFont(fontInfo);
            double scale = width / 400.0F;
            double fontSize = 8.0 * scale;
            saveState();
            beginText();
            getFontSettings().setFont(font);
            getFontSettings().setSize(fontSize);
            getState().setStrokeColor(new ColorValue((byte) -1, (byte) 0, (byte) 100));
            getState().setFillColor(new ColorValue((byte) -1, (byte) 0, (byte) 100));
            getFontSettings().getMatrix().setElements(PresenterFactory.createMatrix(1.0F, 0.0F, 0.0F, 1.0F, 20.0F,
                    (float) (groupRenderer.getBitmap().getHeight() - 15.0 * scale), 0));
            showText(PresenterFactory.createTextRun(this, ByteStreamHelper.create(), font, fontSize));
            endText();
            restoreState();
        }
        File file = new File(outputPath);
        File path = new File(file.getAbsolutePath());
        // A missing directory that mkdirs cannot create makes the method throw
        // CorruptedFileException.
        if (!path.exists() && !path.mkdirs()) {
            throw new CorruptedFileException("The path (" + path.getAbsolutePath() + ") cannot be created.");
        }
        groupRenderer.getBitmap().save(path.getAbsolutePath() + "/" + name + ".png");
    }

    public String getOutputPath() {
        return outputPath;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    @Override
    public void drawAt(float x, float y) {
        Brush brush = TypeHelper.asType(PresenterFactory.createPaintSource(getState().getPaint(), getState().getRenderFlags(), getRenderOrder()),
                BrushWrapper.class).getBrush();
        groupRenderer.getPageAt(getRenderIndex()).fillRectangle(brush, new RectangleF(x, y, 1.0F, 1.0F));
    }

    @Override
    public GlyphCache getGlyphCache() {
        return glyphCache;
    }

    /**
     * Returns the text after the last '+', or the whole name when there is none. Null and empty
     * names are returned unchanged. Example: "ABCDEF+Serif" gives "Serif".
     */
    private String stripSubsetPrefix(String name) {
        if (StringHelper.isNullOrEmpty(name)) {
            return name;
        }
        String[] parts = StringHelper.split(name, '+');
        return parts[parts.length - 1];
    }

    /**
     * Draws each glyph of the run as a one-character string in a system font named after the run's
     * font, without the subset prefix. Only font style 0 draws anything; styles 1 to 5 draw
     * nothing, and other styles throw ArgumentOutOfRangeException.
     */
    private void drawTextRuns(TextRun textRun) {
        Brush brush = TypeHelper.asType(PresenterFactory.createPaintSource(getState().getPaint(), getState().getRenderFlags(), getRenderOrder()),
                BrushWrapper.class).getBrush();
        TypeHelper.asType(PresenterFactory.createStrokeSource(getState().getStroke(), getState().getStrokeArgs(), getRenderOrder(), this),
                PaintBrush.class).getPen();
        TypeHelper.asType(PresenterFactory.createDrawContext(getRenderOrder()), PathHolder.class).getPath();
        String fontName = stripSubsetPrefix(textRun.getFont().getName());
        Font font = new Font(fontName, (float) getFontSettings().getSize(), fontStyleFlags(textRun.getFont()), 2);
        double x = 0.0;
        double y = 0.0;
        // Each glyph is placed at the running pen position minus its metric offsets. The pen moves
        // by advance plus spacing in horizontal runs, and by the glyph height in vertical ones.
        for (GlyphEntry entry : textRun.getLayout().getEntries()) {
            textRun.getFont().getGlyphOutlines().getOutline(entry.getGlyph());
            GlyphPosition position = PresenterFactory.createGlyphPosition(getRenderOrder(),
                    (float) (x - entry.getMetrics().getOffsetX()), (float) (y - entry.getMetrics().getOffsetY()));
            if (textRun.isHorizontal()) {
                x += entry.getMetrics().getAdvance() + entry.getSpacing();
            } else {
                y += entry.getMetrics().getHeight();
            }
            // With render mode bit 4 set, the zero glyph and .notdef are skipped. The skip comes
            // after the advance, so they still take up space.
            if ((textRun.getRenderMode() & 4) != 0 && (entry.getGlyph() instanceof LongObject && entry.getGlyph() == LongObject.getZero()
                    || entry.getGlyph() instanceof GlyphName && entry.getGlyph() == GlyphName.getNotdef())) {
                continue;
            }
            Matrix previousTransform = groupRenderer.getPageAt(getRenderIndex()).getTransform();
            Matrix textMatrix = new Matrix();
            // Text space maps to device space as state matrix times font matrix, flipped like the
            // image matrix in drawImage. The page transform is replaced per glyph and put back at
            // the end of the loop.
            textMatrix.multiply(TypeHelper.asType(getState().getMatrix(), AffineMatrix.class).getMatrix());
            textMatrix.multiply(new Matrix(getFontSettings().getMatrix().getM11(), getFontSettings().getMatrix().getM12(),
                    getFontSettings().getMatrix().getM21(), getFontSettings().getMatrix().getM22(),
                    getFontSettings().getMatrix().getDx(), getFontSettings().getMatrix().getDy()));
            groupRenderer.getPageAt(getRenderIndex())
                    .setTransform(new Matrix(textMatrix.getElements()[0], -1.0F * textMatrix.getElements()[1],
                    -1.0F * textMatrix.getElements()[2], textMatrix.getElements()[3], textMatrix.getElements()[4],
                    getPageHeight() - textMatrix.getElements()[5]));
            String text = StringHelper.createString(entry.getCharCode(), 1);
            switch (getFontSettings().getStyle()) {
                case 0:
                    {
                        // The origin is raised by the ascent in text units. Example: ascent 800,
                        // 1000 units per em and size 12 raise it by 9.6.
                        PointF origin = new PointF(position.getX(),
                                position.getY() - (float) (textRun.getFont().getFontMatrix().getAscent()
                                / textRun.getFont().getFontMatrix().getUnitsPerEm() * getFontSettings().getSize()));
                        groupRenderer.getPageAt(getRenderIndex()).drawString(text, font, brush, origin, StringFormat.getGenericTypographic());
                        break;
                    }
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    break;
                default:
                    throw new ArgumentOutOfRangeException();
            }
            groupRenderer.getPageAt(getRenderIndex()).setTransform(previousTransform);
        }
    }

    /**
     * Turns each glyph into an outline path and paints it in its own region according to the font
     * style. Text-space copies of the outlines are gathered in contexts[0] for the caller.
     * Outlines are cached per font and glyph in fontGlyphCache, so setAnnotationFlags must have
     * been called first.
     */
    public void drawTextWithCache(TextRun textRun, DrawContext[] contexts) {
        contexts[0] = null;
        if (textRun.getFont() == null) {
            throw new ArgumentException("Text has not font information.");
        }
        FontProgram fallbackFont = null;
        double x = 0.0;
        double y = 0.0;
        // A FallbackFace is replaced by a font program resolved from its family name. Glyphs are
        // then looked up by the character at each entry's index in the run text, not by the entry
        // glyph.
        if (textRun.getFont() instanceof FallbackFace) {
            fallbackFont = PdfObjectFactory.createFont(FontAccess.getFont(FontResolver.resolveFontInfo(textRun.getFont().getFamilyName(), false)));
        }
        ShapeTarget fillTarget = PresenterFactory.createFillTarget(getState().getPaint(), getState().getRenderFlags(), getRenderOrder(), this);
        try {
            Brush brush = TypeHelper.asType(fillTarget, BrushWrapper.class).getBrush();
            Pen pen = TypeHelper.asType(PresenterFactory.createStrokeSource(getState().getStroke(), getState().getStrokeArgs(), getRenderOrder(), this),
                    PaintBrush.class).getPen();
            contexts[0] = PresenterFactory.createDrawContext(getRenderOrder());
            // The first run of each font program creates its glyph cache, sized by the annotation
            // z-index.
            if (!fontGlyphCache.getItems().containsKey(textRun.getFont())) {
                fontGlyphCache.put(textRun.getFont(), new BoundedCache(annotationFlags.getZIndex()));
            }
            for (GlyphEntry entry : textRun.getLayout().getEntries()) {
                DrawContext glyphContext = PresenterFactory.createDrawContext(getRenderOrder());
                GraphicsPath glyphPath = TypeHelper.asType(glyphContext, PathHolder.class).getPath();
                GlyphId glyph = entry.getGlyph();
                GlyphPosition position = PresenterFactory.createGlyphPosition(getRenderOrder(),
                        TypeHelper.convert(Double.valueOf(x - entry.getMetrics().getOffsetX()), 14),
                        TypeHelper.convert(Double.valueOf(y - entry.getMetrics().getOffsetY()), 14));
                if (textRun.isHorizontal()) {
                    x += entry.getMetrics().getAdvance() + entry.getSpacing();
                } else {
                    y += entry.getMetrics().getHeight();
                }
                if ((textRun.getRenderMode() & 4) != 0 && (TypeHelper.isType(entry.getGlyph(), LongObject.class)
                        && GlyphId.areEqual(entry.getGlyph(), LongObject.getZero())
                        || TypeHelper.isType(entry.getGlyph(), GlyphName.class)
                        && GlyphId.areEqual(entry.getGlyph(), GlyphName.getNotdef()))) {
                    continue;
                }
                // The glyph matrix scales x by size times horizontal scale over 100 and y by size,
                // then translates to the glyph position. Example: size 12 at scale 50 gives an x
                // scale of 6.
                GlyphTransform transform = new GlyphTransform(new double[]{getFontSettings().getSize() * getFontSettings().getScale() / 100.0,
                        0.0, 0.0, getFontSettings().getSize(), position.getX(), position.getY()});
                PathBuilder builder = new PathBuilder(glyphContext);
                Renderer renderer = new PathRendererImpl(builder);
                try {
                    if (fallbackFont == null) {
                        if (glyph != null) {
                            BoundedCache glyphs = (BoundedCache) fontGlyphCache.getItems().get(textRun.getFont());
                            DrawingObject outline;
                            // An outline is read from the font once per glyph and reused from the
                            // cache afterwards. A null glyph bypasses the cache.
                            if (!glyphs.getItems().containsKey(glyph)) {
                                outline = textRun.getFont().getGlyphOutlines().getOutline(glyph);
                                glyphs.put(glyph, outline);
                            } else {
                                outline = (DrawingObject) glyphs.getItems().get(glyph);
                            }
                            renderer.drawCachedGlyph(textRun.getFont(), glyph, outline, transform);
                        } else {
                            renderer.drawGlyph(textRun.getFont(), glyph, transform);
                        }
                    } else {
                        renderer.drawGlyph(fallbackFont, fallbackFont.getCharMap().getGlyph(textRun.getText().charAt(entry.getIndex())), transform);
                    }
                } catch (FontLoadException e) {
                    LOG.log(Level.INFO, "Exception occur, something is wrong.", e);
                }
                // The font matrix alone gives the text-space copy kept for the caller. Applying
                // the state matrix and flipMatrix afterwards brings the outline to device space
                // for painting.
                glyphContext.setMatrix(getFontSettings().getMatrix());
                contexts[0].append(glyphContext.copy());
                glyphContext.setMatrix(getState().getMatrix());
                glyphContext.setMatrix(flipMatrix);
                GraphicsPath path = TypeHelper.asType(glyphContext, PathHolder.class).getPath();
                path.setFillMode(1);
                RectangleF bounds = new RectangleF(path.getBounds());
                groupRenderer.beginRegion(bounds.copy(), true);
                try {
                    // Style 0 fills, using the shading source for shading paints; style 1 strokes;
                    // style 2 fills and strokes; styles 3 and 7 paint nothing but still add the
                    // outline to contexts[0]; styles 4, 5 and 6 repeat 0, 1 and 2 with the plain
                    // brush. Any other value throws after the region has begun, and the finally
                    // block still ends it.
                    switch (getFontSettings().getStyle()) {
                        case 0:
                            if (getState().getPaint() instanceof Shading) {
                                ((BrushWrapper) fillTarget).getSource().fill(groupRenderer.getPageAt(getRenderIndex()), path);
                                break;
                            }
                            groupRenderer.getPageAt(getRenderIndex()).fillPath(brush, glyphPath);
                            break;
                        case 1:
                            groupRenderer.getPageAt(getRenderIndex()).drawPath(pen, glyphPath);
                            break;
                        case 2:
                            groupRenderer.getPageAt(getRenderIndex()).fillPath(brush, glyphPath);
                            groupRenderer.getPageAt(getRenderIndex()).drawPath(pen, glyphPath);
                            break;
                        case 3:
                        case 7:
                            break;
                        case 4:
                            groupRenderer.getPageAt(getRenderIndex()).fillPath(brush, glyphPath);
                            break;
                        case 5:
                            groupRenderer.getPageAt(getRenderIndex()).drawPath(pen, glyphPath);
                            break;
                        case 6:
                            groupRenderer.getPageAt(getRenderIndex()).fillPath(brush, glyphPath);
                            groupRenderer.getPageAt(getRenderIndex()).drawPath(pen, glyphPath);
                            break;
                        default:
                            throw new ArgumentOutOfRangeException();
                    }
                } catch (OutOfMemoryError e) {
                    LOG.log(Level.INFO, "Exception occur", e);
                    if (!TempFiles.isTracking()) {
                        throw e;
                    }
                } finally {
                    GroupRenderer.BlendSettings settings = new GroupRenderer.BlendSettings();
                    settings.colorSpace = getPendingFlags();
                    settings.blendMode = getRenderIndex();
                    settings.opacity = getState().getRenderFlags();
                    groupRenderer.endRegion(settings);
                }
            }
        } finally {
            // The fill target is disposed even when a glyph throws.
            if (fillTarget != null) {
                fillTarget.dispose();
            }
        }
    }

    /**
     * Like drawTextWithCache, but reads every outline from the font without caching and paints the
     * whole run once, as a single combined path, in one region. The page transform is identity
     * during the paint and put back afterwards. FontLoadException is not caught here, so one
     * failing glyph stops the run.
     */
    public void drawTextNoCache(TextRun textRun, DrawContext[] contexts) {
        contexts[0] = null;
        if (textRun.getFont() == null) {
            throw new ArgumentException("Text has not font information.");
        }
        FontProgram fallbackFont = null;
        double x = 0.0;
        double y = 0.0;
        if (textRun.getFont() instanceof FallbackFace) {
            fallbackFont = PdfObjectFactory.createFont(FontAccess.getFont(FontResolver.resolveFontInfo(textRun.getFont().getFamilyName(), false)));
        }
        ShapeTarget fillTarget = PresenterFactory.createFillTarget(getState().getPaint(), getState().getRenderFlags(), getRenderOrder(), this);
        try {
            Brush brush = TypeHelper.asType(fillTarget, BrushWrapper.class).getBrush();
            Pen pen = TypeHelper.asType(PresenterFactory.createStrokeSource(getState().getStroke(), getState().getStrokeArgs(), getRenderOrder(), this),
                    PaintBrush.class).getPen();
            contexts[0] = PresenterFactory.createDrawContext(getRenderOrder());
            for (GlyphEntry entry : textRun.getLayout().getEntries()) {
                DrawContext glyphContext = PresenterFactory.createDrawContext(getRenderOrder());
                GlyphId glyph = entry.getGlyph();
                GlyphPosition position = PresenterFactory.createGlyphPosition(getRenderOrder(),
                        (float) (x - entry.getMetrics().getOffsetX()), (float) (y - entry.getMetrics().getOffsetY()));
                if (textRun.isHorizontal()) {
                    x += entry.getMetrics().getAdvance() + entry.getSpacing();
                } else {
                    y += entry.getMetrics().getHeight();
                }
                if ((textRun.getRenderMode() & 4) != 0 && (entry.getGlyph() instanceof LongObject && entry.getGlyph() == LongObject.getZero()
                        || entry.getGlyph() instanceof GlyphName && entry.getGlyph() == GlyphName.getNotdef())) {
                    continue;
                }
                GlyphTransform transform = new GlyphTransform(new double[]{getFontSettings().getSize() * getFontSettings().getScale() / 100.0,
                        0.0, 0.0, getFontSettings().getSize(), position.getX(), position.getY()});
                PathBuilder builder = new PathBuilder(glyphContext);
                Renderer renderer = new PathRendererImpl(builder);
                if (fallbackFont == null) {
                    renderer.drawGlyph(textRun.getFont(), glyph, transform);
                } else {
                    renderer.drawGlyph(fallbackFont, fallbackFont.getCharMap().getGlyph(textRun.getText().charAt(entry.getIndex())), transform);
                }
                contexts[0].append(glyphContext.copy());
            }
            // The combined copy goes through the font matrix, the state matrix and flipMatrix, in
            // that order; contexts[0] keeps the text-space outlines.
            DrawContext combined = contexts[0].copy();
            GraphicsPath combinedPath = TypeHelper.asType(combined, PathHolder.class).getPath();
            combined.setMatrix(getFontSettings().getMatrix());
            combined.setMatrix(getState().getMatrix());
            combined.setMatrix(flipMatrix);
            Matrix identity = new Matrix();
            GraphicsPath path = TypeHelper.asType(combined, PathHolder.class).getPath();
            RectangleF bounds = (RectangleF) path.getBounds().clone();
            groupRenderer.beginRegion(bounds.copy(), true);
            Matrix previousTransform = groupRenderer.getPageAt(getRenderIndex()).getTransform();
            try {
                groupRenderer.getPageAt(getRenderIndex()).setTransform(identity);
                switch (getFontSettings().getStyle()) {
                    case 0:
                        if (getState().getPaint() instanceof Shading) {
                            ((BrushWrapper) fillTarget).getSource().fill(groupRenderer.getPageAt(getRenderIndex()), path);
                            break;
                        }
                        groupRenderer.getPageAt(getRenderIndex()).fillPath(brush, combinedPath);
                        break;
                    case 1:
                        groupRenderer.getPageAt(getRenderIndex()).drawPath(pen, combinedPath);
                        break;
                    case 2:
                        groupRenderer.getPageAt(getRenderIndex()).fillPath(brush, combinedPath);
                        groupRenderer.getPageAt(getRenderIndex()).drawPath(pen, combinedPath);
                        break;
                    case 3:
                    case 7:
                        break;
                    case 4:
                        groupRenderer.getPageAt(getRenderIndex()).fillPath(brush, combinedPath);
                        break;
                    case 5:
                        groupRenderer.getPageAt(getRenderIndex()).drawPath(pen, combinedPath);
                        break;
                    case 6:
                        groupRenderer.getPageAt(getRenderIndex()).fillPath(brush, combinedPath);
                        groupRenderer.getPageAt(getRenderIndex()).drawPath(pen, combinedPath);
                        break;
                    default:
                        throw new ArgumentOutOfRangeException();
                }
            } catch (OutOfMemoryError e) {
                LOG.log(Level.INFO, "Exception occur", e);
                if (!TempFiles.isTracking()) {
                    throw e;
                }
            } finally {
                groupRenderer.getPageAt(getRenderIndex()).setTransform(previousTransform);
                GroupRenderer.BlendSettings settings = new GroupRenderer.BlendSettings();
                settings.colorSpace = getPendingFlags();
                settings.blendMode = getRenderIndex();
                settings.opacity = getState().getRenderFlags();
                groupRenderer.endRegion(settings);
            }
        } finally {
            if (fillTarget != null) {
                fillTarget.dispose();
            }
        }
    }

    /**
     * Maps font style bit 2 to 1 and bit 4 to 2. Example: style 6 gives 3 and style 1 gives 0.
     */
    private int fontStyleFlags(FontProgram font) {
        int flags = 0;
        if ((font.getStyle() & 2) == 2) {
            flags |= 1;
        }
        if ((font.getStyle() & 4) == 4) {
            flags |= 2;
        }
        if (flags == 0) {
            flags |= 0;
        }
        return flags;
    }

    /**
     * Swaps PDF caps 1 and 2 into the pen's numbering; 0 stays 0, and any unknown value becomes 1.
     */
    public static int mapCapStyle(int value) {
        switch (value) {
            case 0:
                return 0;
            case 1:
                return 2;
            case 2:
                return 1;
            default:
                return 1;
        }
    }

    /**
     * Swaps PDF joins 1 and 2 in the same way; 0 and unknown values become 0.
     */
    public static int mapJoinStyle(int value) {
        switch (value) {
            case 0:
                return 0;
            case 1:
                return 2;
            case 2:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Only PDF cap 1 selects dash cap 2; every other value gives 0.
     */
    public static int mapDashStyle(int value) {
        switch (value) {
            case 0:
                return 0;
            case 1:
                return 2;
            case 2:
                return 0;
            default:
                return 0;
        }
    }

    // Moves a line point that coincides with its figure start slightly, so that capped zero-length segments are drawn.
    private GraphicsPath trimTrailingPoints(GraphicsPath path) {
        int changed = 0;
        if (ArrayUtil.toArray((Object) path.getPathData().getPoints()).getLength() > 0) {
            PointF[] points = path.getPathPoints();
            byte[] types = path.getPathTypes();
            PointF start = new PointF(0.0F, 0.0F);
            int startIndex = -1;
            for (int i = 0; i < ArrayUtil.toArray(types).getLength(); i++) {
                if (types[i] == 0) {
                    startIndex = i;
                    points[i].copyTo(start);
                } else if (types[i] == 1 && i == startIndex + 1 && Float.compare(points[i].getX(), start.getX()) == 0
                        && Float.compare(points[i].getY(), start.getY()) == 0) {
                    points[i] = new PointF((float) (points[i].getX() + 0.05), (float) (points[i].getY() + 0.05));
                    changed = 1;
                }
            }
            if (changed != 0) {
                path = new GraphicsPath(points, types);
            }
        }
        return path;
    }

    public PageRectangle getClipRect() {
        return clipRect;
    }

    public void setClipRect(PageRectangle clipRect) {
        this.clipRect = clipRect;
    }

    /**
     * Always throws, wrapping the error in CellType, so callers never get control back.
     */
    private static void wrapOutOfMemory(OutOfMemoryError error) {
        throw new CellType(error);
    }

    // Drops consecutive identical line points.
    private GraphicsPath removeDuplicates(GraphicsPath path) {
        PathData data = path.getPathData();
        if (data.getPoints().length > 0) {
            List points = new ArrayList<>();
            List types = new ArrayList<>();
            byte previousType = 0;
            PointF previousPoint = null;
            for (int i = 0; i < data.getPathTypes().length; i++) {
                PointF point = data.getPoints()[i];
                byte type = data.getPathTypes()[i];
                if (previousPoint == null || !isDuplicatePoint(point, type, previousPoint, previousType)) {
                    points.add(point);
                    types.add(Byte.valueOf(type));
                }
                previousPoint = point;
                previousType = type;
            }
            return new GraphicsPath((PointF[]) points.toArray(new PointF[0]), toByteArray(types));
        }
        return path;
    }

    private byte[] toByteArray(List<Byte> list) {
        byte[] bytes = new byte[list.size()];
        for (int index = 0; index < bytes.length; index++) {
            bytes[index] = list.get(index).byteValue();
        }
        return bytes;
    }

    /**
     * Start points (type 0) never count as duplicates, even when they equal the previous point.
     */
    private boolean isDuplicatePoint(PointF point, byte currentPathType, PointF previousPoint, byte previousPathType) {
        return 1 == currentPathType && 1 == previousPathType && point.equals(previousPoint);
    }

    @Override
    public void clearLayers() {
        super.clearLayers();
        if (getLayers().size() > 0) {
            getLayers().clear();
        }
    }

    /**
     * The state's font index selects the renderer page for every drawing call in this class.
     */
    private int getRenderIndex() {
        return getState().getFontIndex();
    }

    /**
     * Copies only when the group exists and the item is itself a PageGroup; otherwise nothing
     * happens.
     */
    private void copyGroupBitmap(GroupRenderer.PageGroup group, TextItem item) {
        if (group == null) {
            Object o = null;
            return;
        }
        GroupRenderer.PageGroup source = TypeHelper.asType(item, GroupRenderer.PageGroup.class);
        if (source == null) {
            return;
        }
        RenderingHelper.copyBitmap(source, group.getBitmap());
    }

    /**
     * Without a state the flag is 0; otherwise it is the CMYK flag of the fill color space.
     */
    private int getPendingFlags() {
        if (getState() == null) {
            return 0;
        }
        return resolveBlendMode(getState().getFillColorSpace());
    }

    // Returns 1 for CMYK color spaces, directly or as alternate space.
    private int resolveBlendMode(ColorSpace colorSpace) {
        int result = 0;
        if (TypeHelper.isType(colorSpace, CmykColorSpace.class)) {
            result = 1;
        } else if (TypeHelper.isType(colorSpace, AlternateColorSpace.class)
                && TypeHelper.isType(((AlternateColorSpace) colorSpace).getAlternate(), CmykColorSpace.class)) {
            result = 1;
        }
        return result;
    }

    /**
     * Items that are not DecoyBlocks give null and are not cached, so they are checked again on
     * each call. A DecoyBlock gets a group built from its bitmap, options, knockout flag and CMYK
     * flag, and later lookups return that same group.
     */
    private GroupRenderer.PageGroup getGroupFor(TextItem item) {
        if (item == null) {
            return null;
        }
        if (groupCache.containsKey(item)) {
            return groupCache.get_Item(item);
        }
        DecoyBlock block = TypeHelper.asType(item, DecoyBlock.class);
        if (block == null) {
            return null;
        }
        GroupRenderer.PageGroup group = new GroupRenderer.PageGroup(block.getBitmap(), block.getOptions(), block.isKnockout(),
                resolveBlendMode(block.getColorSpace()));
        groupCache.addItem(item, group);
        return group;
    }

    /**
     * Expects a DecoyBlock item. Unlike resolveBlendMode, it looks only for a direct CMYK group
     * color space, not one reached through an alternate space.
     */
    private int isCmykGroup(TextItem item) {
        return TypeHelper.isType(TypeHelper.asType(item, DecoyBlock.class).getGroupColorSpace(), CmykColorSpace.class) ? 1 : 0;
    }

    // Runs a task on its own thread and stops it when the timeout is exceeded.
    public static class TimeoutRunner {
        /**
         * Limit in milliseconds, compared with the summed poll intervals.
         */
        private final long timeout;
        private long pollInterval = 100L;

        public TimeoutRunner(long timeout) {
            this.timeout = timeout;
        }

        /**
         * Starts the task on a new thread, then checks the elapsed count before each sleep of
         * pollInterval. Time is counted in poll steps, not measured. Example: timeout 250 and poll
         * 100 check at 0, 100 and 200; a thread still alive at 300 is stopped and
         * CorruptedFileException is thrown. A task that finishes in 50 ms is reported as 100 ms, a
         * timeout of 0 stops the thread before any sleep, and exceptions thrown inside the task
         * stay on its thread.
         */
        public void runWithTimeout(Runnable runnable) throws InterruptedException {
            long executionTime = 0L;
            Thread thread = new Thread(runnable);
            thread.start();
            do {
                if (executionTime >= timeout) {
                    thread.stop();
                    throw new CorruptedFileException("<<<<<<<<<<****>>>>>>>>>>> TimeoutBlock Execution Time Exceeded In " + timeout
                            + " Milli Seconds. Thread Block Terminated.");
                }
                executionTime += pollInterval;
                Thread.sleep(pollInterval);
            } while (thread.isAlive());
            Diagnostics.logDebug("<<<<<<<<<<####>>>>>>>>>>> TimeoutBlock Executed Within "
                    + executionTime + " Milli Seconds.");
        }

        public long getPollInterval() {
            return pollInterval;
        }

        public void setPollInterval(long pollInterval) {
            this.pollInterval = pollInterval;
        }
    }
}
