/*
 * Converts between the alignment keywords in one StringIndex table and their positions in it,
 * returning the position as a byte so that parsing and formatting share the same order.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class Alignment2 {
	//region Constants

	static final StringIndex ALIGNMENTS = new StringIndex(new String[]{
		"t",
		"ctr",
		"b",
		"just",
		"dist"});

	//endregion

	//region Methods

    public static byte parseAlignment(String s) {
        return (byte)ALIGNMENTS.indexOf(s);
    }

    public static String formatAlignment(byte b) {
        return ALIGNMENTS.nameAt(b);
    }

	//endregion
}
