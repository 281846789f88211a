/*
 * Assigns style indexes to the table cells of every page and marks superscript and subscript runs
 * in the cell text. formatBlocks calls addFormatting for each page in styleSheet.pages.
 * addFormatting visits each block, row and cell. For each cell it applies the row's paragraph flag
 * and group id, sets a left indent and alignment, and adopts a background from covering fill
 * rectangles. It then asks the style sheet for a style index. Empty cells use a default style
 * whose size is capped by the cell height. Other cells first get their script runs marked through
 * markScriptRuns, and then use the first fragment's font style.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout;

import com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.Paragraph;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.StyleSheet;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.TableCell;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.TextFragment;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.TextFragment2;
import com.belvovio.viewer.internal.pdf.internal.reflection.ColorValue;
import com.belvovio.viewer.internal.pdf.internal.reflection.HorizontalAlignment;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.BaseProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.CellStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.TableBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.TableRow;
import com.belvovio.viewer.internal.c.a.pd.internal.text4.Measure;
import com.belvovio.viewer.internal.c.a.pd.internal.text4.TimeLogger;

public class ScriptFormatter extends BaseProcessor {

	public ScriptFormatter(EmptyOptions options) {
	}

	public ScriptFormatter() {
		initialize(this);
	}

	protected static void initialize(ScriptFormatter formatter) {
	}

	/**
	 * Superscript test against a neighbour of height h: the fragment must be under 0.8h tall, have
	 * its bottom more than 0.32h above the neighbour's bottom, and lie closer than h. For example,
	 * with h = 10, a 7-high fragment whose bottom is 4 above the neighbour's bottom and which lies
	 * 3 away qualifies.
	 */
	public static boolean isSuperScript(TextFragment2 fragment, TextFragment2 neighbour) {
		return fragment.getHeight() < neighbour.getHeight() * 0.8D
				&& fragment.bottom > neighbour.bottom + neighbour.getHeight() * 0.32D
				&& fragment.distanceTo(neighbour) < neighbour.getHeight();
	}

	/**
	 * Subscript test with the same height and distance limits, plus a top more than 0.2h below the
	 * neighbour's top. Neither fragment may pass isAdjacent, and neither text may end in a space.
	 * The fragment must contain no whitespace, or exactly one whitespace whose last letter is a
	 * space.
	 */
	public static boolean isSubScript(TextFragment2 fragment, TextFragment2 neighbour) {
		return fragment.getHeight() < neighbour.getHeight() * 0.8D
				&& fragment.top < neighbour.top - neighbour.getHeight() * 0.2D
				&& fragment.distanceTo(neighbour) < neighbour.getHeight() && !isAdjacent(fragment)
				&& !isAdjacent(neighbour)
				&& !ValueConverter.endsWith(fragment.getText(), " ")
				&& !ValueConverter.endsWith(neighbour.getText(), " ")
				&& (fragment.whiteSpaceCount == 0 || fragment.whiteSpaceCount == 1
						&& ValueConverter.endsWith(fragment.getLastLetter(), " "));
	}

	public static boolean markSuperScript(TextFragment2 fragment, TextFragment2 neighbour) {
		if (isSuperScript(fragment, neighbour)) {
			// Sets the fragment's size to the smaller of twice its own size and the neighbour's
			// size. For example, size 5 next to 12 becomes min(10, 12) = 10, and size 8 next to 12
			// becomes 12.
			double size = Math.min(
					(double) ((int) ValueConverter
							.getProperty(fragment.getFontStyle(), "size", true) * 2),
					(double) (int) ValueConverter
							.getProperty(neighbour.getFontStyle(), "size", true));
			int newSize = (int) ValueConverter.setProperty(fragment.getFontStyle(), "size",
					(int) Math.round(size));
			return true;
		} else {
			return false;
		}
	}

	public static boolean markSubScript(TextFragment2 fragment, TextFragment2 neighbour) {
		if (isSubScript(fragment, neighbour)) {
			double size = Math.min(
					(double) ((int) ValueConverter
							.getProperty(fragment.getFontStyle(), "size", true) * 2),
					(double) (int) ValueConverter
							.getProperty(neighbour.getFontStyle(), "size", true));
			int newSize = (int) ValueConverter.setProperty(fragment.getFontStyle(), "size",
					(int) Math.round(size));
			return true;
		} else {
			return false;
		}
	}

	public static boolean isAdjacent(TextFragment2 fragment) {
		// Compares the fragment's textWidth with its textHeight using Measure.isWithinPercent with
		// a 20 percent tolerance.
		return Measure.isWithinPercent(fragment.textWidth, fragment.textHeight, 20.0D);
	}

	/**
	 * In each text line, each fragment after the first is paired with the fragment before it. The
	 * pair is tested in both directions, and the results are stored as isSuperScript and
	 * isSubScript properties on their font styles. Superscript marking only ever grows the font
	 * size, because the new size is the smaller of double the current size and the neighbour's
	 * size. The first fragment of a line only serves as the first predecessor.
	 */
	public static void markScriptRuns(CellStyle cell) {
		int paragraphIndex = 0;
		ObjectList paragraphs = cell.paragraphs;

		while (paragraphIndex < paragraphs.size) {
			Paragraph paragraph = (Paragraph) paragraphs.get(paragraphIndex);
			paragraphIndex++;
			int lineIndex = 0;
			ObjectList lines = paragraph.textLines;

			while (lineIndex < lines.size) {
				TextFragment line = (TextFragment) lines.get(lineIndex);
				lineIndex++;
				TextFragment2 previous = null;
				int fragmentIndex = 0;
				ObjectList fragments = line.fragments;

				while (fragmentIndex < fragments.size) {
					TextFragment2 current = (TextFragment2) fragments.get(fragmentIndex);
					fragmentIndex++;
					if (previous == null) {
						previous = current;
					} else {
						// Stores whether the current fragment is superscript relative to its
						// predecessor. markSuperScript also resizes the fragment when this holds.
						ValueConverter.toBoolean((Boolean) ValueConverter.putProperty(current.getFontStyle(),
								"isSuperScript", Boolean.valueOf(markSuperScript(current, previous))));
						if (!ValueConverter.toBoolean((Boolean) ValueConverter
								.putProperty(current.getFontStyle(), "isSuperScript", true))
								&& !ValueConverter.toBoolean((Boolean) ValueConverter.putProperty(
										previous.getFontStyle(), "isSuperScript", true))) {
							ValueConverter.toBoolean((Boolean) ValueConverter.putProperty(previous.getFontStyle(),
									"isSuperScript", Boolean.valueOf(markSuperScript(previous, current))));
						}

						// The subscript pass runs under the guard of the current fragment's
						// isSuperScript property and checks the pair in both directions.
						if (!ValueConverter.toBoolean((Boolean) ValueConverter.putProperty(
								current.getFontStyle(), "isSuperScript", true))) {
							ValueConverter.toBoolean((Boolean) ValueConverter.putProperty(current.getFontStyle(),
									"isSubScript", Boolean.valueOf(markSubScript(current, previous))));
							if (!ValueConverter.toBoolean((Boolean) ValueConverter
									.putProperty(current.getFontStyle(), "isSubScript", true))
									&& !ValueConverter.toBoolean((Boolean) ValueConverter.putProperty(
											previous.getFontStyle(), "isSubScript", true))) {
								ValueConverter.toBoolean((Boolean) ValueConverter.putProperty(previous.getFontStyle(),
										"isSubScript", Boolean.valueOf(markSubScript(previous, current))));
							} else {
								ValueConverter.toBoolean((Boolean) ValueConverter.putProperty(previous.getFontStyle(),
										"isSubScript", true));
							}
						}

						previous = current;
					}
				}
			}
		}

	}

	public static void addFormatting(Page2 page, StyleSheet styleSheet) {
		TimeLogger.startLogTime("---- add Formatting ");
		TableRow previousRow = null;
		int count = 0;
		int blockIndex = 0;
		ObjectList tableBlocks = page.layout.tableBlocks;

		while (blockIndex < tableBlocks.size) {
			TableBlock block = (TableBlock) tableBlocks.get(blockIndex);
			blockIndex++;
			int rowIndex = 0;
			ObjectList rows = block.rows;

			while (rowIndex < rows.size) {
				TableRow row = (TableRow) rows.get(rowIndex);
				rowIndex++;
				int cellNumber = 0;
				int cellIndex = 0;
				ObjectList cells = row.getCells();

				while (cellIndex < cells.size) {
					CellStyle cell = (CellStyle) cells.get(cellIndex);
					cellIndex++;
					cell.setPartOfParagraph(row.isPartOfParagraph);
					cell.applyGroupId(row.getGroupId(), true);
					// Sets an indent only on the row's first cell, and only when that cell is not
					// flagged first-in-row. For example, a cell at left 120 on a layout whose left
					// is 72 gets an indent of 48.
					if (cellNumber == 0 && !cell.isFirstInRow()) {
						cell.setLeftIndent(cell.left - page.layout.left);
					}

					block.isColumnText();
					// Cells of column-text blocks are justified; all other cells are passed to
					// GradientStopComparator.apply.
					if (!block.isColumnText()) {
						GradientStopComparator.apply(cell);
					} else {
						cell.horizontalAlignment = HorizontalAlignment.Justify;
					}

					// The rectangle scan does not stop at the first match. The last covering
					// non-transparent rectangle sets the color, and every covering one is marked
					// rendered.
					if (!cell.hasBackgroundColor) {
						int rectangleIndex = 0;
						ObjectList fillRectangles = page.fillRectangles;

						while (rectangleIndex < fillRectangles.size) {
							TableCell rectangle = (TableCell) fillRectangles.get(rectangleIndex);
							rectangleIndex++;
							if (cell.isCoveredBy(rectangle) && !rectangle.backgroundColor.isTransparent) {
								cell.backgroundColor = rectangle.backgroundColor;
								rectangle.isRendered = true;
							}
						}
					}

					ColorValue backgroundColor = null;
					if (cell.backgroundColor != null) {
						backgroundColor = cell.backgroundColor;
					}
					// An empty cell shorter than the default font size has its size lowered to the
					// cell height rounded up. For example, a 7.3-high cell with a default size of
					// 10 gets size 8.
					if (cell.textFragments.size == 0) {
						Object defaultStyle = CellStyle.createDefault();
						if (cell.getHeight()
								< (int) ValueConverter.getProperty(defaultStyle, "size", true)) {
							int newSize = (int) ValueConverter.setProperty(defaultStyle, "size",
									(int) Math.ceil(cell.getHeight()));
						}

						cell.styleIndex = styleSheet.getCellStyleIndex(defaultStyle, cell, false,
								HorizontalAlignment.Left, backgroundColor);
					} else {
						// Script runs are marked before the style lookup so the first fragment's
						// font style already carries those flags. The multiline argument is true
						// whenever the cell does not have exactly one line.
						markScriptRuns(cell);
						cell.styleIndex = styleSheet.getCellStyleIndex(
								cell.textFragments.get(0).getFontStyle(), cell,
								cell.getLineCount() != 1, cell.horizontalAlignment, backgroundColor);
					}

					int hasPreviousRow = previousRow != null ? 1 : 0;
					++cellNumber;
				}

				// previousRow is carried across block boundaries, so the first row of a block sees
				// the last row of the previous block.
				previousRow = row;
			}
		}

		TimeLogger.stopLogTime();
	}

	public static void formatBlocks(StyleSheet styleSheet) {
		int pageIndex = 0;
		ObjectList pages = styleSheet.pages;

		// Pages are formatted one after another in list order, and each call logs its own timing.
		while (pageIndex < pages.size) {
			Page2 page = (Page2) pages.get(pageIndex);
			pageIndex++;
			addFormatting(page, styleSheet);
		}

	}
}
