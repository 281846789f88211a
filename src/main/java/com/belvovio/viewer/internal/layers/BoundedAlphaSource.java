package com.belvovio.viewer.internal.layers;

/**
 * Alpha mask bound to layer record bounds
 *
 */
class BoundedAlphaSource extends ChannelMaskSource {
    private final int defaultArgb;
    private final int offsetX;
    private final int width;
    private final int offsetY;
    private final int height;

    /**
     * Bind alpha values to layer bounds
     *
     * @param res   Alpha values buffer
     * @param layer Layer properties record
     */
    BoundedAlphaSource(byte[] res, LayerRecord layer) {
        data = res;
        offsetX = layer.getLeft();
        width = layer.getRight() - offsetX;
        offsetY = layer.getTop();
        height = layer.getBottom() - offsetY;
        // Outside the layer rectangle, the alpha is the layer opacity.
        defaultArgb = (layer.getOpacity() & 0xFF) << 24;
    }

    @Override
    public int sampleArgb(int x, int y, int channel) {
        x -= offsetX;
        y -= offsetY;
        if (x < 0 || y < 0 || x >= width || y >= height) {
            return defaultArgb;
        }
        // One byte per pixel in rows of width bytes. For width 10, the point (3, 2) after the
        // offset reads index 23. The byte goes to the top 8 bits.
        return (data[y * width + x] & 0xff) << 24;
    }
}
