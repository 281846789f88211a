/*
 * Upsamples a component by plain replication. Each input sample is repeated across the horizontal
 * rate, and each widened row is then copied down for the vertical rate. Both rates are the stored
 * width and height divided by the component's unsigned sampling factors.
 */
package com.belvovio.viewer.internal.jpeg5;

import com.belvovio.viewer.internal.c.a.i.internal.jpeg.ComponentInfo;

public class BlockReplicator implements ByteResampler {
    private final ComponentInfo component;
    private final int width;
    private final int height;

    public BlockReplicator(ComponentInfo component, int width, int height) {
        this.component = component;
        this.width = width;
        this.height = height;
    }

    @Override
    public byte[] upsample(byte[] input, int width, int height) {
        // With stored width 2 and a sampling value of 1, each sample is written twice. A sampling
        // value of 0 throws ArithmeticException.
        int xRate = this.width / (this.component.getComponentSampling() & 255);
        int yRate = this.height / (this.component.getLowSampling() & 255);
        int bufferSize = this.component.index * xRate * 8;
        int size = this.component.index * xRate * 8;
        int src = 0;
        // An output row holds index * xRate * 8 bytes, and input rows are read at that same
        // stride, so input.length / size gives the row count.
        int rows = input.length / size;
        byte[] upsampled = new byte[size * rows];

        for (int row = 0; row < rows; ++row) {
            int line = 0;

            for (int col = 0; col < this.component.index * 8; ++col) {
                byte value = input[src * bufferSize + col];

                for (int repeat = xRate; repeat > 0; --repeat) {
                    upsampled[row * bufferSize + line] = value;
                    ++line;
                }
            }

            // Copies the finished row into the next yRate - 1 rows and moves row past them, while
            // src advances by only one. With yRate 2, input row 3 fills output rows 6 and 7.
            if (yRate > 1) {
                for (int i = 1; i < yRate; ++i) {
                    System.arraycopy(upsampled, row * bufferSize, upsampled, (row + 1) * bufferSize, bufferSize);
                    ++row;
                }
            }

            ++src;
        }

        return upsampled;
    }
}
