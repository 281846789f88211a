/*
 * Reads an element's attributes in one pass at construction and exposes them through getters. Each
 * local name is looked up in attributeNames, and its index picks the field. Indices 1 and 2, 7 and
 * 8, and 9 and 10 each share one field, so a later attribute of a pair overwrites an earlier one.
 * A field keeps its initializer when its attribute is absent.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.FixedDecimal;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;

final class CommentAttributes
{
	/**
	 * -1 marks a missing id; hasId and isComment both test for a non-negative value.
	 */
	private int revisionId = -1;
	private FixedDecimal type = FixedDecimal.EMPTY;
	private String author = "";
	private String date = "";
	private String initials = "";
	private String originalName = "";
	/**
	 * -1 means the column attribute was absent; nothing checks colFirst against colLast.
	 */
	private int colFirst = -1;
	private int colLast = -1;
	private String elementType = "";
	private int edGroup = 0;
	private String customXmlId = "";
	private int displaced = 2;
	private static final NameIndex attributeNames = new NameIndex(
			"id", "date", "createdate", "name", "author", "initials",
			"original", "colFirst", "col-first", "colLast", "col-last", "type",
			"edGrp", "ed", "displacedByCustomXml");

	CommentAttributes(OoxmlAttributeReader attributeReader)
	{
		while (attributeReader.moveToNextAttribute())
		{
			// An index that matches no case leaves every field unchanged.
			switch (attributeNames.indexOf(attributeReader.getLocalName()))
			{
			case 0:
			{
				int id;
				if ((id = attributeReader.getIntValue()) < 0)
				{
					// The Id may not be negative. If it's actually negative in
					// the document, log a warning and correct its value.
					attributeReader.addWarning(
							16777216, 14,
							"Negative Ids are not supported by AW, Id was corrected to positive value");

					// For example, id="-5" is stored as 5 after the warning.
					id = Math.abs(id);
				}
				revisionId = id;
				break;
			}
			case 1:
			case 2:
				type = IntFormatter.parse(attributeReader.getValue());
				break;
			case 3:
				author = attributeReader.getValue();
				break;
			case 4:
				date = attributeReader.getValue();
				break;
			case 5:
				initials = attributeReader.getValue();
				break;
			case 6:
				originalName = attributeReader.getValue();
				break;
			case 7:
			case 8:
				colFirst = attributeReader.getIntValue();
				break;
			case 9:
			case 10:
				colLast = attributeReader.getIntValue();
				break;
			case 11:
				elementType = attributeReader.getValue();
				break;
			case 12:
				edGroup = EnumTables.parsePermission(attributeReader
						.getValue());
				break;
			case 13:
				customXmlId = attributeReader.getValue();
				break;
			case 14:
				displaced = EnumTables.parseNavigation(attributeReader
						.getValue());
				break;
			}
		}
	}

	final int getId()
	{
		return revisionId;
	}

	final FixedDecimal getType()
	{
		return type;
	}

	final String getAuthor()
	{
		return author;
	}

	final String getDate()
	{
		return date;
	}

	final String getInitials()
	{
		return initials;
	}

	final String getOriginalName()
	{
		return originalName;
	}

	final int getColFirst()
	{
		return colFirst;
	}

	final int getColLast()
	{
		return colLast;
	}

	final String getElementType()
	{
		return elementType;
	}

	final String getCustomXmlId()
	{
		return customXmlId;
	}

	final int getEdGroup()
	{
		return edGroup;
	}

	final int getDisplaced()
	{
		return displaced;
	}

	final boolean hasId()
	{
		if (revisionId >= 0)
		{
			return true;
		} else
		{
			return false;
		}
	}

	final boolean isComment()
	{
		// Needs both the exact element type and a present id, so a Word.Comment element without an
		// id does not count as a comment here.
		if ("Word.Comment".equals(elementType) && revisionId >= 0)
		{
			return true;
		} else
		{
			return false;
		}
	}
}
