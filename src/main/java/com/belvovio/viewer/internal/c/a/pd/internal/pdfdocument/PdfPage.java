/*
 * Collects one page's drawing into a content stream, then writes the page dictionary followed by
 * that stream. The constructor resets the shared resources and installs a y-flipping matrix. After
 * that, the paint methods feed the stream through three helpers that share it: a path writer for
 * figure and segment calls, a text painter, and an image writer for images, forms and strokes.
 * Image, form and path calls end any open text first, while paintGlyphs leaves text open unless
 * the node needs a graphics state. Nodes carrying a layout, bookmark, brush or annotation add an
 * entry to the page's /Annots list.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument;

import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.rendering.BezierSegment;
import com.belvovio.viewer.internal.foundation.rendering.Bookmark;
import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.foundation.rendering.Destination2;
import com.belvovio.viewer.internal.foundation.rendering.GlyphsNode;
import com.belvovio.viewer.internal.foundation.rendering.Graphical;
import com.belvovio.viewer.internal.foundation.rendering.GraphicalHelper;
import com.belvovio.viewer.internal.foundation.rendering.Image2;
import com.belvovio.viewer.internal.foundation.rendering.OutlineItem;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.foundation.rendering.PathFigure2;
import com.belvovio.viewer.internal.foundation.rendering.PolyLineSegment2;
import com.belvovio.viewer.internal.foundation.rendering.RenderError;
import com.belvovio.viewer.internal.foundation.rendering.RenderException;
import com.belvovio.viewer.internal.c.a.pd.internal.forms.FormField;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.MatrixUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.links.DestinationResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Action;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.shading2.GraphicsContentWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.shading2.PathContentWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

public class PdfPage extends PdfObject {
    private final float width;
    private final float height;
    private final ContentStream contents;
    private final PathContentWriter graphicsWriter;
    private final TextPainter graphicsState;
    private final GraphicsContentWriter imageWriter;
    /**
     * Created lazily by annotations(). While it is null, the page dictionary gets no /Annots key.
     */
    private AnnotationList annotations;

    public PdfPage(PdfDocument2 document, float width, float height) {
        this(document, width, height, 0);
    }

    /**
     * objectNumber goes to PdfObject. The three-argument constructor passes 0.
     */
    public PdfPage(PdfDocument2 document, float width, float height, int objectNumber) {
        super(document, objectNumber);

        this.width = width;
        this.height = height;

        contents = new ContentStream(document);
        graphicsWriter = new PathContentWriter(contents);
        graphicsState = new TextPainter(document, contents);
        imageWriter = new GraphicsContentWriter(document, document.getViewerPreferences(), contents);

        // Called once per page, before this page's matrix is added.
        document.getResources().reset();

        // The matrix maps y to height − y. With height 792, a point at y 0 lands at 792 and y 100
        // lands at 692, so callers draw with the origin at the top left.
        Matrix2 convert = new Matrix2(1, 0, 0, -1, 0, this.height);
        document.getResources().addMatrix(convert, contents);

        SystemArray color = resolveColor(PointF2.DEFAULT.getColor());
        document.getColorSpaces().addPageColor(getFontSet().getPageTree().getCount() + 1, color);
    }

    /**
     * Called by PdfDocument.endPage, so text left open by paintGlyphs is ended before the page is
     * written.
     */
    public void flushText() {
        graphicsState.endText();
    }

    /**
     * Ends text, then opens a graphics-state bracket only if the node needs one, since
     * clipContains is false here.
     */
    public void paintGraphical(Graphical node) {
        graphicsState.endText();
        paintGraphical(node, false);
    }

    /**
     * Closes the bracket begun for the canvas, then turns its layout, if it has one, into a link
     * annotation.
     */
    public void paintCanvas(Canvas2 canvas) {
        endGraphical(canvas, false);

        if (canvas.getLayout() != null) {
            addDestination(canvas.getLayout());
        }
    }

    /**
     * Opens the bracket, draws, adds any bookmark annotation and closes the bracket within this
     * one call.
     */
    public void paintGlyphs(GlyphsNode glyphs) {
        paintGraphical(glyphs, false);

        graphicsState.drawText(glyphs);

        if (glyphs.getBookmark() != null) {
            addDestination(glyphs.getBookmark());
        }

        endGraphical(glyphs, false);
    }

    public void paintPath(Path2 path) {
        graphicsState.endText();

        if (path.getPath() != null) {
            // The one-element array receives the RenderError from getGlyphIndex.
            RenderError[] error = {null};
            // Throws only when the lookup fails, a fallback is set and that fallback's handle
            // returns false. When no fallback is set, the method goes on.
            boolean fallbackRequired =
                    !getFontSet().getGlyphSource().getGlyphIndex(path.getPath(), error) &&
                            getFontSet().getCoding().getFallback() != null &&
                            !getFontSet().getCoding().getFallback().handle(error[0]);

            if (fallbackRequired) {
                throw error[0];
            }
        }

        paintGraphical(path, GraphicalHelper.needsGraphicsState(path));

        if (path.getStroke() != null) {
            imageWriter.moveTo(path.getStroke(), false, path.getClipRule());
        }

        if (path.getPath() != null) {
            // A RenderException from lineTo is rethrown unless a fallback is set and its handle
            // returns true.
            try {
                imageWriter.lineTo(path.getPath());
            } catch (RenderException e) {
                if (getFontSet().getCoding().getFallback() == null ||
                        !getFontSet().getCoding().getFallback().handle(e)) {
                    throw e;
                }
            }
        }
    }

    /**
     * Writes the painting operator and then closes the bracket opened by paintPath, using the same
     * needsGraphicsState test.
     */
    public void paintPathOperator(Path2 path) {
        contents.writeLine(paintOperator(path));

        if (path.getBrush() != null) {
            addDestination(path.getBrush());
        }

        endGraphical(path, GraphicalHelper.needsGraphicsState(path));
    }

    // Picks the PDF painting operator from the path's fill, stroke, closing and fill rule.
    private static String paintOperator(Path2 path) {
        TextBuilder builder = new TextBuilder();

        // Examples: stroke and path both set, closed, fill rule 0 gives "b*". Stroke only with
        // fill rule 1 gives "f". Neither set gives an empty string, which is written as an empty
        // line.
        if (path.getStroke() != null && path.getPath() != null) {
            builder.append(path.isClosed() ? "b" : "B");

            if (path.getFillRule() == 0) {
                builder.append("*");
            }
        } else if (path.getStroke() != null) {
            builder.append("f");

            if (path.getFillRule() == 0) {
                builder.append("*");
            }
        } else if (path.getPath() != null) {
            builder.append(path.isClosed() ? "s" : "S");
        }

        return builder.toString();
    }

    /**
     * The figure and segment calls write path construction through the shared PathContentWriter,
     * into the same content stream.
     */
    public void startFigure(PathFigure2 figure) {
        graphicsWriter.visitPathFigureStart(figure);
    }

    public void endFigure(PathFigure2 figure) {
        graphicsWriter.visitPathFigureEnd(figure);
    }

    public void polyLine(PolyLineSegment2 segment) {
        graphicsWriter.visitPolyLineSegment(segment);
    }

    public void bezier(BezierSegment segment) {
        graphicsWriter.visitBezierSegment(segment);
    }

    public void paintImage(Image2 image) {
        graphicsState.endText();

        Rectangle2 area = image.getBrush().getRect();

        // A matrix that is not the identity is offset by the area's top and fitted to the area
        // before drawing. An identity matrix is passed on as is.
        if (!MatrixUtils.isIdentity(image.getMatrix())) {
            image.getMatrix().offset(area.getTop()).fitTo(area);
        }

        imageWriter.drawImage(image.getData(), image.getMatrix(), area.getTop(), image.getFlags(), true, image);

        if (image.getAnnotation() != null) {
            addDestination(image.getAnnotation());
        }
    }

    /**
     * Uses the same matrix handling as paintImage, but draws the given tile byte arrays.
     */
    public void paintImageTiles(Image2 image, byte[][] tiles) {
        graphicsState.endText();

        Rectangle2 area = image.getBrush().getRect();

        if (!MatrixUtils.isIdentity(image.getMatrix())) {
            image.getMatrix().offset(area.getTop()).fitTo(area);
        }

        imageWriter.drawImageTiles(tiles, image.getMatrix(), area.getTop(), image.getFlags(), true, image);

        if (image.getAnnotation() != null) {
            addDestination(image.getAnnotation());
        }
    }

    /**
     * The size is converted to SizeF and the zoom to Size before both go to drawForm, along with
     * the caller's write and dispose actions.
     */
    public void paintForm(int form, Size2 size, SizeF2 zoom, Action<Stream> write, Action<Stream> dispose) {
        graphicsState.endText();
        imageWriter.drawForm(form, size.toSizeF(), zoom.toSize(), write, dispose);
    }

    /**
     * Adds the field's object reference to the page's /Annots list, creating the list on first
     * use.
     */
    public void addAnnotation(FormField field) {
        annotations().add(field.getReference());
    }

    @Override
    public void writeTo(PdfWriter writer) {
        // The dictionary's /Contents entry refers to the stream, which is written right after it.
        writePageDictionary(writer);
        contents.writeTo(writer);
    }

    private void writePageDictionary(PdfWriter writer) {
        writer.writeObject(this);
        writer.beginDictionary();
        writer.writeNameValue("/Type", "/Page");
        writer.writeNameValue("/Parent", document.getPageTree().getReference());
        writer.writeNameValue("/Contents", contents.getReference());
        writer.writeEntry("/MediaBox", new Rectangle2(0, 0, width, height));

        // The transparency /Group entry is left out when the document is PDF/A.
        if (!document.isPdfa()) {
            writer.writeNameValue("/Group", "<</Type/Group/S/Transparency/CS/DeviceRGB>>");
        }

        if (annotations != null) {
            writer.writeName("/Annots");
            annotations.writeTo(writer);
        }

        writer.endDictionary();
        writer.endObject();
    }

    /**
     * Runs only when the caller's flag is set or the node needs a graphics state. In that case it
     * ends text, opens content through the resources, adds a graphics state for the node's clip,
     * and writes any clip path followed by "W n", which clips with the nonzero rule without
     * painting.
     */
    private void paintGraphical(Graphical node, boolean clipContains) {
        if (clipContains || GraphicalHelper.needsGraphicsState(node)) {
            graphicsState.endText();
            document.getResources().addContent(contents);

            if (GraphicalHelper.hasClip(node)) {
                document.getResources().addGraphicsState(node.getClip(), contents);
            }

            if (GraphicalHelper.hasClipPath(node)) {
                PathContentWriter writer = new PathContentWriter(contents);
                Path2 path = node.getPathState().getPath();

                if (path.getClipRule() != null && !path.getClipRule().isClosed()) {
                    // Work on a copy so the node's own path is left unchanged.
                    path = path.copy();
                    path.setClosed(path.getClipRule());
                }

                path.accept(writer);
                contents.writeLine("W n");
            }
        }
    }

    /**
     * Uses the same test as paintGraphical, so each releaseContent pairs with an addContent only
     * when both calls get the same flag.
     */
    private void endGraphical(Graphical node, boolean clipEquals) {
        if (clipEquals || GraphicalHelper.needsGraphicsState(node)) {
            graphicsState.endText();
            document.getResources().releaseContent(contents);
        }
    }

    /**
     * Builds a DefaultBlock from the font found for the destination's context and the named
     * destination. Its reference goes into /Annots, and the block is registered with
     * getColorSpaces().
     */
    private void addDestination(Destination2 destination) {
        DefaultBlock block = new DefaultBlock(document,
                document.getResources().getFont(destination.getContext()).getValue(),
                DestinationResolver.named(destination));

        annotations().add(block.getReference());
        document.getColorSpaces().addBlock(block);
    }

    public void addBookmark(Bookmark bookmark) {
        // A text entry is added for every bookmark. An outline entry is added only when
        // getColorDepth is above 0 and the bookmark is not hidden, and that value is used as its
        // level. A depth of 0 gives no outline.
        SystemArray color = resolveColor(bookmark.getLocation().getColor());
        document.getColorSpaces().addText(bookmark.getName(), color);

        int level = document.getOptions().getColorDepth();

        if (level > 0 && !bookmark.isHidden()) {
            document.getOutlines().addOutline(bookmark.getName(), level, color);
        }
    }

    public void addOutline(OutlineItem outline) {
        SystemArray color = resolveColor(outline.getContext().getColor());
        int version = document.getOptions().getPdfVersion();

        // The outline is added only when its level is below getPdfVersion. With 3, a level-2 item
        // is added and a level-3 item is not.
        if (outline.getLevel() < version) {
            document.getOutlines().addOutline(outline.getTitle(), outline.getLevel(), color);
        }
    }

    /**
     * Pairs this page's reference with the colour the resources return for the context's colour.
     */
    private SystemArray resolveColor(PointF2 context) {
        return new SystemArray(getReference(),
                document.getResources().getFont(context.getColor()).getColor());
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    private AnnotationList annotations() {
        if (annotations == null) {
            annotations = new AnnotationList();
        }

        return annotations;
    }
}
