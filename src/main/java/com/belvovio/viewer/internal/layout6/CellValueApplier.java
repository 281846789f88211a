/*
 * Registers a RecordTemplate and a CellTableProvider, and after applying a cell value copies two
 * mask tests on the slice s onto the row's workbook node.
 */
package com.belvovio.viewer.internal.layout6;

final class CellValueApplier extends ShapeStyleWriter2 {
  public CellValueApplier(Context context) {
    super(context);
    registerHandler(new RecordTemplate());
  }

  @Override
  protected TableProvider createHelper() {
    return new CellTableProvider(getOwner());
  }

  @Override
  protected void applyCellValue(Cell5 row, ByteSlice2 s, ByteSlice2 dataSlice) {
    applyValue(row, dataSlice.copy());
    LayoutNode targetNode = row.getWorkbook();
    // Without a workbook node, only the value itself is applied.
    if (targetNode == null) {
      return;
    }
    FontKey mask = new FontKey(8, (byte) 64);
    targetNode.setProperty(FieldTypeCodes.TYPE_95_OBJ.getKey(), (Object) new FlagPair(mask.matches(s.copy())));
    mask = new FontKey(9, (byte) 1);
    // The flag is the negation of the test built from 9 and 1.
    targetNode.setFlagA(new FlagPair(!mask.matches(s.copy())));
  }
}
