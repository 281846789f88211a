/*
 * Turns style values held by items into ranges of start, end, flag combination and value, and
 * passes each range to an ItemHandler, optionally sorted first. emitRanges groups consecutive
 * items that share a value in one column. emitKeyRanges and emitAllRangesSorted first build, per
 * store, a map from each value to the OR of the flag bits 2, 8, 1, 4, 32 and 16 whose resolved
 * slot holds it. emitAllRangesSorted then copies those maps into per-item AttributeMaps keyed by
 * flag combination. It runs the column grouping for every combination from 0 up to the OR of all
 * flags seen.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.IndexMap;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

final class RangeSorter {
   /**
    * This is the shared TripleKeyComparator ordering used by emitRangesByKey and emitAllRanges.
    */
   private static Comparator<OrderKey> defaultComparator = new TripleKeyComparator();

   static void emitRanges(ItemCollection3 items, int column, int kind, ItemHandler handler) throws Exception {
      ArrayList<OrderKey> ranges = collectRanges(items, column);
      // A null comparator leaves the ranges in collection order, which is item order within the
      // column.
      sendRanges(ranges, kind, handler, (Comparator<OrderKey>)null);
   }

   static void emitRangesByKey(CachedObjectStore store, int kind, ItemHandler handler) throws Exception {
      emitKeyRanges(store, 54836, handler, defaultComparator);
   }

   static void emitKeyRanges(CachedObjectStore store, int kind, ItemHandler handler, Comparator<OrderKey> comparator) throws Exception {
      IndexMap flags = buildFlags(store, kind, handler);
      ArrayList list = new ArrayList<>();
      IndexMap.Enumerator enumerator = flags.getEnumerator();

      while(enumerator.moveNext()) {
         // Key ranges have start and end 0, so only the flag combination and the value distinguish
         // them.
         ListUtil.add(list, new OrderKey(0, 0, enumerator.getValue(), enumerator.getKey()));
      }

      sendRanges(list, kind, handler, comparator);
   }

   static void emitAllRanges(ItemCollection3 items, int kind, ItemHandler handler) throws Exception {
      emitAllRangesSorted(items, 54834, handler, defaultComparator);
   }

   static void emitAllRangesSorted(ItemCollection3 items, int kind, ItemHandler handler, Comparator<OrderKey> comparator) throws Exception {
      ArrayList maps = new ArrayList<>();
      int allFlags = 0;

      for(int i = 0; i < items.size(); ++i) {
         IndexMap flags = buildFlags(items.getItem(i), kind, handler);
         Disposable map = new AttributeMap();
         IndexMap.Enumerator enumerator = flags.getEnumerator();

         while(enumerator.moveNext()) {
            map.set(enumerator.getValue(), enumerator.getKey());
            // Collects every flag seen across items, so if items use combinations 2 and 10,
            // allFlags is 10 and columns 0 through 10 are scanned.
            allFlags |= enumerator.getValue();
         }

         ListUtil.add(maps, map);
      }

      ArrayList ranges = new ArrayList<>();

      for(int column = 0; column <= allFlags; ++column) {
         addRunsForColumn(ranges, maps, column);
      }

      sendRanges(ranges, kind, handler, comparator);
   }

   private static void sendRanges(ArrayList<OrderKey> ranges, int kind, ItemHandler handler, Comparator<OrderKey> comparator) throws Exception {
      if(comparator != null) {
         // The list is sorted in place before any range is sent.
         Collections.sort(ranges, comparator);
      }

      for(OrderKey range : ranges) {
         handler.handleItem(kind, range.getStart(), range.getEnd(), range.getFlags(), range.getValue());
      }
   }

   private static ArrayList<OrderKey> collectRanges(ItemCollection3 items, int column) {
      ArrayList ranges = new ArrayList();
      addRunsForColumn(ranges, items, column);
      return ranges;
   }

   // Groups consecutive items with equal values in the given column into runs
   private static <T extends Disposable> void addRunsForColumn(ArrayList<OrderKey> ranges, Iterable<T> source, int column) {
      ArrayList items = ListUtil.toList(source);
      Object current = ((Disposable)items.get(0)).get(column);
      int start = 0;

      for(int i = 1; i < items.size(); ++i) {
         Object next = ((Disposable)items.get(i)).get(column);
         if(!ArchiveUtil.areEqual(current, next)) {
            if(current != null) {
               ranges.add(new OrderKey(start, i, column, current));
            }

            current = next;
            start = i;
         }
      }

      if(current != null) {
         ranges.add(new OrderKey(start, items.size(), column, current));
      }
   }

   /**
    * Combines the six flag lookups for one store, so a value found under several flags accumulates
    * all of them.
    */
   private static IndexMap<Object> buildFlags(CachedObjectStore store, int kind, ItemHandler handler) {
      IndexMap flags = new IndexMap();
      applyFlag(flags, store, kind, 2, handler);
      applyFlag(flags, store, kind, 8, handler);
      applyFlag(flags, store, kind, 1, handler);
      applyFlag(flags, store, kind, 4, handler);
      applyFlag(flags, store, kind, 32, handler);
      applyFlag(flags, store, kind, 16, handler);
      return flags;
   }

   private static void applyFlag(IndexMap<Object> flags, CachedObjectStore store, int kind, int flag, ItemHandler handler) {
      // The handler maps the kind and flag to a store slot, and an empty slot contributes nothing.
      // The same object found under flags 2 and 8 ends up with 10.
      Object value = store.getObject(handler.resolveIndex(kind, flag));
      if(value != null) {
         int existing = flags.get(value);
         if(IndexMap.isMissing(existing)) {
            existing = 0;
         }

         flags.set(value, existing | flag);
      }
   }
}
