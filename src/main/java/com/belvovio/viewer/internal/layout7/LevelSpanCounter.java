/*
 * Counts how many list levels the collected boxes span, as one more than the gap between the
 * deepest and shallowest level found.
 */
package com.belvovio.viewer.internal.layout7;

import java.util.ArrayList;
import java.util.Iterator;

final class LevelSpanCounter extends LayoutBox {
    public LevelSpanCounter(ModelNavigator navigator, ListItem item, IteratorAttributes attrs) {
        super(navigator, item, attrs);
    }

    @Override
    public final int getNodeCount() {
        ArrayList boxes;
        // With no boxes the count is 1, not 0.
        if ((boxes = this.collectBoxes()).size() == 0) {
            return 1;
        } else {
            int min = Integer.MAX_VALUE;
            int max = 0;
            Iterator iterator = boxes.iterator();

            while (iterator.hasNext()) {
                ListItem item = (ListItem) iterator.next();
                int depth = ListLevelHelper.getLevel(item);
                min = Math.min(min, depth);
                max = Math.max(max, depth);
            }

            // Example: levels 2, 3 and 5 give 5 - 2 + 1 = 4.
            return max - min + 1;
        }
    }
}
