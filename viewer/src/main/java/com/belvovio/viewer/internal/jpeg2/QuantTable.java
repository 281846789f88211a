/*
 * Wraps an array of quantization values sized DecoderLimits.blockSize. setValues swaps in the
 * caller's array reference, so getValue and setValue then read and write that array.
 */
package com.belvovio.viewer.internal.jpeg2;

import com.belvovio.viewer.internal.shared.lib.runtime.imaging.jpegcommon.DecoderLimits;

public class QuantTable {
   private short[] values = new short[DecoderLimits.blockSize];

   public short[] getValues() {
      return this.values;
   }

   public void setValues(short[] values) {
      this.values = values;
   }

   /**
    * An index outside the array throws ArrayIndexOutOfBoundsException.
    */
   public short getValue(int index) {
      return this.values[index];
   }

   public void setValue(int index, short value) {
      this.values[index] = value;
   }
}
