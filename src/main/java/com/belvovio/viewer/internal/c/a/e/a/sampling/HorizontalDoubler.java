package com.belvovio.viewer.internal.c.a.e.a.sampling;

import com.belvovio.viewer.internal.c.a.e.a.jpeg.FrameComponent;

/// <summary>
/// Scalar transforms of tile scaling algorithm.
/// </summary>
public class HorizontalDoubler implements PostProcessor {
    private final FrameComponent component;
    private final int componentIndex;

    /// <summary>
    /// Initializes a new instance of the <see cref="HorizontalDoubler"/> class.
    /// </summary>
    /// <param name="component">The component.</param>
    /// <param name="componentIndex">Index of the component.</param>
    public HorizontalDoubler(FrameComponent component, int componentIndex) {
        this.component = component;
        this.componentIndex = componentIndex;
    }

    /// <summary>
    /// Applies the extra process step to the data.
    /// </summary>
    /// <param name="data">The data.</param>
    @Override
    public void apply(byte[][][] data) {
        // Each source row has this stride, but only its left blockScale*8 samples are read. Each
        // one is written twice to fill a full output row.
        int blockStride = this.component.blockScale * 8 * 2;
        int tilesY = data[0][this.componentIndex].length / blockStride;
        byte[] output = new byte[blockStride * tilesY];

        int xSource = 0;
        for (int y = 0; y < tilesY; y++) {
            int xDestination = 0;
            for (int xTile = 0; xTile < this.component.blockScale * 8; xTile++) {
                byte pixelValue = data[0][this.componentIndex][blockStride * xSource + xTile];
                output[(blockStride * y) + xDestination] = pixelValue;
                xDestination++;
                output[(blockStride * y) + xDestination] = pixelValue;
                xDestination++;
            }

            xSource++;
        }

        // Only plane data[0] is replaced. The new array has the same size as the old one.
        data[0][this.componentIndex] = output;
    }
}
