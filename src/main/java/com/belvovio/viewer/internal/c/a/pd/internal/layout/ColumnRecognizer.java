/*
 * Splits a page's block list into column sections. A block counts as multi-column text when its
 * columns have similar widths and together span most of the page. Wherever a run of such blocks
 * starts or ends, a continuous section-mark block is inserted. recognizeColumns walks the blocks
 * and asks isAlignedParagraph and isAlignedChunk to classify each one, and createColumn changes
 * the page's column count and block list while that walk is still running.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout;

import com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.common.BaseProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.common.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.SectionInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.rowmerge.TextLineBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.ColumnBounds;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.TableBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.text4.Measure;
import com.belvovio.viewer.internal.c.a.pd.internal.text4.TimeLogger;

public class ColumnRecognizer extends BaseProcessor {
	public ColumnRecognizer(EmptyOptions opt) {
	}

	public ColumnRecognizer() {
		initialize(this);
	}

	protected static void initialize(ColumnRecognizer instance) {
	}

	public static void recognizeColumns(Page2 page) {
		TimeLogger.startLogTime("---- recognize multi-columns ");
		TableBlock lastBlock = null;
		int index = 0;
		boolean justCreatedSection = false;

		// The list grows during the walk, so index tracks the insertion position beside b;
		// existing marks only advance it.
		ObjectList blocks = page.layout.blocks;
		for (int b = 0; b < blocks.size; b++) {
			TableBlock block = (TableBlock) blocks.get(b);
			if (block.isSectionMark()) {
				index++;
				continue;
			}

			if (!isAlignedParagraph(block))	{
				//First of all, create section and add column content
				if (justCreatedSection)	{
					// The mark is inserted at this block's position, shifting the block to b + 1;
					// bumping b stops the loop from visiting it twice.
					createColumn(page, lastBlock, index);
					index++;
					b++;
					justCreatedSection = false;
				}
				lastBlock = block;
				index++;
			}
			else {
				if (!justCreatedSection &&
						lastBlock != null)
				{
					// Entering a run of aligned blocks puts the mark before the first one, built
					// from the block before it.
					createColumn(page, lastBlock, index);
					index++;
					b++;
					justCreatedSection = true;
				}
				block.textColumnCount = block.columns
						.size;
				// For example, column 0 ending at 280 and column 1 starting at 300 give 20.
				block.spaceBetweenColumns =
						block.columns.get(1).left - block
								.columns.get(0).right;
				TextLineBuilder.layoutLines(block);
				lastBlock = block;
				index++;
			}
		}

		// The page ends with the last classified block's count, replacing any count createColumn
		// set.
		if (lastBlock != null)
			page.columnCount = lastBlock.textColumnCount;

		TimeLogger.stopLogTime();
	}

	public static boolean isAlignedChunk(TableBlock block,
									ColumnBounds chunk,
									ColumnBounds checkingChunk) {
		// A bordered column counts only when its border sits at the page edge.
		if (checkingChunk.hasRightBorder())	{
			if (checkingChunk.rightBorderX !=
					block.parent.getPage().pageWidth)
				return false;
		}
		double chunkSize = checkingChunk
				.minWidth;
		// With a 600-wide page, 2 columns of minimum width 200 cover 400, below 420, so the check
		// fails.
		if ((chunkSize * block.columns.size) <
				block.parent.getPage().pageWidth * 0.7)
			return false;
		if (!Measure.isWithinPercent(chunkSize, chunk.minWidth, 10))
			return false;
		return true;
	}

	public static boolean isAlignedParagraph(TableBlock lp) {
		if (lp.isParagraph || lp.columns.size == 1)	//Explicit flow or one line
			return false;
		double lastSize = 0;
		boolean first = true;
		int gapSize = 1;
		ColumnBounds previous = null;
		ObjectList columns = lp.columns;
		// Each column is compared with the one before it, so one odd-sized column anywhere rejects
		// the block.
		for (int c = 0; c < columns.size; c++) {
			ColumnBounds e = (ColumnBounds) columns.get(c);
			if (first)
				first = false;
			else {
				if (!isAlignedChunk(lp, e, previous))
					return false;
			}
			previous = e;
		}
		return true;
	}

	// Inserts a continuous section mark block at the given index.
	public static SectionInfo createColumn(Page2 page, TableBlock block, int index)	{
		page.columnCount = block.textColumnCount;
		SectionInfo section = page
				.addPageBreak();
		section.isContinuous = true;
		section.spaceBetweenColumns = block
				.spaceBetweenColumns;
		// The new block carries only the section and lands in front of the block now at index.
		TableBlock readmore = new TableBlock(page.layout);	    //Placeholder
		readmore.sectionMark = section;
		page.layout.blocks.insert(index, readmore);
		return section;
	}
}
