/*
 * Wraps one PlacedObjectBase sheet and derives paragraph, style and color sheets from it. The
 * constructors either build a default AttributeKey or adopt a given sheet, converting other
 * WarpResourceBase types by copying their attributes into a fresh AttributeKey. The to* methods
 * then build new sheet objects from the held one.
 */
package com.belvovio.viewer.internal.c.a.i.internal.layereffects;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.BufferSource;

/// <summary>
/// Holds a sheet and converts it to paragraph, style and color sheets
/// </summary>
public class SheetContainer
{
	private PlacedObjectBase styles;

	public SheetContainer()
	{
		// Defaults both the letter-spacing and the CJK alignment flags to on.
		this(true, true);
	}

	public SheetContainer(boolean isLetterSpacingSpecified, boolean isCjkAlignment)
	{
		styles = new AttributeKey(BufferSource.getDefault(), isLetterSpacingSpecified, isCjkAlignment);
		styles.initialize();
		styles.setPlacedValue(BufferSource.getDefault());
	}

	public SheetContainer(WarpResourceBase mainSheet)
	{
		PlacedObjectBase key = TypeHelper.castTo(mainSheet, PlacedObjectBase.class);
		// A sheet that already is a PlacedObjectBase is kept as the same object, so later changes
		// through this container reach the caller's sheet; otherwise a new AttributeKey receives
		// copies of its attributes.
		if (key == null)
		{
			key = new AttributeKey();
			key.initialize();
			copyAttributes(key, mainSheet);
		}

		this.styles = key;
	}

	public final PlacedObjectBase getStyles()
	{
		return styles;
	}

	public final void setStyles(PlacedObjectBase value)
	{
		styles = value;
	}

	public final CoordinateIndexer toParagraphSheet()
	{
		// Unlike the style and color sheets, which take only the items, the paragraph sheet gets
		// the full attribute set, including scale, resolution and depth.
		CoordinateIndexer sheet = new CoordinateIndexer(styles.getSettings(), styles.getFlag());
		copyAttributes(sheet, styles);
		return sheet;
	}

	public final AttributeKey toStyleSheet()
	{
		AttributeKey sheet = new AttributeKey();
		sheet.setItems(styles.getItems());
		return sheet;
	}

	public final ParagraphCollection toColorSheet()
	{
		ParagraphCollection sheet = new ParagraphCollection();
		sheet.setItems(styles.getItems());

		return sheet;
	}

	private static void copyAttributes(WarpResourceBase targetSheet, WarpResourceBase mainSheet)
	{
		targetSheet.setItemsRaw(mainSheet.getItemsCopy());
		targetSheet.setScaleX(mainSheet.getScaleX());
		targetSheet.setScaleY(mainSheet.getScaleY());
		targetSheet.setResolution(mainSheet.getResolution());
		targetSheet.setControlValues(mainSheet.getControlValues());
		targetSheet.setDepth(mainSheet.getDepth());
		targetSheet.copySettingsTo(mainSheet.getSettings());
	}
}
