package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.spreadsheet.model.pivot.support.common.StringUtils;
import com.belvovio.viewer.internal.spreadsheet.model.pivot.support.common.ValueConverter;
import com.belvovio.viewer.internal.spreadsheet.model.pivot.support.common.collections.ListUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Filters pivot cache records by the field filters and hidden or page-selected items, and matches
 * the remaining rows against cell references.
 */
class FormulaCalculator {

    int rowEnd = 0;

    private boolean[] fieldFlags;
    ArrayList filteredRows;
    
    int[][] filterIndexes;
    
    Color3 pivotTable;

    int colEnd = 0;
    int colCursor = 0;

    boolean evaluating = false;
    boolean changed = false;
    
    int dataEnd = 0;
    
    private String blankValue = "(blank)";

    Styler activeStyler = null;

    private boolean processed = false;
    private int firstUnusedRow = 0;
	
	/**
	* Collect all visible index combinations.
	*/
	private int[][] getVisibleDataFieldIndexes() {
		// get number of visible fields
		int index = 0;
		for (int i = 0; i < dataEnd; i++) {
			PivotField p = this.pivotTable.getDataFields().fieldAt(i);

			// check index
			if (p.getSelectedIndex() < 0 || p.getSelectedIndex() > p.getItems().getCount()) {
				continue;
			}

			index++;
		}

		// check if there is no visible field
		if (index == 0)
			return (int[][]) null;

		return buildVisibleIndexes(index);
	}

	boolean hasMatchingCell(int row, int col) {
		ElementList2 itemContainer = pivotTable.cache.items;

		// check for empty element list
		if (itemContainer == null)
			return false;
		if (itemContainer.getCount() == 0)
			return false;

		// get number of elements
		int numberItems = itemContainer.getCount();
		Object itemData = null;
		int r = 0;
		Object cellRefs = null;
		Object cellRefElements = null;
		int actRow = 0;

		// loop through all elements
		for (int i = 0; i < numberItems; i++) {
			// get field data
			CellData3 fieldData = itemContainer.itemAt(i);

			// get record container
			if (null == fieldData.entries)
				continue;

			// get number of records
			int count = fieldData.entries.getCount();

			// loop though all records
			for (int rd = 0; rd < count; rd++) {
				// get record
				Bounds recP = fieldData.entries.entryAt(rd);

				// check cell refs
				if (recP.ensurePoints().getCount() == 0)
					continue;

				int len = recP.ensurePoints().getCount();
				for (int ref = 0; ref < len; ref++) {
					IndexEntry ent = recP.ensurePoints().refAt(ref);

					// Only the low 16 bits of each stored column and row take part in the
					// comparison.
					int act = ent.column & 0xffff;

					// compare
					if (act == col && (ent.row & 0xffff) == row) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	* Collect the cache rows that pass the filters.
	*/
	void computeResults() {
		// get cache
		if (this.pivotTable.cache.getRecordSet() == null)
			return;

		this.fieldFlags = this.pivotTable.cache.getRecordSet().flags;

		// add values
		this.filteredRows = new ArrayList();

		// get rows
		ArrayList rows = this.pivotTable.cache.getRecordSet().rows;
		// filteredRows is already an empty list when rows or flags are missing, so callers see no
		// rows rather than null.
		if (rows == null || this.fieldFlags == null)
			return;

		// initialize read-only items
		int hits = 0;
		// One exclusion set per cache field, indexed by cache field index and sized by the record
		// set's flags. A row is dropped when its value in that column is an Integer key of the
		// set.
		HashMap[] items = new HashMap[this.fieldFlags.length];

		// get row fields
		for (int i = 0; i < this.rowEnd; i++) {
			// get pivot field
			PivotField pivotField = this.pivotTable.getRowFields().fieldAt(i);

			// check page field
			if (pivotField.isGroupCell() || pivotField.fieldGroup != null
					&& pivotField.fieldGroup.rangeGroup != null
					&& pivotField.fieldGroup.rangeGroup.baseIndex != -1)
				continue;

			// get fields
			int numberItems = pivotField.getItems().getCount();
			for (int j = 0; j < numberItems; j++) {
				Field2 item = pivotField.getItems().getItem(j);

				// check read-only
				if (!pivotField.getItems().getItem(j)
						.isReadOnly())
					continue;

				// check existence
				if (hasMatchingCell(pivotField.getFieldIndex(), j))
					continue;

				// add read-only item
				HashMap list = items[pivotField.cacheField.index];
				if (list == null) {
					// create list
					list = new HashMap();
					items[pivotField.cacheField.index] = list;
					hits++;
				}

				// add item
				list.put(item.getIndex(), true);
			}
		}

		// get column fields
		for (int i = 0; i < this.colEnd; i++) {
			// get pivot field
			PivotField pivotField = this.pivotTable.getColumnFields().fieldAt(i);

			// check page field
			if (pivotField.isGroupCell() || pivotField.fieldGroup != null
					&& pivotField.fieldGroup.rangeGroup != null
					&& pivotField.fieldGroup.rangeGroup.baseIndex != -1)
				continue;

			// get fields
			int numberItems = pivotField.getItems().getCount();
			for (int j = 0; j < numberItems; j++) {
				Field2 item = pivotField.getItems().getItem(j);

				// check read-only
				if (!pivotField.getItems().getItem(j)
						.isReadOnly())
					continue;

				// check existence
				if (hasMatchingCell(pivotField.getFieldIndex(), j))
					continue;

				// add read-only item
				HashMap list = items[pivotField.cacheField.index];
				if (list == null) {
					// create list
					list = new HashMap();
					items[pivotField.cacheField.index] = list;
					hits++;
				}

				// add item
				list.put(item.getIndex(), true);
			}
		}

		// get data fields
		for (int i = 0; i < this.dataEnd; i++) {
			// get pivot field
			PivotField pivotField = this.pivotTable.getDataFields().fieldAt(i);

			// check page field
			if (pivotField.isGroupCell() || pivotField.fieldGroup != null
					&& pivotField.fieldGroup.rangeGroup != null
					&& pivotField.fieldGroup.rangeGroup.baseIndex != -1)
				continue;

			// get fields
			int numberItems = pivotField.getItems().getCount();
			for (int j = 0; j < numberItems; j++) {
				Field2 item = pivotField.getItems().getItem(j);

				// check read-only
				boolean skip = false;
				// A multi-select field excludes its read-only items. A single-select field
				// excludes every item except the selected one, and excludes nothing when the
				// selected index is 32765.
				if (pivotField.isMultiSelect()
						&& pivotField.getItems().getItem(j)
								.isReadOnly())
					;
				else if (!pivotField.isMultiSelect()) {
					// check selected index
					if (pivotField.getSelectedIndex() == 32765
							|| pivotField.getSelectedIndex() == j)
						skip = true;
				} else
					skip = true;

				// continue?
				if (skip)
					continue;

				// add read-only item
				HashMap list = items[pivotField.cacheField.index];
				if (list == null) {
					// create list
					list = new HashMap();
					items[pivotField.cacheField.index] = list;
					hits++;
				}

				// add item
				list.put(item.getIndex(), true);
			}
		}

		// get hidden page field items
		if (this.pivotTable.getPageItems() != null
				&& this.pivotTable.getPageItems().getCount() > 0) {
			// loop through all items
			int numberItems = this.pivotTable.getPageItems().getCount();
			for (int i = 0; i < numberItems; i++) {
				// get page item
				TableCell item = this.pivotTable.getPageItems().getPageItem(i);

				// check name
				if (NumberUtil.isNullOrEmpty(item.name))
					continue;

				// get index
				int index = item.fieldIndex;

				// get state
				GraphicsState state = item.getContext();

				// get pivot field
				PivotField pivotField = this.pivotTable.getPivotFields().fieldAt(index);

				// check page field
				if (pivotField.isGroupCell() || pivotField.axis == 0)
					continue;

				// A page selection replaces whatever exclusions the row, column, data and earlier
				// page passes built for this cache field. The set is emptied and the field's
				// read-only marks are cleared before the matching values are added again.
				if (pivotField.cacheField.index < items.length
						&& items[pivotField.cacheField.index] != null) {
					// clear list
					items[pivotField.cacheField.index].clear();

					// reset items
					for (int j = 0; j < pivotField.getItems().getCount(); j++)
						pivotField.getItems()
								.getItem(j).setReadOnly(false);
				}

				// get number of items
				int len = pivotField.getItems().getCount();
				for (int j = 0; j < len; j++) {
					// get field item
					Field2 pField = pivotField
							.getItems().getItem(j);

					// get field value
					Object value = pField.getValue();
					// A null item value is matched against the "(blank)" label, so a page
					// selection on blanks can hit it.
					if (value == null)
						value = this.blankValue;

					// compare
					if (state.matches(value)) {
						// get list
						HashMap list = items[pivotField.cacheField.index];
						if (list == null) {
							// create list
							list = new HashMap();
							items[pivotField.cacheField.index] = list;
							hits++;
						}

						// add value
						list.put(pField.getIndex(), true);
					}

				}
			}
		}

		// get data source items
		ArrayList dataItems = getSourcePivotFields();
		int n = dataItems.size();
		if (n > 0) {
			// loop through all items
			for (int i = 0; i < n; i++) {
				// get pivot field
				PivotField pivotField = (PivotField) dataItems.get(i);

				// get field items
				int numberItems = pivotField.getItems().getCount();
				for (int j = 0; j < numberItems; j++) {
					// get item
					Field2 item = pivotField
							.getItems().getItem(j);

					// check read-only
					if (!pivotField.getItems().getItem(j)
							.isReadOnly())
						continue;

					// add hidden item
					HashMap list = items[pivotField.cacheField.index];
					if (list == null) {
						// create list
						list = new HashMap();
						items[pivotField.cacheField.index] = list;
						hits++;
					}

					// add item
					list.put(item.getIndex(), true);
				}
			}
		}

		// get number of rows
		int rowCount = rows.size();

		// loop through all rows
		for (int i = 0; i < rowCount; i++) {
			// get value
			Object[] element = (Object[]) rows.get(i);

			// initialize flag
			boolean skip = true;

			// check filter
			if (this.filterIndexes != null) {
				// initialize value
				skip = true;

				// loop through all filters
				int len = this.filterIndexes.length;
				for (int j = 0; j < len; j++) {
					// get values
					int index = this.filterIndexes[j][0];
					int val = this.filterIndexes[j][1];

					// check field value
					if (element[index] == null
							|| ((Integer) element[index]).intValue() == val)
						continue;

					// drop record
					skip = false;
					break;
				}

				// drop record?
				if (!skip)
					continue;
			}

			// check filter
			if (hits != 0) {
				// loop through all array elements
				int len = items.length;
				for (int j = 0; j < len; j++) {
					if (items[j] != null) {
						// get list
						HashMap list = items[j];

						// check field value
						if (element[j] == null
								|| !(element[j] instanceof Integer)
								|| list.get((Integer) element[j]) == null)
							continue;

						// drop record
						skip = false;
						break;
					}
				}

				// check flag
				if (!skip)
					continue;
			}

			// add value
			ListUtils
					.add(this.filteredRows, new ValueHolder2(element));
		}
	}

	/**
	* Create list of pivot fields from data source
	* 
	* @return ArrayList
	*/
	private ArrayList getSourcePivotFields() {
		// initialize list
		ArrayList list = new ArrayList();

		// get cache id
		int type = this.pivotTable.cache.cacheId;

		// iterate source
		if (this.activeStyler != null) {
			// get field collection
			FieldCollection2 fields = this.activeStyler
					.getPrintSettings();

			// get number of fields
			int num = fields.getCount();
			for (int i = 0; i < num; i++) {
				// get field
				ControlState def = fields.getField(i)
						.getDefinition();

				// check obj
				if ((def.cacheId & 0xffffffffL) != type)
					continue;

				// add value
				ListUtils.add(list, def);
			}
		} else {
			// get elements
			ElementList fields = this.pivotTable
					.getSource().getCacheFields();
			int num = fields.getCount();
			for (int i = 0; i < num; i++) {
				// get field
				ControlState def = fields
						.itemAt(i);

				// check obj
				if ((def.cacheId & 0xffffffffL) != type)
					continue;

				// add value
				ListUtils.add(list, def);
			}
		}

		// get field count
		int count = list.size();

		// get fields
		FieldList pivotFields = this.pivotTable.getPivotFields();
		ArrayList result = new ArrayList();

		// loop through all fields
		for (int i = 0; i < count; i++) {
			// get pivot field
			PivotField field = pivotFields.getByName(((ControlState) list.get(i))
					.getSourceName());
			// Only definitions whose source name resolves to a pivot field with axis 0 are
			// returned.
			if (field == null || field.axis != 0)
				continue;

			// add field
			ListUtils.add(result, field);
		}
		return result;
	}

	ArrayList applyPageFilter(ArrayList tab, CellRef refs, boolean excludeAxis,
			FieldList pivotFields) {
		return null;
	}

	/**
	* Keep the rows that match the items of the given reference.
	*/
	ArrayList matchRows(ArrayList tab, CellRef refs, boolean excludeAxis,
			FieldList pivotFields) {
		// initialize list
		ArrayList list = new ArrayList();

		// check axis
		if (refs.type == 14)
			return list;

		// check axis
		if (refs.isTotal())
			return tab;

		// check list
		if (tab == null)
			return list;

		// remove is inverted: true means the row is kept. Any mismatching field clears it.
		boolean remove = true;
		Object items = null;
		int numColumns = 0;

		// loop through all rows
		int numberRows = tab.size();
		for (int i = 0; i < numberRows; i++) {
			// get line
			ValueHolder2 line = (ValueHolder2) tab.get(i);

			// check axis
			remove = true;
			int j = 0;
			// For pivotFields of type 2 the scan always starts at field 0. Otherwise it starts at
			// refs.start. In both cases it stops before refs.end.
			if (pivotFields.getType() == 2) {
				// start at first field
				j = 0;
			} else {
				// start index
				j = refs.start;
			}

			// check fields
			for (; j < refs.end; j++) {
				// exclude axis?
				if (excludeAxis && j == this.colCursor)
					continue;

				// get pivot field
				PivotField pivotField = pivotFields.fieldAt(j);

				// check page field
				if (refs.itemIndexes[j] >= pivotField.getItems().getCount())
					continue;

				// check index
				if (pivotField.cacheIndex < 0)
					continue;

				// get field item
				Field2 pItem = pivotField.getItems().getItem(
						refs.itemIndexes[j]);

				// check 'all' item
				if (pItem.isAllItem())
					continue;

				if (pivotField.fieldGroup.rangeGroup != null
						&& pivotField.axis == 2
						&& pivotField.fieldGroup.rangeGroup.baseIndex != -1) {
					// get column index
					int colIndex = pivotField.fieldGroup.rangeGroup.baseIndex;

					// check value
					boolean found = false;
					numColumns = refs.columnRows == null ? 0 : refs.columnRows.size();
					for (int k = 0; k < numColumns; k++) {
						// get line
						ValueHolder2 element = (ValueHolder2) refs.columnRows.get(k);

						// compare
						if (line.values[colIndex] == null
								|| element.values[colIndex] == null) {
							found = false;
							break;
						}

						// compare
						if ((Integer) line.values[colIndex] == (Integer) element.values[colIndex]) {
							// column match
							found = true;
							break;
						}
					}

					// check flag
					if (!found)
						remove = false;

					// continue
					continue;
				} else {
					// check index
					if (line.values[pivotField.cacheIndex] == null) {
						remove = false;
						break;
					}

					// compare index
					if (((Integer) line.values[pivotField.cacheIndex]).intValue() != pItem
							.getIndex()) {
						remove = false;
						break;
					}
				}
			}

			// check remove
			if (remove)
				ListUtils.add(list, line);
		}
		return list;
	}

	/**
	* Take the not yet used rows whose value at the given index equals the
	* given value and mark them as used.
	*/
	ArrayList takeMatchingRows(ArrayList rows, int index, int index2,
			boolean[] flags) {
		// initialze array list
		ArrayList list = new ArrayList();

		// get number of rows
		int numberRows = rows.size();

		// get start row
		int lastIndex = this.firstUnusedRow;
		// firstUnusedRow persists between calls and only moves forward over a leading run of used
		// rows. For example, with flags T,T,F,T,F it becomes 2. The same rows and flags array must
		// therefore be passed until the cursor is reset, and flags must be at least as long as
		// rows.
		for (int i = lastIndex; i < numberRows; i++) {
			if (flags[i])
				lastIndex++;
			else
				break;
		}

		// set new last index
		this.firstUnusedRow = lastIndex;

		// loop through all rows
		for (int i = lastIndex; i < numberRows; i++) {
			// check value
			if (flags[i])
				continue;

			// get value
			ValueHolder2 row = (ValueHolder2) rows.get(i);
			Object obj = row.values[index];

			// check object
			if (obj == null)
				continue;

			// check index
			if (((Integer) obj).intValue() != index2)
				continue;

			// add row
			ListUtils.add(list, row);

			// update flag
			flags[i] = true;
		}
		return list;
	}	

	/**
	* Collect the indexes of the shared date items that fall into the given
	* date group item.
	*/
	private ArrayList findDateMatches(int count, PivotField fill,
			Field2 field, int index2) {
		// create list
		ArrayList values = new ArrayList();

		// get index
		int number = 0;

		// get field
		PivotField p = this.pivotTable.getPivotFields().fieldAt(
				index2);

		// check date group
		if (fill.fieldGroup.rangeGroup.groupBy == 6) {
			int numberItems = p.fieldGroup.sharedItems.size();
			for (int i = 0; i < numberItems; i++) {
				// get field item
				CopyState index = (CopyState) p.fieldGroup.sharedItems.get(i);

				// check value
				if (!(index.value instanceof CalendarDate))
					continue;

				// get date
				CalendarDate date = (CalendarDate) index.value;

				// get month
				if (count == 1) {
					if (date.getMonth() >= 1 && date.getMonth() <= 3)
						ListUtils.add(values, Integer.valueOf(i));
				} else if (count == 2) {
					if (date.getMonth() >= 4 && date.getMonth() <= 6)
						ListUtils.add(values, Integer.valueOf(i));
				} else if (count == 3) {
					if (date.getMonth() >= 7 && date.getMonth() <= 9)
						ListUtils.add(values, Integer.valueOf(i));
				} else if (count == 4) {
					if (date.getMonth() >= 10 && date.getMonth() <= 12)
						ListUtils.add(values, Integer.valueOf(i));
				}
			}
		} else if (fill.fieldGroup.rangeGroup.groupBy == 5) {
			int numberItems = p.fieldGroup.sharedItems.size();
			for (int i = 0; i < numberItems; i++) {
				// get field item
				CopyState index = (CopyState) p.fieldGroup.sharedItems.get(i);

				// check value
				if (!(index.value instanceof CalendarDate))
					continue;

				// get date
				CalendarDate date = (CalendarDate) index.value;

				// get month
				if (count == 1) {
					if (date.getMonth() == 1)
						ListUtils.add(values, Integer.valueOf(i));
				} else if (count == 2) {
					if (date.getMonth() == 2)
						ListUtils.add(values, Integer.valueOf(i));
				} else if (count == 3) {
					if (date.getMonth() == 3)
						ListUtils.add(values, Integer.valueOf(i));
				} else if (count == 4) {
					if (date.getMonth() == 4)
						ListUtils.add(values, Integer.valueOf(i));
				} else if (count == 5) {
					if (date.getMonth() == 5)
						ListUtils.add(values, Integer.valueOf(i));
				} else if (count == 6) {
					if (date.getMonth() == 6)
						ListUtils.add(values, Integer.valueOf(i));
				} else if (count == 7) {
					if (date.getMonth() == 7)
						ListUtils.add(values, Integer.valueOf(i));
				} else if (count == 8) {
					if (date.getMonth() == 8)
						ListUtils.add(values, Integer.valueOf(i));
				} else if (count == 9) {
					if (date.getMonth() == 9)
						ListUtils.add(values, Integer.valueOf(i));
				} else if (count == 10) {
					if (date.getMonth() == 10)
						ListUtils.add(values, Integer.valueOf(i));
				} else if (count == 11) {
					if (date.getMonth() == 11)
						ListUtils.add(values, Integer.valueOf(i));
				} else if (count == 12) {
					if (date.getMonth() == 12)
						ListUtils.add(values, Integer.valueOf(i));
				}
			}
		} else if (fill.fieldGroup.rangeGroup.groupBy == 7) {
			int numberItems = p.fieldGroup.sharedItems.size();
			for (int i = 0; i < numberItems; i++) {
				// get field item
				CopyState index = (CopyState) p.fieldGroup.sharedItems.get(i);

				// check value
				if (!(index.value instanceof CalendarDate))
					continue;

				// get date
				CalendarDate date = (CalendarDate) index.value;

				// check index
				if (count == 0
						|| count == fill.fieldGroup.rangeGroup.groupItems
								.size() - 1)
					;
				else {
					// get value
					String value = (String) field.getValue();
					value = StringUtils.replace(value, "<", "");
					value = StringUtils.replace(value, ">", "");
					value = StringUtils.replace(value, "=", "");
					// Boundary labels carry comparison signs. Once those are removed, the year is
					// the first four characters if numeric, otherwise the last four. For example,
					// "<2010" becomes "2010".
					String y = value.substring(0, 4);
					if (!CharHexUtils.isNumeric(y))
						y = value.substring(value.length() - 4);

					// compare
					if (date.getYear() == NumberParser.parseInt(y))
						ListUtils.add(values, Integer.valueOf(i));
				}
			}
		} else if (fill.fieldGroup.rangeGroup.groupBy == 4) {
			int numberItems = p.fieldGroup.sharedItems.size();
			for (int i = 0; i < numberItems; i++) {
				// get field item
				CopyState index = (CopyState) p.fieldGroup.sharedItems.get(i);

				// check value
				if (!(index.value instanceof CalendarDate))
					continue;

				// get date
				CalendarDate date = (CalendarDate) index.value;

				// get day of year
				if (count == 0
						|| count == fill.fieldGroup.rangeGroup.groupItems
								.size() - 1)
					;
				else {
					// compare
					if (count == date.getDayOfYear())
						ListUtils.add(values, Integer.valueOf(i));
				}
			}
		} else if (fill.fieldGroup.rangeGroup.groupBy == 3) {
			int numberItems = p.fieldGroup.sharedItems.size();
			for (int i = 0; i < numberItems; i++) {
				// get field item
				CopyState index = (CopyState) p.fieldGroup.sharedItems.get(i);

				// check value
				if (!(index.value instanceof CalendarDate))
					continue;

				// get date
				CalendarDate date = (CalendarDate) index.value;

				// get hour
				if (count == 0
						|| count == fill.fieldGroup.rangeGroup.groupItems
								.size() - 1)
					;
				else {
					// compare
					if (date.getHour() == count - 1)
						ListUtils.add(values, Integer.valueOf(i));
				}
			}
		} else if (fill.fieldGroup.rangeGroup.groupBy == 2) {
			int numberItems = p.fieldGroup.sharedItems.size();
			for (int i = 0; i < numberItems; i++) {
				// get field item
				CopyState index = (CopyState) p.fieldGroup.sharedItems.get(i);

				// check value
				if (!(index.value instanceof CalendarDate))
					continue;

				// get date
				CalendarDate date = (CalendarDate) index.value;

				// get minute
				if (count == 0
						|| count == fill.fieldGroup.rangeGroup.groupItems
								.size() - 1)
					;
				else {
					// compare
					if (date.getMinute() == count - 1)
						ListUtils.add(values, Integer.valueOf(i));
				}
			}
		} else if (fill.fieldGroup.rangeGroup.groupBy == 1) {
			int numberItems = p.fieldGroup.sharedItems.size();
			for (int i = 0; i < numberItems; i++) {
				// get field item
				CopyState index = (CopyState) p.fieldGroup.sharedItems.get(i);

				// check value
				if (!(index.value instanceof CalendarDate))
					continue;

				// get date
				CalendarDate date = (CalendarDate) index.value;

				// get second
				if (count == 0
						|| count == fill.fieldGroup.rangeGroup.groupItems
								.size() - 1)
					;
				else {
					// compare
					if (date.getSecond() == count - 1)
						ListUtils.add(values, Integer.valueOf(i));
				}
			}
		}
		return values;
	}

    /**
    * Compares <code>SortItem</code>.
    */
    private class OrderComparator implements Comparator {
        private boolean ascending;

        public OrderComparator(boolean ascending1) {
            this.ascending = ascending1;
        }

        @Override
        public int compare(Object value1, Object value2) {
           //check instances
           if (!(value1 instanceof SortItem) || !(value2 instanceof SortItem))
              return ascending ? 1 : -1;

            // Descending order swaps the operands instead of negating the result.
            return ascending ? ValueConverter.compare(((SortItem)value1).key,
                    ((SortItem)value2).key) : ValueConverter.compare(((SortItem)value2).key,
                    ((SortItem)value1).key);
        }
    }

    /**
    * Store aggregated data values.
    */
    private class CacheEntry {
        private HashMap map;

        private HashMap cellMap;

        private double[][] values;

        /**
        * @return the map
        */
        HashMap getMap() {
            return this.map;
        }

        /**
        * @return double[][]
        */
        double[][] getValues() {
            return this.values;
        }

        /**
        * Initializes a new instance of the <code>CacheEntry</code> class.
        * 
        * @param map
        *            HashMap
        * @param map2
        *            HashMap
        * @param values
        *            double[][]
        */
        CacheEntry(HashMap map, HashMap map2,
                double[][] values) {
            this.map = map;
            this.cellMap = map2;
            this.values = values;
        }
    }

}
