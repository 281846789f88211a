/*
 * Represents one category level of a single data point. Level 0 reuses the point's own column and
 * text formats. A deeper level owns its own lazily created formats only when its point starts a
 * category group at that level; otherwise it defers to the level of the point that started the
 * group. Group starts come from ChartCategoryCollection.getGroups(level), whose keys are point
 * indices. Fill and effect lookups walk to deeper levels while the opacity is -1, and finally fall
 * back to a label style made by the chart's scaling factory and cached per level.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class SeriesPointLevel extends ChildObject<SeriesPointLevels> implements
		PointLevel {

	SeriesPointLevel(SeriesPointLevels parent, int level) {
		super(parent);
		this.level = level;
	}


	@Override
	public final ElementStyle2 getDataFormat() {
		// Level 0 has no separate format; it is the owning point's column format.
		if (this.level == 0) {
			return getOwnerPoint().getColumnFormat();
		} else if (this.isLevelDefined()) {
			// Created once and reused on every later call.
			if (this.fillFormatCache == null) {
				this.fillFormatCache = new ShapeFormat2(this);
			}

			return this.fillFormatCache;

		} else {
			// A level whose point does not start a group shares the group starter's format.
			return this.getParentLevel().getDataFormat();
		}
	}


	@Override
	public final Shape3 getTextFormat() {
		if (this.level == 0) {
			return getOwnerPoint().getTextAccess();
		} else if (this.isLevelDefined()) {
			if (this.textFormatCache == null) {
				this.textFormatCache = new Cell2(this);
			}

			return this.textFormatCache;
		} else {
			return this.getParentLevel().getTextFormat();

		}
	}

	final PointLevel getParentLevel() {
		// Finds the owning point's position in its row context.
		int i = this.getOwnerPoint().getRowContext()
				.indexOfItem(getOwnerPoint());

		ChartCategoryCollection parents = ((ChartCategoryCollection) getOwnerPoint()
				.getRowContext().getChartData().getCellStyle()
				.getSeriesSource().getFill());
		ItemList indexes = parents.getGroups(this.level);
		int parent = 0;
		// Keeps the last group key that is <= i and stops at the first larger one, so it relies on
		// ascending keys. Example: keys 0, 3, 5 and i = 4 give parent 3.
		for (int groupIndex = 0; groupIndex < indexes.size()
				&& ((Integer) ((KeyValuePair2) indexes.get_Item(groupIndex)).getKey()) <= i; groupIndex++) {
			parent = (Integer) ((KeyValuePair2) indexes.get_Item(groupIndex)).getKey();
		}

		// Returns the starting point's level object at this same level.
		return (this.getOwnerPoint().getRowContext().getDataPoint(parent)
				.getTableState().getLevel(this.level));
	}

	final boolean isLevelDefined() {
		int i = this.getOwnerPoint().getRowContext()
				.indexOfItem(getOwnerPoint());

		// The first point always starts a group.
		if (i == 0) {
			return true;
		}

		ChartCategoryCollection parents = ((ChartCategoryCollection) getOwnerPoint()
				.getRowContext().getChartData().getCellStyle()
				.getSeriesSource().getFill());

		// A point past the end of the category collection never defines a level.
		if (parents.size() < i + 1) {
			return false;
		}

		ItemList indexes = parents.getGroups(this.level);
		// True only when some group at this level begins exactly at this point.
		for (int groupIndex = 0; groupIndex < indexes.size(); groupIndex++) {
			if (((Integer) ((KeyValuePair2) indexes.get_Item(groupIndex)).getKey()) == i) {
				return true;
			}
		}
		return false;

	}

	final FillFormat3 getLevelFormat() {
		// An opacity of -1 is treated as unset. The lookup then moves to the next deeper level,
		// recursively. Example with 3 levels: level 0 unset leads to level 1, and if level 1 is
		// unset too, to level 2.
		if (this.getDataFormat().getFillFormat().getOpacity() == -1
				&& this.parentValue.getLevelCount() > (this.level + 1)) {
			return TypeUtil.cast(parentValue.getLevel(this.level + 1),
					SeriesPointLevel.class).getLevelFormat();
		}
		else if (this.getDataFormat().getFillFormat().getOpacity() == -1) {
			// The last level with unset opacity falls back to the label style's fill.
			return (FillFormat3) this.getLevelLabels().getFillFormat();
		} else {
			return (FillFormat3) this.getDataFormat().getFillFormat();
		}
	}

	final Effects getLevelFill() {
		// Follows the same chain as getLevelFormat, but returns effect formats.
		if (this.getDataFormat().getFillFormat().getOpacity() == -1
				&& this.parentValue.getLevelCount() > (this.level + 1)) {
			return TypeUtil.cast(this.parentValue
					.getLevel(this.level + 1), SeriesPointLevel.class).getLevelFill();
		} else if (this.getDataFormat().getFillFormat().getOpacity() == -1) {
			return this.getLevelLabels().getEffectFormat();
		} else {
			return this.getDataFormat().getEffectFormat();
		}
	}

	final ElementStyle2 getLevelLabels() {
		// The result is computed on first use and cached.
		if (this.labelSource == null) {
			int groupIndex = 0;
			int levels = 0;

			Chart owner = (Chart) this.getOwnerPoint().getRowContext()
					.getChartData().getCellStyle();

			SheetRange source = (SheetRange) owner.getSeriesSource();
			ChartCategoryCollection key = ((ChartCategoryCollection) source
					.getFill());

			int ownerPointIndex = this.getOwnerPoint().getRowContext()
					.indexOfItem(getOwnerPoint());
			// With no categories, the factory receives the point's position and the number of
			// points.
			if (key.size() == 0)
			{
				this.labelSource = owner.getScaling().getFactory().create(this,
						ownerPointIndex, this.getOwnerPoint().getRowContext()
								.size());
				return this.labelSource;
			}

			int maxPointForRepeatedData;
			// For file format 2, the group level is the level count minus 1. Otherwise it is the
			// first category's cached point count minus 1.
			if (source.getOwner().getFileFormat() != 2)
			{
				maxPointForRepeatedData = ((ChartCategory) key.getItem(0))
						.getValueCache().getPointCount() - 1;

			}
			else {
				maxPointForRepeatedData = key.getLevelCount() - 1;
			}

			ItemList sections = key
					.getGroups(maxPointForRepeatedData);

			// There is no break, so groupIndex ends as the last section whose start is <= the
			// point index. Example: starts 0, 2, 6 and point 3 give group 1 of 3.
			for (int section = 0; section < sections.size(); section++) {
				if (ownerPointIndex >= ((Integer) ((KeyValuePair2) sections
						.get_Item(section)).getKey())) {
					groupIndex = section;
				}
			}

			levels = sections.size();
			this.labelSource = owner.getScaling().getFactory()
					.create(this, groupIndex, levels);
		}
		return this.labelSource;
	}

	final String getLevelText() {
		int i = this.getOwnerPoint().getRowContext()
				.indexOfItem(getOwnerPoint());

		ChartCategoryCollection parents = ((ChartCategoryCollection) ((SheetRange) this
				.getOwnerPoint().getRowContext().getChartData().getCellStyle()
				.getSeriesSource()).getFill());

		ItemList indexes = parents.getGroups(this.level);
		int parent = 0;
		// Like getParentLevel, but keeps the group's position rather than its key, then returns
		// that group's value as text. Example: keys 0, 3, 5 and i = 4 select position 1.
		for (int groupIndex = 0; groupIndex < indexes.size()
				&& i >= ((Integer) ((KeyValuePair2) indexes.get_Item(groupIndex))
						.getKey()); groupIndex++) {
			parent = groupIndex;
		}

		return (String) ((KeyValuePair2) indexes.get_Item(parent)).getValue();
	}

	final CellStyleHolder getOwnerPoint() {
		// The owning point is obtained by calling copy() on the parent levels object.
		return (CellStyleHolder) ((CellStyleHolder) TypeUtil.cast(
				this.parentValue, Copyable.class).copy());
	}

	private boolean defined = true;
	private int levelIndex;
	/**
	 * Fixed by the constructor; it selects which group list and which delegate level to use.
	 */
	private int level = 0;
	private ShapeFormat2 fillFormatCache;
	private Cell2 textFormatCache;
	private ElementStyle2 labelSource;

	final void setDefined(boolean value) {
		this.defined = value;
	}

	final int getLevelIndex() {
		return this.levelIndex;
	}

	final void setLevelIndex(int value) {
		this.levelIndex = value;
	}
}
