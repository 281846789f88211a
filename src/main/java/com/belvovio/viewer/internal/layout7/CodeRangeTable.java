/*
 * Fills the first two entries of the inherited startMarkers array with fixed sets of seven
 * integers each.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.api.words.internal.IntSet;

final class CodeRangeTable extends SplitPathRenderer {
    CodeRangeTable() {
        this.startMarkers[0] = new IntSet(new int[]{13, 14, 16, 17, 18, 19, 20});
        this.startMarkers[1] = new IntSet(new int[]{21, 22, 24, 25, 26, 27, 28});
    }

}
