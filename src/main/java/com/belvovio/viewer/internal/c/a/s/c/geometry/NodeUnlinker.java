/*
 * Detaches triangles from a TriangulationMesh. A removed triangle is cleared from the two-slot
 * face arrays of its edges, removed from the meta collection of each of its three vertices, and
 * then dropped from the mesh's triangle collection. When preserveEdges is false, an edge left with
 * both face slots null is also removed from the mesh's edge list, while an edge still shared with
 * another triangle is kept.
 */
package com.belvovio.viewer.internal.c.a.s.c.geometry;

/**
 * Class for node unlinking from the data structures and destruction.
 */
final class NodeUnlinker {

    /**
     * Removes one triangle: it first clears the triangle's entry in each edge's face slots, then
     * removes it from its vertices' meta collections, and finally removes it from the mesh, so the
     * edges no longer point at a triangle that has left the mesh.
     */
    public static void removeNode(TriangulationMesh mesh, Triangle Node, boolean preserveEdges) {
        {
            //remove links to this face triangle
            for (int j = 0; j < 3; j++) {
                if (Node == Node.getEdges()[j].getFaces()[0]) {
                    Node.getEdges()[j].getFaces()[0] = null;
                    // The edge is removed only when the other slot is already empty, meaning no
                    // triangle uses it any more.
                    if (!preserveEdges && Node.getEdges()[j].getFaces()[1] == null) {
                        mesh.getEdges().removeEdge(Node.getEdges()[j]);
                    }
                } else if (Node == Node.getEdges()[j].getFaces()[1]) {
                    Node.getEdges()[j].getFaces()[1] = null;
                    if (!preserveEdges && Node.getEdges()[j].getFaces()[0] == null) {
                        mesh.getEdges().removeEdge(Node.getEdges()[j]);
                    }
                }
            }
        }
        for (int idx = 0; idx < 3; ++idx) {
            Node.getVertices()[idx].getMeta().remove(Node);
        }

        mesh.getTriangles().remove(Node);
    }

    /**
     * Removes the triangles on both sides of the given edge, along with their links, and then
     * removes that edge itself whatever preserveEdges says.
     */
    public static void removeLinkedNodes(TriangulationMesh mesh, Edge Node, boolean preserveEdges) {
        for (int i = 0; i < 2; i++) { //for both faces
            // The loop stops at once for a face slot that is null, as on a border edge with only
            // one triangle.
            for (int j = 0; (j < 3) && (Node.getFaces()[i] != null); j++) { //for each edge of face
                //get rid of resting links
                if (Node.getFaces()[i].getEdges()[j] == Node) {
                    // The shared edge is skipped here because it is removed on its own at the end.
                    continue;
                } else if (Node.getFaces()[i].getEdges()[j].getFaces()[0] == Node.getFaces()[i]) {
                    Node.getFaces()[i].getEdges()[j].getFaces()[0] = null;
                    if (!preserveEdges && Node.getFaces()[i].getEdges()[j].getFaces()[1] == null) {
                        mesh.getEdges().removeEdge(Node.getFaces()[i].getEdges()[j]);
                    }
                } else if (Node.getFaces()[i].getEdges()[j].getFaces()[1] == Node.getFaces()[i]) {
                    Node.getFaces()[i].getEdges()[j].getFaces()[1] = null;
                    if (!preserveEdges && Node.getFaces()[i].getEdges()[j].getFaces()[0] == null) {
                        mesh.getEdges().removeEdge(Node.getFaces()[i].getEdges()[j]);
                    }
                }
            }

            for (int idx = 0; idx < 3; ++idx) {
                if (Node.getFaces()[i] != null) {
                    Node.getFaces()[i].getVertices()[idx].getMeta().remove(Node.getFaces()[i]);
                }
            }

            mesh.getTriangles().remove(Node.getFaces()[i]);
        }

        // Runs after both faces are handled, so the edge's face slots are still readable inside
        // the loop above.
        mesh.getEdges().removeEdge(Node);
    }
}
