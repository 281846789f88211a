/*
 * Represents one PDF page and turns a series of rendering calls into its content stream,
 * annotations, named destinations and outline entries. Path geometry goes through the PathWriter,
 * text through the TextWriter, and fills, strokes and images through the PaintWriter; all three
 * write into the same content stream. Any open text block is closed before other drawing begins.
 * The context's graphics state is shared by every method: it carries the y flip set up in the
 * constructor and maps link bounds, bookmarks and destinations into PDF coordinates. beginPath and
 * endPath must be called with the same path, because both decide whether to save and restore from
 * ElementState.requiresState. write outputs the page dictionary and then the content stream.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pdfcontent;

import com.belvovio.viewer.internal.c.a.i.internal.actions.Action;
import com.belvovio.viewer.internal.shared.rendering.core.internal.drawing.Matrix;
import com.belvovio.viewer.internal.shared.rendering.core.internal.geometry.Point;
import com.belvovio.viewer.internal.shared.rendering.core.internal.geometry.Rect;
import com.belvovio.viewer.internal.shared.rendering.core.internal.imaging.ImageHelper;
import com.belvovio.viewer.internal.shared.rendering.core.internal.imaging.MatrixHelper;
import com.belvovio.viewer.internal.shared.rendering.core.internal.paths.Bookmark;
import com.belvovio.viewer.internal.shared.rendering.core.internal.paths.Canvas;
import com.belvovio.viewer.internal.shared.rendering.core.internal.paths.CurveSegment;
import com.belvovio.viewer.internal.shared.rendering.core.internal.paths.Element;
import com.belvovio.viewer.internal.shared.rendering.core.internal.paths.ElementState;
import com.belvovio.viewer.internal.drawing.paths.Figure;
import com.belvovio.viewer.internal.shared.rendering.core.internal.paths.Glyphs;
import com.belvovio.viewer.internal.shared.rendering.core.internal.paths.Hyperlink;
import com.belvovio.viewer.internal.shared.rendering.core.internal.paths.ImageElement;
import com.belvovio.viewer.internal.shared.rendering.core.internal.paths.LineSegment;
import com.belvovio.viewer.internal.shared.rendering.core.internal.paths.OutlineEntry;
import com.belvovio.viewer.internal.shared.rendering.core.internal.paths.Path;
import com.belvovio.viewer.internal.shared.rendering.core.internal.paths.RenderException;
import com.belvovio.viewer.internal.shared.rendering.core.internal.paths.ValidationException;
import com.belvovio.viewer.internal.shared.rendering.core.internal.text.TextBuffer;

public class FieldParent extends PdfObject {
    /**
     * Page size as written into the MediaBox; height also sets the offset of the y flip in the
     * constructor.
     */
    private final float width;
    private final float height;
    private final ContentStream contentStream;
    private final PathWriter pathWriter;
    private final TextWriter textWriter;
    private final PaintWriter paintWriter;
    /**
     * Created lazily by getAnnotations, so a page without links or annotations writes no /Annots
     * entry.
     */
    private GeometrySpec annotations;


    public FieldParent(PdfContext pdfContext, float width, float height) {
        super(pdfContext);


        this.width = width;
        this.height = height;


        contentStream = new ContentStream(context);
        pathWriter = new PathWriter(contentStream);
        textWriter = new TextWriter(context, contentStream);
        paintWriter = new PaintWriter(context, context.getResources(), contentStream);


        // flip the y axis so that the page origin is the top left corner
        context.getGraphicsState().reset();
        // The matrix (1,0,0,-1,0,height) maps y to height - y. With height 792, a point at y 0
        // lands at 792 and one at y 100 lands at 692.
        context.getGraphicsState().concat(new Matrix(1.0f, 0.0f, 0.0f, -1.0f, 0.0f, this.height), contentStream);


        // Point.ORIGIN passes through the flip, so this destination points at the top edge of the
        // page.
        final Destination pageTop = createDestination(Point.ORIGIN);


        // Keyed by the page tree's current kid count plus one, which is this page's 1-based number
        // if it has not yet been added as a kid; with three pages already added the key is 4.
        context.getDestinations().add(getContext().getPages().kidCount() + 1, pageTop);
    }


    public void endText() {
        textWriter.endText();
    }


    /**
     * Ends any open text block. The private overload then saves state, applies the transform and
     * sets the clip only when ElementState.requiresState asks for it; the matching restore happens
     * in endElement.
     */
    public void beginElement(Element element) {
        textWriter.endText();
        beginElement(element, false);
    }


    /**
     * Restores what beginElement saved for the canvas and only then adds the canvas link, so the
     * link rectangle is mapped with the graphics state in force after the restore.
     */
    public void endCanvas(Canvas canvas) {
        endElement(canvas, false);
        if (canvas.getLink() != null) {
            addLink(canvas.getLink());
        }
    }


    /**
     * The glyph run gets its own save and restore when needed. Its link is added inside that
     * scope, so the link bounds are mapped with the glyphs' transform applied.
     */
    public void writeGlyphs(Glyphs glyphs) {
        beginElement(glyphs, false);
        textWriter.writeGlyphs(glyphs);
        if (glyphs.getLink() != null) {
            addLink(glyphs.getLink());
        }
        endElement(glyphs, false);
    }


    /**
     * The stroke is validated before anything is written, so a rejected stroke leaves the content
     * stream untouched.
     */
    public void beginPath(Path path) {
        textWriter.endText();
        if (path.getStroke() != null) {
            ValidationException[] errors = {null};
            // an unsupported stroke is thrown unless the warning handler accepts it
            boolean mustThrow = !getContext().getStrokeValidator().validate(path.getStroke(), errors)
                    && getContext().getOptions().getDefaultState() != null
                    && !getContext().getOptions().getDefaultState().handle(errors[0]);
            ValidationException error = errors[0];
            // The throw happens only when validation fails, a default state is configured and its
            // handler declines the error. With no default state, the path is drawn anyway.
            if (mustThrow) {
                throw error;
            }
        }
        // Fill and stroke are applied after the state is saved, so the restore in endPath undoes
        // them.
        beginElement(path, ElementState.requiresState(path));
        if (path.getFill() != null) {
            paintWriter.applyFill(path.getFill(), false, path.getRenderTransform());
        }
        if (path.getStroke() != null) {
            try {
                paintWriter.applyStroke(path.getStroke());
            } catch (RenderException ex) {
                if (getContext().getOptions().getDefaultState() == null || !getContext().getOptions().getDefaultState().handle(ex)) {
                    throw ex;
                }
            }
        }
    }


    public void endPath(Path path) {
        // The paint operator ends the path built by the figure and segment calls, so it must be
        // written before the restore in endElement.
        contentStream.writeLine(paintOperator(path));
        if (path.getLink() != null) {
            addLink(path.getLink());
        }
        // Uses the same requiresState test as beginPath, so the save and the restore pair up.
        endElement(path, ElementState.requiresState(path));
    }


    /**
     * Picks the PDF painting operator: b or B for fill plus stroke, f for fill only, and s or S
     * for stroke only, where b and s close the subpath first. Fill rule 0 appends *, the even-odd
     * variant, so a closed path with both paints and rule 0 gives b*. With neither paint the
     * result is an empty string.
     */
    private static String paintOperator(Path path) {
        TextBuffer buffer = new TextBuffer();
        if (path.getFill() != null && path.getStroke() != null) {
            buffer.append(path.isClosed() ? "b" : "B");
            if (path.getFillRule() == 0) {
                buffer.append("*");
            }
        } else if (path.getFill() != null) {
            buffer.append("f");
            if (path.getFillRule() == 0) {
                buffer.append("*");
            }
        } else if (path.getStroke() != null) {
            buffer.append(path.isClosed() ? "s" : "S");
        }
        return buffer.toString();
    }


    /**
     * Figure and segment calls only pass path construction to the PathWriter; nothing is painted
     * until endPath writes the operator.
     */
    public void beginFigure(Figure figure) {
        pathWriter.beginFigure(figure);
    }


    public void endFigure(Figure figure) {
        pathWriter.endFigure(figure);
    }


    public void writeLines(LineSegment segment) {
        pathWriter.writeLines(segment);
    }


    public void writeCurves(CurveSegment segment) {
        pathWriter.writeCurves(segment);
    }


    /**
     * When the image has a non-identity transform, its bounds are replaced by the transformed
     * bounding box, so the PaintWriter receives the area the image covers after the transform. The
     * source is decoded here by ImageHelper.
     */
    public void drawImage(ImageElement image) {
        this.textWriter.endText();
        Rect bounds = image.getBounds();
        if (!MatrixHelper.isNullOrIdentity(image.getTransform())) {
            bounds = image.getTransform().transformBounds(bounds);
        }
        paintWriter.drawImage(ImageHelper.decode(image.getSource()), image.getTransform(), bounds, image.getImageSettings(), true, image);
        if (image.getLink() != null) {
            addLink(image.getLink());
        }
    }


    /**
     * Same steps as drawImage(ImageElement), but with data that has already been decoded. The
     * bounds are copied first, so the element's own rectangle is not the one handed on.
     */
    public final void drawImage(ImageElement image, byte[][] data) {
        this.textWriter.endText();
        Rect bounds = image.getBounds().copy();
        if (!MatrixHelper.isNullOrIdentity(image.getTransform())) {
            bounds = image.getTransform().transformBounds(bounds);
        }
        paintWriter.drawImage(data, image.getTransform(), bounds, image.getImageSettings(), true, image);
        if (image.getLink() != null) {
            addLink(image.getLink());
        }
    }


    /**
     * Variant that takes ImageData; it otherwise follows the byte-array form step by step.
     */
    public final void drawImage(ImageElement image, ImageData data) {
        this.textWriter.endText();
        Rect bounds = image.getBounds().copy();
        if (!MatrixHelper.isNullOrIdentity(image.getTransform())) {
            bounds = image.getTransform().transformBounds(bounds);
        }
        paintWriter.drawImage(data, image.getTransform(), bounds, image.getImageSettings(), true, image);
        if (image.getLink() != null) {
            addLink(image.getLink());
        }
    }


    /**
     * Only the annotation's reference is stored in the /Annots array.
     */
    void addAnnotation(Annotation annotation) {
        getAnnotations().addItem(annotation.getReference());
    }


    @Override
    public void write(PdfWriter2 writer) {
        // The page dictionary comes before the content stream it refers to by reference.
        writePageDictionary(writer);
        contentStream.write(writer);
    }


    private void writePageDictionary(PdfWriter2 writer) {
        writer.beginObject(this);
        writer.beginDictionary();
        writer.writeEntry("/Type", "/Page");
        writer.writeEntry("/Parent", context.getPages().getReference());
        writer.writeEntry("/Contents", contentStream.getReference());
        writer.writeEntry("/MediaBox", new Rect(0.0f, 0.0f, width, height));
        // The transparency group entry is left out when the context is compliant.
        if (!context.isCompliant()) {
            writer.writeEntry("/Group", "<</Type/Group/S/Transparency/CS/DeviceRGB>>");
        }
        if (annotations != null) {
            writer.writeKey("/Annots");
            annotations.write(writer);
        }
        writer.endDictionary();
        writer.endObject();
    }


    /**
     * force makes the save happen regardless of requiresState. endElement must be given the same
     * flag so that saves and restores stay balanced.
     */
    private void beginElement(Element element, boolean force) {
        if (force || ElementState.requiresState(element)) {
            textWriter.endText();
            context.getGraphicsState().save(contentStream);
            if (ElementState.hasTransform(element)) {
                context.getGraphicsState().concat(element.getTransform(), contentStream);
            }
            if (ElementState.hasClip(element)) {
                PathWriter clipWriter = new PathWriter(contentStream);
                Path clip = element.getClip();
                // A clip with a non-identity render transform is copied and the copy is
                // transformed, so the element's own clip path is not changed.
                if (clip.getRenderTransform() != null && !clip.getRenderTransform().isIdentity()) {
                    clip = clip.copy();
                    clip.transform(clip.getRenderTransform());
                }
                clip.writeTo(clipWriter);
                // W sets the clip from the path just written, and n ends that path without
                // painting it.
                contentStream.writeLine("W n");
            }
        }
    }


    private void endElement(Element element, boolean force) {
        if (force || ElementState.requiresState(element)) {
            textWriter.endText();
            context.getGraphicsState().restore(contentStream);
        }
    }


    private void addLink(Hyperlink link) {
        // Link bounds go through the current graphics state, so they are expressed in PDF page
        // coordinates with the y flip included.
        LinkAnnotation annotation = new LinkAnnotation(context, context.getGraphicsState().transformRect(link.getBounds()), Action.create(link));
        getAnnotations().addItem(annotation.getReference());
        context.getDestinations().addLink(annotation);
    }


    public void addBookmark(Bookmark bookmark) {
        Destination destination = createDestination(bookmark.getPosition());
        context.getDestinations().add(bookmark.getName(), destination);
        // The value read by getImageHeight gives the outline level. A level of zero or less, or a
        // hidden bookmark, keeps the bookmark out of the outline, but its named destination is
        // still added.
        int outlineLevel = context.getOptions().getImageHeight();
        if (outlineLevel > 0 && !bookmark.isHidden()) {
            context.getOutlines().add(bookmark.getName(), outlineLevel, destination);
        }
    }


    public void addOutlineEntry(OutlineEntry entry) {
        Destination destination = createDestination(entry.getPosition());
        // Only entries whose level is below the getResolution value are added. With a limit of 3,
        // levels 0 to 2 go in and level 3 is dropped. The destination is created either way.
        int levelLimit = context.getOptions().getResolution();
        if (entry.getLevel() < levelLimit) {
            context.getOutlines().add(entry.getTitle(), entry.getLevel(), destination);
        }
    }


    /**
     * The point is mapped through the current graphics state, so a top-left point becomes a PDF
     * point on this page.
     */
    private Destination createDestination(Point point) {
        return new Destination(getReference(), context.getGraphicsState().transformPoint(point));
    }


    public float getWidth() {
        return width;
    }


    public float getHeight() {
        return height;
    }


    private GeometrySpec getAnnotations() {
        if (annotations == null) {
            annotations = new GeometrySpec();
        }
        return annotations;
    }
}
