/*
 * Gathers event values into a ListData that the constructor registers in the context entries of
 * getSlot1(). onRecordRange appends kind-0 values only near the ends of the run and inserts kind-1
 * values at position getCount()/2.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ListData;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.ListEvent;

final class MedianBuffer extends PoolHolder {
    private ListData values;
    private int index;

    MedianBuffer() {
        initialize();
    }

    @Override
    final void onRecordRange(int kind, ListEvent event, int total) {
        switch (kind) {
            case 0:
                // Keep only the first two and the last two entries
                if (index < 2 || index >= total - 2) {
                    ListUtil.add(values.getItems(), event.getValue());
                }
                break;
            case 1:
                values.getItems().add(values.getCount() / 2, event.getValue());
        }

        // index counts every call, whatever its kind. With total 5, kind-0 calls 0, 1, 3 and 4 are
        // kept and call 2 is dropped; with total below 4, every call is kept.
        index++;
    }

    private void initialize() {
        values = new ListData();
        ListUtil.add(getSlot1().getContext().getEntries(), values);
    }
}
