/*
 * Encodes an IndexAction into the bytes of a tag-39 record. write sums the buffer size from each
 * optional part, then fills the buffer in the same order, so both passes must change together.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.util.bytes.ByteConverter2;

class CellTextRecord extends RecordEncoder {

  CellTextRecord() {
    tag = 39;
  }

  /**
   * The first 9 bytes hold the type's low 16 bits in a 4-byte slot, one flag byte, and getIndex()
   * minus one in 4 bytes; each string budgets 4 bytes plus two per char, and a null one takes 4.
   * Text "ab" with no formula and no comment gives 9+8+8+4 = 29.
   */
  void write(IndexAction action) throws Exception {
    int size = 9;
    String actionText = action.getText();
    if (actionText != null)
      size += (actionText.length() * 2) + 4;
    else
      size += 4;
    byte[] formula = action.getFormula();
    byte[] byteFormula = null;
    if (formula != null) {
      byteFormula = new byte[formula.length];
      if (byteFormula != null) {
        System.arraycopy(formula, 0, byteFormula, 0, formula.length);
        size += byteFormula.length;
      }
    } else
      size += 8;
    if (action.getComment() != null)
      size += (action.getComment().length() * 2) + 4;
    else
      size += 4;
    // The four extra texts appear only for an extended, non-compact action.
    if (action.hasExtended() && !action.isCompact()) {
      if (action.getFirstExtraText() != null)
        size += (action.getFirstExtraText().length() * 2) + 4;
      else
        size += 4;
      if (action.getSecondExtraText() != null)
        size += (action.getSecondExtraText().length() * 2) + 4;
      else
        size += 4;
      if (action.getThirdExtraText() != null)
        size += (action.getThirdExtraText().length() * 2) + 4;
      else
        size += 4;
      if (action.getFourthExtraText() != null)
        size += (action.getFourthExtraText().length() * 2) + 4;
      else
        size += 4;
    }
    bytes = new byte[size];
    System.arraycopy(ByteConverter2.toBytes(action.getType() & 0xffff), 0, bytes, 0, 4);
    bytes[4] = action.getFlags();
    System.arraycopy(ByteConverter2.toBytes(action.getIndex() - 1), 0, bytes, 5, 4);
    int pos = RecordStrings.writeString(bytes, 9,actionText);
    if (byteFormula != null) {
      System.arraycopy(byteFormula, 0, bytes, pos, byteFormula.length);
      pos += byteFormula.length;
    } else
      pos += 8;
    pos = RecordStrings.writeWideString(bytes, pos,action.getComment());
    if (action.hasExtended() && !action.isCompact()) {
      pos = RecordStrings.writeWideString(bytes, pos,action.getFirstExtraText());
      pos = RecordStrings.writeWideString(bytes, pos,action.getSecondExtraText());
      pos = RecordStrings.writeWideString(bytes, pos,action.getThirdExtraText());
      RecordStrings.writeWideString(bytes, pos,action.getFourthExtraText());
    }
  }
}
