/*
 * Defines a fixed set of border style keywords, each built from a name and a code taken at the
 * same index from two parallel tables, and resolves a style from its name.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.style;

import com.belvovio.viewer.internal.c.a.pd.internal.style4.Keyword;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class BorderStyle extends Keyword {
	public static BorderStyle NONE = new BorderStyle(0);
	public static BorderStyle DOTTED = new BorderStyle(1);
	public static BorderStyle DASHED = new BorderStyle(2);
	public static BorderStyle SOLID = new BorderStyle(3);
	public static BorderStyle DOUBLE = new BorderStyle(4);
	public static BorderStyle GROOVE = new BorderStyle(5);
	public static BorderStyle RIDGE = new BorderStyle(6);

	private static String styleNames[] = { "none", "dotted", "dashed", "solid", "double", "groove", "ridge" };

	private static int styleCodes[] = { '_', '$', 31, 133, '%', '7', 'w' };

	/**
	 * Search order for fromName; each entry's position matches the index it was built with.
	 */
	private static BorderStyle[] VALUES = { NONE, DOTTED, DASHED, SOLID, DOUBLE, GROOVE, RIDGE };

	private BorderStyle(int style) {
		super(styleNames[style], styleCodes[style]);
	}

	/**
	 * Compares lowercase forms, so matching ignores case: "Dashed" returns DASHED. A name that
	 * matches no entry throws ArgumentException3 with the original name in the message.
	 */
	public static BorderStyle fromName(String name) {
		String normalizedName = StringHelper.toLower(name);
		for (int index = 0; index < VALUES.length; index++) {
			if (StringHelper.areEqual(StringHelper.toLower(VALUES[index].getName()), normalizedName)) {
				return VALUES[index];
			}
		}
		throw new ArgumentException3(StringHelper.concat(new String[] { "Illegal rule style: ", name }));
	}
}
