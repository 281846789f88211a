/*
 * Decides whether two elements may join a chain: both TextGeometry tests must pass before the
 * layout is queried over the union of their bounds.
 */
package com.belvovio.viewer.internal.c.a.n.internal.cluster;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.textmetrics.TextGeometry;
import com.belvovio.viewer.internal.layout5.Element2;
import com.belvovio.viewer.internal.layout5.TextLayout2;

public class ElementMergeChecker {
    public static boolean canMergeElements(Element2 element1, Element2 iElement, TextLayout2 pageElementCollection) {
        // The single & evaluates both tests even when the first fails.
        boolean bl = TextGeometry.hasSimilarHeight(element1, iElement) & TextGeometry.hasVerticalOverlap(element1, iElement);
        if (bl) {
            // no other element may lie in the region spanned by both elements
            bl &= !pageElementCollection.queryRegion(Rectangle2.union(element1.getBounds().getRectangle(), iElement.getBounds().getRectangle()).getRectangle()).hasLeafNode();
        }
        return bl;
    }
}
