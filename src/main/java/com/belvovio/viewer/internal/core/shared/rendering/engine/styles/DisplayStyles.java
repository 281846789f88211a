/*
 * Turns an SVG element's display attribute into the visibility of a drawing element. applyDisplay
 * trims the value, and parseDisplay lowercases it and maps it to a numeric code; only the code for
 * none hides the element. An unknown keyword throws from parseDisplay, and applyDisplay catches
 * that so the element's visibility is left as it was.
 */
package com.belvovio.viewer.internal.core.shared.rendering.engine.styles;

import com.belvovio.viewer.internal.svg.element.SvgElement;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

/**
 * Handles the display style.
 */
public final class DisplayStyles
{

	/**
	 * Keyword positions 0 to 16 are the case numbers in parseDisplay; inherit sits at 15 and none
	 * at 16.
	 */
	private static final StringIndexMap keywords;

	/**
	 * Does nothing when the attribute is absent; a value that is present must be non-null, because
	 * toString is called on it.
	 */
	public static void applyDisplay(Element2 element, SvgElement svgNode)
	{
		if (svgNode.attributes.containsKey("display"))
		{
			int display = 0;
			String locDisplay = (svgNode.attributes.get("display")).toString();
			// Example: " None " is trimmed to "None", lowercased in parseDisplay to "none", found
			// at position 16, mapped to 15, and the element becomes invisible.
			locDisplay = Strings.trim(locDisplay);
			int[] displayRef = {0};
			boolean parsed;
			try
			{
				parsed = parseDisplay(locDisplay, displayRef);
			}
			catch (ArgumentException2 e)
			{
				parsed = false;
			}
			display = displayRef[0];
			// 15 is the value parsed from "none"
			if (parsed)
				element.setVisible(display != 15);
		}
	}

	static
	{
		keywords = new StringIndexMap("inline", "block", "list-item", "run-in",
				"compact", "table", "inline-table", "table-row-group",
				"table-header-group", "table-footer-group", "table-row",
				"table-column-group", "table-column", "table-cell",
				"table-caption", "inherit", "none");
	}

	/**
	 * Parse display style
	 *
	 * @param token   the token
	 * @param display receives the parsed value
	 * @return true when the token is known
	 */
	public static boolean parseDisplay(String token, int[] display)
	{
		// Positions 0 to 14 map to the same code, but the last two swap: inherit gives 16, and
		// none gives 15, the code applyDisplay treats as hidden.
		switch (keywords.indexOf(Strings.toLower(token)))
		{
			case 0:
				display[0] = 0;
				return true;
			case 1:
				display[0] = 1;
				return true;
			case 2:
				display[0] = 2;
				return true;
			case 3:
				display[0] = 3;
				return true;
			case 4:
				display[0] = 4;
				return true;
			case 5:
				display[0] = 5;
				return true;
			case 6:
				display[0] = 6;
				return true;
			case 7:
				display[0] = 7;
				return true;
			case 8:
				display[0] = 8;
				return true;
			case 9:
				display[0] = 9;
				return true;
			case 10:
				display[0] = 10;
				return true;
			case 11:
				display[0] = 11;
				return true;
			case 12:
				display[0] = 12;
				return true;
			case 13:
				display[0] = 13;
				return true;
			case 14:
				display[0] = 14;
				return true;
			case 15:
				display[0] = 16;
				return true;
			case 16:
				display[0] = 15;
				return true;
			default:
				break;
		}
		// Reached for any keyword not in the list, e.g. flex, so callers must catch
		// ArgumentException2 rather than test the false return.
		throw new ArgumentException2("Invalid token.");
	}

}
