/*
 * Chooses the resampler for a lookup grid by its input channel count. Three inputs get the base
 * trilinear class, four get the sixteen-corner subclass, and any other count throws
 * NotSupportedException2.
 */
package com.belvovio.viewer.internal.engine.imaging.library.runtime.transforms;

import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;

final class AntiDiagonalPaintContext {
    public static AdaptiveResampler create(byte inputChannels, byte outputChannels, byte gridPoints, byte precision) {
        switch (inputChannels) {
            case 3:
                return new AdaptiveResampler(inputChannels, outputChannels, gridPoints, precision);
            case 4:
                return new ArchiveException(inputChannels, outputChannels, gridPoints, precision);
            default:
                throw new NotSupportedException2("Only 3D and 4D CLUT are supported");
        }
    }
}
