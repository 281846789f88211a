/*
 * Copies one row of a CSV-style table into layout context properties. load takes the first row and
 * requires a group column to be present. It then walks every header, finds that header's position
 * in the static propertyIndex keyword table, and switches on the position. Each case chooses the
 * KeyTags key, the ValueParser conversion, and whether setProperty or setRangeProperty receives
 * the value. The group cell is read once before the loop because some cases store it, or pass it
 * to a parser, instead of using the header's own cell.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.KeywordTable;

class WheelFill extends TableProcessor
{
	/**
	 * Header names recognised by load. The switch in load is keyed on an entry's position in this
	 * table, so the entries and the case labels must stay in the same order. Inserting or removing
	 * an entry shifts the meaning of every later case. An entry whose position has no case label
	 * produces no property.
	 */
	private static final KeywordTable propertyIndex = new KeywordTable(
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}),
			StringDecoder.decode(new byte[] {}));

	/**
	 * Holds no fields of its own; load reaches the context and table later through the inherited
	 * getContext and getTable.
	 */
	WheelFill(Context layoutContext, CsvTable table)
	{
		super(layoutContext, table);
	}

	/**
	 * Each recognised header leads to at most one context write, and the writes happen in header
	 * order, from the first column to the last.
	 */
	@Override
	void load()
	{
		// Only row 0 is read, and any further rows are ignored. The cast assumes the row object is
		// a VersionedList. Cells are later read with the header index, so they must be in the same
		// order as getHeaders.
		VersionedList values = (VersionedList) getTable().getRows().getAt(0);
		// Position of the group column. Its cell is reused by cases 17, 28 and 29, whichever
		// column those headers sit in.
		int groupColIndex = getTable().indexOfColumn(StringDecoder.decode(new byte[] {}));

		// Returns before touching the context when the row has no cells or the group column was
		// not found, so nothing is set in either case. For example, if indexOfColumn gives -1,
		// then groupColIndex <= -1 is true and load returns at once.
		if (values.size() <= 0 || groupColIndex <= -1)
			return;

		// Read once here, so every case that needs the group name sees the same value for the
		// whole loop.
		final String groupName = (String) values.getAt(groupColIndex);
		// The same index i selects both the header name and the matching cell in values.
		for (int i = 0; i < getTable().getHeaders().size(); i++)
		{
			// A header whose position matches no case label leaves the switch with no effect,
			// since there is no default branch. Unrecognised columns are therefore skipped without
			// error.
			switch (propertyIndex.indexOf((String) getTable().getHeaders().get(i)))
			{
				case 0:
					// Keys named tagKeyString receive the cell text unchanged. Only the cast from
					// the row's element type is applied.
					getContext().setProperty(KeyTags.tagKeyString64.getKey(), (String) values.getAt(i));
					break;
				case 1:
					getContext().setProperty(KeyTags.tagKeyString8.getKey(), (String) values.getAt(i));
					break;
				case 2:
					// Keys named tagKeyDate go through setRangeProperty rather than setProperty.
					// They store getRangeValue of the parsed range instead of the raw text, and
					// every tagKeyDate case below follows the same pattern.
					getContext().setRangeProperty(KeyTags.tagKeyDate13.getKey(), ValueParser.parseRangeValue((String) values.getAt(i)).getRangeValue());
					break;
				case 3:
					getContext().setRangeProperty(KeyTags.tagKeyDate14.getKey(), ValueParser.parseRangeValue((String) values.getAt(i)).getRangeValue());
					break;
				case 4:
					getContext().setProperty(KeyTags.tagKeyString2.getKey(), (String) values.getAt(i));
					break;
				case 5:
					// Integer keys are filled through several ValueParser methods chosen per
					// header, such as parseIntSafe here and parseAlignIndex, parseEdgeIndex,
					// parseFontIndex and others below. The parser picked for each case, not the
					// key name, decides how the text is read.
					getContext().setProperty(KeyTags.tagKeyInteger1.getKey(), ValueParser.parseIntSafe((String) values.getAt(i)));
					break;
				case 6:
					getContext().setProperty(KeyTags.tagKeyString3.getKey(), (String) values.getAt(i));
					break;
				case 7:
					getContext().setProperty(KeyTags.tagKeyString4.getKey(), (String) values.getAt(i));
					break;
				case 8:
					getContext().setProperty(KeyTags.tagKeyString5.getKey(), (String) values.getAt(i));
					break;
				case 9:
					getContext().setProperty(KeyTags.tagKeyString6.getKey(), (String) values.getAt(i));
					break;
				case 10:
					getContext().setProperty(KeyTags.tagKeyString7.getKey(), (String) values.getAt(i));
					break;
				case 11:
					getContext().setRangeProperty(KeyTags.tagKeyDate9.getKey(), ValueParser.parseRangeValue((String) values.getAt(i)).getRangeValue());
					break;
				case 12:
					getContext().setProperty(KeyTags.tagKeyInteger10.getKey(), ValueParser.parseIntSafe((String) values.getAt(i)));
					break;
				case 13:
					getContext().setRangeProperty(KeyTags.tagKeyDate11.getKey(), ValueParser.parseRangeValue((String) values.getAt(i)).getRangeValue());
					break;
				case 14:
					// Keys named tagKeyALType store getBoolValue of the parsed cell. The explicit
					// Object cast gives the argument the static type Object, so overload
					// resolution uses that type whatever getBoolValue returns.
					getContext().setProperty(KeyTags.tagKeyALType12.getKey(), (Object) ValueParser.parseBool((String) values.getAt(i)).getBoolValue());
					break;
				case 15:
					getContext().setProperty(KeyTags.tagKeyInteger15.getKey(), ValueParser.parseAlignIndex((String) values.getAt(i)));
					break;
				case 16:
					getContext().setProperty(KeyTags.tagKeyInteger17.getKey(), ValueParser.parseIntSafe((String) values.getAt(i)));
					break;
				case 17:
					// Ignores its own column's cell and stores the group name read before the
					// loop. The header only has to be present for this key to be set.
					getContext().setProperty(KeyTags.tagKeyString18.getKey(), groupName);
					break;
				case 18:
					getContext().setProperty(KeyTags.tagKeyString19.getKey(), (String) values.getAt(i));
					break;
				case 19:
					getContext().setProperty(KeyTags.tagKeyInteger20.getKey(), ValueParser.parseEdgeIndex((String) values.getAt(i)));
					break;
				case 20:
					getContext().setRangeProperty(KeyTags.tagKeyDate23.getKey(), ValueParser.parseRangeValue((String) values.getAt(i)).getRangeValue());
					break;
				case 21:
					getContext().setRangeProperty(KeyTags.tagKeyDate24.getKey(), ValueParser.parseRangeValue((String) values.getAt(i)).getRangeValue());
					break;
				case 22:
					getContext().setProperty(KeyTags.tagKeyInteger25.getKey(), ValueParser.parseIntSafe((String) values.getAt(i)));
					break;
				case 23:
					getContext().setProperty(KeyTags.tagKeyInteger26.getKey(), ValueParser.parseIntSafe((String) values.getAt(i)));
					break;
				case 24:
					getContext().setProperty(KeyTags.tagKeyInteger22.getKey(), ValueParser.parseFontIndex((String) values.getAt(i)));
					break;
				case 25:
					getContext().setProperty(KeyTags.tagKeyInteger27.getKey(), ValueParser.parseIntSafe((String) values.getAt(i)));
					break;
				case 26:
					getContext().setProperty(KeyTags.tagKeyInteger28.getKey(), ValueParser.parseTransformIndex((String) values.getAt(i)));
					break;
				case 27:
					getContext().setProperty(KeyTags.tagKeyInteger29.getKey(), ValueParser.parseCaseIndex((String) values.getAt(i)));
					break;
				case 28:
					// The conversion here receives the group name as well as the cell text. Case
					// 29 does the same for tagKeyDouble31.
					getContext().setProperty(KeyTags.tagKeyDouble30.getKey(), ValueParser.parseNumberWithContext(groupName, (String) values.getAt(i)));
					break;
				case 29:
					getContext().setProperty(KeyTags.tagKeyDouble31.getKey(), ValueParser.parseNumberWithContext(groupName, (String) values.getAt(i)));
					break;
				case 30:
					// Cases 30 and 31 use the same parser but write different keys.
					// tagKeyInteger33 comes before tagKeyInteger32, so key suffixes do not follow
					// case order, and the case number, not the suffix, links a header to its key.
					getContext().setProperty(KeyTags.tagKeyInteger33.getKey(), ValueParser.parseDayIndex((String) values.getAt(i)));
					break;
				case 31:
					getContext().setProperty(KeyTags.tagKeyInteger32.getKey(), ValueParser.parseDayIndex((String) values.getAt(i)));
					break;
				case 32:
					getContext().setProperty(KeyTags.tagKeyALType35.getKey(), (Object) ValueParser.parseBool((String) values.getAt(i)).getBoolValue());
					break;
				case 33:
					getContext().setProperty(KeyTags.tagKeyInteger36.getKey(), ValueParser.parseFlagIndex((String) values.getAt(i)));
					break;
				case 34:
					getContext().setProperty(KeyTags.tagKeyALType37.getKey(), (Object) ValueParser.parseBool((String) values.getAt(i)).getBoolValue());
					break;
				case 35:
					getContext().setProperty(KeyTags.tagKeyALType38.getKey(), (Object) ValueParser.parseBool((String) values.getAt(i)).getBoolValue());
					break;
				case 36:
					getContext().setProperty(KeyTags.tagKeyALType39.getKey(), (Object) ValueParser.parseBool((String) values.getAt(i)).getBoolValue());
					break;
				case 37:
					getContext().setProperty(KeyTags.tagKeyALType41.getKey(), (Object) ValueParser.parseBool((String) values.getAt(i)).getBoolValue());
					break;
				case 38:
					getContext().setProperty(KeyTags.tagKeyALType42.getKey(), (Object) ValueParser.parseBool((String) values.getAt(i)).getBoolValue());
					break;
				case 39:
					getContext().setProperty(KeyTags.tagKeyALType43.getKey(), (Object) ValueParser.parseBool((String) values.getAt(i)).getBoolValue());
					break;
				case 40:
					getContext().setProperty(KeyTags.tagKeyALType44.getKey(), (Object) ValueParser.parseBool((String) values.getAt(i)).getBoolValue());
					break;
				case 41:
					getContext().setProperty(KeyTags.tagKeyALType45.getKey(), (Object) ValueParser.parseBool((String) values.getAt(i)).getBoolValue());
					break;
				case 42:
					getContext().setProperty(KeyTags.tagKeyInteger46.getKey(), ValueParser.parseColorIndex((String) values.getAt(i)));
					break;
				case 43:
					getContext().setProperty(KeyTags.tagKeyInteger51.getKey(), ValueParser.parseUnitIndex((String) values.getAt(i)));
					break;
				case 44:
					getContext().setRangeProperty(KeyTags.tagKeyDate53.getKey(), ValueParser.parseRangeValue((String) values.getAt(i)).getRangeValue());
					break;
				case 45:
					getContext().setRangeProperty(KeyTags.tagKeyDate54.getKey(), ValueParser.parseRangeValue((String) values.getAt(i)).getRangeValue());
					break;
				case 46:
					getContext().setProperty(KeyTags.tagKeyALType56.getKey(), (Object) ValueParser.parseBool((String) values.getAt(i)).getBoolValue());
					break;
				case 47:
					getContext().setProperty(KeyTags.tagKeyInteger57.getKey(), ValueParser.parseSignIndex((String) values.getAt(i)));
					break;
				case 48:
					getContext().setRangeProperty(KeyTags.tagKeyDate59.getKey(), ValueParser.parseRangeValue((String) values.getAt(i)).getRangeValue());
					break;
				case 49:
					getContext().setRangeProperty(KeyTags.tagKeyDate65.getKey(), ValueParser.parseRangeValue((String) values.getAt(i)).getRangeValue());
					break;
				case 50:
					getContext().setRangeProperty(KeyTags.tagKeyDate66.getKey(), ValueParser.parseRangeValue((String) values.getAt(i)).getRangeValue());
					break;
				case 51:
					getContext().setProperty(KeyTags.tagKeyString67.getKey(), (String) values.getAt(i));
					break;
				case 52:
					getContext().setProperty(KeyTags.tagKeyString68.getKey(), (String) values.getAt(i));
					break;
				case 53:
					getContext().setProperty(KeyTags.tagKeyString69.getKey(), (String) values.getAt(i));
					break;
				case 54:
					getContext().setProperty(KeyTags.tagKeyString70.getKey(), (String) values.getAt(i));
					break;
				case 55:
					getContext().setProperty(KeyTags.tagKeyString72.getKey(), (String) values.getAt(i));
					break;
				case 56:
					// Stores the result of the isEmptyValue test instead of the cell itself. This
					// boolean key therefore records whether the column held an empty value.
					getContext().setProperty(KeyTags.tagKeyBoolean0.getKey(), ValueParser.isEmptyValue((String) values.getAt(i)));
					break;
				// Two header positions share one key. If a table has both headers, both writes
				// happen, and the one in the later column is made last.
				case 57:
				case 58:
					getContext().setProperty(KeyTags.tagKeyInteger16.getKey(), ValueParser.parseIntSafe((String) values.getAt(i)));
					break;
				case 59:
					// The cell is parsed to an integer and then looked up in the context's
					// category table. The stored value is whatever getCategory returns for that
					// number, not the number itself.
					getContext().setProperty(KeyTags.tagKeyCategory21.getKey(), getContext().getCategoryTable().getCategory(ValueParser.parseIntSafe((String) values.getAt(i))));
					break;
				case 60:
					getContext().setProperty(KeyTags.tagKeyALType34.getKey(), (Object) ValueParser.parseBool((String) values.getAt(i)).getBoolValue());
					break;
				case 61:
					getContext().setProperty(KeyTags.tagKeyALType40.getKey(), (Object) ValueParser.parseBool((String) values.getAt(i)).getBoolValue());
					break;
				case 62:
					getContext().setProperty(KeyTags.tagKeyALType47.getKey(), (Object) ValueParser.parseBool((String) values.getAt(i)).getBoolValue());
					break;
				case 63:
					getContext().setProperty(KeyTags.tagKeyALType49.getKey(), (Object) ValueParser.parseBool((String) values.getAt(i)).getBoolValue());
					break;
				case 64:
					getContext().setProperty(KeyTags.tagKeyALType52.getKey(), (Object) ValueParser.parseBool((String) values.getAt(i)).getBoolValue());
					break;
				case 65:
					getContext().setProperty(KeyTags.tagKeyALType55.getKey(), (Object) ValueParser.parseBool((String) values.getAt(i)).getBoolValue());
					break;
				case 66:
					getContext().setProperty(KeyTags.tagKeyInteger58.getKey(), ValueParser.parseFlagIndex((String) values.getAt(i)));
					break;
				case 67:
					getContext().setProperty(KeyTags.tagKeyALType60.getKey(), (Object) ValueParser.parseBool((String) values.getAt(i)).getBoolValue());
					break;
				case 68:
					getContext().setProperty(KeyTags.tagKeyALType62.getKey(), (Object) ValueParser.parseBool((String) values.getAt(i)).getBoolValue());
					break;
				case 69:
					getContext().setProperty(KeyTags.tagKeyALType63.getKey(), (Object) ValueParser.parseBool((String) values.getAt(i)).getBoolValue());
					break;
				case 70:
					getContext().setRangeProperty(KeyTags.tagKeyDate71.getKey(), ValueParser.parseRangeValue((String) values.getAt(i)).getRangeValue());
					break;
				case 71:
					// Case 71 is the highest label. Any propertyIndex position above it falls
					// through the switch with no effect.
					getContext().setProperty(KeyTags.tagKeyALType73.getKey(), (Object) ValueParser.parseBool((String) values.getAt(i)).getBoolValue());
					break;
			}
		}
	}
}
