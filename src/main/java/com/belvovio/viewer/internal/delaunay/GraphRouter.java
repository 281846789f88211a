/*
 * Drives one routing pass over a LayoutContext. It first builds a large enclosing triangle from
 * the context bounds. It then classifies every site against the current subdivision. Finally, it
 * walks quad-edges with rotate, onext and oprev, emitting markers until the walk reaches a stored
 * destination. routeEdges stores the context in a field that the private steps read, so routeEdges
 * must be the entry point. Out-parameters are passed as one-element arrays and copied back with
 * assign.
 */
package com.belvovio.viewer.internal.delaunay;

import com.belvovio.viewer.internal.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ifc.types.Provider2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

class GraphRouter {
    private LayoutContext context;

    static {
        // Registers factories so that TypeHelper.create(Marker.class) and
        // TypeHelper.create(QuadEdge.class) build a fresh instance on each call.
        TypeHelper.register(Marker.class, new Provider2() {
            public Marker createMarker() {
                return new Marker();
            }

            @Override
            public Object get() {
                return createMarker();
            }
        });
        TypeHelper.register(QuadEdge.class, new Provider2() {
            public QuadEdge createQuadEdge() {
                return new QuadEdge();
            }

            @Override
            public Object get() {
                return createQuadEdge();
            }
        });
    }


    /**
     * Returns the step count from runSearch. Each site for which classify returns 3 is set to
     * state 4 and counted in the context.
     */
    final int routeEdges(LayoutContext ctx) {
        this.context = ctx;
        QuadEdge startEdge = new QuadEdge();
        placeEndpoints();
        Iterator siteIterator = this.context.getSites().iterator();
        try {
            while (siteIterator.hasNext()) {
                Site site = (Site) siteIterator.next();
                // The shared start edge's marker is reset before each classify call so one site's
                // result does not carry into the next; _marker is new for every site.
                startEdge.marker = LayoutContext.emptyMarker();
                Marker _marker = (Marker) TypeHelper.create(Marker.class);
                {
                    // single-element arrays carry by-reference results, copied back afterwards
                    QuadEdge[] edgeRef = {startEdge};
                    Marker[] markerRef = {_marker};
                    boolean classified = context.classify(site, edgeRef, markerRef, false, false) == 3;
                    edgeRef[0].assign(startEdge);
                    markerRef[0].assign(_marker);
                    if (classified) {
                        site.setState(4);
                        context.setCount(context.getCount() + 1);
                    }
                }
            }
        } finally {
            // The iterator is disposed only if it implements Disposable, and this runs even when
            // classify throws.
            if (TypeHelper.isInstanceOf(siteIterator, Disposable.class)) {
                ((Disposable) siteIterator).dispose();
            }
        }
        return runSearch();
    }


    private void placeEndpoints() {
        QuadEdge startEdge = (QuadEdge) TypeHelper.create(QuadEdge.class);
        BoundingBox box = context.getBounds();
        // Margin is the larger of width and height.
        double margin = box.getWidth();
        if (box.getHeight() > margin) {
            margin = box.getHeight();
        }
        // Double.MIN_VALUE is the smallest positive double, so this is true only when margin is
        // zero, as when all sites share one coordinate; 1.0 keeps the corners apart.
        if (MathOps.abs(margin) < Double.MIN_VALUE) {
            margin = 1.0;
        }
        // With box x 0..10 and y 0..4, margin is 10, giving A at (-500,-400), B at (510,-400) and
        // C at (5,604).
        context.setCornerA(new Site(box.getMinX() - 50.0 * margin, box.getMinY() - 40.0 * margin, 0));
        context.setCornerB(new Site(box.getMaxX() + 50.0 * margin, box.getMinY() - 40.0 * margin, 0));
        context.setCornerC(new Site(0.5 * (box.getMinX() + box.getMaxX()), box.getMaxY() + 60.0 * margin, 0));
        QuadEdge[] edgeRef = {startEdge};
        // locateFace fills startEdge, and the edge's three sites are then taken from the context.
        context.locateFace(edgeRef);
        edgeRef[0].assign(startEdge);
        startEdge.setSiteA(context.getSiteA());
        startEdge.setSiteB(context.getSiteB());
        startEdge.setSiteC(context.getSiteC());
        startEdge.assign(LayoutContext.emptyMarker().getEdges()[0]);
    }


    private int runSearch() {
        QuadEdge varAp;
        QuadEdge varB;
        QuadEdge varF;
        QuadEdge varBr;
        QuadEdge varCp;
        QuadEdge varD;
        varAp = (QuadEdge) TypeHelper.create(QuadEdge.class);
        varB = (QuadEdge) TypeHelper.create(QuadEdge.class);
        varF = (QuadEdge) TypeHelper.create(QuadEdge.class);
        varBr = (QuadEdge) TypeHelper.create(QuadEdge.class);
        varCp = (QuadEdge) TypeHelper.create(QuadEdge.class);
        varD = (QuadEdge) TypeHelper.create(QuadEdge.class);
        // Depth marking inside the walk happens only while the context frame is not finished.
        boolean firstIteration = !context.getFrame().isFinished();
        varBr.marker = LayoutContext.emptyMarker();
        varBr.index = 0;
        varBr.rotate();
        {
            QuadEdge[] edgeRef = {varCp};
            varBr.onext(edgeRef);
            edgeRef[0].assign(varCp);
        }
        varBr.rotateInverse();
        varBr.rotate();
        {
            QuadEdge[] edgeRef = {varB};
            varBr.onext(edgeRef);
            edgeRef[0].assign(varB);
        }
        varB.rotate();
        {
            QuadEdge[] edgeRef = {varF};
            varBr.oprev(edgeRef);
            edgeRef[0].assign(varF);
        }
        varF.rotate();
        if (varF.marker == LayoutContext.emptyMarker()) {
            varB.flipOrigin();
            varB.rotate();
        }
        varB.assign(LayoutContext.emptyMarker().getEdges()[0]);
        // step starts at -2 and rises once per loop pass, so the result is the pass count minus 2;
        // a walk that ends at once returns -2.
        int step = -2;
        while (!varBr.matches(varCp.getDestination())) {
            step++;
            {
                QuadEdge[] edgeRef = {varD};
                varBr.onext(edgeRef);
                edgeRef[0].assign(varD);
            }
            varD.rotate();
            // Only origins still at depth 0 are raised to 1; other depths are left as they are.
            if (firstIteration && varD.marker != LayoutContext.emptyMarker()) {
                Site site = varD.getOrigin();
                if (site.getDepth() == 0) {
                    site.setDepth(1);
                }
            }
            varD.advance();
            {
                QuadEdge[] edgeRef = {varAp};
                varBr.oprev(edgeRef);
                edgeRef[0].assign(varAp);
            }
            QuadEdge[] spliceRef = {varBr};
            varAp.splice(spliceRef);
            spliceRef[0].assign(varBr);
            context.emit(varAp.marker);
            // connect is called only when the splice left varBr holding the empty marker.
            if (varBr.marker == LayoutContext.emptyMarker()) {
                spliceRef[0] = varBr;
                varD.connect(spliceRef);
                spliceRef[0].assign(varBr);
            }
        }
        // The last marker is emitted once after the loop ends.
        context.emit(varCp.marker);
        return step;
    }
}
