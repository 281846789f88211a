/*
 * Turns one LineRecord into a LayoutNode2. readRecord, also reached through extract, walks the
 * column names from index 1 and maps each through the static tokens table. Each match sets a node
 * field, writes to or reads from the shared Context sink, or adds a parsed count to counts. Case 9
 * passes a text column to addNodes and readChildren, which cut bracketed spans out of it and parse
 * them into Region items and TextShape segments. Both rely on splitArguments/readArgument to split
 * parenthesis-balanced arguments, and on parseRange/readAfter to turn an 's' or 'f' tagged clock
 * time into a DateValue.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.KeywordTable;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CharHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.core.api.layout.base.arrays.StringHelper;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;

import java.util.Iterator;

final class RecordMapper implements Extractor
{
	/**
	 * Name i decides how column i of each LineRecord is used; readRecord skips index 0.
	 */
	private String[] lines;
	private static final KeywordTable tokens;
	/**
	 * Keyed by the node built for each record whose case-8 column parses. It is never cleared, so
	 * it grows across readRecord calls on one instance.
	 */
	private Dictionary2<LayoutNode2, Integer> counts;
	
	final Dictionary2<LayoutNode2, Integer> getCounts()
	{
		return this.counts;
	}
	
	private void setCounts(Dictionary2<LayoutNode2, Integer> value)
	{
		this.counts = value;
	}
	
	/**
	 * readRecord writes to this context, and case 7 also reads from it.
	 */
	private Context sink;
	
	/**
	 * Only creates counts; lines and sink stay null until the two-argument constructor sets them.
	 */
	RecordMapper()
	{
		this.setCounts(new Dictionary2<LayoutNode2, Integer>());
	}
	
	RecordMapper(Context sink, String[] lines)
	{
		this();
		this.sink = sink;
		this.lines = lines;
	}
	
	private ItemCollection<String> parseSegments(String s)
	{
		int openBracket = StringHelper.indexOfComparison(s, StringDecoder.decode(new byte[] {}), (short)4);
		int closeBracket = StringHelper.indexOfComparison(s, StringDecoder.decode(new byte[] {}), (short)4);
		
		// If either marker is missing, the result is an empty list rather than an error.
		if (openBracket == -1 || closeBracket == -1)
		{
			return new VersionedList<String>();
		}
		
		// The start moves forward 12 and the end back 5, and their difference is passed as the
		// substring length. For example, indexes 0 and 30 become 12 and 25, a 13-character span.
		openBracket += 12;
		closeBracket -= 5;
		// A span of two characters or fewer would be empty once its first and last characters are
		// dropped.
		if (closeBracket - openBracket <= 2)
		{
			return new VersionedList<String>();
		}
		
		String s1 = StringHelper.substring(s, openBracket, closeBracket - openBracket);
		// drop the first and the last character
		s1 = StringHelper.removeRange(s1, 0, 1);
		s1 = StringHelper.removeRange(s1, s1.length() - 1, 1);
		s1 = StringHelper.trim(s1);
		return RecordMapper.splitArguments(s1);
	}
	
	private DateValue parseSignature(String s)
	{
		TextBuilder sb = new TextBuilder();
		int i = 0;
		
		if (StringHelper.isNullOrEmpty(s))
		{
			return new DateValue();
		}
		
		// Copies from index 1 up to the first ')', so s must hold a ')' after its first character.
		for (i = 1; s.charAt(i) != ')'; i++)
		{
			sb.appendChar(s.charAt(i));
		}
		
		String s1 = sb.toString();
		DateValue refdate = CommonUtils.epochDate().copy();
		int offsetMin;
		{
			int[] offsetMinOutArg = new int[1];
			boolean offsetMinRet = IntFormatter.tryParse(s1, offsetMinOutArg);
			offsetMin = offsetMinOutArg[0];
			// A non-numeric body gives a default DateValue, not an epoch-based one. For example,
			// "(90)" gives withOffset(90) on a copy of the epoch date.
			if (!offsetMinRet)
				return new DateValue();
		}
		
		DateValue ret_date = refdate.withOffset(offsetMin);
		return ret_date;
	}
	
	private static VersionedList<String> splitArguments(String toSplit)
	{
		VersionedList<String> stringsRetp = new VersionedList<String>();
		
		// Stops at the end of the string or once seven arguments are collected, resuming each time
		// at the index readArgument returns. For example, "(a)(b)" yields "(a)" and "(b)", while
		// "ab" yields "a" and "b".
		for (int i = 0; i != toSplit.length() && stringsRetp.size() < 7; i = RecordMapper.readArgument(toSplit, i, stringsRetp))
		{
		}
		
		return stringsRetp;
	}
	
	public final LayoutNode2 readRecord(LineRecord line)
	{
		LayoutNode2 result = new LayoutNode2();
		for (int i = 1; i < lines.length; i++)
		{
			switch(tokens.lookup(lines[i]))
			{
			case 0:
				result.setId(line.getIntAt(i));
				break;
			case 1:
				// A true flag stores this node in sink under TagKeyCategory21; a false flag writes
				// nothing.
				if (line.isTrueAt(i))
				{
					sink.put(KeyTags.TagKeyCategory21.getKey(), result);
				}
				break;
			case 2:
				result.setLabel(line.getStringAt(i));
				break;
			case 3:
				// The test uses the column's string form, but the parent is built from its int
				// form.
				if (!StringHelper.isNullOrEmpty(line.getStringAt(i)))
				{
					result.setParent(new LayoutNode2(line.getIntAt(i)));
				}
				break;
			case 4:
				sink.set(KeyTags.TagKeyDate11.getKey(), line.getDateValueAt(i).copy());
				break;
			case 5:
				sink.put(KeyTags.TagKeyInteger25.getKey(), (int)line.getSmallIntAt(i));
				break;
			case 6:
				sink.put(KeyTags.TagKeyInteger26.getKey(), (int)line.getSmallIntAt(i));
				break;
			case 7:
				// Uses whatever TagKeyInteger25 value sink holds now. It reflects this record only
				// if the case-5 column comes earlier in lines.
				sink.put(KeyTags.TagKeyInteger27.getKey(), (int)line.getIndexedIntAt(i, sink.get(KeyTags.TagKeyInteger25.getKey())));
				break;
			case 8:
				int value;
				{
					int[] valueOutArg = new int[1];
					boolean valueRet = line.tryParsePairAt(i, valueOutArg);
					value = valueOutArg[0];
					// Only a successful parse adds an entry, keyed by this record's node.
					if (valueRet)
					{
						this.getCounts().addItem(result, value);
					}
				}
				break;
			case 9:
				String line1 = line.getStringAt(i);
				if (!StringHelper.isNullOrEmpty(line1))
				{
					line1 = StringHelper.replaceString(line1, StringDecoder.decode(new byte[] {}), StringHelper.EMPTY);
					line1 = StringHelper.replaceString(line1, "", StringHelper.EMPTY);
					// Both parsers read the same cleaned string: addNodes fills the node's items,
					// and readChildren fills its segments.
					addNodes(result, line1);
					readChildren(result, line1);
				}
				break;
			}
		}
		
		return result;
	}
	
	private TextShape buildEntry(String line, int ind)
	{
		TextShape result = new TextShape();
		if (StringHelper.isNullOrEmpty(line))
		{
			return result;
		}
		
		DateValue startPoint = parseSignature(line).copy();
		result.setName(IntFormatter.format(ind));
		result.setStartPoint(startPoint.copy());
		// The end is 1439 minutes (23:59) after the start, so a segment spans one day.
		result.setEndPoint(result.getStartPoint().getTimeValue().addMinutes(1439.0).copy());
		int bracket = StringHelper.indexOfChar(line, '(');
		if (bracket != -1)
		{
			// Drops the text before the first '(' and keeps one balanced group. For example,
			// "x(a(b))c" gives "(a(b))".
			String pts = readBalanced(StringHelper.removeRange(line, 0, bracket));
			if (StringDecoder.decode(new byte[] {}).equals(pts))
			{
				return result;
			}
			
			VersionedList<String> ranges = splitArguments(pts);
			for (int i = 0; i < ranges.size(); i++)
			{
				DateValue start;
				DateValue finish;
				{
					DateValue[] startOutArg = new DateValue[] { new DateValue() };
					DateValue[] finishOutArg = new DateValue[] { new DateValue() };
					// A range needs both an 's' and an 'f' time. && skips the finish parse when
					// the start fails, and any failure drops that range.
					boolean startfinishRet = parseRange(ranges.getAt(i), 's', startOutArg) && parseRange(ranges.getAt(i), 'f', finishOutArg);
					start = startOutArg[0];
					finish = finishOutArg[0];
					if (!startfinishRet)
						continue;
				}
				
				TimeRange range = new TimeRange(start.copy(), finish.copy());
				result.getTextFormat().add(range);
				// The shape becomes visible only after at least one range parses.
				result.setVisible(true);
			}
		}
		
		return result;
	}
	
	private String readBalanced(String str)
	{
		boolean cont = true;
		TextBuilder sb = new TextBuilder();
		int i = 0;
		int count = 0;
		while (cont && i != str.length())
		{
			if (str.charAt(i) == '(')
			{
				count++;
			}
			
			if (str.charAt(i) == ')')
			{
				count--;
			}
			
			sb.appendChar(str.charAt(i));
			i++;
			// A string not starting with '(' has a count of 0 after its first character, so only
			// that character is returned.
			if (count == 0)
			{
				cont = false;
			}
			
		}
		
		return sb.toString();
	}
	
	private String readAfter(String src, char searched)
	{
		int i = 0;
		TextBuilder sb = new TextBuilder();
		i = StringHelper.indexOfChar(src, searched);
		if (i != -1)
		{
			// Skips the found character and the one after it, then copies until '|', ')' or the
			// end. For example, "s 9:30)" with 's' gives "9:30".
			for (i+=2; i < src.length() && src.charAt(i) != '|' && src.charAt(i) != ')'; i++)
			{
				sb.appendChar(src.charAt(i));
			}
		}
		
		return sb.toString();
	}
	
	private Region addEntries(Region region, String valueRaw)
	{
		// Values of ten characters or fewer add nothing. Longer ones lose 8 leading and 2 trailing
		// characters, since length()-10 is passed as the substring length.
		if (valueRaw.length() > 10)
		{
			String value = StringHelper.substring(valueRaw, 8, valueRaw.length()-10);
			VersionedList<String> bounds = splitArguments(value);
			Iterator<String> enumerator = bounds.getIterator();
			try
			{
				while (enumerator.hasNext())
				{
					String bound = enumerator.next();
					DateValue start;
					DateValue finish;
					{
						DateValue[] startOutArg = new DateValue[] { new DateValue() };
						DateValue[] finishOutArg = new DateValue[] { new DateValue() };
						boolean startfinishRet = parseRange(bound, 's', startOutArg) && parseRange(bound, 'f', finishOutArg);
						start = startOutArg[0];
						finish = finishOutArg[0];
						// A bound without a parseable start and finish is skipped.
						if (!startfinishRet)
							continue;
					}
					
					TimeRange range = new TimeRange(start.copy(), finish.copy());
					region.getRanges().add(range);
				}
			}
			finally
			{
				if (TypeHelper.isInstance(enumerator, CloseableIterator.class))
				{
					((CloseableIterator)enumerator).dispose();
				}
			}
		}
		
		return region;
	}
	
	private static int readArgument(String src, int start, VersionedList<String> stringsOut)
	{
		boolean cont = true;
		TextBuilder sb = new TextBuilder();
		int i = start;
		int count = 0;
		// Leading spaces are consumed and kept out of the argument.
		while (src.charAt(i) == ' ')
		{
			i++;
		}
		
		while (cont && i != src.length())
		{
			if (src.charAt(i) == '(')
			{
				count++;
			}
			
			if (src.charAt(i) == ')')
			{
				count--;
			}
			
			sb.appendChar(src.charAt(i));
			i++;
			if (count == 0)
			{
				cont = false;
			}
			
		}
		
		// Returns the index just past the argument, so splitArguments resumes there.
		stringsOut.addItem(sb.toString());
		return i;
	}
	
	final void addNodes(LayoutNode2 self, String line)
	{
		ItemCollection<String> items = parseSegments(line);
		Iterator<String> enumerator = items.getEnumerator();
		try
		{
			while (enumerator.hasNext())
			{
				String region = enumerator.next();
				int tmp;
				{
					int[] tmpOutArg = new int[1];
					// The fifth character must be a digit, which becomes the Region argument. For
					// example, "abcd3..." gives new Region(3). Shorter segments, or ones with a
					// non-digit there, are skipped.
					boolean tmpRet = region.length() > 4 && IntFormatter.tryParse(CharHelper.toString(region.charAt(4)), tmpOutArg);
					tmp = tmpOutArg[0];
					if (!tmpRet)
						continue;
				}
				
				int pages = tmp;
				Region pr = addEntries(new Region(pages), region);
				// A region is enabled only when addEntries added at least one range.
				pr.setEnabled(pr.getRanges().size() > 0);
				self.getItems().add(pr);
			}
		}
		finally
		{
			if (TypeHelper.isInstance(enumerator, CloseableIterator.class))
			{
				((CloseableIterator)enumerator).dispose();
			}
		}
	}
	
	final void readChildren(LayoutNode2 node, String line)
	{
		int index = StringHelper.indexOfComparison(line, StringDecoder.decode(new byte[] {}), (short)4);
		if (index == -1)
		{
			return;
		}
		
		// Starts 12 characters after the marker and drops the line's last 3 characters.
		index += 12;
		String frames = StringHelper.substring(line, index, line.length() - index - 3);
		if (StringHelper.indexOfChar(frames, 'd') == -1)
		{
			return;
		}
		
		String[] splitframes = StringHelper.splitOnChar(frames, 'd');
		// Piece 0, the text before the first 'd', is skipped; piece i becomes a TextShape named
		// from i.
		for (int i = 1; i < splitframes.length; i++)
		{
			TextShape res = buildEntry(splitframes[i], i);
			node.getSegments().add(res);
		}
	}
	
	private boolean parseRange(String str, char type, DateValue[] dateOut)
	{
		String brStr = readAfter(str, type);
		// dateOut[0] is reset to DateValue.MIN_VALUE first, so every false return leaves that
		// value.
		DateValue.MIN_VALUE.copyTo(dateOut[0]);
		if (StringHelper.isNullOrEmpty(brStr))
		{
			return false;
		}
		
		// Splits on ':' and ' '. For example, "9:30" gives "9" and "30", and any third part is
		// tested as a suffix.
		String[] times = StringHelper.split(brStr, ':', ' ');
		if (times.length < 2)
		{
			return false;
		}
		
		String sminute = times[1];
		String shour = times[0];
		int minutes;
		int hours;
		{
			int[] hoursOutArg = new int[1];
			int[] minutesOutArg = new int[1];
			boolean hoursRet = IntFormatter.tryParse(sminute, minutesOutArg) && IntFormatter.tryParse(shour, hoursOutArg);
			minutes = minutesOutArg[0];
			hours = hoursOutArg[0];
			if (!hoursRet)
				return false;
		}
		
		boolean isAM = times.length > 2 && StringHelper.areEqualComparison(times[2], StringDecoder.decode(new byte[] {}), (short)3);
		boolean isPM = times.length > 2 && StringHelper.areEqualComparison(times[2], StringDecoder.decode(new byte[] {}), (short)3);
		// With isPM, 9 becomes 21; with isAM, 12 becomes 0; every other hour passes unchanged.
		if (hours < 12 && isPM)
		{
			hours += 12;
		}
		else if (hours == 12 && isAM)
		{
			hours = 0;
		}
		
		// The first three arguments are fixed at 1 and the last at 0, so only the hours and
		// minutes vary.
		DateValue retdate = new DateValue(1, 1, 1, hours, minutes, 0);
		dateOut[0] = retdate;
		return true;
	}
	static {
		tokens = new KeywordTable(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}));
	}
	@Override
	public Object extract(LineRecord line)
	{
		return readRecord(line);
	}
		
	/* class RecordMapper */
}
