package com.belvovio.viewer.internal.core.shared.rendering.engine.styles;

import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

/**
 * Stroke units parser.
 */
public final class StrokeUnitsParser
{

	private static final StringIndexMap keywords;

	/**
	 * Parses stroke units.
	 *
	 * @param token The token.
	 * @param units Units.
	 * @return Returns true on success; an unknown token throws.
	 */
	public static boolean parseStrokeUnits(String token, int[] units)
	{
		switch (keywords.indexOf(Strings.trim(Strings.toLower(token))))
		{
			case 0:
				units[0] = 0;
				return true;
			case 1:
				units[0] = 1;
				return true;
			default:
				break;
		}
		throw new ArgumentException2("Invalid token.");
	}

	static
	{
		keywords = new StringIndexMap("strokewidth", "userspaceonuse");
	}

}
