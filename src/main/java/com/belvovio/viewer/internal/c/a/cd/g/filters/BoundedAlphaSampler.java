/*
 * Looks up alpha in a row-major grid placed at the record's left and top, sized by its right and
 * bottom edges; points outside that box take the record's fill value as alpha.
 */
package com.belvovio.viewer.internal.c.a.cd.g.filters;

class BoundedAlphaSampler extends AlphaMaskSampler {
    private int originX;
    private int originY;
    private int width;
    private int height;
    private int background;

    BoundedAlphaSampler(byte[] alphaBytes, RecordBase rec) {
        this.alphaBytes = alphaBytes;
        this.originX = rec.getLeft();
        this.width = rec.getRight() - originX;
        this.originY = rec.getTop();
        this.height = rec.getBottom() - originY;
        this.background = (0xFF & (rec.getFillValue())) << 0x18;
    }

    @Override
    public int getPixel(int x, int y, int index) {
        int iX = x - originX;
        int iY = y - originY;
        if (iX >= 0 && iY >= 0 && iX < width && iY < height) {
            // With origin (10,5) and width 4, point (12,7) reads alphaBytes[2*4+2], that is index
            // 10.
            return (alphaBytes[iY * width + iX] & 0xFF) << 0x18;
        }
        return background;
    }
}
