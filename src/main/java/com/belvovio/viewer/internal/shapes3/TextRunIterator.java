package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.icc.util.Pair;
import com.belvovio.viewer.internal.arrays2.Action;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.util.Iterator;

class TextRunIterator
{
	private final PageLayout lineFactory;
	private final TextBox blocks;
	private int segmentCount;
	private int blockIndex;
	private int offset;
	private int lastBreak = -1;

	/// <summary>
/// Initializes a new instance of the <see cref="TextRunIterator"/> class.
/// </summary>
/// <param name="blocks">List of blocks</param>
/// <param name="lineFactory">Factory to create lines</param>
	public TextRunIterator(TextBox blocks, PageLayout lineFactory)
	{
		this.blocks = blocks;
		this.lineFactory = lineFactory;
		blockIndex = -1;

		segmentCount = (blocks.getLeadingSegment() == null) ? 0 : 1;
		Iterator iterator = blocks.getRuns().getEnumerator();
		try
		{
			while (iterator.hasNext())
			{
				TextPortion tp = ((NamedRef) iterator.next()).source;
				if (TypeUtil.isInstance(tp, MathParagraph.class))
				{
					segmentCount++;
					continue;
				}
				if (tp != null && !StringUtil.isEmpty(tp.getDisplayText()))
				{
					segmentCount++;
				}
			}
		}
		finally
		{
			if (TypeUtil.isCastable(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
	}

	/// <summary>
/// Navigates to the next block of text/math
/// </summary>
/// <param name="frame">New math/text line</param>
/// <returns>Are position changed</returns>
	public final boolean nextBlock(AbstractFrame[] frame)
	{
		NamedRef currentBlock;
		if (blockIndex < 0 || blockIndex >= blocks.getRuns().size()
				|| TypeUtil.isInstance((currentBlock = blocks.getRuns().get_Item(blockIndex)).source, MathParagraph.class)
				|| offset >= currentBlock.name.length())
		{
			if (blockIndex + 1 >= blocks.getRuns().size())
			{
				frame[0] = null;
				return false;
			}

			currentBlock = blocks.getRuns().get_Item(++blockIndex);
			offset = 0;
		}

		if (TypeUtil.isInstance(currentBlock.source, MathParagraph.class))
		{
			MathParagraph math = (MathParagraph)currentBlock.source;
			boolean run = segmentCount > 1;
			int justification = math.getContainer().getJustification();
			justification = segmentCount > 1 ? 1 : justification;

			// Whether the paragraph has any non-empty text block
			boolean isLastAndFirst = false;
			Iterator iterator = blocks.getRuns().getEnumerator();
			try
			{
				while (iterator.hasNext())
				{
					NamedRef txtRunBlock = (NamedRef) iterator.next();
					if (TypeUtil.isInstance(txtRunBlock.source, MathParagraph.class) || StringUtil.isEmpty(txtRunBlock.name))
						continue;
					isLastAndFirst = true;
					break;
				}
			}
			finally
			{
				if (TypeUtil.isCastable(iterator, Disposable.class))
				{
					((Disposable) iterator).dispose();
				}
			}

			PositionedLayoutLink line = lineFactory.createPageEntry(math, currentBlock, blocks.sectionInfo, run, isLastAndFirst);
			frame[0] = new ColumnLayout(line, justification, isLastAndFirst);
			frame[0].setLocked(((MathContainer)math.getContainer()).isDirty());
		}
		else
		{
			int nextBreak = StringUtil.indexOf(currentBlock.name, '\u000b', lastBreak + 1);
			int textLength = nextBreak >= 0 ? nextBreak : currentBlock.name.length();

			Pair range = new Pair<>(Integer.valueOf(offset), Integer.valueOf(textLength));
			TextRunProperties properties = lineFactory.layoutPage(blocks, blockIndex);
			frame[0] = new WordWrapLayout(blocks, currentBlock, blockIndex, range.copy(), properties, lineFactory.renderer, new Action()
			{
				@Override
				public String getDelegateId()
				{
					return "Aspose.Slides.Layout.MathMixed.BlocksIterator.OnChangeTextBlockEnd(int)";
				}

				public void applyPosition(Integer arg)
				{
					resetPosition(arg);
				}

				@Override
				public void invoke(Object arg)
				{
					applyPosition((Integer)arg);
				}
			}, lastBreak != -1);

			lastBreak = nextBreak;
			offset = (Integer)range.second;
		}

		return true;
	}

	private void resetPosition(int newOffset)
	{
		offset = newOffset;
		lastBreak = newOffset;
	}
}
