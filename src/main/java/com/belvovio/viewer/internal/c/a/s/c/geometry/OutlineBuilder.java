/*
 * Prepares a TriangulationMesh for triangulation. It adds a rectangular frame, padded by 50 units,
 * around either a given point list or the mesh's own vertices, and records that frame as the
 * mesh's holes. In the point-list form it also adds the points' vertices, and the edges their
 * flags describe, as constraints. The constructors do all the work, and the fields carry the mesh
 * lists and built edge sets between steps. The frame is added before any flagged point, so its
 * four vertices come first among those added.
 */
package com.belvovio.viewer.internal.c.a.s.c.geometry;

final class OutlineBuilder {

    private TriangulationMesh shape;

    private VertexList vertices;

    private EdgeList edges;

    private EdgeList bevelEdges;

    private StateHolder outline;

    /**
     * pointFlags needs an entry for every point. The frame goes in first, then the flagged
     * figures, and only then are constraints and holes handed to the shape.
     */
    public OutlineBuilder(TriangulationMesh shape, PointList points, byte[] pointFlags) {
        this.shape = shape;

        vertices = shape.getVertices();

        edges = shape.getEdges();

        buildFromBounds(points);

        addFlaggedEdges(points, pointFlags);

        shape.setConstraints(bevelEdges);
        shape.setHoles(outline);
    }

    /**
     * Uses the vertices already in the mesh, which must hold at least one because bounds start
     * from item 0; no constraints are set.
     */
    public OutlineBuilder(TriangulationMesh shape) {
        this.shape = shape;

        vertices = shape.getVertices();

        edges = shape.getEdges();

        buildFromNodes();

        shape.setHoles(outline);
    }

    /**
     * Walks the points once, turning flag bits into closed figures. A point without bit 0x01
     * begins a figure, bit 0x01 links the point to the previous one, and bit 0x80 closes the
     * figure back to its first point. Example: flags 0x00, 0x01, 0x81 on distinct points A, B, C
     * give edges A-B, B-C and C-A. A point matching the previous one adds nothing.
     */
    private void addFlaggedEdges(PointList points, byte[] pointFlags) {
        byte edgeFlag = 0x01;
        // -128 is the byte 0x80; masking with 0xFF below strips sign extension, so the bit test
        // compares 0x80 with 0x80.
        byte bevelFlag = -128;

        Vertex prevVertex = null;
        Vertex beginVertex = null;

        int pointsCount = points.getCount();

        bevelEdges = new EdgeList(pointsCount);
        for (int pi = 0; pi < pointsCount; pi++) {
            Vertex curVertex = new Vertex(points.getItem(pi).getX(), points.getItem(pi).getY());

            // a point without the edge flag starts a new figure
            if ((pointFlags[pi] & 0xFF & (edgeFlag & 0xFF)) != (edgeFlag & 0xFF)) {
                vertices.add(curVertex);
                prevVertex = curVertex;
                beginVertex = prevVertex;
            }

            // the bevel flag closes the current figure
            if ((pointFlags[pi] & 0xFF & (bevelFlag & 0xFF)) == (bevelFlag & 0xFF)) {
                // Closing skips a point that repeats the figure's start, and skips the closing
                // edge when the figure already ends on its start.
                if (!curVertex.matches(beginVertex)) {
                    vertices.add(curVertex);
                    bevelEdges.addItem(new Edge(prevVertex, curVertex));
                    prevVertex = curVertex;
                }

                if (!prevVertex.matches(beginVertex)) {
                    bevelEdges.addItem(new Edge(prevVertex, beginVertex));
                    prevVertex = beginVertex;
                }
            } else if ((pointFlags[pi] & 0xFF & (edgeFlag & 0xFF)) == (edgeFlag & 0xFF)) {
                if (!curVertex.matches(prevVertex)) {
                    vertices.add(curVertex);

                    bevelEdges.addItem(new Edge(prevVertex, curVertex));

                    prevVertex = curVertex;
                }
            }

        }
    }

    private void buildFromBounds(PointList bounds) {
        BoundsRect area = computeBounds(bounds);

        addFrame(area.deepClone().deepClone());
    }

    private void buildFromNodes() {
        BoundsRect area = computeNodeBounds();

        addFrame(area.deepClone().deepClone());
    }

    /**
     * The bounding box scan starts at item 0, so the list needs at least one point.
     */
    private BoundsRect computeBounds(PointList points) {
        double minX = points.getItem(0).getX();
        double maxX = points.getItem(0).getX();
        double minY = points.getItem(0).getY();
        double maxY = points.getItem(0).getY();

        int count = points.getCount();
        for (int i = 1; i < count; i++) {
            if (points.getItem(i).getX() < minX) {
                minX = points.getItem(i).getX();
            }
            if (points.getItem(i).getX() > maxX) {
                maxX = points.getItem(i).getX();
            }
            if (points.getItem(i).getY() < minY) {
                minY = points.getItem(i).getY();
            }
            if (points.getItem(i).getY() > maxY) {
                maxY = points.getItem(i).getY();
            }
        }

        BoundsRect area = new BoundsRect(minX, minY, maxX, maxY);
        return area;
    }

    private BoundsRect computeNodeBounds() {
        double minX = vertices.getItem(0).getX();
        double maxX = vertices.getItem(0).getX();
        double minY = vertices.getItem(0).getY();
        double maxY = vertices.getItem(0).getY();

        int count = vertices.getCount();

        for (int i = 1; i < count; i++) {
            if (vertices.getItem(i).getX() < minX) {
                minX = vertices.getItem(i).getX();
            }
            if (vertices.getItem(i).getX() > maxX) {
                maxX = vertices.getItem(i).getX();
            }
            if (vertices.getItem(i).getY() < minY) {
                minY = vertices.getItem(i).getY();
            }
            if (vertices.getItem(i).getY() > maxY) {
                maxY = vertices.getItem(i).getY();
            }
        }

        BoundsRect area = new BoundsRect(minX, minY, maxX, maxY);
        return area;
    }

    /**
     * Example: a left bound of 0 becomes -50 and a right bound of 10 becomes 60. Vertices v0 to v3
     * are linked by edges that close back to v0, and go into both the mesh lists and the outline
     * holder.
     */
    private void addFrame(BoundsRect bounds) {
        // frame around the shape with a margin on every side
        double left = bounds.getLeft() - 50.0;
        double right = bounds.getRight() + 50.0;
        double bottom = bounds.getBottom() - 50.0;

        double top = bounds.getTop() + 50.0;

        Vertex v0;
        vertices.add(v0 = new Vertex(left, bottom));

        Vertex v1;
        vertices.add(v1 = new Vertex(right, bottom));

        Vertex v2;
        vertices.add(v2 = new Vertex(right, top));

        Vertex v3;
        vertices.add(v3 = new Vertex(left, top));

        Edge e0;
        edges.addItem(e0 = new Edge(v0, v1));

        Edge e1;
        edges.addItem(e1 = new Edge(v1, v2));

        Edge e2;
        edges.addItem(e2 = new Edge(v2, v3));

        Edge e3;
        edges.addItem(e3 = new Edge(v3, v0));

        // outline holds the frame vertices in primary and the frame edges in secondary; the
        // constructors pass it to setHoles.
        outline = new StateHolder();
        outline.getPrimary().add(v0);
        outline.getPrimary().add(v1);
        outline.getPrimary().add(v2);
        outline.getPrimary().add(v3);
        outline.getSecondary().addItem(e0);
        outline.getSecondary().addItem(e1);
        outline.getSecondary().addItem(e2);
        outline.getSecondary().addItem(e3);

        markOutlineVisible();
    }

    /**
     * Marks every frame vertex as visited.
     */
    private void markOutlineVisible() {
        int count = outline.getPrimary().getCount();
        for (int i = 0; i < count; i++) {
            outline.getPrimary().getItem(i).setVisited(true);
        }
    }
}
