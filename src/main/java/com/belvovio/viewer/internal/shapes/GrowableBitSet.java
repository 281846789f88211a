/*
 * Keeps a logical bit count separate from the capacity of the backing BitVector. append doubles
 * the capacity when it is full, while setRange and setSize grow it to the next multiple of 32.
 * trim returns a vector cut to the logical size.
 */
package com.belvovio.viewer.internal.shapes;

class GrowableBitSet {
   private BitVector bits;
   private int size = 0;

   public GrowableBitSet() {
      this.bits = BitVector.create(32);
   }

   public GrowableBitSet(int size) {
      this.bits = BitVector.create(size);
   }

   public int getSize() {
      return this.size;
   }

   public boolean get(int index) {
      return this.bits.getBit(index);
   }

   public void set(int index, boolean value) {
      this.bits.setBit(index, value);
   }

   public void append(boolean b) {
      // Starting from the default 32 bits, the 33rd append grows storage to 64 bits.
      if (this.size == this.bits.capacity()) {
         this.bits = this.bits.resize(this.size << 1);
      }

      this.bits.setBit(this.size++, b);
   }

   public void setRange(int index, int end, boolean value) {
      if (end > this.bits.capacity()) {
         this.ensureCapacity(end);
         this.bits.setRange(index, end, value);
         this.size = end;
      } else if (end > index) {
         this.bits.setRange(index, end, value);
         if (end > this.size) {
            this.size = end;
         }
      }

   }

   public BitVector trim() {
      // Returns the backing vector itself when no cut is needed, so later changes to this set show
      // through it.
      return this.size == this.bits.getLength() ? this.bits : this.bits.resize(this.size);
   }

   public void setSize(int value) {
      if (value > this.bits.capacity()) {
         this.ensureCapacity(value);
      }

      // Shrinking only lowers the count, and bits past the new size stay in storage.
      this.size = value;
   }

   private void ensureCapacity(int newCapacity) {
      // round up to a multiple of 32 bits
      newCapacity = newCapacity + 31 >> 5 << 5;
      this.bits = this.bits.resize(newCapacity);
   }
}
