/*
 * Holds the ordered list of categories for a sheet range, plus a lookup from cell formula text to
 * category that keeps cell-based categories unique. New categories are created here with this
 * collection as owner and are bound to a cell, a literal or a cached value; the use-cells flag
 * decides which accessors each category allows. Level count, group building, the range formula and
 * the numeric check all walk the items by index and read per-level values through
 * ChartCategory.getValueAt. Removal updates the index and the item list together.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.core.formats.shapes.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.formats.shapes.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.arrays2.ObjectConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;

import java.util.Iterator;

public class ChartCategoryCollection extends ChildObject<SheetRange> implements PropertyList {
    private String worksheetName;
	private boolean headerFlag;
	private boolean useCells = true;
	private final ChartDataList<PropertyEntry2> items;

	private final Dictionary2<String, ChartCategory> cellIndex;
	private final NumberFormatHolder layoutData;

	ChartCategoryCollection(SheetRange parent) {
		super(parent);
		this.items = new ChartDataList<PropertyEntry2>(parent);
		this.cellIndex = new Dictionary2<String, ChartCategory>();
		this.layoutData = new NumberFormatHolder();
	}

	/**
	 * Gets the category at the given index.
	 */
	@Override
    public final PropertyEntry2 getItem(int index) {
        return this.items.get_Item(index);
    }

	/**
	 * Gets a value indicating whether chart category uses cell reference
	 */
	@Override
    public final boolean isUseCells() {
		return useCells;
	}

    /**
     * Sets a value indicating whether chart category uses cell reference
     */
    @Override
    public final void setUseCells(boolean value) {
        useCells = value;
    }

	/**
	 * Возвращает количество уровней категорий.
	 */
	@Override
    public final int getLevelCount() {
		// With cells and a file format other than 2, only the first category's level cache is
		// consulted, and an empty collection gives 0. Otherwise the count is the highest
		// getMaxLevel over all entries plus one, with entries that have no levels counting as 0.
		// So the result is at least 1, even for an empty collection; for example, max levels 0, 2
		// and 1 give 3.
		if (isUseCells() && parentValue.getOwner().getFileFormat() != 2) {
			if (this.size() > 0)
			{
				return ((ChartCategory) getItem(0)).getValueCache().getLevelCount();
			}
			else
			{
				return 0;
			}

		} else {
			int level = 0;
			for (PropertyEntry2 entry : this.items) {
				int lastLevel = entry.getLevels() != null ? ((ChartCategoryLevels) entry.getLevels()).getMaxLevel() : 0;
				if (level < lastLevel)
					level = lastLevel;
			}
			level += 1;
			return level;
		}
	}

    /**
     * Add new or updates existing category to chart.
     * Adds only unique values
     */
	@Override
    public final PropertyEntry2 getOrAddCategory(CellValue value) {
        if (this.useCells) {
            // The cell's formula text is the dedup key. A category already indexed under that key
            // is reused and only re-bound to the given cell; otherwise a new one is appended and
            // indexed. Throws when cells are not used.
            String addressColumn = ((Cell) value).getFormulaText();
            ChartCategory result;
            if (this.cellIndex.containsKey(addressColumn))
                result = this.cellIndex.get_Item(addressColumn);
            else {
                result = new ChartCategory(this);
                this.items.addItem(result);
                addToIndex(result);
            }
            result.setCell(value);
            return result;
        } else {
            throw new ImageFormatException("For using worksheet set UseCells property to true.");
        }
    }

	/**
	 * Add new category to chart.
	 * Add duplicate values.
	 */
	@Override
    public final PropertyEntry2 addCategory(Object value) {
		// Always creates a new category, so equal values give separate entries. With cells, the
		// value is written to a newly appended automatic data cell of the workbook, which becomes
		// level 0; addToIndex keeps only the first category under a given address.
		ChartCategory result = new ChartCategory(this);
		if (this.useCells) {
			Cell dCell = ((Workbook) parentValue.getHeader()).appendAutoDataCell();
			dCell.setValue(value);
			result.setCell(dCell);
			addToIndex(result);
		} else {
			result.setLiteralValue(value);
		}
		this.items.addItem(result);
		return result;
	}


	/**
	 * Adds a category holding a cached value.
	 *
	 * @return the added category
	 */
	final ChartCategory addValueCategory(Object value) {
		// The category gets neither a cell nor a literal, only the cached value that display reads
		// use.
		ChartCategory result = new ChartCategory(this);
		result.setCachedValue(value);
		this.items.addItem(result);
		return result;
	}

	/**
	 * Remove existing category of chart.
	 */
	@Override
    public final void removeAt(int index) {
        // The index entry is removed first, while the category can still report its cell. remove
        // then calls back into removeCategory, which drops the category from the list and detaches
        // it.
        removeFromIndex(getItem(index));
		getItem(index).remove();
	}

	/**
	 * Remove all categories from chart.
	 */
	public final void removeAllCategories() {
		synchronized (this.items) {
            // Works on a snapshot array because each remove call deletes from the items list being
            // walked.
            PropertyEntry2[] tmp = (PropertyEntry2[]) this.items.toArray(new PropertyEntry2[0]);
            for (PropertyEntry2 chartCategory : tmp) {
                removeFromIndex(chartCategory);
                chartCategory.remove();
            }
		}
	}

	/**
	 * Clear list categories of chart.
	 */
	final void clearCategories() {
		synchronized (this.items) {
            // Unlike removeAllCategories, this only empties the list and the index; the categories
            // keep their collection reference and are not detached.
            PropertyEntry2[] tmp = this.items.toArray(new PropertyEntry2[0]);
            for (PropertyEntry2 chartCategory : tmp) {
                removeFromIndex(chartCategory);
            }
			this.items.clear();
		}
	}

	@Override
    public ItemCollection<PropertyEntry2> getItemsView() {
        return getItemList();
    }

    @Override
    public final EntryCollection<PropertyEntry2> getItemList() {
        return this.items.getEntries();
    }

	@Override
	public final int size() {
		return this.items.size();
	}

	@Override
	public final void copyTo(SystemArray array, int index) {
		this.items.copyTo(array, index);
	}

	@Override
	public Iterator<PropertyEntry2> iterator() {
		return getItemList();
	}

	@Override
	public final Object getSyncRoot() {
		return this;
	}


	/**
	 * Checks whether every non-empty category value on every level parses as a number.
	 */
	final boolean isNumericConsistent() {
		boolean result = true;
		// Every non-null value at every level is turned into a string with the invariant culture
		// and test-parsed. A single failure makes the result false, and an empty collection gives
		// true.
		for (int i = 0; i < getLevelCount(); i++) {
			for (int c = 0; c < size(); c++) {
				double[] d = {0};
				Object chartCategory = TypeUtil.cast(getItem(c), ChartCategory.class).getValueAt(i);
				if (chartCategory != null) {
					result &= DataSourceWriter.tryParse(
							ObjectConverter.toString11(chartCategory, CultureInfo2.getInvariantCulture()),
							d);
					double number = d[0];
				}
			}
		}
		return result;
	}

    final String getWorksheetName() {
        return this.worksheetName;
    }

    final void setWorksheetName(String value) {
        this.worksheetName = value;
    }

    final NumberFormatHolder getLayoutData() {
        return layoutData;
    }

	// Builds the range address that covers the cells of all categories on all levels.
	final String getFormula() {
		// Starts from an empty range of the header and adds each category's level-0 cell; getCell
		// throws if cells are not used. With a single level the plain address is returned; with
		// more levels every present higher-level cell is added and the sheet-qualified address is
		// returned.
		ReferenceRange cellReference = (ReferenceRange) parentValue.getHeader().getRangeCells("", true);
		for (PropertyEntry2 dat : this.items)
			cellReference.add(dat.getCell());

		if (getLevelCount() == 1)
			return cellReference.getAddress();

		for (int level = 1; level < getLevelCount(); level++)
			for (PropertyEntry2 chartCategory : this.items)
				if (chartCategory.getLevels().getCell(level) != null)
					cellReference.add(chartCategory.getLevels().getCell(level));

		return cellReference.getSheetAddress();
	}

	/**
	 * Возвращает группы категорий по уровню.
	 */
	final ItemList<KeyValuePair2<Integer, String>> getGroups(int level) {
		// Each pair holds the start index of a run of categories and that run's label. At level 0,
		// every category starts its own group. At higher levels, a new group starts only at a
		// non-empty value that differs from the current key, so empty values extend the previous
		// group. For example, level values A, null, B give (0,A) and (2,B). A null key gets the
		// StringUtil.DEFAULT_FONT label.
		ItemList<KeyValuePair2<Integer, String>> result = new ItemList<KeyValuePair2<Integer, String>>();
		int startIndex = 0;
		if (this.size() == 0)
			return result;

		Object curKey = TypeUtil.cast(getItem(0), ChartCategory.class).getValueAt(level);

		for (int i = 1; i < this.size(); i++) {
			Object newKey = ((ChartCategory) getItem(i)).getValueAt(level);

			boolean isNew = newKey != null && !"".equals(newKey.toString());
			if (isNew && curKey != null)
				isNew = !StringUtil.equals(curKey.toString(), newKey.toString());

			if (level == 0 || isNew) {
				KeyValuePair2<Integer, String> kdVal = new KeyValuePair2<Integer, String>(startIndex,
						curKey != null ? curKey.toString() : StringUtil.DEFAULT_FONT);
				result.addItem(kdVal);
				startIndex = i;
				curKey = newKey;
			}
		}
		{
			KeyValuePair2<Integer, String> kdVal = new KeyValuePair2<Integer, String>(startIndex,
					curKey != null ? curKey.toString() : StringUtil.DEFAULT_FONT);
			result.addItem(kdVal);
		}
		return result;
	}

	final boolean getHeaderFlag() {
		return headerFlag;
	}

	final void setHeaderFlag(boolean value) {
		headerFlag = value;
	}

	final void removeCategory(ChartCategory category) {
		boolean fl;
		// Throws when the category is not in the list, after its index entry has already been
		// dropped.
		removeFromIndex(category);
		fl = this.items.removeItem(category);
		if (!fl)
			throw new ArgumentException2(
					"The value parameter was not found in the collection.");
	}

	/**
	 * Removes category from the cell index
	 */
	private void removeFromIndex(PropertyEntry2 category) {
		// Index entries are removed only when the workbook file format is 2; for any other format
		// this returns without touching the index.
		if (UriUtils.findOfType(SheetRange.class, this.parentValue).getOwner().getFileFormat() != 2)
			return;
		if (this.useCells && category.getCell() != null) {
			String addressColumn = ((Cell) category.getCell()).getFormulaText();
			this.cellIndex.removeItemByKey(addressColumn);
		}
	}

	/**
	 * Adds category to the cell index
	 */
	private void addToIndex(PropertyEntry2 category) {
		// Only the first category for an address is stored; later categories with the same address
		// are not indexed.
		if (this.useCells && category.getCell() != null) {
			String addressColumn = ((Cell) category.getCell()).getFormulaText();
			if (!this.cellIndex.containsKey(addressColumn))
				this.cellIndex.addItem(addressColumn, (ChartCategory) category);
		}
	}


}
