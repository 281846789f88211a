package com.belvovio.viewer.internal.colorprofile.clut;

import com.belvovio.viewer.internal.bundled.imaging.engine.array.exceptions.InvalidStateException;

/**
 * This class creates a CLUT table of appropriate type
 */
class ClutFactory {
  /**
   * Creates a new instance of CLUT table
   *
   * @param inputChannels  Number of input channels
   * @param outputChannels Number of output channels
   * @param gridPoints     Number of grid points
   * @param dataType       Data type
   * @return New instance of CLUT table
   */
  public static ClutTable create(byte inputChannels, byte outputChannels, byte gridPoints, byte dataType) {
    // check number of input channels
    switch (inputChannels) {
      // Only 3 or 4 input channels have an interpolating table. Any other count throws
      // InvalidStateException rather than returning null.
      case 3:
        return new ClutTable(inputChannels, outputChannels, gridPoints, dataType);

      case 4:
        return new ClutTable4D(inputChannels, outputChannels, gridPoints, dataType);

      default:
        throw new InvalidStateException("Only 3D and 4D CLUT are supported");

    }
  }
}
