/*
 * Holds an ordered list of Cell4 items and keeps two lookup maps, one keyed by each item's
 * IntegerType47 value and one by its IntegerType78 value, with a Counter3 for each that supplies
 * the next key. createItem, appendItem and addNewItem each write both keys, add the cell to the
 * list and both maps, then run IterativeCalculator.resolveSheet on it. Building from an existing
 * list runs rebuildIndexes, which attaches the owner, fills the maps and sets the counters past
 * the largest keys. The shift methods renumber keys and then rebuild the matching map, while
 * insertion and removal members throw.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.Dictionary3;
import com.belvovio.viewer.internal.collections7.IndexedList;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Comparator;
import java.util.Iterator;

public class IndexedItemCollection extends SortableList
{
	private final Context owner;
	/**
	 * The list-taking constructor and sort both replace this reference, so don't hold on to it
	 * across those calls.
	 */
	private IndexedList<Cell4> items = new VersionedList<>();
	/**
	 * Keyed by each item's IntegerType47 value and rebuilt after column shifts; rowMap mirrors it
	 * for IntegerType78.
	 */
	private Dictionary3<Integer, Cell4> columnMap = new Dictionary2<>();
	private Dictionary3<Integer, Cell4> rowMap = new Dictionary2<>();
	/**
	 * Every constructor sets both counters: from 1 for an empty collection, or past the largest
	 * existing keys through rebuildIndexes.
	 */
	private Counter3 columnCounter;
	private Counter3 rowCounter;
	
	IndexedItemCollection( IndexedList<Cell4> items, Context owner )
	{
		this.owner = owner;
		this.items = items;
		rebuildIndexes();
	}
	
	IndexedItemCollection( Context owner )
	{
		this.owner = owner;
		this.columnCounter = new Counter3(1);
		this.rowCounter = new Counter3(1);
	}
	
	/**
	 * Each call advances both shared counters once, and the cell is in the list and both maps
	 * before recalculation runs.
	 */
	public final Cell4 createItem( String name )
	{
		Cell4 cell4 = new Cell4(name, owner);
		cell4.setValue(Integer.class, CellTypes.IntegerType78.copy(), rowCounter.nextValue());
		cell4.setValue(Integer.class, CellTypes.IntegerType47.copy(), columnCounter.nextValue());
		items.addItem(cell4);
		columnMap.addItem(cell4.getValue(Integer.class, CellTypes.IntegerType47.copy()), cell4);
		rowMap.addItem(cell4.getValue(Integer.class, CellTypes.IntegerType78.copy()), cell4);
		notifyChanged( cell4);
		return cell4;
	}
	
	/**
	 * Always throws UnsupportedOperationException, and add routes here, so adding through the list
	 * interface throws too.
	 */
	public final boolean insertItem(Cell4 cell4)
	{
		throw new UnsupportedOperationException(StringDecoder.decode(new byte[]
		{}));
	}
	
	/**
	 * Creates a new IterativeCalculator on each call and resolves from the given cell; all three
	 * add paths end here.
	 */
	private void notifyChanged(Cell4 cell4)
	{
		IterativeCalculator calculator = new IterativeCalculator();
		calculator.resolveSheet( cell4);
	}
	
	/**
	 * Unlike createItem, the keys come from a new Counter3(0) each time, so the shared counters do
	 * not advance; the text value comes from Cell4.DEFAULT_KEY through StringConverter.toText.
	 */
	final void addNewItem()
	{
		Cell4 cell4 = new NodeFactory(getOwner()).createNode( true);
		cell4.setValue(Integer.class, CellTypes.IntegerType78.copy(), new Counter3(0).nextValue());
		cell4.setValue(Integer.class, CellTypes.IntegerType47.copy(), new Counter3(0).nextValue());
		cell4.setValue(String.class, CellTypes.TextType42.copy(), StringConverter.toText(Cell4.DEFAULT_KEY.value()));
		items.addItem(cell4);
		columnMap.addItem(cell4.getValue(Integer.class, CellTypes.IntegerType47.copy()), cell4);
		rowMap.addItem(cell4.getValue(Integer.class, CellTypes.IntegerType78.copy()), cell4);
		notifyChanged(cell4);
	}
	
	/**
	 * Example with 3 items: if none needs refresh, shiftColumns(1) runs and the counter is built
	 * from 4; if any does, shiftColumns(0) runs and the counter is built from 3.
	 */
	final void resetColumnCounter()
	{
		boolean needsRefresh = anyNeedsRefresh();
		shiftColumns(needsRefresh ? 0 : 1);
		columnCounter = new Counter3(needsRefresh ? items.size() : items.size() + 1);
	}
	
	/**
	 * The map has to be rebuilt after IndexShift, because its old keys no longer match the cells'
	 * values.
	 */
	private void shiftColumns(int initialIndex)
	{
		CommonUtils.forEachIndexed(items, new IndexShift(initialIndex, CellTypes.IntegerType47.createPlainTable()), 0);
		rebuildColumnMap();
	}
	
	/**
	 * Same renumbering for IntegerType78, starting from 1, followed by a row map rebuild;
	 * rowCounter is left as it is.
	 */
	final void shiftRows()
	{
		CommonUtils.forEachIndexed(items, new IndexShift(1, CellTypes.IntegerType78.createPlainTable()), 0);
		rebuildRowMap();
	}
	
	@Override
	public final void clear()
	{
		throw new UnsupportedOperationException(StringDecoder.decode(new byte[]
		{}));
	}
	
	@Override
	public final boolean contains( Object item )
	{
		// The cast throws ClassCastException for an argument that is not a Cell4, and indexOf
		// behaves the same way.
		return items.containsItem((Cell4) item);
	}
	
	private boolean anyNeedsRefresh()
	{
		for (int i = 0; i < items.size(); i++)
		{
			if (items.getAt(i).needsRefresh())
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * The lookup goes through rowMap, so it reflects the keys as of the last insert or rebuild.
	 */
	public final Cell4 getByRowIndex( int index )
	{
		return BufferLookup.lookup(rowMap, index);
	}
	
	public final Context getOwner()
	{
		return owner;
	}
	
	final Cell4 getItem4( int index )
	{
		return items.getAt(index);
	}
	
	@Override
	public final int indexOf( Object item )
	{
		return items.indexOf5((Cell4) item);
	}
	
	/**
	 * Runs once, from the list-taking constructor; attachOwner goes first so that every cell has
	 * an owner and a format before its keys are read.
	 */
	private void rebuildIndexes()
	{
		int maxRow = 0;
		int maxColumn = 0;
		boolean duplicatesFound = false;
		attachOwner();
		Iterator iterator = items.getIterator();
		try
		{
			while (iterator.hasNext())
			{
				Cell4 cell4 = (Cell4) iterator.next();
				int row = (Integer) cell4.getValue(Integer.class, CellTypes.IntegerType78.copy());
				int column = (Integer) cell4.getValue(Integer.class, CellTypes.IntegerType47.copy());
				if (row > maxRow)
				{
					maxRow = row;
				}
				if (column > maxColumn)
				{
					maxColumn = column;
				}
				// Stops at the first repeated row or column key; the maps then hold only the
				// earlier items and are thrown away below.
				if (columnMap.containsKey(column) || rowMap.containsKey(row))
				{
					duplicatesFound = true;
					break;
				}
				columnMap.addItem(column, cell4);
				rowMap.addItem(row, cell4);
			}
		}
		finally
		{
			// Release the iterator when it holds resources
			if (TypeHelper.isInstance(iterator, CloseableIterator.class))
			{
				((CloseableIterator) iterator).dispose();
			}
		}
		// Example: rows 1, 2, 5 and columns 1, 2, 3 with no repeats give counters built from 6 and
		// 4.
		columnCounter = new Counter3(maxColumn + 1);
		rowCounter = new Counter3(maxRow + 1);
		if (duplicatesFound)
		{
			// Duplicate keys found: renumber the columns sequentially from 1
			columnMap = new Dictionary2<Integer, Cell4>();
			rowMap = new Dictionary2<Integer, Cell4>();
			// Reset because the first pass may have stopped early; the loop below recomputes
			// maxRow over all items.
			maxRow = 0;
			int columnIndex = 1;
			Iterator secondIterator = items.getIterator();
			try
			{
				while (secondIterator.hasNext())
				{
					Cell4 cell4 = (Cell4) secondIterator.next();
					int row = (Integer) cell4.getValue(Integer.class, CellTypes.IntegerType78.copy());
					if (row > maxRow)
					{
						maxRow = row;
					}
					// Row keys keep their values and only columns are rewritten, in iteration
					// order; for example, columns 1 and 1 on two items become 1 and 2, and the
					// column counter is built from 3.
					cell4.setValue(Integer.class, CellTypes.IntegerType47.copy(), columnIndex);
					columnMap.addItem(columnIndex, cell4);
					rowMap.addItem(row, cell4);
					++columnIndex;
				}
			}
			finally
			{
				if (TypeHelper.isInstance(secondIterator, CloseableIterator.class))
				{
					((CloseableIterator) secondIterator).dispose();
				}
			}
			columnCounter = new Counter3(columnIndex);
			rowCounter = new Counter3(maxRow + 1);
		}
	}
	
	/**
	 * Presized to the item count, and it walks by index instead of by iterator, so there is
	 * nothing to dispose.
	 */
	private void rebuildColumnMap()
	{
		columnMap = new Dictionary2<Integer, Cell4>(items.size());
		for(int i = 0; i < items.size(); i++)
		{
			Cell4 cell4 = items.getAt(i);
			columnMap.addItem(cell4.getValue(Integer.class, CellTypes.IntegerType47.copy()), cell4);
		}
	}
	
	/**
	 * Gives each cell this collection's owner, and a new DefaultFormat to any cell that has no
	 * format.
	 */
	private void attachOwner()
	{
		Iterator iterator = items.getIterator();
		try
		{
			while (iterator.hasNext())
			{
				Cell4 cell4 = (Cell4) iterator.next();
				cell4.setOwner(owner);
				if (cell4.getFormat() == null)
				{
					cell4.setFormat(new DefaultFormat(owner, true));
				}
			}
		}
		finally
		{
			if (TypeHelper.isInstance(iterator, CloseableIterator.class))
			{
				((CloseableIterator) iterator).dispose();
			}
		}
	}
	
	/**
	 * Overwrites any keys the cell already has with the next counter values, then indexes it the
	 * same way createItem does.
	 */
	final void appendItem( Cell4 cell )
	{
		int rowIndex = rowCounter.nextValue();
		cell.setValue(Integer.class, CellTypes.IntegerType78.copy(), rowIndex);
		int columnIndex = columnCounter.nextValue();
		cell.setValue(Integer.class, CellTypes.IntegerType47.copy(), columnIndex);
		items.addItem(cell);
		columnMap.addItem(columnIndex, cell);
		rowMap.addItem(rowIndex, cell);
		notifyChanged( cell);
	}
	
	private void rebuildRowMap()
	{
		rowMap = new Dictionary2<Integer, Cell4>();
		Iterator iterator = items.getIterator();
		try
		{
			while (iterator.hasNext())
			{
				Cell4 cell4 = (Cell4) iterator.next();
				rowMap.addItem(cell4.getValue(Integer.class, CellTypes.IntegerType78.copy()), cell4);
			}
		}
		finally
		{
			if (TypeHelper.isInstance(iterator, CloseableIterator.class))
			{
				((CloseableIterator) iterator).dispose();
			}
		}
	}
	
	@Override
	public final boolean isReadOnly()
	{
		return false;
	}
	
	@Override
	public final Iterator<Cell4> iterator()
	{
		return items.getIterator();
	}
	
	/**
	 * Like clear and insertItem, removal by item or by index always throws.
	 */
	@Override
	public final boolean remove( Object item )
	{
		throw new UnsupportedOperationException(StringDecoder.decode(new byte[]
		{}));
	}
	
	@Override
	final void removeAt( int index )
	{
		throw new UnsupportedOperationException(StringDecoder.decode(new byte[]
		{}));
	}
	
	@Override
	public final int size()
	{
		return items.size();
	}
	
	/**
	 * Sorts a new VersionedList built from items and swaps it in; the maps are keyed by values,
	 * not positions, so they stay valid.
	 */
	@Override
	public final void sort( Comparator comparer )
	{
		VersionedList newItems = new VersionedList<>(items);
		newItems.sort(comparer);
		items = newItems;
	}
	
	public Cell4 getItemAt( int index )
	{
		return items.getAt(index);
	}
	
	@Override
	Object getItem8( int index )
	{
		return getItem4(index);
	}
	
	/**
	 * get and getItem8 both resolve to items.getAt, so the index is a list position, not a row or
	 * column key.
	 */
	@Override
	public Object get( int index )
	{
		return getItemAt(index);
	}
	
	@Override
	public boolean add( Object item )
	{
		return insertItem((Cell4) item);
	}
}
