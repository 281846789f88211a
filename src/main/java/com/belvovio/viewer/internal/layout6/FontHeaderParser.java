/*
 * Builds page layout options from a fixed binary header of at least 72 bytes and attaches them to
 * a layout node. Each field is read at its own absolute byte offset from a separate copy() of the
 * slice. Sixteen-bit words are masked to the unsigned range 0..65535. Flag words count as true
 * only when exactly 1. Seven consecutive words are OR'd into one bitmask kept through
 * setPageWidth. The finished options and the node are then linked to each other.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary3;

final class FontHeaderParser {
    /**
     * Maps a raw header code through the CodeTables reverse map, falling back to 2 when the code
     * is not a key; for example, a code absent from the map yields 2.
     */
    private int lookupMappedValue(int n) {
        Dictionary3<Integer,Integer> map = CodeTables.getReverseMap();
        return !map.containsKey(n) ? 2 : map.get_Item(n).intValue();
    }

    public final void parseHeader(LayoutNode node, ByteSlice2 byteSlice2) {
        // The furthest read starts at offset 68, so a shorter slice is ignored and the node gets
        // no options at all.
        if (byteSlice2.getLength() < 72) {
            return;
        }
        PageLayoutOptions pageLayoutOptions = new PageLayoutOptions();
        // Each read receives a fresh copy() of the slice plus an absolute offset, so the order of
        // the following reads does not matter.
        pageLayoutOptions.setHeaderImage(BinaryDates.readBlock(byteSlice2.copy(), 4).toImage());
        pageLayoutOptions.setBackgroundImage(BinaryDates.readBlock(byteSlice2.copy(), 8).toImage());
        // The border style pairs the node owner's context with a scale read at offset 12 and the
        // word at offset 16 passed through lookupMappedValue.
        pageLayoutOptions.setBorderStyle(new Dimension2(node.getOwner(), BinaryDates.readAt(byteSlice2.copy(), 12).toScale(), this.lookupMappedValue(BinaryDates.readUnsignedShort(byteSlice2.copy(), 16) & 65535)));
        pageLayoutOptions.setPaperSize(BinaryDates.readUnsignedShort(byteSlice2.copy(), 18) & 65535);
        pageLayoutOptions.setLineSpacing(BinaryDates.readUnsignedShort(byteSlice2.copy(), 20) & 0xFFFF);
        // Any value other than exactly 1, including 2 or 65535, reads as false.
        boolean fitToPage = (BinaryDates.readUnsignedShort(byteSlice2.copy(), 24) & 65535) == 1;
        pageLayoutOptions.setFitToPage(fitToPage);
        pageLayoutOptions.setShowBorders((BinaryDates.readUnsignedShort(byteSlice2.copy(), 26) & 65535) == 1);
        // The words at offsets 28 through 40 each contribute one bit: 28 gives 1, 30 gives 2, up
        // to 40 giving 64. For example, 1 at offsets 28 and 34 and 0 elsewhere yields 1 | 8 = 9 on
        // top of the starting value.
        pageLayoutOptions.setPageWidth(pageLayoutOptions.getPageWidth() | ((BinaryDates.readUnsignedShort(byteSlice2.copy(), 28) & 65535) == 1 ? 1 : 0));
        pageLayoutOptions.setPageWidth(pageLayoutOptions.getPageWidth() | ((BinaryDates.readUnsignedShort(byteSlice2.copy(), 30) & 65535) == 1 ? 2 : 0));
        pageLayoutOptions.setPageWidth(pageLayoutOptions.getPageWidth() | ((BinaryDates.readUnsignedShort(byteSlice2.copy(), 32) & 65535) == 1 ? 4 : 0));
        pageLayoutOptions.setPageWidth(pageLayoutOptions.getPageWidth() | ((BinaryDates.readUnsignedShort(byteSlice2.copy(), 34) & 65535) == 1 ? 8 : 0));
        pageLayoutOptions.setPageWidth(pageLayoutOptions.getPageWidth() | ((BinaryDates.readUnsignedShort(byteSlice2.copy(), 36) & 65535) == 1 ? 16 : 0));
        pageLayoutOptions.setPageWidth(pageLayoutOptions.getPageWidth() | ((BinaryDates.readUnsignedShort(byteSlice2.copy(), 38) & 65535) == 1 ? 32 : 0));
        pageLayoutOptions.setPageWidth(pageLayoutOptions.getPageWidth() | ((BinaryDates.readUnsignedShort(byteSlice2.copy(), 40) & 65535) == 1 ? 64 : 0));
        pageLayoutOptions.setWrapText((BinaryDates.readUnsignedShort(byteSlice2.copy(), 42) & 65535) == 1);
        // The test is inverted, so auto-fit is on unless the word is exactly 1.
        pageLayoutOptions.setAutoFit((BinaryDates.readUnsignedShort(byteSlice2.copy(), 44) & 65535) != 1);
        pageLayoutOptions.setColumnCount(BinaryDates.readUnsignedShort(byteSlice2.copy(), 46) & 65535);
        pageLayoutOptions.setPageHeight(BinaryDates.readUnsignedShort(byteSlice2.copy(), 48) & 65535);
        pageLayoutOptions.setMarginBottom(BinaryDates.readUnsignedShort(byteSlice2.copy(), 50) & 0xFFFF);
        pageLayoutOptions.setMarginRight(BinaryDates.readUnsignedShort(byteSlice2.copy(), 52) & 65535);
        pageLayoutOptions.setMarginLeft(BinaryDates.readUnsignedShort(byteSlice2.copy(), 54) & 0xFFFF);
        pageLayoutOptions.setMarginTop(BinaryDates.readUnsignedShort(byteSlice2.copy(), 56) & 65535);
        pageLayoutOptions.setSpacing(BinaryDates.readUnsignedShort(byteSlice2.copy(), 58) & 65535);
        pageLayoutOptions.setZoom(BinaryDates.readUnsignedShort(byteSlice2.copy(), 60) & 65535);
        pageLayoutOptions.setOffsetX(BinaryDates.readUnsignedShort(byteSlice2.copy(), 62) & 0xFFFF);
        // The stored offset is one below the raw word, so raw 0 becomes -1 and raw 65535 becomes
        // 65534. The int subtraction cannot wrap.
        pageLayoutOptions.setOffsetY((BinaryDates.readUnsignedShort(byteSlice2.copy(), 64) & 0xFFFF) - 1);
        pageLayoutOptions.setFooterImage(BinaryDates.readBlock(byteSlice2.copy(), 68).toImage());
        // The node and the options end up referencing each other.
        node.setSpecial(pageLayoutOptions);
        pageLayoutOptions.setPageTemplate(node);
    }
}
