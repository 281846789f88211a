/*
 * Page renderer variant that uses a BaseProvider helper and, for each cell that has a layout node,
 * stores a FlagPair telling whether FontKey(8, 0x10) matches the frame slot.
 */
package com.belvovio.viewer.internal.layout6;

final class AttributeApplier extends PageRenderer5 {
  public AttributeApplier(Context context) {
    super(context);

    this.setStyle(new ParagraphStyle());
  }

  @Override
  protected ChunkProcessor createHelper() {
    return new BaseProvider(this.getOwner());
  }

  @Override
  protected void applyAttribute(Cell5 cell, ByteSlice2 frameSlot, ByteSlice2 parentSlot) {
    LayoutNode node = cell.getWorkbook();
    if (node == null) return;

    FontKey fontKey = new FontKey(8, (byte) 0x10);
    // The match is tested against a copy of the frame slot, and the result is wrapped in a
    // FlagPair and stored under the TYPE_95_OBJ code.
    node.setProperty(FieldTypeCodes.TYPE_95_OBJ.getCode(), (Object) new FlagPair(fontKey.matches(frameSlot.copy())));
  }
}
