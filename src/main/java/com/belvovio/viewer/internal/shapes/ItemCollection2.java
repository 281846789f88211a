/*
 * Keeps an ordered list of Series objects in the inherited items field and answers lookups over
 * them by group index, chart type, active state and marked state. addItem numbers each new series
 * from the current count. The sorted lookups work on a fresh copy ordered by NodePredicate, so
 * they never reorder items itself. Point-level queries flatten the points of each series in list
 * order. The class also stores two page collections, a list of all items, and several list and
 * bucket slots that callers set and read; this class only hands them back.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.core.system.collections.ListUtil;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

class ItemCollection2 extends ItemList6 implements Grid {
	boolean flagA;
	boolean flagB;
	private RunCollection firstPage;
	private RunCollection secondPage;
	private ArrayList itemsA;
	private ArrayList itemsB;
	private ArrayList[] bucketsA;
	private ArrayList allItems;
	private ArrayList[] bucketsB;
	private PageView owner;

	ItemCollection2(PageView owner) {
		this.flagA = false;
		this.flagB = false;
		this.allItems = new ArrayList();
		this.owner = owner;
		this.firstPage = new RunCollection(null);
		this.secondPage = new RunCollection(null);
		this.itemsA = new ArrayList();
		this.itemsB = new ArrayList();
	}

	@Override
	public ItemList5 getFirstPage() {
		return this.firstPage;
	}

	@Override
	public ItemList5 getSecondPage() {
		return this.secondPage;
	}

	ArrayList getItemsA() {
		return this.itemsA;
	}

	void setItemsA(ArrayList itemsA) {
		this.itemsA = itemsA;
	}

	ArrayList getItemsB() {
		return this.itemsB;
	}

	void setItemsB(ArrayList itemsB) {
		this.itemsB = itemsB;
	}

	ArrayList[] getBucketsA() {
		return this.bucketsA;
	}

	void setBucketsA(ArrayList[] bucketsA) {
		this.bucketsA = bucketsA;
	}

	ArrayList getAllItems() {
		return this.allItems;
	}

	ArrayList[] getBucketsB() {
		return this.bucketsB;
	}

	void setBucketsB(ArrayList[] bucketsB) {
		this.bucketsB = bucketsB;
	}

	@Override
	public ShapeProperties2 getItem(int index) {
		return this.items.get(index);
	}

	Series getItemUnchecked(int index) {
		return this.items.get(index);
	}

	@Override
	public ShapeProperties2 addItem(int seriesType) {
		// Index, order and plot order all take the count before insertion, so the first series
		// gets 0 and each later one gets the next number.
		Series series = new Series(this.owner, this, seriesType);
		series.setIndex(this.getCount());
		series.setOrder(this.getCount());
		series.setPlotOrder(this.getCount());
		ListUtil.add(this.items, series);
		return series;
	}

	/**
	 * Appends the series as it is, keeping whatever index and order values it already carries.
	 */
	void addExisting(Series series) {
		ListUtil.add(this.items, series);
	}

	/**
	 * Returns the largest getHyperlink().getCount() over all series, or 0 for an empty collection.
	 */
	int getMaxItemCount() {
		int maxCount = 0;
		new ArrayList();

		for(int index = 0; index < this.getCount(); ++index) {
			maxCount = Math.max(maxCount, this.getItem(index).getHyperlink().getCount());
		}

		return maxCount;
	}

	/**
	 * Only active series count here and in countAt, whereas findAt and countMatching ignore the
	 * active flag and match on chart type instead.
	 */
	Series findFirstAt(int group) {
		Iterator iterator = this.iterator();

		while(iterator.hasNext()) {
			Series series = (Series)iterator.next();
			if(series.isActive() && series.getGroupIndex() == group) {
				return series;
			}
		}

		return null;
	}

	int countAt(int group) {
		int count = 0;
		Iterator iterator = this.iterator();

		while(iterator.hasNext()) {
			Series series = (Series)iterator.next();
			if(series.isActive() && group == series.getGroupIndex()) {
				++count;
			}
		}

		return count;
	}

	Series findAt(int group, int chartType) {
		Iterator iterator = this.iterator();

		while(iterator.hasNext()) {
			Series series = (Series)iterator.next();
			if(series.getChartType() == chartType && group == series.getGroupIndex()) {
				return series;
			}
		}

		return null;
	}

	int countMatching(int group, int chartType) {
		int count = 0;
		Iterator iterator = this.iterator();

		while(iterator.hasNext()) {
			Series series = (Series)iterator.next();
			if(series.getChartType() == chartType && group == series.getGroupIndex()) {
				++count;
			}
		}

		return count;
	}

	List asList() {
		return this.items;
	}

	/**
	 * Sorts a fresh copy with NodePredicate, so items keeps its insertion order, and every sorted
	 * lookup below pays for a full copy and sort.
	 */
	ArrayList getSortedItems() {
		ArrayList sorted = new ArrayList();
		ListUtil.addRange(sorted, this.items);
		Collections.sort(sorted, new NodePredicate());
		return sorted;
	}

	ArrayList getUniqueSorted() {
		return this.dedupeSorted(this.getSortedItems());
	}

	/**
	 * Insertion sort by getDisplayOrder. Each series goes before the first kept entry with a
	 * strictly larger display order, or at the end if there is none, so ties stay in NodePredicate
	 * order and no element is dropped. For example, display orders 2, 1, 2 give [2], then [1, 2],
	 * then [1, 2, 2].
	 */
	private ArrayList dedupeSorted(ArrayList source) {
		ArrayList result = new ArrayList();
		if(source.size() > 0) {
			ListUtil.add(result, source.get(0));
		}

		for(int index = 1; index < source.size(); ++index) {
			Series series = (Series)source.get(index);
			boolean inserted = false;

			for(int position = 0; position < result.size(); ++position) {
				Series existing = (Series)result.get(position);
				if(series.getDisplayOrder() < existing.getDisplayOrder()) {
					result.add(position, series);
					inserted = true;
					break;
				}
			}

			if(!inserted) {
				ListUtil.add(result, series);
			}
		}

		return result;
	}

	/**
	 * Results keep NodePredicate order because the loop runs over getSortedItems.
	 */
	List findMatchingSet(int group, int[] types) {
		Iterator iterator = this.getSortedItems().iterator();
		ArrayList matches = new ArrayList();

		while(iterator.hasNext()) {
			Series series = (Series)iterator.next();
			if(series.hasAnyType(types) && series.getGroupIndex() == group) {
				ListUtil.add(matches, series);
			}
		}

		return matches;
	}

	List findByValue(int group, int chartType) {
		Iterator iterator = this.getSortedItems().iterator();
		ArrayList matches = new ArrayList();

		while(iterator.hasNext()) {
			Series series = (Series)iterator.next();
			if(series.hasType(chartType) && series.getGroupIndex() == group) {
				ListUtil.add(matches, series);
			}
		}

		return matches;
	}

	/**
	 * Returns null when fewer than position + 1 series match; position 0 is the first match in
	 * sorted order.
	 */
	Series getNth(int position, int group, int chartType) {
		List matches = this.findByValue(group, chartType);
		return matches.size() > position?(Series)matches.get(position):null;
	}

	/**
	 * Compares exact chart types, and the inner break adds each series at most once even when
	 * types repeats a value. The result is the target's rank among the sorted matches, or -1 when
	 * nothing matches or the target is not among them.
	 */
	int indexOfInSet(Series target, int group, int[] types) {
		ArrayList matches = new ArrayList();
		Iterator iterator = this.iterator();

		while(iterator.hasNext()) {
			Series series = (Series)iterator.next();
			int[] candidates = types;
			int length = types.length;

			for(int position = 0; position < length; ++position) {
				int type = candidates[position];
				if(series.getChartType() == type && series.getGroupIndex() == group) {
					ListUtil.add(matches, series);
					break;
				}
			}
		}

		if(matches.size() > 0) {
			Collections.sort(matches, new NodePredicate());

			for(int index = 0; index < matches.size(); ++index) {
				if(target.equals((Series)matches.get(index))) {
					return index;
				}
			}
		}

		return -1;
	}

	/**
	 * Same ranking as indexOfInSet but for a single chart type, comparing with Series.equals.
	 */
	int indexOfValue(Series target, int group, int chartType) {
		ArrayList matches = new ArrayList();
		Iterator iterator = this.iterator();

		while(iterator.hasNext()) {
			Series series = (Series)iterator.next();
			if(series.getChartType() == chartType && series.getGroupIndex() == group) {
				ListUtil.add(matches, series);
			}
		}

		if(matches.size() > 0) {
			Collections.sort(matches, new NodePredicate());

			for(int index = 0; index < matches.size(); ++index) {
				if(target.equals((Series)matches.get(index))) {
					return index;
				}
			}
		}

		return -1;
	}

	/**
	 * Flattens the points of every series into one list, series by series in items order;
	 * getUnmarkedChildren and getMarkedChildren split these same points by isMarked.
	 */
	ArrayList getAllChildren() {
		ArrayList children = new ArrayList();

		for(int index = 0; index < this.items.size(); ++index) {
			Series series = this.getItemUnchecked(index);

			for(int pointIndex = 0; pointIndex < series.getPoints().getCount(); ++pointIndex) {
				ListUtil.add(children, series.getPoints().getPointAt(pointIndex));
			}
		}

		return children;
	}

	ArrayList getUnmarkedChildren() {
		ArrayList children = new ArrayList();

		for(int index = 0; index < this.items.size(); ++index) {
			Series series = this.getItemUnchecked(index);
			if(!series.isMarked()) {
				for(int pointIndex = 0; pointIndex < series.getPoints().getCount(); ++pointIndex) {
					ListUtil.add(children, series.getPoints().getPointAt(pointIndex));
				}
			}
		}

		return children;
	}

	ArrayList getMarkedChildren() {
		ArrayList children = new ArrayList();

		for(int index = 0; index < this.items.size(); ++index) {
			Series series = this.getItemUnchecked(index);
			if(series.isMarked()) {
				for(int pointIndex = 0; pointIndex < series.getPoints().getCount(); ++pointIndex) {
					ListUtil.add(children, series.getPoints().getPointAt(pointIndex));
				}
			}
		}

		return children;
	}

	/**
	 * Builds the whole point list just to test whether it is empty.
	 */
	boolean hasChildren() {
		return this.getAllChildren().size() != 0;
	}

	/**
	 * Starts at the item count and grows to one past the highest position, and series of chart
	 * type 75 also count their secondary position. For example, three series at positions 0, 1 and
	 * 5 give 6.
	 */
	int getMaxExtent() {
		int extent = this.items.size();
		Iterator iterator = this.items.iterator();

		while(iterator.hasNext()) {
			Series series = (Series)iterator.next();
			if(series.getPosition() + 1 > extent) {
				extent = series.getPosition() + 1;
			}

			if(series.getChartType() == 75 && extent < series.getSecondaryPosition() + 1) {
				extent = series.getSecondaryPosition() + 1;
			}
		}

		return extent;
	}

	/**
	 * Applies series in list order; an exception from one stops the loop, leaving earlier series
	 * applied and later ones untouched.
	 */
	void applyAll() throws Exception {
		Iterator iterator = this.items.iterator();

		while(iterator.hasNext()) {
			Series series = (Series)iterator.next();
			series.apply();
		}

	}

	/**
	 * Untyped accessor returning the same series as getItem.
	 */
	@Override
	public Object get(int index) {
		return this.getItem(index);
	}
}
