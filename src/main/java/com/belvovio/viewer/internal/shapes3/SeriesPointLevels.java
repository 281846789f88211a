/*
 * Keeps one slot per category level for a data point. The number of slots is fixed at construction
 * from the chart's category collection, with a single slot when the collection is empty. getLevel
 * rejects negative indices, returns null past the end, and refills a null slot with a new level
 * object.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.api.shapes.exceptions.ArgumentOutOfRangeException2;

public class SeriesPointLevels extends ChildObject<CellStyleHolder> implements
		PointLevels {


	@Override
	public final PointLevel getLevel(int index) {
		if (index < 0) {
			throw new ArgumentOutOfRangeException2("level must be >= 0");
		}

		if (index >= this.levels.size()) {
			return null;
		}

		if (this.levels.get_Item(index) == null) {
			this.levels.set_Item(index, new SeriesPointLevel(this, index));
		}

		return (PointLevel) this.levels.get_Item(index);
	}

	public final int getLevelCount() {
		return this.levels.size();
	}

	private final ItemList<SeriesPointLevel> levels;

	SeriesPointLevels(CellStyleHolder parent) {
		super(parent);
		ChartCategoryCollection src = (ChartCategoryCollection) ((SheetRange) parent
				.getRowContext().getChartData().getCellStyle().getSeriesSource())
				.getFill();
		this.levels = new ItemList<SeriesPointLevel>();
		// Even with no categories, level 0 exists, so getLevel(0) never returns null.
		if (src.size() == 0) {
			this.levels.addItem(new SeriesPointLevel(this, 0));
		} else {
			for (int i = 0; i < src.getLevelCount(); i++) {
				this.levels.addItem(new SeriesPointLevel(this, i));
			}
		}
	}
}
