/*
 * Walks a node tree through NodeVisitor callbacks and forwards each node to the current page of a
 * PdfDocument. Marker nodes open and close pages, numbered from 1 by pageCounter. Some text runs
 * are laid out into a text group that is visited again through this filter. The rest are moved to
 * the origin with their offset folded into their transforms, sent to the page, and then restored
 * through TransformState. Under PDF/A, visitStroke can drop a stroke, and visible with hiddenDepth
 * then hides its image, points and curve content. Regions whose image has alpha are rebuilt by
 * PageContentFilter2 before rendering. Call process, then flush.
 */
package com.belvovio.viewer.internal.pdf.content2;

import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.drawing10.ImageWriter2;
import com.belvovio.viewer.internal.drawing.support.RasterImage2;
import com.belvovio.viewer.internal.c.a.t.b.metafile3.ShapeCache;
import com.belvovio.viewer.internal.paint4.AbstractFill;
import com.belvovio.viewer.internal.paint4.Fill;
import com.belvovio.viewer.internal.paint4.OperandFlags;
import com.belvovio.viewer.internal.paint4.Pen;
import com.belvovio.viewer.internal.paint4.SolidBrush2;
import com.belvovio.viewer.internal.shapes4.BezierGeometry;
import com.belvovio.viewer.internal.shapes4.Clip;
import com.belvovio.viewer.internal.shapes4.Figure;
import com.belvovio.viewer.internal.shapes4.NamedNode;
import com.belvovio.viewer.internal.shapes4.Node2;
import com.belvovio.viewer.internal.shapes4.NodeVisitor;
import com.belvovio.viewer.internal.shapes4.PathNode;
import com.belvovio.viewer.internal.shapes4.PointNode;
import com.belvovio.viewer.internal.shapes4.Polyline2;
import com.belvovio.viewer.internal.shapes4.StyledGroup;
import com.belvovio.viewer.internal.shapes4.TextNode;
import com.belvovio.viewer.internal.shapes4.TextRun;
import com.belvovio.viewer.internal.io7.Stream2;

// Turns a node tree into PDF pages.
public class PageContentFilter extends NodeVisitor {

    /**
     * Pre-incremented in visitMarkerEnter, so the first page gets number 1.
     */
    private int pageCounter = 0;
    private final PdfDocument document;
    /**
     * One cache is shared by every Figure.render call from visitRegion.
     */
    private final ShapeCache bounds = new ShapeCache();
    /**
     * Set to false when visitStroke drops a stroke. Image, points and curve visits are then
     * skipped until the dropped stroke's own visitStrokeExit sets it back to true.
     */
    private boolean visible = true;
    /**
     * Counts the strokes opened inside a dropped stroke, so that their exits leave it hidden.
     */
    private int hiddenDepth = 0;

    /**
     * Creates new visitor instance.
     *
     * @param output The output stream.
     * @param options Conversion and renderer options.
     */
    public PageContentFilter(Stream2 output, PdfSaveOptions options) {
        this(new PdfDocument(output, options));
    }

    /**
     * Creates new filter instance that writes PDF objects to specified document.
     *
     * @param document An instance of the PdfDocument.
     */
    public PageContentFilter(PdfDocument document) {
        this.document = document;
    }

    /**
     * Processes node tree.
     *
     * @param root The root.
     */
    public void process(Node2 root) {
        try
        {
            // accept drives all the visit callbacks below. A NamedNode thrown anywhere in the walk
            // ends it early, and pages already written stay in the document.
            root.accept(this);
        }
        catch (NamedNode e) {
            // Processing stops silently on this exception.
        }
    }

    /**
     * Flushes document: closes the underlying PDF document.
     */
    public void flush() {
        // Call after process; nothing in this class writes to the document after it is closed.
        document.close();
    }

    @Override
    public void visitMarkerEnter(PointNode node) {
        // The marker's position is passed as the page size.
        document.beginPageSized(node.getPosition().copy(), ++pageCounter);
    }

    @Override
    public void visitMarkerExit(PointNode node) {
        document.endPage();
    }

    @Override
    public void visitGroupEnter(StyledGroup group) {
        document.getCurrentPage().visitStyled(group);
    }

    @Override
    public void visitGroupExit(StyledGroup group) {
        document.getCurrentPage().visitGroupEnter(group);
    }

    @Override
    public void visitRectangle(TextRun text) {
        // The run is laid out when its font source has a non-zero kind, its fallback brush has a
        // non-zero kind, or it carries glyph data; otherwise it is sent directly in the else
        // branch.
        if (text.getFontSource() != null && text.getFontSource().getKind() != 0 ||
                text.getFallbackSource() != null && text.getFallbackSource().getBrush() != null && text.getFallbackSource().getBrush().getKind() != 0 ||
                text.hasGlyphData()) {
            // The layout flag is true when bit 2 is set on the font but not on its descriptor, or
            // bit 1 is set on the font but not on its descriptor.
            TextNode textGroup = text.layout(((text.getFont().getFlags() & 2) == 2 && (text.getFont().getDescriptor().getFlags() & 2) != 2) ||
                    ((text.getFont().getFlags() & 1) == 1 && (text.getFont().getDescriptor().getFlags() & 1) != 1));
            textGroup.setParentGroup(text.getChild() == null ? null : text.getChild().copy());
            // A non-identity run transform is pushed into the text group, the group's child, the
            // font source fill and the fallback brush fill; each missing transform starts as a new
            // Fill before being multiplied.
            if (text.getTransform() != null && !text.getTransform().isIdentity()) {
                textGroup.setChildTransform(text.getTransform());
                if (textGroup.getChild() != null) {
                    textGroup.getChild().setTransform(textGroup.getChild().getTransform() != null ? textGroup.getChild().getTransform() : new Fill());
                    textGroup.getChild().getTransform().multiply(text.getTransform(), 1);
                    textGroup.getChild().setChildTransform(textGroup.getChild().getTransform());
                    // The combined child matrix now lives only as the child transform, so the
                    // plain transform is cleared.
                    textGroup.getChild().setTransform((Fill)null);
                }

                if (text.getFontSource() instanceof AbstractFill) {
                    AbstractFill fill = (AbstractFill)text.getFontSource();
                    fill.setTransform(fill.getTransform() != null ? fill.getTransform() : new Fill());
                    fill.getTransform().multiply(text.getTransform(), 1);
                }

                if (text.getFallbackSource() != null && text.getFallbackSource().getBrush() instanceof AbstractFill) {
                    AbstractFill abstractFill = ((AbstractFill)text.getFallbackSource().getBrush());
                    abstractFill.setTransform(abstractFill.getTransform() != null ? abstractFill.getTransform() : new Fill());
                    abstractFill.getTransform().multiply(text.getTransform(), 1);
                }
            }

            textGroup.setMask(text.getBorder());
            textGroup.setName(text.getName());
            // The group's nodes pass through this filter's own callbacks, so stroke hiding and
            // PDF/A handling apply to them as well.
            textGroup.accept(this);
            // A second run is then built from the same text with a SolidBrush2 of
            // OperandFlags.DEFAULT and sent to the page directly. Its decoration is a copy of the
            // transform, or Fill(1, 0, 0, 1, 0, .1f) when there is none.
            TextRun debugNode = new TextRun(text.getFont(), new SolidBrush2(OperandFlags.DEFAULT), null, text.getPosition(), text.getText(), text.getSize(), text.getLineHeight());
            debugNode.setState(text.getState());
            debugNode.setTag(text.getChild() == null ? null : text.getChild().copy());
            debugNode.setBorder(text.getBorder());
            debugNode.setName(text.getName());
            debugNode.setDecoration(text.getTransform() == null ? new Fill(1, 0, 0, 1, 0, .1f) : text.getTransform().copy());
            this.document.getCurrentPage().visitRectangle(debugNode);
        }
        else {
            // The snapshot is taken before any mutation, so restore at the end leaves the node as
            // it was.
            TransformState transformState = new TransformState(text);
            text.setDecoration(text.getTransform() != null ? text.getTransform() : new Fill());
            // For position (30, 40), the transform is translated by (30, 40), the child transform
            // by (-30, -40), the clip's left and top are shifted by -30 and -40, and the position
            // becomes the origin.
            text.getTransform().translate(text.getPosition().getX(), text.getPosition().getY(), 0);
            if (text.getChild() != null) {
                text.getChild().setTransform(text.getChild().getTransform() != null ? text.getChild().getTransform() : new Fill());
                text.getChild().getTransform().translate(-text.getPosition().getX(), -text.getPosition().getY(), 0);
            }

            if (text.getBorder() != null) {
                Clip mask = text.getBorder();
                // A new Clip is built rather than the old one changed, which is why TransformState
                // can keep the old clip by reference.
                text.setBorder(new Clip(mask, new FloatRectangle(mask.getBounds().getLeft() - text.getPosition().getX(), mask.getBounds().getTop() - text.getPosition().getY(), mask.getBounds().getWidth(), mask.getBounds().getHeight())));
            }

            text.setPosition(FloatPoint.ORIGIN.copy());
            this.document.getCurrentPage().visitRectangle(text);
            // Must follow the page call: the page sees the shifted run, and the node tree sees the
            // original again.
            transformState.restore();
        }
    }

    @Override
    public void visitStroke(TextNode stroke) {
        // Inside a dropped stroke, nested strokes are only counted, so their exits can be matched
        // without forwarding anything.
        if (!visible) {
            hiddenDepth++;
            return;
        }

        this.visible = shouldDraw(stroke);
        if (visible) {
            // Under PDF/A, a pen of width 0 or a kind-0 brush with ARGB 0 is removed from the
            // stroke, which is still forwarded; the stroke then goes through
            // PageContentFilter2.applyImageEffect.
            if (this.document.getContext().isPdfA())
            {
                Pen outline = stroke.getFont();
                if (outline != null)
                {
                    if (outline.getWidth() == 0f) {
                        stroke.setFont((Pen)null);
                    }

                    switch (outline.getBrush().getKind()) {
                        case 0:
                            if (((SolidBrush2)outline.getBrush()).getColor().getArgb() == 0) {
                                stroke.setFont((Pen)null);
                            }
                    }
                }

                PageContentFilter2 imageFilter = new PageContentFilter2();
                imageFilter.applyImageEffect(stroke);
            }

            this.document.getCurrentPage().visitStroke(stroke);
        }
    }

    @Override
    public void visitStrokeExit(TextNode stroke) {
        // Trace: dropped stroke A holds stroke B. Entering B makes the depth 1, and B's exit makes
        // it 0. A's exit then forwards nothing, because visible is false, and sets visible back to
        // true.
        if (hiddenDepth > 0) {
            hiddenDepth--;
            return;
        }

        if (visible) {
            this.document.getCurrentPage().visitStrokeExit(stroke);
        }

        visible = true;
    }

    @Override
    public void visitImageEnter(PathNode clippingRegion) {
        // Only image, points and curve visits check visible; text runs and regions are forwarded
        // regardless.
        if (visible) {
            this.document.getCurrentPage().visitImageEnter(clippingRegion);
        }
    }

    @Override
    public void visitImageExit(PathNode clippingRegion) {
        if (visible) {
            this.document.getCurrentPage().visitImageExit(clippingRegion);
        }
    }

    @Override
    public void visitPoints(Polyline2 winding) {
        if (visible) {
            this.document.getCurrentPage().visitPoints(winding);
        }
    }

    @Override
    public void visitCurve(BezierGeometry frill) {
        if (visible) {
            this.document.getCurrentPage().visitCurve(frill);
        }
    }

    @Override
    public void visitRegion(Figure bytes) {
        Figure input = bytes;
        // Under PDF/A, a region whose image needs rasterization is replaced by the figure
        // PageContentFilter2.rebuildPage returns.
        if (this.document.getContext().isPdfA() && needsRasterization(bytes))
        {
            PageContentFilter2 imageFilter = new PageContentFilter2();
            input = imageFilter.rebuildPage(bytes);
        }

        // The region renders itself through this filter with the shared cache and the document's
        // linearization option; a null result sends nothing to the page.
        Figure output = input.render(this, this.bounds, true, getOutput().getContext().getOptions().isLinearized());
        if (output != null) {
            this.document.getCurrentPage().visitRegion(output);
        }
    }

    private static boolean needsRasterization(Figure bytes)
    {
        // The figure's data is decoded into an image that the finally block disposes on every
        // path.
        RasterImage2 image = new RasterImage2(bytes.getData());
        try
        {
            // Pixel formats without flag 18 are never rasterized; the others are rasterized only
            // when the decoded data has alpha.
            if (!ImageWriter2.hasFlag18(image.getNativeImage().getPixelFormat())) {
                return false;
            }
            else {
                // Need rasterization if the image has alpha.
                return image.getImageData(false, false).hasAlpha();
            }
        }
        finally
        {
            if (image != null) {
                image.dispose();
            }
        }
    }

    private boolean shouldDraw(TextNode stroke)
    {
        // A stroke can only be dropped under PDF/A, with metadata mode 1, with a pen, and with no
        // paint; it is dropped when the pen width is 0 or its kind-0 brush has ARGB 0.
        if (this.document.getContext().isPdfA() && this.document.getContext().getOptions().getMetadata().getMode() == 1 && stroke.getFont() != null && stroke.getPaint() == null)
        {
            Pen outline = stroke.getFont();
            if (outline.getWidth() == 0f) {
                return false;
            }

            switch (outline.getBrush().getKind()) {
                case 0:
                    if (((SolidBrush2)outline.getBrush()).getColor().getArgb() == 0) {
                        return false;
                    }
            }
        }

        return true;
    }

    public PdfDocument getOutput() {
        // visitRegion reads the linearization option through this getter.
        return this.document;
    }

    /**
     * Snapshots the transform, the child's transform, the position and the clip of a text run.
     * restore writes them back, passing null for a matrix that was absent when captured.
     */
    private class TransformState {
        TransformState(TextRun content) {
            this.element = content;
            if (content.getTransform() != null) {
                this.savedMatrix = this.element.getTransform().copy();
            }

            if (content.getChild() != null && this.element.getChild().getTransform() != null) {
                this.savedInverseMatrix = this.element.getChild().getTransform().copy();
            }

            // The position is copied because visitRectangle assigns a new origin point to the run
            // before restore.
            this.savedPosition = this.element.getPosition().copy();
            this.savedClip = this.element.getBorder();
        }

        private TextRun element;
        private Fill savedMatrix;
        private Fill savedInverseMatrix;
        private FloatPoint savedPosition;
        private Clip savedClip;

        void restore() {
            this.element.setDecoration(this.savedMatrix);
            if (this.element.getChild() != null) {
                this.element.getChild().setTransform(this.savedInverseMatrix);
            }

            this.element.setPosition(this.savedPosition);
            this.element.setBorder(this.savedClip);
        }
    }
}
