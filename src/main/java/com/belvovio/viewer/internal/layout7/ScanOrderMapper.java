/*
 * Renders styled items with a three-part style built from the ODF version, taking primary and
 * secondary colors by item index from the style's palettes through pickGradientColor. mapIndex
 * maps a value to a position in a fixed nine-entry order.
 */
package com.belvovio.viewer.internal.layout7;

final class ScanOrderMapper extends StyledTextRenderer {
    private static int[] scanOrder = new int[]{3, 8, 10, 11, 9, 1, 7, 4, 2};

    ScanOrderMapper(TableContext options) {
        super(options);
        setStyle(new StyleSpec(
                StyleFactory.createFirst(options.getOdfVersion()),
                StyleFactory.createSecond(options.getOdfVersion(),
                        false),
                StyleFactory.createThird(options.getOdfVersion())));
    }

    @Override
    final ContentFilter getPrimaryColor(int itemIndex) {
        return this.pickGradientColor(itemIndex, this.getStyle().getPrimaryPalette().toArray());
    }

    @Override
    final ContentFilter getSecondaryColor(int itemIndex) {
        return this.pickGradientColor(itemIndex, this.getStyle().getSecondaryPalette().toArray());
    }

    static int mapIndex(int value) {
        // Example: 12 % 9 gives slot 3, which maps to 11. A negative value gives a negative slot
        // and an ArrayIndexOutOfBoundsException.
        int slot = value % 9;
        return scanOrder[slot];
    }
}
