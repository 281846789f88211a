/*
 * Searches a chain of Copyable nodes for the first node that casts to a requested type, starting
 * at a given node and stepping to the next node through copy(). Results come back through
 * one-element out arrays. In the combined lookup, the object-item search resumes from the
 * colour-scheme hit. The marker lookup collects two types in a single pass.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class AncestorLookup {
    static <T> boolean findAncestorOfType(Class<T> type, Copyable node, T[] outObj) {
        Copyable el = node;
        // The slot is cleared first, so a null start node returns false and leaves a null result.
        outObj[0] = null;

        while (el != null && outObj[0] == null) {
            outObj[0] = TypeUtil.cast(el, type);
            el = el.copy();
        }

        return outObj[0] != null;
    }

    static void findColorSchemeInfoAndObjectItem(Copyable node, ColorSchemeInfo[] outColorScheme, ObjectItem[] outObjectItem) {
        Copyable el = node;

        outColorScheme[0] = null;
        while (el != null && outColorScheme[0] == null) {
            outColorScheme[0] = TypeUtil.cast(el, ColorSchemeInfo.class);
            el = el.copy();
        }

        // Continue the second search from the element that was found first.
        if (outColorScheme[0] != null) {
            el = (Copyable) outColorScheme[0];
        }

        outObjectItem[0] = null;
        while (el != null && outObjectItem[0] == null) {
            outObjectItem[0] = TypeUtil.cast(el, ObjectItem.class);
            el = el.copy();
        }
    }

    static void findObjectItemAndMarker(Copyable node, ObjectItem[] outObjectItem, Marker2[] outMarker) {
        Copyable el = node;
        outObjectItem[0] = null;
        outMarker[0] = null;

        // The loop ends when both slots are filled or the chain runs out, and a single node can
        // fill both slots if it casts to both types.
        while (el != null && (outObjectItem[0] == null || outMarker[0] == null)) {
            if (outObjectItem[0] == null) {
                outObjectItem[0] = TypeUtil.cast(el, ObjectItem.class);
            }

            if (outMarker[0] == null) {
                outMarker[0] = TypeUtil.cast(el, Marker2.class);
            }

            el = el.copy();
        }
    }
}
