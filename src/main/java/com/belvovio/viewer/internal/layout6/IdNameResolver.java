/*
 * Maps the index codes of a LinkIndex source to names through a fixed table of 27 codes and
 * returns each name once, in order of first appearance. A source that is not a LinkIndex, or whose
 * codes yield no name, gets the single name mapped to code 0, so the result has at least one
 * entry.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.core.layout.engine.base.collections.generic.Collection2;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Iterator;

final class IdNameResolver extends NameProviderBase {
   /**
    * Built once when the class loads and shared by all instances.
    */
   private static final Dictionary2<Integer, String> nameById = createNameMap();

   @Override
   protected Collection2<String> buildNames() {
      VersionedList<String> names = new VersionedList();
      // For any other source type the cast yields null and the loop is skipped.
      LinkIndex linkIndex = TypeHelper.safeCast(this.getSource(), LinkIndex.class);
      if (linkIndex != null) {
         Iterator iterator = linkIndex.getIndices().iterator();
         try {
            while (iterator.hasNext()) {
               int code = TypeHelper.unboxAs(iterator.next(), int.class).intValue();
               // Codes with no name (null) are skipped, for example codes 1, 4 or 13 to 21, which
               // have no table entry.
               String name = BufferLookup.lookup(nameById, code);
               // The containsItem check drops repeated names, so two codes that share a name add
               // it only once.
               if (name != null && !names.containsItem(name)) {
                  names.addItem(name);
               }
            }
         } finally {
            if (TypeHelper.isInstance(iterator, CloseableIterator.class)) {
               ((CloseableIterator)iterator).dispose();
            }
         }
      }

      // Fallback so callers never get an empty list.
      if (names.size() == 0) {
         names.addItem(nameById.get_Item(0));
      }

      return names;
   }

   /**
    * Keys are 0, 2, 3, 5, 9, 11, 12 and every number from 22 to 41; all other codes are absent.
    */
   private static Dictionary2<Integer, String> createNameMap() {
      Dictionary2<Integer, String> map = new Dictionary2();
      map.addItem(0, StringDecoder.decode(new byte[]{}));
      map.addItem(2, StringDecoder.decode(new byte[]{}));
      map.addItem(3, StringDecoder.decode(new byte[]{}));
      map.addItem(5, StringDecoder.decode(new byte[]{}));
      map.addItem(22, StringDecoder.decode(new byte[]{}));
      map.addItem(24, StringDecoder.decode(new byte[]{}));
      map.addItem(26, StringDecoder.decode(new byte[]{}));
      map.addItem(28, StringDecoder.decode(new byte[]{}));
      map.addItem(30, StringDecoder.decode(new byte[]{}));
      map.addItem(32, StringDecoder.decode(new byte[]{}));
      map.addItem(34, StringDecoder.decode(new byte[]{}));
      map.addItem(36, StringDecoder.decode(new byte[]{}));
      map.addItem(38, StringDecoder.decode(new byte[]{}));
      map.addItem(40, StringDecoder.decode(new byte[]{}));
      map.addItem(9, StringDecoder.decode(new byte[]{}));
      map.addItem(11, StringDecoder.decode(new byte[]{}));
      map.addItem(12, StringDecoder.decode(new byte[]{}));
      map.addItem(23, StringDecoder.decode(new byte[]{}));
      map.addItem(25, StringDecoder.decode(new byte[]{}));
      map.addItem(27, StringDecoder.decode(new byte[]{}));
      map.addItem(29, StringDecoder.decode(new byte[]{}));
      map.addItem(31, StringDecoder.decode(new byte[]{}));
      map.addItem(33, StringDecoder.decode(new byte[]{}));
      map.addItem(35, StringDecoder.decode(new byte[]{}));
      map.addItem(37, StringDecoder.decode(new byte[]{}));
      map.addItem(39, StringDecoder.decode(new byte[]{}));
      map.addItem(41, StringDecoder.decode(new byte[]{}));
      return map;
   }
}
