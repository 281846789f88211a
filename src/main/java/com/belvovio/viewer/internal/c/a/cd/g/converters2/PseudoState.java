/*
 * Converts pseudo-class and pseudo-element keywords to markup ValueKind constants and back.
 * fromCss looks up the raw keyword, without calling Strings.normalize, and stores the matching
 * constant in result[0]. Unlike the other converters here, fromCss reports a miss by returning
 * false. toCss maps getValue() codes starting at 1, so code 0 has no keyword and throws. The toCss
 * code order differs from the table's index order.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class PseudoState extends KeywordConverter
{
	/**
	 * Indices run from 0 to 15, and fromCss switches on them. For example, "before" is index 2 and
	 * yields BEFORE, and "marker" is last at index 15.
	 */
	private static final StringIndexMap pseudoStateKeywords =
		new StringIndexMap(
			"first-line",
			"first-letter",
			"before",
			"after",
			"first",
			"left",
			"right",
			"link",
			"visited",
			"focus",
			"active",
			"hover",
			"target",
			"default",
			"selection",
			"marker"
		);

	/**
	 * Codes cover 1 to 16; for example, 3 gives "after", 4 gives "before" and 5 gives "marker".
	 * Any other code throws, naming "value".
	 */
	public String toCss(com.belvovio.viewer.internal.markup.ValueKind value)
	{
		switch (value.getValue())
		{
			case 1:
				return "first-line";
			case 2:
				return "first-letter";
			case 3:
				return "after";
			case 4:
				return "before";
			case 5:
				return "marker";
			case 6:
				return "first";
			case 7:
				return "left";
			case 8:
				return "right";
			case 9:
				return "link";
			case 10:
				return "visited";
			case 11:
				return "focus";
			case 12:
				return "active";
			case 13:
				return "hover";
			case 14:
				return "target";
			case 15:
				return "default";
			case 16:
				return "selection";
			default:
				throw new com.belvovio.viewer.internal.exceptions2.ArgumentException2("value");
		}
	}

	/**
	 * result must have at least one slot, because every path, including a miss, writes result[0].
	 */
	public boolean fromCss(String keyword, com.belvovio.viewer.internal.markup.ValueKind[] result)
	{
		// The keyword goes to indexOf exactly as received, so only exact matches of the table
		// strings are found.
		switch (pseudoStateKeywords.indexOf(keyword))
		{
			case 0:
				result[0] = com.belvovio.viewer.internal.markup.ValueKind.FIRST_LINE;
				return true;
			case 1:
				result[0] = com.belvovio.viewer.internal.markup.ValueKind.FIRST_LETTER;
				return true;
			case 2:
				result[0] = com.belvovio.viewer.internal.markup.ValueKind.BEFORE;
				return true;
			case 3:
				result[0] = com.belvovio.viewer.internal.markup.ValueKind.AFTER;
				return true;
			case 4:
				result[0] = com.belvovio.viewer.internal.markup.ValueKind.FIRST;
				return true;
			case 5:
				result[0] = com.belvovio.viewer.internal.markup.ValueKind.LEFT;
				return true;
			case 6:
				result[0] = com.belvovio.viewer.internal.markup.ValueKind.RIGHT;
				return true;
			case 7:
				result[0] = com.belvovio.viewer.internal.markup.ValueKind.LINK;
				return true;
			case 8:
				result[0] = com.belvovio.viewer.internal.markup.ValueKind.VISITED;
				return true;
			case 9:
				result[0] = com.belvovio.viewer.internal.markup.ValueKind.FOCUS;
				return true;
			case 10:
				result[0] = com.belvovio.viewer.internal.markup.ValueKind.ACTIVE;
				return true;
			case 11:
				result[0] = com.belvovio.viewer.internal.markup.ValueKind.HOVER;
				return true;
			case 12:
				result[0] = com.belvovio.viewer.internal.markup.ValueKind.TARGET;
				return true;
			case 13:
				result[0] = com.belvovio.viewer.internal.markup.ValueKind.DEFAULT;
				return true;
			case 14:
				result[0] = com.belvovio.viewer.internal.markup.ValueKind.SELECTION;
				return true;
			case 15:
				result[0] = com.belvovio.viewer.internal.markup.ValueKind.MARKER;
				return true;
			default:
				// On a miss, result[0] is set to NONE, so callers can check either the false
				// return or the stored value.
				result[0] = com.belvovio.viewer.internal.markup.ValueKind.NONE;
				return false;
		}
	}
	@Override
	public boolean fromCss(String keyword, com.belvovio.viewer.internal.ifc.types.BitFlags[] result)
	{
		// The false returned on a miss passes straight through. The cast requires a runtime
		// ValueKind[] array; otherwise it throws ClassCastException.
		return fromCss(keyword, (com.belvovio.viewer.internal.markup.ValueKind[])result);
	}
	@Override
	public String toCss(com.belvovio.viewer.internal.ifc.types.BitFlags value)
	{
		return toCss((com.belvovio.viewer.internal.markup.ValueKind)value);
	}
}
