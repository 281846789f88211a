/*
 * Defines the hook set that node accept methods call while walking a scene tree, with every hook
 * doing nothing by default. Container nodes call an enter hook, then their children, then the
 * matching exit hook, while leaf nodes call a single visit hook. Subclasses override only the
 * hooks they need. shouldVisit defaults to true, and close releases nothing.
 */
package com.belvovio.viewer.internal.shapes4;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;

public class NodeVisitor implements CloseableIterator {

    public void visitMarkerEnter(PointNode node) {
    }

    public void visitMarkerExit(PointNode node) {
    }

    public void visitGroupEnter(StyledGroup node) {
    }

    public void visitGroupExit(StyledGroup node) {
    }

    public void visitRectangle(TextRun textRun) {
    }

    public void visitStroke(TextNode node) {
    }

    public void visitStrokeExit(TextNode node) {
    }

    public void visitImageEnter(PathNode node) {
    }

    public void visitImageExit(PathNode node) {
    }

    public void visitPoints(Polyline2 polyline) {
    }

    public void visitCurve(BezierGeometry curve) {
    }

    public void visitRegion(Figure region) {
    }

    public boolean shouldVisit(VisibilityNode node) {
        // The default lets every visibility node be visited.
        return true;
    }

    public void visitVisibilityExit(VisibilityNode current) {
    }

    @Override
    public void close() {
    }
}
