/*
 * Groups small value records that carry box data: a byte triplet, an int triplet, a descriptor of
 * value, sign, size and mapping arrays, a container of int triplets, and a Record holding bytes, a
 * size, containers and descriptors. Each type extends DeepCloneable and follows one pattern:
 * copyTo assigns fields onto a target, copy creates a fresh instance and calls copyTo, Clone and
 * CloneTo forward to those, and equals compares field by field, using TypeNames.areEqual for
 * arrays. The outer class cannot be instantiated, and only Record with its byte and size getters
 * is reachable outside the package.
 */
package com.belvovio.viewer.internal.jpeg2000.internal.jp2box;

import com.belvovio.viewer.internal.c.a.i.internal.enums.DeepCloneable;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;

public final class BoxRecords {
   private BoxRecords() {
   }

   /**
    * Holds one int and two bytes; Descriptor keeps arrays of these as its mappings.
    */
   private static class Triplet extends DeepCloneable {
      private int first;
      private byte second;
      private byte third;

      public void copyTo(BoxRecords.Triplet target) {
         target.first = this.first;
         target.second = this.second;
         target.third = this.third;
      }

      public BoxRecords.Triplet copy() {
         BoxRecords.Triplet result = new BoxRecords.Triplet();
         this.copyTo(result);
         return result;
      }

      private boolean isEqual(BoxRecords.Triplet other) {
         return other.first == this.first && other.second == this.second && other.third == this.third;
      }

      @Override
      public boolean equals(Object obj) {
         if (obj == this) {
            return true;
         } else {
            return !(obj instanceof BoxRecords.Triplet) ? false : this.isEqual((BoxRecords.Triplet)obj);
         }
      }

      @Override
      public int hashCode() {
         // ORs the three fields; each byte is sign-extended to int first, so first 1, second 2 and
         // third -1 give -1, since -1 sets every bit.
         return this.first | this.second | this.third;
      }

      @Override
      public Object Clone() {
         return this.copy();
      }

      @Override
      public void CloneTo(Object obj) {
         this.copyTo((BoxRecords.Triplet)obj);
      }
   }

   /**
    * copyTo copies the array references, so a copy and its source share the same arrays and a
    * change to an element shows in both.
    */
   static class Descriptor extends DeepCloneable {
      private long[] values;
      private byte[] signs;
      private byte[] sizes;
      private BoxRecords.Triplet[] mappings;
      private int valueCount;
      private byte channelCount;

      private Descriptor() {
      }

      public void copyTo(BoxRecords.Descriptor target) {
         target.values = this.values;
         target.signs = this.signs;
         target.sizes = this.sizes;
         target.mappings = this.mappings;
         target.valueCount = this.valueCount;
         target.channelCount = this.channelCount;
      }

      public BoxRecords.Descriptor copy() {
         BoxRecords.Descriptor result = new BoxRecords.Descriptor();
         this.copyTo(result);
         return result;
      }

      private boolean isEqual(BoxRecords.Descriptor other) {
         // Arrays are compared through TypeNames.areEqual in the order values, signs, sizes,
         // mappings, and the first mismatch returns false before the counts are checked.
         return !TypeNames.areEqual(other.values, this.values) ? false : (!TypeNames.areEqual(other.signs, this.signs) ? false : (!TypeNames.areEqual(other.sizes, this.sizes) ? false : (!TypeNames.areEqual(other.mappings, this.mappings) ? false : (other.valueCount != this.valueCount ? false : other.channelCount == this.channelCount))));
      }

      @Override
      public boolean equals(Object obj) {
         if (obj == this) {
            return true;
         } else {
            return !(obj instanceof BoxRecords.Descriptor) ? false : this.isEqual((BoxRecords.Descriptor)obj);
         }
      }

      @Override
      public int hashCode() {
         // Combines left to right: the three array lengths ANDed, then XOR values.length, XOR
         // channelCount, then OR valueCount; lengths 3, 3, 3 and 4 with channelCount 3 and
         // valueCount 4 give 3 ^ 4 = 7, 7 ^ 3 = 4, 4 | 4 = 4. Every array must be non-null here.
         int hash = this.signs.length;
         hash &= this.sizes.length;
         hash &= this.mappings.length;
         hash ^= this.values.length;
         hash ^= this.channelCount;
         hash |= this.valueCount;
         return hash;
      }

      @Override
      public Object Clone() {
         return this.copy();
      }

      @Override
      public void CloneTo(Object obj) {
         this.copyTo((BoxRecords.Descriptor)obj);
      }
   }

   /**
    * Three int fields; Container holds arrays of these.
    */
   private static class IntTriplet extends DeepCloneable {
      private int first;
      private int second;
      private int third;

      public void copyTo(BoxRecords.IntTriplet target) {
         target.first = this.first;
         target.second = this.second;
         target.third = this.third;
      }

      public BoxRecords.IntTriplet copy() {
         BoxRecords.IntTriplet result = new BoxRecords.IntTriplet();
         this.copyTo(result);
         return result;
      }

      private boolean isEqual(BoxRecords.IntTriplet other) {
         return other.first == this.first && other.second == this.second && other.third == this.third;
      }

      @Override
      public boolean equals(Object obj) {
         if (obj == this) {
            return true;
         } else {
            return !(obj instanceof BoxRecords.IntTriplet) ? false : this.isEqual((BoxRecords.IntTriplet)obj);
         }
      }

      @Override
      public int hashCode() {
         // XOR binds tighter than OR, so this is (first ^ second) | third; first 5, second 3 and
         // third 8 give 6 | 8 = 14.
         return this.first ^ this.second | this.third;
      }

      @Override
      public Object Clone() {
         return this.copy();
      }

      @Override
      public void CloneTo(Object obj) {
         this.copyTo((BoxRecords.IntTriplet)obj);
      }
   }

   /**
    * copyTo shares the triplets array with the target rather than copying its elements; count is
    * kept apart from the array length.
    */
   static class Container extends DeepCloneable {
      private BoxRecords.IntTriplet[] triplets;
      private int count;

      private Container() {
      }

      public void copyTo(BoxRecords.Container target) {
         target.triplets = this.triplets;
         target.count = this.count;
      }

      public BoxRecords.Container copy() {
         BoxRecords.Container result = new BoxRecords.Container();
         this.copyTo(result);
         return result;
      }

      private boolean isEqual(BoxRecords.Container other) {
         return !TypeNames.areEqual(other.triplets, this.triplets) ? false : other.count == this.count;
      }

      @Override
      public boolean equals(Object obj) {
         if (obj == this) {
            return true;
         } else {
            return !(obj instanceof BoxRecords.Container) ? false : this.isEqual((BoxRecords.Container)obj);
         }
      }

      @Override
      public int hashCode() {
         // triplets must be non-null; length 4 with count 4 hashes to 0.
         return this.triplets.length ^ this.count;
      }

      @Override
      public Object Clone() {
         return this.copy();
      }

      @Override
      public void CloneTo(Object obj) {
         this.copyTo((BoxRecords.Container)obj);
      }
   }

   /**
    * Fields are package-private so Jp2Writer.create in this package can set them directly; from
    * outside only bytes and size can be read.
    */
   public static class Record extends DeepCloneable {
      byte[] bytes;
      long size;
      BoxRecords.Container[] items;
      BoxRecords.Descriptor[] entries;
      boolean compact;

      public byte[] getBytes() {
         return this.bytes;
      }

      public long getSize() {
         return this.size;
      }

      /**
       * Delegates to first.equals, so first must be non-null; a null second gives false because
       * null fails the instanceof test.
       */
      public static boolean areEqual(BoxRecords.Record first, BoxRecords.Record second) {
         return first.equals(second);
      }

      public void copyTo(BoxRecords.Record target) {
         target.bytes = this.bytes;
         target.size = this.size;
         target.items = this.items;
         target.entries = this.entries;
         target.compact = this.compact;
      }

      public BoxRecords.Record copy() {
         BoxRecords.Record result = new BoxRecords.Record();
         this.copyTo(result);
         return result;
      }

      private boolean isEqual(BoxRecords.Record other) {
         return !TypeNames.areEqual(other.bytes, this.bytes) ? false : (other.size != this.size ? false : (!TypeNames.areEqual(other.items, this.items) ? false : (!TypeNames.areEqual(other.entries, this.entries) ? false : other.compact == this.compact)));
      }

      @Override
      public boolean equals(Object obj) {
         if (obj == this) {
            return true;
         } else {
            return !(obj instanceof BoxRecords.Record) ? false : this.isEqual((BoxRecords.Record)obj);
         }
      }

      @Override
      public int hashCode() {
         // By Java precedence & applies first, then ^, then |: (bytes.length ^ (int)size) |
         // (items.length ^ (entries.length & mask)), with mask 255 when compact and 0 otherwise;
         // bytes length 4, size 4, items 1, entries 2 and compact false give 0 | (1 ^ 0) = 1. The
         // cast keeps only the low 32 bits of size.
         return this.bytes.length ^ (int)this.size | this.items.length ^ this.entries.length & (this.compact ? 255 : 0);
      }

      @Override
      public Object Clone() {
         return this.copy();
      }

      @Override
      public void CloneTo(Object obj) {
         this.copyTo((BoxRecords.Record)obj);
      }
   }
}
