package com.belvovio.viewer.internal.jpeg8;

import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.transforms.PlanarTransform;

/**
 * Converts per-channel tile data into a single packed buffer.
 */
public class TileTransformer
{
    private final PlanarTransform transform;
    private final int bytesPerSample;
    private final int channelCount;

    /**
     * Initializes a new instance of the {@link TileTransformer} class.
     *
     * @param transform The transform used for the conversion.
     * @param bytesPerSample Output bytes per pixel.
     * @param channelCount Channel count passed to the transform.
     */
    public TileTransformer(PlanarTransform transform, int bytesPerSample, int channelCount)
    {
        this.transform = transform;
        this.bytesPerSample = bytesPerSample;
        this.channelCount = channelCount;
    }

    /**
     * Converts tile data into a packed buffer.
     *
     * @param data Per-channel sample data.
     * @param region Image region to transform.
     * @return Packed output buffer.
     */
    public final byte[] transformTile(byte[][] data, IntRect region)
    {
        // One packed output of width x height x bytesPerSample bytes; e.g. a 4 x 3 region with 3
        // bytes per sample gives 36.
        byte[] output = new byte[region.getHeight() * region.getWidth() * bytesPerSample];

        // Reads every channel from offset 0 and writes from the start of output.
        transform.convertPlanar(region.copy(), data, 0, output, 0, channelCount);

        return output;
    }
}
