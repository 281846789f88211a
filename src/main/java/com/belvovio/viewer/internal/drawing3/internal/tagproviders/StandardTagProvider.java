/*
 * Builds, once per instance, the sorted TIFF tag id list for standard encoding: eleven ids always,
 * plus four tile ids when tiled or three strip ids otherwise.
 */
package com.belvovio.viewer.internal.drawing3.internal.tagproviders;

import com.belvovio.viewer.internal.drawing3.internal.collections.ArrayRecord;

/**
 * Baseline set of tags, with either tile or strip layout tags
 */
public class StandardTagProvider implements TagProvider {

    private final int[] tags;

    public StandardTagProvider(boolean isTiffTiled) {
        ArrayRecord list = new ArrayRecord(15);
        list.add(256);
        list.add(257);
        list.add(259);
        list.add(262);
        list.add(258);
        list.add(277);
        list.add(338);
        list.add(320);
        list.add(296);
        list.add(282);
        list.add(283);
        if (isTiffTiled) {
            list.add(322);
            list.add(323);
            list.add(324);
            list.add(325);
        } else {
            list.add(278);
            list.add(273);
            list.add(279);
        }
        // Sorting matters because 259, 262 and 338 are added before smaller ids; TagWriter then
        // makes its builder calls in this ascending order, 15 ids when tiled and 14 otherwise.
        list.sort();
        tags = list.toArray();
    }

    @Override
    public final int[] getTags() {
        return tags;
    }
}
