/*
 * Reads six floats in a row and passes them, in the order read, to a new AffineMatrix.
 */
package com.belvovio.viewer.internal.format.readers;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.AffineMatrix;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

/**
 * Reads Color.
 */
public class ColorReader {
    /**
     * Reads Color.
     *
     * @param reader The binary reader.
     * @return The Color.
     */
    public static AffineMatrix readColor(InputStreamReader2 reader) {
        // Java evaluates arguments left to right, so the first float in the stream becomes the
        // first constructor argument.
        return new AffineMatrix(
                reader.readFloat(),
                reader.readFloat(),
                reader.readFloat(),
                reader.readFloat(),
                reader.readFloat(),
                reader.readFloat());
    }
}
