package com.belvovio.viewer.internal.layers;

/**
 * Alpha mask provider combining two layer masks.
 */
class DoubleMaskedAlphaSource extends MaskedAlphaSource {
    private final byte[] secondMask;
    private final int maskOffsetY;
    private final int maskHeight;
    private final int defaultArgb2;
    private final int maskWidth;
    private final int maskOffsetX;

    /**
     * Mask with alpha layer shape and layer properties
     *
     * @param res    Alpha data
     * @param mask1  First layer mask data
     * @param mask2  Second layer mask data
     * @param layer  Layer properties
     */
    DoubleMaskedAlphaSource(byte[] res, byte[] mask1, byte[] mask2, LayerRecord layer) {
        super(res, mask1, layer);
        secondMask = mask2;

        // The layer must be a LayerMaskRecord, or the constructor throws ClassCastException.
        maskOffsetX = ((LayerMaskRecord) layer).getMaskLeft();
        maskWidth = ((LayerMaskRecord) layer).getMaskRight() - maskOffsetX;
        maskOffsetY = ((LayerMaskRecord) layer).getMaskTop();
        maskHeight = ((LayerMaskRecord) layer).getMaskBottom() - maskOffsetY;
        defaultArgb2 = (((LayerMaskRecord) layer).getMaskOpacity() & 0xFF) << 24;
    }

    @Override

    public int sampleArgb(int x, int y, int channel) {
        // The >> 24 shift keeps the sign, so alpha 0xFF gives -1. The & 0xff below keeps only 8
        // bits, for example -1 & 0xAB = 0xAB.
        final int value1 = super.sampleArgb(x, y, channel) >> 24;
        // Bound coordinates
        x -= maskOffsetX;
        y -= maskOffsetY;

        // Outside the second mask's rectangle, or past its data, the result is the second mask's
        // opacity alone, whatever value1 was.
        if (x < 0 || y < 0 || x >= maskWidth || y >= maskHeight) {
            return defaultArgb2;
        }

        final int idx = y * maskWidth + x;
        if (idx >= secondMask.length) {
            return defaultArgb2;
        }
        final int value = value1 & (secondMask[idx] & 0xff) & 0xff;
        // alpha = first result and second mask value
        return value << 24;
    }
}
