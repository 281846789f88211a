/*
 * Keeps a sheet's column entries in a list sorted by column index, plus one optional default entry
 * that governs every column from its own index onward; columns before it use defaultWidth. Lookups
 * binary-search the list, and width, style and hidden queries fall back to the default entry or
 * defaultWidth when a column has no entry. Inserting and removing columns shifts the indexes of
 * both the list and the default entry. buildRanges folds alike neighbours into records, while
 * measureRange and locateByWidth convert between column spans and mapped widths using the same
 * fallback rules.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;
import com.belvovio.viewer.internal.office.cells.shapes.runtime.collections.util.ListUtils;

public class ColumnCollection extends ItemList6 {

	/**
	 * Covers all columns at or past its index that have no entry of their own; when null,
	 * defaultWidth applies to every such column.
	 */
	ColumnInfo defaultEntry;
	boolean widthOverridden = false;
	double minimumWidth = -1.0D;
	double defaultWidth;
	private Worksheet2 sheetContext;
	byte flags;

	ColumnCollection(Worksheet2 sheetContext, double defaultWidth) {
		this.sheetContext = sheetContext;
		this.defaultWidth = defaultWidth;
	}

	/**
	 * Created lazily at index 0, so until it is moved it covers every column without an entry.
	 */
	ColumnInfo ensureDefaultEntry() {
		if (this.defaultEntry == null) {
			this.defaultEntry = new ColumnInfo(0, sheetContext, defaultWidth);
		}

		return defaultEntry;
	}

	double getDefaultWidth() {
		return defaultWidth;
	}

	void setDefaultWidth(double defaultWidth) {
		widthOverridden = true;
		this.defaultWidth = defaultWidth;
	}

	/**
	 * Only the default entry is consulted, and -1 means no default entry covers this column or it
	 * has no style.
	 */
	int getStyleIndex(int index) {
		if (defaultEntry != null && defaultEntry.getIndex() <= index) {
			if (defaultEntry.hasStyle()) {
				return defaultEntry.getStyleIndex();
			}
		}
		return -1;
	}

	boolean isCollapsedAt(int index) {
		if (defaultEntry != null && defaultEntry.getIndex() <= index) {
			return defaultEntry.isHidden();
		}
		return false;
	}

	/**
	 * With ignoreHidden the stored width comes back even for a hidden default entry; columns
	 * before the default entry's index always get defaultWidth.
	 */
	double getWidthAt(int index, boolean ignoreHidden) {
		if (defaultEntry != null && defaultEntry.getIndex() <= index) {
			if (ignoreHidden) {
				return defaultEntry.width;
			}
			return defaultEntry.isHidden() ? 0.0D : defaultEntry.width;
		}
		return defaultWidth;
	}

	public ColumnInfo getEntry(int index) {
		return (ColumnInfo) items.get(index);
	}

	ColumnInfo findEntry(int col) {
		int i = findIndex(col);
		if (i < 0) {
			return null;
		}
		return (ColumnInfo) items.get(i);
	}

	/**
	 * A negative search result encodes the insertion point, so -i - 1 recovers it: for example, i
	 * = -3 inserts at position 2 and keeps the list sorted.
	 */
	public ColumnInfo getOrCreateEntry(int col) {
		BitMaskUtil.checkColumn(col);
		int i = findIndex(col);
		if (i < 0) {
			return insertEntryAt(col, -i - 1);
		}
		return (ColumnInfo) items.get(i);
	}

	/**
	 * Appends without searching, so callers must pass ascending columns past the last entry, as
	 * copyFrom does.
	 */
	ColumnInfo appendEntry(int col) {
		ColumnInfo entry = new ColumnInfo((short) col, sheetContext, defaultWidth);
		ListUtils.addItem(items, entry);
		return entry;
	}

	ColumnInfo insertEntryAt(int col, int pos) {
		ColumnInfo entry = new ColumnInfo((short) col, sheetContext, defaultWidth, defaultEntry);
		items.add(pos, entry);
		return entry;
	}

	/**
	 * A hidden entry stored with zero width falls back to the default entry's or default width so
	 * it still gets a size; with gridlines shown, the scaled value is doubled by the shift.
	 */
	int getPixelWidth(int col) {
		BitMaskUtil.checkColumn(col);
		int i = findIndex(col);
		if (i > -1) {
			ColumnInfo c = getEntry(i);
			double wPts = c.getWidth();
			if ((wPts == 0.0D) && (c.isHidden())) {
				wPts = getWidthAt(col, true);
			}
			if (sheetContext.isShowGridlines()) {
				return ScaleMath.roundedScale(wPts, sheetContext.workbook) << 1;
			}
			return ScaleMath.roundedScale(wPts, sheetContext.workbook);
		}

		double wPts = getWidthAt(col, true);
		if (sheetContext.isShowGridlines()) {
			return ScaleMath.roundedScale(wPts, sheetContext.workbook) << 1;
		}
		return ScaleMath.roundedScale(wPts, sheetContext.workbook);
	}

	int findIndex(int col) {
		if (getCount() == 0) {
			return -1;
		}
		return binarySearch(col, 0, getCount() - 1);
	}

	// Returns the position of col, or -(insertion point) - 1 when it is absent.
	int binarySearch(int col, int lo, int hi) {
		if ((lo > hi) || (getCount() < 1)) {
			return -lo - 1;
		}

		do {
			int i = (lo + hi) / 2;
			ColumnInfo entry = (ColumnInfo) items.get(i);
			if (entry.getIndex() == col) {
				return i;
			}
			if (entry.getIndex() < col) {
				if (i == hi) {
					// The middle entry is below col and is the last candidate, so the insertion
					// point is i + 1, encoded as -(i + 1) - 1; for entries [2, 5] and col 7 this
					// returns -3, meaning position 2.
					return -i - 2;
				}

				lo = i + 1;
			} else {
				if (i == lo) {
					// The middle entry is above col and is the first candidate, so col belongs
					// before it at position i.
					return -i - 1;
				}

				hi = i - 1;
			}
		} while (lo <= hi);

		return -lo - 1;
	}

	/**
	 * Entries in [col, col + count) are dropped and later ones slide left by count; for example,
	 * col 3 and count 2 on entries 3, 4 and 6 leave one entry, now at 4.
	 */
	void removeColumns(int col, int count) {
		if (count == 0) {
			return;
		}
		if ((defaultEntry != null) && (defaultEntry.getIndex() > col)) {
			// The default entry slides left but never below col; index 4 with col 3 and count 5
			// becomes 3.
			defaultEntry.setIndex(Math.max(col, defaultEntry.getIndex() - count));
		}
		if (getCount() == 0) {
			return;
		}
		for (int i = 0; i < count; i++) {
			int c = findIndex(col + i);
			if (c > -1) {
				items.remove(c);
			}
		}
		for (int i = 0; i < getCount(); i++) {
			ColumnInfo entry = (ColumnInfo) items.get(i);
			if (entry.getIndex() > col) {
				entry.setIndex(entry.getIndex() - count);
			}
		}
	}

	/**
	 * Entries at or after col slide right by count, but the default entry moves only when it lies
	 * strictly after col. Anything that would pass the column limit is removed, and the default
	 * entry is dropped once it would reach it.
	 */
	void insertColumns(int col, int count) {
		if (count == 0) {
			return;
		}
		if ((defaultEntry != null) && (defaultEntry.getIndex() > col)) {
			if (defaultEntry.getIndex() + count < 16383) {
				defaultEntry.setIndex(defaultEntry.getIndex() + count);
			} else {
				defaultEntry = null;
			}
		}
		if (getCount() == 0) {
			return;
		}
		for (int i = 0; i < getCount(); i++) {
			ColumnInfo entry = getEntry(i);
			if (entry.getIndex() >= col) {
				if (entry.getIndex() + count > 16383) {
					// The list is sorted, so every later entry would overflow too; the loop runs
					// until the count drops to i.
					while (i < getCount()) {
						removeAt(i);
					}
					break;
				}
				entry.setIndex(entry.getIndex() + count);
			}
		}
		if (col <= 0) {
			return;
		}
		// The new columns copy the entry just left of the insertion and go right after it, keeping
		// order; col 5 and count 2 add entries 5 and 6 after the entry at 4.
		int c = findIndex(col - 1);
		if (c > -1) {
			ColumnInfo entry = getEntry(c);
			for (int i = 0; i < count; i++) {
				ColumnInfo newEntry = new ColumnInfo((short) (col + i), sheetContext, defaultWidth);
				newEntry.copyFrom(entry);
				items.add(c + i + 1, newEntry);
			}
		}
	}

	/**
	 * prev becomes a template for the default entry's range, and lim, capped at 256, is the first
	 * column it covers. For example, with a non-default default entry at 10 and alike entries 2, 3
	 * and 12, the records are 2–3, 10–11 from prev, 12–12 and 13–256.
	 */
	ArrayList buildRanges() {
		ArrayList ranges = new ArrayList();
		ColumnInfo prev = defaultEntry;
		int lim = 16383;
		if (defaultEntry != null) {
			if (defaultEntry.isNonDefault()) {
				prev = new ColumnInfo(defaultEntry.getIndex(), sheetContext, defaultWidth, defaultEntry);
				lim = prev.getIndex();
				if (lim > 256) {
					lim = 256;
				}
			} else {
				// A default entry for which isNonDefault returns false yields no gap or trailing
				// records.
				prev = null;
			}
		}
		int lastIndex = 0;
		for (int i = 0; i < getCount(); i++) {
			ColumnInfo column = getEntry(i);
			// A gap before this entry that lies past lim is filled with a record built from prev,
			// starting no earlier than lim.
			if ((column.getIndex() - lastIndex != 0) && (prev != null) && (column.getIndex() > lim)) {
				if (lastIndex < lim) {
					lastIndex = lim;
				}
				ColumnInfoRecord3 range = new ColumnInfoRecord3();
				range.fillRecord(prev, sheetContext.workbook.recordFormat, ScaleMath.computeRatio256(sheetContext.workbook),
						lastIndex, column.getIndex() - 1);
				ListUtils.addItem(ranges, range);
			}
			int rs = column.getIndex();
			int re = column.getIndex();

			// Merge the following consecutive columns that look the same.
			for (i++; i < getCount(); i++) {
				ColumnInfo next = getEntry(i);
				if ((next.getIndex() != column.getIndex() + (re - rs) + 1)
						|| (!column.isSameAs(next)))
					break;
				re = next.getIndex();
			}

			// Steps back so the outer i++ lands on the first entry not merged.
			i--;

			ColumnInfoRecord3 range = new ColumnInfoRecord3();
			range.fillRecord(column, sheetContext.workbook.recordFormat, ScaleMath.computeRatio256(sheetContext.workbook),
					rs, re);
			ListUtils.addItem(ranges, range);
			lastIndex = re + 1;
		}

		if (prev != null) {
			if (lastIndex < lim) {
				lastIndex = lim;
			}
			ColumnInfoRecord3 range = new ColumnInfoRecord3();
			range.fillRecord(prev, sheetContext.workbook.recordFormat, ScaleMath.computeRatio256(sheetContext.workbook),
					lastIndex, 256);
			ListUtils.addItem(ranges, range);
		}
		return ranges;
	}

	/**
	 * Settings are copied first, so the new entries and default entry use the copied defaultWidth.
	 * With a non-null ctx whose keepSparse is false, gaps from column 0 onward are filled with
	 * entries carrying the workbook default style and char width, making the result dense.
	 */
	void copyFrom(ColumnCollection sourceCollection, CopyContext ctx) {
		flags = sourceCollection.flags;
		minimumWidth = sourceCollection.minimumWidth;
		widthOverridden = sourceCollection.widthOverridden;
		defaultWidth = sourceCollection.defaultWidth;

		// Starting at -1 makes gap filling begin at column 0.
		int lastColumn = -1;
		items.clear();
		for (int i = 0; i < sourceCollection.getCount(); i++) {
			ColumnInfo current = sourceCollection.getEntry(i);

			if ((current.getIndex() - lastColumn != 1) && (ctx != null) && (!ctx.keepSparse)) {
				for (int j = lastColumn + 1; j < current.getIndex(); j++) {

					ColumnInfo dummy = appendEntry(j);
					dummy.setStyle(sourceCollection.sheetContext.workbook.getDefaultStyle());
					dummy.setCharWidthFor(sourceCollection.sheetContext, sourceCollection.sheetContext.getCells().getDefaultCharWidth());
				}
			}

			appendEntry(current.getIndex()).copyFromWithContext(current, ctx);
			lastColumn = current.getIndex();
		}

		if (sourceCollection.defaultEntry != null) {
			ColumnInfo current = sourceCollection.defaultEntry;

			if ((current.getIndex() - lastColumn != 1) && (ctx != null) && (!ctx.keepSparse)) {
				for (int j = lastColumn + 1; j < current.getIndex(); j++) {

					ColumnInfo dummy = appendEntry(j);
					dummy.setStyle(sourceCollection.sheetContext.workbook.getDefaultStyle());
					dummy.setCharWidthFor(sourceCollection.sheetContext, sourceCollection.sheetContext.getCells().getDefaultCharWidth());
				}
			}

			defaultEntry = new ColumnInfo(sourceCollection.defaultEntry.getIndex(), sheetContext, defaultWidth);
			defaultEntry.copyFromWithContext(sourceCollection.defaultEntry, ctx);
		} else if ((ctx != null) && (!ctx.keepSparse)) {
			defaultEntry = new ColumnInfo(lastColumn + 1, sheetContext, defaultWidth);
			defaultEntry.setStyle(sourceCollection.sheetContext.workbook.getDefaultStyle());
			defaultEntry.setCharWidthFor(sourceCollection.sheetContext, sourceCollection.sheetContext.getCells().getDefaultCharWidth());
		} else {
			defaultEntry = null;
		}
	}

	/**
	 * A hidden entry measures zero, while a column without an entry goes through the fallback that
	 * honours a hidden default entry.
	 */
	double getColumnWidth(int col) {
		int i = findIndex(col);
		if (i > -1) {
			ColumnInfo c = (ColumnInfo) items.get(i);
			if (c.isHidden()) {
				return 0.0D;
			}
			return c.getWidth();
		}
		return getWidthAt(col, false);
	}

	/**
	 * Sums the mapped widths of startCol..endCol inclusive, mapping each width once and
	 * multiplying by the number of columns. For example, with defaultWidth mapping to 10 and a
	 * default entry at 5 mapping to 20, the span 2..7 with no entries gives 10*3 + 20*3 = 90.
	 */
	int measureRange(int startCol, int endCol, ValueMapper mapper) {
		int count = getCount();
		if (count < 1) {
			if ((defaultEntry != null) && (endCol >= defaultEntry.getIndex())) {
				if (startCol >= defaultEntry.getIndex()) {
					if (defaultEntry.isHidden()) {
						return 0;
					}
					return mapper.mapToInt(defaultEntry.width) * (endCol - startCol + 1);
				}

				// A hidden default entry adds nothing, so only the columns before it count.
				if (defaultEntry.isHidden()) {
					return mapper.mapToInt(defaultWidth) * (defaultEntry.getIndex() - startCol);
				}

				return mapper.mapToInt(defaultWidth) * (defaultEntry.getIndex() - startCol)
						+ mapper.mapToInt(defaultEntry.width) * (endCol - defaultEntry.getIndex() + 1);
			}

			return mapper.mapToInt(defaultWidth) * (endCol - startCol + 1);
		}

		int pos = 0;
		int w = 0;
		int rw = 0;

		if (startCol == 0) {
			pos = 0;
		} else {
			// pos becomes the first entry at or after startCol.
			pos = findIndex(startCol);
			if (pos < 0) {
				pos = -pos - 1;
			}
		}
		if ((defaultEntry != null) && (endCol >= defaultEntry.getIndex())) {
			int dei = defaultEntry.getIndex();
			if (startCol < dei) {
				rw = mapper.mapToInt(defaultWidth);
				// hi is the first entry at or past the default entry, so this loop only covers
				// entries measured against defaultWidth.
				int hi = binarySearch(dei, pos, count - 1);
				if (hi < 0) {
					hi = -hi - 1;
				}
				while (pos < hi) {
					ColumnInfo col = (ColumnInfo) items.get(pos);
					int ci = col.getIndex();

					// Columns skipped between startCol and this entry have no entry and take the
					// current rate rw.
					if (ci > startCol) {
						w += (ci - startCol) * rw;
					}
					if (!col.isHidden()) {
						w += mapper.mapToInt(col.width);
					}
					startCol = ci + 1;
					pos++;
				}
				int cei = defaultEntry.getIndex();
				if (startCol < cei) {
					w += (cei - startCol) * rw;
					startCol = cei;
				}
			}

			// From the default entry onward, gaps use its width, or zero when it is hidden.
			if (!defaultEntry.isHidden()) {
				rw = mapper.mapToInt(defaultEntry.width);
			} else {
				rw = 0;
			}

			while (pos < count) {
				ColumnInfo curCol = (ColumnInfo) items.get(pos);
				int ci = curCol.getIndex();
				if (ci > endCol) {
					break;
				}

				if (ci > startCol) {
					w += (ci - startCol) * rw;
				}

				if (!curCol.isHidden()) {
					w += mapper.mapToInt(curCol.width);
				}

				if (ci == endCol) {
					return w;
				}

				startCol = ci + 1;
				pos++;
			}
			// Adds the gap after the last entry up to endCol; it is never reached when an entry
			// sits exactly on endCol.
			w += (endCol - startCol + 1) * rw;
			return w;
		}

		// No default entry reaches endCol here, so every gap uses defaultWidth.
		rw = mapper.mapToInt(defaultWidth);
		while (pos < count) {
			ColumnInfo curCol = (ColumnInfo) items.get(pos);
			int ci = curCol.getIndex();
			if (ci > endCol) {
				break;
			}

			if (ci > startCol) {
				w += (ci - startCol) * rw;
			}

			if (!curCol.isHidden()) {
				w += mapper.mapToInt(curCol.width);
			}

			if (ci == endCol) {
				return w;
			}

			startCol = ci + 1;
			pos++;
		}
		w += (endCol - startCol + 1) * rw;
		return w;
	}

	// data holds {column, offset, extent}; a negative extent walks towards lower columns.
	void locateByWidth(int[] data, ValueMapper mapper) {
		// On return, data[0] is the column where the walk stops, and data[1] and data[2] are that
		// point's distances from the column's left and right edges; rw of -1 means the rate is not
		// yet known.
		int col = data[0];
		int rw = 0;
		int of = 0;
		if (data[2] < 0) {
			// A negative extent smaller than the offset turns into a forward walk: {5, 30, -10}
			// gives of = -20 and restarts as {5, 0, 20}.
			of = -data[2] - data[1];
			if (of <= 0) {
				data[2] = (of == -2147483648 ? 2147483647 : -of);
				data[1] = 0;
				locateByWidth(data, mapper);
				return;
			}
			col--;
			// Walking left past column 0 clamps to column 0 with its full width in data[2].
			if (col < 0) {
				data[1] = 0;
				data[2] = mapper.mapToInt(getColumnWidth(0));
				return;
			}
			rw = -1;

			if (getCount() > 0) {
				int ei = 0;

				if (defaultEntry != null) {
					ei = defaultEntry.getIndex();
					if (col < ei) {
						rw = mapper.mapToInt(defaultWidth);
					} else if (!defaultEntry.isHidden()) {
						rw = mapper.mapToInt(defaultEntry.width);
					}
				} else {
					// Without a default entry, ei is the largest int, so the crossing branch below
					// never fires.
					ei = 2147483647;
					rw = mapper.mapToInt(defaultWidth);
				}

				int pos = findIndex(col);
				if (pos < 0) {
					// The insertion point minus one is the last entry below col, or -1 when there
					// is none.
					pos = -pos - 2;
				}
				if (pos > -1) {
					while (pos > -1) {
						ColumnInfo cur = (ColumnInfo) items.get(pos);
						int cci = cur.getIndex();

						// The walk crosses below the default entry's start, so the columns from
						// col down to ei use the default entry's rate and those below use
						// defaultWidth.
						if ((col >= ei) && (cci < ei)) {
							if (rw > 0) {
								// Using of - 1 keeps an offset that ends exactly on a column edge
								// inside that column rather than the next.
								int ncc = (of - 1) / rw;
								if (col - ncc >= ei) {
									int cof = of - ncc * rw;
									data[0] = (col - ncc);
									data[1] = (rw - cof);
									data[2] = cof;
									return;
								}
								of -= (col - ei + 1) * rw;
							}
							col = ei - 1;
							rw = mapper.mapToInt(defaultWidth);
						}

						if ((cci < col) && (rw > 0)) {
							int ncc = (of - 1) / rw;
							if (col - ncc > cci) {
								int cof = of - ncc * rw;
								data[0] = (col - ncc);
								data[1] = (rw - cof);
								data[2] = cof;
								return;
							}
							of -= (col - cci) * rw;
						}

						// Hidden entries consume no offset.
						if (!cur.isHidden()) {
							int cw = mapper.mapToInt(cur.width);
							if (of <= cw) {
								data[0] = cci;
								data[1] = (cw - of);
								data[2] = of;
								return;
							}
							of -= cw;
						}

						if (cci == ei) {
							rw = mapper.mapToInt(defaultWidth);
						}
						col = cci - 1;
						pos--;
					}
				}
			}
			// Once the entries run out, the columns down to the default entry use its width, and
			// the columns below it use defaultWidth.
			if ((defaultEntry != null) && (col >= defaultEntry.getIndex())) {
				if (!defaultEntry.isHidden()) {
					int cei = defaultEntry.getIndex();
					int w = rw;
					if (w < 0) {
						w = mapper.mapToInt(defaultEntry.width);
					}
					if (w > 0) {
						int ncc = (of - 1) / w;
						if (col - ncc >= cei) {
							int cof = of - ncc * w;
							data[0] = (col - ncc);
							data[1] = (w - cof);
							data[2] = cof;
							return;
						}
						of -= (col - cei + 1) * w;
					}
					col = cei - 1;
				} else {
					col = defaultEntry.getIndex() - 1;
				}

				rw = mapper.mapToInt(defaultWidth);
			} else if (rw < 0) {
				rw = mapper.mapToInt(defaultWidth);
			}
			// Zero-width columns cannot absorb the offset, so column 0 is returned with the
			// leftover spread as of and -of.
			if (rw < 1) {
				data[0] = 0;
				data[1] = of;
				data[2] = (-of);
				return;
			}
			int ncc = (of - 1) / rw;
			// The remaining offset runs past column 0, so the walk stops there with the full width
			// to its right.
			if (col < ncc) {
				data[0] = 0;
				data[1] = 0;
				data[2] = rw;
				return;
			}
			int cof = of - ncc * rw;
			data[0] = col - ncc;
			data[1] = (rw - cof);
			data[2] = cof;
			return;
		}

		// Forward walk: of is the total distance from data[0]'s left edge. For example, with no
		// entries and a width mapping to 10, {3, 4, 21} gives of = 25, ncc = 2 and cof = 5, so the
		// result is {5, 5, 5}.
		of = data[1] + data[2];
		rw = -1;
		int count = getCount();
		if (count > 0) {
			int pos = 0;
			int ei = 0;
			if (col == 0) {
				pos = 0;
			} else {
				pos = binarySearch(col, 0, count - 1);
				if (pos < 0) {
					pos = -pos - 1;
				}
			}

			if (defaultEntry != null) {
				ei = defaultEntry.getIndex();
				if (col < ei) {
					rw = mapper.mapToInt(defaultWidth);
				} else if (!defaultEntry.isHidden()) {
					rw = mapper.mapToInt(defaultEntry.width);
				}
			} else {
				ei = 2147483647;
				rw = mapper.mapToInt(defaultWidth);
			}
			if (pos < count) {
				while (pos < count) {
					ColumnInfo cur = (ColumnInfo) items.get(pos);
					int cci = cur.getIndex();

					// The walk reaches the default entry's start, so gaps before ei use
					// defaultWidth and gaps from ei on use the default entry's width, or zero when
					// it is hidden.
					if ((col < ei) && (cci >= ei)) {
						if (rw > 0) {
							int ncc = (of - 1) / rw;
							if (col + ncc < ei) {
								int cof = of - ncc * rw;
								data[0] = (col + ncc);
								data[1] = cof;
								data[2] = (rw - cof);
								return;
							}
							of -= (ei - col) * rw;
						}
						col = ei;
						if (defaultEntry.isHidden()) {
							rw = 0;
						} else {
							rw = mapper.mapToInt(defaultEntry.width);
						}
					}

					if ((cci > col) && (rw > 0)) {
						int ncc = (of - 1) / rw;
						if (col + ncc < cci) {
							int cof = of - ncc * rw;
							data[0] = (col + ncc);
							data[1] = cof;
							data[2] = (rw - cof);
							return;
						}
						of -= (cci - col) * rw;
					}

					if (!cur.isHidden()) {
						int cw = mapper.mapToInt(cur.width);
						if (of <= cw) {
							data[0] = cci;
							data[1] = of;
							data[2] = (cw - of);
							return;
						}
						of -= cw;
					}
					col = (cci + 1);
					// Stepping onto the default entry's first column switches the gap rate to the
					// default entry.
					if (col == ei) {
						if (defaultEntry.isHidden()) {
							rw = 0;
						} else {
							rw = mapper.mapToInt(defaultEntry.width);
						}
					}
					pos++;
				}
			}
		}
		// Past the last entry, or with no entries at all, the remaining offset is spread over
		// uniform gap columns.
		if (defaultEntry == null) {
			if (rw < 0) {
				rw = mapper.mapToInt(defaultWidth);
			}
			if (rw < 1) {
				data[0] = col;
				data[1] = of;
				data[2] = (-of);
				return;
			}
			int ncc = (of - 1) / rw;
			int cof = of - ncc * rw;
			data[0] = (col + ncc);
			data[1] = cof;
			data[2] = (rw - cof);
			return;
		}
		int cei = defaultEntry.getIndex();
		if (col < cei) {
			if (rw < 0) {
				rw = mapper.mapToInt(defaultWidth);
			}
			if (rw > 0) {
				int ncc = (of - 1) / rw;
				if (col + ncc < cei) {
					int cof = of - ncc * rw;
					data[0] = (col + ncc);
					data[1] = cof;
					data[2] = (rw - cof);
					return;
				}
				of -= (cei - col) * rw;
			}
			// A hidden default entry absorbs nothing, so the walk stops at its start with the
			// leftover offset unconsumed.
			if (defaultEntry.isHidden()) {
				data[0] = cei;
				data[1] = of;
				data[2] = (-of);
				return;
			}

			if (defaultEntry.isHidden()) {
				rw = 0;
			} else {
				rw = mapper.mapToInt(defaultEntry.width);
			}
			col = cei;
		} else {
			if (defaultEntry.isHidden()) {
				data[0] = cei;
				data[1] = of;
				data[2] = (-of);
				return;
			}
			if (rw < 0) {
				rw = mapper.mapToInt(defaultEntry.width);
			}
		}
		if (rw < 1) {
			data[0] = col;
			data[1] = of;
			data[2] = (-of);
			return;
		}
		int ncc = (of - 1) / rw;
		int cof = of - ncc * rw;
		data[0] = (col + ncc);
		data[1] = cof;
		data[2] = (rw - cof);
	}

	/**
	 * The loop visits endCol columns starting at startCol. A column hidden by the default entry
	 * gets its own entry so it can be shown; otherwise only existing hidden entries change, and a
	 * zero width is restored to the sheet default when no positive width is given.
	 */
	void setWidthRange(int startCol, int endCol, double width) {
		if (width > 0.0D) {
			width = ScaleMath.toFraction(width, sheetContext.workbook);
		}

		for (int i = 0; i < endCol; i++) {
			if (isCollapsedAt(startCol + i)) {
				ColumnInfo col = getOrCreateEntry(startCol + i);
				col.setHiddenState(false);
				if (width > 0.0D) {
					col.setWidth(width);
				} else {
					if (col.width == 0.0D) {
						col.width = sheetContext.getCells().getDefaultColumnWidth();
					}
				}
			} else {
				ColumnInfo col = findEntry(startCol + i);
				if ((col != null) && (col.isHidden())) {
					col.setHiddenState(false);
					if (width > 0.0D) {
						col.setWidth(width);
					} else {
						if (col.width == 0.0D) {
							col.width = sheetContext.getCells().getDefaultColumnWidth();
						}
					}
				}
			}
		}
	}

	/**
	 * startIndex is first normalised to the position of startCol's entry, or to an encoded
	 * insertion point when none exists. The scan then walks entries below maxCol, treating a style
	 * index above 15 whose font-table item has kind 1286 differently from other styles, and
	 * returns the column where the scan stops, or maxCol.
	 */
	int findBoundary(boolean seekMax, int startCol, int startIndex, int maxCol) {
		int idx = startIndex;
		int count = getCount();
		ColumnInfo col;
		int ci;
		if (idx < 0) {
			idx = -idx - 1;
			if (idx < count) {
				col = (ColumnInfo) items.get(idx);
				ci = col.getIndex();
				if (ci > startCol) {
					idx = -idx - 1;
				} else if (ci < startCol) {
					idx = binarySearch(startCol, idx, count - 1);
				}
			} else {
				idx = -idx - 1;
			}

		} else if (idx < count) {
			col = (ColumnInfo) items.get(idx);
			ci = col.getIndex();
			if (ci > startCol) {
				idx = -idx - 1;
			} else if (ci < startCol) {
				idx = binarySearch(startCol, idx, count - 1);
			}

		} else {
			idx = -count - 1;
		}

		boolean found = false;
		FontTable fontTable = sheetContext.workbook.getFontTable();
		// This branch handles a start before the default entry whose style's kind-1286 test
		// disagrees with seekMax, so the scan may cross into that entry's range.
		if ((defaultEntry != null) && (startCol < defaultEntry.getIndex())
				&& (defaultEntry.getStyleIndex() > 15)
				&& (fontTable.getItem(defaultEntry.getStyleIndex()).getKind() == 1286) != (seekMax)) {
			if (idx < 0) {
				if (seekMax) {
					idx = -idx - 1;
				} else {
					return startCol;
				}
			}
			for (int i = idx; i < count; i++) {
				col = (ColumnInfo) items.get(i);
				if (col.getIndex() >= maxCol) {
					break;
				}

				if ((!found) && (col.getIndex() > startCol)) {
					if (startCol < defaultEntry.getIndex()) {
						if (!seekMax) {
							return startCol;
						}

						if (col.getIndex() > defaultEntry.getIndex()) {
							if (fontTable.getItem(defaultEntry.getStyleIndex())
									.getKind() == 1286) {
								found = true;
							} else {
								return defaultEntry.getIndex();
							}
						}
					} else {
						if (fontTable.getItem(defaultEntry.getStyleIndex())
								.getKind() != 1286) {
							return startCol;
						}

						seekMax = true;
						found = true;
					}
				}

				if (col.getStyleIndex() <= 15) {
					if (!seekMax) {
						return col.getIndex();
					}

				} else if (fontTable.getItem(col.getStyleIndex()).getKind() != 1286) {
					return col.getIndex();
				}

				startCol = col.getIndex() + 1;
			}

			if (found) {
				return maxCol;
			}

			if (startCol < defaultEntry.getIndex()) {
				if (!seekMax) {
					return startCol;
				}

				if (fontTable.getItem(defaultEntry.getStyleIndex())
						.getKind() != 1286) {
					return defaultEntry.getIndex();
				}

				return maxCol;
			}

			if (fontTable.getItem(defaultEntry.getStyleIndex()).getKind() != 1286) {
				return startCol;
			}

			return maxCol;
		}

		// Starting at or past the default entry, seekMax is replaced by whether the default
		// entry's style has kind 1286.
		if ((defaultEntry != null) && (startCol >= defaultEntry.getIndex())
				&& (defaultEntry.getStyleIndex() > 15)) {
			seekMax = fontTable.getItem(defaultEntry.getStyleIndex()).getKind() == 1286;
		}

		// With no entry at startCol and seekMax false, the gap column itself is the answer.
		if (idx < 0) {
			if (seekMax) {
				idx = -idx - 1;
			} else {
				return startCol;
			}
		}

		for (int i = idx; i < count; i++) {
			col = (ColumnInfo) items.get(i);
			if (col.getIndex() >= maxCol) {
				break;
			}

			if ((!seekMax) && (col.getIndex() > startCol)) {
				return startCol;
			}

			if (col.getStyleIndex() <= 15) {
				if (!seekMax) {
					return col.getIndex();
				}

			} else if (fontTable.getItem(col.getStyleIndex()).getKind() != 1286) {
				return col.getIndex();
			}

			startCol = col.getIndex() + 1;
		}

		if (seekMax) {
			return maxCol;
		}

		return startCol;
	}

	/**
	 * The index is a column number, and reading it creates and inserts a missing entry.
	 */
	@Override
	public Object get(int index) {
		return getOrCreateEntry(index);
	}
}
