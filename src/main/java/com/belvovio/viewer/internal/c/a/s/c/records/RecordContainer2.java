/*
 * Container whose findRecordAfter walks children as TextRange-and-partner pairs to find the
 * RecordList that follows a matching range.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class RecordContainer2 extends EscherContainer {
    public RecordContainer2() {
        getHeader().setType(TypeUtil.toRecordType(4014, 9));
    }

    public RecordList findRecordAfter(long start, short instance) {
        // Keeps bits 4 to 11 of the instance: 0x0130 becomes 0x13, which is 19.
        instance = (short) (((int) instance & 0xfff0) >> 4);
        for (int i = 0; i < getChildren().size(); i++) {
            TextRange range = getChildren().get_Item(i) instanceof TextRange ? (TextRange) getChildren().get_Item(i) : null;
            if (range != null) {
                // The size check makes sure a partner exists; if a matching range's partner is not
                // a RecordList, the result is null and the search stops.
                if (range.getFirst() == start && range.getHeader().getInstance() == instance && i < getChildren().size() - 1) {
                    return getChildren().get_Item(i + 1) instanceof RecordList ? (RecordList) getChildren().get_Item(i + 1) : null;
                }

                // skip the record paired with this range
                i++;
            }
        }

        return null;
    }
}
