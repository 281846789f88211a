/*
 * Static lookup table of 49 format entries, each pairing an id with a name and a boolean flag. The
 * static initializer stores entry n at array position n, then builds a case-insensitive map from
 * each name to its position. getNameById reads the array by position, while isFlagged and
 * normalizeName go through the name map. As a result, name lookups only find names registered when
 * the class loads.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.StringComparer;
import com.belvovio.viewer.internal.array.CloneableBase;
import com.belvovio.viewer.internal.engine.api.mime.array.util.collections4.BoundedMap;

class FormatTable {
   /**
    * Indexed by id, so entries[id].id equals id for every id from 0 to 48.
    */
   private static final FormatEntry[] entries;
   /**
    * Maps each entry name to its array position, using ordinal ignore-case comparison.
    */
   private static final BoundedMap<String, Integer> nameIndex;

   /**
    * Returns null for -1 and for 49, one past the last entry. Any other id outside 0..48 throws
    * ArrayIndexOutOfBoundsException from the array access, so callers must stay in that range.
    */
   static String getNameById(int id) {
      switch(id) {
      case -1:
      case 49:
         return null;
      default:
         return entries[id].name;
      }
   }

   static boolean isFlagged(String kind) {
      // One-element array used as an out-parameter: tryGetValue writes the found index into
      // holder[0].
      Integer[] holder = {0};
      boolean found = nameIndex.tryGetValue(kind, holder);
      int index = holder[0];
      // Names not in the table give false rather than failing.
      if (found) {
         return entries[index].flag;
      }
      return false;
   }

   /**
    * Returns the table's stored spelling of a name matched case-insensitively. An input differing
    * only in case comes back in the stored casing, and unknown names come back unchanged.
    */
   static String normalizeName(String name) {
      Integer[] holder = {0};
      boolean found = nameIndex.tryGetValue(name, holder);
      int index = holder[0];
      if (found) {
         return entries[index].name;
      }
      return name;
   }

   static {
      entries = new FormatEntry[]{new FormatEntry(0, XorStrings.decode(new byte[0]), false), new FormatEntry(1, "", false), new FormatEntry(2, XorStrings.decode(new byte[0]), false), new FormatEntry(3, XorStrings.decode(new byte[0]), true), new FormatEntry(4, XorStrings.decode(new byte[0]), true), new FormatEntry(5, XorStrings.decode(new byte[0]), true), new FormatEntry(6, XorStrings.decode(new byte[0]), true), new FormatEntry(7, XorStrings.decode(new byte[0]), true), new FormatEntry(8, XorStrings.decode(new byte[0]), true), new FormatEntry(9, XorStrings.decode(new byte[0]), true), new FormatEntry(10, XorStrings.decode(new byte[0]), true), new FormatEntry(11, XorStrings.decode(new byte[0]), true), new FormatEntry(12, XorStrings.decode(new byte[0]), true), new FormatEntry(13, XorStrings.decode(new byte[0]), false), new FormatEntry(14, XorStrings.decode(new byte[0]), false), new FormatEntry(15, XorStrings.decode(new byte[0]), true), new FormatEntry(16, XorStrings.decode(new byte[0]), true), new FormatEntry(17, XorStrings.decode(new byte[0]), true), new FormatEntry(18, XorStrings.decode(new byte[0]), true), new FormatEntry(19, XorStrings.decode(new byte[0]), false), new FormatEntry(20, XorStrings.decode(new byte[0]), false), new FormatEntry(21, XorStrings.decode(new byte[0]), false), new FormatEntry(22, XorStrings.decode(new byte[0]), false), new FormatEntry(23, XorStrings.decode(new byte[0]), false), new FormatEntry(24, XorStrings.decode(new byte[0]), false), new FormatEntry(25, XorStrings.decode(new byte[0]), false), new FormatEntry(26, XorStrings.decode(new byte[0]), false), new FormatEntry(27, XorStrings.decode(new byte[0]), false), new FormatEntry(28, XorStrings.decode(new byte[0]), true), new FormatEntry(29, XorStrings.decode(new byte[0]), true), new FormatEntry(30, XorStrings.decode(new byte[0]), true), new FormatEntry(31, "", false), new FormatEntry(32, XorStrings.decode(new byte[0]), true), new FormatEntry(33, XorStrings.decode(new byte[0]), true), new FormatEntry(34, XorStrings.decode(new byte[0]), false), new FormatEntry(35, XorStrings.decode(new byte[0]), false), new FormatEntry(36, XorStrings.decode(new byte[0]), false), new FormatEntry(37, XorStrings.decode(new byte[0]), true), new FormatEntry(38, XorStrings.decode(new byte[0]), true), new FormatEntry(39, XorStrings.decode(new byte[0]), false), new FormatEntry(40, XorStrings.decode(new byte[0]), false), new FormatEntry(41, XorStrings.decode(new byte[0]), true), new FormatEntry(42, XorStrings.decode(new byte[0]), true), new FormatEntry(43, XorStrings.decode(new byte[0]), true), new FormatEntry(44, XorStrings.decode(new byte[0]), true), new FormatEntry(45, XorStrings.decode(new byte[0]), true), new FormatEntry(46, XorStrings.decode(new byte[0]), true), new FormatEntry(47, XorStrings.decode(new byte[0]), true), new FormatEntry(48, XorStrings.decode(new byte[0]), true)};
      // Capacity 49 matches the entry count, and the ignore-case comparer makes isFlagged and
      // normalizeName case-insensitive.
      nameIndex = new BoundedMap<>(49, StringComparer.getOrdinalIgnoreCase());

      // Each name is stored with its array index as the value, so a map hit can index entries
      // directly.
      for(int index = 0; index < entries.length; ++index) {
         nameIndex.addItem(entries[index].name, index);
      }

   }

   /**
    * Value holder for one table row, with copying and value equality over all three fields.
    */
   private static class FormatEntry extends CloneableBase {
      public String name;
      public boolean flag;
      public int id;

      public FormatEntry() {
      }

      public FormatEntry(int anInt, String aString, boolean aBoolean) {
         this.id = anInt;
         this.name = aString;
         this.flag = aBoolean;
      }

      /**
       * Copies every field onto an existing instance. copy, clone, Clone and CloneTo all end up
       * here.
       */
      public void copyTo(FormatEntry clone) {
         clone.name = this.name;
         clone.flag = this.flag;
         clone.id = this.id;
      }

      public FormatEntry copy() {
         FormatEntry clone = new FormatEntry();
         this.copyTo(clone);
         return clone;
      }

      @Override
      public Object clone() {
         return this.copy();
      }

      /**
       * Names are compared through ObjectHelper.areEqual, while flag and id are compared directly.
       */
      private boolean matchesEntry(FormatEntry other) {
         return ObjectHelper.areEqual(other.name, this.name) && other.flag == this.flag && other.id == this.id;
      }

      /**
       * Combines id, flag (1231 or 1237, the values Boolean.hashCode uses) and name with
       * multiplier 31, so entries equal under matchesEntry hash alike.
       */
      @Override
      public int hashCode() {
         int prime = 31;
         int result = 1;
         result = 31 * result + this.id;
         result = 31 * result + (this.flag ? 1231 : 1237);
         int hash = 31 * result + (this.name == null ? 0 : this.name.hashCode());
         return hash;
      }

      @Override
      public boolean equals(Object obj) {
         assert obj != null;

         if (ObjectHelper.referenceEquals((Object)null, obj)) {
            return false;
         } else if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
         } else {
            return !(obj instanceof FormatEntry) ? false : this.matchesEntry((FormatEntry)obj);
         }
      }

      @Override
      public Object Clone() {
         return this.copy();
      }

      /**
       * The cast throws ClassCastException when target is not a FormatEntry.
       */
      @Override
      public void CloneTo(Object target) {
         this.copyTo((FormatEntry)target);
      }
   }
}
