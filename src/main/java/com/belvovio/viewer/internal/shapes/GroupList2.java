/*
 * Raw list of EntryList2 groups, each holding ShapeEntry items, which the methods search and
 * update in list order. Empty groups are dropped as they are met, using remove(i--) so the element
 * that shifts into the freed slot is still visited.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;

class GroupList2 extends ArrayList {
    /**
     * Returns the first group whose first entry starts at i, or null when none does.
     */
    EntryList2 findGroupByStart(int i) {
        for (int i2 = 0; i2 < size(); i2++) {
            EntryList2 entryList2 = (EntryList2) get(i2);
            if (entryList2.size() == 0) {
                remove(i2--);
            } else if (((ShapeEntry) entryList2.get(0)).start == i) {
                return entryList2;
            }
        }
        return null;
    }

    /**
     * Stops once drawState reads start == i + 1 and end == start; for i = 4 that is after a group
     * leaves both start and end at 5.
     */
    void applyAt(int i, DrawState drawState) {
        for (int i2 = 0; i2 < size(); i2++) {
            EntryList2 entryList2 = (EntryList2) get(i2);
            if (entryList2.size() == 0) {
                remove(i2--);
            } else {
                entryList2.hasMatch(drawState, i);
                if (drawState.start == i + 1 && drawState.end == drawState.start) {
                    return;
                }
            }
        }
    }

    /**
     * Stops at the first group whose hasMatchAt returns true; empty groups are not removed here.
     */
    void applyUntilHandled(int i, int i2, DrawContext2 drawContext2) {
        int i3 = 0;
        while (i3 < size() && !((EntryList2) get(i3)).hasMatchAt(i, i2, drawContext2)) {
            i3++;
        }
    }

    /**
     * Groups left empty after removeMatched are dropped.
     */
    void applyToGroups(DrawState drawState, DrawContext2 drawContext2) {
        for (int i = 0; i < size(); i++) {
            EntryList2 entryList2 = (EntryList2) get(i);
            entryList2.removeMatched(drawState, drawContext2);
            if (entryList2.size() == 0) {
                remove(i--);
            }
        }
    }
}
