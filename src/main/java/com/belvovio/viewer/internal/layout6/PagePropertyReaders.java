package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;
import com.belvovio.viewer.internal.layout6.system.arrays.StringHelper;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

class PagePropertyReaders {

	/**
	 * Looks up TITLE before the availability test, then discards it unless the field is available
	 * and MODE is exactly 1, so any other mode yields the empty string.
	 */
	static Object getTitleOrDefault(ExpressionField field) {
		var text = field.getValue(String.class, CellTypes.TITLE.getKey());
		if (text == null) {
			text = StringHelper.EMPTY;
		}
		if (isUnavailable(field) || field.getValue(Integer.class, CellTypes.MODE.getKey()) != 1) {
			return StringHelper.EMPTY;
		}
		return text;
	}

	static Object getPageCount(ExpressionField field) {
		return isUnavailable(field) ? 0 : field.getValue(Integer.class, CellTypes.PAGE_COUNT.getKey());
	}

	static Object getPageWidthValue(ExpressionField field) {
		return isUnavailable(field) ? 0.0
				: TypeHelper.toDouble(field.getDecimalValue(Decimal.class, CellTypes.PAGE_WIDTH.getKey()), 15);
	}

	static Object getPageHeightValue(ExpressionField field) {
		return isUnavailable(field) ? 0.0
				: TypeHelper.toDouble(field.getDecimalValue(Decimal.class, CellTypes.PAGE_HEIGHT.getKey()), 15);
	}

	/**
	 * Dimension2 readers cast the looked-up cell and return its double value; the cast runs only
	 * on the available branch, so an unavailable field never touches the ZOOM cell.
	 */
	static Object getZoomValue(ExpressionField field) {
		return isUnavailable(field) ? 0.0 : ((Dimension2) field.getValue(Dimension2.class, CellTypes.ZOOM.getKey())).getDoubleValue();
	}

	/**
	 * Differs from getZoomValue in key and gate: it reads SIMPLE_ZOOM and only when MODE is 1,
	 * giving 0.0 for every other mode.
	 */
	static Object getZoomValueIfSimple(ExpressionField field) {
		if (isUnavailable(field) || field.getValue(Integer.class, CellTypes.MODE.getKey()) != 1) {
			return 0.0;
		}
		return ((Dimension2) field.getValue(Dimension2.class, CellTypes.SIMPLE_ZOOM.getKey())).getDoubleValue();
	}

	static Object getRotationValue(ExpressionField field) {
		return isUnavailable(field) ? 0.0 : ((Dimension2) field.getValue(Dimension2.class, CellTypes.ROTATION.getKey())).getDoubleValue();
	}

	static Object getScaleValue(ExpressionField field) {
		return isUnavailable(field) ? Double.valueOf(0.0) : field.getValue(Double.class, CellTypes.SCALE.getKey());
	}

	static Object getColorSpace(ExpressionField field) {
		// Struct readers return the shared DateValue.DEFAULT when unavailable and otherwise the
		// struct stored under their key, here COLOR_SPACE.
		return isUnavailable(field) ? DateValue.DEFAULT
				: field.getStructValue(DateValue.class,
						CellTypes.COLOR_SPACE.getKey());
	}

	static Object getColorProfile(ExpressionField field) {
		return isUnavailable(field) ? DateValue.DEFAULT
				: field.getStructValue(DateValue.class,
						CellTypes.COLOR_PROFILE.getKey());
	}

	/**
	 * The condition short-circuits left to right, so the SOURCE cell and its parent are
	 * dereferenced only after the earlier checks pass; the parent's label is returned with null
	 * mapped to empty.
	 */
	static Object getSourceName(ExpressionField field) {
		if (isUnavailable(field) || field.getValue(Integer.class, CellTypes.MODE.getKey()) != 1
				|| field.getValue(LayoutNode2.class, CellTypes.SOURCE.getKey()) == null
				|| ((LayoutNode2) field.getValue(LayoutNode2.class, CellTypes.SOURCE.getKey())).getParent() == null) {
			return StringHelper.EMPTY;
		}
		var text = ((LayoutNode2) field.getValue(LayoutNode2.class, CellTypes.SOURCE.getKey())).getParent().getLabel();
		if (text == null) {
			text = StringHelper.EMPTY;
		}
		return text;
	}

	/**
	 * Each numbered group of four readers binds one placement index, from 0 to 10, to the four
	 * private slot helpers. The width and ratio variants honour SLOTS_ENABLED; the height and
	 * raw-ratio variants do not.
	 */
	static Object getScaledWidthSlot10(ExpressionField field) {
		return getScaledWidth(field, 10);
	}

	static Object getRatioSlot10(ExpressionField field) {
		return getRatio(field, 10);
	}

	static Object getScaledHeightSlot10(ExpressionField field) {
		return getScaledHeight(field, 10);
	}

	static Object getRatioRawSlot10(ExpressionField field) {
		return getRatioRaw(field, 10);
	}

	static Object getScaledWidthSlot1(ExpressionField field) {
		return getScaledWidth(field, 1);
	}

	static Object getRatioSlot1(ExpressionField field) {
		return getRatio(field, 1);
	}

	static Object getScaledHeightSlot1(ExpressionField field) {
		return getScaledHeight(field, 1);
	}

	static Object getRatioRawSlot1(ExpressionField field) {
		return getRatioRaw(field, 1);
	}

	static Object getScaledWidthSlot2(ExpressionField field) {
		return getScaledWidth(field, 2);
	}

	static Object getRatioSlot2(ExpressionField field) {
		return getRatio(field, 2);
	}

	static Object getScaledHeightSlot2(ExpressionField field) {
		return getScaledHeight(field, 2);
	}

	static Object getRatioRawSlot2(ExpressionField field) {
		return getRatioRaw(field, 2);
	}

	static Object getScaledWidthSlot3(ExpressionField field) {
		return getScaledWidth(field, 3);
	}

	static Object getRatioSlot3(ExpressionField field) {
		return getRatio(field, 3);
	}

	static Object getScaledHeightSlot3(ExpressionField field) {
		return getScaledHeight(field, 3);
	}

	static Object getRatioRawSlot3(ExpressionField field) {
		return getRatioRaw(field, 3);
	}

	static Object getScaledWidthSlot4(ExpressionField field) {
		return getScaledWidth(field, 4);
	}

	static Object getRatioSlot4(ExpressionField field) {
		return getRatio(field, 4);
	}

	static Object getScaledHeightSlot4(ExpressionField field) {
		return getScaledHeight(field, 4);
	}

	static Object getRatioRawSlot4(ExpressionField field) {
		return getRatioRaw(field, 4);
	}

	static Object getScaledWidthSlot5(ExpressionField field) {
		return getScaledWidth(field, 5);
	}

	static Object getRatioSlot5(ExpressionField field) {
		return getRatio(field, 5);
	}

	static Object getScaledHeightSlot5(ExpressionField field) {
		return getScaledHeight(field, 5);
	}

	static Object getRatioRawSlot5(ExpressionField field) {
		return getRatioRaw(field, 5);
	}

	static Object getScaledWidthSlot6(ExpressionField field) {
		return getScaledWidth(field, 6);
	}

	static Object getRatioSlot6(ExpressionField field) {
		return getRatio(field, 6);
	}

	static Object getScaledHeightSlot6(ExpressionField field) {
		return getScaledHeight(field, 6);
	}

	static Object getRatioRawSlot6(ExpressionField field) {
		return getRatioRaw(field, 6);
	}

	static Object getScaledWidthSlot7(ExpressionField field) {
		return getScaledWidth(field, 7);
	}

	static Object getRatioSlot7(ExpressionField field) {
		return getRatio(field, 7);
	}

	static Object getScaledHeightSlot7(ExpressionField field) {
		return getScaledHeight(field, 7);
	}

	static Object getRatioRawSlot7(ExpressionField field) {
		return getRatioRaw(field, 7);
	}

	static Object getScaledWidthSlot8(ExpressionField field) {
		return getScaledWidth(field, 8);
	}

	static Object getRatioSlot8(ExpressionField field) {
		return getRatio(field, 8);
	}

	static Object getScaledHeightSlot8(ExpressionField field) {
		return getScaledHeight(field, 8);
	}

	static Object getRatioRawSlot8(ExpressionField field) {
		return getRatioRaw(field, 8);
	}

	static Object getScaledWidthSlot9(ExpressionField field) {
		return getScaledWidth(field, 9);
	}

	static Object getRatioSlot9(ExpressionField field) {
		return getRatio(field, 9);
	}

	static Object getScaledHeightSlot9(ExpressionField field) {
		return getScaledHeight(field, 9);
	}

	static Object getRatioRawSlot9(ExpressionField field) {
		return getRatioRaw(field, 9);
	}

	static Object getScaledWidthSlot0(ExpressionField field) {
		return getScaledWidth(field, 0);
	}

	static Object getRatioSlot0(ExpressionField field) {
		return getRatio(field, 0);
	}

	static Object getScaledHeightSlot0(ExpressionField field) {
		return getScaledHeight(field, 0);
	}

	static Object getRatioRawSlot0(ExpressionField field) {
		return getRatioRaw(field, 0);
	}

	static Object getAlphaValue(ExpressionField field) {
		return isUnavailable(field) ? Double.valueOf(0.0) : field.getValue(Double.class, CellTypes.ALPHA.getKey());
	}

	static Object getBetaValue(ExpressionField field) {
		return isUnavailable(field) ? Double.valueOf(0.0) : field.getValue(Double.class, CellTypes.BETA.getKey());
	}

	static Object getGammaWidth(ExpressionField field) {
		return isUnavailable(field) ? 0.0
				: TypeHelper.toDouble(field.getDecimalValue(Decimal.class, CellTypes.GAMMA_WIDTH.getKey()), 15);
	}

	static Object getDeltaValue(ExpressionField field) {
		return isUnavailable(field) ? 0.0 : ((Dimension2) field.getValue(Dimension2.class, CellTypes.DELTA.getKey())).getDoubleValue();
	}

	/**
	 * Gives false when unavailable, otherwise the value of the ENABLED flag.
	 */
	static Object isEnabledFlag(ExpressionField field) {
		if (isUnavailable(field)) {
			return false;
		}
		return ((FlagPair) field.getValue(FlagPair.class, CellTypes.ENABLED.getKey())).getValue();
	}

	/**
	 * Text readers of this shape fetch the cell first and map null to empty, but the availability
	 * test still wins: an unavailable field yields the empty string even when the cell holds text.
	 */
	static Object getCaptionText(ExpressionField field) {
		var text = field.getValue(String.class, CellTypes.CAPTION.getKey());
		if (text == null) {
			text = StringHelper.EMPTY;
		}
		return isUnavailable(field) ? StringHelper.EMPTY : text;
	}

	static Object getMarginWidth(ExpressionField field) {
		return isUnavailable(field) ? 0.0
				: TypeHelper.toDouble(field.getDecimalValue(Decimal.class, CellTypes.MARGIN_WIDTH.getKey()), 15);
	}

	static Object getFooterText(ExpressionField field) {
		var text = field.getValue(String.class, CellTypes.FOOTER.getKey());
		if (text == null) {
			text = StringHelper.EMPTY;
		}
		return isUnavailable(field) ? StringHelper.EMPTY : text;
	}

	/**
	 * The MODE gate is the reverse of the mode-1 readers: only MODE 2 forces 0.0, and every other
	 * mode, including 1, reads MARGIN_HEIGHT.
	 */
	static Object getMarginHeight(ExpressionField field) {
		if (isUnavailable(field) || field.getValue(Integer.class, CellTypes.MODE.getKey()) == 2) {
			return 0.0;
		}
		return TypeHelper.toDouble(field.getDecimalValue(Decimal.class, CellTypes.MARGIN_HEIGHT.getKey()), 15);
	}

	static Object getLeftOffset(ExpressionField field) {
		return isUnavailable(field) ? Double.valueOf(0.0) : field.getValue(Double.class, CellTypes.LEFT_OFFSET.getKey());
	}

	static Object getTopOffset(ExpressionField field) {
		return isUnavailable(field) ? Double.valueOf(0.0) : field.getValue(Double.class, CellTypes.TOP_OFFSET.getKey());
	}

	static Object getStyleObject(ExpressionField field) {
		return isUnavailable(field) ? DateValue.DEFAULT
				: field.getStructValue(DateValue.class,
						CellTypes.STYLE.getKey());
	}

	// Falls back to an empty placement when the slot has none.
	private static Placement getPageInfo(ExpressionField field, int index) {
		// When the placement list holds nothing at this index, a fresh Placement stands in, so the
		// helpers can call getMatrix and getClip without null checks.
		Placement m = field.getPlacements().getAt(index);
		return m != null ? m : new Placement();
	}

	// Scaled width of the slot; zero while slots are disabled.
	private static double getScaledWidth(ExpressionField field, int index) {
		// SLOTS_ENABLED is read on every call, and the index goes straight to getAt with no range
		// check here.
		if (!((FlagPair) field.getValue(FlagPair.class, CellTypes.SLOTS_ENABLED.getKey())).getValue()) {
			return 0;
		}
		return TypeHelper.toDouble(getPageInfo(field, index).getMatrix(), 15);
	}

	// Ratio of the slot; zero while slots are disabled.
	private static double getRatio(ExpressionField field, int index) {
		if (!((FlagPair) field.getValue(FlagPair.class, CellTypes.SLOTS_ENABLED.getKey())).getValue()) {
			return 0;
		}
		return getPageInfo(field, index).getClip().getDoubleValue();
	}

	/**
	 * Computes exactly what getScaledWidth computes for the same index, but without the
	 * SLOTS_ENABLED gate, so it returns the matrix value even while slots are disabled.
	 */
	private static double getScaledHeight(ExpressionField field, int index) {
		return TypeHelper.toDouble(getPageInfo(field, index).getMatrix(), 15);
	}

	/**
	 * Raw counterpart of getRatio: it returns the same clip value with no SLOTS_ENABLED check.
	 */
	private static double getRatioRaw(ExpressionField field, int index) {
		return getPageInfo(field, index).getClip().getDoubleValue();
	}

	static Object getFooterTextAlt(ExpressionField field) {
		var text = field.getValue(String.class, CellTypes.FOOTER_ALT.getKey());
		if (text == null) {
			text = StringHelper.EMPTY;
		}
		return isUnavailable(field) ? StringHelper.EMPTY : text;
	}

	static Object getFontName(ExpressionField field) {
		var text = field.getValue(String.class, CellTypes.FONT_NAME.getKey());
		if (text == null) {
			text = StringHelper.EMPTY;
		}
		return isUnavailable(field) ? StringHelper.EMPTY : text;
	}

	static Object getLinkText(ExpressionField field) {
		var text = field.getValue(String.class, CellTypes.LINK.getKey());
		if (text == null) {
			text = StringHelper.EMPTY;
		}
		return isUnavailable(field) ? StringHelper.EMPTY : text;
	}

	static Object getAuthorText(ExpressionField field) {
		var text = field.getValue(String.class, CellTypes.AUTHOR.getKey());
		if (text == null) {
			text = StringHelper.EMPTY;
		}
		return isUnavailable(field) ? StringHelper.EMPTY : text;
	}

	static Object getCopyCount(ExpressionField field) {
		// isUnavailable already covers a COUNT of 0, so this extra test adds 0.0 for negative
		// counts. Otherwise COPY_COUNT is read and widened to double, so 3 becomes 3.0.
		if (isUnavailable(field) || field.getValue(Integer.class, CellTypes.COUNT.getKey()) <= 0) {
			return 0.0;
		}
		return (double) field.getValue(Integer.class, CellTypes.COPY_COUNT.getKey());
	}

	static Object getKeywordText(ExpressionField field) {
		var text = field.getValue(String.class, CellTypes.KEYWORD.getKey());
		if (text == null) {
			text = StringHelper.EMPTY;
		}
		return isUnavailable(field) ? StringHelper.EMPTY : text;
	}

	// True when the field is disabled, has a zero count or has no metadata.
	private static boolean isUnavailable(ExpressionField field) {
		// Short-circuits in order: once DISABLED is true, neither COUNT nor the metadata is
		// consulted. A false result means getMetadata is non-null, which getPathPair and
		// getFileNameText rely on. The slot readers, getSuffixText, getPositiveCount and
		// getRelativeWidth do not call this check.
		return ((FlagPair) field.getValue(FlagPair.class, CellTypes.DISABLED.getKey())).getValue()
				|| field.getValue(Integer.class, CellTypes.COUNT.getKey()) == 0
				|| field.getMetadata() == null;
	}

	static Object getPrefixText(ExpressionField field) {
		var text = field.getValue(String.class, CellTypes.PREFIX.getKey());
		if (text == null) {
			text = StringHelper.EMPTY;
		}
		// The reverse of the title gate: prefix text is suppressed when MODE is 1 and returned for
		// any other mode.
		if (isUnavailable(field) || field.getValue(Integer.class, CellTypes.MODE.getKey()) == 1) {
			return StringHelper.EMPTY;
		}
		return text;
	}

	static Object getOpacityValue(ExpressionField field) {
		// Returns OPACITY only in MODE 1; other modes and unavailable fields give 0.0.
		if (isUnavailable(field) || field.getValue(Integer.class, CellTypes.MODE.getKey()) != 1) {
			return 0.0;
		}
		return field.getValue(Double.class, CellTypes.OPACITY.getKey());
	}

	/**
	 * Has no availability check at all; the SUFFIX text comes back whenever present, with null
	 * mapped to empty.
	 */
	static Object getSuffixText(ExpressionField field) {
		var text = field.getValue(String.class, CellTypes.SUFFIX.getKey());
		if (text == null) {
			text = StringHelper.EMPTY;
		}
		return text;
	}

	static Object getLocaleText(ExpressionField field) {
		var text = field.getValue(String.class, CellTypes.LOCALE.getKey());
		if (text == null) {
			text = StringHelper.EMPTY;
		}
		return isUnavailable(field) ? StringHelper.EMPTY : text;
	}

	static Object isHiddenFlag(ExpressionField field) {
		// Gives false unless the field is available and MODE is 1; then it returns the HIDDEN
		// flag's value.
		if (isUnavailable(field) || field.getValue(Integer.class, CellTypes.MODE.getKey()) != 1) {
			return false;
		}
		return ((FlagPair) field.getValue(FlagPair.class, CellTypes.HIDDEN.getKey())).getValue();
	}

	static Object getBorderWidth(ExpressionField field) {
		if (isUnavailable(field) || field.getValue(Integer.class, CellTypes.MODE.getKey()) != 1) {
			return 0.0;
		}
		return TypeHelper.toDouble(field.getDecimalValue(Decimal.class, CellTypes.BORDER_WIDTH.getKey()), 15);
	}

	static Object getBorderRatio(ExpressionField field) {
		return isUnavailable(field) ? 0.0 : ((Dimension2) field.getValue(Dimension2.class, CellTypes.BORDER_RATIO.getKey())).getDoubleValue();
	}

	/**
	 * The MODE check comes before the metadata access, and isUnavailable being false means
	 * getMetadata is non-null. The result joins the tagged metadata string with the field name.
	 */
	static Object getPathPair(ExpressionField field) {
		if (isUnavailable(field) || field.getValue(Integer.class, CellTypes.MODE.getKey()) != 1) {
			return StringHelper.EMPTY;
		}
		return StringHelper.concatStrings(new String[] { field.getMetadata().getString(KeyTags.tagKeyString18.getKey()), field.getName() });
	}

	static Object getSizeValue(ExpressionField field) {
		return isUnavailable(field) ? Double.valueOf(0.0) : field.getValue(Double.class, CellTypes.SIZE.getKey());
	}

	static Object getIndexValue(ExpressionField field) {
		return isUnavailable(field) ? 0.0 : field.getValue(Integer.class, CellTypes.INDEX.getKey());
	}

	static Object getStreamText(ExpressionField field) {
		var text = field.getValue(String.class, CellTypes.STREAM.getKey());
		if (text == null) {
			text = StringHelper.EMPTY;
		}
		return isUnavailable(field) ? StringHelper.EMPTY : text;
	}

	/**
	 * Reads from the metadata rather than a cell; the availability test first ensures getMetadata
	 * is non-null, and a null string is mapped to empty.
	 */
	static Object getFileNameText(ExpressionField field) {
		if (isUnavailable(field)) {
			return StringHelper.EMPTY;
		}
		var text = field.getMetadata().getString(KeyTags.tagKeyString64.getKey());
		if (text == null) {
			text = StringHelper.EMPTY;
		}
		return text;
	}

	static Object getDepthValue(ExpressionField field) {
		return isUnavailable(field) ? 0.0 : ((Dimension2) field.getValue(Dimension2.class, CellTypes.DEPTH.getKey())).getDoubleValue();
	}

	static Object getInsetWidth(ExpressionField field) {
		return isUnavailable(field) ? 0.0
				: TypeHelper.toDouble(field.getDecimalValue(Decimal.class, CellTypes.INSET_WIDTH.getKey()), 15);
	}

	static Object getInsetObject(ExpressionField field) {
		return isUnavailable(field) ? 0.0
				: field.getDecimalValue(Decimal.class, CellTypes.INSET.getKey());
	}

	static Object getOffsetValue(ExpressionField field) {
		return isUnavailable(field) ? 0.0 : ((Dimension2) field.getValue(Dimension2.class, CellTypes.OFFSET.getKey())).getDoubleValue();
	}

	static Object getStepValue(ExpressionField field) {
		return isUnavailable(field) ? 0.0 : ((Dimension2) field.getValue(Dimension2.class, CellTypes.STEP.getKey())).getDoubleValue();
	}

	static Object getFillObject(ExpressionField field) {
		return isUnavailable(field) ? DateValue.DEFAULT
				: field.getStructValue(DateValue.class,
						CellTypes.FILL.getKey());
	}

	/**
	 * Uses the same MODE-2 exclusion as getMarginHeight, applied to INSET_HEIGHT.
	 */
	static Object getInsetHeight(ExpressionField field) {
		if (isUnavailable(field) || field.getValue(Integer.class, CellTypes.MODE.getKey()) == 2) {
			return 0.0;
		}
		return TypeHelper.toDouble(field.getDecimalValue(Decimal.class, CellTypes.INSET_HEIGHT.getKey()), 15);
	}

	static Object getSpacingValue(ExpressionField field) {
		return isUnavailable(field) ? Double.valueOf(0.0) : field.getValue(Double.class, CellTypes.SPACING.getKey());
	}

	static Object getCountDouble(ExpressionField field) {
		// Although named for a count, this reads the MODE key and yields the mode number as a
		// double, so MODE 1 gives 1.0.
		return isUnavailable(field) ? 0.0 : (double) field.getValue(Integer.class, CellTypes.MODE.getKey());
	}

	static Object getPositiveCount(ExpressionField field) {
		// Performs no availability check: it reads COUNT twice and returns it when positive, else
		// 0.0, so disabled fields still report their count.
		return field.getValue(Integer.class, CellTypes.COUNT.getKey()) > 0 ? field.getValue(Integer.class, CellTypes.COUNT.getKey()) : 0.0;
	}

	static Object getTagText(ExpressionField field) {
		var text = field.getValue(String.class, CellTypes.TAG.getKey());
		if (text == null) {
			text = StringHelper.EMPTY;
		}
		// Applies the same rule as getTitleOrDefault: the text is returned only when the field is
		// available and MODE is 1.
		if (isUnavailable(field) || field.getValue(Integer.class, CellTypes.MODE.getKey()) != 1) {
			return StringHelper.EMPTY;
		}
		return text;
	}

	static Object getRelativeWidth(ExpressionField field) {
		return TypeHelper.toDouble(
				Decimal.subtractAlias(field.getWidth(), field.getDecimalValue(Decimal.class, CellTypes.MARGIN_WIDTH.getKey())), 15);
	}

	static Object getWeightValue(ExpressionField field) {
		return isUnavailable(field) ? 0.0 : ((Dimension2) field.getValue(Dimension2.class, CellTypes.WEIGHT.getKey())).getDoubleValue();
	}

	// Stored in milliseconds.
	static Object getDurationSeconds(ExpressionField field) {
		// Zero unless the field is available with MODE exactly 1; otherwise the millisecond value
		// is divided by 1000.0, so 2500 becomes 2.5 seconds.
		return (isUnavailable(field) || field.getValue(Integer.class, CellTypes.MODE.getKey()) != 1) ? 0.0
				: field.getValue(Double.class, CellTypes.DURATION.getKey()) / 1000.0;
	}
}
