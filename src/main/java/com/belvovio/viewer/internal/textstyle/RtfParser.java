/*
 * Turns formatted markup into a list of RunProperties runs, usually one per word, or flattens
 * those runs into plain text. decodeText strips control characters (keeping tabs) and passes the
 * text through UTF-8. parseRuns then scans it one character at a time, collecting literal text in
 * a buffer and flushing it through createRuns at each control word, brace or the end of input.
 * Control words are matched by their position in KEYWORDS and change one working RunProperties
 * object, while '{' and '}' save and restore copies of it on a stack. toPlainText chains
 * decodeText and parseRuns and joins the runs' text, adding markers for their flags.
 */
package com.belvovio.viewer.internal.textstyle;

import com.belvovio.viewer.internal.calendars2.NumberFormatInfo2;
import com.belvovio.viewer.internal.shaded.common.engine.internal.containers.Stack2;
import com.belvovio.viewer.internal.imaging.core.CodePages;
import com.belvovio.viewer.internal.imaging.core.GeometryUtils;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.geometry.TextUtil;
import com.belvovio.viewer.internal.shaded.common.engine.internal.lists.CharList;
import com.belvovio.viewer.internal.shaded.common.engine.internal.lists.FloatList;
import com.belvovio.viewer.internal.shaded.common.engine.internal.resources2.ChannelPlanes;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.CharHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Environment2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.NumberParser;
import com.belvovio.viewer.internal.shaded.common.engine.internal.resources2.Section;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;

/**
 * Simple parser that converts formatted text markup to a list of runs or to plain text.
 */
public final class RtfParser
{

	private RtfParser() {
	}

/**
 Converts RTF string to text.
 
 @param rtfFragment RTF contents.
 @return Returns plain text presentation of the text.
*/
	public static String toPlainText(String rtfFragment)
	{
		// Code page 0 skips code-page conversion, so only the control-character stripping and
		// UTF-8 pass of decodeText apply before parsing with control words enabled.
		ObjectList<RunProperties> runs = parseRuns(decodeText(rtfFragment, 0), new RunProperties(), true);
		String result = StringHelper.EMPTY;
		// Raw iterator; the finally block disposes it only if it implements Disposable, even when
		// concatenation throws.
		Iterator iterator = runs.iterator();
		try
		{
			while (iterator.hasNext())
			{
				RunProperties runProperties = (RunProperties)iterator.next();
				if (!(StringHelper.isNullOrEmpty(runProperties.getText())))
				{
					result = StringHelper.concat(result, runProperties.getText());
				}

				if (runProperties.getDelimiter() != null)
				{
					// The delimiter is printed as first, "/", second, whatever separator character
					// the pair stored.
					result = StringHelper.concat(result, StringHelper.concat(new String[] { runProperties.getDelimiter().getFirst(), "/", runProperties.getDelimiter().getSecond() }));
				}

				// Hidden and keep-with-next flags are carried only by the run flushed right after
				// the control word that set them (see createRuns), so the line break or space
				// lands at that point in the output.
				if (runProperties.isHidden())
				{
					result = StringHelper.concat(result, Environment2.getNewLine());
				}

				if (runProperties.isKeepWithNext())
				{
					result = StringHelper.concat(result, (String)" ");
				}
			}
		}
		finally
		{
			if (TypeHelper.is(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}

		return result;
	}

/**
 Parses RTF string, and converts it to list of runs.
 
 @param input RTF text.
 @param initialProperties Initial run properties.
 @param parseControlWords Flag indicates whether control words should be parsed.
*/
	public static ObjectList<RunProperties> parseRuns(String input, RunProperties initialProperties, boolean parseControlWords)
	{
		// Letters that, right after a backslash, start a control word; a backslash followed by any
		// other character stays literal text.
		CharList validLetters = new CharList(16);
		validLetters.add('L');
		validLetters.add('l');
		validLetters.add('P');
		validLetters.add('H');
		validLetters.add('W');
		validLetters.add('F');
		validLetters.add('f');
		validLetters.add('C');
		validLetters.add('c');
		validLetters.add('p');
		validLetters.add('A');
		validLetters.add('S');
		validLetters.add('T');
		validLetters.add('O');
		validLetters.add('o');
		validLetters.add('Q');
		// Holds one saved RunProperties copy per currently open '{'.
		Stack2 stack = new Stack2();
		ObjectList<RunProperties> runs = new ObjectList<RunProperties>();
		// Buffer of literal characters collected since the last flush.
		String base64String = StringHelper.EMPTY;
		RunProperties properties = initialProperties;
		// One-element array that passes the buffer by reference; createRuns empties it, and each
		// call site copies the emptied value back.
		String[] refSupport0 = { base64String };
		// createRuns always returns at least one run, because an empty word list is given the
		// whole text, so item 0 exists. Its copy becomes the working properties; the caller's
		// initialProperties is only touched by having hidden, keep-with-next and delimiter
		// cleared.
		RunProperties tempVar0 = createRuns(properties, refSupport0).get_Item(0);
		base64String = refSupport0[0];
		properties = tempVar0;
		for (int index = 0; index < input.length(); index++)
		{
			char c = input.charAt(index);
			// On the last character, next is that same character, so the lookahead never reads
			// past the end.
			char next = input.charAt(MathHelper.Min(index + 1, input.length() - 1));
			// "%%v" flushes pending text and "%%U"/"%%u" toggles underline. The marker characters
			// are not skipped: they fall through and are buffered as text. A toggle without a
			// flush also restyles text already buffered, since runs only take properties when
			// flushed.
			if (c == '%' && next == '%')
			{
				char aheadOfNext = input.charAt(MathHelper.Min(index + 2, input.length() - 1));
				if (aheadOfNext == 'v' && !(StringHelper.isNullOrEmpty(base64String)))
				{
					refSupport0[0] = base64String;
					runs.addRange(createRuns(properties, refSupport0));
					base64String = refSupport0[0];
				}
				if (aheadOfNext == 'U' || aheadOfNext == 'u')
				{
					properties.setUnderline(!properties.isUnderline());
				}
			}

			if (parseControlWords)
			{
				// && binds tighter than ||, so there are three triggers: a backslash plus a listed
				// letter, "^I", or a tab.
				if (c == '\\' && validLetters.contains(next) || c == '^' && next == 'I' || c == '\t')
				{
					// Flushing first keeps buffered text in the properties that were in force
					// while it was read.
					if (!StringHelper.isNullOrEmpty(base64String))
					{
						refSupport0[0] = base64String;
						runs.addRange(createRuns(properties, refSupport0));
						base64String = refSupport0[0];
					}
					// No terminators are passed. Unless the trigger is a tab or the next character
					// is a delimiter letter of findControlEnd, the word runs to the last character
					// of input. Example: in "\Pab" wordEnd is 1, the word is "\P", and scanning
					// resumes at 'a'.
					int wordEnd = findControlEnd(input, index + 1, new char[0]);
					if (wordEnd > 0)
					{
						// The word spans the trigger character through wordEnd inclusive. The
						// buffer is already empty here, so a true result emits a run that carries
						// the flags the word just set.
						if (applyControlWord(properties, StringHelper.substring(input, index, wordEnd - index + 1)))
						{
							refSupport0[0] = base64String;
							runs.addRange(createRuns(properties, refSupport0));
							base64String = refSupport0[0];
						}
						index = wordEnd;
					}
					else
					{
						// findControlEnd returns 0 only for a tab at the very start, and then the
						// rest of the input is skipped.
						index = input.length();
					}
					continue;
				}
				else if (c == '{')
				{
					if (!StringHelper.isNullOrEmpty(base64String))
					{
						refSupport0[0] = base64String;
						runs.addRange(createRuns(properties, refSupport0));
						base64String = refSupport0[0];
					}
					// The working object keeps being edited inside the group. The saved copy
					// replaces it at the matching '}', so changes made in the group do not outlast
					// it. Reference fields such as the tab stop list are still shared.
					stack.push(properties.copy());
					continue;
				}
				else if (c == '}')
				{
					if (!StringHelper.isNullOrEmpty(base64String))
					{
						refSupport0[0] = base64String;
						runs.addRange(createRuns(properties, refSupport0));
						base64String = refSupport0[0];
					}
					// An unmatched '}' leaves the current properties in place.
					if (stack.size() > 0)
					{
						properties = (RunProperties)stack.pop();
					}
					continue;
				}
			}

			base64String = StringHelper.concat(base64String, CharHelper.toString(c));
		}

		// A final buffer that is empty or whitespace-only is dropped, whereas mid-text flushes
		// keep whitespace-only text.
		if (!(StringHelper.isNullOrEmpty(base64String)) && StringHelper.trim(base64String).length() > 0)
		{
			refSupport0[0] = base64String;
			runs.addRange(createRuns(properties, refSupport0));
		}

		return runs;
	}

	/**
	 * Returns the index of the last character of a control word; textStart is the position just
	 * after the trigger. A tab trigger is a one-character word. A delimiter letter makes a
	 * two-character word. Otherwise the result is the nearest terminator found after textStart
	 * (those after the first are pulled back one place), or the last index of input.
	 */
	private static int findControlEnd(String input, int textStart, char[] terminators)
	{
		if (input.charAt(textStart - 1) == '\t')
		{
			return textStart - 1;
		}

		CharList delimiters = new CharList(6);
		delimiters.add('P');
		delimiters.add('I');
		delimiters.add('L');
		delimiters.add('l');
		delimiters.add('O');
		delimiters.add('o');
		if (delimiters.contains(input.charAt(textStart)))
		{
			return textStart;
		}

		int result = input.length() - 1;
		for (int index = 0; index < terminators.length; index++)
		{
			int newPos = StringHelper.indexOf(input, terminators[index], textStart) - (index == 0 ? 0 : 1);
			if (newPos > 0)
			{
				result = MathHelper.Min(result, newPos);
			}

		}

		return result;
	}

	/**
	 * Splits text into items. Each maximal stretch of characters that TextUtil does not class as
	 * separating becomes one or more words, and each separating character becomes an item of its
	 * own.
	 */
	private static ObjectList<String> splitWords(String text)
	{
		ObjectList<String> result = new ObjectList<String>();
		text = StringHelper.trimEnd(text, new char[0]);
		char[] separators = new char[] { ' ', '\u3000' };
		int index = 0;
		int length = text.length();
		while (index < length)
		{
			if (!TextUtil.isSeparateCharacter(text.charAt(index)))
			{
				int wordStart = index;
				int wordLength = 0;
				for (; index < length; ++index)
				{
					if (TextUtil.isSeparateCharacter(text.charAt(index)))
					{
						// Step back so the outer ++index lands on the separator, which the next
						// pass emits on its own.
						--index;
						break;
					}
					++wordLength;
				}

				String word = StringHelper.substring(text, wordStart, wordLength);
				String[] words = StringHelper.split(word, separators);
				for (int tempIndex = 0; tempIndex < words.length; tempIndex++)
				{
					result.addItem(tempIndex < words.length - 1 ? StringHelper.concat(new String[] { words[tempIndex], " " }) : words[tempIndex]);
				}

			}
			else
			{
				result.addItem(CharHelper.toString(text.charAt(index)));
			}

			++index;
		}

		return result;
	}

	/**
	 * Turns the buffered text into one run per word, each a copy of properties, and empties the
	 * caller's buffer through base64String[0].
	 */
	private static ObjectList<RunProperties> createRuns(RunProperties properties, String[] base64String)
	{
		ObjectList<RunProperties> runs = new ObjectList<RunProperties>();
		String fullWord = base64String[0];
		fullWord = StringHelper.replace(fullWord, "\\~", "");
		fullWord = TextUtil.prepareText(fullWord);
		fullWord = TextUtil.cleanText(fullWord);
		// Recorded before splitting, because splitWords trims the end and would lose the trailing
		// space.
		boolean isWordSeparated = StringHelper.endsWith(fullWord, " ");
		base64String[0] = StringHelper.EMPTY;
		ObjectList<String> words;
		if (TextUtil.isUnsplittable(fullWord))
		{
			ObjectList<String> singleWord = new ObjectList<String>();
			singleWord.addItem(fullWord);
			words = singleWord;
		}
		else
		{
			words = splitWords(fullWord);
			// No words means the whole cleaned text is used. Exactly one word is replaced by the
			// full cleaned text, so its trailing whitespace is kept.
			if (words.size() == 0)
			{
				words.addItem(fullWord);
			}
			else if (words.size() == 1)
			{
				words.set_Item(0, fullWord);
			}
			if (isWordSeparated)
			{
				words.set_Item(words.size() - 1, words.get_Item(words.size() - 1) + " ");
			}
		}
		for (int index = 0; index < words.size(); index++)
		{
			// Each word gets its own copy, so the runs never share the working object itself.
			RunProperties w = properties.copy();
			w.setPageBreakAfter(index == 0);
			// pageBreakAfter marks only the first run. pageBreakBefore marks every run but the
			// last, and the last too when the text ended in a space.
			w.setPageBreakBefore(index < words.size() - 1 || isWordSeparated);
			w.setText(words.get_Item(index));
			if (index == 0)
			{
				// The first run's font family is set to the whole cleaned batch text; later runs
				// instead get zero space-after and indents.
				w.setFontFamily(fullWord);
			}
			else
			{
				w.setSpaceAfter(0.0f);
				w.setRightIndent(0.0f);
				w.setLeftIndent(0.0f);
			}

			// These resets happen after the first copy is taken. As a result, only the first run
			// of a batch carries hidden, keep-with-next and delimiter, and the flags do not reach
			// later flushes.
			properties.setHidden(false);
			properties.setKeepWithNext(false);
			properties.setDelimiter(null);
			runs.addItem(w);
		}

		return runs;
	}

/**
 Decodes text.
 
 @param text Input text.
 @param codePage Code page of characters in RTF file.
 @return Returns corresponding unicode text.
*/
	public static String decodeText(String text, int codePage)
	{
		// 0 means no code-page conversion; the UTF-8 pass always runs.
		if (codePage != 0)
		{
			text = TextUtil.decode(text, CodePages.getEncoding(codePage));
		}

		return decodeUtf8(text);
	}

	private static boolean applyControlWord(RunProperties properties, String rtfControlWord)
	{
		// The lookup key is the first two characters, or the whole word if shorter, such as a lone
		// tab. Case labels are positions in KEYWORDS; a key with no entry changes nothing and
		// returns false.
		String keyword = StringHelper.substring(rtfControlWord, 0, MathHelper.Min(rtfControlWord.length(), 2));
		switch (KEYWORDS.indexOf(keyword))
		{
		case 1:
			properties.setUnderline(false);
			break;
		case 0:
			properties.setUnderline(true);
			break;
		case 2:
			properties.setHidden(true);
			// Returning true makes parseRuns flush an extra run, so the flag lands on exactly one
			// run.
			return true;
		case 3:
			// The prefix and suffix are stripped before parsing; text that fails to parse keeps
			// the current size.
			properties.setFontSize(parseMeasure(rtfControlWord, properties.getFontSize(), false));
			break;
		case 4:
			properties.setCharacterSpacing(parseMeasure(rtfControlWord, properties.getCharacterSpacing(), false));
			break;
		case 5:
		case 6:
			applyFrameProperties(properties, rtfControlWord);
			break;
		case 7:
			short colorIndex = 0;
			short[] refSupport0 = { 0 };
			// The text after the two-character key, with ';' removed, is parsed as a short. On
			// failure the color is left unchanged. setColorSpec also resets the palette, so a
			// palette set earlier is discarded.
			boolean isClorIndex = Section.tryParse(StringHelper.replace(StringHelper.substring(rtfControlWord, 2), ";", ""), refSupport0);
			colorIndex = refSupport0[0];
			if (isClorIndex)
			{
				properties.setColorSpec(new com.belvovio.viewer.internal.shaded.common.engine.internal.dxf2.ColorSpec(Convert2.toInt16(Short.valueOf(colorIndex))));
			}

			break;
		case 8:
			int colorFromPalette = 0;
			int[] refSupport1 = { 0 };
			// Set after the color spec, a palette value takes precedence in
			// RunProperties.getEffectiveColor.
			boolean isColorFromPalette = IntFormatter.tryParse(StringHelper.replace(StringHelper.substring(rtfControlWord, 2), ";", ""), refSupport1);
			colorFromPalette = refSupport1[0];
			if (isColorFromPalette)
			{
				properties.setColorPalette(new ChannelPlanes<Integer>(Integer.valueOf(Convert2.toInt32(Integer.valueOf(colorFromPalette)))));
			}

			break;
		case 9:
			// Both read the same comma-separated list from the word.
			applyTabs(properties, rtfControlWord);
			applyAlignment(properties, rtfControlWord);
			break;
		case 10:
		case 11:
			properties.setKeepWithNext(true);
			// The first pending tab stop becomes spaceAfter and is removed. The list object is
			// shared with copies saved on the group stack, so they lose it too.
			if (properties.getTabStopList() != null && properties.getTabStopList().size() > 0)
			{
				properties.setSpaceAfter(properties.getTabStopList().get(0));
				properties.getTabStopList().removeAt(0);
			}

			return true;
		case 12:
			int maxTabStop = 0;
			int[] refSupport2 = { 0 };
			boolean isMaxTabStop = IntFormatter.tryParse(StringHelper.replace(StringHelper.substring(rtfControlWord, 2), ";", ""), refSupport2);
			maxTabStop = refSupport2[0];
			if (isMaxTabStop)
			{
				properties.setTabPositions(new ChannelPlanes<Integer>(Integer.valueOf(Convert2.toInt32(Integer.valueOf(maxTabStop)))));
			}

			break;
		case 13:
			applySeparator(properties, rtfControlWord);
			return true;
		case 14:
			properties.setFirstLineIndent(parseMeasure(rtfControlWord, properties.getFirstLineIndent(), false));
			break;
		case 15:
			properties.setHangingIndent((float)GeometryUtils.toRadians(parseMeasure(rtfControlWord, properties.getHangingIndent(), false)));
			break;
		}

		return false;
	}

	/**
	 * The first candidate separator that splits the trimmed text after the key into exactly two
	 * parts becomes the run's DelimitedPair; splits into more or fewer parts are ignored.
	 */
	private static void applySeparator(RunProperties properties, String rtfControlWord)
	{
		char[] separators = new char[] { };
		String delimitedPairs = StringHelper.trim(StringHelper.substring(rtfControlWord, 2), new char[] { });
		for (char separator : separators)
		{
			String[] pair = StringHelper.split(delimitedPairs, separator);
			if (pair.length == 2)
			{
				DelimitedPair mpair = new DelimitedPair();
				mpair.setFirst(pair[0]);
				mpair.setSecond(pair[1]);
				mpair.setSeparator(separator);
				properties.setDelimiter(mpair);
				break;
			}

		}
	}

	private static void applyTabs(RunProperties properties, String rtfControlWord)
	{
		int tabStart = 2;
		// The list runs from index 2 to the first ';' found at or after index 4, split on commas.
		int tabEnd = StringHelper.indexOf(rtfControlWord, ";", (short)4);
		String[] tabs = StringHelper.split(StringHelper.substring(rtfControlWord, tabStart, tabEnd - tabStart), new String[] { "," }, 0);
		for (int index = 0; index < tabs.length; index++)
		{
			String tab = tabs[index];
			switch (KEYWORDS.indexOf(StringHelper.substring(tab, 0, 1)))
			{
			case 17:
				// The identifier character is dropped and the rest is parsed whole.
				properties.setLeftIndent(parseMeasure(StringHelper.substring(tab, 1), properties.getLeftIndent(), true));
				break;
			case 16:
				properties.setRightIndent(parseMeasure(StringHelper.substring(tab, 1), properties.getRightIndent(), true));
				break;
			case 18:
				if (StringHelper.startsWith(tab, ""))
				{
					properties.setSpaceAfter(0.0f);
				}
				else
				{
					// A stop list takes this item and every later one, then returns, so no later
					// item is read as an indent.
					FloatList stops = new FloatList(tabs.length);
					properties.setTabStopList(stops);
					for (int tabIndex = index; tabIndex < tabs.length; tabIndex++)
					{
						stops.add(parseMeasure(StringHelper.replace(tabs[tabIndex], "", StringHelper.EMPTY), 0.0f, true));
					}

					return;
				}

				break;
			}
		}
	}

	private static void applyAlignment(RunProperties properties, String rtfControlWord)
	{
		int tabStart = 2;
		int tabEnd = StringHelper.indexOf(rtfControlWord, ";", (short)4);
		String alignmentPart = StringHelper.substring(rtfControlWord, tabStart, tabEnd - tabStart);
		String[] alignments = StringHelper.split(alignmentPart, new String[] { "," }, 0);
		for (String alignment : alignments)
		{
			// Items are matched whole; each alignment has two KEYWORDS entries, items with no
			// entry are ignored, and the last matching item wins.
			switch (KEYWORDS.indexOf(alignment))
			{
			case 19:
			case 20:
				properties.setParagraphAlignment(ParagraphAlignment.DEFAULT);
				break;
			case 21:
			case 22:
				properties.setParagraphAlignment(ParagraphAlignment.RIGHT);
				break;
			case 23:
			case 24:
				properties.setParagraphAlignment(ParagraphAlignment.CENTER);
				break;
			case 25:
			case 26:
				properties.setParagraphAlignment(ParagraphAlignment.LEFT);
				break;
			case 27:
			case 28:
				properties.setParagraphAlignment(ParagraphAlignment.JUSTIFY);
				break;
			case 29:
			case 30:
				properties.setParagraphAlignment(ParagraphAlignment.DISTRIBUTE);
				break;
			}
		}

	}

	private static float parseMeasure(String value, float currentValue, boolean skipIdentifier)
	{
		boolean inTwips = StringHelper.endsWith(value, "");
		NumberFormatInfo2 numberFormat = new NumberFormatInfo2();
		numberFormat.setCurrencyDecimalSeparator(".");
		float result = 0.0f;
		// With skipIdentifier the value is parsed as given. Otherwise the two leading characters
		// and a trailing suffix of three characters (four when inTwips) are cut off.
		String txt = skipIdentifier ? value : StringHelper.substring(value, 2, value.length() - (inTwips ? 4 : 3));
		float[] refSupport = { 0.0f };
		boolean isParsed  = NumberParser.tryParse(txt, 167, numberFormat, refSupport);
		result = refSupport[0];
		if (isParsed)
		{
			if (inTwips)
			{
				// Here the parsed number scales the current value: current 10 and parsed 1.5 give
				// 15.
				result = currentValue * result;
			}

			return result;
		}

		// Unparsable text leaves the property unchanged.
		return currentValue;
	}

	private static void applyFrameProperties(RunProperties properties, String rtfControlWord)
	{
		String frame = StringHelper.toLower(rtfControlWord);
		frame = StringHelper.trimEnd(frame, new char[] { });
		frame = StringHelper.replace(frame, "", StringHelper.EMPTY);
		// The style name is the lowercased text from index 2 up to the first '|' past index 0, or
		// to the end.
		String name = StringHelper.substring(frame, 2, (StringHelper.indexOf(frame, "|") > 0 ? StringHelper.indexOf(frame, "|") : frame.length()) - 2);
		properties.setStyleName(name);
		properties.setBold(StringHelper.indexOf(frame, "") > 0);
		properties.setItalic(StringHelper.indexOf(frame, "") > 0);
		// Both colors are whole numbers read by parseNamedFloat; an id that is absent keeps the
		// current color.
		float shadingColor = parseNamedFloat(frame, "", properties.getShadingColor());
		properties.setShadingColor(TypeHelper.toInt(shadingColor));
		float highlightColor = parseNamedFloat(frame, "", properties.getHighlightColor());
		properties.setHighlightColor(TypeHelper.toInt(highlightColor));
	}

	/**
	 * An id found at index 0 is treated as absent. The value starts two characters after the match
	 * and ends at the next '|' or the end. Example: in "ab|s:40|t" the id "s:" is found at 3, so
	 * the value is read from 5 to 7, giving 40.
	 */
	private static float parseNamedFloat(String frame, String valueId, float currentValue)
	{
		int index = StringHelper.indexOf(frame, valueId);
		if (index > 0)
		{
			index += 2;
			int lastIndex = StringHelper.indexOf(frame, "|", index);
			if (lastIndex < 0)
			{
				lastIndex = frame.length();
			}

			float value = Convert2.toInt32(StringHelper.substring(frame, index,
				lastIndex - index));
			return value;
		}

		return currentValue;
	}

	private static String decodeUtf8(String text)
	{
		text = stripControlChars(StringHelper.replace(text, "", StringHelper.EMPTY));
		// The encoded bytes are kept for the prefix check below.
		byte[] bytesForString = Encoding2.getUtf8().getBytes(text);
		String result = Encoding2.getUtf8().getString(bytesForString);
		// bytes C3 A2 at the start: replace the first character
		if (bytesForString.length > 1 && (bytesForString[0] & 255) == 195 && (bytesForString[1] & 255) == 162)
		{
			result = StringHelper.concat(new String[]{ "", StringHelper.remove(result, 0, 1) });
		}

		return result;
	}

	/**
	 * Drops every character CharHelper classes as control except tab, which parseRuns treats as a
	 * control trigger; line breaks therefore never reach the parser through decodeText.
	 */
	private static String stripControlChars(String s)
	{
		TextBuilder result = new TextBuilder();
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (!CharHelper.isControl(c) || c == '\t')
			{
				result.append(c);
			}

		}

		return result.toString();
	}
	/**
	 * 31 entries whose positions are the case labels: 0 to 15 in applyControlWord, 16 to 18 in
	 * applyTabs and 19 to 30 in applyAlignment. Position 11 holds the tab. Inserting or reordering
	 * entries shifts every label.
	 */
	public static final StringIndex KEYWORDS = new StringIndex(new String[] { "", "", "", "", "", "", "", "", "", "", "", "\t", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" });
}
