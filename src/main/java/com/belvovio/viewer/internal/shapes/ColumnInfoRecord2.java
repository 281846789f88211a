/*
 * Builds a fixed eight-byte axis record. It holds four two-byte slots, each starting at 1, and
 * byte 6 carries flag bits. applyProperties overwrites the slots from a ChartAxis and sets or
 * clears bits in byte 6.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.system.ByteConverter2;

class ColumnInfoRecord2 extends DataRecord2 {
   ColumnInfoRecord2() {
      this.setTypeFromInt(4128);
      this.setDataLengthFromInt(8);
      this.data = new byte[8];
      this.data[0] = 1;
      this.data[2] = 1;
      this.data[4] = 1;
      this.data[6] = 1;
   }

   /**
    * Zeroes all of byte 6, which also clears bit 0 set by the constructor.
    */
   void clearFlags(int flagsToClear) {
      this.data[6] = 0;
   }

   void applyProperties(ChartAxis axisProperties) {
      if (axisProperties.getCrossingMode() == 1) {
         this.data[6] |= 2;
      } else if (axisProperties.getCrossingMode() == 3 && axisProperties.getLabelAngle() != 2) {
         // The crossing value is truncated to an int, and only the first two converted bytes are
         // kept.
         System.arraycopy(ByteConverter2.getBytes((int)axisProperties.getCrossingValue()), 0, this.data, 0, 2);
      }

      System.arraycopy(ByteConverter2.getBytes(axisProperties.getTickLabelSpacing()), 0, this.data, 2, 2);
      System.arraycopy(ByteConverter2.getBytes(axisProperties.getTickMarkSpacing()), 0, this.data, 4, 2);
      if (axisProperties.isLogScale()) {
         this.data[6] |= 4;
      }

      if (!axisProperties.isLabelsShown()) {
         // Clears bit 0, which the constructor sets, and leaves the other flag bits unchanged.
         this.data[6] &= 0xfe;
      }

   }
}
