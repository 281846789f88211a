/*
 * Chooses the interpolator by input channel count: 3 gives the base trilinear ClutTable, 4 gives
 * Clut4Table, and any other count throws FontFormatException2; ClutTable.create delegates here.
 */
package com.belvovio.viewer.internal.imaging.engine.shared.core.clut;

import com.belvovio.viewer.internal.imaging.engine.shared.exceptions.FontFormatException2;

class ClutFactory {
    public static ClutTable create(byte inputChannels, byte outputChannels, byte gridPoints, byte dataType) {
        switch (inputChannels) {
            case 3:
                return new ClutTable(inputChannels, outputChannels, gridPoints, dataType);
            case 4:
                return new Clut4Table(inputChannels, outputChannels, gridPoints, dataType);
            default:
                throw new FontFormatException2("Only 3D and 4D CLUT are supported");
        }
    }
}
