/*
 * Builds one PDF page: renderer painting calls become operators in the page's own content stream,
 * and links, anchors, outline entries and 3D or form annotations are recorded next to it. Three
 * helpers share that stream: pathWriter for path geometry, graphicsState for text runs, and
 * textWriter for brushes, pens and images. clipPath saves graphics state that only endClip
 * restores, so paintPath must be matched with paintText, and paintGlyphs with paintRun, on the
 * same element to keep saves and restores balanced. write3 emits the page dictionary followed by
 * the content stream.
 */
package com.belvovio.viewer.internal.pdf.objects2;

import com.belvovio.viewer.internal.shaded.rendering.drawing.common.actions.Action;
import com.belvovio.viewer.internal.c.a.cd.g.path.BezierSegment;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.Decorated;
import com.belvovio.viewer.internal.core.engine.render.pdf.elements.ElementFlags;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.ImageElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.ImageItem;
import com.belvovio.viewer.internal.c.a.cd.g.path.LabelElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.LabelledPointSegment;
import com.belvovio.viewer.internal.c.a.cd.g.path.PlainNode;
import com.belvovio.viewer.internal.c.a.cd.g.path.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.g.path.TextElement3;
import com.belvovio.viewer.internal.c.a.cd.g.path.TextStyleKey;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.path.WrapperNode;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.threading.WaitState;
import com.belvovio.viewer.internal.core.engine.render.pdf.regions.ClipUtils;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;

/// A single page.
public class PdfPage extends PdfObject {
    /// width, in points.
    private final float width;

    /// height, in points.
    private final float height;

    /// The internal content stream.
    private final ContentStreamObject contentStream;
    /**
     * Kept per page so firstSegment carries across the visitStroke, visitImage, writeRectangle and
     * finishStroke calls that build one path.
     */
    private final PathWriter pathWriter;
    private final TextRunWriter graphicsState;
    private final ConnectionFilter textWriter;
    /// The annotations.
    private StringListWriter annotations;
    /**
     * Set by setPaint, which also hands the same value to the content stream as its encoder.
     */
    private WaitState paint;

    /// Creates a page of the given size.
    ///
    /// @param writer  The writer.
    /// @param width   The width.
    /// @param height  The height.
    public PdfPage(PdfWriteContext writer, float width, float height) {
        super(writer);
        this.width = width;
        this.height = height;

        this.contentStream = new ContentStreamObject(this.document);
        this.pathWriter = new PathWriter(this.contentStream);
        this.graphicsState = new TextRunWriter(this.document, this.contentStream);
        this.textWriter = new ConnectionFilter(this.document, this.document.getFontResources(), this.contentStream);

        // The reset comes before the flip, so the flip is applied on top of the registry's reset
        // state. Later transformRect and transformPoint calls for this page go through the same
        // registry. The flip matrix maps (x, y) to (x, height - y): on a 792-point page, y = 0
        // becomes 792 and y = 792 becomes 0.
        this.document.getRegistry().reset();

        // Flip Y-Axis on the whole page.
        this.document.getRegistry().applyTransform(new Matrix2(1.0, 0.0, 0.0, -1.0, 0.0, (double) this.height), this.contentStream);

        // Registers a destination for the page itself, keyed by the page count plus one; when
        // getPageCount returns 2, the key is 3.
        final DestinationWriter destination = this.createResource(Vector3.create());
        this.document.getPatterns().addDestination(this.getDocument().getXObjects().getPageCount() + 1, destination);
    }

    final void setPaint(WaitState value) {
        this.paint = value;
        this.contentStream.setEncoder(value);
    }

    /// Ends any pending text output.
    public void flush() {
        this.graphicsState.endText();
    }

    /// Ends pending text output and applies the element's transform and clip.
    ///
    /// @param renderInfo The element.
    public void paintPath(Decorated renderInfo) {
        // Pending text is ended before clipPath may save state and write a transform.
        this.graphicsState.endText();
        clipPath(renderInfo, false);
    }


    public void paintText(CanvasGroup renderInfo) {
        // Restores the state that paintPath saved for this element, using the same non-forced
        // condition so saves and restores stay balanced.
        endClip(renderInfo, false);
        if (renderInfo.getTag() != null) {
            this.addImage(renderInfo.getTag());
        }
    }

    public void paintShape(TextElement3 renderInfo) {
        // Clip, text, link and restore all happen in one call, so the saved state covers only this
        // text element.
        clipPath(renderInfo, false);
        this.graphicsState.writeText(renderInfo);
        if (renderInfo.getTag() != null) {
            this.addImage(renderInfo.getTag());
        }
        endClip(renderInfo, false);
    }

    public void paintGlyphs(GraphicsPath renderInfo) {
        this.graphicsState.endText();
        if (renderInfo.getPen() != null) {
            // An error that the handler does not accept is rethrown.
            PlainNode[] errors = {null};
            // tryRegister reports failure through the one-element errors array. The error is
            // thrown only when registration fails, a signature handler is set, and that handler
            // declines the error. With no handler set, a failed registration is ignored here and
            // painting goes on.
            boolean failed = !this.document.getBuffer().tryRegister(renderInfo.getPen(), errors) && this.document.getSettings().getSignature() != null &&
                    !this.document.getSettings().getSignature().handle(errors[0]);
            PlainNode e = errors[0];
            if (failed) {
                throw e;
            }
        }

        // Forced when the path has content, so such a path gets its own saved state even without a
        // matrix or effect. paintRun passes the same flag so that endClip restores it.
        this.clipPath(renderInfo, ElementFlags.hasContent(renderInfo));
        if (renderInfo.getBrush() != null) {
            this.textWriter.writeBrush(renderInfo.getBrush(), false, renderInfo.getTransform());
        }
        if (renderInfo.getPen() != null) {
            // A WrapperNode raised while writing the pen is rethrown unless a handler is set and
            // accepts it.
            try {
                this.textWriter.writePen(renderInfo.getPen());
            } catch (WrapperNode e) {
                if (this.document.getSettings().getSignature() == null || !this.document.getSettings().getSignature().handle(e)) {
                    throw e;
                }
            }
        }
    }

    /// Paints the path and restores the graphics state.
    ///
    /// @param renderInfo The path.
    public void paintRun(GraphicsPath renderInfo) {
        // Ends the path built by the segment calls with one painting operator, adds any link, then
        // restores the state paintGlyphs saved.
        this.contentStream.writeOperator(paintOperator(renderInfo));
        if (renderInfo.getTag() != null) {
            this.addImage(renderInfo.getTag());
        }

        this.endClip(renderInfo, ElementFlags.hasContent(renderInfo));
    }

    private static String paintOperator(GraphicsPath path) {
        final StringBuilderWrapper op = new StringBuilderWrapper();

        // Brush and pen give b when closed or B otherwise, brush alone gives f, and pen alone
        // gives s when closed or S otherwise. Fill mode 0 adds a star, which selects PDF's
        // even-odd variants. For example, a closed path with brush, pen and fill mode 0 gives b*.
        // With neither brush nor pen, the result is an empty string.
        if (path.getBrush() != null && path.getPen() != null) {
            op.append(path.isClosed() ? "b" : "B");
            if (path.getFillMode() == 0) {
                op.append("*");
            }
        } else if (path.getBrush() != null) {
            op.append("f");
            if (path.getFillMode() == 0) {
                op.append("*");
            }
        } else if (path.getPen() != null) {
            op.append(path.isClosed() ? "s" : "S");
        }

        return op.toString();
    }

    /// Starts a subpath.
    ///
    /// @param path The subpath.
    public void visitStroke(Subpath path) {
        // Segment calls are forwarded to the shared pathWriter, which tracks whether the current
        // subpath has written its move.
        this.pathWriter.visitStroke(path);
    }

    /// Ends a subpath.
    ///
    /// @param path The subpath.
    public void finishStroke(Subpath path) {
        this.pathWriter.finishStroke(path);
    }

    /// Writes a polyline.
    ///
    /// @param drawable The polyline.
    public void visitImage(PolyLineSegment2 drawable) {
        this.pathWriter.visitImage(drawable);
    }

    /// Writes 3D annotation.
    ///
    /// @param info Info.
    public final void addAnnotation(ImageItem info) {
        // The bounds are copied before mapping. The annotation is both listed in this page's
        // annotations and registered with the document's patterns.
        final Model3DAnnotation annotation = new Model3DAnnotation(this.document);
        annotation.setModelData(info.getData());
        annotation.mapRect(info.getBounds().copy());
        annotation.setPageRef(this.getReference());
        this.getAnnotations().addItem(annotation.getReference());

        this.document.getPatterns().register(annotation);
    }

    /// Writes a Bézier curve.
    ///
    /// @param drawable The curve.
    public void writeRectangle(BezierSegment drawable) {
        // Bézier segments go to PathWriter.visitText, which writes the move or line to the start
        // and then the c operator.
        this.pathWriter.visitText(drawable);
    }

    /// Draws the image.
    ///
    /// @param imageElement The image.
    public void paintImage(ImageElement imageElement) {
        this.graphicsState.endText();
        final FloatRectangle bounds = imageElement.getBounds();
        // A set clip narrows the bounds to its intersection with the image bounds before the image
        // is written. A null or zero clip leaves the bounds as given.
        if (!ClipUtils.isNullOrZero(imageElement.getClip())) {
            imageElement.getClip().intersectWith(bounds).applyTo(bounds);
        }

        this.textWriter.writeImage(imageElement.getImage(), imageElement.getClip(), bounds, imageElement.getShape(), true, imageElement);
        if (imageElement.getTag() != null) {
            this.addImage(imageElement.getTag());
        }
    }

    void addPageItem(FormWidgetBase arg) {
        this.getAnnotations().addItem(arg.getReference());
    }

    @Override
    public void write3(PdfObjectWriter writer) {
        // The page dictionary is written before its content stream object.
        this.writeDictionary(writer);
        this.contentStream.write3(writer);
    }

    private void writeDictionary(PdfObjectWriter writer) {
        writer.beginObject(this);
        writer.beginDictionary();
        writer.writeEntry("/Type", "/Page");
        writer.writeEntry("/Parent", this.document.getXObjects().getReference());
        writer.writeEntry("/Contents", this.contentStream.getReference());
        writer.writeRectEntry("/MediaBox", new FloatRectangle(0, 0, this.width, this.height));

        // We need to set the group attributes for transparency.
        if (!this.document.isCompressed()) {
            // Written only when the document is not compressed.
            writer.writeEntry("/Group", "<</Type/Group/S/Transparency/CS/DeviceRGB>>");
        }

        // Present only once a link, 3D annotation or form widget has created the list through
        // getAnnotations.
        if (this.annotations != null) {
            writer.writeRaw("/Annots");
            this.annotations.writeTo(writer);
        }

        writer.endDictionary();
        writer.endObject();
    }

    private void clipPath(Decorated renderInfo, boolean force) {
        // Nothing is saved unless forced or the element has an effect or matrix. endClip tests the
        // same condition, so both calls must receive the same element and flag.
        if (force || ElementFlags.hasEffectOrMatrix(renderInfo)) {
            this.graphicsState.endText();
            this.document.getRegistry().saveState(this.contentStream);
            if (ElementFlags.hasMatrix(renderInfo)) {
                this.document.getRegistry().applyTransform(renderInfo.getTransform(), this.contentStream);
            }

            if (ElementFlags.hasEffect(renderInfo)) {
                // A fresh writer keeps clip geometry from changing the firstSegment state of the
                // page's own pathWriter.
                final PathWriter writer = new PathWriter(this.contentStream);
                GraphicsPath path = renderInfo.getClipPath();
                if (path.getTransform() != null && !path.getTransform().isIdentity()) {
                    // The clip path is cloned before its transform is applied, so the element's
                    // stored clip path is left unchanged.
                    path = path.deepClone();
                    path.transform(path.getTransform());
                }

                path.accept(writer);
                // W n makes the written path the clipping path without painting it.
                this.contentStream.writeOperator("W n");
            }
        }
    }

    private void endClip(Decorated renderInfo, boolean force) {
        if (force || ElementFlags.hasEffectOrMatrix(renderInfo)) {
            this.graphicsState.endText();
            this.document.getRegistry().restoreState(this.contentStream);
        }
    }

    private void addImage(TextStyleKey tag) {
        // The link area is mapped through the registry's transform as it stands at this call.
        final LinkAnnotation link = new LinkAnnotation(this.document,
                this.document.getRegistry().transformRect(tag.getArea()),
                Action.fromTag(tag));

        this.getAnnotations().addItem(link.getReference());
        this.document.getPatterns().register(link);
    }

    /// Writes an anchor.
    ///
    /// @param labelElement The anchor.
    public void addText(LabelledPointSegment labelElement) {
        // Every anchor gets a named destination. It also becomes an outline entry at the
        // configured level when that level is above zero and the anchor is not hidden.
        final DestinationWriter resource = this.createResource(labelElement.getPosition());
        this.document.getPatterns().addDestination(labelElement.getName(), resource);
        final int outlineLevel = this.document.getSettings().getOutlineLevel();
        if (outlineLevel > 0 && !labelElement.isHidden()) {
            this.document.getShadings().addOutline(labelElement.getName(), outlineLevel, resource);
        }
    }

    /// Writes marker.
    ///
    /// @param markerElement Marker.
    public void addMarker(LabelElement markerElement) {
        final DestinationWriter resource = this.createResource(markerElement.getPosition());
        final int settingsLevel = this.document.getSettings().getOutlineDepth();
        // Only levels below the configured depth become outline entries: with depth 3, levels 0 to
        // 2 are added and level 3 is skipped. The destination is created either way.
        if (markerElement.getLevel() < settingsLevel) {
            this.document.getShadings().addOutline(markerElement.getTitle(), markerElement.getLevel(), resource);
        }
    }

    private DestinationWriter createResource(Vector3 point) {
        // The point goes through the registry transform, so the destination reflects the page flip
        // and any transform applied at the time of the call.
        return new DestinationWriter(
                this.getReference(),
                this.document.getRegistry().transformPoint(point).toPoint());
    }

    /// Gets width.
    public float getWidth() {
        return this.width;
    }

    /// Gets height.
    public float getHeight() {
        return this.height;
    }

    private StringListWriter getAnnotations() {
        // Created lazily, so a page that adds no annotations writes no /Annots entry.
        if (this.annotations == null) {
            this.annotations = new StringListWriter();
        }

        return this.annotations;
    }
}
