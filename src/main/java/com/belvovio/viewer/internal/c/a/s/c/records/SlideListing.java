/*
 * Container that groups its children into SlideEntry triples on first request and caches the
 * result. Each entry starts at a SlideAtom. It may be followed by an AbstractDataRecord with
 * instance 0 and then a UnicodeTextRecord with instance 1.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import java.util.List;

public class SlideListing extends EscherContainer {
    private ItemList<SlideEntry> slideEntries = null;

    public SlideListing() {
        getHeader().setRecordType(TypeUtil.castToInt32(61759, 9));
        getHeader().setVersion((byte) 15);
    }

    /**
     * The cache is built once. Children added after the first call do not appear in later results.
     */
    ItemList<SlideEntry> getSlideEntries() {
        if (slideEntries != null) {
            return slideEntries;
        }
        slideEntries = buildSlideEntries();
        return slideEntries;
    }

    /**
     * Gets slide related records
     */
    public List<SlideEntry> getSlides() {

        return ItemList.asList(getSlideEntries());
    }

    private ItemList<SlideEntry> buildSlideEntries() {
        slideEntries = new ItemList<SlideEntry>();
        // collect slide entries from children
        int pos = 0;
        // Walking stops at the first child that is not a SlideAtom, so children [SlideAtom, data
        // inst 0, text inst 1, other] give one entry and leave "other" ungrouped.
        while (pos < getChildren().size()) {
            SlideAtom slideAtom = getChildren().get_Item(pos) instanceof SlideAtom ?
                    (SlideAtom) getChildren().get_Item(pos) : null;
            if (slideAtom != null) {
                pos++;
            } else {
                break;
            }
            AbstractDataRecord dataRecord = null;
            if (pos < getChildren().size()) {
                dataRecord = getChildren().get_Item(pos) instanceof AbstractDataRecord ?
                        (AbstractDataRecord) getChildren().get_Item(pos) : null;
                // pos moves past the record only when its instance is 0. Otherwise the same child
                // is tested again as the start of the next entry.
                if (dataRecord != null && dataRecord.getHeader().getInstance() == 0) {
                    pos++;
                }
            }
            UnicodeTextRecord textRecord = null;
            if (pos < getChildren().size()) {
                textRecord = getChildren().get_Item(pos) instanceof UnicodeTextRecord ?
                        (UnicodeTextRecord) getChildren().get_Item(pos) : null;
                if (textRecord != null && textRecord.getHeader().getInstance() == 1) {
                    pos++;
                }
            }
            slideEntries.addItem(new SlideEntry(slideAtom, dataRecord, textRecord));
        }
        return slideEntries;
    }
}
