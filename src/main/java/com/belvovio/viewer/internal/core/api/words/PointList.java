/*
 * Configures the inherited start markers with the segments {8, 9} and {10, 11}.
 */
package com.belvovio.viewer.internal.core.api.words;

import com.belvovio.viewer.internal.core.api.words.internal.IntSegment;

final class PointList extends SplitPathRenderer {
    PointList() {
        startMarkers[0] = new IntSegment(new int[] {8, 9});
        startMarkers[1] = new IntSegment(new int[] {10, 11});
    }
}
