/*
 * Converts layout names such as canvas or venn to integer codes and back with one StringIndex.
 * Unlisted names parse to 0 instead of reaching indexOf.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class SmartArtLayoutType {
    private static final StringIndex layoutNames = new StringIndex(1, new String[] {
        "canvas", "orgchart", "radial", "cycle", "stacked", "venn", "bullseye" });

    public static int parseLayout(String name) {
        return layoutNames.contains(name) ? layoutNames.indexOf(name) : 0;
    }

    public static String formatLayout(int value) {
        return layoutNames.nameAt(value);
    }
}
