/*
 * Splits the paragraphs of a text frame into line boxes. createAll walks every paragraph, and
 * createForParagraph cuts each portion's display text into NamedRef runs, opening a new TextBox
 * after each break. Each run then gets a depth, its character offset within its box, and each box
 * gets a byte array of character classes. layoutText afterwards formats all boxes together through
 * CellValueFormatter and stores one string per box, so getText stays null until that pass. The
 * query helpers walk the runs with iterators that are disposed in finally blocks.
 */
package com.belvovio.viewer.internal.shapes3;

import java.util.Iterator;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.TransformingEnumerable;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.c.a.s.c.css2.CharClass;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.presentation.shapes.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;
import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

final class TextBox implements ShapeSource
{
	/**
	 * Read from the paragraph's format at construction and returned by getFormat.
	 */
	final ParagraphProperties properties;
	private String text;
	public final Paragraph2 paragraph;
	/**
	 * Filled by buildCharClasses. It is an empty array when the box has no runs or no text.
	 */
	private byte[] data;
	/**
	 * Set only for boxes closed by a line break. The last box of a paragraph keeps false, and
	 * isVisible reports this flag.
	 */
	private boolean hasBreaks;
	private final ItemList<NamedRef> runs;

	@Override
	public final boolean isVisible()
	{
		return hasBreaks;
	}

	public final ItemList<NamedRef> getRuns()
	{
		return runs;
	}

	@Override
	public final ValueSource getFormat()
	{
		return properties;
	}

	@Override
	public final Enumerable<ShapeChild> getChildren()
	{
		return new TransformingEnumerable<NamedRef, ShapeChild>(runs);
	}

	public final String getText()
	{
		return text;
	}
	private void setText(String value)
	{
		text = value;
	}

	public final byte[] getData()
	{
		return data;
	}
	private void setData(byte[] value)
	{
		data = value;
	}

	/**
	 * Returns true at the first character of any run whose CharClass type equals charType. A box
	 * without runs returns false.
	 */
	final boolean containsCharClass(byte charType)
	{
		Iterator iterator = getRuns().getEnumerator();
		try
		{
			while (iterator.hasNext())
			{
				String text = ((NamedRef) iterator.next()).name;
				for (int i = 0; i < text.length(); i++)
				{
					if (CharClass.getCharType(text.charAt(i)) == charType)
						return true;
				}
			}
			return false;
		}
		finally
		{
			if (TypeUtil.isInstanceOf(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
	}

	TextBox(Paragraph2 paragraph)
	{
		this.paragraph = paragraph;
		runs = new ItemList<NamedRef>();
		properties = paragraph.getFormatInternal().getParagraphProperties();
	}

	/**
	 * True only when exactly one run is "\t" and every other run is empty. For example, ["", "\t"]
	 * gives true, while ["\t", "\t"] and ["\t", "a"] give false. Several runs that are all empty
	 * also give false.
	 */
	public final boolean isTabSeparator()
	{
		if (runs.size() == 0)
			return false;
		if (runs.size() == 1)
			return "\t".equals(runs.get_Item(0).name);
		boolean separatorFound = false;
		Iterator iterator = runs.getEnumerator();
		try
		{
			while (iterator.hasNext())
			{
				NamedRef run = (NamedRef) iterator.next();
				if ("\t".equals(run.name))
				{
					if (separatorFound)
						return false;
					separatorFound = true;
				}
				else
				{
					if (!StringUtil.isEmpty(run.name))
					{
						return false;
					}
				}
			}
			return separatorFound;
		}
		finally
		{
			if (TypeUtil.isInstanceOf(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
	}

	/**
	 * Callers must make sure some run has text, because an all-empty box throws
	 * ArgumentOutOfRangeException instead of returning a value.
	 */
	public final char firstNonEmptyChar()
	{
		Iterator iterator = runs.getEnumerator();
		try
		{
			while (iterator.hasNext())
			{
				String text = ((NamedRef) iterator.next()).name;
				if (!StringUtil.isEmpty(text))
					return text.charAt(0);
			}
		}
		finally
		{
			if (TypeUtil.isInstanceOf(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
		throw new ArgumentOutOfRangeException();
	}

	/**
	 * The boolean result of the SmartArt ancestor lookup is what reaches layoutText as the
	 * bulleted flag. Boxes from all paragraphs are gathered first, so that layoutText runs once
	 * over the whole array.
	 */
	public static TextBox[] createAll(TextFrame textFrame, int rowNumber)
	{
		// Here we find SmartArtShape ancestor
		SmartArtShape2[] smartArtShapeOut = { null };
		boolean isBulletedList = AncestorLookup.findAncestorOfType(SmartArtShape2.class, textFrame, smartArtShapeOut);
		SmartArtShape2 smartArtShape = smartArtShapeOut[0];

		ItemList<TextBox> boxes = new ItemList<TextBox>();

		for (int i = 0; i < textFrame.getParagraphs().getCount(); i++)
		{
			IList2<TextBox> paragraphBoxes = createForParagraph((Paragraph2) textFrame.getParagraphs().get(i), rowNumber);
			boxes.addAll(paragraphBoxes);
		}

		// Here we calculate layout for boxes
		TextBox[] result = boxes.toArray(new TextBox[0]);
		layoutText(result, isBulletedList);
		return result;
	}

	/**
	 * If a portion's text splits into ["ab", "cd"], then "ab" ends the current box, which gets
	 * hasBreaks set, and "cd" starts a new box that later portions continue. Text that does not
	 * split is replaced by formatFieldNumber(rowNumber) instead of being kept as display text.
	 */
	public static IList2<TextBox> createForParagraph(Paragraph2 paragraph, int rowNumber)
	{
		ItemList<TextBox> boxes = new ItemList<TextBox>();
		if (paragraph.getRuns().getCount() > 0)
		{
			TextBox box = new TextBox(paragraph);
			boxes.addItem(box);
			for (int i = 0; i < paragraph.getRuns().getCount(); i++)
			{
				TextPortion portion = (TextPortion) paragraph.getRuns().get(i);
				TextStyle3 styleDataInternal = portion.getFormatInternal().getEffectiveDataInternal();
				String text = portion.getDisplayText();
				String[] splits = StringUtil.split(text, ParagraphLayout.newLineChars);
				if (splits.length > 1)
				{
					for (int splitIndex = 0; splitIndex < splits.length - 1; splitIndex++)
					{
						String split = splits[splitIndex];
						NamedRef namedRef = new NamedRef(portion, split, styleDataInternal);
						box.runs.addItem(namedRef);
						box.hasBreaks = true;
						box = new TextBox(paragraph);
						boxes.addItem(box);
					}

					NamedRef namedRef = new NamedRef(portion, splits[splits.length - 1], styleDataInternal);
					box.runs.addItem(namedRef);
				}
				else
				{
					String formattedRowNumber = portion.formatFieldNumber(rowNumber);
					NamedRef namedRef = new NamedRef(portion, formattedRowNumber, styleDataInternal);
					box.runs.addItem(namedRef);
				}
			}
		}
		else if (paragraph.ensureParent() == null)
		{
			TextBox box = new TextBox(paragraph);
			boxes.addItem(box);
			// A paragraph with no runs and no parent format still yields one box. Its single run
			// has a null owner, DEFAULT_FONT as its string and the paragraph numbering as its
			// style.
			NamedRef namedRef = new NamedRef(null, StringUtil.DEFAULT_FONT, box.properties.numbering);
			box.runs.addItem(namedRef);
		}

		// A copy of the parent format is appended to the last box when that format differs from
		// the last run's format. endsWithSameFormat returns false for a paragraph without runs, so
		// such a paragraph always gets this run, and a box is created first if none exists.
		PortionFormat format = (PortionFormat) paragraph.ensureParent();
		if (!(format == null || endsWithSameFormat(paragraph)))
		{
			if (boxes.size() == 0)
			{
				boxes.addItem(new TextBox(paragraph));
			}

			TextPortion portion = (TextPortion) format.copy();
			String formattedRowNumber = portion.formatFieldNumber(rowNumber);
			NamedRef namedRef = new NamedRef(portion, formattedRowNumber, portion.getFormatInternal().getEffectiveDataInternal());
			boxes.get_Item(boxes.size() - 1).getRuns().addItem(namedRef);
		}

		// Depth is the total length of the earlier runs in the same box and restarts at 0 for each
		// box. For example, runs "ab", "cde" and "f" get depths 0, 2 and 5.
		Iterator iterator = boxes.getEnumerator();
		try
		{
			while (iterator.hasNext())
			{
				ItemList<NamedRef> runs = ((TextBox) iterator.next()).getRuns();
				int depth = 0;
				for (int i = 0; i < runs.size(); i++)
				{
					NamedRef ref = runs.get_Item(i);
					ref.setDepth(depth);
					depth += ref.name.length();
				}
			}
		}
		finally
		{
			if (TypeUtil.isInstanceOf(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}

		// This pass runs after the parent-format run has been added, so each box's data covers all
		// of its runs.
		Iterator iterator1 = boxes.getEnumerator();
		try
		{
			while (iterator1.hasNext())
			{
				TextBox box = (TextBox) iterator1.next();
				box.setData(buildCharClasses(box.getRuns()));
			}
		}
		finally
		{
			if (TypeUtil.isInstanceOf(iterator1, Disposable.class))
			{
				((Disposable) iterator1).dispose();
			}
		}
		return boxes;
	}

	/**
	 * Expects the formatter to return one string per box, in the same order as the array.
	 */
	public static void layoutText(TextBox[] textBoxes, boolean isBulleted)
	{
		String[] text = CellValueFormatter.formatRowValues(SystemArray.toGenericList(textBoxes), textBoxes.length, isBulleted);
		for (int i = 0; i < textBoxes.length; i++)
		{
			textBoxes[i].setText(text[i]);
		}
	}

	private static boolean endsWithSameFormat(Paragraph2 paragraph)
	{
		ShapeTextCollection runs = paragraph.getRuns();
		if (runs.getCount() > 0)
		{
			return ShapeComparer.areEqual(paragraph.ensureParent(), runs.get(runs.getCount() - 1).getEffectiveFormat());
		}
		return false;
	}

	/**
	 * Both arrays are indexed by position in the concatenated text of the runs. classes holds each
	 * character's CharClass.toByteClass value and serves only as input. buffer starts with 3 for
	 * runs whose owner language CharClass.isSpecialFont accepts, and 0 otherwise. mapClasses and
	 * applyFlags then refine buffer, which is the value returned. For example, a plain run "ab"
	 * followed by a special-font run "c" starts buffer as {0, 0, 3}.
	 */
	private static byte[] buildCharClasses(IList2<NamedRef> runs)
	{
		// Get char classes information
		if (runs.size() <= 0)
		{
			return new byte[0];
		}

		// Merge strings from different portions
		int runIndex;
		MutableString slidesShape1Slide7Text = new MutableString();
		for (runIndex = 0; runIndex < runs.size(); runIndex++)
			slidesShape1Slide7Text.appendString(runs.get_Item(runIndex).name);

		// If text is absent
		if (slidesShape1Slide7Text.getLength() <= 0)
		{
			return new byte[0];
		}

		// Get char classes
		byte[] classes = new byte[slidesShape1Slide7Text.getLength()];
		byte[] buffer = new byte[slidesShape1Slide7Text.getLength()];
		int textIndex = 0;
		for (runIndex = 0; runIndex < runs.size(); runIndex++)
		{
			// Get current ref
			NamedRef run = runs.get_Item(runIndex);
			String language = run.owner.getLanguageCode();
			byte flags = StringUtil.isEmpty(language) || !CharClass.isSpecialFont(language)
											 ? (byte) 0
											 : (byte) 3;

			// Loop through text
			for (int i = run.name.length(); i > 0; i--)
			{
				classes[textIndex] = CharClass.toByteClass(slidesShape1Slide7Text.charAt(textIndex));
				buffer[textIndex] = flags;
				textIndex++;
			}
		}

		// Map classes
		if (slidesShape1Slide7Text.getLength() > 0)
		{
			CharClass.mapClasses(classes, buffer);
			CharClass.applyFlags(slidesShape1Slide7Text.toString(), buffer);
		}
		return buffer;
	}
}
