package com.belvovio.viewer.internal.c.a.cd.g.dwfexport;

import com.belvovio.viewer.internal.codepages.MatrixOrder;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.DwfOptions;
import com.belvovio.viewer.internal.c.a.cd.g.dwfwriter.DwfExportable;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.path.BezierSegment;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.ElementVisitor;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.ImageElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.LabelElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.LabelledPointSegment;
import com.belvovio.viewer.internal.c.a.cd.g.path.PageSize2;
import com.belvovio.viewer.internal.c.a.cd.g.path.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.g.path.TextElement3;
import com.belvovio.viewer.internal.geometry5.Scene2;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * The vector model renderer.
 */
public class ModelRenderer extends ElementVisitor {

    /**
     * Internal delegate.
     */
    private DwfExportable delegate;


    /**
     * Initializes a new instance of the <see cref="ModelRenderer"/> class.
     *
     * @param outputStream Output stream.
     * @param options      DWF options.
     */
    public ModelRenderer(OutputSink outputStream, DwfOptions options) {
        // Only version 1 is refused, and it throws from the constructor. Every other value,
        // including unrecognised ones, gets a DwfExporter.
        switch (options.getVersion()) {
            // eModel interface
            case 1: {
                throw new BaseException("Dwf eModel interface rendering is not implemented yet.");
            }

            default: {
                setDelegate(new DwfExporter(outputStream, options));
                break;
            }
        }
    }

    /**
     * The delegate is set only in the constructor, so it is never null on a constructed renderer.
     */
    final DwfExportable getDelegate() {
        return delegate;
    }

    /**
     * Sets the delegate.
     *
     * @param value The value.
     */
    private void setDelegate(DwfExportable value) {
        delegate = value;
    }


    /**
     * Accepts the specified element.
     *
     * @param obj The object.
     */
    public final void accept(Element2 obj) {
        // Double dispatch: the element calls back the visit method on this renderer that matches
        // its own type.
        obj.accept(this);
    }

    /**
     * Renders the element.
     */
    public final void render() {
        getDelegate().writeDocument();
    }

    /**
     * Visits the specified page.
     *
     * @param page Current page.
     */
    @Override
    public void beginContainer(PageSize2 page) {
        // Each page opens with a header through the delegate. endContainer closes it with the
        // matching footer.
        getDelegate().writeHeader(page);
    }

    /**
     * Visits the specified page.
     *
     * @param page Current page.
     */
    @Override
    public void endContainer(PageSize2 page) {
        getDelegate().writeFooter(page);
    }

    /**
     * Visits the specified group.
     *
     * @param group The group.
     */
    @Override
    public void beginGroup(CanvasGroup group) {
        getDelegate().getWriter().beginGroup(group);
    }

    /**
     * Visits the specified group.
     *
     * @param group The group.
     */
    @Override
    public void endGroup(CanvasGroup group) {
        getDelegate().getWriter().endGroup(group);
    }

    /**
     * Visits the specified text. Text with a visible fill or stroke is converted to a path.
     *
     * @param text The text.
     */
    @Override
    public void visitText(TextElement3 text) {
        // Text goes through the path route only when the fill has a non-zero ARGB or the stroke
        // brush has one. Otherwise the writer receives the text element itself.
        if ((text.getFillPath() != null && text.getFillPath().getArgb() != 0) ||
                (text.getStrokePath() != null && text.getStrokePath().getBrush() != null && text.getStrokePath().getBrush().getArgb() != 0)) {
            GraphicsPath path = GraphicsPath.createStyledText(text.getText(), text.getFont(), text.getFillPath(), text.getStrokePath());

            path.setStyle(text.getStyle());
            path.setTransform(text.getTransform());

            // A new matrix is supplied when the text has no transform, so the anchor translation
            // below has a matrix to modify.
            if (path.getTransform() == null) {
                path.setTransform(new Matrix2());
            }

            // Append applies the anchor translation after the text's own transform, placing the
            // glyph outline at the anchor.
            path.getTransform().translate(text.getAnchor().getX(), text.getAnchor().getY(), MatrixOrder.Append);

            // Key and name are copied so the generated path keeps the identity of the source text.
            path.setKey(text.getKey());
            path.setName(text.getName());

            // The path is routed back through this renderer, so it goes through the same visit
            // methods as any other GraphicsPath.
            path.accept(this);
        } else {
            getDelegate().getWriter().visitText(text);
        }
    }

    /**
     * Visits the specified graphics path.
     *
     * @param path The path.
     */
    @Override
    public void visitContent(GraphicsPath path) {
        getDelegate().getWriter().visitContent(path);
    }

    /**
     * Visits the specified graphics path.
     *
     * @param path The path.
     */
    @Override
    public void processElement(GraphicsPath path) {
        getDelegate().getWriter().processElement(path);
    }

    /**
     * Visits the specified subpath.
     *
     * @param subpath The subpath.
     */
    @Override
    public void visitStroke(Subpath subpath) {
        getDelegate().getWriter().visitStroke(subpath);
    }

    /**
     * Visits the specified subpath.
     *
     * @param subpath The subpath.
     */
    @Override
    public void finishStroke(Subpath subpath) {
        getDelegate().getWriter().finishStroke(subpath);
    }

    /**
     * Visits the specified line.
     *
     * @param line The line.
     */
    @Override
    public void visitLine(PolyLineSegment2 line) {
        getDelegate().getWriter().visitLine(line);
    }

    /**
     * Visits the specified curve.
     *
     * @param bezier The curve.
     */
    @Override
    public void visitBezier(BezierSegment bezier) {
        getDelegate().getWriter().visitBezier(bezier);
    }

    /**
     * Visits the specified image; null images are skipped.
     *
     * @param frame The image.
     */
    @Override
    public void renderFrame(ImageElement frame) {
        // Null frames are skipped without reaching the writer.
        if (frame != null) {
            getDelegate().getWriter().renderFrame(frame);
        }
    }

    /**
     * Visits the specified element.
     *
     * @param element The element.
     */
    @Override
    public void visitScene(Scene2 element) {
        getDelegate().getWriter().visitScene(element);
    }

    /**
     * Visits the specified labelled point.
     *
     * @param point The point.
     */
    @Override
    public void visitLabelledPoint(LabelledPointSegment point) {
        getDelegate().getWriter().visitLabelledPoint(point);
    }

    /**
     * Visits the specified label.
     *
     * @param label The label.
     */
    @Override
    public void visitLabel(LabelElement label) {
        getDelegate().getWriter().visitLabel(label);
    }
}
