/*
 * Holds the levels of a date scale and the numbers derived from them: the pixel width of one
 * last-level step (unit), the summed row height, and the DateShifter that moves dates by a level's
 * interval. The constructor builds the levels either from a segment's pivot, end and start
 * intervals or from a fixed two-level preset. It then measures sample labels to set unit, and that
 * order matters because initScale reads the items. The last item in the list is the reference
 * level that widths and spacing are measured against.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumFormatter;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable;
import com.belvovio.viewer.internal.layout6.core.arrays.StringHelper;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.layout6.errors.NotImplementedException2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import java.util.Iterator;

final class ScaleModel {
	private final PageInfo style;
	private final Context data;
	private ReadOnlyList<RangeHolder> items;
	private DateShifter writer;
	private int unit;
	/**
	 * When it holds a value, computeScale returns it instead of measuring labels.
	 */
	private Nullable<Float> cachedScale = new Nullable<Float>();

	ScaleModel(Context data, LayoutState2 geometry, SegmentHolder arrow, int variation,
			   PageInfo style, Nullable<Float> cachedScale) {
		this.data = data;
		this.style = style;
		this.cachedScale = cachedScale;
		setWriter(new DateShifter(data));
		// Items must be set before initScale, which measures them through computeScale.
		setItems(new IndexedListAdapter(
				buildLevels(arrow, variation, geometry)));
		initScale(arrow);
	}

	final DateValue adjustEnd(DateValue tick) {
		// Only for a last level with unit code 2 and multiplier 7: moves tick back by abs(index -
		// mid + 1) units unless index already equals mid - 1; e.g. mid 2 and index 4 move it back
		// 3.
		if (getLastLevel().getUnit() == 2 && getLastLevel().getMultiplier() == 7) {
			int _mid = data.getValue(KeyTags.tagKeyInteger46.getKey()).intValue();
			if (tick.getIndex() != _mid - 1) {
				tick.addUnits(-MathHelper.abs(tick.getIndex() - data.getValue(KeyTags.tagKeyInteger46.getKey()).intValue() + 1)).assignTo(tick);
			}
		}
		// Then adds the time offset of the context's date attribute.
		tick.toDateValue().addDuration(this.data.getAttribute(KeyTags.tagKeyDate23).getTimeOffset().toDuration()).assignTo(tick);
		// For last-level unit codes 4 to 8, the result is also passed through the writer's
		// shiftBackward with the last level.
		if (getLastLevel().getUnit() == 4 || getLastLevel().getUnit() == 5 || getLastLevel().getUnit() == 6
				|| getLastLevel().getUnit() == 8 || getLastLevel().getUnit() == 7) {
			getWriter().shiftBackward(getLastLevel(), tick.copy()).assignTo(tick);
		}
		return tick;
	}

	private float computeScale() {
		if (cachedScale != null && cachedScale.hasValue()) {
			return cachedScale.getValue().floatValue();
		}
		// Measure each level's label for a fixed sample date to find the widest one.
		DateValue start = new DateValue(2014, 9, 10);

		float width = 0f;
		TimeInterval last = null;

		// Walks from the last level to the first; the last keeps its raw width and the others are
		// rescaled to its interval: a label 70 wide becomes 77 after the 10% margin, and with last
		// unitDays 1 and a level of 7 it counts as 11.
		for (int i = getItems().getCount() - 1; i >= 0; i--) {
			RangeHolder item = getItems().getItem(i);
			String txt = DateFormatter.formatSpecifier(start.copy(), item.getUnit().getFormat());
			// Every level is measured with the last level's glyphs.
			float unitWidth = 1.1f * TextFitter.measureWidth(this.getLastStyle().getGlyphs(), txt);
			if (last != null) {
				unitWidth = unitWidth * last.getUnitDays() / item.getUnit().getUnitDays();
			} else {
				last = item.getUnit();
			}
			width = MathHelper.max(width, unitWidth);
		}
		// The result is never below 10.
		return MathHelper.max(10.0f, width);
	}

	final float totalWidth() {
		float total = 0.0f;
		Iterator<RangeHolder> it = this.getItems().getEnumerator();
		try {
			while (it.hasNext()) {
				RangeHolder level = it.next();
				// Each row is twice its font size tall, the same step LabelLayout uses.
				total += 2.0f * level.getRange().getFont().getSize();
			}
		} finally {
			// The iterator is closed only when it is a CloseableIterator.
			if (TypeHelper.isSpecialIterator(it, CloseableIterator.class)) {
				((CloseableIterator)it).close();
			}
		}
		return total;
	}

	final TimeInterval getLastLevel() {
		return this.getItems().getItem(this.getItems().getCount() - 1).getUnit();
	}

	private PageInfo getLastStyle() {
		return this.getItems().getItem(this.getItems().getCount() - 1).getRange();
	}

	final int getUnit() {
		return this.unit;
	}

	private void setUnit(int value) {
		this.unit = value;
	}

	/**
	 * Each preset is a two-level list, minor first and major last, both using the constructor's
	 * style; any other value throws with the preset's enum name in the message.
	 */
	private VersionedList<RangeHolder> createPreset(int which) {
		switch (which) {
			case 1: {
				TimeInterval minor = new TimeInterval(3, 1);
				minor.setOffset(1);
				minor.setFormat(13);
				minor.setEnabled(true);
				TimeInterval major = new TimeInterval(2, 1);
				major.setOffset(1);
				major.setFormat(20);
				major.setEnabled(true);
				VersionedList<RangeHolder> items = new VersionedList<RangeHolder>();
				items.addItem(new RangeHolder(minor, this.style));
				items.addItem(new RangeHolder(major, this.style));
				return (items);
			}
			case 10: {
				TimeInterval minor = new TimeInterval(5, 1);
				minor.setOffset(1);
				minor.setFormat(8);
				minor.setEnabled(true);
				TimeInterval major = new TimeInterval(4, 1);
				major.setOffset(1);
				major.setFormat(137);
				major.setEnabled(true);
				VersionedList<RangeHolder> items = new VersionedList<RangeHolder>();
				items.addItem(new RangeHolder(minor, this.style));
				items.addItem(new RangeHolder(major, this.style));
				return (items);
			}
			case 30: {
				TimeInterval minor = new TimeInterval(6, 1);
				minor.setOffset(1);
				minor.setFormat(5);
				minor.setEnabled(true);
				TimeInterval major = new TimeInterval(5, 1);
				major.setOffset(1);
				major.setFormat(10);
				major.setEnabled(true);
				VersionedList<RangeHolder> items = new VersionedList<RangeHolder>();
				items.addItem(new RangeHolder(minor, this.style));
				items.addItem(new RangeHolder(major, this.style));
				return (items);
			}
			default: {
				throw new NotImplementedException2(StringHelper.concatStrings(new String[]{StringDecoder.decode(new byte[]{-90,
						41, -1, -65, -1, 62, 116, -63, 1, -126, 79, 90, -104, 0, -110, -83, -39, -58, -30, -65, -45,
						125, -70}), EnumFormatter.formatEnum(IntervalPresets.class, which)}));
			}
		}
	}

	final DateShifter getWriter() {
		return this.writer;
	}

	private void setWriter(DateShifter value) {
		this.writer = value;
	}

	final ReadOnlyList<RangeHolder> getItems() {
		return this.items;
	}

	private void setItems(ReadOnlyList<RangeHolder> value) {
		this.items = value;
	}

	private VersionedList<RangeHolder> buildLevels(SegmentHolder arrow, int variation, LayoutState2 geometry) {
		// For variation 0, levels come in pivot, end, start order, skipping null ones and those
		// with unit -1, so start is the last level when present; if none remain, preset 1 is used.
		if (variation == 0) {
			VersionedList<RangeHolder> items = new VersionedList<RangeHolder>();
			if (arrow.getPivot() != null && arrow.getPivot().getUnit() != -1) {
				items.addItem(new RangeHolder(arrow.getPivot(), geometry.getThird()));
			}
			if (arrow.getEnd() != null && arrow.getEnd().getUnit() != -1) {
				items.addItem(new RangeHolder(arrow.getEnd(), geometry.getSecond()));
			}
			if (arrow.getStart() != null && arrow.getStart().getUnit() != -1) {
				items.addItem(new RangeHolder(arrow.getStart(), geometry.getFirst()));
			}
			if (items.size() == 0) {
				return (createPreset(1));
			}
			return (items);
		}
		return (createPreset(variation));
	}

	private void initScale(SegmentHolder arrow) {
		// The low 16 bits of the segment count give a percentage scale, e.g. 150 becomes 1.5; a
		// count of zero means 1.
		int idx = arrow.getCount() & 0xFFFF;
		float coef = (float) idx / 100f;
		if (MathHelper.abs(coef) < 1E-4f) {
			coef = 1f;
		}
		coef = computeScale() * coef;

		// e.g. a measured width of 40 with a scale of 1.5 gives 60; unit never falls below 1.
		setUnit(MathHelper.max(1, TypeHelper.castToInt(Float.valueOf(coef), 13)));
	}

	final boolean isInRange(DateValue date) {
		// True only when the category node exists and has no segment at the date.
		LayoutNode2 node = (LayoutNode2) this.data.getValue(KeyTags.tagKeyCategory21.getKey());
		return node != null && node.hasSegments(date.copy()) == false;
	}
}
