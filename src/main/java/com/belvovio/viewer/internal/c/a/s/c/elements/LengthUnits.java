/*
 * Converts length unit keywords such as mm or inch to int codes through one StringIndex table;
 * parseUnit returns 0 for any string the table lacks, and formatUnit maps a code back.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class LengthUnits {
	//region Constants

    private static final StringIndex UNITS = new StringIndex(1, new String[]{
		"automatic",
		"mm",
		"cm",
		"m",
		"km",
		"pt",
		"pc",
		"inch",
		"ft",
		"mi"});

	//endregion

	//region Methods

    public static int parseUnit(String s) {
        return UNITS.contains(s) ? UNITS.indexOf(s) : 0;
    }

    public static String formatUnit(int i) {
        return UNITS.nameAt(i);
    }

	//endregion
}
