/*
 * Converts blend mode keywords to int codes through one StringIndex table; parseMode returns 0 for
 * any string the table does not contain, and formatMode looks a code back up.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class BlendMode {
	//region Constants

	private static final StringIndex MODES = new StringIndex(1, new String[]{
		"normal",
		"inverse"});
		
	//endregion

	//region Methods

    public static int parseMode(String s) {
        return MODES.contains(s) ? MODES.indexOf(s) : 0;
    }

    public static String formatMode(int i) {
        return MODES.nameAt(i);
    }

	//endregion
}
