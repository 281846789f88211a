package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.core.render.layout.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.render.layout.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CharHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.core.render.layout.system.arrays.StringHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ValueConverter;
import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.drawing10.FloatSize;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

/**
 * Provides a helper class to layout text lines.
 */
final class LineLayouter
{
	/**
	 * The spacing cache.
	 */
	private static final Margins defaultSpacing = new Margins(2f, 2f, 2f, 2f);

	/**
	 * The {@link LayoutBuilder} instance used to measure texts.
	 */
	private final LayoutBuilder measurer;

	/**
	 * The font context.
	 */
	private final PageInfo fontContext;

	/**
	 * The max width a line can have.
	 */
	private final int maxWidth;

	/**
	 * The built lines.
	 */
	private final VersionedList<TextLine> blocks = new VersionedList<TextLine>();

	/**
	 * The height needed by current line.
	 */
	private float lineWidth;

	/**
	 * The items of the current line.
	 */
	private final VersionedList<FeatureMarker> pending = new VersionedList<FeatureMarker>();

	/**
	 * The width needed by current line.
	 */
	private float pendingWidth;

	/**
	 * Initializes a new instance of the {@link LineLayouter}.
	 *
	 * @param measurer   The {@link LayoutBuilder} instance used to measure texts.
	 * @param fontContext The font context.
	 * @param maxWidth    The max width a line can have.
	 */
	public LineLayouter(LayoutBuilder measurer, PageInfo fontContext, int maxWidth)
	{
		this.measurer = measurer;
		this.fontContext = fontContext;
		this.maxWidth = maxWidth;
	}

	/**
	 * Flushes current line into a {@link TextLine} instance and clears some context of it.
	 */
	private void flushLine()
	{
		blocks.addItem(new TextLine(BaseArray.asList(pending.toArray(new FeatureMarker[0])), new FloatSize(pendingWidth, lineWidth)));
		pending.clear();
		pendingWidth = lineWidth = 0f;
	}

	/**
	 * Finds a split for placing in the line.
	 *
	 * @param run The {@link TextRun} to split.
	 * @return A {@link SplitResult} value representing the split result.
	 */
	private SplitResult findSplit(TextRun run)
	{
		SplitResult result = null;

		// Try first splitting around spaces
		result = trySplit(run, 0);
		if (result == null)
		{
			// Splitting around spaces wasn't possible, try splitting at any character
			result = trySplit(run, 1);
		}

		return result;
	}

	/**
	 * Finds a split for placing in the line using a specific break type.
	 *
	 * @param run           The {@link TextRun} to split.
	 * @param breakType The desired type of break to attempt.
	 * @return A {@link SplitResult} value representing the split result.
	 */
	private SplitResult trySplit(TextRun run, int breakType)
	{
		String sourceStr = run.getText();
		TextBuilder sb = new TextBuilder(sourceStr);

		// Find the position of the space to stop
		int position = findBreak(sb, 0, breakType);
		int prev_position = 0;
		String prev_word = StringHelper.EMPTY;

		FloatSize metrics = FloatSize.Empty.copy();

		PageInfo context = run.getFont() != null ? fontContext.copyWithFont(new TextRun2(run.getFont().getName(), ValueConverter.toSingle(Integer.valueOf(run.getSize())))) : fontContext;

		while (position >= 0)
		{
			// Get the token to add to the line
			String word = readWord(sb, position + 1);

			// Verify its size
			FloatSize newMetrics = measurer.measureText(word, context, Integer.MAX_VALUE).copy();

			// Validate current line length
			if (metrics.getWidth() + pendingWidth < maxWidth && newMetrics.getWidth() + pendingWidth >= maxWidth)
			{
				// Stop appending words as the line would exceed the allowed length

				sb.removeData(0, prev_word.length());
				String nextLineText;

				switch (breakType)
				{
					case 0:
						nextLineText = StringHelper.substring(sourceStr, prev_position, sourceStr.length() - prev_position);
						break;
					case 1:
						nextLineText = StringHelper.substring(sourceStr, position, sourceStr.length() - position);
						break;
					default:
						throw new ArgumentOutOfRangeException2(StringDecoder.decode(new byte[] {}), Integer.valueOf(breakType), null);
				}

				return new SplitResult(new TextRun(run, prev_word), metrics.copy(), new TextRun(run, nextLineText));
			}
			else
			{
				// Update calculated size
				newMetrics.copyTo(metrics);
				prev_word = word;
				prev_position = position;
			}

			position = findBreak(sb, position + 1, breakType);
		}

		return null;
	}

	/**
	 * Finds the index of the next break.
	 *
	 * @param sb        The source string.
	 * @param start     The index to start looking from.
	 * @param breakType The type of break to search; 0 breaks at white space only, any other value at any character.
	 * @return The index of the next break or -1 if there is no match.
	 */
	private static int findBreak(TextBuilder sb, int start, int breakType)
	{
		for (int i = start; i < sb.getLength(); i++)
		{
			if (breakType != 0 || CharHelper.isWhiteSpace(sb.charAtLegacy(i)))
			{
				return i;
			}
		}

		return -1;
	}

	/**
	 * Reads a token from start up to the specified index.
	 *
	 * @param sb    The source string.
	 * @param limit The index up to where it should read from the start position.
	 * @return The read token.
	 */
	private static String readWord(TextBuilder sb, int limit)
	{
		if (limit > sb.getLength())
		{
			throw new ArgumentException2(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}));
		}

		char[] chars = new char[limit];
		sb.getChars(0, chars, 0, limit);

		return StringHelper.fromChars(chars);
	}

	/**
	 * Lays out a {@link TokenSequence} into lines.
	 *
	 * @param tokens The {@link TokenSequence} to lay out.
	 * @return The built lines containing the text and positioning information.
	 */
	public final ItemCollection<TextLine> layout(TokenSequence tokens)
	{
		if (tokens == null)
		{
			return BaseArray.asList(new TextLine[0]);
		}

		// Clear cached values
		blocks.clear();
		pending.clear();
		lineWidth = pendingWidth = 0f;

		// Track each token
		VersionedList<FeatureMarker> tokenSequence = new VersionedList<FeatureMarker>(BaseArray.asList(tokens.getItems()));
		tokenSequence.reverse(); // Invert order to be able to remove items

		while (tokenSequence.size() > 0)
		{
			FeatureMarker token = tokenSequence.getAt(tokenSequence.size() - 1);
			tokenSequence.removeAt(tokenSequence.size() - 1);

			// Pass elements that may need their own line
			if (TypeHelper.isInstanceOf(token, LineBreakMarker.class))
			{
				flushLine();
			}

			// Pass element-based tokens
			MeasuredBox box = TypeHelper.coerce(token, MeasuredBox.class);
			if (box != null)
			{
				// MeasuredBox fit into current line?
				if (pendingWidth + box.getBox().getMax().getWidth() + defaultSpacing.getRight() > maxWidth && pending.size() > 0)
				{
					// Flush it and add token into the next line
					tokenSequence.addItem(box);
					flushLine();
				}
				else
				{
					// It fits in current line, add to current line
					pending.addItem(box);
					lineWidth = MathHelper.max(lineWidth, box.getBox().getMax().getHeight() + PaddingDefaults.getRectPadding().getTop() + PaddingDefaults.getRectPadding().getBottom());
					pendingWidth += (box.getBox().getMax().getWidth() + defaultSpacing.getRight());
				}
			}

			// Only pass text-based tokens
			TextRun run = TypeHelper.coerce(token, TextRun.class);
			if (run == null)
			{
				continue;
			}

			// Establish font context
			PageInfo context = run.getFont() != null ? fontContext.copyWithFont(new TextRun2(run.getFont().getName(), ValueConverter.toSingle(Integer.valueOf(run.getSize())))) : fontContext;

			// Measure token
			FloatSize measure = measurer.measureText(run.getText(), context, maxWidth).copy();

			// Can the whole text fit the line?
			if (pendingWidth + measure.getWidth() + 2 > maxWidth)
			{
				// It wouldn't fit, find a point to split it
				SplitResult split = findSplit(run);

				// Was there any point to split?
				if (split != null)
				{
					split.getMetrics().copyTo(measure);

					// Add the split result
					pending.addItem(split.getFirst());
					lineWidth = MathHelper.max(lineWidth, measure.getHeight());
					pendingWidth += (measure.getWidth() + 2);

					// Keep processing after split
					tokenSequence.addItem(split.getSecond());

					// Flush current line as function of splitting
					flushLine();
					continue;
				}
			}

			// Add it to be positioned entirely
			pending.addItem(run);
			lineWidth = MathHelper.max(lineWidth, measure.getHeight());
			pendingWidth += (measure.getWidth() + 2);
		}

		if (pending.size() > 0)
		{
			// Add a new block based on the current chunk
			blocks.addItem(new TextLine(BaseArray.asList(pending.toArray(new FeatureMarker[0])), new FloatSize(pendingWidth, lineWidth)));
			pending.clear();
		}
		return blocks;
	}

	/**
	 * Stores the result of a splitting operation.
	 */
	private final static class SplitResult
	{
		/**
		 * The first part of the split.
		 */
		private TextRun first;
		public final TextRun getFirst()
		{
			return first;
		}
		private void setFirst(TextRun value)
		{
			this.first = value;
		}

		/**
		 * The size information.
		 */
		private FloatSize metrics = new FloatSize();
		public final FloatSize getMetrics()
		{
			return metrics.copy();
		}
		private void setMetrics(FloatSize value)
		{
			this.metrics = value.copy();
		}

		/**
		 * The second part of the split.
		 */
		private TextRun second;
		public final TextRun getSecond()
		{
			return second;
		}
		private void setSecond(TextRun value)
		{
			this.second = value;
		}

		/**
		 * Initializes a new instance of the {@link LineLayouter.SplitResult} class.
		 *
		 * @param first   The first part of the split.
		 * @param metrics The size information.
		 * @param second  The second part of the split.
		 */
		public SplitResult(TextRun first, FloatSize metrics, TextRun second)
		{
			this.setFirst(first);
			this.setMetrics(metrics.copy());
			this.setSecond(second);
		}
	}
}
