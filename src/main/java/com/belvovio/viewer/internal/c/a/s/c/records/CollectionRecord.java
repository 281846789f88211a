/*
 * Container record of type 2020, instance 5, whose children are found by record type or by class.
 * getHeaderInfo returns the child of type 2021. getTrackItem scans for a sound item with a
 * matching index value and seals it before returning it. getTrackItems collects the unsealed sound
 * items, and getOrderKeys hands TRACK_KEYS to the container base.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/// <summary>
/// Container holding a CollectionHeaderRecord followed by SoundCollectionRecord items.
/// </summary>
public class CollectionRecord extends EscherContainer {
    /**
     * Record types 2021 and 2022, each paired with 0x7FFFFFFF, returned by getOrderKeys.
     */
    private static final int[] TRACK_KEYS = {2021, 0x7FFFFFFF,
            2022, 0x7FFFFFFF};

    /**
     * This constructor also adds a header child, so getHeaderInfo has one to find.
     */
    public CollectionRecord() {
        getHeader().setRecordType(2020);
        getHeader().setRecordInstance((short) 5);
        getChildren().addItem(new CollectionHeaderRecord());
    }

    /**
     * The argument is not used; unlike the default constructor, no header child is added.
     */
    public CollectionRecord(int dontInitialize) {
        getHeader().setRecordType(2020);
        getHeader().setRecordInstance((short) 5);
    }

    /// <summary>
    /// Gets the CollectionHeaderRecord.
    /// </summary>
    public final CollectionHeaderRecord getHeaderInfo() {
        return (CollectionHeaderRecord) findChildValue(2021);
    }

    /**
     * Linear scan in child order: the first sound item whose index value matches is sealed and
     * returned, and null comes back when none matches.
     */
    public final SoundCollectionRecord getTrackItem(int index) {
        for (int i = 0; i < getChildren().size(); i++) {
            if (TypeUtil.isInstance(getChildren().get_Item(i), SoundCollectionRecord.class)) {
                if (((SoundCollectionRecord) getChildren().get_Item(i)).getIndexValue() == index) {
                    return (SoundCollectionRecord) ((Record) getChildren().get_Item(i)).seal();
                }
            }
        }

        return null;
    }

    /// <summary>
    /// Gets SoundCollectionRecord array.
    /// </summary>
    public final SoundCollectionRecord[] getTrackItems() {
        ItemList<SoundCollectionRecord> result = new ItemList<SoundCollectionRecord>();
        for (int i = 0; i < getChildren().size(); i++) {
            SoundCollectionRecord item = TypeUtil.getAs(getChildren().get_Item(i), SoundCollectionRecord.class);
            // Sealed items are left out of the result.
            if (item != null && !item.isSealed()) {
                result.addItem(item);
            }
        }

        // An empty result gives null rather than a zero-length array.
        return result.size() == 0 ? null : result.toArray(new SoundCollectionRecord[0]);
    }

    @Override
    protected int[] getOrderKeys() {
        return TRACK_KEYS;
    }
}
