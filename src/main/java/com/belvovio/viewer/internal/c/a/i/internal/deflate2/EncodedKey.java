/*
 * Mutable holder of four values with value-based equality: equals and hashCode use type, flags,
 * offset and length, and copy, clone, Clone and CloneTo each copy those four fields into another
 * instance.
 */
package com.belvovio.viewer.internal.c.a.i.internal.deflate2;

import com.belvovio.viewer.internal.c.a.i.internal.enums.DeepCloneable;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;

public class EncodedKey extends DeepCloneable {
   public byte type;

   public byte flags;

   public int offset;

   public int length;

   public void copyTo(EncodedKey dest) {
      dest.type = this.type;
      dest.flags = this.flags;
      dest.offset = this.offset;
      dest.length = this.length;
   }

   public EncodedKey copy() {
      final EncodedKey copy = new EncodedKey();

      this.copyTo(copy);
      return copy;
   }

   @Override
   public Object clone() {
      return copy();
   }

   private boolean fieldsEqual(EncodedKey k) {
      return k.type == this.type && k.flags == this.flags && k.offset == this.offset && k.length == this.length;
   }

   @Override
   public boolean equals(Object value) {
      // With assertions enabled a null argument fails here; otherwise the null check below returns
      // false.
      assert value != null;
      if (TypeNames.referenceEquals(null, value)) {
         return false;
      }
      if (TypeNames.referenceEquals(this, value)) {
         return true;
      }
      if (!(value instanceof EncodedKey)) {
         return false;
      }
      return this.fieldsEqual((EncodedKey) value);
   }

   public static boolean areEqual(EncodedKey first, EncodedKey second) {
      // first must be non-null, since equals is called on it.
      return first.equals(second);
   }

   @Override
   public int hashCode() {
      // Example: type 1, flags 2, offset 3 and length 4 give 31 * (31 * 33 + 3) + 4 = 31810.
      return 31 * (31 * (31 * this.type + this.flags) + this.offset) + this.length;
   }

   @Override
   public Object Clone() {
      return copy();
   }

   @Override
   public void CloneTo(Object o) {
      // The argument must be an EncodedKey, or the cast throws ClassCastException.
      this.copyTo((EncodedKey) o);
   }

}
