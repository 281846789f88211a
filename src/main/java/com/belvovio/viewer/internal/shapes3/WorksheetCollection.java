/*
 * Owns the ordered sheet list of one workbook and gives each new sheet an index and a default name
 * from a running counter. Sheets can be found by name through a linear search, or by position with
 * a bounds check. copy() returns the workbook rather than a new collection, and every iteration
 * member returns the same entries view.
 */
package com.belvovio.viewer.internal.shapes3;

import java.util.Iterator;

import com.belvovio.viewer.internal.core.api.shapes.collections.Enumerator;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.api.shapes.exceptions.IndexOutOfRangeException;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public final class WorksheetCollection implements Copyable,
		WorksheetContainer {
	Workbook workbook;
	private ItemList<WorksheetItem> worksheets;

	WorksheetCollection(Workbook workbook) {
		this.workbook = workbook;
		this.worksheets = new ItemList<WorksheetItem>();
	}

	/**
	 * Increments once per addSheet, including calls made through addNamedSheet.
	 */
	int nextSheetIndex = 0;

	final Worksheet addNamedSheet(String name) {
		Worksheet temp = addSheet();
		// The default name set by addSheet is overwritten, but the counter has already advanced.
		temp.setName(name);
		return temp;
	}

	final Worksheet addSheet() {
		Worksheet worksheet = new Worksheet(this);
		// A fresh sheet is still named "*", so it gets "Sheet" plus the counter. Example: the
		// third sheet added becomes "Sheet2" with index 2.
		if ("*".equals(worksheet.getName())) {
			worksheet.setName(StringUtil.concat("Sheet",
					IntUtils.toStringInvariant(this.nextSheetIndex)));
		}

		worksheet.setIndex(this.nextSheetIndex++);
		this.worksheets.addItem(worksheet);
		return worksheet;
	}

	final Workbook getWorkbook() {
		return workbook;
	}

	final Worksheet findSheet(String name) {
		Iterator iterator = worksheets.entries();
		try {
			// Returns the first sheet whose name matches, or null when none does.
			while (iterator.hasNext()) {
				Worksheet worksheet = (Worksheet) iterator.next();
				if (StringUtil.equals(worksheet.getName(), name)) {
					return worksheet;
				}
			}
		} finally {
			// The finally block disposes the iterator even when a match returns early.
			if (TypeUtil.isAssignable(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
		return null;
	}


	@Override
	public final WorksheetItem getWorksheet(int index) {
		// Negative indices and indices >= size() throw before the list is read.
		if (index < 0 || index >= this.size()) {
			throw new IndexOutOfRangeException(
					"Index can't be less than zero or equal to or greater than Count");
		}
		return worksheets.get_Item(index);
	}


	@Override
	public final int size() {
		return worksheets.size();
	}


	@Override
	public final Copyable copy() {
		return workbook;
	}

	@Override
	public final EntryCollection<WorksheetItem> entries() {
		return worksheets.entries();
	}

	@Override
	public final void copyTo(SystemArray array, int index) {
		worksheets.copyTo(array, index);
	}

	@Override
	public final Object getSyncRoot() {
		return this;
	}

	@Override
	public Enumerator asCollection() {
		return entries();
	}

	@Override
	public Iterator iterator() {
		return entries();
	}
}
