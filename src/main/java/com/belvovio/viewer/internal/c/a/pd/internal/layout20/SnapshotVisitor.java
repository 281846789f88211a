/*
 * Builds a new tree that mirrors the visited tree, rooted at a fresh Anchor with the same
 * coordinates. pendingItems is a stack of containers. Each visit to a DiagramItem, TextElement3 or
 * BezierPath creates an empty node, adds it to the top container unless the source is in visited,
 * and pushes it so that nested elements go into it. The matching leave pops it. Leaf elements that
 * are not in visited are added as the original instances. A skipped container's node is still
 * pushed but never attached, so its children are dropped as well.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout20;

import com.belvovio.viewer.internal.c.a.pd.internal.curves.Anchor;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.BezierPath;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.ClipMarker;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.CurveShape;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.DiagramItem;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.ElementVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.CompositeElement;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.ConnectorShape;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.FormTextElement;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.Label;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.LabelShape;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.Path2;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.Picture;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.TextBlock2;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.TextElement3;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.TextElement4;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.TextRun;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.TextShape;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList;

public class SnapshotVisitor extends ElementVisitor {

    /**
     * Only the keys are checked here; the Boolean values are never read.
     */
    private Dictionary3<Element2, Boolean> visited;
    /**
     * Null until visit(Anchor) runs. A later Anchor visit replaces it.
     */
    private Anchor snapshot;
    private ObjectList<CompositeElement> pendingItems = new ObjectList<CompositeElement>();


    public SnapshotVisitor(Dictionary3<Element2, Boolean> visited) {
        this.visited = visited;
    }

    public Anchor getSnapshot() {
        return snapshot;
    }


    /**
     * Adds the original element, not a new node, into the container at the top of the stack.
     */
    private void recordItem(Element2 item) {
        if (!visited.containsKey(item)) {
            pendingItems.current().add(item);
        }
    }

    @Override
    public void visit(Anchor anchor) {
        // Only the x and y coordinates carry over.
        snapshot = new Anchor(anchor.getX(), anchor.getY());
        // There is no leave(Anchor) here, so the snapshot stays at the bottom of the stack.
        pendingItems.push(snapshot);
    }

    @Override
    public void visit(DiagramItem diagramItem) {
        // Created even when the source is skipped, so that the push here and the pop in leave stay
        // paired.
        DiagramItem item = new DiagramItem();

        if (!visited.containsKey(diagramItem)) {
            // Only style and layout carry over; the children come from the nested visits.
            item.setStyle(diagramItem.getStyle());
            item.setLayout(diagramItem.getLayout());

            pendingItems.current().add(item);
        }

        pendingItems.push(item);
    }

    @Override
    public void leave(DiagramItem diagramItem) {
        pendingItems.pop();
    }

    @Override
    public void visit(TextRun run) {
        recordItem(run);
    }

    @Override
    public void visit(TextElement3 textElement) {
        TextElement3 item = new TextElement3();

        if (!visited.containsKey(textElement)) {
            // Only stroke style, parent element, brush (set as the stroke brush) and level carry
            // over.
            item.setStrokeStyle(textElement.getStrokeStyle());
            item.setParentElement(textElement.getParentElement());
            item.setStrokeBrush(textElement.getBrush());
            item.setLevel(textElement.getLevel());

            pendingItems.current().add(item);
        }

        pendingItems.push(item);
    }

    @Override
    public void leave(TextElement3 textElement) {
        pendingItems.pop();
    }

    @Override
    public void visit(BezierPath bezierPath) {
        BezierPath pathSegment = new BezierPath();

        if (!visited.containsKey(bezierPath)) {
            // Only the closed flag carries over.
            pathSegment.setClosed(bezierPath.isClosed());

            pendingItems.current().add(pathSegment);
        }

        pendingItems.push(pathSegment);
    }

    @Override
    public void leave(BezierPath bezierPath) {
        pendingItems.pop();
    }


    // visitors

    @Override
    public void visit(Path2 path) {
        recordItem(path);
    }

    @Override
    public void visit(CurveShape curveShape) {
        recordItem(curveShape);
    }


    @Override
    public void visit(Picture picture) {
        recordItem(picture);
    }

    @Override
    public void visit(ConnectorShape connectorShape) {
        recordItem(connectorShape);
    }

    @Override
    public void visit(Label label) {
        recordItem(label);
    }

    @Override
    public void visit(TextElement4 textElement) {
        recordItem(textElement);
    }

    @Override
    public void visit(LabelShape labelShape) {
        recordItem(labelShape);
    }

    @Override
    public void visit(TextBlock2 textBlock) {
        recordItem(textBlock);
    }

    @Override
    public void visit(FormTextElement formTextElement) {
        recordItem(formTextElement);
    }

    @Override
    public void visit(TextShape textShape) {
        recordItem(textShape);
    }

    @Override
    public boolean visit(ClipMarker clipMarker) {
        recordItem(clipMarker);
        // Records the marker like any leaf element, then returns true.
        return true;
    }

}
