/*
 * Creates one ListData when constructed, registers it with the context's lists, then fills its
 * items from record events, using a counter that every event advances once.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ListData;
import com.belvovio.viewer.internal.crypto.internal.ListEvent;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;

final class ParagraphListHandler extends PoolHolder {
    private ListData listData;
    private int itemIndex;

    ParagraphListHandler() {
        this.initList();
    }

    @Override
    final void onRecordRange(int recordKind, ListEvent event, int dataType) {
        // For kind 0, only counter positions 0, 1, 6 and 7 store a value; e.g. values a, b, c, d
        // at those positions give c, d, a, b, since 6 and 7 insert at index 0 and 1.
        switch (recordKind) {
            case 0:
                switch (this.itemIndex) {
                    case 0:
                    case 1:
                        ListUtil.add(this.listData.getItems(), event.getValue());
                        ++this.itemIndex;
                        return;
                    case 6:
                    case 7:
                        this.listData.getItems().add(this.itemIndex - 6, event.getValue());
                        ++this.itemIndex;
                        return;
                    default:
                        ++this.itemIndex;
                        return;
                }
            // Kind 1 appends every value and, having no return, falls through so the counter still
            // advances.
            case 1:
                ListUtil.add(this.listData.getItems(), event.getValue());
            default:
                ++this.itemIndex;
        }
    }

    private void initList() {
        this.listData = new ListData();
        ListUtil.add(this.getSlot2().getContext().getLists(), this.listData);
    }
}
