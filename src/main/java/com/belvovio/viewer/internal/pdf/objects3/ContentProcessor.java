/*
 * Walks page elements as a visitor and forwards each event to the current page of a
 * PdfDocumentWriter. Container events open and close pages, and block events push and pop layers.
 * Path events are gated by a visible flag that beginPath sets, so the arrays, streams and
 * references after a skipped path are skipped too until the next beginPath. Annotations and images
 * are always forwarded. Drawings may be rasterized first, then are dispatched back through this
 * visitor before their result reaches the page, and end closes the writer once every element has
 * been visited.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.visio.system.core.io.ByteSource;
import com.belvovio.viewer.internal.visio.rendering.imaging.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.drawing.style.RasterImage3;

public class ContentProcessor extends ElementVisitor {
    private final PdfDocumentWriter context;
    private final GlyphCache pathBuilder = new GlyphCache();
    /**
     * Starts true, so path parts seen before any beginPath are forwarded.
     */
    private boolean visible = true;

    public ContentProcessor(ByteSource stream, Comment2 options) throws Exception {
        this(new PdfDocumentWriter(stream, options));
    }

    public ContentProcessor(PdfDocumentWriter context) {
        this.context = context;
    }

    public void accept(PageElement element) throws Exception {
        element.accept(this);
    }

    public void end() throws Exception {
        this.context.close();
    }

    @Override
    public void beginContainer(Transform2 transform) throws Exception {
        this.context.beginPage(transform.getMatrix());
    }

    @Override
    public void endContainer(Transform2 transform) throws Exception {
        this.context.endPage();
    }

    @Override
    public void beginBlock(PaintedShape block) throws Exception {
        this.context.getCurrentPage().setCurrentLayer(block);
    }

    @Override
    public void endBlock(PaintedShape block) throws Exception {
        this.context.getCurrentPage().popLayer();
    }

    @Override
    public void handleAnnotation(TextElement2 annotation) throws Exception {
        this.context.getCurrentPage().handleAnnotation(annotation);
    }

    @Override
    public void beginPath(PathShape path) throws Exception {
        this.visible = shouldPaint(path);
        if (this.visible)
            this.context.getCurrentPage().beginPath(path);
    }

    @Override
    public void endPath(PathShape path) throws Exception {
        if (this.visible)
            this.context.getCurrentPage().endPath(path);
    }

    @Override
    public void beginArray(GraphicsPath path) throws Exception {
        if (this.visible)
            this.context.getCurrentPage().beginArray(path);
    }

    @Override
    public void endArray(GraphicsPath path) throws Exception {
        if (this.visible)
            this.context.getCurrentPage().endArray(path);
    }

    @Override
    public void processStream(PathGeometry2 geometry) throws Exception {
        if (this.visible)
            this.context.getCurrentPage().processStream(geometry);
    }

    @Override
    public void processReference(BezierPath path) throws Exception {
        if (this.visible)
            this.context.getCurrentPage().processReference(path);
    }

    @Override
    public void processOperator(ImageElement image) {
        this.context.getCurrentPage().processOperator(image);
    }

    @Override
    public void processForm(DrawingObject drawing) throws Exception {
        // In read-only mode, a drawing holding an animated image of a supported format is replaced
        // by its rasterized form before dispatch.
        if (this.context.getContext().isReadOnly() && needsConversion(drawing))
            drawing = new SuppressingRenderer().rasterize(drawing);

        // The drawing is dispatched with this visitor and the glyph cache; only a non-null result
        // is passed to the page.
        DrawingObject result = drawing.dispatch(
                this,
                this.pathBuilder,
                true,
                this.getContext().getContext().getDocument().getDrawingOptions(),
                this.getContext().getContext().getDocument().getDrawingFlags());

        if (result != null)
            this.context.getCurrentPage().processForm(result);
    }

    // Checks whether the drawing's image has a supported format and is animated.
    private boolean needsConversion(DrawingObject drawing) throws Exception {

        // The paint context is closed in the finally block even when reading the image throws; an
        // unsupported format returns false before the image is decoded.
        AntiDiagonalPaintContext context = new AntiDiagonalPaintContext(
                drawing.getData());

        try {
            if (!RasterImage3.isSupportedFormat(
                    context.getImageInfo().getFormat()))
                return false;

            return context.getImage(false, false).isAnimated();
        } finally {
            if (context != null)
                context.close();
        }
    }

    /**
     * Returns true at once unless all of these hold: the writer is read-only, the document version
     * value is 1, the path has a fill style and it has no stroke style. Only then are width and
     * brush checked. A brush kind other than 0 is always painted, and kind 0 is read as a
     * DirectObject whose color alpha decides.
     */
    private boolean shouldPaint(PathShape path) {
        // Skips paths whose pen has zero width or a fully transparent solid brush.

        if (!this.context.getContext().isReadOnly() ||
                this.context.getContext().getDocument().getVersion().getValue() != 1 ||
                path.getFillStyle() == null ||
                path.getStrokeStyle() != null)
            return true;

        Pen pen = path.getFillStyle();

        if (pen.getWidth() == 0)
            return false;

        switch (pen.getBrush().getKind()) {
            case 0:
                DirectObject direct = (DirectObject) pen.getBrush();
                return direct.getValue().getAlpha() != 0;

            default:
                return true;
        }
    }

    public PdfDocumentWriter getContext() {
        return this.context;
    }
}
