/*
 * Passes samples straight to a PixelEncoder built in the constructor, which writes to whatever
 * target each call supplies.
 */
package com.belvovio.viewer.internal.imaging.shared.engine.formats.tiffencoder;

import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;
import com.belvovio.viewer.internal.jpeg.decoder2.ImageSink;
import com.belvovio.viewer.internal.tiff.options2.TiffOptions2;

public class UncompressedEncoder extends TiffPixelEncoder {

  private final PixelEncoder encoder;

  public UncompressedEncoder(TiffOptions2 options, int width, int height) {
      super(options, width, height);
      encoder = createEncoder(getOptions(), width, height, getRowStride());
  }

  @Override
    public void decodeSamples(int[] samples, Rectangle2 rect, ImageSink target) {
        // A null sample array produces no output.
        if (samples != null) {
            encoder.encode(samples, target);
        }
    }
}
