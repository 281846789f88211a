/*
 * Reads a related part that lists people and adds one PropertyState per person to the document's
 * bookmarks collection. parsePeople opens the part through the relationship id from the lookup
 * cache and returns quietly when there is none. Otherwise it walks child elements and pops the
 * reader at the end. Element and attribute names are matched by their position in peopleTags. Any
 * unmatched name raises a warning, and an unmatched element is skipped.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

final class PeoplePartParser
{
	static void parsePeople(XamlConverterBase context)
		throws Exception
	{
		OoxmlAttributeReader reader = context.openRelatedPart(
			context.getLookupCache().getRelationshipId());
		if (reader == null)
		{
			return;
		}
		// The option is enabled only when the part exists, since the method returns earlier
		// otherwise.
		context.getOptions().setEnabled(true);
		while (reader.seekElement("people"))
		{
			// Index 0 is "person", so only those elements are parsed.
			switch (peopleTags.indexOfName(reader.getLocalName()))
			{
				case 0:
					parsePerson(context);
					break;
				default:
					reportUnexpected(reader);
					reader.skipElement();
					break;
			}
		}
		// Pairs with openRelatedPart and is reached only when a reader was opened.
		context.popReader();
	}

	private static void parsePerson(XamlConverterBase context)
	{
		// Attributes are read from the reader returned by getStyles.
		OoxmlAttributeReader reader = context.getStyles();
		PropertyState person = new PropertyState();
		while (reader.hasNextAttribute())
		{
			switch (peopleTags.indexOfName(reader.getLocalName()))
			{
				// The "author" attribute (index 1) is stored through setFontFamily.
				case 1:
					person.setFontFamily(reader.getValue());
					break;
				default:
					reportUnexpected(reader);
					break;
			}
		}
		// Moves the reader on from the attributes before child elements are scanned.
		reader.advance();
		while (reader.seekElement("person"))
		{
			switch (peopleTags.indexOfName(reader.getLocalName()))
			{
				// Index 2 is "presenceInfo", whose attributes fill the same PropertyState.
				case 2:
					parsePersonDetails(person, reader);
					break;
				default:
					reportUnexpected(reader);
					reader.skipElement();
					break;
			}
		}

		context.getDocument().getBookmarks().add(person);
	}

	private static void parsePersonDetails(PropertyState person, OoxmlAttributeReader reader)
	{
		while (reader.hasNextAttribute())
		{
			switch (peopleTags.indexOfName(reader.getLocalName()))
			{
				// "providerId" (index 3) is parsed as an int into setLineHeight; "userId" (index
				// 4) goes to setLanguage.
				case 3:
					person.setLineHeight(
						PresenceUtil.parseInt(reader.getValue()));
					break;
				case 4:
					person.setLanguage(reader.getValue());
					break;
				default:
					reportUnexpected(reader);
					break;
			}
		}
	}

	private static void reportUnexpected(OoxmlAttributeReader reader)
	{
		reader.addWarning(
			0x1000000,
			9,
			StringUtil.format(
				"Tag or attribute with name '{0}' is unexpected.",
				reader.getLocalName()));
	}

	private static final NameIndex peopleTags =
		new NameIndex("person", "author", "presenceInfo", "providerId", "userId");
}
