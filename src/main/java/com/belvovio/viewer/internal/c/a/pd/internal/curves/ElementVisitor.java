/*
 * Gives empty default visit and leave handlers for each element type, so a subclass overrides only
 * the types it handles and inherits no-ops for the rest. The types with a leave method can be
 * entered and then left. The ClipMarker visit is the only one that returns a value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.curves;

/**
 * This class declares element visitor contract
 */
public class ElementVisitor {
    public void visit(Anchor anchor) {
    }

    public void leave(Anchor anchor) {
    }

    public void visit(DiagramItem item) {
    }

    public void leave(DiagramItem item) {
    }

    public void visit(TextRun run) {
    }

    public void visit(TextElement3 element) {
    }

    public void leave(TextElement3 element) {
    }

    public void visit(BezierPath path) {
    }

    public void leave(BezierPath path) {
    }

    public void visit(Path2 path) {
    }

    public void visit(CurveShape shape) {
    }

    public void visit(Picture picture) {
    }

    public void visit(ConnectorShape shape) {
    }

    public void visit(Label label) {
    }

    public void visit(TextElement4 element) {
    }

    public void visit(LabelShape shape) {
    }

    public void visit(TextBlock2 block) {
    }

    public void visit(FormTextElement block) {
    }

    public void visit(TextShape shape) {
    }

    /**
     * Returns true unless a subclass overrides it; how the result is used is up to the caller.
     */
    public boolean visit(ClipMarker element) {
        return true;
    }

    public void leave(ClipMarker element) {
    }
}
