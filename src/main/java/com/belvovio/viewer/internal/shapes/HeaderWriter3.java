/*
 * Builds a record with tag 137 whose 30-byte payload packs view settings from PaintData. Display
 * flags go in bytes 0 and 1 and the view type in byte 2. Top row, left column, gridline colour
 * index, zoom, fixed values and the workbook view index follow at set offsets.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.engine.shapes.common.util.ByteConverter2;

class HeaderWriter3 extends Record {
   HeaderWriter3() {
      this.tag = 137;
   }

   void fillHeader(PaintData data) {
      this.bytes = new byte[30];
      // Example: with only gridlines and headers on, the flags are 4 | 8 = 12. Bit value 1 of this
      // byte is never set.
      byte flags = 0;
      if (data.showFormulas()) {
         flags |= 2;
      }

      if (data.showGridlines()) {
         flags |= 4;
      }

      if (data.showHeaders()) {
         flags |= 8;
      }

      if (data.showZeros()) {
         flags |= 16;
      }

      if (data.isRightToLeft()) {
         flags |= 32;
      }

      if (data.isSelected()) {
         flags |= 64;
      }

      if (data.showRuler || data.sheet.getType() == 6 || data.sheet.getType() == 3) {
         flags |= 128;
      }

      this.bytes[0] = flags;
      byte extraFlags = 0;
      if (data.showOutlineSymbols()) {
         extraFlags = (byte)(extraFlags | 1);
      }

      this.bytes[1] = extraFlags;
      // View types other than 1 and 2 leave byte 2 at 0. Bytes 3 to 5 are never written either.
      switch(data.getViewType()) {
      case 1:
         this.bytes[2] = 1;
         break;
      case 2:
         this.bytes[2] = 2;
      }

      System.arraycopy(ByteConverter2.toBytes(data.topRow), 0, this.bytes, 6, 4);
      System.arraycopy(ByteConverter2.toBytes(data.leftColumn), 0, this.bytes, 10, 4);
      System.arraycopy(ByteConverter2.toBytes(data.gridlineColorIndex), 0, this.bytes, 14, 4);
      // Only the first two bytes of the zoom's conversion are kept.
      System.arraycopy(ByteConverter2.toBytes(data.getZoom()), 0, this.bytes, 18, 2);
      // fixed zoom values for the remaining view kinds
      this.bytes[20] = 100;
      this.bytes[22] = 60;
      this.bytes[24] = 100;
      System.arraycopy(ByteConverter2.toBytes(data.workbookViewIndex), 0, this.bytes, 26, 4);
   }
}
