/*
 * Walks a tree of drawing elements and sends each one to the dispatcher's current writer or write
 * methods; the dispatcher is built over the OutputPackage that getOutputBuffer returns. Anchors,
 * shapes and paths arrive as enter and leave pairs, which become begin and end calls on the
 * writer. Text the writer cannot take directly is rebuilt as a shape of glyph paths. Text styles,
 * arcs, text blocks, sectors and rectangles are converted into other elements. Both results go
 * back through visit. Callers pass elements to process, then call flush.
 */
package com.belvovio.viewer.internal.c.a.s.c.xamlbrush;

import com.belvovio.viewer.internal.c.a.s.c.bezier.Anchor;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Arc;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Caption;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Element2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.ElementVisitor;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Header;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Line2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Path2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Rectangle2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Sector;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Shape3;
import com.belvovio.viewer.internal.c.a.s.c.bezier.TextBlock;
import com.belvovio.viewer.internal.c.a.s.c.bezier.TextElement2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.TextStyle;
import com.belvovio.viewer.internal.c.a.s.c.packaging.OutputPackage;
import com.belvovio.viewer.internal.c.a.s.c.resources.ResourceCache;
import com.belvovio.viewer.internal.text.support.StyleProperties;

public class PageRenderer extends ElementVisitor {
    
    /**
     * A single cache, shared by every visitLine call on this renderer.
     */
    private final ResourceCache resourceCache;
    private final OutputPackage outputBuffer;
    private final Countable dispatcher;
    private ConditionalOperand elementConverter;

    public PageRenderer(StyleProperties styleProperties, BasicAllocator physicalAttachment) {
        resourceCache = new ResourceCache();
        outputBuffer = new OutputPackage();
        // outputBuffer has to exist before this line, because the dispatcher is built over it.
        dispatcher = new Countable(outputBuffer);
        dispatcher.setStyleProperties(styleProperties);
        dispatcher.setAllocator(physicalAttachment);
        elementConverter = new ConditionalOperand(physicalAttachment);
    }

    public final void process(Element2 element) {
        visit(element);
    }

    public final void flush() {
        dispatcher.flush();
    }

    @Override
    public void enterAnchor(Anchor anchor) {
        // The offset comes from the anchor's X and Y, and the size from its position; leaveAnchor
        // ends this with endAnchor.
        dispatcher.setOffset(anchor.getX(), anchor.getY());
        dispatcher.setSize(anchor.getPosition().getSize());
    }

    @Override
    public void leaveAnchor(Anchor anchor) {
        dispatcher.endAnchor();
    }

    @Override
    public void enterShape(Shape3 shape) {
        dispatcher.getCurrentWriter().beginShape(shape);
    }

    @Override
    public void leaveShape(Shape3 shape) {
        dispatcher.getCurrentWriter().endShape();
    }

    @Override
    public void visitText(TextElement2 textElement) {
        // Text that cannot be written directly is drawn as a shape built from its glyph paths.
        if (textElement.getPen() != null && textElement.getPen().getBrush() != null && textElement.getPen().getBrush().getKind() != 0
                || textElement.getFill() != null && textElement.getFill().getKind() != 0
                || (textElement.getFill() == null
                    || com.belvovio.viewer.internal.c.a.s.c.colors.Color2.isEqual(textElement.getFillColor(), com.belvovio.viewer.internal.c.a.s.c.colors.Color2.Transparent))
                    && textElement.getPen() != null
                    && textElement.getPen().getBrush() != null
                    && com.belvovio.viewer.internal.c.a.s.c.colors.Color2.isNotEqual(textElement.getStrokeColor(), com.belvovio.viewer.internal.c.a.s.c.colors.Color2.Transparent)) {
            // Three cases reach this branch: the pen's brush has a non-zero kind, the fill has a
            // non-zero kind, or there is no fill or a transparent fill while a pen brush draws a
            // non-transparent stroke.
            Shape3 shape = new Shape3();
            Path2 path = Path2.fromRun(textElement);

            shape.setClip(textElement.getClip());
            // With no transform the shape gets a new Matrix2; otherwise it gets the result of
            // copy(), and the translate below acts on that matrix.
            if (textElement.getTransform() == null) {
                shape.setTransform(new com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2());
            } else {
                shape.setTransform(textElement.getTransform().copy());
            }

            // This lifts the glyph paths by the font ascent: with a baseline Y of 100 and an
            // ascent of 12, the Y offset is 88.
            shape.getTransform().translate(textElement.getOrigin().getX(), textElement.getBaseline().getY() - textElement.getFont().getAscent(), 1);
            shape.setStyle(textElement.getStyle());
            shape.setName(textElement.getName());

            // Only the children of the path are moved into the shape; the Path2 itself is not
            // added.
            for (int i = 0; i < path.getChildCount(); i++)
                shape.addChild(path.getChild(i));

            visit(shape);
        } else {
            dispatcher.getCurrentWriter().writeText(textElement);
        }
    }

    @Override
    public void enterPath(Path2 element) {
        dispatcher.getCurrentWriter().beginPath(element);
    }

    @Override
    public void leavePath(Path2 element) {
        dispatcher.getCurrentWriter().endPath();
    }

    @Override
    public void visitLine(Line2 element) {
        // When resolve returns null, nothing is written for this line.
        Line2 result = element.resolve(this, resourceCache, false, dispatcher.getSettings().isDirty());
        if (result != null) {
            dispatcher.getCurrentWriter().writeLine(result);
        }
    }

    @Override
    public void visitHeader(Header element) {
        dispatcher.writeHeader(element);
    }

    @Override
    public void visitCaption(Caption element) {
        dispatcher.writeCaption(element);
    }

    @Override
    public void visitTextStyle(TextStyle textStyle) {
        // While the settings state is disabled, the element is dropped without output. visitArc,
        // visitTextBlock, visitSector and visitRectangle make the same check.
        if (!dispatcher.getSettings().getState().isEnabled()) {
            return;
        }

        // The converted element goes back through visit, so the handler that matches its type
        // writes it.
        visit(elementConverter.convertTextStyle(textStyle));
    }

    @Override
    public void visitArc(Arc arc) {
        if (!dispatcher.getSettings().getState().isEnabled()) {
            return;
        }

        visit(elementConverter.convertArc(arc));
    }

    @Override
    public void visitTextBlock(TextBlock textBlock) {
        if (!dispatcher.getSettings().getState().isEnabled()) {
            return;
        }

        visit(elementConverter.convertTextBlock(textBlock));
    }

    @Override
    public void visitSector(Sector sector) {
        if (!dispatcher.getSettings().getState().isEnabled()) {
            return;
        }

        visit(elementConverter.convertSector(sector));
    }

    @Override
    public void visitRectangle(Rectangle2 rect) {
        if (!dispatcher.getSettings().getState().isEnabled()) {
            return;
        }

        visit(elementConverter.convertRectangle(rect));
    }

    /**
     * Returns the same OutputPackage the dispatcher was built over, created once for each
     * renderer.
     */
    public final OutputPackage getOutputBuffer() {
        return outputBuffer;
    }
}
