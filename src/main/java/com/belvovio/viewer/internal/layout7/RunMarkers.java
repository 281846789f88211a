/*
 * Gives a SplitPathRenderer fixed integer sets: start markers in slots 0 and 1, and end markers in
 * slot 0.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.IntSet;

final class RunMarkers extends SplitPathRenderer {

    RunMarkers() {
        startMarkers[0] = new IntSet(new int[]{3, 4, 5, 6, 25, 26});
        startMarkers[1] = new IntSet(new int[]{17, 18, 19, 20, 21, 22});
        endMarkers[0] = new IntSet(new int[]{28, 29, 30, 31});
    }
}
