/*
 * Turns drawing shapes into PDF content-stream operators for a single page, then writes the page
 * dictionary followed by that stream. Most drawing methods follow the same pattern: flush
 * pathPainter, save the document's shared graphics state with an optional transform and clip,
 * paint, and then restore. drawPath opens that scope and finishPath closes it, so the two are
 * called as a pair. Font resources created while painting are added both to the page's lazily
 * created annotation list and to the document's text resources.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.IntSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoding2.ImageFormatDetector;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.viewer.internal.shaded.lib.pd.internal.imaging.internal.graphics.Matrix2;
import com.belvovio.viewer.internal.shaded.lib.pd.internal.imaging.internal.fonts.FontFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.BezierSegment2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.CanvasShape;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.ContentChecks;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.IdentifiedShape;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.LabelShape;
import com.belvovio.viewer.internal.shaded.lib.pd.internal.imaging.internal.shapes2.MissingFontException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.PathFigure2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.RasterImage2;
import com.belvovio.viewer.internal.shaded.lib.pd.internal.imaging.internal.shapes2.RenderException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.Styleable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.TextElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.TextStyleKey;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ItemHandler;
import com.belvovio.viewer.internal.shaded.lib.pd.internal.io.StreamBase;

/**
 * A PDF page object that writes its page dictionary and content stream.
 */
public class PdfPage extends PdfObject {
    private final float pageWidth;
    private final float pageHeight;
    private final ContentStream contentStream;
    private final PathWriter clipState;
    /**
     * Most methods call pathPainter.flush before writing anything else, so its output lands in the
     * stream ahead of theirs.
     */
    private final PathPainter pathPainter;
    private final ShapeRenderer imagePainter;
    /**
     * Stays null until getAnnotationList first runs, and writePageDictionary leaves out /Annots
     * while it is null.
     */
    private PdfKidsArray annotationList;

    public PdfPage(PageContext context, float pageWidth, float pageHeight) {
        super(context);
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        this.contentStream = new ContentStream(document);
        this.clipState = new PathWriter(contentStream);
        this.pathPainter = new PathPainter(document, contentStream);
        this.imagePainter = new ShapeRenderer(document, document.getResources(), contentStream);

        document.getGraphicsState().reset(); // Initialize graphics state
        // The matrix flips the y-axis so a point (x, y) maps to (x, pageHeight - y). For example,
        // with a height of 792, y = 0 lands at the top edge.
        document.getGraphicsState().transform(new Matrix2(1, 0, 0, -1, 0, this.pageHeight), contentStream);

        TextPosition position = toTextPosition(FloatPoint.zero);
        // The key is the page-tree count plus one, for example 3 when the tree already holds two
        // pages. Because the flip above is already in force, the origin is stored as (0,
        // pageHeight).
        document.getTextResources().add(getDocument().getPageTree().getCount() + 1, position);
    }

    public void flushPathPainter() {
        pathPainter.flush();
    }

    public void applyClip(Styleable styleable) {
        pathPainter.flush();
        // The saved graphics state stays open here. restoreClipping, reached through
        // drawTextObject, paintPath or finishPath, is what pops it.
        applyClipping(styleable, false);
    }

    public void drawTextObject(CanvasShape canvasShape) {
        // The restore runs before the render-transform path is drawn, so that path opens its own
        // scope through drawPath.
        restoreClipping(canvasShape, false);
        if (canvasShape.getRenderTransform() != null) {
            drawPath(canvasShape.getRenderTransform());
        }
    }

    public void paintPath(TextElement2 element) {
        applyClipping(element, false);
        pathPainter.paint(element);
        if (element.getEffect() != null) {
            addInlineImage(element.getEffect());
        }

        restoreClipping(element, false);
    }

    public void drawPath(GraphicsPath2 path) {
        pathPainter.flush();
        if (path.getPen() != null) {
            MissingFontException[] error = new MissingFontException[]{null};
            // An error is thrown only when the font lookup fails, a warning handler exists, and
            // that handler declines the error. If there is no handler, a lookup failure is passed
            // over.
            boolean fontAccessFailed = !getDocument().getFontResolver().tryGetFont(path.getPen(), error) &&
                    getDocument().getSaveSettings().getWarningHandler() != null &&
                    !getDocument().getSaveSettings().getWarningHandler().handle(error[0]);

            if (fontAccessFailed) {
                throw error[0];
            }
        }

        // A link target forces the save even when the shape has no other content. finishPath uses
        // the same flag so that saves and restores stay balanced.
        applyClipping(path, ContentChecks.hasLinkTarget(path));

        if (path.getBrush() != null) {
            imagePainter.drawPath(path.getBrush(), false, path.getBrushTransform());
        }
        if (path.getPen() != null) {
            try {
                imagePainter.drawPath(path.getPen());
            } catch (RenderException ex) {
                // A pen RenderException is rethrown when there is no handler or when the handler
                // returns false.
                if (getDocument().getSaveSettings().getWarningHandler() == null ||
                        !getDocument().getSaveSettings().getWarningHandler().handle(ex)) {
                    throw ex;
                }
            }
        }
    }

    public void finishPath(GraphicsPath2 path) {
        // This completes the path begun in drawPath by painting it with the operator that matches
        // its brush and pen.
        contentStream.write(getPaintOperator(path));
        if (path.getTarget() != null) {
            addInlineImage(path.getTarget());
        }

        restoreClipping(path, ContentChecks.hasLinkTarget(path));
    }

    /**
     * Builds the PDF painting operator (fill, stroke or both) for the path.
     */
    private static String getPaintOperator(GraphicsPath2 path) {
        // With both brush and pen, a closed path gives "b" and an open one "B". Brush only gives
        // "f", and pen only gives "s" or "S". Fill mode 0 adds "*" for even-odd filling, so a
        // closed path with both and mode 0 yields "b*". With neither brush nor pen the result is
        // an empty string.
        TextBuilder builder = new TextBuilder();
        if (path.getBrush() != null && path.getPen() != null) {
            builder.append(path.isClosed() ? "b" : "B");
            if (path.getFillMode() == 0) {
                builder.append("*");
            }
        } else if (path.getBrush() != null) {
            builder.append("f");
            if (path.getFillMode() == 0) {
                builder.append("*");
            }
        } else if (path.getPen() != null) {
            builder.append(path.isClosed() ? "s" : "S");
        }

        return builder.toString();
    }

    public void setFillPaint(PathFigure2 figure) {
        // setFillPaint and setStrokePaint forward a figure to clipState as a visit and leave pair.
        // The segment setters below forward only visits.
        clipState.visit(figure);
    }

    public void setStrokePaint(PathFigure2 figure) {
        clipState.leave(figure);
    }

    public void setGraphicsState(PolyLineSegment2 segment) {
        clipState.visit(segment);
    }

    public void setLineStyle(BezierSegment2 segment) {
        clipState.visit(segment);
    }

    public void drawGlyphs(RasterImage2 image) {
        pathPainter.flush();
        RectangleF2 destinationRectangle = image.createRectangle();
        // When the colour table is not empty it is intersected with the image rectangle, which
        // narrows the destination area.
        if (!ImageFormatDetector.isNullOrEmpty(image.getColorTable())) {
            destinationRectangle = image.getColorTable().intersect(destinationRectangle);
        }

        imagePainter.drawImage(image.getData(), image.getColorTable(), destinationRectangle,
                image.getTransparency(), true, image);
        if (image.getState() != null) {
            // The image state is registered as a font resource only after the image has been
            // drawn.
            addInlineImage(image.getState());
        }
    }

    public final void drawShape(int id, IntSize patternSize, FloatSize size, ItemHandler<StreamBase> fillResourceHandler, ItemHandler<StreamBase> resourceHandler) {
        pathPainter.flush();
        imagePainter.drawShape(id, patternSize, size, fillResourceHandler, resourceHandler);
    }

    void addAnnotation(Annotation annotation) {
        getAnnotationList().addItem(annotation.getReference());
    }

    @Override
    public void write(PdfWriter w) {
        // The page dictionary is written before the content stream, whose reference the dictionary
        // points to under /Contents.
        writePageDictionary(w);
        contentStream.write(w);
    }

    private void writePageDictionary(PdfWriter w) {
        w.beginObject(this);
        w.beginDictionary();
        w.writeEntry("/Type", "/Page");

        w.writeEntry("/Parent", document.getPageTree().getReference());
        w.writeEntry("/Contents", contentStream.getReference());
        // The media box always starts at the origin and spans the page size given to the
        // constructor.
        w.writeEntry("/MediaBox", new RectangleF2(0, 0, pageWidth, pageHeight));

        // The transparency group entry is written only when the document reports that transparency
        // is not enabled.
        if (!document.isTransparencyEnabled()) {
            w.writeEntry("/Group", "<</Type/Group/S/Transparency/CS/DeviceRGB>>");
        }

        if (annotationList != null) {
            w.writeKey("/Annots");
            annotationList.writeTo(w);
        }

        w.endDictionary();
        w.endObject();
    }

    private void applyClipping(Styleable canvasShape, boolean force) {
        // This early return skips the save, and restoreClipping makes the same check. Callers must
        // therefore pass the same shape and force flag to both, or a restore would pop a state
        // that was never saved.
        if (!force && !ContentChecks.hasAnyContent(canvasShape)) {
            return;
        }

        pathPainter.flush();
        document.getGraphicsState().save(contentStream);
        if (ContentChecks.hasRestriction(canvasShape)) {
            // A shape's transform is applied only inside the saved state, so the restore undoes
            // it.
            document.getGraphicsState().transform(canvasShape.getTransform(), contentStream);
        }
        if (ContentChecks.hasEntries(canvasShape)) {
            PathWriter writer = new PathWriter(contentStream);
            GraphicsPath2 path = canvasShape.getPath();
            if (path.getBrushTransform() != null && !path.getBrushTransform().isEmpty()) {
                // The path is copied before its brush transform is set, which leaves the shape's
                // own path unchanged.
                path = path.copy();
                path.setTransform(path.getBrushTransform());
            }

            path.accept(writer);
            // "W n" turns the path just written into the clip using the nonzero rule and ends it
            // without painting.
            contentStream.write("W n");
        }
    }

    private void restoreClipping(Styleable canvasShape, boolean force) {
        if (!force && !ContentChecks.hasAnyContent(canvasShape)) {
            return;
        }

        pathPainter.flush();

        document.getGraphicsState().restore(contentStream);
    }

    private void addInlineImage(TextStyleKey shapeState) {
        // The resource name comes from the graphics state's mapping for the style's font, and the
        // font object comes from FontFactory.
        FontResource fontResource = new FontResource(document,
                document.getGraphicsState().getFontResourceName(shapeState.getFont()),
                FontFactory.create(shapeState));

        getAnnotationList().addItem(fontResource.getReference());
        document.getTextResources().add(fontResource);
    }

    public void drawImage(LabelShape textShape) {
        TextPosition position = toTextPosition(textShape.getLocation());

        // The text is registered even for hidden shapes, so its font usage is recorded whether or
        // not it is shown.
        document.getTextResources().add(textShape.getText(), position); // Reg text for font usage
        int fontCount = document.getResourceCounts().getFontCount();
        // The font count is passed as the index to show, and with zero fonts nothing is shown.
        if (fontCount > 0 && !textShape.isHidden()) {
            document.getTextPainter().show(textShape.getText(), fontCount, position);
        }
    }

    public void drawXObject(IdentifiedShape textShape) {
        TextPosition position = toTextPosition(textShape.getLocation());

        int shapeCount = document.getResourceCounts().getXObjectCount();
        // Only ids below the XObject count are shown. For example, with a count of 3, id 2 is
        // drawn and id 3 is skipped.
        if (textShape.getId() < shapeCount) {
            document.getTextPainter().show(textShape.getName(), textShape.getId(), position);
        }
    }

    private TextPosition toTextPosition(FloatPoint location) {
        // The location is mapped through the current graphics state. Under the initial flip alone,
        // (10, 20) on a page 792 high becomes (10, 772).
        return new TextPosition(getReference(), document.getGraphicsState().transformPoint(location));
    }

    public float getPageWidth() {
        return pageWidth;
    }

    public float getPageHeight() {
        return pageHeight;
    }

    private PdfKidsArray getAnnotationList() {
        // The list is created on first use, so pages without annotations or font resources never
        // allocate one.
        if (annotationList == null) {
            annotationList = new PdfKidsArray();
        }

        return annotationList;
    }
}
