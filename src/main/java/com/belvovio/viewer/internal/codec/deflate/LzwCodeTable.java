/*
 * Holds the code-width bookkeeping shared by LZW encoders and decoders: the reserved clear and end
 * codes, the first free code, the current code width with its bit mask, and the table limit at
 * which the width must grow. Subclasses read these through the getters, call resetCodeBits after a
 * clear and growCodeBits when the table fills, and may override computeLimit to adjust the limit.
 */
package com.belvovio.viewer.internal.codec.deflate;

import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

abstract class LzwCodeTable {
   private final int clearCode;
   private final int endCode;
   private final int firstCode;
   private final int earlyChange;
   private int codeSize;
   private int currentCodeSize;
   private int tableLimit;
   private int codeMask;

   protected LzwCodeTable(int tableBitsSize, int codeType) {
      if (tableBitsSize > 8) {
         throw new ArgumentOutOfRangeException2("tableBitsSize", "Too big code size. The maximal allowed is 8 bits.");
      } else if (tableBitsSize < 1) {
         throw new ArgumentOutOfRangeException2("tableBitsSize", "Too small code size. The minimal allowed is 1 bit.");
      } else {
         this.codeSize = tableBitsSize;
         if (this.codeSize == 1) {
            this.codeSize = 2;
         }

         if (tableBitsSize + 1 > 12) {
            throw new ArgumentOutOfRangeException2("tableBitsSize", Strings.format("Too big code size. The maximal allowed is {0} bits. LZW does not allow compression sizes to be greater than {0} bits", new Object[]{12}));
         } else if (tableBitsSize < 2) {
            throw new ArgumentOutOfRangeException2("tableBitsSize", "Too small code size. The minimal allowed is 2 bits.");
         } else {
            // For tableBitsSize 8 this gives 9-bit codes, mask 511, clear code 256, end code 257
            // and first free code 258.
            this.currentCodeSize = tableBitsSize + 1;
            this.codeMask = (1 << this.currentCodeSize) - 1;
            this.clearCode = 1 << tableBitsSize;
            this.endCode = this.clearCode + 1;
            this.firstCode = this.endCode + 1;
            this.earlyChange = codeType;
         }
      }
   }

   public int getEarlyChange() {
      return this.earlyChange;
   }

   public int getEndCode() {
      return this.endCode;
   }

   public int getClearCode() {
      return this.clearCode;
   }

   public int getFirstCode() {
      return this.firstCode;
   }

   public int getCodeSize() {
      return this.codeSize;
   }

   protected int getCodeBits() {
      return this.currentCodeSize;
   }

   protected void setCodeBits(int value) {
      if (value > 12) {
         throw new ArgumentOutOfRangeException2("value", Strings.format("Too big code size. The maximal allowed is {0} bits. LZW does not allow compression sizes to be greater than {0} bits", new Object[]{12}));
      } else if (value < 2) {
         throw new ArgumentOutOfRangeException2("value", "Too small code size. The minimal allowed is 2 bits.");
      } else {
         // The mask is only recomputed when the width actually changes.
         if (this.currentCodeSize != value) {
            this.currentCodeSize = value;
            this.codeMask = (1 << this.currentCodeSize) - 1;
         }

      }
   }

   protected int getCodeMask() {
      return this.codeMask;
   }

   protected int getTableLimit() {
      return this.tableLimit;
   }

   protected void updateTableLimit() {
      // With 9-bit codes and first free code 258 the value handed to computeLimit is 512 - 258 =
      // 254.
      this.tableLimit = this.computeLimit((1 << this.currentCodeSize) - this.firstCode);
   }

   protected void resetCodeBits() {
      // Returns to the starting width of codeSize plus one bits, capped at 12.
      int bitsCount = this.codeSize + 1;
      if (bitsCount > 12) {
         bitsCount = 12;
      }

      this.setCodeBits(bitsCount);
      this.tableLimit = this.computeLimit((1 << this.currentCodeSize) - this.firstCode);
   }

   protected int computeLimit(int current) {
      return current;
   }

   protected void growCodeBits() {
      // Widths never exceed 12 bits; once there, growing keeps 12 and the limit is computed from
      // 4096 minus the first free code.
      int codeBits = this.currentCodeSize + 1;
      if (codeBits > 12) {
         codeBits = 12;
      }

      this.setCodeBits(codeBits);
      this.tableLimit = this.computeLimit((1 << this.currentCodeSize) - this.firstCode);
   }
}
