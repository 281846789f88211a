package com.belvovio.viewer.internal.c.a.pd.internal.layout;

import com.belvovio.viewer.internal.pdf.internal.reflection.HorizontalAlignment;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.common.BaseProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.common.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.common.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.comparers.PageGraphic;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.FlowBox;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.Layout2;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.StyleSheet;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.TextFragment;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.TextFragment2;
import com.belvovio.viewer.internal.c.a.pd.internal.lists.ListItem;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.BlockType;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.CellStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.TableBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.TableRow;
import com.belvovio.viewer.internal.c.a.pd.internal.text4.Measure;
import com.belvovio.viewer.internal.c.a.pd.internal.text4.TextUtils;

/// <summary>
///  Finds bullet and numbered items and converts them to list items.
/// </summary>
public class LineRecognizer extends BaseProcessor {
	/**
	 * A marker cell counts only if it lies closer to its text than its own width times this
	 * factor; a 6-wide marker must be under 30 away.
	 */
	public static int lineGapFactor = 5;
	/**
	 * Bullet images must be strictly larger than minBoxSize and strictly smaller than maxBoxSize
	 * on both sides, so 3x3 passes while 2x2 and 4x4 do not.
	 */
	public static double minBoxSize = 2;
	public static double maxBoxSize = 4;

	public LineRecognizer(EmptyOptions opt) {
	}

	public LineRecognizer() {
		initialize(this);
	}

	protected static void initialize(LineRecognizer instance) {
	}

	/// <summary>
	/// Recognizes bullet and numbered items in the block and converts them to list items.
	/// </summary>
	/// <param name="ignoreLists">If true, numbered items are not detected.</param>
	/// <returns>True if method has converted some cells in the block.</returns>
	public static boolean recognizeLines(TableBlock block, boolean ignoreLists) {
		boolean anyLines = false;
		ObjectList<TextFragment2>
				listMarks = new ObjectList<TextFragment2>();
		ObjectList<TextFragment2>
				numbers = new ObjectList<TextFragment2>();

		Page2 page = block.parent
				.getPage();

		ObjectList rows = block.rows;
		for (int r = 0; r < rows.size; r++) {
			TableRow row = (TableRow) rows.get(r);
			ObjectList cells = row.getCells();
			for (int k = 0; k < cells.size; k++) {
				CellStyle st = (CellStyle) cells.get(k);
				if (isBulletItem(row, st)) {
					anyLines = true;
					continue;
				}
				if (!st
						.isHidden()
						&& st.pairedCell != null) {

					if (hasListMarker(st)) {
						applyListItem(block.parent, row, st, listMarks);
						if (k >= cells.size || cells.get(k) != st)
							k--;
						anyLines = true;
						continue;
					}

					if (!ignoreLists) {
						ListItem liDetector = ListDetector
								.detectNumbering(st);
						if (liDetector != null) {
							// Only the first numbered item in the block looks for a parent label
							// such as "1" for "1.a".
							if (numbers.size == 0) {
								//If the current number is the first (ie numbering starts with it),
								//then try to get number from the hidden cell.
								CellStyle marker = findMatchingMarker(
										liDetector, st);
								if (marker != null) {
									CellStyle mark = marker.pairedCell;
									ListItem lm = ListDetector
											.parseLabel(mark);
									if (lm != null) {
										lm.hanging = marker.top
												- mark.right;
										lm.isFirst = true;
										lm.pageNumber = page
												.getNumber();
										ListDetector
												.insertNumberedItem(
														block.parent,
														marker.getRow(),
														marker, lm);
										// The parent label is added before the current item so
										// linkParentItems meets the parent first.
										numbers.add(mark.fragments
												.get(0));
									}
								}
							}

							//Insert a paragraph to replace the list marker (number, roman numbering etc).
							CellStyle mark = st.pairedCell;
							liDetector.pageNumber = page
									.getNumber();
							ListDetector
									.insertNumberedItem(
											block.parent, row,
											st, liDetector);
							numbers.add(mark.fragments
									.get(0));
							anyLines = true;
							continue;
						}
					}
				}
				// Only single-character cells not already turned into list items are checked as
				// plain bullets.
				if (st.blockType != BlockType.ListItem && st
						.getText().length() == 1) {
					if (isListItem(st)) {
						listMarks.add(st.fragments
								.get(0));
						st.alignment = HorizontalAlignment.Left;
					}
				}
			}
		}
		StyleSheet styleSheet = page.parentDocument;
		// Bullets get their levels from vertical position, while numbered items get theirs from
		// parent links.
		if (listMarks.size > 0) {
			//Get vertical gaps between list items.
			computeLevels(listMarks, page, styleSheet);
			assignStyleLevels(listMarks, styleSheet, page.getNumber());
			block.parent.getPage().hasLists = true;
		}

		if (numbers.size > 0) {
			linkParentItems(numbers);
			assignStyleLevels(numbers, styleSheet, page.getNumber());
			block.parent.getPage().hasLists = true;
		}

		return anyLines;
	}

	/**
	 * A lone "." that is bold, italic and at zero offset is dropped from the row as a side effect.
	 */
	public static boolean isBulletItem(TableRow row, CellStyle st) {
		if (st.fragments.size == 1
				&& ValueConverter
				.areEqual(st.fragments.get(0)
						.getText(), ".")
				&& st.getStyle()
				.isBold() && st
				.getStyle().isItalic()
				&& st.getStyle()
				.getOffset() == 0 ) {
			row.getCells().remove(st);
			return true;
		}
		return false;
	}

	/**
	 * Links the marker to its text cell and records the marker's first fragment. The text cell is
	 * then removed from its row before the marker cell is reprocessed.
	 */
	public static void applyListItem(Layout2 caller,
										TableRow row,
										CellStyle st,
										ObjectList<TextFragment2> liItems) {
		CellStyle mark = st.pairedCell;
		mark.linkWith(st);
		mark.alignment = HorizontalAlignment.Left;
		liItems.add(mark.fragments.get(0));
		st.getRow().getCells().remove(st);
		TableRecognizer.processBlock(mark, caller);
	}

	/**
	 * Each item is compared only with the one just before it. When both tests hold, the same-level
	 * test runs last and wins.
	 */
	public static void linkParentItems(ObjectList<TextFragment2> items) {
		 TextFragment2 lastItem = null;
		for (int k = 0; k < items.size; k++) {
			TextFragment2 line = items.get(k);
			if (lastItem != null) {
				if (lastItem.listMark
						.isParentOf(line.listMark)) {
					line.listMark.parentItem = lastItem.listMark;
					// A child of a level 0 item gets level 1.
					line.listMark.level = lastItem.listMark.level
							+ 1;
				}
				if (lastItem.listMark
						.hasSameLevel(line.listMark))
					line.listMark.level = lastItem.listMark.level;
			}
			lastItem = line;
		}
	}

	public static void assignStyleLevels(
			ObjectList<TextFragment2> listItems,
			StyleSheet styleSheet, int pageNumber) {
		for (int k = 0; k < listItems.size; k++) {
			TextFragment2 mark = listItems.get(k);
			mark.listMark.listStyleIndex = styleSheet.documentListStyles
					.indexOf(mark.listMark, pageNumber);
		}
	}

	/**
	 * Bullets are sorted first so levels follow reading order. Bullets whose tops differ by no
	 * more than half the bullet width share a line and keep the same level.
	 */
	public static void computeLevels(ObjectList<TextFragment2> bullets,
										Page2 page,
										StyleSheet styleSheet) {
		int level = -1;
		double lastTop = 0;

		assignComparator(bullets);
		for (int b = 0; b < bullets.size; b++) {
			TextFragment2 c = bullets.get(b);
			if (level == -1) {
				lastTop = c.top;
				level = 0;
				int cellIndex = c.parentCell.index;
			}
			else {
				if (!Measure.approxEquals(lastTop, c.top, c.getWidth() / 2)) {

					//If we have a line spacing, which is greater than the space between lines in paragraph,
					//option "marginTop / marginBottom" must lie within the cell as it is a margin between the
					//paragraphs, not between lines in one paragraph
					CellStyle cell = c.parentCell;
					// A gap larger than the cell margin resets to level 0. With lastTop 100, top
					// 120 and marginTop 15, 105 > 100 resets, but with marginTop 25 the level goes
					// up.
					if (cell.getMarginTop() != 0 && c.top - cell.getMarginTop() > lastTop
							||
							cell.getMarginBottom() != 0 && c.top - cell.getMarginBottom() > lastTop) {
						level = 0;
					}
					else
						level++;
					lastTop = c.top;
				}

				c.listMark.level = level;
			}
			c.listMark.fontSize = (int) ValueConverter
					.getNumber(c.getFontStyle(), "size", true);
			// documentListStyles needs an entry for every level reached here.
			c.listMark.customBulletMark = styleSheet.documentListStyles.get(level).customBulletMark;
			c.listMark.fontName = styleSheet.documentListStyles.get(level).fontName;
		}
	}

	public static void assignComparator(ObjectList<TextFragment2> bullets) {
		bullets.sort(FragmentComparer.instance != null ? FragmentComparer.instance
				: (FragmentComparer.instance = new FragmentComparer()));
	}

	//Search for the name of common bullet including the anonymous code of image with appropriate size
	public static String getCommonText(CellStyle cell) {
		if (cell.textFragments == null) return null;

		String res = null;
		ObjectList textFragments = cell.textFragments;
		for (int f = 0; f < textFragments.size; f++)
		{
			TextFragment frag = (TextFragment) textFragments.get(f);
			if (frag.fragments.size != 1)
				return null;	//It must be a simple piece of text (string)

			if (res != null && !ValueConverter.areEqual(res, frag.fragments.get(0).getText()))
				return null;

			if (!isBulletChar(frag.fragments.get(0).getText()))
				if (!isSquareBox(cell.getFirstFragment()))
					return null;

			res = frag.fragments.get(0).getText();
		}
		return res;
	}

	/**
	 * Rows are scanned from the start and the scan stops at the first row that is not above
	 * the paired cell's row. A match needs the parent label as first cell, at least two cells, and
	 * an x within 10 percent.
	 */
	public static CellStyle findMatchingMarker(
			ListItem lmark, CellStyle cell) {
		CellStyle pairedCell = cell.pairedCell;
		TableRow parentRow = pairedCell.getRow();
		String matching = lmark
				.getParentLevelText();	//For "1.a" list item it returns "1"

		TableBlock block = parentRow.parentContainer;
		ObjectList rows = block.rows;
		for (int r = 0; r < rows.size; r++) {
			TableRow row = (TableRow) rows.get(r);
			if (row.top <= parentRow.top)
				break;

			//Cheap check, but it does help
			if (ValueConverter.areEqual(((CellStyle) row.getCells()
					.get(0)).getText(), matching) &&
					row.getCells().size > 1
					&& Measure.isWithinPercent(
						pairedCell.getX(),
						((CellStyle) row.getCells()
								.get(0)).getX(), 10))
				return ((CellStyle) row.getCells().get(0)).nextCell;
		}

		return null;
	}

	/**
	 * Locked cells never qualify. Returns on the first flow box whose paired fragments have a text
	 * fragment before them.
	 */
	public static boolean hasListMarker(CellStyle st) {
		if (st.isLocked())	return false;

		String matching = getCommonText(st.pairedCell);
		if (matching == null ||
				st.pairedCell.distanceTo(st) >= st.pairedCell
						.getWidth() * lineGapFactor)
			return false;

		TextFragment pfrag = null;
		//Find the fragment with matching text on the left of the pairedCell
		ObjectList flowBoxes = st.pairedCell
				.getFlowBoxes();
		for (int b = 0; b < flowBoxes.size; b++) {
			FlowBox bx = (FlowBox) flowBoxes.get(b);
			CellStyle cl = (CellStyle) bx;
			boolean anyMatched = false;
			if (ValueConverter.areEqual(cl.getText(), matching)
					|| cl.getLinkedCell().fragments.get(0).isListMark())
			{

				//see whether the cell is on the left
				ObjectList pairedFragments = st.pairedCell.textFragments;
				for (int p = 0; p < pairedFragments.size; p++) {
					TextFragment frg = (TextFragment) pairedFragments.get(p);
					ObjectList stFragments = st.textFragments;
					for (int s = 0; s < stFragments.size; s++) {
						TextFragment stFrg = (TextFragment) stFragments.get(s);
						if (stFrg.isBefore(frg)) {
							frg.fragments.get(0).listMark = new ListItem();
							frg.fragments.get(
									0).listMark.hanging = st.top
									- st.pairedCell.right;
							anyMatched = true;
						}
					}
				}
			}
			if (anyMatched) return true;
		}

		return false;
	}

	/// <summary>
	/// Return true if st is a list item bullet - the first fragment of the cell
	/// </summary>
	public static boolean isListItem(CellStyle st) {
		String s = st.getText();
		if (!isBulletChar(s))
			if (!isSquareBox(st.getFirstFragment()))
				return false;

		if ((st.nextCell == null || st.nextCell
						.distanceTo(st) > st.getWidth() * 10) &&
						!TextUtils.hasContent(s) &&
						(!hasCase(s) || ValueConverter.areEqual(s, "o"))) {
			ObjectList flowBoxes = st
					.getFlowBoxes();
			for (int b = 0; b < flowBoxes.size; b++) {
				FlowBox bx = (FlowBox) flowBoxes.get(b);
				if (!st.isLocked()
						&& ValueConverter
						.areEqual(((CellStyle) bx)
								.getText(), s) &&
						((CellStyle) bx)
								.getLinkedCell().fragments.get(
								0).isListMark()) {
					st.blockType = BlockType.ListItem;
					double ws = 0;
					if (st.nextCell != null)
						ws = st.nextCell.top
								- st.top;
					st.fragments.get(0).listMark = new ListItem();
					st.fragments.get(0).listMark.hanging = ws;
					return true;
				}
			}
		}
		return false;
	}

	public static boolean isSingleLetter(CellStyle st) {
		return isBulletChar(st
				.getFirstFragment().getText());
	}

	/**
	 * Exactly one character with no content and no letter case is accepted, except that "o" is
	 * allowed. "—" and ")" are rejected.
	 */
	public static boolean isBulletChar(String s) {
		if (s.length() != 1)
			return false;

		if (TextUtils.hasContent(s) ||
				hasCase(s) && !ValueConverter.areEqual(s, "o"))
			//Do not include any language-specific code here
			return false;

		if (ValueConverter.areEqual(s, "—") || ValueConverter
				.areEqual(s, ")"))
			return false;

		return true;
	}

	public static boolean isSquareBox(
			TextFragment2 fragment) {
		if (fragment.isImage) {
			if (fragment.imageObject.getHeight() > minBoxSize &&
					fragment.imageObject.getHeight() < maxBoxSize
					&& fragment.imageObject.getWidth() > minBoxSize
					&& fragment.imageObject.getWidth() < maxBoxSize &&
					Measure.isWithinPercent(
							fragment.imageObject.getWidth(),
							fragment.imageObject.getHeight(), 5))
				return true;
		}

		return false;
	}

	public static boolean isSquareBox(PageGraphic fragment) {
		if (fragment
				.getHeight() > minBoxSize && fragment
				.getHeight() < maxBoxSize
				&& fragment.getWidth() > minBoxSize
				&& fragment.getWidth() < maxBoxSize
				&& Measure.isWithinPercent(fragment
				.getWidth(), fragment.getHeight(), 5)) {
			//Do not recognize as a bullet if the item is an empty path.
			if (fragment.isVector && fragment.pathFigureInfo
					.source.isEmptyPath())
				return false;
			return true;
		}

		return false;
	}

	/**
	 * True only when upper and lower case forms differ, so digits and symbols give false.
	 */
	public static boolean hasCase(String s) {
		return !ValueConverter.areEqual(s.toUpperCase(), s
				.toLowerCase());
	}
}
