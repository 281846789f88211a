/*
 * Plain holder for a width, a height and four byte channel values.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

class PixelBlock extends Marker {
    public int width;
    public int height;
    public byte channel1;
    public byte channel2;
    public byte channel3;
    public byte channel4;
}
