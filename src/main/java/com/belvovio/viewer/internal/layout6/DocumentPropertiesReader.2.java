/*
 * Reads one document's property blocks from byte slices and stores the decoded values on the owner
 * returned by getOwner(). The inherited parser calls each block method with its slice, and each
 * method reads fields at fixed offsets. Paragraph-style blocks go through one shared
 * ParagraphStyleCollector, so the linked-style block (readBlockO) can only resolve parents against
 * the list left by the most recent readBlockD or readBlockC call. readBlockT also sets a third
 * time interval, read from the definition stored under getSixthBlockId(). Bytes are masked with
 * 0xFF and words with 0xFFFF so signed Java values become unsigned; a byte of -1 becomes 255.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.Predicate;
import com.belvovio.viewer.internal.collections7.Dictionary3;

class DocumentPropertiesReader extends RecordParser4 {

  /**
   * Kept across calls because the collector remembers the last list it built, and readTertiary
   * looks up parents in that list.
   */
  private final BitmaskCollector collector = new ParagraphStyleCollector();

  DocumentPropertiesReader(Dictionary3<Integer, ByteSlice2> definitions) {
    super(definitions);
  }

  @Override
  protected void readBlockB(ByteSlice2 slice) {
    // The item count is a word at offset 8, and variable-length records start at offset 16. Each
    // record begins with its own length word, which is how the loop steps from one record to the
    // next.
    int itemCount = BinaryUtils.readWord(slice.copy(), 8) & 0xFFFF;
    int position = 16;

    RecordParser6 layout = new RecordLayout();
    for (int i = 0; i < itemCount; i++) {
      int length = BinaryUtils.readWord(slice.copy(), position) & 0xFFFF;
      // A zero length would make position stop advancing, so reading ends even if fewer than
      // itemCount records were seen.
      if (length == 0)
        break;

      int type = BinaryUtils.readWord(slice.copy(), position + 12) & 0xFFFF;
      // The expression is read from 4 bytes into the record, and its type word is 12 bytes in.
      // Records for which the layout returns null are skipped, but they still use up an index.
      Expression expression = layout.readSlice(slice.copy(), position + 4, type);
      if (expression != null) {
        SortableItem item = new SortableItem();
        // Keys are 1-based record indexes, so the third record gets key 3 even if the second
        // produced no item.
        item.setKey(i + 1);
        item.setContext(expression);
        getOwner().getSortableItems().addSorted(item);
      }

      // For example, if the first record has length 0x20, the second record is read at 16 + 0x20 =
      // 0x30.
      position += length;
    }
  }

  @Override
  protected void readBlockD(ByteSlice2 slice) {
    getOwner().setParagraphStyles(collector.readPrimary(slice.copy()));
  }

  @Override
  protected void readBlockC(ByteSlice2 slice, int position) {
    getOwner().setParagraphStyles(collector.readSecondary(slice.copy(), position));
  }

  @Override
  protected void readBlockO(ByteSlice2 slice) {
    getOwner().setLinkedParagraphStyles(collector.readTertiary(slice.copy()));
  }

  @Override
  protected void readBlockP(ByteSlice2 slice) {
    getOwner().getStyles().addItem(super.readStyle(slice.copy(), 0x0063, 0x03));
    getOwner().getStyles().addItem(super.readStyle(slice.copy(), 0x006D, 0x04));
    getOwner().getStyles().addItem(super.readStyle(slice.copy(), 0x0077, 0x07));
    getOwner().getStyles().addItem(super.readStyle(slice.copy(), 0x0081, 0x08));
    getOwner().getStyles().addItem(super.readStyle(slice.copy(), 0x008B, 0x01));
    getOwner().getStyles().addItem(super.readStyle(slice.copy(), 0x0095, 0x02));
    getOwner().getStyles().addItem(super.readStyle(slice.copy(), 0x009F, 0x00));
    getOwner().getStyles().addItem(super.readStyle(slice.copy(), 0x00A9, 0x09));
    getOwner().getStyles().addItem(super.readStyle(slice.copy(), 0x00B3, 0x0D));
    getOwner().getStyles().addItem(super.readStyle(slice.copy(), 0x00BD, 0x0E));
    getOwner().getStyles().addItem(super.readStyle(slice.copy(), 0x00C7, 0x0A));
    getOwner().getStyles().addItem(super.readStyle(slice.copy(), 0x00D1, 0x0B));
    getOwner().getStyles().addItem(super.readStyle(slice.copy(), 0x00DB, 0x0C));
  }

  @Override
  protected void readPageSetup(ByteSlice2 slice) {
    // The base page setup is read first, and then the bytes at 0x40 to 0x47 are decoded in pairs:
    // a type code followed by a plain byte value.
    super.readPageSetup(slice.copy());

    RenderContext3 renderContext = getOwner().getRenderContext();
    renderContext.setFirstLayer(TypeCodeTables.fromCode(slice.byteAt(0x40) & 0xFF).getValue());
    renderContext.setOffsetX(slice.byteAt(0x41) & 0xFF);
    renderContext.setFourthLayer(TypeCodeTables.fromCode(slice.byteAt(0x42) & 0xFF).getValue());
    renderContext.setQuality(slice.byteAt(0x43) & 0xFF);
    renderContext.setSecondLayer(TypeCodeTables.fromCode(slice.byteAt(0x44) & 0xFF).getValue());
    renderContext.setOffsetY(slice.byteAt(0x45) & 0xFF);
    renderContext.setThirdLayer(TypeCodeTables.fromCode(slice.byteAt(0x46) & 0xFF).getValue());
    renderContext.setScale(slice.byteAt(0x47) & 0xFF);

    // The count word at 0x32 gives the number of 2-byte state entries that start at 0x48. The loop
    // also stops once the position passes the slice length, so a count of 3 reads 0x48, 0x4A and
    // 0x4C if the slice is long enough.
    int stateCount = BinaryUtils.readWord(slice.copy(), 0x32) & 0xFFFF;
    if (stateCount > 0)
      for (int i = 0, position = 0x48; i < stateCount && position < slice.getLength(); i++, position += 0x02)
        renderContext.getStateHistory().addItem(BinaryUtils.readWordValue(slice.copy(), position).unwrap());
  }

  @Override
  protected void readBlockR(ByteSlice2 slice) {
    final int RECORD_LENGTH = 0x10;

    // Cells are fixed 16-byte records, and a trailing partial record is ignored. A 40-byte slice
    // gives 2 cells, and its last 8 bytes are not read.
    int itemCount = slice.getLength() / RECORD_LENGTH;
    for (int i = 0, position = 0; i < itemCount; i++, position += RECORD_LENGTH)
      getOwner().getCells().addItem(readCell(slice.copy(), position));
  }

  @Override
  protected void readBlockS(ByteSlice2 slice) {
    getOwner().getPageInfos().addItem(readRange(slice.copy(), 0x001A, 0x0C));
    getOwner().getPageInfos().addItem(readRange(slice.copy(), 0x001E, 0x00));
    getOwner().getPageInfos().addItem(readRange(slice.copy(), 0x0022, 0x02));
    getOwner().getPageInfos().addItem(readRange(slice.copy(), 0x0026, 0x01));
    getOwner().getPageInfos().addItem(readRange(slice.copy(), 0x002A, 0x05));
    getOwner().getPageInfos().addItem(readRange(slice.copy(), 0x002E, 0x03));
    getOwner().getPageInfos().addItem(readRange(slice.copy(), 0x0032, 0x09));
    getOwner().getPageInfos().addItem(readRange(slice.copy(), 0x0036, 0x08));
    getOwner().getPageInfos().addItem(readRange(slice.copy(), 0x003A, 0x0F));
    getOwner().getPageInfos().addItem(readRange(slice.copy(), 0x003E, 0x10));
    getOwner().getPageInfos().addItem(readRange(slice.copy(), 0x0042, 0x11));
    getOwner().getPageInfos().addItem(readRange(slice.copy(), 0x0046, 0x0D));
    getOwner().getPageInfos().addItem(readRange(slice.copy(), 0x004A, 0x0E));
    getOwner().getPageInfos().addItem(readRange(slice.copy(), 0x004E, 0x12));
    getOwner().getPageInfos().addItem(readRange(slice.copy(), 0x0052, 0x13));
    getOwner().getPageInfos().addItem(readRange(slice.copy(), 0x0056, 0x14));
    getOwner().getPageInfos().addItem(readRange(slice.copy(), 0x005A, 0x07));
    // readRange results are added without checks, so this pass removes any null entries it added
    // to the page-info list.
    getOwner().getPageInfos().removeMatching(new Predicate() {
      public boolean isNull(PageInfo item) {
        return item == null;
      }

      @Override
      public boolean test(Object item) {
        return isNull((PageInfo) item);
      }
    });
  }

  @Override
  protected void readBlockT(ByteSlice2 slice) {
    // One flag byte controls both intervals. Bits 0x01 and 0x08 set enabled and include-time for
    // the first interval, and bits 0x02 and 0x10 do the same for the second.
    byte flags = slice.byteAt(0x00E4);
    TimeInterval item = new TimeInterval();
    item.setEnabled((flags & 0xFF & 0x0001) != 0);
    item.setIncludeTime((flags & 0xFF & 0x0008) != 0);
    item.setUnit(slice.byteAt(0x00F2));
    item.setMultiplier(slice.byteAt(0x00F6) & 0xFF);
    item.setFormat(BinaryUtils.readWord(slice.copy(), 0x00FA) & 0xFFFF);
    // The stored byte is biased by 0x20 before normalizeLevel is applied. A byte of 0x25 gives
    // normalizeLevel(5).
    item.setOffset(normalizeLevel((slice.byteAt(0x0100) & 0xFF) - 0x20));
    getOwner().setFirstInterval(item);

    item = new TimeInterval();
    item.setEnabled((flags & 0xFF & 0x0002) != 0);
    item.setIncludeTime((flags & 0xFF & 0x0010) != 0);
    item.setUnit(slice.byteAt(0x00F4));
    item.setMultiplier(slice.byteAt(0x00F8) & 0xFF);
    item.setFormat(BinaryUtils.readWord(slice.copy(), 0x00FC) & 0xFFFF);
    item.setOffset(normalizeLevel((slice.byteAt(0x00FE) & 0xFF) - 0x20));
    getOwner().setSecondInterval(item);

    // Runs after the first two intervals are set, so all three intervals come from the same
    // readBlockT call.
    dispatchBlocks();
  }

  /**
   * Reads the third time interval from the definition stored under the sixth block id, if present.
   */
  private void dispatchBlocks() {
    final int DATE_TIME_FORMAT_RECORD = 0x001C;

    // A missing definition falls back to an empty slice, so the method returns and leaves the
    // third interval unset.
    ByteSlice2 slice = DictionaryUtils.getOrDefault(getDefinitions(), getSixthBlockId(), ByteSlice2.EMPTY.copy()).copy();
    if (!slice.isNotEmpty())
      return;

    TimeInterval item = new TimeInterval();
    item.setEnabled((slice.byteAt(0x0030) & 0xFF) != 0);
    item.setIncludeTime((slice.byteAt(0x003C) & 0xFF) != 0);
    item.setUnit(slice.byteAt(DATE_TIME_FORMAT_RECORD + 2));
    item.setMultiplier(slice.byteAt(DATE_TIME_FORMAT_RECORD + 4) & 0xFF);
    item.setFormat(BinaryUtils.readWord(slice.copy(), DATE_TIME_FORMAT_RECORD + 6) & 0xFFFF);
    // Here the bias is 0x14, not 0x20. A byte of 0x1A at offset 0x24 gives normalizeLevel(6).
    item.setOffset(normalizeLevel((slice.byteAt(DATE_TIME_FORMAT_RECORD + 8) & 0xFF) - 0x14));
    getOwner().setThirdInterval(item);
  }

  @Override
  protected void readBlockU(ByteSlice2 slice) {
    // Each flag is true when its byte is nonzero, and only these listed offsets are read from the
    // block.
    getOwner().setFlagAt1156((slice.byteAt(0x0484) & 0xFF) != 0);
    getOwner().setFlagAt1158((slice.byteAt(0x0486) & 0xFF) != 0);
    getOwner().setFlagAt1160((slice.byteAt(0x0488) & 0xFF) != 0);
    getOwner().setFlagAt1186((slice.byteAt(0x04A2) & 0xFF) != 0);
    getOwner().setFlagAt1188((slice.byteAt(0x04A4) & 0xFF) != 0);
    getOwner().setValueAt1163(slice.byteAt(0x048B) & 0xFF);
    getOwner().setCodeAt1153(TypeCodeTables.fromCode(slice.byteAt(0x0481) & 0xFF).getValue());
  }
}
