/*
 * Converts fill type values 0, 1 and 2 to and from the names "SClr", "GrFl" and "Ptrn", and to and
 * from four-character integer codes. Unknown input is treated differently by each method: nameOf
 * and fromCode throw RangeException, parse returns an empty holder, and toCode returns 0.
 */
package com.belvovio.viewer.internal.core.imaging.ps.internal.filltype;

import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.FillType;
import com.belvovio.viewer.internal.core.imaging.ps.internal.array.ColorHolder;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.core.imaging.ps.internal.util.FunctionNameTable;
import com.belvovio.viewer.internal.core.imaging.ps.lang.EnumNames;
import com.belvovio.viewer.internal.core.imaging.ps.system.exceptions.RangeException;

public final class FillTypes {
	/**
	 * The order of the names fixes the indices that parse maps to values, so it must stay in step
	 * with nameOf.
	 */
	private static final FunctionNameTable typeNames =
			new FunctionNameTable("SClr", "GrFl", "Ptrn");

	public static String nameOf(int type) {
		switch (type) {
			case 0:
				return "SClr";
			case 1:
				return "GrFl";
			case 2:
				return "Ptrn";
			default:
				throw new RangeException(StringFormatter.concat(new String[] {"Unsupported type ", EnumNames.toString(FillType.class, type)}));
		}
	}

	public static ColorHolder<Integer> parse(String str) {
		// Lookup is by position in the table, so "GrFl" gives a holder with 1. Any string not in
		// the table falls to the default case and yields a holder with no value.
		switch (typeNames.indexOf(str)) {
			case 0:
				return new ColorHolder<>(Integer.valueOf(0));
			case 1:
				return new ColorHolder<>(Integer.valueOf(1));
			case 2:
				return new ColorHolder<>(Integer.valueOf(2));
			default:
				return new ColorHolder<>();
		}
	}

	// Converts a four-character fill type code into the fill type value.
	public static int fromCode(int value) {
		switch (value) {
			case 1197753964:
				return 1;
			case 1349797484:
				return 2;
			case 1399800687:
				return 0;
			default:
				throw new RangeException("Unknown FillType value");
		}
	}

	// Converts a fill type value into its four-character code.
	public static int toCode(int value) {
		// Inverse of fromCode for 0 to 2, so fromCode(toCode(2)) returns 2. An unknown value gives
		// 0, which fromCode would reject with RangeException.
		switch (value) {
			case 0:
				return 1399800687;
			case 1:
				return 1197753964;
			case 2:
				return 1349797484;
			default:
				return 0;
		}
	}
}
