/*
 * Keeps an ordered list of strings addressed by index, loaded from a record through
 * StringListWriter or started with the single entry "Unknown". indexOfOrAdd returns the existing
 * position or appends, so each distinct string keeps a stable index. getItem maps any out-of-range
 * index to "Unknown".
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;

import java.util.ArrayList;

final class ValueList3 {
   private ArrayList<String> values = new ArrayList<>();

   ValueList3(RecordHeader5 record, BinaryReader reader) throws Exception {
      StringListWriter.writeListHeader(reader, record.header.count, this.values);
   }

   ValueList3() {
      ListUtil.add(this.values, "Unknown");
   }

   final int indexOfItem(BinaryOutput output) throws Exception {
      return StringListWriter.measureList(output, this.values);
   }

   final String getItem(int index) {
      return index >= 0 && index < this.values.size()?this.values.get(index):"Unknown";
   }

   /**
    * Lookup uses equals and scans the whole list. On a fresh list, adding "A" returns 1, and
    * adding "A" again returns 1.
    */
   final int indexOfOrAdd(String value) {
      int index = this.values.indexOf(value);
      if(index < 0) {
         index = this.addValue(value);
      }

      return index;
   }

   private int addValue(String value) {
      ListUtil.add(this.values, value);
      return this.values.size() - 1;
   }
}
