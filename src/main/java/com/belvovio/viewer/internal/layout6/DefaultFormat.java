/*
 * Keeps an ordered collection of Cell5 items backed by three structures. The cells list holds the
 * order, cellLookup maps a cell to its stored equal, and keyIndex maps each cell's KEY_ID to its
 * list position. A counter hands out KEY_IDs in writable mode, where addCell creates cells and
 * links them to their node and to the parent's format. A parent's read-only format is filled only
 * through attach and acts as a back-reference list. Every removal path rebuilds keyIndex because
 * list positions shift, and a writable removal also unlinks the cell from its node and parent.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.Dictionary3;
import com.belvovio.viewer.internal.collections7.IndexedList;
import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Comparator;
import java.util.Iterator;

public class DefaultFormat extends TransitionCapable {
   /**
    * Positions in this list are the values keyIndex stores.
    */
   private final IndexedList<Cell5> cells = new VersionedList<>();
   /**
    * Lets addCell find an already stored cell equal to a new one and return it instead of adding a
    * duplicate.
    */
   private final Dictionary3<Cell5, Cell5> cellLookup = new Dictionary2<>();
   private boolean readOnly;
   /**
    * Positions stored here become stale after any removal, which is why removeCellImpl can rebuild
    * the map.
    */
   private final Dictionary3<Integer, Integer> keyIndex = new Dictionary2<>();
   private final Context context;
   /**
    * Source of the next KEY_ID; starts at 1, or at one past the highest key loaded by loadFrom.
    */
   private Counter3 counter;

   DefaultFormat(Context context, boolean readOnly) {
      this.context = context;
      this.readOnly = readOnly;
      this.counter = new Counter3(1);
   }

   DefaultFormat(Context context) {
      this.context = context;
      this.counter = new Counter3(1);
   }

   /**
    * readOnly stays false here, so the loaded collection accepts addCell and removals.
    */
   DefaultFormat(ItemCollection<Cell5> source, Context context) {
      this.context = context;
      this.loadFrom(source);
   }

   /**
    * Rejects read-only use, a null node and a negative factor, in that order. A new cell equal to
    * a stored one returns the stored instance. Otherwise the cell takes the next counter value as
    * KEY_ID, is indexed, and is linked to its node and parent before the node's strategy applies
    * the factor.
    */
   public final Cell5 addCell(LayoutNode node, Cell4 parent, double factor) {
      if (this.isReadOnly()) {
         throw new UnsupportedOperationException(StringDecoder.decode(new byte[]{}));
      } else if (node == null) {
         throw new ArgumentNullException3(StringDecoder.decode(new byte[]{}));
      } else if (factor < 0.0D) {
         throw new ArgumentOutOfRangeException2(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
      } else {
         Cell5 cell = new Cell5(node, parent);
         if (this.cellLookup.containsKey(cell)) {
            return this.cellLookup.get_Item(cell);
         } else {
            cell.setAttribute(Integer.class, CellKey.KEY_ID.copy(), Integer.valueOf(this.counter.nextValue()));
            this.cells.addItem(cell);
            this.cellLookup.addItem(cell, cell);
            if (!this.keyIndex.containsKey(cell.getTyped(Integer.class, CellKey.KEY_ID.copy()))) {
               // size() - 1 is the position just appended; for example, after the third cell is
               // added its key maps to 2.
               this.keyIndex.addItem(cell.getTyped(Integer.class, CellKey.KEY_ID.copy()), Integer.valueOf(this.size() - 1));
            }

            node.getItems().attach(cell);
            if (parent != null) {
               // The parent's format must be read-only, because attach throws otherwise; Cell4's
               // context constructor creates it that way.
               parent.getFormat().attach(cell);
            }

            node.resolveStrategy().apply(cell, factor);
            return cell;
         }
      }
   }

   public final Cell5 addCellDefault(LayoutNode node, Cell4 parent) {
      return this.addCell(node, parent, 1.0D);
   }

   public final boolean insertCell(Cell5 cell) {
      throw new UnsupportedOperationException(StringDecoder.decode(new byte[]{}));
   }

   // Registers a cell in a read-only back-reference collection.
   final void attach(Cell5 cell) {
      if (!this.isReadOnly()) {
         throw new InvalidOperationException2(StringDecoder.decode(new byte[]{}));
      } else {
         cell.getWorkbook().removeEmptyItems();
         this.cells.addItem(cell);
         int key = (Integer) cell.getTyped(Integer.class, CellKey.KEY_ID.copy());
         Integer[] position = new Integer[]{0};
         // When the key is already indexed, the earlier position is kept, so getByKey continues to
         // return the first cell registered under that key.
         boolean missingKey = !this.keyIndex.tryGetValue(Integer.valueOf(key), position);
         position[0].intValue();
         if (missingKey) {
            this.keyIndex.addItem(Integer.valueOf(key), Integer.valueOf(this.size() - 1));
         }

         Cell5[] found = new Cell5[]{null};
         boolean missingCell = !this.cellLookup.tryGetValue(cell, found);
         Cell5 existing = found[0];
         if (missingCell) {
            this.cellLookup.addItem(cell, cell);
         }
      }
   }

   final void reindex() {
      // Runs an IndexShift pass over the cells from index 0, then rebuilds keyIndex so it matches
      // the keys as they stand afterwards; the counter resumes from the value the shift reports.
      IndexShift shift = new IndexShift<>(1, CellKey.KEY_ID.createPlainTable());
      CommonUtils.forEachIndexed(this.cells, shift, 0);
      this.rebuildKeyIndex();
      this.counter = new Counter3(shift.getResult());
   }

   @Override
   public void clear() {
      if (this.readOnly) {
         throw new UnsupportedOperationException(StringDecoder.decode(new byte[]{}));
      } else {
         // Always removes position 0 until the list is empty; each removal rebuilds keyIndex and
         // unlinks the cell from its node and parent.
         while(this.cells.size() > 0) {
            this.removeCell(this.cells.getAt(0));
         }

      }
   }

   @Override
   public final boolean contains(Object item) {
      return this.cells.containsItem((Cell5)item);
   }

   public final Cell5 getByKey(int key) {
      Integer[] position = new Integer[]{0};
      // An unknown key yields null instead of an exception.
      Cell5 cell = !this.keyIndex.tryGetValue(Integer.valueOf(key), position) ? null : this.cells.getAt(position[0].intValue());
      position[0].intValue();
      return cell;
   }

   final Cell5 first() {
      return this.cells.size() > 0 ? this.cells.getAt(0) : null;
   }

   final Cell5 cellAt(int index) {
      return this.cells.getAt(index);
   }

   @Override
   public final int indexOf(Object item) {
      return this.cells.indexOf5((Cell5)item);
   }

   private void loadFrom(ItemCollection<Cell5> source) {
      int maxKey = 0;
      int position = 0;
      Iterator iterator = source.getEnumerator();

      try {
         while(iterator.hasNext()) {
            Cell5 cell = (Cell5)iterator.next();
            // Skipped cells do not advance position, which keeps keyIndex aligned with the cells
            // list.
            if (cell.getWorkbook() == null) {
               continue;
            }

            int key = (Integer)cell.getTyped(Integer.class, CellKey.KEY_ID.copy());
            this.cells.addItem(cell);
            this.keyIndex.addItem(Integer.valueOf(key), Integer.valueOf(position));
            position++;
            if (!this.cellLookup.containsKey(cell)) {
               this.cellLookup.addItem(cell, cell);
            }

            if (key > maxKey) {
               maxKey = (Integer)cell.getTyped(Integer.class, CellKey.KEY_ID.copy());
            }

            cell.setContext(this.context);
            cell.detachListeners();
         }
      } finally {
         // The iterator is closed in finally when it is closeable, even if reading a cell throws.
         if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
            ((CloseableIterator)iterator).close();
         }
      }

      // For example, keys 3, 7 and 5 make the counter start at 8, while an empty source gives 1,
      // as the other constructors do.
      this.counter = new Counter3(maxKey + 1);
   }

   @Override
   public final boolean isReadOnly() {
      return this.readOnly;
   }

   @Override
   public final Iterator<Cell5> iterator() {
      return this.cells.getEnumerator();
   }

   private void rebuildKeyIndex() {
      this.keyIndex.clear();

      for(int index = 0; index < this.cells.size(); ++index) {
         this.keyIndex.addItem(this.cells.getAt(index).getTyped(Integer.class, CellKey.KEY_ID.copy()), Integer.valueOf(index));
      }

   }

   @Override
   public final boolean remove(Object item) {
      if (this.readOnly) {
         throw new UnsupportedOperationException(StringDecoder.decode(new byte[]{}));
      } else {
         return this.removeCell((Cell5)item);
      }
   }

   @Override
   final void removeAt(int index) {
      if (this.readOnly) {
         throw new UnsupportedOperationException(StringDecoder.decode(new byte[]{}));
      } else {
         this.removeCell(this.cells.getAt(index));
      }
   }

   final boolean removeCell(Cell5 cell) {
      return this.removeCellImpl(cell, true);
   }

   /**
    * rebuildIndex lets a caller skip the keyIndex rebuild; removeCell always passes true.
    */
   final boolean removeCellImpl(Cell5 cell, boolean rebuildIndex) {
      boolean removed = this.cells.removeItem(cell);
      if (rebuildIndex) {
         this.rebuildKeyIndex();
      }

      this.cellLookup.removeItemByKey(cell);
      // Read-only back-reference lists stop here and do not unlink anything further.
      if (this.isReadOnly()) {
         return removed;
      } else {
         cell.getWorkbook().getItems().removeCell(cell);
         if (cell.getParent() != null) {
            // The parent's format is read-only and takes the early return above, so this mutual
            // removal stops after one step.
            cell.getParent().getFormat().removeCell(cell);
         }

         return removed;
      }
   }

   @Override
   public final int size() {
      return this.cells.size();
   }

   VersionedList<Cell5> snapshot() {
      return new VersionedList<>(this.cells);
   }

   public Cell5 getCell(int index) {
      return this.cellAt(index);
   }

   public Cell5 removeCellAt(int index) {
      // The cell is read before removal because the index refers to the following cell afterwards.
      Cell5 cell = this.getCell(index);
      this.removeAt(index);
      return cell;
   }

   @Override
   public void sort(Comparator comparator) {
      super.sort(comparator);
   }

   @Override
   Object getItem8(int index) {
      return this.cellAt(index);
   }

   @Override
   public Object remove(int index) {
      return this.removeCellAt(index);
   }

   @Override
   public Object get(int index) {
      return this.getCell(index);
   }

   @Override
   public boolean add(Object item) {
      // Routed through insertCell, which always throws UnsupportedOperationException, so cells
      // enter only through addCell, attach or the loading constructor.
      return this.insertCell((Cell5)item);
   }
}
