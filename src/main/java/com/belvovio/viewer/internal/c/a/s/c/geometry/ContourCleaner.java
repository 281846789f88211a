/*
 * Builds a triangulation by adding the mesh vertices one at a time. clean walks the mesh vertex
 * list, and for each unvisited vertex processVertex finds the triangle holding it. It then grows a
 * closed boundary by absorbing neighbours that fail GeometryUtil.segmentsOverlap, and connectFan
 * joins the vertex to every boundary vertex. The first unvisited vertex takes its boundary from
 * the mesh holes instead. vertexList holds the boundary edges and edgeList the boundary vertices,
 * in matching order: edge k runs from vertex k to vertex k + 1, and the last edge wraps back to
 * vertex 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.geometry;

import com.belvovio.viewer.internal.arrays2.SystemArray;

final class ContourCleaner {
    private TriangulationMesh mesh;

    public ContourCleaner(TriangulationMesh mesh) {
        this.mesh = mesh;
    }

    public final void clean() {
        Triangle lastTriangle = null;
        VertexList vertexList = new VertexList();
        EdgeList edgeList = new EdgeList();
        // False until the first unvisited vertex has seeded the boundary from the holes; every
        // later unvisited vertex goes through processVertex.
        boolean flag = false;

        for (int i = 0; i < mesh.getVertices().size(); i++) {
            Vertex vertex = mesh.getVertices().get(i);
            if (!vertex.isVisited()) {
                if (flag == false) {
                    flag = true;
                    vertexList.addAll(mesh.getHoles().getVertexList());
                    edgeList.addAll(mesh.getHoles().getEdgeList());
                } else {
                    // lastTriangle travels in a one-element array so the callee can replace it; it
                    // starts the next triangle search, so each search begins near the previous
                    // insertion.
                    Triangle[] triangles = {lastTriangle}; // The out parameter
                    boolean processed = processVertex(vertex, vertexList, edgeList, triangles);
                    lastTriangle = triangles[0];
                    if (!processed) {
                        // A false result means the vertex was removed from the mesh list, so the
                        // next vertex now sits at index i; stepping back re-examines that index
                        // instead of skipping it.
                        i--;
                        continue;
                    }
                }
                Triangle[] triangles = {lastTriangle}; // The Out parameter
                // Присоединяем вершину к обработанной части
                connectFan(vertex, vertexList, edgeList, triangles);
                lastTriangle = triangles[0];
            }
        }
    }

    /**
     * For a boundary of n vertices and n edges, this adds n spokes from vertex to the boundary
     * vertices and n triangles, one per boundary edge; for n = 4, that is four spokes and four
     * triangles. edgeList must not be empty. The triangle closing the loop back to the first spoke
     * is returned in triangles[0].
     */
    private void connectFan(Vertex vertex, VertexList vertexList, EdgeList edgeList, Triangle[] triangles) {
        // Присоединяем вершину к каждой вершине охваченной границы.
        Edge firstEdge = new Edge(vertex, edgeList.get(0));
        Edge previousEdge = firstEdge;
        mesh.getEdges().addItem(previousEdge);
        for (int i = 1; i < edgeList.size(); i++) {
            Edge nextEdge;
            // Triangle i takes boundary edge i - 1, between boundary vertices i - 1 and i, flanked
            // by the previous spoke and the one created here.
            mesh.getTriangles().add(new Triangle(vertex, edgeList.get(i - 1), edgeList.get(i), previousEdge, vertexList.getItem(i - 1), nextEdge = new Edge(vertex, edgeList.get(i))));
            previousEdge = nextEdge;
            mesh.getEdges().addItem(previousEdge);
        }
        mesh.getTriangles().add(triangles[0] = new Triangle(vertex, edgeList.get(edgeList.size() - 1), edgeList.get(0),
                previousEdge, vertexList.getItem(vertexList.size() - 1), firstEdge));
    }

    private boolean processVertex(Vertex vertex, VertexList vertexList, EdgeList edgeList, Triangle[] triangles) {
        // With no earlier triangle, the search starts from the mesh's first triangle.
        if (triangles[0] == null) {
            triangles[0] = mesh.getTriangles().getItem(0);
        }
        // Ищем треугольник, содержащий вершину, от текущей точки
        int[] status = {0}; // Out parameter
        Triangle t = triangles[0] = TriangleSearch.locateTriangle(vertex, triangles[0], mesh.getVertices().size(), status);
        // Status 2 drops the vertex instead of inserting it; the caller then retries the same
        // index.
        if (status[0] == 2) {
            removeVertex(vertex, t);
            return false;
        }
        // Проверяем ребра треугольника, содержащего вершину.
        vertexList.clear();
        vertexList.addRange(t.getEdges());
        edgeList.clear();
        edgeList.addRange(SystemArray.toGenericList(t.getVertices()));
        for (int i = 0; i < vertexList.size(); i++) {
            Triangle t1;
            // While the boundary is still t's own three edges, the neighbour is the face across
            // from t; after any growth, the edge's boundary face is used.
            if (vertexList.size() == 3) {
                t1 = vertexList.getItem(i).getOtherFace(t);
            } else {
                t1 = vertexList.getItem(i).getBoundaryFace();
            }
            if (t1 != null) {
                int h = t1.indexOfEdge(vertexList.getItem(i));
                if (!GeometryUtil.segmentsOverlap(vertex, t1.getVertices()[(h + 2) % 3],
                        t1.getVertices()[h], t1.getVertices()[(h + 1) % 3])) {
                    // Absorbing t1 inserts its opposite vertex after position i, replaces edge i
                    // with the two edges t1.replaceEdge yields, and unlinks the old edge from the
                    // mesh. The i-- below re-tests the edge now at i, so growth continues until no
                    // boundary neighbour fails the test.
                    edgeList.insert(i + 1, t1.getOppositeVertex(vertexList.getItem(i)));
                    Edge removedEdge = vertexList.getItem(i);
                    vertexList.setItem(i, t1.replaceEdge(vertexList.getItem(i)));
                    vertexList.insertItem(i + 1, t1.replaceEdge(vertexList.getItem(i)));
                    // Each absorption adds one edge, so after any growth the size exceeds three
                    // and t is not removed below.
                    t = null;
                    NodeUnlinker.removeLinkedNodes(mesh, removedEdge, true);
                    i--;
                }
            }
        }
        // Удаляем треугольник, содержащий вершину.
        if (vertexList.size() == 3) {
            // Exactly three edges means nothing was absorbed and t is still set, so the containing
            // triangle itself is removed before the fan replaces it.
            NodeUnlinker.removeNode(mesh, t, true);
        }
        return true;
    }

    /**
     * The first corner of t that isNear the vertex takes its place as the endpoint of every
     * constraint. The vertex then leaves the mesh vertex list.
     */
    private void removeVertex(Vertex vertex, Triangle t) {
        Vertex s = null;
        for (int i = 0; i < 3; i++) {
            if (t.getVertices()[i].isNear(vertex)) {
                s = t.getVertices()[i];
                break;
            }
        }
        for (int i = 0; i < mesh.getConstraints().size(); i++) {
            if (mesh.getConstraints().getItem(i).getVertices()[0] == vertex) {
                mesh.getConstraints().getItem(i).getVertices()[0] = s;
            }
            if (mesh.getConstraints().getItem(i).getVertices()[1] == vertex) {
                mesh.getConstraints().getItem(i).getVertices()[1] = s;
            }
        }
        mesh.getVertices().remove(vertex);
    }

}
