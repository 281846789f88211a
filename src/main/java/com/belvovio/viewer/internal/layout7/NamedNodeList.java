/*
 * Keeps a named set of rectangles, starting from one, that shrinks or splits as regions are cut
 * out of it.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;

final class NamedNodeList {
    private String name;
    private java.util.ArrayList<BoundsRect> nodes;

    NamedNodeList(String name, BoundsRect rect) {
        this.name = name;
        this.nodes = new java.util.ArrayList<BoundsRect>();

        ListUtil.add(this.nodes, rect);
    }

    /**
     * Each rectangle for which NodeHelper.cut returns non-null is replaced by the returned pieces,
     * or dropped when the array is empty; removals and additions wait until the loop ends so the
     * list is not changed while iterated.
     */
    final void subtract(BoundsRect vCutInfo) {
        java.util.ArrayList<BoundsRect> nodesToRemove = new java.util.ArrayList<BoundsRect>();
        java.util.ArrayList<BoundsRect> nodesToAdd = new java.util.ArrayList<BoundsRect>();
        for (BoundsRect item : nodes) {
            BoundsRect[] cuts;
            if ((cuts = NodeHelper.cut(item, vCutInfo)) != null) {
                ListUtil.add(nodesToRemove, item);

                if (cuts.length > 0) {
                    ListUtil.addArray(nodesToAdd, cuts);
                }
            }
        }

        for (BoundsRect item : nodesToRemove)
            nodes.remove(item);

        ListUtil.addAll(nodes, nodesToAdd);
    }

    /**
     * Returns the live list, so callers see later subtract changes.
     */
    final java.util.ArrayList<BoundsRect> getNodes() {
        return nodes;
    }

    final String getName() {
        return name;
    }
}
