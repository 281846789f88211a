/*
 * Wraps a HashTable of metrics and exposes the entry stored under key 1230 as a list of doubles.
 */
package com.belvovio.viewer.internal.font.cache2;

import com.belvovio.viewer.internal.hashtable.HashTable;
import com.belvovio.viewer.internal.collections4.ItemList;

public class FontMetrics2 {
    private HashTable metrics = new HashTable();

    public FontMetrics2(HashTable metrics) {
        this.metrics = metrics;
    }

    public final ItemList<Double> getMetricSeries() {
        return (ItemList<Double>) this.metrics.get_Item(1230);
    }
}
