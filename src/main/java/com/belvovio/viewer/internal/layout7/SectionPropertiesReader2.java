/*
 * Reads a section-properties element: first its attributes, then its child elements. Column
 * settings are collected into a SectionSettings2, which is handed to the target only when it holds
 * at least one entry. One name table serves both passes, with indices 0 to 6 used for attributes
 * and 7 to 9 for children.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;

final class SectionPropertiesReader2
{
	final private static NameIndex SECTION_ATTRIBUTES = new NameIndex("dont-balance-text-columns",
			"background-color", "margin-left", "margin-right", "editable", "protect", "writing-mode", "columns",
			"background-image", "notes-configuration");

	static void applyProperties(OdtContentHandler handler, FontHolder2 values)
	{
		SectionSettings2 settings = new SectionSettings2();

		readSectionAttributes(handler, values);
		readSectionChildren(handler, settings);

		if (settings.getCount() > 0)
		{
			values.setFont(settings);
		}
	}

	private static void readSectionAttributes(OdtContentHandler handler, FontHolder2 values)
	{
		XmlReader reader = handler.getReader();
		
		while (reader.hasNextAttribute())
		{
			switch (SECTION_ATTRIBUTES.indexOf(reader.getLocalName()))
			{
				case 0:
					// Only the exact value false changes the target; true or any other value
					// leaves it as it is.
					if ("false".equals(reader.getValue()))
					{
						values.setEnabled(false);
					}
					break;

				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
					// These known attributes are reported as unsupported and not applied.
					handler.reportUnsupported(256, false, "style:section-properties");
					break;

				default:
					// Names missing from the table, and child names at indices 7 to 9 when they
					// appear as attributes, are reported as unexpected.
					handler.reportUnexpectedName("style:section-properties", reader.getLocalName());
					break;
			}
		}
	}

	private static void readSectionChildren(OdtContentHandler handler, SectionSettings2 settings)
	{
		XmlReader reader = handler.getReader();

		while (reader.isAt("section-properties"))
		{
			switch (SECTION_ATTRIBUTES.indexOf(reader.getLocalName()))
			{
				case 7:
					// Columns are the only child whose content is read, and it is the only path
					// that can give settings a count above zero.
					PageLayoutParser.readColumns(handler, settings);
					break;

				case 8:
					handler.reportUnsupported(1, true, "style:section-properties");
					break;

				case 9:
					handler.reportUnsupported(256, true, "style:section-properties");
					break;

				default:
					// Unknown children are skipped whole, so the loop goes on with the next
					// sibling.
					reader.skipElement();
					break;
			}
		}
	}
}
