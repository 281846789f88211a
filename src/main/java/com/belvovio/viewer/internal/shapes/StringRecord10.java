/*
 * Encoder for tag 651 that packs a worksheet's text into a 14-byte fixed part plus two bytes per
 * character.
 */
package com.belvovio.viewer.internal.shapes;

class StringRecord10 extends RecordEncoder {
  StringRecord10() {
    super();
    this.tag = 651;
  }

  /**
   * Inits this instance with data.
   */
  void buildRecord(final Worksheet2 sheet) throws Exception {
    String v = sheet.text;
    int length = 14;
    if (v != null) {
      // Five characters give 24 bytes. Null text leaves 14.
      length += v.length() * 2;
    }
    this.bytes = new byte[length];

    RecordEncoder.putPattern(this.bytes, 2, sheet.bottom, 64, sheet.getArgument());

    /* Write value */
    BinaryRecordCodec.writeString(this.bytes, 10, v);
  }
}
