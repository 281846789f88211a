/*
 * Contract for processing a byte buffer between a source and a target ColorSpace2 palette.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

public interface ByteTransform {
    void process(byte[] sourceData, ColorSpace2 sourcePalette, ColorSpace2 targetPalette);
}
