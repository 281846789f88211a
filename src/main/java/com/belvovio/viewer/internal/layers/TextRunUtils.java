/*
 * Converts a text document's engine data into a flat array of TextRun portions and back. That data
 * is one string, paragraph and style run-length arrays with matching containers, and a font table.
 * extractRuns hands the parallel arrays to createRuns, which cuts the text wherever a paragraph or
 * style run ends. applyRuns walks the portions in order to rebuild the string, both length arrays
 * and the containers, resolving each style's font name to a table index through findOrAddFont.
 * splitLines, joinText, getStyleRuns and getFontRuns are standalone helpers over run arrays or
 * plain text.
 */
package com.belvovio.viewer.internal.layers;

import com.belvovio.viewer.internal.core.imaging.drawing.internal.graphics2.RenderState;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.text.ColorComponents;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.text.DataValue;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.text.MutableTextStyle;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.text.TextRun;
import com.belvovio.viewer.internal.c.a.i.internal.pdfobjects.DocumentResourceDictionary;
import com.belvovio.viewer.internal.c.a.i.internal.pdfobjects.PdfObjectList;
import com.belvovio.viewer.internal.c.a.i.internal.pdfobjects.PdfStringValue;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.serialization.tree.BomUtil;
import com.belvovio.viewer.internal.serialization.tree.Txt2DataTreeSerializer;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.core.imaging.drawing.internal.settings.FontEntry;
import com.belvovio.viewer.internal.core.imaging.drawing.internal.settings.ParagraphSettings;
import com.belvovio.viewer.internal.imaging.pixels2.ImageResult;
import com.belvovio.viewer.internal.core.imaging.drawing.internal.model.FontInfo;
import com.belvovio.viewer.internal.model.internal.text.ParagraphContainer;
import com.belvovio.viewer.internal.model.internal.text.ParagraphRunData;
import com.belvovio.viewer.internal.model.internal.text.ParagraphFormat;
import com.belvovio.viewer.internal.core.imaging.drawing.internal.model.RunContainer;
import com.belvovio.viewer.internal.model.internal.text.RunProperties;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;

public final class TextRunUtils
{
	private TextRunUtils()
	{
	}

	/**
	 * Returns an empty array when the document, its engine dictionary or its run properties is
	 * null; otherwise the text, both length arrays, both container lists and the font entries go
	 * to createRuns.
	 */
	public static TextRun[] extractRuns(DocumentResourceDictionary document)
	{		
		if (document == null)
		{
			return new TextRun[0];
		}

		if (document.getEngineDict() == null)
		{
			return new TextRun[0];
		}		
		if (document.getEngineDict().getRunProperties() == null)
		{
			return new TextRun[0];
		}
		
		ParagraphRunData runData = document.getEngineDict().getParagraphRunData();		
		RunProperties runProperties = document.getEngineDict().getRunProperties();
		ParagraphSettings settings = Txt2DataTreeSerializer.<ParagraphSettings>deserialize(ParagraphSettings.class, document.getResourceDict().getDictionary());
		
		return createRuns(
			document.getEngineDict().getText().getValue(),
			runData.getRunLengthArray(),
			runData.getRunArray(),
			runProperties.getRunLengthArray(),
			runProperties.getRuns(),
			settings.getFontEntries());
	}

	/**
	 * Needs at least one run, since runs[length - 1] is read after the loop unconditionally.
	 * Example: "Hi" and "\r" in style A, then "Yo" in style B, give paragraph lengths [3, 2] and
	 * style run lengths [3, 2].
	 */
	public static void applyRuns(DocumentResourceDictionary document, TextRun[] runs)
	{
		ParagraphSettings settings = Txt2DataTreeSerializer.<ParagraphSettings>deserialize(ParagraphSettings.class, document.getResourceDict().getDictionary());
		TextBuilder builder = new TextBuilder();
		ObjectList<Integer> styleRunLengths = new ObjectList<Integer>();
		ObjectList<Integer> paragraphLengths = new ObjectList<Integer>();
		int styleRunLength = 0;
		int paragraphLength = 0;
		PdfObjectList<ParagraphContainer> paragraphs = new PdfObjectList<ParagraphContainer>();
		PdfObjectList<RunContainer> runContainers = new PdfObjectList<RunContainer>();
		int length = runs.length;
		for (int i = 0; i < length - 1; i++)
		{
			// Each run is compared with its successor; first its style's font name is resolved to
			// a font table index, which is stored through setAlignment.
			TextRun current = runs[i];
			TextRun next = runs[i + 1];
			((MutableTextStyle) current.getStyle()).setAlignment(findOrAddFont(current.getStyle().getFontName(), settings.getFontEntries()));
			styleRunLength += current.getText().length();
			paragraphLength += current.getText().length();
			builder.append(current.getText());
			// A paragraph closes after a run whose text, with RenderState.getLineBreaks()[1]
			// replaced by [0], is exactly "\r"; its container takes that run's font.
			if (StringHelper.equals(StringHelper.replace(current.getText(), RenderState.getLineBreaks()[1], RenderState.getLineBreaks()[0]), "\r"))
			{
				paragraphLengths.addItem(paragraphLength);
				ParagraphContainer paragraph = new ParagraphContainer();
				paragraph.getParagraphSheet().getCyan().setCyan(current.getFont());
				paragraphs.add(paragraph);
				paragraphLength = 0;
			}
			DataValue style = current.getStyle();
			// A style run closes where this style does not match the next one, and its container
			// records the style of its final run.
			if (!style.matchesStyle(next.getStyle()))
			{
				styleRunLengths.addItem(styleRunLength);
				RunContainer container = new RunContainer();
				container.getInfo().getFontInfo().setStyle(style);
				runContainers.add(container);
				styleRunLength = 0;
			}
		}

		// The last run always adds one paragraph container and one run container, but its lengths
		// are appended only when the pending total is above zero.
		TextRun last = runs[length - 1];
		((MutableTextStyle) last.getStyle()).setAlignment(findOrAddFont(last.getStyle().getFontName(), settings.getFontEntries()));
		ParagraphContainer lastParagraph = new ParagraphContainer();
		lastParagraph.getParagraphSheet().getCyan().setCyan(last.getFont());
		paragraphs.add(lastParagraph);
		RunContainer lastContainer = new RunContainer();
		lastContainer.getInfo().getFontInfo().setStyle(last.getStyle());
		runContainers.add(lastContainer);
		builder.append(last.getText());
		if (paragraphLength + last.getText().length() > 0)
		{
			paragraphLengths.addItem(paragraphLength + last.getText().length());
		}

		if (styleRunLength + last.getText().length() > 0)
		{
			styleRunLengths.addItem(styleRunLength + last.getText().length());
		}

		// Serialized only after the loop, because findOrAddFont may have appended font entries to
		// settings.
		document.setResourceDict(new PdfStringValue(Txt2DataTreeSerializer.serializeValue(settings)));
		document.getEngineDict().getRunProperties().setDefaults(runContainers);
		document.getEngineDict().getParagraphRunData().setDefaults(paragraphs);
		document.getEngineDict().getParagraphRunData().setRunLengthArray(paragraphLengths);
		document.getEngineDict().getRunProperties().setRunLengthArray(styleRunLengths);
		document.getEngineDict().getText().setValue(builder.toString());
	}

	/**
	 * Splits on every RenderState line-break string, drops null or whitespace-only segments and
	 * appends "\r" to each kept one, so a final line without a break still ends in "\r" and blank
	 * lines vanish.
	 */
	public static ObjectList<TextRun> splitLines(String text)
	{
		String[] segments = StringHelper.split(text, RenderState.getLineBreaks());
		ObjectList<TextRun> result = new ObjectList<TextRun>();
		for (String segment : segments)
		{
			if (!StringHelper.isNullOrWhitespace(segment))
			{
				TextPortion portion = new TextPortion();				
				portion.setText(StringHelper.concat(new String[]{segment, "\r"}));
				result.addItem(portion);
			}
		}
		
		return result;
	}

	/**
	 * Concatenates the run texts in array order, with no separator.
	 */
	public static String joinText(TextRun[] runs)
	{
		TextBuilder builder = new TextBuilder();
		for (TextRun run : runs)
		{
			builder.append(run.getText());
		}

		return builder.toString();
	}

	/**
	 * Merges adjacent runs into (style, character count) pairs, flushing a count whenever a run's
	 * style does not match the next one. Example: lengths 2, 3, 4 with styles A, A, B give (A, 5)
	 * then (B, 4).
	 */
	public static ImageResult<DataValue, Integer>[] getStyleRuns(TextRun[] runs)
	{
		ObjectList<ImageResult> result = new ObjectList<ImageResult>();
		if (runs.length == 0)
		{
			return result.toArray(new ImageResult[0]);
		}
		else if (runs.length == 1)
		{
			result.addItem(new ImageResult<DataValue, Integer>(runs[0].getStyle(), runs[0].getText().length()));
		}
		else
		{
			int length = runs.length;
			int count = 0;
			for (int j = 0; j < length - 1; j++)
			{
				count += runs[j].getText().length();
				if (!runs[j].getStyle().matchesStyle(runs[j + 1].getStyle()))
				{
					result.addItem(new ImageResult<DataValue, Integer>(runs[j].getStyle(), count));
					count = 0;
				}
			}

			TextRun last = runs[length - 1];
			ImageResult lastResult = new ImageResult<DataValue, Integer>(last.getStyle(), count + last.getText().length());
			// The final entry, the count since the last flush plus the last run's length, is added
			// only if the list is empty or the previous entry's style does not match it.
			if (result.size() == 0 || !((DataValue) result.get_Item(result.size() - 1).getKey()).matchesStyle((DataValue) lastResult.getKey()))
			{
				result.addItem(lastResult);
			}
		}

		return result.toArray(new ImageResult[0]);
	}

	/**
	 * Yields one (font, length) pair per paragraph, where a run whose text is exactly "\r" ends
	 * the paragraph and is counted in it. Example: "Hi", "\r", "Yo" give (font of "\r", 3) then
	 * (font of "Yo", 2).
	 */
	public static ImageResult<ColorComponents, Integer>[] getFontRuns(TextRun[] runs)
	{
		ObjectList<ImageResult> result = new ObjectList<ImageResult>();		
		if (runs.length == 0)
		{
			return result.toArray(new ImageResult[0]);
		}

		int length = runs.length;
		int count;
		boolean addLast = true;
		count = 0;
		for (int i = 0; i < length; i++)
		{
			count += runs[i].getText().length();
			if ((StringHelper.equals(runs[i].getText(), "\r")))
			{
				ColorComponents font = runs[i].getFont();
				result.addItem(new ImageResult<ColorComponents, Integer>(font, count));								
				// A "\r" as the very last run has already closed the final paragraph, so no
				// trailing pair follows.
				if (i == length - 1)
				{
					addLast = false;
				}

				count = 0;
			}
		}

		// the trailing runs after the last paragraph break form one more entry
		if (addLast)
		{
			ColorComponents font = runs[length - 1].getFont();
			result.addItem(new ImageResult<ColorComponents, Integer>(font, count));
		}

		return result.toArray(new ImageResult[0]);
	}

	/**
	 * Walks every position up to and including the text length, so the final piece is emitted at
	 * pos == length. The length lists are read at the current indices before they advance, so
	 * together they must cover the text. Example: "Hi\rYo" with both length lists [3, 2] emits
	 * "Hi\r" at pos 3 with run 0 and paragraph 0, then "Yo" at pos 5 with run 1 and paragraph 1.
	 */
	private static TextRun[] createRuns(
		String text,
		ObjectList<Integer> paragraphLengths,
		PdfObjectList<ParagraphContainer> paragraphs,
		ObjectList<Integer> styleLengths,
		PdfObjectList<RunContainer> runContainers,
		ObjectList<FontEntry> fontEntries)
	{
		ObjectList<TextRun> portions = new ObjectList<TextRun>();
		int runIndex = 0;
		int paragraphIndex = 0;
		int paragraphStart = 0;
		int runStart = 0;
		int start = 0;
		int length = text.length();
		for (int pos = 0; pos <= length; pos++)
		{
			int paragraphOffset = pos - paragraphStart;
			int runOffset = pos - runStart;
			boolean atParagraphEnd = paragraphOffset >= paragraphLengths.get_Item(paragraphIndex).intValue();
			boolean atRunEnd = runOffset >= styleLengths.get_Item(runIndex).intValue();
			// a new portion starts wherever a paragraph or a style run ends
			if (atRunEnd || atParagraphEnd || pos == length)
			{
				TextPortion portion = new TextPortion();
				String piece = StringHelper.substring(text, start, pos - start);
				if (StringHelper.isNullOrEmpty(piece))
				{
					// An empty piece, as at position 0, is skipped. The continue also leaves the
					// start and both indices unchanged for this position.
					continue;
				}

				portion.setText(piece);
				// The run container's FontInfo takes its name from the font table entry at its
				// font index, with BOM characters trimmed, before being set on the portion's
				// style.
				FontInfo fontInfo = runContainers.getItem(runIndex).getInfo().getFontInfo();
				fontInfo.setFontName(
					StringHelper.trim(
						fontEntries.get_Item(fontInfo.getFontIndex()).getName(),
						StringHelper.toCharArray(BomUtil.BOM)));
				portion.getStyle().setFontInfo(fontInfo);
				ParagraphFormat format = paragraphs.getItem(paragraphIndex).getParagraphSheet().getCyan();
				portion.getFont().setFormat(format);
				portions.addItem(portion);
				start = pos;
			}

			// Indices advance only after the emit, so the piece ending here keeps the old
			// paragraph and run; offsets then restart from pos.
			if (atParagraphEnd)
			{
				paragraphIndex++;
				paragraphStart = pos;
			}

			if (atRunEnd)
			{
				runIndex++;
				runStart = pos;
			}
		}

		return portions.toArray(new TextRun[0]);
	}

	// returns the index of the matching font entry, appending a new entry when none matches
	private static int findOrAddFont(String name, ObjectList<FontEntry> fontEntries)
	{
		int size = fontEntries.size();
		for (int i = 0; i < size; i++)
		{
			// The first entry whose trimmed name equals the requested name wins.
			if (StringHelper.equals(name, StringHelper.trim(fontEntries.get_Item(i).getName(), StringHelper.toCharArray(BomUtil.BOM))))
			{
				return i;
			}
		}

		// A missing font gets size 1, baseline 0, flags 0 and the metrics of entry 0, so the table
		// needs at least one entry; the returned index is that of the appended entry.
		FontEntry font = new FontEntry();
		font.setName(name);
		font.setSize(1);
		font.setBaseline(0);
		font.setFlags(0);
		font.setMetrics(fontEntries.get_Item(0).getMetrics());
		fontEntries.addItem(font);
		return fontEntries.size() - 1;
	}
}
