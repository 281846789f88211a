/*
 * Converts reference-kind names to integer codes and back through a shared StringIndex.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

/*
Reference kinds: from-another-table, to-another-table and from-same-table.
Unknown names parse to 0.
*/
public class ReferenceKind {
	private static final StringIndex referenceNames = new StringIndex(1,
		new String[] { "from-another-table", "to-another-table", "from-same-table" });

	public static int parse(String value) {
		// Checks contains first, so an unlisted name yields 0 rather than whatever indexOf returns
		// for it.
		return referenceNames.contains(value) ? referenceNames.indexOf(value) : 0;
	}

	public static String format(int value) {
		return referenceNames.nameAt(value);
	}
}
