/*
 * Visitor base in which every callback is empty, so a subclass overrides only the element types it
 * handles; some element types also have a visitEnd hook that pairs with visit.
 */
package com.belvovio.viewer.internal.drawing.paths;

public class NodeVisitor {

    public void visit(PageNode node) {
    }

    public void visitEnd(PageNode node) {
    }

    public void visit(CanvasElement element) {
    }

    public void visitEnd(CanvasElement element) {
    }

    public void visit(TextItem element) {
    }

    public void visit(GraphicsPath element) {
    }

    public void visitEnd(GraphicsPath element) {
    }

    public void visit(Figure element) {
    }

    public void visitEnd(Figure element) {
    }

    public void visit(PolyLineSegment2 element) {
    }

    public void visit(BezierSegment element) {
    }

    public void visit(RenderCanvas renderCanvas) {
    }

    public void visit(NamedPoint element) {
    }

    public void visit(SymbolSegment element) {
    }

    public void visit(MarkerElement marker) {
    }

    public void visit(CircleElement2 element) {
    }

    public void visit(TextListElement listElement) {
    }

    public void visit(Caption element) {
    }

    public void visit(TextElement2 textElement) {
    }

    /**
     * The one callback that returns a value, true by default; an override may return false for an
     * attribute.
     */
    public boolean visit(Attribute2 attributeListElement) {
        return true;
    }

    public void visitEnd(Attribute2 attributeListElement) {
    }
}
