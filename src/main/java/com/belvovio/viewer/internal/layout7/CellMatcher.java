/*
 * Reads table-cell control words and builds one property set per cell. Border, padding, shading,
 * merge and flag words write into the current property set, and width words are only recorded.
 * \cellx closes the cell: it turns its argument into a width relative to the cells already in the
 * row, stores that width and a preferred width, advances the document position, appends the set to
 * the row list and starts a new set. For that reason the width and width-type words must come
 * before their \cellx.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;

final class CellMatcher extends NodeMatcher2 {
	/**
	 * Pending properties used when the context is not inside a cell. getCellProps creates them
	 * lazily and reset drops them, so each closed cell keeps its own object.
	 */
	private RenderSettings5 cellProps;
	private int cellWidth;
	private int widthType;
	/**
	 * True only after \clftsWidth. Without it, applyCellWidth replaces both width fields with type
	 * 3 and the computed width.
	 */
	private boolean hasWidthType;
	/**
	 * The switch cases are positions in this list, so inserting or reordering a word shifts every
	 * later case number.
	 */
	private static final NameIndex controlWords = new NameIndex("\\tcelld", "\\clmgf", "\\clmrg", "\\clvmgf", "\\clvmrg",
			"\\clFitText", "\\clNoWrap", "\\clhidemark", "\\clbrdrl", "\\tsbrdrl", "\\clbrdrr", "\\tsbrdrr", "\\clbrdrt",
			"\\tsbrdrt", "\\clbrdrb", "\\tsbrdrb", "\\cldgll", "\\tsbrdrdgr", "\\cldglu", "\\tsbrdrdgl", "\\tsbrdrh",
			"\\tsbrdrv", "\\clpadt", "\\clpadft", "\\clpadr", "\\clpadfr", "\\clpadl", "\\clpadfl", "\\clpadb",
			"\\clpadfb", "\\clwWidth", "\\clftsWidth", "\\cellx", "\\clshdng", "\\tscellpct", "\\clcbpat",
			"\\tscellcbpat", "\\clcfpat", "\\tscellcfpat", "\\clshdrawnil", "\\clbghoriz", "\\clbgvert", "\\clbgfdiag",
			"\\clbgbdiag", "\\clbgcross", "\\clbgdcross", "\\clbgdkhor", "\\clbgdkvert", "\\clbgdkfdiag", "\\clbgdkbdiag",
			"\\clbgdkcross", "\\clbgdkdcross", "\\clspl", "\\clspt", "\\clspb", "\\clspr", "\\clspfl", "\\clspft",
			"\\clspfb", "\\clspfr");

	CellMatcher(Registrar registrar) {
		super(registrar);
		this.reset();
	}

	@Override
	protected final boolean matchesNode(TokenBuffer token) throws Exception {
		// While flagged, no word is consumed and false is returned.
		if (this.isFlagged())
			return false;
		else {
			boolean flag;
			switch (controlWords.indexOf(token.readString())) {
			case 0: // \tcelld
			{
				// \tcelld moves the document position back to the doc state's page index and
				// discards any half-built cell.
				this.getContext().getDocument().setPosition(this.getDocState().getPageIndex());
				this.reset();
				flag = true;
				break;
			}
			case 1: // \clmgf
			{
				this.getCellProps().setOption(3040, 1);
				flag = true;
				break;
			}
			case 2: // \clmrg
			{
				this.getCellProps().setOption(3040, 2);
				flag = true;
				break;
			}
			case 3: // \clvmgf
			{
				this.getCellProps().setOption(3030, 1);
				flag = true;
				break;
			}
			case 4: // \clvmrg
			{
				this.getCellProps().setOption(3030, 2);
				flag = true;
				break;
			}
			case 5: // \clFitText
			{
				this.getCellProps().setOption(3190, Boolean.TRUE);
				flag = true;
				break;
			}
			case 6: // \clNoWrap
			{
				this.getCellProps().setOption(3180, Boolean.FALSE);
				flag = true;
				break;
			}
			case 7: // \clhidemark
			{
				this.getCellProps().setOption(3220, Boolean.TRUE);
				flag = true;
				break;
			}
			case 8: // \clbrdrl
			case 9: // \tsbrdrl
			{
				// The cl and ts words for the same side share a case. applyBorder receives the
				// option key for that side.
				this.getContext().applyBorder(this.getCellProps(), 3120);
				flag = true;
				break;
			}
			case 10: // \clbrdrr
			case 11: // \tsbrdrr
			{
				this.getContext().applyBorder(this.getCellProps(), 3140);
				flag = true;
				break;
			}
			case 12: // \clbrdrt
			case 13: // \tsbrdrt
			{
				this.getContext().applyBorder(this.getCellProps(), 3110);
				flag = true;
				break;
			}
			case 14: // \clbrdrb
			case 15: // \tsbrdrb
			{
				this.getContext().applyBorder(this.getCellProps(), 3130);
				flag = true;
				break;
			}
			case 16: // \cldgll
			case 17: // \tsbrdrdgr
			{
				this.getContext().applyBorder(this.getCellProps(), 3160);
				flag = true;
				break;
			}
			case 18: // \cldglu
			case 19: // \tsbrdrdgl
			{
				this.getContext().applyBorder(this.getCellProps(), 3150);
				flag = true;
				break;
			}
			case 20: // \tsbrdrh
			{
				this.getContext().applyBorder(this.getCellProps(), 3200);
				flag = true;
				break;
			}
			case 21: // \tsbrdrv
			{
				this.getContext().applyBorder(this.getCellProps(), 3210);
				flag = true;
				break;
			}
			case 22: // \clpadt
			{
				// Padding values are stored as parsed. The matching \clpadf* unit words are
				// accepted but store nothing.
				this.getCellProps().setOption(3090, token.parseInt());
				flag = true;
				break;
			}
			case 23: // \clpadft
			{
				flag = true;
				break;
			}
			case 24: // \clpadr
			{
				this.getCellProps().setOption(3100, token.parseInt());
				flag = true;
				break;
			}
			case 25: // \clpadfr
			{
				flag = true;
				break;
			}
			case 26: // \clpadl
			{
				this.getCellProps().setOption(3070, token.parseInt());
				flag = true;
				break;
			}
			case 27: // \clpadfl
			{
				flag = true;
				break;
			}
			case 28: // \clpadb
			{
				this.getCellProps().setOption(3080, token.parseInt());
				flag = true;
				break;
			}
			case 29: // \clpadfb
			{
				flag = true;
				break;
			}
			case 30: // \clwWidth
			{
				// Only recorded here. It takes effect when \cellx builds the preferred width.
				this.cellWidth = token.parseInt();
				flag = true;
				break;
			}
			case 31: // \clftsWidth
			{
				this.widthType = token.parseInt();
				this.hasWidthType = true;
				flag = true;
				break;
			}
			case 32: // \cellx
			{
				this.applyCellWidth(token);
				flag = true;
				break;
			}
			case 33: // \clshdng
			case 34: // \tscellpct
			{
				// The shading cases write into the object that getCellShading keeps under option
				// 3170 of the current properties.
				NodeHelper.applyShadingPercent(this.getCellShading(), token);
				flag = true;
				break;
			}
			case 35: // \clcbpat
			case 36: // \tscellcbpat
			{
				NodeHelper.applyBackgroundColor(this.getContext(), this.getCellShading(), token);
				flag = true;
				break;
			}
			case 37: // \clcfpat
			case 38: // \tscellcfpat
			{
				NodeHelper.applyForegroundColor(this.getContext(), this.getCellShading(), token);
				flag = true;
				break;
			}
			case 39: // \clshdrawnil
			{
				// Removing option 3170 drops any shading built by the earlier shading words.
				this.getCellProps().remove(3170);
				flag = true;
				break;
			}
			case 40: // \clbghoriz
			case 41: // \clbgvert
			case 42: // \clbgfdiag
			case 43: // \clbgbdiag
			case 44: // \clbgcross
			case 45: // \clbgdcross
			case 46: // \clbgdkhor
			case 47: // \clbgdkvert
			case 48: // \clbgdkfdiag
			case 49: // \clbgdkbdiag
			case 50: // \clbgdkcross
			case 51: // \clbgdkdcross
			{
				NodeHelper.applyShadingPattern(this.getCellShading(), token);
				flag = true;
				break;
			}
			case 52: // \clspl
			case 53: // \clspt
			case 54: // \clspb
			case 55: // \clspr
			case 56: // \clspfl
			case 57: // \clspft
			case 58: // \clspfb
			case 59: // \clspfr
			{
				// Spacing words are passed to the context's handleKeyword instead of being stored
				// on the cell.
				this.getContext().handleKeyword(token.readString());
				flag = true;
				break;
			}
			default:
				flag = false;
			}

			return flag;
		}
	}

	/**
	 * Vertical alignment is tried first with false, then text direction, then vertical alignment
	 * with true. The first lookup that does not return Integer.MIN_VALUE wins.
	 */
	@Override
	protected final boolean matchesChildren(TokenBuffer token) throws Exception {
		int vertAlign;
		if ((vertAlign = RtfTableKeywords.getVertAlignCode(token.readString(), false)) != Integer.MIN_VALUE) {
			this.getCellProps().setOption(3060, vertAlign);
			return true;
		} else {
			int textDir;
			if ((textDir = RtfTableKeywords.getTextDirectionCode(token.readString())) != Integer.MIN_VALUE) {
				this.getCellProps().setOption(3050, textDir);
				return true;
			} else {
				if ((vertAlign = RtfTableKeywords.getVertAlignCode(token.readString(), true)) != Integer.MIN_VALUE) {
					this.getCellProps().setOption(3060, vertAlign);
					return true;
				} else {
					return false;
				}
			}
		}
	}

	/**
	 * Closes a cell from the \cellx right-edge argument. For example, with option 5102 unset and
	 * earlier cells reporting unit scales 1000 and 1500, \cellx4000 gives a width of 4000 - 2500 =
	 * 1500.
	 */
	private void applyCellWidth(TokenBuffer token) throws Exception {
		ItemCollection3 rowList = this.getRowList();
		CellStyle docState = this.getDocState();

		// Runs only for the first cell of a row. Option 5101 must hold an Integer here, because it
		// is unboxed before the mode is chosen.
		if (rowList.size() == 0) {
			int intValue = (Integer) docState.getOption(5101);
			int mode = docState.hasOption(4010) ? docState.getDefaultMode() : intValue;
			boolean flag = docState.isEvenRow();

			// The offset is adjusted only when option 4340 is absent and either the row is even
			// with mode 2 or the row is odd with mode 0.
			if (!docState.hasOption(4340) && mode != 1 && (flag && mode == 2 || !flag && mode == 0)) {
				boolean hasMore = this.getContext().getDocument().getPageCount() > 1;

				// The new offset is the document position minus the old offset plus the width
				// computed from the current cell properties.
				docState.setOffset(this.getContext().getDocument().getPosition() - docState.getOffset()
						+ docState.computeWidth(this.getCellProps(), hasMore));
			}
		}

		int total = 0;
		Object value;
		// A non-zero option 5102 makes the running document position the left edge, instead of the
		// sum of the earlier cells.
		if ((value = docState.get(5102)) != null && ((Integer) value).intValue() != 0)
			total = this.getContext().getDocument().getPosition();
		else {
			for (Disposable item : rowList) {
				total += ((RenderSettings5) item).getUnitScale();
			}
		}

		int width;
		// A result above 31680 is stored as width 0.
		if ((width = token.parseInt() - total) > 31680)
			width = 0;

		if (!this.hasWidthType) {
			this.widthType = 3;
			this.cellWidth = width;
		}

		// The preferred width goes under 3020 and the computed width under 3010. The position then
		// advances by the width, so the next cell starts at this cell's right edge.
		this.getCellProps().setOption(3020, PreferredWidth.createOfType(this.widthType, this.cellWidth));
		this.getCellProps().setOption(3010, width);
		this.getContext().getDocument().setPosition(this.getContext().getDocument().getPosition() + width);
		rowList.addItem(this.getCellProps());
		// Clearing the fields after the add is required: otherwise the next cell's words would
		// mutate the set already in the row list.
		this.reset();
	}

	private void reset() {
		this.cellProps = null;
		this.cellWidth = 0;
		this.widthType = 1;
		this.hasWidthType = false;
	}

	private ItemCollection3 getRowList() {
		CellStyle style;

		// Uses the doc state when it already has rows. Otherwise it uses the document's cell style
		// for the current style key, and gives that style a new empty list under 5100 if it has
		// none.
		if ((style = this.getDocState() != null && this.getDocState().getRows() != null ? this.getDocState()
				: this.getContext().getDocument().getCellStyle(this.getContext().getStyleContext().getKey()))
						.getRows() == null)
			style.setOption(5100, new ItemCollection3());
		return style.getRows();
	}

	private CellStyle getDocState() {
		return this.getContext().getDocument().getDocState();
	}

	private LayoutStyle getCellShading() {
		return NodeHelper.getShading(this.getCellProps(), 3170);
	}

	private RenderSettings5 getCellProps() {
		// Inside a cell, the words write into the paragraph properties of the style handler root.
		// applyCellWidth then appends that object to the row.
		if (this.getContext().isInCell())
			return ((StyleHandler) this.getContext().getStyleContext().getHandlerRoot().getValue()).getParaProps();
		else {
			if (this.cellProps == null)
				this.cellProps = new RenderSettings5();
			return this.cellProps;
		}
	}
}
