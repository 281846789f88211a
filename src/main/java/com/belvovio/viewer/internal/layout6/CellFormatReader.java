/*
 * Decodes color and angle bits of cell and range records on top of DocumentPropertiesReader.
 * readCell lets the base build the format, then overrides its colors from flag bytes; readRange
 * finds a category by the record's first byte and builds a PageInfo from the next three bytes.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary3;
import com.belvovio.viewer.internal.drawing10.ArgbColor;

final class CellFormatReader extends DocumentPropertiesReader {
  CellFormatReader(Dictionary3<Integer, ByteSlice2> attributeTable) {
    super(attributeTable);
  }

  @Override
  protected Marker readCell(ByteSlice2 data, int offset) {
    Marker format = super.readCell(data.copy(), offset);
    // If bit 8 of byte offset+12 is clear, the background is reset to an empty color.
    if ((data.byteAt(offset + 12) & 255 & 8) == 0) {
      format.setBackground(ArgbColor.EMPTY.duplicate());
    }
    if ((data.byteAt(offset + 12) & 255 & 64) == 0) {
      format.setForeground(ArgbColor.EMPTY.duplicate());
    }
    else {
      // The top three bits of byte offset+10 give 0..7, and bit 1 of byte offset+11 adds 8. For
      // example, 0xA0 with that bit set gives 5 + 8 = 13.
      byte index = (byte) ((data.byteAt(offset + 10) & 255) >> 5);
      if ((data.byteAt(offset + 11) & 255 & 1) == 1) {
        index = (byte) ((index & 255) + 8);
      }
      format.setForeground(TypeCodeTables.fromCode(index & 255).duplicate());
    }
    return format;
  }

  @Override
  protected PageInfo readRange(ByteSlice2 data, int offset, int alignment) {
    CategoryList[] stack = new CategoryList[1];
    // The unsigned first byte is the category key; an unknown key makes the method return null.
    boolean isNew = !getAttributeMap().tryGetValue(Integer.valueOf(data.byteAt(offset) & 255), stack);
    CategoryList category = stack[0];
    if (isNew) {
      return null;
    }
    int level = BinaryDates.toLength(data.byteAt(offset + 1));
    // When the decoded level differs from the category's length, a new CategoryList is derived
    // from the stored one.
    if (level != category.getLength()) {
      category = new CategoryList(category, level);
    }
    PageInfo info = new PageInfo(category);
    info.setAlignment(alignment);
    info.setBackground(TypeCodeTables.fromCode(data.byteAt(offset + 2) & 255 & 15).duplicate());
    if ((data.byteAt(offset + 3) & 255 & 2) == 2) {
      info.setForeground(ArgbColor.EMPTY.duplicate());
    }
    else {
      // This uses the same 0..15 scheme as readCell: (0xB0 & 240) / 2 >> 4 = 5, plus 8 when bit 1
      // of byte offset+3 is set.
      info.setForeground(TypeCodeTables.fromCode(((byte) ((data.byteAt(offset + 2) & 255 & 240) / 2 >> 4) & 255) + ((byte) (8 * (data.byteAt(offset + 3) & 255 & 1)) & 255)).duplicate());
    }
    // The angle is byte offset+3 divided by 4, which keeps its top six bits (0..63).
    info.setAngle((data.byteAt(offset + 3) & 255) / 4);
    return info;
  }
}
