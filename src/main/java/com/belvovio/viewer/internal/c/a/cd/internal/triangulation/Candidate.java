/*
 * Records the nearest crossing segment so far; bestCost starts at Double.MAX_VALUE.
 */
package com.belvovio.viewer.internal.c.a.cd.internal.triangulation;

import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;

class Candidate {
    double bestCost;
    Vector3 bestPoint;
    Vertex bestVertex;
    int bestIndex;

    Candidate() {
        bestCost = Double.MAX_VALUE;
    }
}
