/*
 * Picks the lookup-table class from the number of input channels: a plain ClutTable for 3 and
 * Clut4D for 4. Any other count is rejected with FontFormatException2; the four byte arguments are
 * passed on in the order received.
 */
package com.belvovio.viewer.internal.icc2;

import com.belvovio.viewer.internal.exceptions.FontFormatException2;

class ClutFactory {

    public static ClutTable create(byte inputChannels, byte gridSize, byte outputChannels, byte precision) {
        switch (inputChannels) {
            case 3:
                return new ClutTable(inputChannels, gridSize, outputChannels, precision);
            case 4:
                return new Clut4D(inputChannels, gridSize, outputChannels, precision);
            default:
                throw new FontFormatException2("Only 3D and 4D CLUT are supported");
        }
    }

}
