/*
 * Pushes timing data into time node lists. applyToAll applies each timing record, in array order,
 * to the root node of a list fetched through the container delegate. applyToEach adds every child
 * node of a list at the given level.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.shapes3.common.delegates.Func;
import com.belvovio.viewer.internal.shapes3.common.elements.TimeNodeData;
import com.belvovio.viewer.internal.shapes3.common.elements.TimeNodeList;
import com.belvovio.viewer.internal.shapes3.common.records.TimingData;
import com.belvovio.viewer.internal.shapes3.common.records.TimingRecord;

class StyleApplier5 {
    public static void applyToAll(Func<TimeNodeList> container, TimingRecord[] x, TimingAdapter adapter) {
        // The container delegate is invoked only when there is at least one record.
        if (x == null || x.length == 0) {
            return;
        }
        TimeNodeList ls = container.invoke();
        for (TimingRecord s : x) {
            TimingConverter.applyTiming(ls.getRootNode(), s, adapter);
        }
    }

    public static void applyToEach(TimeNodeList ls, TimingData timing, int level, NodeAdapter adapter) {
        if (ls == null || ls.getChildNodes().length == 0) {
            return;
        }

        for (TimeNodeData c : ls.getChildNodes()) {
            TimingConverter.addNode(c, timing, level, adapter);
        }
    }
}
