/*
 * Maps the section type names document, chapter and page to int codes through a StringIndex, and
 * back again.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class SectionType {
	private static final StringIndex sectionTypes;

	static {
		sectionTypes = new StringIndex(1,
				new String[] { "document", "chapter", "page" });
	}

	/**
	 * A name not in the table yields 0 instead of an index.
	 */
	public static int parse(String value) {
		return (SectionType.sectionTypes.contains(value) ? SectionType.sectionTypes.indexOf(value) : 0);
	}

	public static String format(int value) {
		return SectionType.sectionTypes.nameAt(value);
	}
}
