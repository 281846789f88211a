/*
 * Maps style values 1 to 48 onto layout and transform objects, and separately keeps an id-keyed
 * set of LayoutSnapshot entries. Each value is split into a group, (value - 1) / 8, which indexes
 * the six-entry per-group arrays. It also gets a column, (value - 1) % 8, which indexes the point
 * and filter tables, and value 41 overrides both with the special tables. The instance methods
 * store, copy and look up shape attributes by id.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.IndexedMap;

/**
 * Builds layouts for style values 1 to 48.
 */
final class StyleTable {
	/**
	 * For example, value 20 is group 2 and column 3, which gives points {5}, no filters and a
	 * weight of 5.
	 */
	static WeightedLayout createLayout(int value) {
		StyleTable.checkRange(value);
		int group = (value - 1) / 8;
		int[] points = StyleTable.selectPoints(value);
		ContentFilter[] filters = StyleTable.selectFilters(value);
		float weight = (float) ArchiveUtil.toDouble(widths[group]);
		return new WeightedLayout(0, points, filters, weight);
	}

	static TransformEntry createTransform(int value, boolean reverse) {
		StyleTable.checkRange(value);
		int group = (value - 1) / 8;
		// reverse picks spacingB, which is 0 for every group, while spacingA is 2 for groups 2, 3
		// and 5.
		int spacing = reverse ? spacingB[group] : spacingA[group];
		int[] points = StyleTable.selectPoints(value);
		ContentFilter[] filters = StyleTable.selectFilters(value);
		return new TransformEntry(spacing, points, filters);
	}

	static WeightedLayout createWeighted(int value, boolean reverse) {
		StyleTable.checkRange(value);
		int group = (value - 1) / 8;
		// The group default is null except for values 9 to 16, and values 33 to 40 are replaced
		// below, so every other value returns null.
		WeightedLayout layers = weightedSlots[group];

		switch (value) {
		case 33:
			// Value 33 uses 92.5 when reverse is set and 50.0 otherwise, and the other cases
			// ignore reverse.
			layers = reverse ? new WeightedLayout(0, 0, DiagramPoint.createFilters(92.5))
					: new WeightedLayout(0, 0, DiagramPoint.createFilters(50.0));
			break;

		case 34:
			layers = new WeightedLayout(0, DiagramPoint.borderPoints, DiagramPoint.borderFilters);
			break;

		case 35:
			layers = new WeightedLayout(0, 4, DiagramPoint.createFilters(50.0));
			break;

		case 36:
			layers = new WeightedLayout(0, 5, DiagramPoint.createFilters(50.0));
			break;

		case 37:
			layers = new WeightedLayout(0, 6, DiagramPoint.createFilters(50.0));
			break;

		case 38:
			layers = new WeightedLayout(0, 7, DiagramPoint.createFilters(50.0));
			break;

		case 39:
			layers = new WeightedLayout(0, 8, DiagramPoint.createFilters(50.0));
			break;

		case 40:
			layers = new WeightedLayout(0, 9, DiagramPoint.createFilters(50.0));
			break;
		}

		return layers;
	}

	static WeightedLayout createBasicLayout(int value) {
		StyleTable.checkRange(value);
		int[] points = StyleTable.selectPoints(value);
		ContentFilter[] filters = StyleTable.selectFilters(value);
		return new WeightedLayout(0, points, filters);
	}

	static LayerGroup getSlot(int value) {
		StyleTable.checkRange(value);
		int group = (value - 1) / 8;
		// Null for values 1 to 8 and 33 to 40.
		LayerGroup layers = layerSlots[group];

		return layers;
	}

	private static void checkRange(int value) {
		if (value <= 0 || value > 48) {
			throw new IllegalArgumentException(
					"Style value must be in range between 1 and 48 inclusively.");
		}
	}

	private static int[] selectPoints(int value) {
		int index = (value - 1) % 8;
		// Columns 0 and 1 use shared DiagramPoint tables, and columns 2 to 7 use the single-point
		// arrays 4 to 9.
		int[] points = StyleTable.primaryPoints[index] != null ? (int[]) StyleTable.primaryPoints[index]
				: null;

		if (value == 41) {
			points = DiagramPoint.specialPoints;
		}

		return points;
	}

	private static ContentFilter[] selectFilters(int value) {
		int index = (value - 1) % 8;
		// Filters exist only for columns 0 and 1, and other columns give null unless the value is
		// 41.
		ContentFilter[] filters = StyleTable.secondaryPoints[index] != null ? (ContentFilter[]) StyleTable.secondaryPoints[index]
				: null;

		if (value == 41) {
			filters = DiagramPoint.specialFilters;
		}

		return filters;
	}

	private static Object[] primaryPoints = { DiagramPoint.defaultPoints, DiagramPoint.alternatePoints, new int[] { 4 },
			new int[] { 5 }, new int[] { 6 }, new int[] { 7 }, new int[] { 8 }, new int[] { 9 } };

	private static Object[] secondaryPoints = { DiagramPoint.defaultFilters, DiagramPoint.alternateFilters,
			null, null, null, null, null, null };

	private static int[] spacingA = { 0, 0, 2, 2, 0, 2 };

	private static int[] spacingB = { 0, 0, 0, 0, 0, 0 };

	private static int[] widths = { 3, 5, 5, 7, 5, 5 };

	private static LayerGroup[] layerSlots = { null, new LayerGroup(0, 0, null),
			new LayerGroup(1, 0, null), new LayerGroup(2, 0, null), null, new LayerGroup(2, 0, null)
	};

	private static WeightedLayout[] weightedSlots = { null, new WeightedLayout(0, 1, null), null, null, null, null, };

	private IndexedMap<LayoutSnapshot> entries = new IndexedMap<LayoutSnapshot>();

	/**
	 * The new table gets its own map holding each snapshot's copy under the same key.
	 */
	final StyleTable copy() {
		StyleTable stylesheet = new StyleTable();
		IndexedMap.Cursor<LayoutSnapshot> cursor = entries.iterator();
		while (cursor.moveNext()) {
			LayoutSnapshot format = cursor.current();
			stylesheet.entries.set(cursor.key(), format.copy());
		}

		return stylesheet;
	}

	final void put(int id, ShapeAttributes formatting) {
		entries.set(id, new LayoutSnapshot(id, formatting));
	}

	final ShapeAttributes get(int id) {
		LayoutSnapshot format = entries.get(id);

		// A missing id yields a fresh empty ShapeAttributes that is not stored, so changes made to
		// it are not kept.
		return (format != null) ? format.getState() : new ShapeAttributes();
	}

	final Iterable<LayoutSnapshot> iterate() {
		return entries.values();
	}

	final int size() {
		return entries.getCount();
	}
}
