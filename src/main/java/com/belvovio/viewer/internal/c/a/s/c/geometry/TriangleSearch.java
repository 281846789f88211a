package com.belvovio.viewer.internal.c.a.s.c.geometry;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;

/**
 * Provides edge adjacency search and point-location in a triangulation mesh.
 */
final class TriangleSearch {
    /**
     * Finds another edge in the sorted list that has the same end points as the given edge, in either order.
     *
     * @param triangle The edge to match.
     * @param edges    The sorted list.
     * @return The matching edge, or {@code null} if there is none.
     */
    public static Edge findAdjacentEdge(Edge triangle, VertexList edges) {
        Edge result = null;
        // The list must be sorted by the key binarySearch uses. The scans below stop at the first
        // edge whose squared length differs, so equal keys are taken as near-equal lengths.
        int index = edges.binarySearch(triangle);
        if (index < 0) {
            return result;
        }
        // binarySearch may land anywhere inside a run of equal keys, so the run is scanned right
        // and then left.
        int s = index;
        boolean hasSimilar = true;

        // find similar elements to the right
        while (!(edges.getItem(s).getVertices()[0].getX() == triangle.getVertices()[0].getX() && edges.getItem(s).getVertices()[0].getY() == triangle.getVertices()[0].getY() && edges.getItem(s).getVertices()[1].getX() == triangle.getVertices()[1].getX() && edges.getItem(s).getVertices()[1].getY() == triangle.getVertices()[1].getY())
                && !(edges.getItem(s).getVertices()[0].getX() == triangle.getVertices()[1].getX() && edges.getItem(s).getVertices()[0].getY() == triangle.getVertices()[1].getY() && edges.getItem(s).getVertices()[1].getX() == triangle.getVertices()[0].getX() && edges.getItem(s).getVertices()[1].getY() == triangle.getVertices()[0].getY())
                || edges.getItem(s) == triangle) {
            // The scan skips the edge itself and any edge whose end points differ from the given
            // edge in both orders.
            s++;
            if (edges.size() <= s) {
                hasSimilar = false;
                break;
            }
            // The tolerance of 1e-7 applies to squared lengths, not to lengths.
            if (!GeometryUtil.isNearEqual(edges.getItem(s).getLengthSquared(), triangle.getLengthSquared(), 1e-7d)) {
                hasSimilar = false;
                break;
            }
        }

        // hasSimilar stays true only when the loop stopped on a matching edge.
        if (hasSimilar) {
            return edges.getItem(s);
        }

        // left similar elements
        int t = index - 1;
        if (t < 0) {
            return result;
        }

        do {
            // The left scan accepts end points in either order and excludes the same edge
            // instance.
            if ((edges.getItem(t).getVertices()[0].getX() == triangle.getVertices()[0].getX() && edges.getItem(t).getVertices()[0].getY() == triangle.getVertices()[0].getY() && edges.getItem(t).getVertices()[1].getX() == triangle.getVertices()[1].getX() && edges.getItem(t).getVertices()[1].getY() == triangle.getVertices()[1].getY()
                    || edges.getItem(t).getVertices()[0].getX() == triangle.getVertices()[1].getX() && edges.getItem(t).getVertices()[0].getY() == triangle.getVertices()[1].getY() && edges.getItem(t).getVertices()[1].getX() == triangle.getVertices()[0].getX() && edges.getItem(t).getVertices()[1].getY() == triangle.getVertices()[0].getY())
                    && edges.getItem(t) != triangle) {
                return edges.getItem(t);
            }
            if (--t < 0) {
                return result;
            }
        } while (GeometryUtil.isNearEqual(edges.getItem(t).getLengthSquared(), triangle.getLengthSquared(), 1e-7d));

        return result;
    }

    /**
     * Locates a triangle containing the specified vertex, starting search from the specified triangle.
     *
     * @param p               Vertex.
     * @param startTriangle   Start triangle.
     * @param maxSearchSteps  Step factor; the search fails after six times this many steps.
     * @param orientationOut  Out parameter for vertex orientation relative to the triangle.
     * @return The located triangle.
     */
    public static Triangle locateTriangle(Vertex p, Triangle startTriangle, int maxSearchSteps, int[] orientationOut) {
        // the current step
        int searchStep = 0;
        Triangle triangle = startTriangle;
        // For example, maxSearchSteps=10 allows 60 walk steps before the search gives up.
        int maximum = maxSearchSteps * 6;
        // look for triangle
        while (!GeometryUtil.locateInTriangle(p, triangle, orientationOut)) {
            // walk towards triangle
            for (int i = 0; i < 3; i++) {
                // The walk crosses the first edge that the orientation test returns -1 for, moving
                // to the neighboring face. If no edge qualifies, the triangle is unchanged but the
                // step still counts toward the limit.
                if (GeometryUtil.orientation(triangle.getEdges()[i].getVertices()[0].getPosition().getPosition(), triangle.getEdges()[i].getVertices()[1].getPosition().getPosition(), triangle.getVertex(i).getPosition().getPosition(), p.getPosition().getPosition()) == -1) {
                    triangle = triangle.getEdges()[i].getOtherFace(triangle);
                    break;
                }
            }
            // break if the search loops
            if (++searchStep > maximum) {
                // An exception is thrown instead of returning, so callers never receive a triangle
                // that fails the containment test.
                throw new InvalidStateException("Infinite loop");
            }
        }
        // return located triangle
        return triangle;
    }
}
