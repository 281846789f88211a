/*
 * Chooses the lookup-table class from the input channel count: three inputs get ClutTable3D, four
 * get the ClutTable4D subclass, and any other count throws NotSupportedException2.
 */
package com.belvovio.viewer.internal.icc.clut;

import com.belvovio.viewer.internal.core.graphics.runtime.exceptions.NotSupportedException2;

class ClutFactory {
    public static ClutTable3D CreateClut(byte inputChannels, byte outputChannels, byte gridSize, byte precision) {
        switch (inputChannels) {
            case 3:
                return new ClutTable3D(inputChannels, outputChannels, gridSize, precision);
            case 4:
                return new ClutTable4D(inputChannels, outputChannels, gridSize, precision);
            default:
                throw new NotSupportedException2("Only 3D and 4D CLUT are supported");
        }
    }
}
