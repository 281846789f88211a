/*
 * Chooses a CLUT implementation by input channel count: three inputs give a ClutTable, four give a
 * ClutTable4, and any other count throws NotSupportedException2. The other three arguments pass
 * through unchanged.
 */
package com.belvovio.viewer.internal.c.a.a.c.icc3;

import com.belvovio.viewer.internal.exceptions.NotSupportedException2;

class ClutFactory {
    public static ClutTable create(byte inputChannels, byte outputChannels, byte gridPoints, byte dataSize) {
        switch(inputChannels) {
            case 3:
                return new ClutTable(inputChannels, outputChannels, gridPoints, dataSize);
            case 4:
                return new ClutTable4(inputChannels, outputChannels, gridPoints, dataSize);
            default:
                throw new NotSupportedException2("Only 3D and 4D CLUT are supported");
        }
    }
}
