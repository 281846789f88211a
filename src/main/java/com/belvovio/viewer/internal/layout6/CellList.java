/*
 * Keeps the ordered Cell3 list of a single Row. Each insertion stamps the cell with its position
 * and the owning row. The java.util overrides forward to the typed methods and cast their argument
 * to Cell3.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.layout6.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.collections7.IndexedList;
import com.belvovio.viewer.internal.collections7.VersionedList;

import java.util.Comparator;

/**
 * Represents the collection of cells in a <see cref="Row"/>.
 */
public class CellList extends TransitionCapable {
	private Row row;
	private final IndexedList<Cell3> cells;

	CellList(Row row) {
		this.setRow(row);
		this.cells = new VersionedList<Cell3>();
	}

	public final boolean addCell(Cell3 cell) {
		if (cell == null) {
			throw new ArgumentNullException3(StringDecoder.decode(new byte[]{}));
		}
		// Appending at size() makes the new cell's row index equal to the cell count before the
		// add; for example, adding to two cells gives index 2.
		insertCell(size(), cell);
		return true;
	}

	public void insertCell(int column, Cell3 cell) {
		this.cells.insert(column, cell);
		// Only the inserted cell is numbered: cells after it keep their old indices, and removals
		// renumber nothing.
		cell.setRowIndex(column);
		cell.setRow(this.getRow());
	}

	public Cell3 getCell(int i) {
		return cells.getAt(i);
	}

	public final Row getRow() {
		return this.row;
	}

	private void setRow(Row value) {
		this.row = value;
	}

	@Override
	public final boolean remove(Object cell) {
		return cells.removeItem((Cell3) cell);
	}

	public final Cell3 removeCellAt(int columnIndex) {
		// Read before removal so the removed cell can be returned.
		Cell3 cell = cells.getAt(columnIndex);
		cells.removeAt(columnIndex);
		return cell;
	}

	@Override
	public final int size() {
		return cells.size();
	}

	@Override
	public void sort(Comparator cellComparer) {
		super.sort(cellComparer);
	}

	@Override
	public Object remove(int index) {
		return removeCellAt(index);
	}

	@Override
	public void add(int index, Object value) {
		this.insertCell(index, (Cell3) value);
	}

	@Override
	public Object get(int index) {
		return this.getCell(index);
	}

	@Override
	public boolean add(Object value) {
		return this.addCell((Cell3) value);
	}
}
