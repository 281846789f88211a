package com.belvovio.viewer.internal.c.a.cd.internal.triangulation;

import com.belvovio.viewer.internal.cad.spline.GeometryUtils;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.internal.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;
import java.util.List;

/**
 * Polygon triangulator
 *
 */
public class Triangulator {
    /**
     * Gets the triangles.
     *
     * @return The triangles.
     */
    private ItemList<Vector3> triangles;

    /**
     * This is a flat list in which every three consecutive points form one triangle.
     */
    public final ItemList<Vector3> getTriangles() {
        return triangles;
    }

    /**
     * Sets the triangles.
     */
    private void setTriangles(ItemList<Vector3> value) {
        triangles = value;
    }

    /**
     * Gets the current ring.
     *
     * @return The current ring.
     */
    private Ring currentRing;

    /**
     * Gets the holes.
     *
     * @return The internal rings.
     */
    private ItemList<Ring> holes;

    /**
     * Normal vector to the plane on which the polygon is placed
     */
    private Vector3 normal;

    /**
     * Initializes the specified points.
     *
     * @param points The outer points.
     * @param inners The inner contours.
     * @param normal The plane normal, or null to compute it from the outer points.
     */
    private void initialize(ItemList<Vector3> points, ItemList<ItemList<Vector3>> inners, Vector3 normal) {
        if (normal == null) {
            // With no normal given, it is derived from the outer contour only.
            computeNormal(points);
        } else {
            this.normal = normal;
        }

        currentRing = new Ring();
        buildRing(currentRing, points);

        if (inners != null) {
            holes = new ItemList<Ring>();
            for (int i = 0; i < inners.size(); i++) {
                Ring innerRing = new Ring();
                buildRing(innerRing, inners.get_Item(i));
                holes.addItem(innerRing);
            }
        }

        // Each call starts a fresh triangle list.
        setTriangles(new ItemList<Vector3>());
    }

    /**
     * Builds the ring.
     *
     * @param ring   The ring.
     * @param points The points.
     */
    private void buildRing(Ring ring, ItemList<Vector3> points) {
        // Repeated coordinates are mapped to the first Vector3 instance seen, so identity checks
        // treat them as one point. For example, A,B,C,A gives 4 nodes but a count of 3. points
        // must not be empty, or head stays null.
        Vertex head = null;
        Vertex prev = null;
        Dictionary2<Vector3, Vector3> dict = new Dictionary2<Vector3, Vector3>();
        int count = 0;

        for (int i = 0; i < points.size(); i++) {
            Vector3 pt;
            if (dict.containsKey(points.get_Item(i))) {
                pt = dict.get_Item(points.get_Item(i));
            } else {
                dict.addItem(points.get_Item(i), pt = points.get_Item(i));
                count++;
            }

            Vertex curr = new Vertex(pt, new ItemList<Vertex>(), ring);

            head = i == 0 ? curr : head;

            if (prev != null) {
                prev.next = curr;
            }

            curr.prev = prev;
            prev = curr;
        }

        // This closes the cycle: the last node links back to the first.
        head.prev = prev;
        prev.next = head;
        ring.head = head;
        ring.count = count;
    }

    /**
     * Triangulates the specified points.
     *
     * @param points The points.
     */
    public final void triangulate(List<Vector3> points) {
        triangulateWithHoles(ItemList.fromJava(points), null, null);
    }

    /**
     * Triangulates the specified outer contour with holes.
     *
     * @param outer  The outer.
     * @param inner  The inner contours.
     * @param normal The plane normal, or null to compute it from the outer contour.
     */
    public final void triangulateWithHoles(ItemList<Vector3> outer, ItemList<ItemList<Vector3>> inner, Vector3 normal) {
        // Holes are spliced into the outer ring first, so ear clipping below works on a single
        // ring.
        initialize(outer, inner, normal);

        if (holes != null && holes.size() > 0) {
            bridgeHoles();
        }

        // This list is built once and afterwards only shrinks: clipped neighbours are removed, and
        // nothing is ever added.
        ItemList<Vertex> convexVertices = getConvexVertices(currentRing);

        // count counts distinct points, so duplicate bridge nodes do not keep the loop alive.
        while (currentRing.count > 2) {
            boolean flag = false;

            // Iteration restarts from head after every clip, because the break below leaves a
            // snapshot that is no longer current.
            Iterator iterator = currentRing.getVertices().iterator();
            try {
                while (iterator.hasNext()) {
                    Vertex vertex = (Vertex) iterator.next();
                    // A vertex is clipped only when its orientation is 1 (isReflex) and no listed
                    // vertex lies inside its triangle.
                    if (!isReflex(vertex) || isEmptyTriangle(vertex.prev.getPoint(), vertex.getPoint(), vertex.next.getPoint(), convexVertices)) {
                        continue;
                    }

                    flag = true;

                    getTriangles().addItem(vertex.prev.getPoint());
                    getTriangles().addItem(vertex.getPoint());
                    getTriangles().addItem(vertex.next.getPoint());

                    // A neighbour whose orientation became 1 after the clip is dropped from the
                    // list, so it no longer blocks other triangles.
                    if (isReflex(vertex.prev)) {
                        int ind = convexVertices.indexOf(vertex.prev);
                        if (ind >= 0) {
                            convexVertices.removeAt(ind);
                        }
                    }

                    if (isReflex(vertex.next)) {
                        int ind = convexVertices.indexOf(vertex.next);
                        if (ind >= 0) {
                            convexVertices.removeAt(ind);
                        }
                    }

                    // Removal comes last because the triangle and neighbour checks above still
                    // read vertex.prev and vertex.next.
                    currentRing.removeVertex(vertex);
                    break;
                }
            } finally {
                if (TypeHelper.isType(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            // Stop once every remaining corner has orientation 0, since any further triangle would
            // have no area.
            if (isDegenerate(currentRing)) {
                break;
            }

            if (!flag) {
                break;
            }
        }
    }

    /**
     * Determines whether the specified contour is degenerate.
     *
     * @param ring The ring.
     * @return <c>true</c> if the specified contour is degenerate; otherwise, <c>false</c>.
     */
    private boolean isDegenerate(Ring ring) {
        Iterator iterator = ring.getVertices().iterator();
        try {
            while (iterator.hasNext()) {
                Vertex vertex = (Vertex) iterator.next();
                if (GeometryUtils.orientationOfPoint(vertex.prev.getPoint(), vertex.getPoint(), vertex.next.getPoint(), normal) != 0) {
                    return false;
                }
            }
        } finally {
            if (TypeHelper.isType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return true;
    }

    /**
     * Determines whether the specified vertex is reflex.
     *
     * @param v The v.
     * @return <c>true</c> if the specified v is reflex; otherwise, <c>false</c>.
     */
    private boolean isReflex(Vertex v) {
        // "Reflex" here means orientation 1 against the plane normal.
        return GeometryUtils.orientationOfPoint(v.prev.getPoint(), v.getPoint(), v.next.getPoint(), normal) == 1;
    }

    /**
     * Bridges holes with main contour
     */
    private void bridgeHoles() {
        int i = 0;
        // the index stays put: removing the bridged hole shifts the next one into it
        while (i < holes.size()) {
            {
                // create contour list
                ItemList<Ring> contour = new ItemList<Ring>();
                // The list is rebuilt on every pass with the current ring at index 0, so the hole
                // at index i is contour index i+1.
                contour.addItem(currentRing);
                contour.addRange(holes);

                Vertex[] inFrom = new Vertex[1];
                Vertex[] inTo = new Vertex[1];

                findBridge(i + 1, contour, inFrom, inTo);

                Vertex from = inFrom[0];
                Vertex to = inTo[0];

                // This merges the hole into currentRing before the hole is dropped from the list.
                joinBridge(to, from);

                holes.removeAt(i);
            }
        }
    }

    /**
     * The result is to.prev → copy of to → from → …rest of hole… → copy of from → to. The copies
     * share owners lists with their originals, so the count adds only the hole's distinct points.
     * For example, a ring count of 4 plus a hole count of 3 gives 7, carried on 9 nodes. to must
     * be non-null.
     */
    private void joinBridge(Vertex to, Vertex from) {
        to.getRing().count += from.getRing().count;

        Vertex fromSecond;

        fromSecond = new Vertex(to.getPoint(), to.getOwners(), to.getRing());
        fromSecond.prev = to.prev;
        fromSecond.prev.next = fromSecond;

        // create second cycle
        fromSecond.next = from;
        fromSecond.next.prev = fromSecond;

        Vertex v = from, v_prev = fromSecond, v_next;
        // This walks the hole exactly once; v ends back at from and v_prev at from's former
        // predecessor.
        do {
            // set new ring
            v.setRing(to.getRing());
            v_prev = v;
            v = v.next;
        } while (from != v);

        v_next = new Vertex(v.getPoint(), v.getOwners(), to.getRing());
        v_prev.next = v_next;
        v_next.prev = v_prev;
        v_next.next = to;
        v_next.next.prev = v_next;
    }

    /**
     * Finds the bridge.
     *
     * @param start   The start.
     * @param contour The contour ring list.
     * @param inFrom  From vertex.
     * @param inTo    To vertex.
     */
    private void findBridge(int start, ItemList<Ring> contour, Vertex[] inFrom, Vertex[] inTo) {
        // The bridge starts at the hole vertex farthest from the hole's first edge. dir lies in
        // the plane, perpendicular to that edge.
        Vertex v = findFarthestVertex(contour.get_Item(start));
        inFrom[0] = v;
        Vector3 dir = Vector3.cross(Vector3.subtract(contour.get_Item(start).head.next.getPoint(), contour.get_Item(start).head.getPoint()), normal);

        Candidate candidate = findBestCandidate(inFrom[0], contour, start, dir);

        ItemList<Vertex>[] owners = new ItemList[1];
        // When the hit point is an existing vertex, its copies are searched for one whose segments
        // pass compareSegments against the start point.
        boolean find = contour.get_Item(candidate.bestIndex).findVertex(candidate.bestPoint, owners);
        ItemList<Vertex> owner = owners[0];

        if (find) {
            Iterator iterator = owner.iterator();
            try {
                while (iterator.hasNext()) {
                    Vertex owner1 = (Vertex) iterator.next();
                    if (GeometryUtils.compareSegments(owner1.getPoint(), owner1.next.getPoint(), owner1.prev.getPoint(), inFrom[0].getPoint(), normal) == 1) {
                        inTo[0] = owner1;
                        return;
                    }
                }
            } finally {
                if (TypeHelper.isType(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            inTo[0] = null;
        } else {
            // Otherwise the ray hit the inside of an edge, and a visible endpoint or a blocking
            // vertex is chosen.
            inTo[0] = findVisibleVertex(candidate, contour, inFrom[0], dir);
        }
    }

    /**
     * Finds the best candidate.
     *
     * @param main              The main.
     * @param contour           The contour.
     * @param excludeContourInd Index of the contour that should be skipped.
     * @param inpDir            The direction line is parallel.
     * @return Candidate for connecting contours.
     */
    private Candidate findBestCandidate(Vertex main, ItemList<Ring> contour, int excludeContourInd, Vector3 inpDir) {
        // This casts a ray from main along inpDir against every edge of every other contour,
        // including holes not yet bridged, and keeps the nearest hit.
        Candidate candidate = new Candidate();
        for (int k = 0; k < contour.size(); k++) {
            if (k != excludeContourInd) {
                // find edge which have intersect
                Iterator iterator = contour.get_Item(k).getVertices().iterator();
                try {
                    while (iterator.hasNext()) {
                        Vertex v = (Vertex) iterator.next();
                        double[] dist;
                        Vector3 pt;
                        Vector3[] inPt = new Vector3[1];
                        double[] inDist = new double[1];
                        boolean inters = GeometryUtils.nearestPointOnSegment(inPt, inDist, main.getPoint(), inpDir, v.getPoint(), v.next.getPoint(), inpDir);
                        pt = inPt[0];
                        dist = inDist;

                        if (inters) {
                            // An exact tie, such as a ray through a vertex shared by two edges,
                            // goes to the edge with main at orientation 1.
                            if (dist[0] == candidate.bestCost) {
                                if (GeometryUtils.orientationOfPoint(v.getPoint(), v.next.getPoint(), main.getPoint(), normal) == 1) {
                                    candidate.bestCost = dist[0];
                                    candidate.bestVertex = v;
                                    candidate.bestIndex = k;
                                    candidate.bestPoint = pt;
                                }
                            } else if (dist[0] < candidate.bestCost) {
                                candidate.bestCost = dist[0];
                                candidate.bestVertex = v;
                                candidate.bestIndex = k;
                                candidate.bestPoint = pt;
                            }
                        }
                    }
                } finally {
                    if (TypeHelper.isType(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }
        }

        return candidate;
    }

    /**
     * Finds the visible vertex.
     *
     * @param candidate The candidate
     * @param contour   The contour.
     * @param main      The main.
     * @param inpDir    The direction line is parallel.
     */
    private Vertex findVisibleVertex(Candidate candidate, ItemList<Ring> contour, Vertex main, Vector3 inpDir) {
        Vertex P = null;

        // P is the endpoint of the hit edge with the larger X, regardless of the normal.
        if (candidate.bestVertex.getPoint().getX() > candidate.bestVertex.next.getPoint().getX()) {
            P = candidate.bestVertex;
        } else {
            P = candidate.bestVertex.next;
        }

        // Possible blockers are the target ring's vertices with orientation other than 1, apart
        // from P itself.
        ItemList<Vertex> arrVertices = getConvexVertices(contour.get_Item(candidate.bestIndex));
        arrVertices.removeItem(P);

        Vector3 p1 = main.getPoint();
        Vector3 p2 = candidate.bestPoint;
        Vector3 p3 = P.getPoint();
        ItemList<Vertex> m_arrMax = new ItemList<Vertex>();

        // p2 and p3 are swapped so the triangle (main, hit point, P) always has the same winding
        // for the inside test.
        if (GeometryUtils.orientationOfPoint(p1, p2, p3, normal) == -1) {
            // swap pointers
            Vector3 temp = p2;
            p2 = p3;
            p3 = temp;
        }

        Iterator iterator = arrVertices.iterator();
        try {
            while (iterator.hasNext()) {
                Vertex vertex = (Vertex) iterator.next();
                if (GeometryUtils.isPointInTriangle(p1, p2, p3, vertex.getPoint(), normal)) {
                    m_arrMax.addItem(vertex);
                }
            }
        } finally {
            if (TypeHelper.isType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        if (m_arrMax.size() == 0) {
            // No listed vertex lies inside that triangle, so P is reachable from main.
            return P;
        } else {
            return findBestVertex(m_arrMax, p1, inpDir);
        }
    }

    /**
     * Finds the best vertex.
     *
     * @param m_arrMax The m_arr max.
     * @param p1       The p1.
     * @param dir      The direction line is parallel.
     */
    private Vertex findBestVertex(ItemList<Vertex> m_arrMax, Vector3 p1, Vector3 dir) {
        // Starting below every finite score means the first scored vertex always replaces the
        // null.
        double max = -Double.MAX_VALUE;
        Vertex best = null;

        Iterator iterator = m_arrMax.iterator();
        try {
            while (iterator.hasNext()) {
                Vertex v = (Vertex) iterator.next();
                Vector3 v1 = dir;
                Vector3 v2 = Vector3.subtract(v.getPoint(), p1);
                // The score is |dir|² × cos² of the angle to the ray, so the vertex closest in
                // direction wins. For dir (1,0) and offset (3,4), the score is 9/25 = 0.36.
                // Squaring removes the sign, and an offset of zero gives NaN, which never wins.
                double current = ((Vector3.dot(v1, v2) * Vector3.dot(v1, v2)) / Vector3.dot(v2, v2));
                if (current > max) {
                    best = v;
                    max = current;
                }
            }
        } finally {
            if (TypeHelper.isType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return best;
    }

    /**
     * Finds the farthest vertex.
     *
     * @param contour The contour.
     */
    private Vertex findFarthestVertex(Ring contour) {
        // Only vertices with negative orientation against the first edge are considered, and only
        // areas above 0 replace max. When none qualify, head is used.
        double max = 0;
        Vertex farthest = null;
        Vector3 p1 = contour.head.getPoint();
        Vector3 p2 = contour.head.next.getPoint();
        Iterator iterator = contour.getVertices().iterator();
        try {
            while (iterator.hasNext()) {
                Vertex vertex = (Vertex) iterator.next();
                if (GeometryUtils.orientationOfPoint(p1, p2, vertex.getPoint(), normal) < 0) {
                    double len = GeometryUtils.orientedArea(p1, p2, vertex.getPoint());
                    if (len > max) {
                        max = len;
                        farthest = vertex;
                    }
                }
            }
        } finally {
            if (TypeHelper.isType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        if (farthest == null) {
            return contour.head;
        } else {
            return farthest;
        }
    }

    /**
     * Determines whether any listed vertex other than the triangle corners lies inside the triangle.
     *
     * @param v0               The first triangle vertex.
     * @param v1               The second triangle vertex.
     * @param v2               The third triangle vertex.
     * @param convexVertexList The list of convex vertices.
     * @return <c>true</c> if such a vertex lies inside the triangle; otherwise, <c>false</c>.
     */
    private boolean isEmptyTriangle(Vector3 v0, Vector3 v1, Vector3 v2, ItemList<Vertex> convexVertexList) {
        Iterator iterator = convexVertexList.iterator();
        try {
            while (iterator.hasNext()) {
                Vertex vt = (Vertex) iterator.next();
                // Corners are excluded by reference, not by equals; buildRing shares one instance
                // per repeated coordinate within a ring.
                if (vt.getPoint() != v0 && vt.getPoint() != v1 && vt.getPoint() != v2) {
                    if (GeometryUtils.isPointInTriangle(v0, v1, v2, vt.getPoint(), normal)) {
                        return true;
                    }
                }
            }
        } finally {
            if (TypeHelper.isType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return false;
    }

    /**
     * Gets the convex vertices.
     *
     * @param contour The contour.
     * @return The collection of all convex vertices.
     */
    private ItemList<Vertex> getConvexVertices(Ring contour) {
        ItemList<Vertex> arr = new ItemList<Vertex>();
        Iterator iterator = contour.getVertices().iterator();
        try {
            while (iterator.hasNext()) {
                Vertex vt = (Vertex) iterator.next();
                // Orientations 0 and -1 are both kept, so collinear vertices count as blockers
                // too.
                if (GeometryUtils.orientationOfPoint(vt.prev.getPoint(), vt.getPoint(), vt.next.getPoint(), normal) != 1) {
                    arr.addItem(vt);
                }
            }
        } finally {
            if (TypeHelper.isType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return arr;
    }

    /**
     * Calculates normal vector for set of points located on platform
     */
    private void computeNormal(ItemList<Vector3> pts) {
        // calculate normal
        Vector3 normal = new Vector3();
        // This sums per-edge terms over the closed polygon, j wrapping to 0 after the last point.
        // The unit square in z=0 gives (0,0,2): the result is not normalized, its length is twice
        // the area, and it is zero for collinear input.
        for (int i = 0; i < pts.size(); i++) {
            int j = (i + 1) % pts.size();

            normal.setX(normal.getX() + ((pts.get_Item(i).getY() - pts.get_Item(j).getY()) * (pts.get_Item(i).getZ() + pts.get_Item(j).getZ())));
            normal.setY(normal.getY() + ((pts.get_Item(i).getZ() - pts.get_Item(j).getZ()) * (pts.get_Item(i).getX() + pts.get_Item(j).getX())));
            normal.setZ(normal.getZ() + ((pts.get_Item(i).getX() - pts.get_Item(j).getX()) * (pts.get_Item(i).getY() + pts.get_Item(j).getY())));
        }

        this.normal = normal;
    }
}
