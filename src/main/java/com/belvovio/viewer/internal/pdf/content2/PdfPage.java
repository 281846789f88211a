/*
 * Builds one PDF page by acting as a visitor over shape nodes, and writes the page dictionary
 * followed by its content stream. The path writer, text writer and drawer all write into the same
 * ContentStreamWriter, so operators come out in the order the visit methods are called.
 * Coordinates go through the document's shared font registry. The constructor resets it and flips
 * the y axis, and later transforms, link rectangles and destinations are all mapped through its
 * current matrix. Each applyStyle call that saves state is paired with a restoreStyle call that
 * uses the same flag, so saves and restores stay balanced. Link annotations are added both to this
 * page's /Annots and to the document.
 */
package com.belvovio.viewer.internal.pdf.content2;

import com.belvovio.viewer.internal.c.a.t.b.action.Action;
import com.belvovio.viewer.internal.c.a.t.b.codec2.ImageTransform;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.paint4.Fill;
import com.belvovio.viewer.internal.c.a.t.b.pattern.ContentDrawer;
import com.belvovio.viewer.internal.c.a.t.b.pattern.PathWriter;
import com.belvovio.viewer.internal.shapes4.ActionNode;
import com.belvovio.viewer.internal.shapes4.BezierGeometry;
import com.belvovio.viewer.internal.shapes4.Clip;
import com.belvovio.viewer.internal.shapes4.Figure;
import com.belvovio.viewer.internal.shapes4.NamedNode;
import com.belvovio.viewer.internal.shapes4.NodeTypes;
import com.belvovio.viewer.internal.shapes4.PathNode;
import com.belvovio.viewer.internal.shapes4.Polyline2;
import com.belvovio.viewer.internal.shapes4.Styled;
import com.belvovio.viewer.internal.shapes4.StyledGroup;
import com.belvovio.viewer.internal.shapes4.TextNode;
import com.belvovio.viewer.internal.shapes4.TextRun;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;

public class PdfPage extends PdfObject {
    private final float width;
    private final float height;
    private final ContentStreamWriter content;
    private final PathWriter pathDrawer;
    private final PdfTextWriter graphicsState;
    private final ContentDrawer textWriter;
    private PdfArray annotations;

    public PdfPage(PdfContext document, float width, float height, int index) {
        super(document, index);

        this.width = width;
        this.height = height;

        this.content = new ContentStreamWriter(this.document);
        this.pathDrawer = new PathWriter(this.content);
        this.graphicsState = new PdfTextWriter(this.document, this.content);
        this.textWriter = new ContentDrawer(this.document, this.document.getPageNumbering(), this.content);

        // Relative coordinate system: 0,0 is top left
        this.document.getFontRegistry().reset();
        // The matrix (1,0,0,-1,0,height) maps y to height - y. With height 792, a node at y=0
        // lands at 792, the top of PDF's bottom-up space, and y=792 lands at 0.
        this.document.getFontRegistry().applyTransform(new Fill(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, this.height), this.content);

        // Destination which refer to the top of the page
        Destination2 destination = createDestination(FloatPoint.ORIGIN.copy());
        // The key is the page tree's current kid count plus one. With two pages already in the
        // tree, this page registers its destination under 3.
        this.document.getAnnotations().addDestination(getDocument().getPageTree().getKidCount() + 1, destination);
    }

    public void endTextBlock() {
        graphicsState.endText();
    }

    public void visitStyled(Styled node) {
        // Any open text object is closed first, because applyStyle may emit state operators that
        // PDF does not allow between BT and ET.
        graphicsState.endText();
        applyStyle(node, false);
    }

    public void visitGroupEnter(StyledGroup node) {
        // This uses the same always=false flag as visitStyled, so the restore is skipped in
        // exactly the cases where the save was skipped.
        restoreStyle(node, false);
        if (node.getClip() != null) {
            addLinkAnnotation(node.getClip());
        }
    }

    public void visitRectangle(TextRun node) {
        applyStyle(node, false);
        this.graphicsState.writeText(node);
        if (node.getBorder() != null) {
            addLinkAnnotation(node.getBorder());
        }
        restoreStyle(node, false);
    }

    public void visitStroke(TextNode node) {
        graphicsState.endText();
        if (node.getFont() != null) {
            NamedNode[] unresolved = new NamedNode[]{null};
            // tryResolve reports failure through its return value and puts the unresolved node
            // into the one-element array, which is then thrown.
            boolean success = getDocument().getResources().tryResolve(node.getFont(), unresolved);
            // Unresolved resources may be tolerated by the encoding handler
            if (!success
                    && getDocument().getOptions().getEncodingHandler() != null
                    && !getDocument().getOptions().getEncodingHandler().handleUnresolved(unresolved[0])) {
                // The failure is thrown only when an encoding handler exists and declines it. With
                // no handler, an unresolved font is passed over.
                throw unresolved[0];
            }
        }

        // State is forced when the node has a transform, and visitStrokeExit restores it with the
        // same condition so the pair stays balanced.
        applyStyle(node, NodeTypes.hasTransform(node));

        if (node.getPaint() != null) {
            this.textWriter.writePaint(node.getPaint(), false);
        }

        if (node.getFont() != null) {
            try {
                this.textWriter.writeStrokeStyle(node.getFont());
            } catch (ActionNode unresolved) {
                // Unlike the resolution step above, a missing handler here means the failure is
                // rethrown. It is swallowed only when a handler accepts it.
                if (!(getDocument().getOptions().getEncodingHandler() != null && getDocument().getOptions().getEncodingHandler().handleFailure(unresolved))) {
                    throw unresolved;
                }
            }
        }
    }

    public void visitImageEnter(PathNode node) {
        this.pathDrawer.visitImageEnter(node);
    }

    public void visitImageExit(PathNode node) {
        this.pathDrawer.visitImageExit(node);
    }

    public void visitPoints(Polyline2 node) {
        this.pathDrawer.visitPoints(node);
    }

    public void visitCurve(BezierGeometry node) {
        this.pathDrawer.visitCurve(node);
    }

    public void visitRegion(Figure node) {
        graphicsState.endText();

        FloatRectangle bounds = node.getBounds().copy();

        // The fill is relocated to the image bounds only when it is neither null nor the identity.
        if (!ImageTransform.isIdentityOrNull(node.getFill())) {

            // Relocate the fill pattern to match the image bounds
            node.getFill().relocate(bounds.copy()).setBounds(bounds);
        }

        textWriter.drawImage(node.getData(), node.getFill(), bounds.copy(), node.getStroke(), true);

        if (node.getClip() != null) {
            this.addLinkAnnotation(node.getClip());
        }
    }

    public void visitStrokeExit(TextNode node) {
        // The paint operator is written after the path segments emitted by the pathDrawer visits,
        // and it consumes that path.
        content.writeOperator(PdfPage.paintOperator(node));

        if (node.getMask() != null) {
            this.addLinkAnnotation(node.getMask());
        }

        // Restore graphics state
        this.restoreStyle(node, NodeTypes.hasTransform(node));
    }

    /**
     * The operator is chosen from which of paint and font are set. Paint and font with isFilled
     * true and depth 0 gives "b*", paint alone at depth 1 gives "f", and neither set gives an
     * empty string.
     */
    private static String paintOperator(TextNode node) {
        TextBuilder op = new TextBuilder();

        // Draw operator
        if (node.getPaint() != null && node.getFont() != null) {
            // Both fill and stroke
            op.appendString(node.isFilled() ? "b" : "B");
            // The "*" suffix selects the even-odd fill rule and is added only at depth 0.
            if (node.getDepth() == 0) {
                op.appendString("*");
            }
        } else if (node.getPaint() != null) {
            // Fill
            op.appendString("f");
            if (node.getDepth() == 0) {
                op.appendString("*");
            }
        } else if (node.getFont() != null) {
            // Stroke
            op.appendString(node.isFilled() ? "s" : "S");
        }

        return op.toString();
    }

    // State management

    private void applyStyle(Styled node, boolean always) {
        // When always is false and the node needs no state, nothing is emitted, and restoreStyle
        // skips under the same test.
        if (!always && !NodeTypes.needsState(node)) {
            return;
        }

        // Process clipping and transform
        this.graphicsState.endText();

        // Save graphics state
        this.document.getFontRegistry().saveState(this.content);

        // Apply any transform
        if (NodeTypes.hasTransform(node)) {
            this.document.getFontRegistry().applyTransform(node.getTransform(), this.content);
        }

        // Apply clip node as path
        if (NodeTypes.hasClip(node)) {
            // A separate PathWriter is used so the clip path is written straight into the content
            // without the page's shared pathDrawer.
            PathWriter writer = new PathWriter(this.content);

            TextNode child = node.getChild().copy();

            if (child.getTransform() != null) {
                // The child's transform is moved into its child transform and then cleared before
                // the clip path is written.
                child.setChildTransform(child.getTransform());
                child.setTransform((Fill) null);
            }

            child.accept(writer);
            // "W n" makes the path just written the clip, using the nonzero rule, and ends it
            // without painting.
            this.content.writeOperator("W n");
        }
    }

    private void restoreStyle(Styled node, boolean always) {
        if (!always && !NodeTypes.needsState(node)) {
            return;
        }

        // Text is ended before the restore because PDF does not allow state restore inside a text
        // object.
        this.graphicsState.endText();
        this.document.getFontRegistry().restoreState(this.content);
    }

    private void addLinkAnnotation(Clip clip) {
        // The clip bounds are mapped through the registry's current matrix, which includes the
        // page flip and any active transforms, so the rectangle is in PDF page space.
        LinkAnnotation annotation =
                new LinkAnnotation(
                        document,
                        this.document.getFontRegistry().transformRectangle(clip.getBounds()).copy(),
                        Action.parse(clip));

        this.getAnnotations().add(annotation.getReference());

        // The reference goes into this page's /Annots, and the annotation object itself is
        // registered with the document.
        this.document.getAnnotations().addAnnotation(annotation);
    }

    @Override
    public void write(PdfWriter writer) {
        writePageDictionary(writer);
        this.content.write(writer);
    }

    private void writePageDictionary(PdfWriter writer) {
        writer.beginObject(this);
        writer.beginDictionary();
        writer.writeEntry("/Type", "/Page");
        writer.writeEntry("/Parent", this.document.getPageTree().getReference());
        writer.writeEntry("/Contents", this.content.getReference());

        writer.writeRectangle("/MediaBox", new FloatRectangle(0, 0, width, height));

        // The transparency group is written only when the document is not PDF/A.
        if (!document.isPdfA()) {
            // Transparency group is only written for non-PDF/A documents
            writer.writeEntry("/Group", "<</Type/Group/S/Transparency/CS/DeviceRGB>>");
        }

        // /Annots is written only once addLinkAnnotation has created the array.
        if (this.annotations != null) {
            writer.writeName("/Annots");
            this.annotations.writeTo(writer);
        }

        writer.endDictionary();
        writer.endObject();
    }


    public float getWidth() {
        return width;
    }


    public float getHeight() {
        return height;
    }

    private PdfArray getAnnotations() {
        if (this.annotations == null) {
            this.annotations = new PdfArray();
        }

        return this.annotations;
    }

    /**
     * The point is transformed by whatever matrix the registry holds at call time. The constructor
     * calls this right after the flip.
     */
    private Destination2 createDestination(FloatPoint location) {
        return new Destination2(
                this.getReference(),
                this.document.getFontRegistry().transformPoint(location.copy()).copy());
    }
}
