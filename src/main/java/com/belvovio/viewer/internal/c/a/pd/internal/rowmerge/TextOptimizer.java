/*
 * Joins neighbouring text segments inside each line of every visible, non-blank, non-vertical,
 * non-merged cell when they line up and share the same formatting. It also checks, for each cell
 * position, whether cells agree on their column span. optimizeLines walks all rows once and builds
 * two lists indexed by cell position: the recorded span and a flag. After the walk, hasAnyFlag and
 * applyFlags reset the span to 1 wherever a flag survived. The whole pass is timed between
 * TimeLogger start and stop.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.rowmerge;

import com.belvovio.viewer.internal.c.a.pd.internal.flow2.Paragraph;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.TextFragment;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.TextFragment2;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.BaseProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.CellStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.TableBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.TableRow;
import com.belvovio.viewer.internal.c.a.pd.internal.text4.Measure;
import com.belvovio.viewer.internal.c.a.pd.internal.text4.TimeLogger;
import com.belvovio.viewer.internal.pdf.internal.reflection.ColorValue;

public class TextOptimizer extends BaseProcessor {
	/**
	 * Creates a text optimizer without running the initialization hook.
	 *
	 * @param options Not used.
	 */
	public TextOptimizer(EmptyOptions options) {
	}

	/**
	 * Default constructor.
	 */
	public TextOptimizer() {
		initialize(this);
	}

	/**
	 * Initialization hook; does nothing.
	 *
	 * @param textOptimizer The instance to initialize.
	 */
	protected static void initialize(final TextOptimizer textOptimizer) {
	}

	/**
	 * The optimize text lines method.
	 *
	 * @param table Table block.
	 */
	public static void optimizeLines(TableBlock table) {
		TimeLogger.startLogTime("---- Optimize ---------- ");

		CellStyle cell;
		Paragraph paragraph;
		TextFragment line;
		TextFragment2 prevSegment;
		ObjectList columnSpans = new ObjectList<>();
		ObjectList columnSpanFlags = new ObjectList<>();

		TextFragment2 segment;
		boolean mergedSegments;

		for (int j = 0, rowCount = table.rows.size; j < rowCount; j++) {
			TableRow row = (TableRow) table.rows.get(j);

			for (int cellNumber = 0, i = 0, cellCount = row.getCells().size; i < cellCount; i++, cellNumber = cellNumber + 1) {
				cell = (CellStyle) row.getCells().get(i);

				// The first row long enough to reach this position records its span, even if that
				// cell is merged or hidden. A span other than 1 sets the flag. Example: if the
				// first row has span 2 here and later rows also have 2, the flag stays set; a
				// later 3 clears it.
				if (cellNumber == columnSpans.size) {
					columnSpans.add(cell.getColumnSpan());

					if (cell.getColumnSpan() != 1) {
						columnSpanFlags.add(true);
					} else {
						columnSpanFlags.add(false);
					}
				} else if (!cell.isMerged && !cell.isHidden() && ValueConverter.asBoolean((Boolean) columnSpanFlags.get(cellNumber))) {
					if (cell.getColumnSpan() != ValueConverter.toInt(columnSpans.get(cellNumber))) {
						// Once cleared, a flag stays false, because only set flags are checked
						// again.
						ValueConverter.asBoolean((Boolean) columnSpanFlags.set(cellNumber, false));
					}
				}

				// Merge text parts in row
				if (!cell.isMerged && !cell.isBlank() && !cell.isVertical() && !cell.isHidden()) {
					for (int paragraphNumber = 0, paragraphCount = cell.paragraphs.size; paragraphNumber < paragraphCount; paragraphNumber++) {
						paragraph = (Paragraph) cell.paragraphs.get(paragraphNumber);

						boolean hasRtlSegments = paragraph.hasRtl;
						for (int k = 0, lineCount = paragraph.textLines.size; k < lineCount; k++) {
							line = (TextFragment) paragraph.textLines.get(k);
							prevSegment = null;
							mergedSegments = false;

							// a merged segment is removed, so the index only advances when nothing was removed
							int m = 0;
							// The size is read on each pass because merging removes an element
							// from line.fragments.
							while (m < line.fragments.size) {
								segment = (TextFragment2) line.fragments.get(m);

								if (prevSegment != null) {
									// Right-to-left segments, and segments that follow a
									// right-to-left segment or a list mark, are never merged. Such
									// a segment only becomes the new comparison base.
									if (segment.hasRtl || prevSegment.hasRtl || prevSegment.isListMark()) {
										prevSegment = segment;
										m++;
									} else if (Measure.approxEquals(segment.getLeft(), (prevSegment).getLeft(), 10.0) &&
										Measure.approxEquals(segment.getRight(), (prevSegment).getRight(), 10.0) &&
										ValueConverter.valuesEqual(segment.fontSize, prevSegment.fontSize) &&
										ValueConverter.valuesEqual(((ColorValue) ValueConverter.getProperty(segment.getFontStyle(), "color", true)).getARGBString(),
											((ColorValue) ValueConverter.getProperty(prevSegment.getFontStyle(), "color", true)).getARGBString()) &&
										(int) ValueConverter.getNumericProperty(segment.getFontStyle(), "style", true) ==
											(int) ValueConverter.getNumericProperty(prevSegment.getFontStyle(), "style", true) &&
										ValueConverter.valuesEqual(segment.url, prevSegment.url) &&
										(segment.hasRtl == prevSegment.hasRtl)) {
										// Merging needs four kinds of match: left and right edges
										// within a tolerance of 10.0, then equal font size, ARGB
										// colour string and numeric style, plus equal url and
										// direction. prevSegment is left as it is, so a run such
										// as A, B, C that all match folds into A. After the
										// removal, m already points at the next segment.
										segment.mergeFragmentTo(prevSegment);
										line.fragments.remove(segment);
										mergedSegments = true;
									} else {
										prevSegment = segment;
										m++;
									}
								} else {
									// The first segment of each line has nothing to compare
									// against and only becomes the base.
									prevSegment = segment;
									m++;
								}
							}
						}
					}
				}
			}
		}

		// Spans are rewritten only when at least one position is still flagged.
		if (hasAnyFlag(columnSpanFlags)) {
			applyFlags(table, columnSpanFlags);
		}

		TimeLogger.stopLogTime();
	}

	/**
	 * Resets the column span to 1 for cells whose column index is flagged.
	 *
	 * @param table           Table block
	 * @param columnSpanFlags Column span flags.
	 */
	public static void applyFlags(TableBlock table, ObjectList<Object> columnSpanFlags) {
		for (int j = 0, rowCount = table.rows.size; j < rowCount; j++) {
			TableRow row = (TableRow) table.rows.get(j);

			for (int cellNumber = 0, i = 0, cellCount = row.getCells().size; i < cellCount; i++, cellNumber = cellNumber + 1) {
				CellStyle cell = (CellStyle) row.getCells().get(i);

				// Positions are looked up in the flag list built by optimizeLines over this same
				// table, so each position reached here has an entry.
				if (!cell.isMerged && !cell.isHidden() && ValueConverter.asBoolean((Boolean) columnSpanFlags.get(cellNumber))) {
					cell.setColumnSpan(1);
				}
			}
		}
	}

	/**
	 * Checks whether any of the flags is set.
	 *
	 * @param columnSpanFlags Column span flags.
	 * @return {@code true} if at least one flag is set.
	 */
	public static boolean hasAnyFlag(ObjectList<Object> columnSpanFlags) {
		int number = 0;

		for (int i = 0; i < columnSpanFlags.size; i++, number = number + 1) {
			boolean tableRow = ValueConverter.asBoolean((Boolean) columnSpanFlags.get(i));
			// Returns at the first set flag; an empty list gives false.
			if (tableRow) {
				return true;
			}
		}

		return false;
	}
}
