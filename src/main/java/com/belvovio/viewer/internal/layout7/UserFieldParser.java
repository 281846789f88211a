/*
 * Reads user field declarations from the current element's children and stores each named one as a
 * variable in the handler's context.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

final class UserFieldParser
{
	private static final NameIndex FIELD_NAMES = new NameIndex(
			"name", "string-value", "value-type", "boolean-value",
			"currency", "date-value", "time-value", "value", "formula");

	static void parseUserFields(OdtContentHandler handler)
	{	
		XmlReader input = handler.getReader();
		String parent = input.getLocalName();

		for (; input.moveToNextChild(parent); )
		{
			// Any child other than user-field-decl is skipped whole, so the loop stays at sibling
			// level.
			if (!"user-field-decl".equals(handler.getReader().getLocalName()))
			{
				handler.getReader().skipElement();
			}
			else
			{
				parseUserField(handler);
			}
		}
	}

	private static void parseUserField(OdtContentHandler handler)
	{
		XmlReader input = handler.getReader();
		String name = "";
		String boolValue = "";

		for (; input.moveToNextAttribute(); )
		{
			switch (FIELD_NAMES.indexOf(input.getLocalName()))
			{
				case 0:
				{
					name = input.getValue();
					break;
				}
				case 1:
				{
					boolValue = input.getValue();
					break;
				}
				// Type, boolean, currency, date, time, numeric and formula attributes are reported
				// as unsupported, and their values are dropped.
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				{
					handler.reportUnsupported(1, false, "text:user-field-decl");
					break;
				}
				default:
				{
					handler.reportUnexpectedName("user-field-decl", input.getLocalName());
					break;
				}
			}
		}

		// Declarations without a name are not stored; a missing string-value stores the empty
		// string.
		if (!StringUtil.isNullOrEmpty(name))
		{
			handler.getContext().getVariables().add(name, boolValue);
		}
	}
}
