/*
 * Collects tagged property entries from a ChunkIterator into an ObjectTable and exposes text and
 * numeric fields read from fixed tag ids. Most text fields are looked up in pairs: the odd id is
 * decoded as Unicode and tried first, the id one below it is decoded as ASCII. The class also
 * evaluates condition trees of PropertyBag nodes: evaluate sends group nodes to evaluateAll or
 * evaluateAny, which recurse back into evaluate, and sends rule nodes to evaluateRule, which picks
 * a field by its index in OperatorNames and compares it through ChartDocument helpers. After the
 * parameterless constructor the table is empty, so the tag-based rules find no data.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.common.DateTime;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.mime.runtime.lang.ChoiceMap;
import com.belvovio.viewer.internal.c.a.e.a.core.ArrayCopy;
import com.belvovio.viewer.internal.c.a.e.a.core.BooleanUtils;
import com.belvovio.viewer.internal.c.a.e.a.core.Int64;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.TypeConverter;
import com.belvovio.viewer.internal.mime.runtime.nodes.PropertyBag;
import com.belvovio.viewer.internal.mime.common.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.mime.common.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.globalization.DateTimeFormatInfo;

import java.util.Iterator;

public final class MetadataReader
{
	private final ObjectTable tags = new ObjectTable();
	private PackedValue baseStream;
	/**
	 * Built from the chunk iterator's seed; used to build data and returned by getRootStream.
	 */
	private PackedValue rootStream;
	private String sourceName;
	/**
	 * Header bytes built from rootStream and postForm; getDataString returns them as Base64, or an
	 * empty string while this is null, as after the parameterless constructor.
	 */
	private byte[] data;
	/**
	 * Selects how getKeywords reads its value: 0 uses the Unicode/ASCII text tag pair, any other
	 * value reads a binary tag with a 24-byte prefix.
	 */
	private int formatVersion;

	// Operator names; the index of a name selects the evaluation branch.
	private static final ChoiceMap OperatorNames = new ChoiceMap(
		StringDecoder.decode(new byte[] {}), "", StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}),
		StringDecoder.decode(new byte[] {}), "", "", StringDecoder.decode(new byte[] {}),
		StringDecoder.decode(new byte[] {}),
		StringDecoder.decode(new byte[] {}),
		StringDecoder.decode(new byte[] {}),
		StringDecoder.decode(new byte[] {}),
		StringDecoder.decode(new byte[] {}),
		StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}),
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
	 Initializes a new instance of the {@link MetadataReader} class.
	*/
	public MetadataReader()
	{
	}

	MetadataReader(ChunkIterator chunkEnumerator, PackedValue location, byte[] postForm, int ls)
	{
		// Only chunkEnumerator is checked; location, postForm and ls are stored as given.
		ArgumentChecker.requireNonNull(chunkEnumerator, StringDecoder.decode(new byte[] {}));
		this.baseStream = location;
		this.rootStream = new PackedValue(chunkEnumerator.getSeed());
		this.data = ChartDocument.buildHeader(rootStream, postForm);
		this.formatVersion = ls;

		for (TagEntry cur : chunkEnumerator)
		{
			// Entries without a payload are skipped and never reach the table.
			if (cur.getPayload() == null)
			{
				continue;
			}

			try
			{
				PropertyValue2 entry = cur.createDefaultEntry();
				// Decoding happens before tags.set, so an entry whose decoding throws is never
				// stored half-processed.
				decodeData(entry);
				tags.set(cur.getHeader(), entry);
			}
			catch (RuntimeException ignored)
			{
			}
		}
	}

	private void decodeData(PropertyValue2 entry)
	{
		// Only the two type codes that getAuthor uses as tag ids are rewritten by
		// ChartDocument.trimByVersion: 0 is passed for the Unicode one and 1 for the ASCII one, so
		// author text is trimmed at load time rather than in getAuthor.
		if (entry.getFullTypeCode() == 3604511L)
		{
			entry.copyData(ChartDocument.trimByVersion(entry.getData(), 0));
		}
		else if (entry.getFullTypeCode() == 3604510L)
		{
			entry.copyData(ChartDocument.trimByVersion(entry.getData(), 1));
		}
	}

	public final String getTitle()
	{
		// When both ids are present the Unicode one wins; with neither, the result is the empty
		// string, never null.
		return tags.containsId(1703967L) ? Encoding2.getUnicodeEncoding().getString(tags.getEntry(1703967L).getData()) : (tags.containsId(1703966L) ? Encoding2.getAsciiEncoding().getString(tags.getEntry(1703966L).getData()) : StringHelper.empty);
	}

	public final String getDataString()
	{
		return data == null ? StringHelper.empty : TypeConverter.encodeBase64(data);
	}

	public final String getAuthor()
	{
		return tags.containsId(3604511L) ? Encoding2.getUnicodeEncoding().getString(tags.getEntry(3604511L).getData()) : (tags.containsId(3604510L) ? Encoding2.getAsciiEncoding().getString(tags.getEntry(3604510L).getData()) : StringHelper.empty);
	}

	public final String getKeywords()
	{
		// Version 0 follows the Unicode-then-ASCII pattern and returns an empty string when
		// neither tag exists; for other versions a missing or too-short tag yields null instead.
		if (formatVersion == 0)
		{
			return tags.containsId(4325407L) ? Encoding2.getUnicodeEncoding().getString(tags.getEntry(4325407L).getData()) : (!tags.containsId(4325406L) ? StringHelper.empty : Encoding2.getAsciiEncoding().getString(tags.getEntry(4325406L).getData()));
		}

		if (!tags.containsId(4260098L))
		{
			return null;
		}

		byte[] payload = tags.getEntry(4260098L).getData();
		// Anything not longer than the 24-byte prefix holds no text, so null is returned.
		if (payload == null || payload.length == 0 || payload.length <= 24)
		{
			return null;
		}

		// The text follows a 24-byte prefix.
		byte[] raw = new byte[payload.length - 24];
		// A 30-byte payload, for example, copies bytes 24 through 29 into a 6-byte array.
		ArrayCopy.copy(SystemArray.wrap(payload), 24, SystemArray.wrap(raw), 0, raw.length);
		// Decodes the bytes as Unicode and keeps the text before the first NUL character, so
		// trailing padding after the terminator is dropped.
		return StringHelper.split(Encoding2.getUnicodeEncoding().getString(raw), '\0')[0];
	}

	public final String getProducer()
	{
		return tags.containsId(235077663L) ? Encoding2.getUnicodeEncoding().getString(tags.getEntry(235077663L).getData()) : (tags.containsId(235077662L) ? Encoding2.getAsciiEncoding().getString(tags.getEntry(235077662L).getData()) : StringHelper.empty);
	}

	public final String getCreationSoftware()
	{
		return tags.containsId(235143199L) ? Encoding2.getUnicodeEncoding().getString(tags.getEntry(235143199L).getData()) : (tags.containsId(235143198L) ? Encoding2.getAsciiEncoding().getString(tags.getEntry(235143198L).getData()) : StringHelper.empty);
	}

	public final ObjectTable getTags()
	{
		return tags;
	}

	final PackedValue getRootStream()
	{
		return rootStream;
	}

	final String getName()
	{
		// Never returns null: an unset or null name reads as the empty string, which evaluateRule
		// then compares like any other text.
		String result = sourceName;
		if (result == null)
		{
			result = "";
		}

		return result;
	}

	final void setName(String value)
	{
		sourceName = value;
	}

	/**
	 Evaluates a condition node, either a group of child conditions or a single rule.
	*/
	final boolean evaluate(PropertyBag condition)
	{
		// A null node, or one without attributes, counts as false rather than throwing.
		if (condition == null || condition.getAttributes() == null)
		{
			return false;
		}

		// LogicalOperator is checked first, so a node carrying both it and PropertyName is treated
		// as a group and its rule attributes are ignored.
		if (condition.getAttributes().getItem(FieldNames.LogicalOperator) != null)
		{
			String kind = condition.getAttributes().getItem(FieldNames.LogicalOperator).getValue();
			// Index 0 requires every child to pass and index 1 any child; any other index breaks
			// out and the node evaluates to false.
			switch (OperatorNames.indexOf(kind))
			{
				case 0:
					return evaluateAll(condition);
				case 1:
					return evaluateAny(condition);
				default:
					break;
			}
		}
		else if (condition.getAttributes().getItem(FieldNames.PropertyName) != null)
		{
			// Rule nodes can still throw from evaluateRule when their Operator or Value attribute
			// is missing or their property name is unknown, and that exception leaves the whole
			// tree evaluation.
			return evaluateRule(condition);
		}
		
		return false;
	}

	private boolean evaluateAny(PropertyBag condition)
	{
		// Stops at the first child that passes; a group with no children yields false.
		for (Iterator<PropertyBag> iterator = condition.getChildren().iterator(); iterator.hasNext(); )
		{
			PropertyBag entry = iterator.next();
			if (evaluate(entry))
			{
				return true;
			}
		}

		return false;
	}

	private boolean evaluateAll(PropertyBag condition)
	{
		// Stops at the first child that fails; a group with no children yields true, so an empty
		// all-group passes.
		for (Iterator<PropertyBag> iterator = condition.getChildren().iterator(); iterator.hasNext(); )
		{
			PropertyBag entry = iterator.next();
			if (!evaluate(entry))
			{
				return false;
			}
		}

		return true;
	}

	private boolean evaluateRule(PropertyBag condition)
	{
		if (condition.getAttributes() == null)
		{
			return false;
		}

		boolean ignoreCase = false;
		// Despite the variable names, operator holds the PropertyName attribute that selects the
		// field, conditionValue holds the Operator attribute and conditionValueEx holds the Value
		// attribute; a missing attribute throws here, before IgnoreCase is read.
		String operator = getRequiredValue(condition, FieldNames.PropertyName);
		String conditionValue = getRequiredValue(condition, FieldNames.Operator);
		String conditionValueEx = getRequiredValue(condition, FieldNames.Value);

		// IgnoreCase is optional and stays false when absent.
		if (condition.getAttributes().getItem(FieldNames.IgnoreCase) != null)
		{
			ignoreCase = BooleanUtils.parse(condition.getAttributes().getItem(FieldNames.IgnoreCase).getValue());
		}

		// An empty property name or operator gives false, while an empty Value still reaches the
		// comparison.
		if (StringHelper.isNullOrEmpty(operator) || StringHelper.isNullOrEmpty(conditionValue))
		{
			return false;
		}

		// Index 2 tries author, name, keywords, creation software and producer in that order and
		// passes if any one matches; indices 3 to 8 each compare a single text field.
		switch (OperatorNames.indexOf(operator))
		{
			case 2:
				return ChartDocument.compareValues(getAuthor(), conditionValue, conditionValueEx, ignoreCase) || ChartDocument.compareValues(getName(), conditionValue, conditionValueEx, ignoreCase) || ChartDocument.compareValues(getKeywords(), conditionValue, conditionValueEx, ignoreCase) || ChartDocument.compareValues(getCreationSoftware(), conditionValue, conditionValueEx, ignoreCase) || ChartDocument.compareValues(getProducer(), conditionValue, conditionValueEx, ignoreCase);
			case 3:
				return ChartDocument.compareValues(getAuthor(), conditionValue, conditionValueEx, ignoreCase);
			case 4:
				return ChartDocument.compareValues(getName(), conditionValue, conditionValueEx, ignoreCase);
			case 5:
				return ChartDocument.compareValues(getCreationSoftware(), conditionValue, conditionValueEx, ignoreCase);
			case 6:
				return ChartDocument.compareValues(getProducer(), conditionValue, conditionValueEx, ignoreCase);
			case 7:
				return ChartDocument.compareValues(getKeywords(), conditionValue, conditionValueEx, ignoreCase);
			case 8:
				return ChartDocument.compareValues(getTitle(), conditionValue, conditionValueEx, ignoreCase);
			case 9:
				return matchesCaseRule(conditionValue, conditionValueEx, ignoreCase);
			case 10:
				return matchesNumericRule(conditionValue, conditionValueEx);
			case 11:
				return matchesSmallIntRule(conditionValue, conditionValueEx);
			case 12:
				return matchesStringRule(conditionValue, conditionValueEx);
			case 13:
				// A missing id gives false, and this comparison always ignores the IgnoreCase
				// attribute by passing false.
				String id = ContactIdReader.readId(this.getTags());
				return id != null && ChartDocument.compareValues(id, conditionValue, conditionValueEx, false);
			case 14:
				// Indices 14 to 23 each test one bit of the same flags tag: masks 1, 16, 8, 2,
				// then 32 doubling up to 1024.
				return matchesFlagRule(1L, conditionValue, conditionValueEx);
			case 15:
				return matchesFlagRule(16L, conditionValue, conditionValueEx);
			case 16:
				return matchesFlagRule(8L, conditionValue, conditionValueEx);
			case 17:
				return matchesFlagRule(2L, conditionValue, conditionValueEx);
			case 18:
				return matchesFlagRule(32L, conditionValue, conditionValueEx);
			case 19:
				return matchesFlagRule(64L, conditionValue, conditionValueEx);
			case 20:
				return matchesFlagRule(128L, conditionValue, conditionValueEx);
			case 21:
				return matchesFlagRule(256L, conditionValue, conditionValueEx);
			case 22:
				return matchesFlagRule(512L, conditionValue, conditionValueEx);
			case 23:
				return matchesFlagRule(1024L, conditionValue, conditionValueEx);
			default:
				// A property name outside indices 2 to 23 throws instead of returning false, so
				// one unknown name stops the evaluation of the whole condition tree.
				throw new InvalidStateException(StringHelper.format(StringDecoder.decode(new byte[] {}), new Object[] { operator }));
		}
	}

	private static String getRequiredValue(PropertyBag condition, String key)
	{
		// Only a missing attribute throws; an attribute whose value is empty is returned, and
		// callers check emptiness themselves.
		if (condition.getAttributes() == null || condition.getAttributes().getItem(key) == null)
		{
			throw new ArgumentNullException(StringDecoder.decode(new byte[] {}));
		}

		return condition.getAttributes().getItem(key).getValue();
	}

	private boolean matchesStringRule(String pattern, String patternEx)
	{
		if (!tags.containsId(3735616L))
		{
			return false;
		}

		DateTime fileTime = tags.getEntry(3735616L).getDateTime().getDate();
		// The Value text is parsed with the invariant format, and both dates are reduced with
		// getDate before ChartDocument.compareDates sees them.
		DateTime ruleDate = DateTime.parse(patternEx, DateTimeFormatInfo.getInvariantInstance()).getDate();

		// useTime is 1 only for Value text longer than 12 characters: a 10-character value gives
		// 0, a 19-character one gives 1.
		int useTime = patternEx.length() > 12 ? 1 : 0;
		return ChartDocument.compareDates(fileTime.getDate(), pattern, ruleDate.getDate(), useTime);
	}

	private boolean matchesNumericRule(String pattern, String patternEx)
	{
		if (!tags.containsId(235405315L))
		{
			return false;
		}

		long fileNumber = tags.getEntry(235405315L).getInt64();
		long ruleNumber = 0L;
		long[] ruleNumberTmp = {ruleNumber};
		// tryParse reports its result through the one-element array, which is read back on the
		// next line.
		Int64.tryParse(patternEx, ruleNumberTmp);
		ruleNumber = ruleNumberTmp[0];
		
		// Non-positive numbers on either side give false before any comparison, so a rule value of
		// 0 never matches.
		if (fileNumber <= 0L || ruleNumber <= 0L)
		{
			return false;
		}

		return ChartDocument.compareLongs(fileNumber, pattern, ruleNumber);
	}

	private boolean matchesSmallIntRule(String pattern, String patternEx)
	{
		if (!tags.containsId(1507331L))
		{
			return false;
		}

		int fileNumber = tags.getEntry(1507331L).getInt32();
		long ruleNumber = 0L;
		long[] ruleNumberTmp = {ruleNumber};
		Int64.tryParse(patternEx, ruleNumberTmp);
		ruleNumber = ruleNumberTmp[0];

		// Both numbers must lie in 0 to 2; a tag value of 3 or a rule value of -1, for example,
		// gives false before compareLongs runs.
		if (fileNumber < 0 || fileNumber > 2 ||
			ruleNumber < 0 || ruleNumber > 2)
		{
			return false;
		}

		return ChartDocument.compareLongs(fileNumber, pattern, ruleNumber);
	}

	private boolean matchesCaseRule(String pattern, String patternEx, boolean ignoreCase)
	{
		String source;
		// The higher of the two ids is tried first, and with neither present the rule fails.
		if (tags.containsId(271908895L))
		{
			source = tags.getEntry(271908895L).getString();
		}
		else if (tags.containsId(271908894L))
		{
			source = tags.getEntry(271908894L).getString();
		}
		else
		{
			return false;
		}

		source = StringHelper.trimEndChars(StringHelper.trimStartChars(source, new char[] {}), new char[] {});
		patternEx = StringHelper.trimEndChars(StringHelper.trimStartChars(patternEx, new char[] {}), new char[] {});
		return ChartDocument.compareValues(source, pattern, patternEx, ignoreCase);
	}

	private boolean matchesFlagRule(long mask, String pattern, String patternEx)
	{
		if (!tags.containsId(235339779L))
		{
			return false;
		}

		long flags = tags.getEntry(235339779L).getInt64();
		// A negative flags value counts as no match before the mask is tested.
		if (flags < 0L)
		{
			return false;
		}

		return ChartDocument.checkFlags(flags, pattern, mask, patternEx);
	}
}
