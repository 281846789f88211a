package com.belvovio.viewer.internal.layers;

/**
 * Alpha mask provider by layer mask resource
 *
 */
class MaskedAlphaSource extends ChannelMaskSource {
    private final int defaultArgb;
    private final byte[] mask;

    /**
     * Mask with alpha layer shape and layer properties
     *
     * @param res    Alpha data
     * @param mask   Layer mask data
     * @param layer  Layer properties
     */
    MaskedAlphaSource(byte[] res, byte[] mask, LayerRecord layer) {
        this.data = res;
        this.mask = mask;
        offsetX = layer.getLeft();
        width = layer.getRight() - offsetX;
        offsetY = layer.getTop();
        height = layer.getBottom() - offsetY;
        defaultArgb = (layer.getOpacity() & 0xFF) << 24;
    }

    @Override

    public int sampleArgb(int x, int y, int channel) {
        // Bound coordinates
        x -= offsetX;
        y -= offsetY;

        if (x < 0 || y < 0 || x >= width || y >= height) {
            return defaultArgb;
        }

        // This guards a mask shorter than width * height; such pixels get the layer opacity.
        final int idx = y * width + x;
        if (idx >= mask.length) {
            return defaultArgb;
        }

        // alpha = alpha value and layer mask value
        final int v = (data[channel] & 0xff) & (mask[idx] & 0xff) & 0xff;
        // data is indexed by channel, not by pixel, and the two bytes are combined with bitwise
        // AND. For example, 0xF0 & 0x3C = 0x30.
        return v << 24;
    }

    protected int offsetX;
    protected int width;
    protected int offsetY;
    protected int height;
}
