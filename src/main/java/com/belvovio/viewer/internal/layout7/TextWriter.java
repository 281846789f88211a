/*
 * Writes text into a document, either as plain runs or, when the document's fields report bidi
 * enabled, as direction-resolved lines. In the bidi path a ResolveEntry splits the text into
 * lines, this class fills in their levels as the LevelResolver, and each non-empty line becomes an
 * ImageElement handed to a Sink. ShapeSink inserts elements at the builder, ListSink collects them
 * in order, and FirstLastSink chains them in one paragraph and reports the range. In the non-bidi
 * paths, character 8194 is always written on its own.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.DirectionUtil;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.layout7.internal.LevelResolver;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.ResolveEntry;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.layout7.internal.TextItem;
import com.belvovio.viewer.internal.layout7.internal.TextLine;

import java.util.ArrayList;
import java.util.Iterator;

final class TextWriter implements LevelResolver
{
	/**
	 * The shared resolver handed to ResolveEntry; it keeps no state, so one instance serves all
	 * calls.
	 */
	private static TextWriter INSTANCE = new TextWriter();

	private TextWriter()
	{
	}

	static void appendText(Field2 field, DocumentBuilder2 builder, String text) throws Exception
	{
		appendTextChecked(field, builder, text, false);
	}

	static void appendText(DocumentBuilder2 builder, String text, boolean useCamelCase) throws Exception
	{
		// With no field, the direction comes from DirectionUtil.valueOf(false).
		appendTextChecked(null, builder, text, false);
	}

	static void appendStyledText(Field2 field, DocumentBuilder2 builder, StyleRef styleRef) throws Exception
	{
		// Per-character runs are kept only when bidi is off; otherwise just the plain text of the
		// runs is passed on.
		if (styleRef.hasRuns() && !builder.getDocument().getFields().isBidiEnabled())
		{
			writeCasedChars(builder, styleRef.getRuns());
		}
		else
		{
			appendTextChecked(field, builder, styleRef.getRuns().getText(), false);
		}
	}

	private static void appendTextChecked(Field2 field, DocumentBuilder2 builder, String text, boolean isQuickSortKey) throws Exception
	{
		if (!builder.getDocument().getFields().isBidiEnabled())
		{
			writeTextRuns(builder, text);
		}
		else
		{
			appendTextWithFields(field, builder, text, isQuickSortKey);
		}
	}

	private static void appendTextWithFields(Field2 field, DocumentBuilder2 builder, String text, boolean isIdOrDescTail) throws Exception
	{
		// A field's own direction takes priority; without a field, the boolean argument is turned
		// into a direction.
		ArrayList<ResolveEntry> entries = ResolveEntry.splitParagraphs(text, (field != null ? field.getDirection() : DirectionUtil.valueOf(isIdOrDescTail)), INSTANCE);

		ShapeSink sink = newShapeSink(builder);

		for (ResolveEntry entry : entries)
		{
			// The same sink serves as both output and property source, so each line starts from
			// the builder's current run properties.
			processLines(entry, builder.getDocument(), sink, sink);
			// A new paragraph follows an entry only when that entry has break text, so text ending
			// without a break adds no paragraph.
			if (StringUtils.hasChars(entry.getBreakText()))
			{
				builder.insertParagraph();
			}
		}
	}

	static ArrayList<ImageElement> collectImages(String singleLineText, Document2 document, RunPropertiesProvider fallback,
												 boolean isPrefix) throws Exception
	{
		ListSink list = newListSink();
		processSingleLine(singleLineText, document, list, fallback, isPrefix);
		return list.getItems();
	}

	static ContentRange2 collectRange(String singleLineText, Document2 document, RunPropertiesProvider fallback,
									  boolean isPrefix) throws Exception
	{
		FirstLastSink sink = newFirstLastSink();
		processSingleLine(singleLineText, document, sink, fallback, isPrefix);
		return sink.getRange();
	}

	private static void writeTextRuns(DocumentBuilder2 builder, String text)
	{
		StringBuilder buffer = new StringBuilder();
		// For a, char 8194, b this writes "a", then the 8194 character alone, then "b"; the buffer
		// is flushed before each such character.
		for (int i = 0; i < text.length(); ++i)
		{
			char c = text.charAt(i);
			if (c != 8194)
			{
				buffer.append(c);
			}
			else
			{
				if (buffer.length() > 0)
				{
					builder.write(buffer.toString());
					buffer = new StringBuilder();
				}
				builder.write(Character.toString(c));
			}
		}
		if (buffer.length() > 0)
		{
			builder.write(buffer.toString());
		}
	}

	private static void writeCasedChars(DocumentBuilder2 builder, TextRunList text)
	{
		ShapeTextBuilder sb = new ShapeTextBuilder();
		for (Iterator<TextItem> iterator = text.iterator(); iterator.hasNext(); )
		{
			TextItem entry = iterator.next();
			CasedChar st = (CasedChar)entry;
			if (st.getValue() != 8194)
			{
				sb.appendEntry(st);
			}
			else
			{
				if (sb.getLength() > 0)
				{
					writeParagraphText(builder, sb.toTextSpan());
					sb = new ShapeTextBuilder();
				}
				// The 8194 entry is written as its own marker span, giving the same run boundaries
				// as writeTextRuns.
				writeParagraphText(builder, st.toMarker());
			}
		}
		if (sb.getLength() > 0)
		{
			writeParagraphText(builder, sb.toTextSpan());
		}
	}

	private static void writeParagraphText(DocumentBuilder2 builder, TextRunList text)
	{
		// Line and paragraph separators are replaced first, so only '\r' splits the text below.
		TextRunList rich = text.replace(Defaults.LINE_SEPARATOR, Defaults.SEPARATOR_REPLACEMENT).replace(Defaults.PARAGRAPH_SEPARATOR, Defaults.SEPARATOR_REPLACEMENT);

		// For the text a, b, '\r', c: '\r' is found at 2, "ab" is written, the break is handled
		// and i becomes 3; no further '\r' is found, so j = 1 and "c" is written.
		for (int i = 0; i <= rich.getLength(); )
		{
			int j;

			int ex = rich.indexOfFrom(Character.toString('\r'), i);
			if (ex != -1)
			{
				int countToInsert = ex - i;
				if (countToInsert > 0)
				{
					writeRunPairs(builder, rich.subsequence(i, countToInsert));
				}

				// Mode 0 splits the paragraph: the new paragraph takes the cursor paragraph's
				// current properties, and the cursor paragraph takes those stored on the '\r'
				// item. Mode 1 writes a line break with the '\r' item's attributes, and any other
				// mode throws.
				int mode = builder.getNewlineMode();
				switch (mode)
				{
					case 0:
					{
						Paragraph2 cursorPara = builder.getCursorParagraph();
						Paragraph2 newPara = builder.insertParagraph();
						newPara.setParagraphProperties(cursorPara.getParagraphProperties());
						cursorPara.setParagraphProperties(rich.itemAt(ex).getAttributes());
						break;
					}
					case 1:
					{
						writeStyledRun(builder, Defaults.LINE_BREAK, rich.itemAt(ex).getAttributes());
						break;
					}
					default:
					{
						throw new IllegalArgumentException();
					}
				}
				i = ex + 1;
			}
			else
			{
				if ((j = rich.getLength() - i) > 0)
				{
					writeRunPairs(builder, rich.subsequence(i, j));
				}
				break;
			}
		}
	}

	private static void writeRunPairs(DocumentBuilder2 builder, TextRunList text)
	{
		for (TextRunPair run : text.splitByAttributes())
		{
			writeStyledRun(builder, run.getText(), run.getRun());
		}
	}

	private static void writeStyledRun(DocumentBuilder2 builder, String text, AttributeMap attributes)
	{
		// The clone receives the builder's values for keys 40 and 30, which leaves the run's
		// source attributes unchanged.
		AttributeMap attributeMap = (AttributeMap)attributes.deepClone();
		builder.getRunProperties().copyTo(attributeMap, new int[]{40, 30});
		builder.insertNode(new ImageElement(builder.getDocument(), text, attributeMap));
	}

	private static void processSingleLine(String text, Document2 document, Sink sink, RunPropertiesProvider fallback,
										  boolean isPrefix) throws Exception
	{
		// Only single-line text is accepted; multi-line text is rejected before any element is
		// made.
		if (ResolveEntry.isMultiLine(text))
		{
			throw new IllegalArgumentException("A single-line text was expected.\r\nParameter name: text");
		}

		if (document.getFields().isBidiEnabled())
		{
			ResolveEntry entry = new ResolveEntry(text, ArchiveUtil.boxBoolean(isPrefix), INSTANCE);
			processLines(entry, document, sink, fallback);
		}
		else
		{
			// Without bidi, the whole text becomes one element that uses the fallback run
			// properties.
			sink.add(new ImageElement(document, text, fallback.getRunProperties()));
		}
	}

	private static void processLines(ResolveEntry entry, Document2 document, Sink sink,
									 RunPropertiesProvider fallback) throws Exception
	{
		for (TextLine line : entry.getLines())
		{
			// Lines without characters are skipped and produce no element.
			if (StringUtils.hasChars(line.getText()))
			{
				AttributeMap attributes = fallback.getRunProperties();
				if (line.isRightToLeft())
				{
					attributes.apply(IndirectValue.RIGHT_TO_LEFT);
				}
				else
				{
					attributes.remove(265);
				}
				sink.add(new ImageElement(document, line.getText(), attributes));
			}
		}
	}

	// Items of kinds 3 and 6 take the level of the item before them.
	@Override
	public final void resolveLevels(ResolveEntry image, GeometryMath[] cmds)
	{
		// For example, base level 1 with commands of kind 3, then kind 0 at level 2, then kind 6
		// gives levels 1, 2, 2.
		int levels = image.getBaseLevel() & 0xFF;
		for (GeometryMath current : cmds)
		{
			switch (current.getKind())
			{
				case 3:
				case 6:
				{
					current.setLevel(levels);
					break;
				}
				default:
				{
					levels = current.getLevel();
					break;
				}
			}
		}
	}

	static final class ShapeSink implements Sink, RunPropertiesProvider
	{
		private DocumentBuilder2 builder;

		ShapeSink(DocumentBuilder2 builder)
		{
			this.builder = builder;
		}

		@Override
		public final void add(ImageElement element)
		{
			builder.insertNode(element);
		}

		@Override
		public final AttributeMap getRunProperties()
		{
			return builder.getRunProperties();
		}
	}

	static final class FirstLastSink implements Sink
	{
		private ImageElement first;
		private ImageElement last;

		private FirstLastSink()
		{
		}

		final ContentRange2 getRange()
		{
			// Null until at least one element has been added.
			if (first != null && last != null)
			{
				return new ContentRange2(first, last);
			}
			return null;
		}

		@Override
		public final void add(ImageElement element)
		{
			// The first element becomes both first and last. Each later element is inserted before
			// the current last inside its parent and then becomes last, so adding A, B, C leaves
			// the paragraph ordered C, B, A, with range first A and last C.
			if (first == null)
			{
				first = element;
			}

			if (last == null)
			{
				last = element;
			}
			else
			{
				CompositeNode z = last.getParentNode();
				// When the last element has no parent, a new Paragraph2 is created to hold it
				// before the insert.
				if (z == null)
				{
					(z = new Paragraph2(last.getDocument())).insertBefore(last, null);
				}
				z.insertBefore(element, last);
				last = element;
			}
		}
	}

	static final class ListSink implements Sink
	{
		private ArrayList<ImageElement> items;

		private ListSink()
		{
			this.items = new ArrayList<ImageElement>();
		}

		final ArrayList<ImageElement> getItems()
		{
			return items;
		}

		@Override
		public final void add(ImageElement element)
		{
			// Items keep the order in which they were added.
			ListUtil.add(items, element);
		}
	}

	private static ListSink newListSink()
	{
		return new ListSink();
	}

	private static FirstLastSink newFirstLastSink()
	{
		return new FirstLastSink();
	}

	private static ShapeSink newShapeSink(DocumentBuilder2 builder)
	{
		return new ShapeSink(builder);
	}

	interface Sink
	{
		/**
		 * Implementations may throw, and the exception propagates out of the text-writing methods.
		 */
		void add(ImageElement element) throws Exception;
	}
}
