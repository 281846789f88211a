/*
 * Builds lists of ParagraphStyle objects from binary slices in two layouts. readSecondary (and
 * readPrimary, which calls it at offset 812) decodes a counted table of fixed records plus their
 * names, and stores that list as the collector's shared items. readTertiary decodes packed
 * fixed-size records and links each one to a parent in that stored list. It must therefore run
 * after a readSecondary call, or it finds no parents.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Iterator;

final class ParagraphStyleCollector extends BitmaskCollector {
  // region Methods

  @Override
  public VersionedList<ParagraphStyle> readPrimary(ByteSlice2 slice) {
    return readSecondary(slice.copy(), 812);
  }

  @Override
  public VersionedList<ParagraphStyle> readSecondary(ByteSlice2 slice, int position) {
    // A slice too short for the table returns a new empty list without calling setItems, so a
    // later readTertiary still sees the previous items.
    if (slice.getLength() < position)
      return new VersionedList<ParagraphStyle>();

    int itemCount = slice.byteAt(position) & 0xFF;
    setItems(new VersionedList<ParagraphStyle>(itemCount + 1));

    int bitfieldsPosition = position + 0x1C;
    // Style names are stored after all 0x3A-byte records. With 3 items, the names start at
    // position + 0x1C + 0xAE.
    int stringsPosition = position + 0x1C + itemCount * 0x3A;

    for (int i = 0; i < itemCount; i++, bitfieldsPosition += 0x3A) {
      ParagraphStyle item = new ParagraphStyle();
      item.setStyleName(BinaryUtils.readString(slice.copy(), stringsPosition));
      // Each name takes two bytes per character plus two more. For example, "Body" moves the
      // string position on by 10 bytes.
      stringsPosition += (item.getStyleName().length() + 1) * 2;
      item.setIndentIndex(slice.byteAt(bitfieldsPosition) & 0xFF);
      item.setLineSpacing(slice.byteAt(bitfieldsPosition + 0x01) & 0xFF);
      item.setTabStops(TypeCodeTables.fromByte(slice.byteAt(bitfieldsPosition + 0x02)).getValue());
      // One byte holds two values in base 0x15: the remainder and the quotient. A byte of 47 gives
      // a spacing index of 5 and contextual spacing of 2. The byte at +0x06 is split the same way.
      item.setSpacingIndex((slice.byteAt(bitfieldsPosition + 0x04) & 0xFF) % 0x15);
      item.setContextualSpacing((slice.byteAt(bitfieldsPosition + 0x04) & 0xFF) / 0x15);
      item.setLineBreaks(TypeCodeTables.fromByte(slice.byteAt(bitfieldsPosition + 0x05)).getValue());
      item.setSpacingRule((slice.byteAt(bitfieldsPosition + 0x06) & 0xFF) % 0x15);
      item.setFirstLineIndent((slice.byteAt(bitfieldsPosition + 0x06) & 0xFF) / 0x15);
      item.setPaddingStyle(TypeCodeTables.fromByte(slice.byteAt(bitfieldsPosition + 0x07)).getValue());
      item.setHangingIndent((BinaryUtils.readWord(slice.copy(), bitfieldsPosition + 0x08) & 0xFFFF) + 0xB400000);
      item.setPageBreakBefore((BinaryUtils.readWord(slice.copy(), bitfieldsPosition + 0x0C) & 0xFFFF) + 0xB400000);
      item.setHeadingLevel((slice.byteAt(bitfieldsPosition + 0x20) & 0xFF) + 1);
      item.setSpaceAfter(BinaryUtils.readMeasure(slice.copy(), bitfieldsPosition + 0x22));
      item.setLineHeight(BinaryUtils.readMeasure(slice.copy(), bitfieldsPosition + 0x26));
      item.setLevel(BinaryUtils.readMeasure(slice.copy(), bitfieldsPosition + 0x2A));
      item.setLeftIndent(BinaryUtils.readMeasure(slice.copy(), bitfieldsPosition + 0x2E));
      item.setSpaceBefore(BinaryUtils.readMeasure(slice.copy(), bitfieldsPosition + 0x32));
      // This value is later the key that readTertiary matches against each record's parent id.
      item.setShortTabs(new Nullable<Short>(Short.valueOf(BinaryUtils.readInt16(slice.copy(), bitfieldsPosition + 0x38))));
      // Two 64-bit masks are passed with bases 0 and 64, covering bit items 0 to 127.
      addBitItems(item, 0, BinaryUtils.readInt64(slice.copy(), bitfieldsPosition + 0x10));
      addBitItems(item, 64, BinaryUtils.readInt64(slice.copy(), bitfieldsPosition + 0x18));
      getItems().addItem(item);
    }

    return getItems();
  }

  @Override
  public VersionedList<ParagraphStyle> readTertiary(ByteSlice2 slice) {
    final int RECORD_LENGTH = 0x26;

    VersionedList<ParagraphStyle> items = new VersionedList<ParagraphStyle>();
    if (slice.getLength() < RECORD_LENGTH)
      return items;

    // Records are 0x26 bytes each, and leftover bytes are ignored. An 80-byte slice gives 2
    // records with 4 bytes left over.
    int itemCount = slice.getLength() / RECORD_LENGTH;
    for (int i = 0, position = 0; i < itemCount; i++, position += RECORD_LENGTH) {
      ParagraphStyle item = new ParagraphStyle();
      item.setNumberingLevels(new Nullable<Integer>(Integer.valueOf(BinaryUtils.readInt32(slice.copy(), position))));
      int parentStyleId = BinaryUtils.readInt16(slice.copy(), position + 4);
      Iterator iterator = getItems().getEnumerator();
      try {
        while (iterator.hasNext()) {
          ParagraphStyle parentItemCandidate = (ParagraphStyle) iterator.next();
          // The first stored style whose short-tabs value equals the int16 at offset 4 becomes the
          // parent. If nothing matches, the parent is left unset.
          if (parentItemCandidate.copyShortTabs().hasValue() && parentItemCandidate.copyShortTabs().getValueOrDefault(short.class) == parentStyleId) {
            item.setParentStyle(parentItemCandidate);
            break;
          }
        }
      } finally {
        // The finally block releases closeable iterators even when the loop exits early through
        // break.
        if (TypeHelper.isInstanceOf(iterator, CloseableIterator.class))
          ((CloseableIterator) iterator).dispose();
      }
      // These fields use the same encoding as readSecondary, including the base-0x15 splits, but
      // they are packed at offsets 6 to 12.
      item.setIndentIndex(slice.byteAt(position + 6) & 0xFF);
      item.setLineSpacing(slice.byteAt(position + 7) & 0xFF);
      item.setTabStops(TypeCodeTables.fromByte(slice.byteAt(position + 8)).getValue());
      item.setSpacingIndex((slice.byteAt(position + 9) & 0xFF) % 0x15);
      item.setContextualSpacing((slice.byteAt(position + 9) & 0xFF) / 0x15);
      item.setLineBreaks(TypeCodeTables.fromByte(slice.byteAt(position + 10)).getValue());
      item.setSpacingRule((slice.byteAt(position + 11) & 0xFF) % 0x15);
      item.setFirstLineIndent((slice.byteAt(position + 11) & 0xFF) / 0x15);
      item.setPaddingStyle(TypeCodeTables.fromByte(slice.byteAt(position + 12)).getValue());
      item.setSpaceAfter(BinaryUtils.readMeasure(slice.copy(), position + 0x10));
      item.setLineHeight(BinaryUtils.readMeasure(slice.copy(), position + 0x14));
      item.setLevel(BinaryUtils.readMeasure(slice.copy(), position + 0x18));
      item.setLeftIndent(BinaryUtils.readMeasure(slice.copy(), position + 0x1C));
      item.setSpaceBefore(BinaryUtils.readMeasure(slice.copy(), position + 0x20));
      items.addItem(item);
    }

    return items;
  }

  // endregion
}
