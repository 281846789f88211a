/*
 * Builds a record of type 2174 whose 60-byte payload describes a filter effect over a cell area,
 * followed by one child record per filter entry. populate fills the payload and the child list
 * from the effect. writeTo writes this record and then each child in order, so populate has to run
 * first for any children to be emitted.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.cells.engine.system.util.ByteConverter2;
import com.belvovio.viewer.internal.cells.engine.system.util.Casts;
import java.util.Iterator;

class RecordCollection2 extends DataRecord2 {
   /**
    * Holds non-foreign items first, then the optional empty-match record, then foreign items; null
    * until populate runs.
    */
   private DataRecord2[] children;

   RecordCollection2() {
      this.setTypeFromInt(2174);
   }

   @Override
   void writeTo(RecordWriter13 writer) throws Exception {
      super.writeTo(writer);
      if (this.children != null) {
         DataRecord2[] records = this.children;
         int length = records.length;

         for(int i = 0; i < length; ++i) {
            DataRecord2 record = records[i];
            record.writeTo(writer);
         }
      }

   }

   void populate(Effect2 effect) {
      // Cleared first so that a failure further down leaves no children from an earlier call.
      this.children = null;
      ValueFilterList filters = (ValueFilterList)effect.getValue();
      this.setDataLengthFromInt(60);
      this.data = new byte[this.getDataLength()];
      int offset = this.writeHeader(effect);
      // After the 12-byte header the layout is: order at 12, visible flag at 14, item and foreign
      // counts at 26 and 30, a target-kind byte at 34 and the style index at 40.
      this.data[offset] = (byte)effect.getOrder();
      offset += 2;
      if (effect.isVisible()) {
         this.data[offset] = 1;
      }

      offset += 4;
      offset += 8;
      int itemCount = filters.getCount();
      int foreignCount = 0;
      Iterator iterator = filters.iterator();

      Object item;
      while(iterator.hasNext()) {
         item = iterator.next();
         if (item instanceof ForeignData) {
            ++foreignCount;
         }
      }

      // The empty-match entry counts as an item. For example, 5 entries with 2 foreign and
      // matchesEmpty set give itemCount 4 and 6 children.
      itemCount -= foreignCount;
      if (filters.isMatchesEmpty()) {
         ++itemCount;
      }

      System.arraycopy(ByteConverter2.getBytes(itemCount), 0, this.data, offset, 4);
      offset += 4;
      System.arraycopy(ByteConverter2.getBytes(foreignCount), 0, this.data, offset, 4);
      offset += 4;
      GraphicsState state = effect.getOwner().getState();
      if (state.target == null || state.target instanceof Worksheet2) {
         this.data[offset] = 8;
      }

      offset += 6;
      // Stays -1 unless the target is a StyleOptions.
      int targetIndex = -1;
      if (state.target != null && state.target instanceof StyleOptions) {
         targetIndex = ((StyleOptions)state.target).getIndex();
      }

      System.arraycopy(ByteConverter2.getBytes(targetIndex), 0, this.data, offset, 4);
      this.children = new DataRecord2[itemCount + foreignCount];
      int index = 0;
      iterator = filters.iterator();

      while(iterator.hasNext()) {
         item = iterator.next();
         if (!(item instanceof ForeignData)) {
            FilterItemRecord record = new FilterItemRecord();
            record.populate(effect, item);
            this.children[index++] = record;
         }
      }

      if (filters.isMatchesEmpty()) {
         FilterItemRecord emptyRecord = new FilterItemRecord();
         emptyRecord.populate(effect);
         this.children[index++] = emptyRecord;
      }

      // Foreign data items are written after all other items
      iterator = filters.iterator();

      while(iterator.hasNext()) {
         item = iterator.next();
         ForeignData foreign = Casts.tryCast(item, ForeignData.class);
         if (foreign != null) {
            FilterItemRecord foreignRecord = new FilterItemRecord();
            foreignRecord.populate(effect, foreign);
            this.children[index++] = foreignRecord;
         }
      }

   }

   private int writeHeader(Effect2 effect) {
      // Writes the fixed header bytes 126, 8, 1, then the area's start and end columns and rows as
      // 2-byte values at 4 to 11. Returns 12, the first free offset.
      this.data[0] = 126;
      this.data[1] = 8;
      this.data[2] = 1;
      CellArea area = effect.getOwner().getState().getArea();
      System.arraycopy(ByteConverter2.getBytes(area.startColumn), 0, this.data, 4, 2);
      System.arraycopy(ByteConverter2.getBytes(area.endColumn), 0, this.data, 6, 2);
      System.arraycopy(ByteConverter2.getBytes(area.startRow), 0, this.data, 8, 2);
      System.arraycopy(ByteConverter2.getBytes(area.endRow), 0, this.data, 10, 2);
      return 12;
   }
}
