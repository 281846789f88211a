/*
 * Renders a document to a raster or TIFF image. Path-building calls accumulate figures, lines,
 * rectangles and beziers in a single GraphicsPathAdapter. The stroke, fill, clip and
 * fill-plus-stroke calls then hand that path to the Canvas2 of a painter chosen from the format
 * option, and reset it afterwards. Each constructor calls initPainter, so the format must be set
 * in the options before construction. saveState and restoreState keep a stack of rasterizer states
 * that runs parallel to the base class state stack. The nested ImageGraphicContext holds the
 * transform and pushes it to the rasterizer through a back-reference set in resetContexts.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.rendering.image;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.TextRenderState;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.DrawingBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts6.BrushFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts6.FontCache;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts6.FontResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Canvas2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.FontSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ImageReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Region;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.StringFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.IBrush;
import com.belvovio.viewer.internal.html.io.ICreateStreamProvider;
import com.belvovio.viewer.internal.html.rendering.AbstractRenderer;
import com.belvovio.viewer.internal.html.rendering.ActiveBlock;
import com.belvovio.viewer.internal.html.rendering.GraphicContext;
import com.belvovio.viewer.internal.html.rendering.GraphicsPathAdapter;
import com.belvovio.viewer.internal.html.rendering.LinearGradientBrushAdapter;
import com.belvovio.viewer.internal.html.rendering.TextureBrushAdapter;
import com.belvovio.viewer.internal.c.a.pd.internal.imagerender.ImageRendererBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imagerender.RasterImageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imagerender.TiffImageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.TrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.util.Ref2;

public class ImageRenderer extends AbstractRenderer<ImageRenderer.ImageGraphicContext, ImageRenderingOptions> {
    /**
     * saveState pushes and restoreState pops with removeLast, so the two calls must stay paired;
     * flush4 empties the stack.
     */
    private final ObjectList<TextRenderState> pendingLayers = new ObjectList<TextRenderState>();
    /**
     * Built up by the path-building methods and consumed by the drawing ones; each drawing method
     * resets it afterwards, while beginPage only closes the current figure.
     */
    private final GraphicsPathAdapter geometry = new GraphicsPathAdapter();
    /**
     * Used only by drawTextAt as the string format.
     */
    private StringFormat2 graphicsBuilder;
    /**
     * Created in renderDocument and passed to FontResolver.createFont in drawTextAt; beginDocument
     * disposes it and nulls it once rendering has started.
     */
    private FontCache textContext;

    public ImageRenderer(ICreateStreamProvider streamProvider) {
        this(new ImageRenderingOptions(), streamProvider);
    }

    public ImageRenderer(ImageRenderingOptions renderingOptions, ICreateStreamProvider streamProvider) {
        super(renderingOptions, streamProvider);
        initPainter();
    }

    public ImageRenderer(String outputPath) {
        this(new ImageRenderingOptions(), outputPath);
    }

    public ImageRenderer(ImageRenderingOptions renderingOptions, String outputPath) {
        super(renderingOptions, outputPath);
        initPainter();
    }

    public ImageRenderer(Stream outputStream) {
        this(new ImageRenderingOptions(), outputStream);
    }

    public ImageRenderer(ImageRenderingOptions renderingOptions, Stream outputStream) {
        super(renderingOptions, outputStream);
        initPainter();
    }

    private ImageRendererBase painter;

    public ImageRendererBase getPainter() {
        return painter;
    }

    private void setPainter(ImageRendererBase value) {
        painter = value;
    }

    //#region Initialization

    private void initPainter() {
        graphicsBuilder = new StringFormat2(StringFormat2.createGenericTypographic());
        // The bitwise OR keeps the existing prefix bits and adds this one.
        graphicsBuilder.setHotkeyPrefix(graphicsBuilder.getHotkeyPrefix() | 0x800);
        setPainter(createPainter());
    }

    private ImageRendererBase createPainter() {
        // The default options give Png and therefore a RasterImageRenderer, and Tiff gives a
        // TiffImageRenderer. Any other value, such as 0, throws NotSupportedException3 out of the
        // constructor.
        switch (getRenderingOptions().getFormat()) {
            case ImageFormat.Png:
            case ImageFormat.Jpeg:
            case ImageFormat.Gif:
            case ImageFormat.Bmp:
                return new RasterImageRenderer(this);
            case ImageFormat.Tiff:
                return new TiffImageRenderer(this);
            default:
                throw new NotSupportedException3();
        }
    }

    //#endregion

    @Override
    protected void resetContexts() {
        super.resetContexts();
        // ImageGraphicContext reaches the rasterizer through this back-reference, so without it
        // setTransformationMatrix would throw a NullPointerException.
        getGraphicContext().setRenderer(this);
    }

    @Override
    public void flush4() {
        // The painter is cleaned up first, then the saved states are dropped, then the base flush
        // runs.
        getPainter().cleanup();
        pendingLayers.clear();
        super.flush4();
    }

    //#region Rendering

    @Override
    public void renderDocument(Document2 document) {
        super.renderDocument(document);

        // Prepare text measurement context
        textContext = new FontCache();

        geometry.reset();
    }

    @Override
    public void beginDocument() {
        if (isStarted()) {
            // Dispose text measurement context
            textContext.dispose();
            textContext = null;
        }
        super.beginDocument();
    }

    @Override
    public void saveState() {
        // The rasterizer state is captured before the base class pushes its own, and restoreState
        // undoes both in reverse order.
        pendingLayers.add(getRasterizer().getState());
        super.saveState();
    }

    @Override
    public void restoreState() {
        getRasterizer().setState(pendingLayers.removeLast());
        super.restoreState();
    }

    //#endregion

    @Override
    public boolean tryBeginElement(Element element, Rectangle2 bounds) {
        // Accepts every element; subclasses add their own rejection.
        return true;
    }

    @Override
    public void renderElement(Element element) {
    }

    @Override
    public void beginPage() {
        geometry.closeFigure();
    }

    //#region Geometry

    @Override
    public void drawImage(PointF2 firstEdge) {
        // Here drawImage starts a new figure at the given point, and fillPath(PointF2) continues
        // it with a line to the next point.
        geometry.startFigure(firstEdge.toPointF());
    }

    @Override
    public void fillPath(PointF2 secondEdge) {
        geometry.addLine(secondEdge.toPointF());
    }

    @Override
    public void clipRect(Rectangle2 edge) {
        geometry.addRectangle(edge.toRectangle());
    }

    //#endregion

    //#region Drawing

    @Override
    public void drawTriangle(PointF2 startPoint, PointF2 endPoint, PointF2 controlPoint) {
        geometry.addBezier(startPoint.toPointF(), endPoint.toPointF(), controlPoint.toPointF());
    }

    /**
     * Type 0 is a solid color from an ActiveBlock, 1 a texture brush, and 2 a linear gradient.
     * Each cast assumes the type code matches the brush class, otherwise a ClassCastException is
     * raised. Any other type returns null, which callers pass on unchanged.
     */
    public Brush2 createBrushPaint(IBrush brush) {
        switch (brush.getType()) {
            case 0:
                return BrushFactory.createSolidBrush(((ActiveBlock) brush).getColor());
            case 1:
                return BrushFactory.createBrush((DrawingBrush) ((TextureBrushAdapter) brush).getBrush());
            case 2:
                return BrushFactory.createBrush((DrawingBrush) ((LinearGradientBrushAdapter) brush).getBrush());
            default:
                return null;
        }
    }

    private Pen createStrokeStyle() {
        Pen result = new Pen(createBrushPaint(getGraphicContext().getStrokeBrush()));
        result.setWidth(getGraphicContext().getLineWidth());
        result.setStartCap(getGraphicContext().getLineCap());
        result.setEndCap(getGraphicContext().getLineCap());
        result.setLineJoin(getGraphicContext().getLineJoin());
        result.setMiterLimit(getGraphicContext().getMiterLimit());
        // The dash offset is expressed in line widths; for example, an offset of 6 with a width of
        // 3 becomes 2.
        result.setDashOffset(getGraphicContext().getLineDashOffset() / result.getWidth());
        result.setDashStyle(getGraphicContext().getLineDashStyle());
        result.setDashCap(getGraphicContext().getLineDashCap());

        // Custom dash style: pattern is scaled to the line width
        if (result.getDashStyle() == 5) {
            final float[] pattern = new float[(getGraphicContext().getLineDashPattern().length)];
            for (int i = 0; i < pattern.length; i++) {
                // Example: a pattern of {6, 3} at a line width of 3 becomes {2, 1}.
                pattern[i] = getGraphicContext().getLineDashPattern()[i] / getGraphicContext().getLineWidth();
            }
            result.setDashPattern(pattern);
        }

        return result;
    }

    private void strokePath() {
        final Pen strokeStyle = createStrokeStyle();

        // The pen is disposed even when drawPath throws.
        try {
            getRasterizer().drawPath(strokeStyle, geometry.getPath());
        } finally {
            if (strokeStyle != null) {
                strokeStyle.dispose();
            }
        }
    }

    /**
     * Strokes the accumulated path with the current stroke settings, then empties it so the next
     * figure starts from a clean path.
     */
    @Override
    public void endPage2() {
        // Draw path
        strokePath();

        // Discard remaining geometry
        geometry.reset();
    }

    /**
     * Any exception from the rasterizer fill is caught and dropped, so callers still go on to
     * reset the geometry; the brush is disposed in every case.
     */
    private void fillPath(int fillMode) {
        final Brush2 fillStyle = createBrushPaint(getGraphicContext().getFillBrush());

        try {
            // Set fill mode for graphics path
            geometry.getPath().setFillMode(fillMode);

            try {
                // Draw path
                getRasterizer().fillPath(fillStyle, geometry.getPath());
            } catch (Exception ignored) {
            }
        } finally {
            if (fillStyle != null) {
                fillStyle.dispose();
            }
        }
    }

    /**
     * Fills the path using the given fill mode, then discards it.
     */
    @Override
    public void setLineWidth2(int fillMode) {
        // Fill resulting path
        fillPath(fillMode);

        // Discard each figure
        geometry.reset();
    }

    /**
     * Installs the current path, with the given fill mode, as the rasterizer clip region using
     * combine mode 1, then discards the path.
     */
    @Override
    public void setOpacity(int fillMode) {
        // Configure fill mode for graphics path
        geometry.getPath().setFillMode(fillMode);

        getRasterizer().setClip(
                new Region(geometry.getPath()), 1
        );

        // Discard each figure
        geometry.reset();
    }

    /**
     * The fill runs before the stroke, so the outline is drawn on top of the fill.
     */
    @Override
    public void setFontStyle2(int fillMode) {
        // Fill resulting path
        fillPath(fillMode);

        // Stroke resulting path
        strokePath();

        // Discard each figure
        geometry.reset();
    }

    //#endregion

    @Override
    public void drawTextAt(String text, PointF2 startPoint) {
        // Font sizes below 0.1 draw nothing at all.
        if (getGraphicContext().getFontSize() < 0.1f) return;

        // Moves the point from the baseline up to the top by the ascent, for example y = 100 with
        // an ascent of 12 gives 88. The caller's point object is changed in place.
        startPoint.setY(startPoint.getY() - (getGraphicContext().getFont().getAscent(getGraphicContext().getFontSize())));

        // Retrieve fill style
        final Brush2 fillStyle = createBrushPaint(getGraphicContext().getFillBrush());

        // Draw string
        try {
            // The font is disposed in the inner finally and the brush in the outer one, so both
            // are released even if drawString throws.
            FontSettings font = FontResolver.createFont(((TrueTypeFont) getGraphicContext().getFont()), getGraphicContext().getFontSize(), getGraphicContext().getFontStyle(), textContext);

            try {
                getRasterizer().drawString(text, font, fillStyle, startPoint.toPointF(), graphicsBuilder);
            } finally {
                if (font != null) {
                    font.dispose();
                }
            }
        } finally {
            if (fillStyle != null) {
                fillStyle.dispose();
            }
        }
    }

    @Override
    public void drawString(String content, PointF2 bounds) {
    }

    @Override
    public void drawImageBytes(byte[] imageBytes, int startX, Rectangle2 endY) {
        final ImageReader2 image = ImageReader2.fromStream(new MemoryStream2(imageBytes));

        try {
            // readFrame receives the reference starting at 2, and its value is read back after the
            // call.
            final Ref2<Integer> currentFrame = new Ref2<Integer>(2);
            final Rectangle2 originalBounds = image.readFrame(currentFrame).toRectangle();
            final int frame = (Integer) currentFrame.value;

            // Three destination corners of endY: top-left, top-right and bottom-left.
            PointF2[] destPoints = new PointF2[]{
                    endY.getLocation(),
                    new PointF2(endY.getX() + endY.getWidth(), endY.getY()),
                    new PointF2(endY.getX(), endY.getY() + endY.getHeight()),
            };
            getRasterizer().drawImage(image, destPoints, originalBounds.toRectangle(), frame, null);
        } finally {
            if (image != null) {
                image.dispose();
            }
        }
    }

    //#region Abstract Members

    public Stream getOutputStream() {
        return getBaseStream();
    }

    @Override
    protected String getStreamExtension() {
        // Example: Png (2) has the registered name "Png", which gives ".png".
        return StringHelper.concat(
                new String[]{".", StringHelper.toLowerCase(EnumHelper.getName(ImageFormat.class, getRenderingOptions().getFormat()))});
    }

    @Override
    protected Class<ImageGraphicContext> getGraphicContextClass() {
        return ImageGraphicContext.class;
    }

    @Override
    protected NestingLevel createNestingLevel() {
        return getPainter().createOptions();
    }

    //#endregion

    public Canvas2 getRasterizer() {
        // After releaseResources(true) the painter is null, so this must not be called at that
        // point.
        return getPainter().getGraphics();
    }

    @Override
    public void renderBox(SizeF2 size) {
        // Each step gets its own copy of the size: the base class first, then the painter's
        // configuration, then the page.
        super.renderBox(size.copy());
        getPainter().configure(size.copy());
        renderPage(size.copy());
    }

    @Override
    public void render() {
        // The painter renders before the base class does.
        getPainter().render();
        super.render();
    }

    @Override
    protected void releaseResources(boolean disposing) {
        // The painter is disposed and cleared only when disposing is true; otherwise it is kept.
        if (getPainter() != null) {
            if (disposing) {
                getPainter().dispose();
                setPainter(null);
            }
        }

        super.releaseResources(disposing);
    }

    //#region Nested types

    public static class ImageGraphicContext extends GraphicContext {
        /**
         * Null until a transform is set or applied.
         */
        private Matrix2 transformMatrix;

        @Override
        public Matrix2 getTransformationMatrix() {
            return transformMatrix;
        }

        @Override
        public void setTransformationMatrix(Matrix2 value) {
            // The matrix is stored without copying and is pushed to the rasterizer only if one
            // exists.
            transformMatrix = value;

            if (getRenderer().getRasterizer() != null) {
                getRenderer().getRasterizer().applyTransform(transformMatrix);
            }
        }

        @Override
        public void transform(Matrix2 transformationMatrix) {
            // An existing matrix is extended in place and reapplied. The first call stores a copy
            // instead, so later appends never change the caller's matrix.
            if (getTransformationMatrix() != null) {
                getTransformationMatrix().append(transformationMatrix);
                if (getRenderer().getRasterizer() != null) {
                    getRenderer().getRasterizer().applyTransform(transformMatrix);
                }
            } else {
                setTransformationMatrix(transformationMatrix.copy());
            }
        }

        private ImageRenderer renderer;

        public ImageRenderer getRenderer() {
            return renderer;
        }

        public void setRenderer(ImageRenderer value) {
            renderer = value;
        }

        @Override
        public GraphicContext deepClone() {
            final ImageRenderer.ImageGraphicContext result = (ImageRenderer.ImageGraphicContext) super.deepClone();
            // A separate copy, so that transform calls on the clone do not change the original's
            // matrix.
            if (transformMatrix != null) result.transformMatrix = transformMatrix.copy();
            return result;
        }
    }

    //#endregion
}
