/*
 * Accumulates one page's drawing operators into a content stream and, on write, emits the page
 * dictionary followed by that stream. Path, text, image and group nodes arrive through the public
 * methods. The begin and end helpers wrap nodes that need a group in save and restore operators,
 * optionally adding a transform and clip. Link-bearing nodes add link annotations, which are
 * collected lazily into /Annots. The context's object table is shared across pages: the
 * constructor resets it and flips its coordinates, and it supplies the transforms for clip, link
 * and destination coordinates. A path is expected as writePath, then the geometry writers, then
 * paintPath, which closes the block writePath opened.
 */
package com.belvovio.viewer.internal.c.a.n.internal.rendering2;

import com.belvovio.viewer.internal.c.a.n.internal.actions.Action;
import com.belvovio.viewer.internal.pattern.PaintWriter;
import com.belvovio.viewer.internal.pattern.PathContentWriter;
import com.belvovio.viewer.internal.c.a.n.internal.common.Matrix2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.ConnectionState;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.ContentNode;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.FormElement;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.GraphicNode;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.GroupNode;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.MaskSpec;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.Page2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.PathGeometry2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.PolylinePath;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.RenderException;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.TextElement2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.TransformableNode;
import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.MessageBuilder;

public class PdfPage extends Annotation2 {
    private final float width;
    private final float height;
    private final ContentWriter contentStream;
    private final PathContentWriter pathWriter;
    private final StateWriter stateWriter;
    private final PaintWriter shapeWriter;
    private KidList annotations;

    public PdfPage(DocumentContext context, float width, float height, int pageNumber) {
        super(context, pageNumber);
        this.width = width;
        this.height = height;
        this.contentStream = new ContentWriter(context);
        this.pathWriter = new PathContentWriter(contentStream);
        this.stateWriter = new StateWriter(context, contentStream);
        this.shapeWriter = new PaintWriter(context, context.getResources(), contentStream);
        // The object table belongs to the shared context, so its state is reset for each new page
        // before the first matrix goes into this page's stream.
        context.getObjectTable().reset();
        // Flips the y axis so the layout's top-left origin maps onto PDF's bottom-up space: a
        // point at y = 0 lands at y = height, and y = height lands at 0.
        context.getObjectTable().concatMatrix(new Matrix2(1f, 0f, 0f, -1f, 0f, height), contentStream);

        PageDestination pageObject = createPageObject(FloatPoint.ORIGIN.copy());
        // The page destination is keyed by the page tree's kid count plus one, so with three pages
        // already in the tree the entry goes under 4.
        context.getDestinations().put(getContext().getPageTree().getKidCount() + 1, pageObject);
    }

    public void endPath() {
        stateWriter.flush();
    }

    public void writeText(TransformableNode block) {
        // Pending state is flushed before the block opens; writeXObject closes the block with the
        // same force value of false, so the save and restore stay paired.
        stateWriter.flush();
        writeBeginBlock(block, false);
    }

    public void writeXObject(GroupNode block) {
        writeEndBlock(block, false);
        if (block.getDecoration() != null) {
            addLinkAnnotation(block.getDecoration());
        }
    }

    public void writeTextRun(TextElement2 textRun) {
        writeBeginBlock(textRun, false);
        stateWriter.writeText(textRun);
        if (textRun.getEffects() != null) {
            addLinkAnnotation(textRun.getEffects());
        }

        writeEndBlock(textRun, false);
    }

    public void writePath(GraphicNode graphicNode) {
        stateWriter.flush();

        if (graphicNode.getStroke() != null) {
            boolean needThrow = false;
            // tryAdd reports failure through this one-element array rather than by throwing, and
            // needThrow defers the throw until after the array has been read.
            RenderException[] failure = {null};
            if (!getContext().getExtras().tryAdd(graphicNode.getStroke(), failure)) {
                // Without an error handler the failure is ignored here
                if (getContext().getOptions().getErrorHandler() != null && !getContext().getOptions().getErrorHandler().handle(failure[0])) {
                    needThrow = true;
                }
            }
            RenderException exception = failure[0];
            if (needThrow) {
                throw exception;
            }
        }

        // The block is forced whenever the node has a transform, and paintPath ends it with the
        // same test, so the save and restore stay balanced.
        writeBeginBlock(graphicNode, MaskSpec.hasTransform(graphicNode));

        if (graphicNode.getFill() != null) {
            shapeWriter.writePaint(graphicNode.getFill(), false);
        }

        if (graphicNode.getStroke() != null) {
            try {
                shapeWriter.writeStrokeStyle(graphicNode.getStroke());
            } catch (ContentNode ex) {
                if (getContext().getOptions().getErrorHandler() == null ||
                        !getContext().getOptions().getErrorHandler().handle(ex))
                    throw ex;
            }
        }
    }

    public void paintPath(GraphicNode fillNode) {
        // Paints and ends the path built by the geometry writers since writePath, using the
        // operator chosen by getPaintOperator.
        contentStream.writeLine(getPaintOperator(fillNode));
        if (fillNode.getClip() != null) {
            addLinkAnnotation(fillNode.getClip());
        }
        writeEndBlock(fillNode, MaskSpec.hasTransform(fillNode));
    }

    private static String getPaintOperator(GraphicNode graphicNode) {
        MessageBuilder sb = new MessageBuilder();
        // Lowercase b and s are the PDF operators that close the subpath before painting, and they
        // are chosen when isFilled() is true. A trailing * selects the even-odd fill rule and is
        // added when depth is 0, so fill plus stroke with isFilled() false and depth 0 gives "B*".
        if (graphicNode.getFill() != null && graphicNode.getStroke() != null) {

            sb.append(graphicNode.isFilled() ? "b" : "B");
            if (graphicNode.getDepth() == 0)
                sb.append("*");
        } else if (graphicNode.getFill() != null) {

            sb.append("f");
            if (graphicNode.getDepth() == 0)
                sb.append("*");
        } else if (graphicNode.getStroke() != null) {

            sb.append(graphicNode.isFilled() ? "s" : "S");
        }

        // With neither fill nor stroke the result is an empty string.
        return sb.toString();
    }

    public void writeFill(PathGeometry2 geometry) {
        pathWriter.writeFill(geometry);
    }

    public void writeStroke(PathGeometry2 geometry) {
        pathWriter.writeStroke(geometry);
    }

    public void writeGraphicsState(PolylinePath polyline) {
        pathWriter.writePolyline(polyline);
    }

    public void writeTransform(FormElement page2) {
        pathWriter.writeForm(page2);
    }

    public void writeImage(Page2 imageNode) {
        stateWriter.flush();

        Rectangle2 imageRect = imageNode.getBounds().copy();

        // When a crop is set, it is scaled to the image rectangle and moved onto it before the
        // image is written.
        if (!com.belvovio.viewer.internal.bitmap5.ImageCrop.isNullOrEmpty(imageNode.getCrop()))
            imageNode.getCrop().scaleTo(imageRect.copy()).moveTo(imageRect);

        shapeWriter.writeImage(imageNode.getImage(), imageNode.getCrop(), imageRect.copy(), imageNode.getImageMode(), true);
        if (imageNode.getLink() != null) {

            addLinkAnnotation(imageNode.getLink());
        }
    }

    @Override
    public void write(ObjectWriter writer) {
        // The dictionary is written before the content stream it references through /Contents.
        writePageDictionary(writer);
        contentStream.write(writer);
    }

    private void writePageDictionary(ObjectWriter writer) {
        writer.beginObject(this);
        writer.beginDictionary();
        writer.writeEntry("/Type", "/Page");
        writer.writeEntry("/Parent", context.getPageTree().getReference());
        writer.writeEntry("/Contents", contentStream.getReference());
        writer.writeRectEntry("/MediaBox", new Rectangle2(0f, 0f, width, height));
        // The transparency group entry is left out for PDF/A output.
        if (!context.isPdfA()) {
            writer.writeEntry("/Group", "<</Type/Group/S/Transparency/CS/DeviceRGB>>");
        }
        // /Annots appears only after at least one link annotation has been added.
        if (annotations != null) {
            writer.writeKey("/Annots");
            annotations.writeTo(writer);
        }
        writer.endDictionary();
        writer.endObject();
    }

    private void writeBeginBlock(TransformableNode block, boolean force) {
        // Unless force is set, nodes that need no group write straight into the current state.
        // writeEndBlock applies the same test, so both must be called with the same node and force
        // value.
        if (force || MaskSpec.needsGroup(block)) {
            // Flushing first keeps buffered state output ahead of the save operator.
            stateWriter.flush();
            context.getObjectTable().saveState(contentStream);
            if (MaskSpec.hasTransform(block)) {
                context.getObjectTable().concatMatrix(block.getTransform(), contentStream);
            }
            if (MaskSpec.hasClip(block)) {
                PathContentWriter p = new PathContentWriter(contentStream);

                // The clip shape comes from block.getNext(). Its own transform is applied to its
                // geometry and then cleared, so only the block matrix concatenated above affects
                // it.
                GraphicNode graphicNode = block.getNext().copy();
                if (graphicNode.getTransform() != null) {
                    graphicNode.applyTransform(graphicNode.getTransform());
                    graphicNode.setTransform((Matrix2) null);
                }

                graphicNode.writeTo(p);
                // W sets the clipping path from the outline just written, and n ends that path
                // without painting it.
                contentStream.writeLine("W n");
            }
        }
    }

    private void writeEndBlock(TransformableNode block, boolean force) {
        if (force || MaskSpec.needsGroup(block)) {
            // Flushing before the restore keeps pending state output inside the group it belongs
            // to.
            stateWriter.flush();
            context.getObjectTable().restoreState(contentStream);
        }
    }

    private void addLinkAnnotation(ConnectionState connection) {
        // The link rectangle is mapped through the object table's transform, so the annotation
        // uses the same coordinates as the content drawn so far.
        LinkAnnotation linkAnnotation = new LinkAnnotation(
                context,
                context.getObjectTable().transformRect(connection.getRect()).copy(),
                Action.create(connection));

        // The reference goes into this page's /Annots list, and the annotation itself is
        // registered with the shared destinations.
        PdfPage.this.ensureAnnotations().add(linkAnnotation.getReference());
        PdfPage.this.context.getDestinations().addLink(linkAnnotation);
    }

    private PageDestination createPageObject(FloatPoint pagePoint) {
        // Called only from the constructor, right after the reset and the flip, so the point is
        // transformed through that flipped matrix.
        PageDestination pd = new PageDestination(
                getReference(),
                context.getObjectTable().transformPoint(pagePoint.copy()).copy());
        return pd;
    }
    public float getWidth(){
        return width;
    }
    public float getHeight(){
        return height;
    }

    private KidList ensureAnnotations() {
        KidList annots = annotations;
        // Created on first use, so a page without links keeps annotations null and writes no
        // /Annots.
        if (annots==null)annotations = annots=new KidList();
        return annots;
    }
}
