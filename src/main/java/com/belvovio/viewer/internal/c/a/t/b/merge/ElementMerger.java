package com.belvovio.viewer.internal.c.a.t.b.merge;

import com.belvovio.viewer.internal.c.a.t.b.layout3.SweepItem;
import com.belvovio.viewer.internal.c.a.t.b.layout3.TextLayoutBuilder;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.c.a.t.b.fx.measure.LayoutGeometry;

public class ElementMerger {
    /// <summary>
    /// Determines whether two line elements can be merged based on their position and overlap.
    /// </summary>
    /// <param name="first">The first line element to compare.</param>
    /// <param name="second">The second line element to compare.</param>
    /// <param name="builder">The layout builder containing all page elements.</param>
    /// <returns>
    ///   <c>true</c> if both elements have similar height, horizontal overlap,
    ///   and the elements covering their combined bounding box report no overlaps; otherwise, <c>false</c>.
    /// </returns>
    public static boolean canMerge(SweepItem first, SweepItem second, TextLayoutBuilder builder) {
        // The non-short-circuit & evaluates both geometric tests. The costlier covering lookup
        // over the union of the two bounds runs only when both pass.
        boolean flag = LayoutGeometry.hasSimilarHeight(first, second) & LayoutGeometry.hasHorizontalOverlap(first, second);
        if (flag) {
            flag &= !builder.findCovering(FloatRectangle.union(first.getBounds().copy(), second.getBounds().copy()).copy()).hasOverlaps();
        }

        return flag;
    }

}
