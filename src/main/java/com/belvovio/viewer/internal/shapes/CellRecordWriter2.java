/*
 * Fills a record of type 425 with a shape's option set. write sizes the payload to 53 bytes plus
 * the compressed label, then lays out fields at fixed offsets from byte 4: the 2-byte index, the
 * 16-byte style, four 4-byte sizes and the 2-byte maximum length. Boolean and mode options are
 * then packed into two flag words, followed by the count and the label. The constructor only sets
 * the type, so data stays unset until write runs.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.cells.engine.system.util.ByteConverter2;

class CellRecordWriter2 extends DataRecord2 {
   CellRecordWriter2() {
      this.setTypeFromInt(425);
   }

   void write(ShapeOptions2 options) {
      byte[] labelBytes = StringRecordCodec.toCompressedBytes(options.label);
      this.setDataLength((short)(53 + labelBytes.length));
      this.data = new byte[this.getDataLength()];
      // Bytes 0 to 3 stay zero. Each field below copies only as many leading bytes of its
      // converted value as its slot holds, so the index takes 2 bytes at 4 while the offset moves
      // 4.
      int offset = 4;
      System.arraycopy(ByteConverter2.getBytes(options.index), 0, this.data, offset, 2);
      offset += 4;
      System.arraycopy(options.style.toByteArray(), 0, this.data, offset, 16);
      offset += 16;
      System.arraycopy(ByteConverter2.getBytes(options.defaultWidth), 0, this.data, offset, 4);
      System.arraycopy(ByteConverter2.getBytes(options.defaultHeight), 0, this.data, offset + 4, 4);
      System.arraycopy(ByteConverter2.getBytes(options.limit), 0, this.data, offset + 8, 4);
      System.arraycopy(ByteConverter2.getBytes(options.threshold), 0, this.data, offset + 12, 4);
      offset += 16;
      System.arraycopy(ByteConverter2.getBytes(options.maxLength), 0, this.data, offset, 2);
      offset += 2;
      int flags = 0;
      if (options.isOptionOne()) {
         flags |= 1;
      }

      if (options.isOptionTwo()) {
         flags |= 2;
      }

      // Mode 0 sets bit 8 and mode 1 sets bit 4; any other mode sets neither. For example,
      // optionOne with mode 0 gives flags 9.
      switch(options.getModeA()) {
      case 0:
         flags |= 8;
         break;
      case 1:
         flags |= 4;
      }

      if (options.isOptionFourteen()) {
         flags |= 16;
      }

      if (options.isOptionThree()) {
         flags |= 32;
      }

      if (options.isOptionFour()) {
         flags |= 64;
      }

      if (options.isOptionThirteen()) {
         flags |= 128;
      }

      // Mode 1 sets 512 and mode 2 sets 256, so the bit order is the reverse of the numeric order;
      // other modes set neither.
      switch(options.getModeB()) {
      case 1:
         flags |= 512;
         break;
      case 2:
         flags |= 256;
      }

      if (options.isOptionFive()) {
         flags |= 1024;
      }

      if (options.isOptionSix()) {
         flags |= 2048;
      }

      if (options.isOptionSeven()) {
         flags |= 4096;
      }

      if (options.isOptionEight()) {
         flags |= 8192;
      }

      if (options.isOptionNine()) {
         flags |= 16384;
      }

      if (options.isOptionTen()) {
         flags |= 32768;
      }

      // Only the first 2 bytes of the flag word are stored, at offset 42. Two more bytes are then
      // skipped, which puts extraFlags at 46, the count at 48 and the label at 50.
      System.arraycopy(ByteConverter2.getBytes(flags), 0, this.data, offset, 2);
      offset += 4;
      int extraFlags = 0;
      if (options.isOptionEleven()) {
         extraFlags |= 1;
      }

      if (options.isOptionTwelve()) {
         extraFlags |= 2;
      }

      System.arraycopy(ByteConverter2.getBytes(extraFlags), 0, this.data, offset, 2);
      offset += 2;
      System.arraycopy(ByteConverter2.getBytes(options.count), 0, this.data, offset, 2);
      offset += 2;
      StringRecordCodec.writeStringBytes(this.data, offset, labelBytes, options.label);
   }
}
