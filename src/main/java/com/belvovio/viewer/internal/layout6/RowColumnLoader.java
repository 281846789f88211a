/*
 * Turns each row of a CsvTable into a PathShape and attaches it to the matching group in the
 * context's entries. A row is used only if it is non-empty, has a group-id column and that id
 * resolves to a group; other rows are skipped. The row enumerator is disposed in a finally block
 * even when loading fails.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable;
import com.belvovio.viewer.internal.reflection4.KeywordTable;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import java.util.Iterator;

class RowColumnLoader extends ColumnMappingBase {
	/**
	 * The header's position in this table picks the setter: 0 sets end points, 1 sets start points
	 * and 2 sets scale. Any other header is ignored.
	 */
	private static final KeywordTable columnKinds = new KeywordTable(
			IW.a(new byte[]{}),
			IW.a(new byte[]{}),
			IW.a(new byte[]{}));

	RowColumnLoader(final Context header,
	                final CsvTable pool) {
		super(header, pool);
	}

	@Override
	void load() {
		Iterator iterator = this.getTable().getRows().getEnumerator();

		try {
			while (iterator.hasNext()) {
				VersionedList<String> row = (VersionedList) iterator.next();
				if (row.size() <= 0) {
					continue;
				}

				// The column lookup repeats for every row, so if the table lacks the column, every
				// row is skipped.
				int gid = this.getTable().indexOfColumn(IW.a(new byte[]{}));
				if (gid <= -1) {
					continue;
				}

				LayoutContext2 group = this.getContext().getEntries().findById(ValueParser.parseIntSafe((String) row.getAt(gid)));
				if (group == null) {
					continue;
				}

				// Recognised columns are filled first, then the base class's populateRecord sees
				// the same row, and only then is the record added to the group.
				PathShape cue = this.buildRecord(row);
				this.populateRecord(cue, row);
				group.getFormulas().add(cue);
			}
		} finally {
			// dispose the enumerator when it holds resources
			if (TypeHelper.isInstanceOf(iterator, CloseableIterator.class)) {
				((CloseableIterator) iterator).dispose();
			}

		}

	}

	private PathShape buildRecord(final VersionedList<String> row) {
		PathShape corner = new PathShape();

		// Header index i is also used as the cell index, so headers and row cells are matched by
		// position.
		for (int i = 0; i < this.getHeaders().size(); ++i) {
			switch (columnKinds.indexOf((String) this.getHeaders().getAt(i))) {
				case 0:
					corner.setEndPoints(new Nullable<DateValue>(ValueParser.parseRangeValue(row.getAt(i)).copy()));
					break;
				case 1:
					corner.setStartPoints(new Nullable<DateValue>(ValueParser.parseRangeValue(row.getAt(i)).copy()));
					break;
				case 2:
					corner.setScale(ValueParser.parseNumber(row.getAt(i)));
					break;
				default:
					break;
			}
		}

		return corner;
	}
}
