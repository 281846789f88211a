/*
 * Encodes the six header and footer section texts of PageSettings2 into a tag-479 record.
 */
package com.belvovio.viewer.internal.shapes;

class SheetNameRecord2 extends RecordEncoder {

  SheetNameRecord2() {
    tag = 479;
  }

  /**
   * Sections 0, 1 and 2 are read for header and footer as left, center and right; each must be
   * non-null because length() is called on it.
   */
  void write(PageSettings2 settings) throws Exception {
    String headerRight = settings.getSectionText(true, 2);
    String footerRight = settings.getSectionText(false, 2);
    String headerLeft = settings.getSectionText(true, 0);
    String footerLeft = settings.getSectionText(false, 0);
    String headerCenter = settings.getSectionText(true, 1);
    String footerCenter = settings.getSectionText(false, 1);
    // 26 bytes is 2 for the flag area plus a 4-byte slot per section, and each char adds two; with
    // only a 3-char center header the size is 26+6 = 32.
    int size = 26 + 2 * headerRight.length() + 2 * footerRight.length() + 2 * headerLeft.length() +
        2 * footerLeft.length() + 2 * headerCenter.length() + 2 * footerCenter.length();
    bytes = new byte[size];
    byte flags = 0x00;
    // When every section is empty nothing is written and the buffer stays all zero, flags
    // included.
    if (headerRight.length() > 0 || footerRight.length() > 0
        || headerLeft.length() > 0 || footerLeft.length() > 0
        || headerCenter.length() > 0 || footerCenter.length() > 0) {
      if (settings.getPrintAllPages())
        flags |= 0x01;
      if (settings.getPrintOddPages())
        flags |= 0x02;
      if (settings.getPrintEvenPages())
        flags |= 0x04;
      if (settings.getPrintFirstPage())
        flags |= 0x08;
      bytes[0] = flags;
      // Byte 1 stays zero; strings start at offset 2 in the order center, left, right, header
      // before footer within each pair.
      int pos = 2;
      byte[] Ffffffff = new byte[]{
          (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff
      };
      if (headerCenter.length() > 0)
        pos = RecordStrings.writeWideString(bytes, pos,headerCenter);
      else {
        System.arraycopy(Ffffffff, 0, bytes, pos, 4); // length -1 marks an empty string
        pos += 4;
      }
      if (footerCenter.length() > 0)
        pos = RecordStrings.writeWideString(bytes, pos,footerCenter);
      else {
        System.arraycopy(Ffffffff, 0, bytes, pos, 4);
        pos += 4;
      }
      if (headerLeft.length() > 0)
        pos = RecordStrings.writeWideString(bytes, pos,headerLeft);
      else {
        System.arraycopy(Ffffffff, 0, bytes, pos, 4);
        pos += 4;
      }
      if (footerLeft.length() > 0)
        pos = RecordStrings.writeWideString(bytes, pos,footerLeft);
      else {
        System.arraycopy(Ffffffff, 0, bytes, pos, 4);
        pos += 4;
      }
      if (headerRight.length() > 0)
        pos = RecordStrings.writeWideString(bytes, pos,headerRight);
      else {
        System.arraycopy(Ffffffff, 0, bytes, pos, 4);
        pos += 4;
      }
      if (footerRight.length() > 0)
        RecordStrings.writeWideString(bytes, pos,footerRight);
      else {
        System.arraycopy(Ffffffff, 0, bytes, pos, 4);
        pos += 4;
      }
    }
  }
}
