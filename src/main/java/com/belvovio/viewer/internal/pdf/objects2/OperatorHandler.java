/*
 * Walks a drawing-element tree as a visitor and turns each element into PDF output through one
 * PdfDocumentWriter: page and group boundaries, paths with their subpaths and segments, text,
 * images, scenes and form items. Every callback first checks the traversal depth set by acceptAt,
 * so one tree can be replayed at different depths to emit only openings, only closings, or
 * content. The enabled flag is shared between a path's begin callback, its subpath and segment
 * callbacks and its end callback, so a path judged not worth drawing suppresses its own pieces.
 * With compressed options, pens, paths and images are adjusted before being written, and flush
 * must be called after the last element.
 */
package com.belvovio.viewer.internal.pdf.objects2;

import com.belvovio.viewer.internal.codepages.MatrixOrder;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Brush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Pen;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.SolidBrush2;
import com.belvovio.viewer.internal.core.engine.layout.graphics.elements.BezierSegment2;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.ElementVisitor;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.ImageElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.ImageItem;
import com.belvovio.viewer.internal.c.a.cd.g.path.LabelElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.LabelledPointSegment;
import com.belvovio.viewer.internal.c.a.cd.g.path.Legend;
import com.belvovio.viewer.internal.c.a.cd.g.path.PageSize2;
import com.belvovio.viewer.internal.c.a.cd.g.path.PlainNode;
import com.belvovio.viewer.internal.c.a.cd.g.path.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Spacer;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.g.path.TextElement3;
import com.belvovio.viewer.internal.c.a.cd.g.path.TextItem;
import com.belvovio.viewer.internal.encoding.UnitConverter;
import com.belvovio.viewer.internal.geometry6.BaseImage;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.c.a.cd.g.threading.WaitState;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.RasterImage2;
import com.belvovio.viewer.internal.geometry5.Scene2;
import com.belvovio.viewer.internal.c.a.cd.g.metafile2.DrawingCache;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class OperatorHandler extends ElementVisitor {
    /**
     * Receives all output; every callback forwards to its current page or its AcroForm.
     */
    private final PdfDocumentWriter context;
    /**
     * Passed to ImageElement.resolve for each image in renderFrame.
     */
    private final DrawingCache graphicsState = new DrawingCache();
    /**
     * Set by visitContent from shouldFill and reset to true in processElement; while false,
     * subpath, polyline and Bezier callbacks write nothing.
     */
    private boolean enabled = true;

    /**
     * Reset at the start of each path callback at depth 0 or 2 and handed to the writer as its
     * font manager; null when the writer-only constructor is used.
     */
    private WaitState listener;

    /**
     * Creates its own writer on the given sink. The delegated constructor registers the listener
     * field while it is still null, so the listener is registered again here once assigned.
     */
    public OperatorHandler(OutputSink stream, PdfOptions options, WaitState listener) {
        this(new PdfDocumentWriter(stream, options));
        this.listener = listener;
        if (this.context != null) {
            this.context.setFontManager(this.listener);
        }
    }

    /**
     * Uses a caller-supplied writer; the listener stays null, so visitContent skips its reset.
     */
    public OperatorHandler(PdfDocumentWriter context) {
        this.context = context;
        this.context.setFontManager(listener);
    }

    public final void accept(Element2 element) {
        acceptAt(element, 0);
    }

    /**
     * Depth selects which callbacks write: 0 writes everything, 1 only begins pages and groups, 2
     * writes content and begins and ends groups but no pages, 3 only ends pages and groups, and
     * any other value writes nothing.
     */
    public final void acceptAt(Element2 element, int depth) {
        setDepth(depth);
        try {
            // A PlainNode thrown anywhere in the walk stops it quietly; output already sent to the
            // writer is kept.
            element.accept(this);
        } catch (PlainNode ignore) {
        }
    }

    public final void flush() {
        // Call once after the last element so the writer can complete the document.
        context.finish();
    }

    @Override
    public void beginContainer(PageSize2 element) {
        if (getDepth() == 0 || getDepth() == 1) {
            context.beginPage(element.getSize().toSizeF());
        }
    }

    @Override
    public void endContainer(PageSize2 element) {
        // Closes the page opened by beginContainer; with split depths the opening happens in a
        // depth-1 pass and this in a depth-3 pass.
        if (getDepth() == 0 || getDepth() == 3) {
            context.endPage();
        }
    }

    @Override
    public void beginGroup(CanvasGroup group) {
        if (getDepth() == 0 || getDepth() == 1 || getDepth() == 2) {
            // Groups are written into the current page, so a page must already be open.
            context.getCurrentPage().beginGroup(group);
        }
    }

    @Override
    public void endGroup(CanvasGroup group) {
        if (getDepth() == 0 || getDepth() == 2 || getDepth() == 3) {
            context.getCurrentPage().endGroup(group);
        }
    }

    @Override
    public void visitDocument(TextElement3 element) {
        if (getDepth() == 0 || getDepth() == 2) {
            // Text with a non-default fill or stroke is emitted as a path
            if ((element.getFillPath() != null && element.getFillPath().getType() != 0) ||
                    (element.getStrokePath() != null && element.getStrokePath().getBrush() != null && element.getStrokePath().getBrush().getType() != 0)) {
                // The styled text becomes a path carrying the element's clip, transform, key and
                // opacity. The origin is appended as a translation after that transform, so origin
                // (10, 20) with no transform gives a pure translation by (10, 20).
                GraphicsPath path = GraphicsPath.createStyledText(element.getText(), element.getFont(), element.getFillPath(), element.getStrokePath());
                path.setClip(element.getClip());
                path.setTransform(element.getTransform());
                // A missing transform is replaced by identity so the origin translation has a
                // matrix to act on.
                if (path.getTransform() == null) {
                    path.setTransform(new Matrix2());
                }
                path.getTransform().translate(element.getOrigin().getX(), element.getOrigin().getY(), MatrixOrder.Append);
                path.setTag(element.getKey());
                path.setOpacity(element.getOpacity());
                // Visiting the path sends it through visitContent and processElement like any
                // other path.
                path.accept(this);
            } else {
                // Text with a plain fill and stroke is written as text.
                context.getCurrentPage().writeText(element);
            }
        }
    }

    @Override
    public void visitContent(GraphicsPath path) {
        if (getDepth() == 0 || getDepth() == 2) {
            // The listener is reset even when the path ends up skipped.
            if (listener != null) {
                listener.reset();
            }
            // Returns without drawing while the flag is still false from the previous path.
            if (!enabled) {
                return;
            }

            // The decision also gates this path's subpath and segment callbacks until
            // processElement.
            enabled = shouldFill(path);
            if (enabled) {
                if (context.getOptions().isCompressed()) {
                    Pen pen = path.getPen();
                    if (pen != null) {
                        // The composite transform's scale decides how wide the pen appears on the
                        // page; the larger of the two axis factors is used.
                        Matrix2 matrix = path.getCompositeTransform();
                        double scX = 0, scY = 0;
                        // Single-element arrays serve as out-parameters for getScaleFactors.
                        double[] sclx = {scX};
                        double[] scly = {scY};
                        matrix.getScaleFactors(sclx, scly);
                        double scale = MathOps.max(sclx[0], scly[0]);
                        // Widen strokes that would be thinner than one unit after scaling
                        if (pen.getWidth() * scale < 1.00f) {
                            // Width w becomes (0.25 + 0.75w) / scale: width 0.2 at scale 1 gives
                            // 0.4, and width 0 at scale 2 gives 0.125.
                            pen.setWidth((float) ((0.25f + 0.75f * pen.getWidth()) / scale));
                        }

                        // A type-0 pen brush is cast to SolidBrush2; when its inner brush is also
                        // type 0 the pen loses its brush, and other brush types are left as they
                        // are.
                        switch (pen.getBrush().getType()) {
                            case 0:
                                if (((SolidBrush2) pen.getBrush()).getBrush().getType() == 0) {
                                    path.getPen().setBrush((Brush2) null);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    // ShapeRasterFilter sees the adjusted pen before the page starts the path.
                    new ShapeRasterFilter().pushState(path);
                }
                // Skipped paths never reach beginPath, and processElement likewise skips endPath
                // for them.
                context.getCurrentPage().beginPath(path);
            }
        }
    }

    @Override
    public void processElement(GraphicsPath path) {
        if (getDepth() == 0 || getDepth() == 2) {
            if (enabled) {
                context.getCurrentPage().endPath(path);
            }
            // Re-enabled unconditionally so the next path gets a fresh decision; at depths other
            // than 0 and 2 the flag is left as it is.
            enabled = true;
        }
    }

    @Override
    public void visitStroke(Subpath element) {
        // Subpaths open only inside an enabled path; finishStroke repeats the same check so begin
        // and end stay paired.
        if ((getDepth() == 0 || getDepth() == 2) && enabled) {
            context.getCurrentPage().beginSubpath(element);
        }
    }

    @Override
    public void finishStroke(Subpath element) {
        if ((getDepth() == 0 || getDepth() == 2) && enabled) {
            context.getCurrentPage().endSubpath(element);
        }
    }

    @Override
    public void visitImage(PolyLineSegment2 segment2) {
        if ((getDepth() == 0 || getDepth() == 2) && enabled) {
            // Polyline and Bezier segments follow the same depth and enabled check as subpaths.
            context.getCurrentPage().writePolyLineSegment(segment2);
        }
    }

    @Override
    public void visitImageItem(ImageItem item) {
        // Image items ignore the enabled flag and are written even inside a skipped path.
        if (getDepth() == 0 || getDepth() == 2) {
            context.getCurrentPage().writeImageItem(item);
        }
    }

    @Override
    public void visitText(BezierSegment2 segment) {
        if ((getDepth() == 0 || getDepth() == 2) && enabled) {
            context.getCurrentPage().writeBezierSegment(segment);
        }
    }

    @Override
    public void visitScene(Scene2 graphicsElems) {
        if (getDepth() == 0 || getDepth() == 2) {
            // Each of the six page-setup matrix components, including the Dx and Dy offsets, is
            // converted with UnitConverter.toPixels, and the scene is rendered with the resulting
            // matrix before its output goes to the page.
            Matrix2 matrix = new Matrix2(UnitConverter.toPixels(context.getOptions().getRegistry().getPageSetup().getMatrix().getM11()),
                    UnitConverter.toPixels(context.getOptions().getRegistry().getPageSetup().getMatrix().getM12()),
                    UnitConverter.toPixels(context.getOptions().getRegistry().getPageSetup().getMatrix().getM21()),
                    UnitConverter.toPixels(context.getOptions().getRegistry().getPageSetup().getMatrix().getM22()),
                    UnitConverter.toPixels(context.getOptions().getRegistry().getPageSetup().getMatrix().getDx()),
                    UnitConverter.toPixels(context.getOptions().getRegistry().getPageSetup().getMatrix().getDy()));
            context.getCurrentPage().writeSceneContent(graphicsElems.render(matrix));
        }
    }

    @Override
    public void renderFrame(ImageElement element) {
        if (getDepth() == 0 || getDepth() == 2) {
            // Images whose data cannot be decoded, or that have a zero width or height, are
            // dropped.
            if (!hasValidSize(element))
                return;
            // With compressed output, metafile images with transparency are replaced by what
            // ShapeRasterFilter.isRasterizable returns.
            if (context.getOptions().isCompressed() && needsReencoding(element)) {
                element = new ShapeRasterFilter().isRasterizable(element);
            }
            // Resolution uses the shared graphicsState cache and the linearized setting; a null
            // result means nothing is written.
            ImageElement resolved = element.resolve(this, graphicsState, true, getContext().getOptions().getSettings().isLinearized());
            if (resolved != null) {
                context.getCurrentPage().writeImage(resolved);
            }
        }
    }

    /**
     * True only for metafile data whose pixels have transparency; the wrapper is disposed on every
     * path, including the early false return.
     */
    private static boolean needsReencoding(ImageElement element) {
        RasterImage2 wrapper = new RasterImage2(element.getData());
        try {
            if (!BaseImage.isMetafile(wrapper.getBitmap().getRawFormat())) {
                return false;
            }

            return wrapper.getPixelData(false, false).hasTransparency();
        } finally {
            if (wrapper != null) wrapper.dispose();
        }
    }

    /**
     * Decodes the data as a bitmap: any RuntimeException from decoding counts as invalid, as does
     * a zero dimension, and the stream is disposed before returning.
     */
    private static boolean hasValidSize(ImageElement element) {
        try {
            ByteStream stream = new ByteStream(element.getData());
            try {
                RasterBitmap image = new RasterBitmap(stream);
                return image.getWidth() > 0 && image.getHeight() > 0;
            } finally {
                if (stream != null) stream.dispose();
            }
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * This callback and the ones below write only at depths 0 and 2, and do not check the enabled
     * flag.
     */
    @Override
    public void visitLabelledPointSegment(LabelledPointSegment segment) {
        if (getDepth() == 0 || getDepth() == 2) {
            context.getCurrentPage().writeLabelledPointSegment(segment);
        }
    }

    @Override
    public void visitLabel(LabelElement element) {
        if (getDepth() == 0 || getDepth() == 2) {
            context.getCurrentPage().writeLabel(element);
        }
    }

    @Override
    public void visitTextItem(TextItem textItem) {
        if (getDepth() == 0 || getDepth() == 2) {
            // Text items, legends and spacers go to the AcroForm together with the current page
            // rather than into page content.
            context.getAcroForm().addTextItem(textItem, context.getCurrentPage());
        }
    }

    @Override
    public void visitLegend(Legend legend) {
        if (getDepth() == 0 || getDepth() == 2) {
            context.getAcroForm().addLegend(legend, context.getCurrentPage());
        }
    }

    @Override
    public void visitSpacer(Spacer spacer) {
        if (getDepth() == 0 || getDepth() == 2) {
            context.getAcroForm().addSpacer(spacer, context.getCurrentPage());
        }
    }

    /**
     * Filters only when output is compressed and the font rendering mode is 1; otherwise every
     * path is drawn. Under that mode a pen-only path is dropped if its width is 0 or its pen brush
     * is a type-0 solid brush whose inner brush is type 0, a path with neither pen nor brush is
     * dropped, and a path with a brush is always kept.
     */
    private boolean shouldFill(GraphicsPath newPath) {
        if (context.getOptions().isCompressed() && context.getOptions().getSettings().getFontOptions().getRenderingMode() == 1) {
            if (newPath.getPen() != null && newPath.getBrush() == null) {
                Pen pen = newPath.getPen();
                if (pen.getWidth() == 0) {
                    return false;
                }
                switch (pen.getBrush().getType()) {
                    case 0:
                        if (((SolidBrush2) pen.getBrush()).getBrush().getType() == 0) {
                            return false;
                        }
                        break;
                    default:
                        break;
                }
            }
            if (newPath.getPen() == null && newPath.getBrush() == null) {
                return false;
            }
        }
        return true;
    }

    public final PdfDocumentWriter getContext() {
        return context;
    }
}
