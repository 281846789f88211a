/*
 * Converts the words "enabled" and "disabled" to int codes through one shared StringIndex, and
 * converts codes back to words.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class OnOffConverter {
    private static final StringIndex onOffValues = new StringIndex(1, new String[]{"enabled", "disabled"});

    public static int parseOnOff(String value) {
        // Text the index does not contain yields 0 instead of an index lookup.
        return onOffValues.contains(value) ? onOffValues.indexOf(value) : 0;
    }

    public static String toOnOffName(int value) {
        return onOffValues.nameAt(value);
    }
}
