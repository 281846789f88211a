/*
 * Combines per-pixel alpha, read at the caller's index, with a mask grid placed by the record's
 * bounds. Points outside the box, or past the end of the mask, take the record's fill value as
 * alpha.
 */
package com.belvovio.viewer.internal.c.a.cd.g.filters;

class MaskedAlphaSampler extends AlphaMaskSampler {
    protected int originX;
    protected int originY;
    protected int width;
    protected int height;

    private int background;
    private byte[] mask;

    MaskedAlphaSampler(byte[] alphaBytes, byte[] mask, RecordBase rec) {
        this.alphaBytes = alphaBytes;
        this.mask = mask;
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
            int maskIndex = iY * width + iX;
            if (maskIndex >= mask.length) {
                return background;
            } else {
                // The two bytes are combined with a bitwise AND, not a product: alpha 0xF0 with
                // mask 0x3C gives 0x30, so the pixel is 0x30000000.
                return (0xFF & (alphaBytes[index] & (0xFF & mask[maskIndex])) & 0xFF) << 0x18;
            }
        }
        return background;
    }
}
