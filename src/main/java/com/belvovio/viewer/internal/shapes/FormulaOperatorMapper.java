/*
 * Translates between keyword names and two separate small indices. Names at positions 0 to 4 of
 * the keyword table map to an operation index, and names at positions 5 to 10 map to an action
 * index.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.spreadsheet.engine.shapes.platform.text.lookup.KeywordIndex;

abstract class FormulaOperatorMapper
{
	private static final KeywordIndex operationNames = new KeywordIndex(
			new String[] {
					"area", "areaError", "computedArea",
					"ref", "refrefError", "add",
					"delete", "deleteCol", "deleteRow",
					"insertCol", "insertRow",
			}
	);

	static int getOperationIndex(String name)
	{
		// Positions 0 to 4 map to themselves; any other result, including a name not in the table,
		// falls back to 3.
		switch (operationNames.indexOf(name))
		{
			case 0:
				return 0;
			case 1:
				return 1;
			case 2:
				return 2;
			case 3:
				return 3;
			case 4:
				return 4;
			default:
				return 3;
		}
	}

	static int getActionIndex(String name)
	{
		// Positions 5 to 10 shift down by five; anything else falls back to 0.
		switch (operationNames.indexOf(name))
		{
			case 5:
				return 0;
			case 6:
				return 1;
			case 7:
				return 2;
			case 8:
				return 3;
			case 9:
				return 4;
			case 10:
				return 5;
			default:
				return 0;
		}
	}

	/**
	 * Inverse of getActionIndex: "deleteRow" gives action index 3, and 3 gives back "deleteRow".
	 * Any index outside 0 to 5 returns "add".
	 */
	static String getOperationName(int index)
	{
		switch (index)
		{
			case 0:
				return "add";
			case 1:
				return "delete";
			case 2:
				return "deleteCol";
			case 3:
				return "deleteRow";
			case 4:
				return "insertCol";
			case 5:
				return "insertRow";
			default:
				return "add";
		}
	}
}
