/*
 * Precomputes standard luminance and chrominance quantization tables for every quality from 0 to
 * 100, plus the sum of each table's 64 values. All four collections are shared static state keyed
 * by quality. The static initializer fills them once, when the class is first used. The setters
 * replace whole collections, so reassigning one changes what every other user sees.
 */
package com.belvovio.viewer.internal.c.a.i.internal.jpeg;

import com.belvovio.viewer.internal.core.api.imaging.options.CloneableBase;
import com.belvovio.viewer.internal.collections.hashing.IndexedCollection;
import com.belvovio.viewer.internal.collections.hashing.IntIntDictionary;
import com.belvovio.viewer.internal.shaded.suite.imaging.internal.jpeg2.StandardTables;

public final class QuantizationTables {
    public static IndexedCollection<QuantizationTable> chromaTables = new IndexedCollection<QuantizationTable>();
    public static IndexedCollection<QuantizationTable> lumaTables = new IndexedCollection<QuantizationTable>();
    public static IntIntDictionary chromaSums = new IntIntDictionary();
    public static IntIntDictionary lumaSums = new IntIntDictionary();

    public static IndexedCollection<QuantizationTable> getChromaTables() {
        return chromaTables;
    }

    public static void setChromaTables(IndexedCollection<QuantizationTable> value) {
        chromaTables = value;
    }

    public static IndexedCollection<QuantizationTable> getLumaTables(){
        return lumaTables;
    }

    public static void setLumaTables(IndexedCollection<QuantizationTable> value) {
        lumaTables = value;
    }

    public static IntIntDictionary getChromaSums() {
        return chromaSums;
    }

    public static void setChromaSums(IntIntDictionary value) {
        chromaSums = value;
    }

    public static IntIntDictionary getLumaSums() {
        return lumaSums;
    }

    public static void setLumaSums(IntIntDictionary value) {
        lumaSums = value;
    }

    static {
        initTables();
    }

    private static void initTables() {
        for (int i = 0; i <= 100; i++) {
            // Luma tables get id 0 and chroma tables id 1. Both are scaled by
            // CloneableBase.qualityScale for quality i and clamped to 8-bit values.
            lumaTables.set(i, QuantizationTable.createScaledTable((byte) 0,
                    StandardTables.luminance,
                    CloneableBase.qualityScale(i), true));

            chromaTables.set(i, QuantizationTable.createScaledTable((byte) 1,
                    StandardTables.chrominance,
                    CloneableBase.qualityScale(i), true));

            // Each sum is seeded with 0 so that the first getValue call in the loop below has an
            // entry to read.
            chromaSums.put(i, 0);
            lumaSums.put(i, 0);

            int[] cdata = chromaTables.get(i).getValues();
            int[] ldata = lumaTables.get(i).getValues();

            for (int j = 0; j < cdata.length; j++) {
                // Sums wrap at 16 bits. With 8-bit values the largest possible sum is 64 * 255 =
                // 16320, so the mask leaves these sums unchanged.
                chromaSums.put(i, (chromaSums.getValue(i) + cdata[j]) & 0xFFFF);
                lumaSums.put(i, (lumaSums.getValue(i) + ldata[j]) & 0xFFFF);
            }
        }
    }

    private QuantizationTables() {
    }
}
