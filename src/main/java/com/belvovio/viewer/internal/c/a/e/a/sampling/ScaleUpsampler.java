/*
 * Enlarges one component's sample plane by the integer ratio between the largest sampling factors
 * and the component's own. Each source row's first blockScale*8 samples are repeated horizontally
 * by that ratio, and the finished output row is copied into the rows below it to cover the
 * vertical ratio. The result replaces the plane in data[0].
 */
package com.belvovio.viewer.internal.c.a.e.a.sampling;

import com.belvovio.viewer.internal.imaging.core.engine.formats.jpeg.ByteArrays;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.FrameComponent;

/// <summary>
/// Scalar transforms of tile scaling algorithm.
/// </summary>
public class ScaleUpsampler implements PostProcessor {
    private final FrameComponent component;
    private final int planeIndex;
    private final int maxHorizontal;
    private final int maxVertical;

    /// <summary>
    /// Initializes a new instance of the <see cref="ScaleUpsampler"/> class.
    /// </summary>
    /// <param name="component">The component.</param>
    /// <param name="planeIndex">Index of the plane.</param>
    /// <param name="maxHorizontal">The maximum horizontal.</param>
    /// <param name="maxVertical">The maximum vertical.</param>
    public ScaleUpsampler(FrameComponent component, int planeIndex, int maxHorizontal, int maxVertical) {
        this.component = component;
        this.planeIndex = planeIndex;
        this.maxHorizontal = maxHorizontal;
        this.maxVertical = maxVertical;
    }

    /// <summary>
    /// Applies the extra process step to the data.
    /// </summary>
    /// <param name="data">The data.</param>
    @Override
    public void apply(byte[][][] data) {
        // For example, a maximum of 2 over a component factor of 1 gives a multiplier of 2.
        int horizontalMultiplier = this.maxHorizontal / (this.component.getHorizontalSampling() & 0xFF);
        int verticalMultiplier = this.maxVertical / (this.component.getVerticalSampling() & 0xFF);

        // Both strides equal the output row width. Source rows are read with the same stride, and
        // only their first blockScale*8 samples are used.
        int frameStride = component.blockScale * horizontalMultiplier * 8;
        int tileStride = component.blockScale * horizontalMultiplier * 8;
        int tilesY = data[0][planeIndex].length / tileStride;
        byte[] output = new byte[tileStride * tilesY];
        int xSource = 0;
        for (int y = 0; y < tilesY; y++) {
            int xDestination = 0;
            // With blockScale 1 and a multiplier of 2, each of the 8 source samples is written
            // twice, filling 16 output slots.
            for (int xTile = 0; xTile < component.blockScale * 8; xTile++) {
                byte pixelValue = data[0][planeIndex][(xSource * frameStride) + xTile];
                for (int r = horizontalMultiplier; r > 0; r--) {
                    output[(y * frameStride) + xDestination] = pixelValue;

                    xDestination++;
                }
            }

            // Copies the finished row into the rows below it and advances y past them, while the
            // source advances only once per group. With a vertical multiplier of 2, output rows 0
            // and 1 both come from source row 0.
            if (verticalMultiplier > 1) {
                for (int r = 1; r < verticalMultiplier; r++) {
                    ByteArrays.copy(output, y * frameStride, output, (y + 1) * frameStride,
                            8 * this.component.blockScale * horizontalMultiplier);

                    y++;
                }
            }

            xSource++;
        }

        // The plane is replaced by the new array, not changed in place.
        data[0][this.planeIndex] = output;
    }
}
