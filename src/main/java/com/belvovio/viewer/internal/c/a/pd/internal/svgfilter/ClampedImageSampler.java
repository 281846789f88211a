/*
 * Reads one packed ARGB pixel from a row-major int buffer, after pulling the requested coordinate
 * to the nearest pixel inside the bounds. It returns the four channels through one-element output
 * arrays, as 0..1 floats from sampleFloat or 0..255 ints from sampleInt.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgfilter;

public class ClampedImageSampler implements ImageSampler {
    @Override
    public void sampleFloat(int x, int y, int offsetX, int offsetY, int width, int height, int dataOffset, int[] data, float[] alphaOut, float[] redOut, float[] greenOut, float[] blueOut) {
        // A coordinate outside the bounds takes the nearest edge pixel, so reads past any side
        // repeat the border instead of failing.
        if (x < offsetX) {
            x = offsetX;
        }
        else if (x >= width) {
            x = width - 1;
        }

        if (y < offsetY) {
            y = offsetY;
        }
        else if (y >= height) {
            y = height - 1;
        }

        // width is an exclusive right bound, so a row holds width - offsetX pixels; e.g. offsetX
        // 10, width 30 and x 40 clamp x to 29, which reads column 19.
        int pixel = data[x - offsetX + (y - offsetY) * (width - offsetX)];
        alphaOut[0] = ((pixel >> 24) & 0xff) / 255f;
        redOut[0] = ((pixel >> 16) & 0xff) / 255f;
        greenOut[0] = ((pixel >> 8) & 0xff) / 255f;
        blueOut[0] = (pixel & 0xff) / 255f;
    }

    @Override
    public void sampleInt(int x, int y, int offsetX, int offsetY, int width, int height, int dataOffset, int[] data, int[] alphaOut, int[] redOut, int[] greenOut, int[] blueOut) {
        if (x < offsetX) {
            x = offsetX;
        }
        else if (x >= width) {
            x = width - 1;
        }

        if (y < offsetY) {
            y = offsetY;
        }
        else if (y >= height) {
            y = height - 1;
        }

        int pixel = data[x - offsetX + (y - offsetY) * (width - offsetX)];
        alphaOut[0] = ((pixel >> 24) & 0xff);
        redOut[0] = ((pixel >> 16) & 0xff);
        greenOut[0] = ((pixel >> 8) & 0xff);
        blueOut[0] = (pixel & 0xff);
    }
}
