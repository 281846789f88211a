/*
 * Encodes an error cell value. When ready or fixed is set, the tag is 30 with a 7-byte body;
 * otherwise the tag is 23 with a 1-byte body. Byte 0 holds the code for the error text.
 */
package com.belvovio.viewer.internal.shapes;

class ErrorValueRecord extends RecordEncoder {
   ErrorValueRecord(CopyState state) {
      if (!state.ready && !state.fixed) {
         this.tag = 23;
      } else {
         this.tag = 30;
      }

      short length = 1;
      if (state.ready || state.fixed) {
         length = (short)(length + 6);
      }

      // The array starts zero-filled, so text matching none of the codes below leaves byte 0 at 0,
      // the same as #NULL!.
      this.bytes = new byte[length];
      // Error code for the cell's error text
      if ("#NULL!".equals((String)state.value)) {
         this.bytes[0] = 0;
      } else if ("#DIV/0!".equals((String)state.value)) {
         this.bytes[0] = 7;
      } else if ("#VALUE!".equals((String)state.value)) {
         this.bytes[0] = 15;
      } else if ("#REF!".equals((String)state.value)) {
         this.bytes[0] = 23;
      } else if ("#NAME?".equals((String)state.value)) {
         this.bytes[0] = 29;
      } else if ("#NUM!".equals((String)state.value)) {
         this.bytes[0] = 36;
      } else if ("#N/A".equals((String)state.value)) {
         this.bytes[0] = 42;
      }

      // Byte 1 exists only in the 7-byte form, which these branches require; ready and fixed
      // together give 3.
      if (state.ready) {
         this.bytes[1] = 2;
      }

      if (state.fixed) {
         this.bytes[1] |= 1;
      }

   }
}
