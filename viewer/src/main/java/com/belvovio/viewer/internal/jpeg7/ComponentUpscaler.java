/*
 * Doubles component data in both directions. Each output row blends a source row 3:1 with the
 * previous row, the first row with itself, and each output pixel blends that column value 3:1 with
 * its left or right neighbour. Rows are component.index * 16 bytes long, and upscaleRows writes
 * through the one-element holder.
 */
package com.belvovio.viewer.internal.jpeg7;

import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.FrameComponent;

/**
 * Component upscaler
 */
class ComponentUpscaler implements Upscaler {

    private final FrameComponent component;

    public ComponentUpscaler(FrameComponent component) {
        this.component = component;
    }

    public byte[] upscale(byte[] samples, int width, int height) {
        int scale = component.index * 8 * 2;
        int count = samples.length / scale;

        byte[] scaled = new byte[scale * count];

        int i = 0, k = 0;
        byte[][] pScaled = new byte[][]{scaled};

        upscaleRows(samples, i, i, scale, pScaled, k);
        scaled = pScaled[0];
        i++;
        k += 2;

        // k counts output rows and advances by two for each source row i.
        while (k < count) {
            upscaleRows(samples, i, i - 1, scale, pScaled, k);
            scaled = pScaled[0];
            k += 2;
            i++;
        }

        return scaled;
    }

    private void upscaleRows(byte[] samples, int i, int i2, int scale, byte[][] scaled, int k) {
        // Stops early once the next row would pass the end of the buffer.
        for (int t = 0; t < 2 && (k + 1) * scale <= scaled[0].length; t++) {
            int j = 0, s = 0;
            int cc = 3 * (samples[i * scale + j] & 0xff) + (samples[i2 * scale + j] & 0xff);
            int cp, cn = 3 * (samples[i * scale + j + 1] & 0xff) + (samples[i2 * scale + j + 1] & 0xff);
            j += 2;

            // At the edge, cc already carries weight 4, so multiplying by 4 and dividing by 16
            // returns its row blend.
            scaled[0][k * scale + s] = (byte) ((cc * 4 + 8) >> 4);
            s++;
            // Example: cc 400 and cn 480 give (1200 + 480 + 7) >> 4 = 105; the biases 8 and 7
            // alternate the rounding.
            scaled[0][k * scale + s] = (byte) ((3 * cc + cn + 7) >> 4);
            s++;

            cp = cc;
            cc = cn;

            for (int x = 1; x < component.index * 8 - 1; x++) {
                cn = 3 * (samples[i * scale + j] & 0xff) + (samples[i2 * scale + j] & 0xff);
                j++;
                scaled[0][k * scale + s] = (byte) ((3 * cc + cp + 8) >> 4);
                s++;
                scaled[0][k * scale + s] = (byte) ((3 * cc + cn + 7) >> 4);
                s++;
                cp = cc;
                cc = cn;
            }

            scaled[0][k * scale + s] = (byte) ((3 * cc + cp + 8) >> 4);
            s++;
            scaled[0][k * scale + s] = (byte) ((cc * 4 + 7) >> 4);
            k++;
        }
    }
}
