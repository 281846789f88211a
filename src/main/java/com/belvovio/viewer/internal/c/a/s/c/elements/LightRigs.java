/*
 * Holds the fixed list of light rig names and offers static lookups that convert between a name
 * and an integer through one shared StringIndex, so callers can store a rig as an int and recover
 * its name later.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class LightRigs {
    /**
     * Created once when the class loads and shared by both lookups; the entries are listed in
     * alphabetical order.
     */
    private static final StringIndex lightRigNames = new StringIndex(new String[]{
            "balanced",
            "brightRoom",
            "chilly",
            "contrasting",
            "flat",
            "flood",
            "freezing",
            "glow",
            "harsh",
            "legacyFlat1",
            "legacyFlat2",
            "legacyFlat3",
            "legacyFlat4",
            "legacyHarsh1",
            "legacyHarsh2",
            "legacyHarsh3",
            "legacyHarsh4",
            "legacyNormal1",
            "legacyNormal2",
            "legacyNormal3",
            "legacyNormal4",
            "morning",
            "soft",
            "sunrise",
            "sunset",
            "threePt",
            "twoPt"});

    public static int indexOf(String name) {
        return lightRigNames.indexOf(name);
    }

    public static String nameAt(int index) {
        return lightRigNames.nameAt(index);
    }
}
