/*
 * Converts rows of three-byte pixels into packed opaque ARGB ints. It forwards them to a
 * ColorTransform together with the area and start and end points.
 */
package com.belvovio.viewer.internal.jpeg2;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.Point2;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.ColorTransform;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.ScanlineFilter;

class RgbPixelFeeder implements ScanlineFilter {
   private final ColorTransform transform;

   public RgbPixelFeeder(ColorTransform transform) {
      this.transform = transform;
   }

   @Override
   public void process(ColorModelSource area, byte[] data, Point2 start, Point2 end) {
      // Throws before any conversion when the length is not a multiple of three. Empty data passes
      // and forwards an empty array.
      if(data.length % 3 != 0) {
         throw new ArgumentException2("Data must contain 3 bytes for each pixel.");
      } else {
         int[] pixels = new int[data.length / 3];
         int pixelIndex = 0;

         // Bytes come in BGR order; pack them into opaque ARGB values
         for(int offset = 0; offset < data.length; offset = offset + 3) {
            // -16777216 is 0xFF000000, which sets full alpha. Bytes (0x10, 0x20, 0x30) become
            // 0xFF302010, so the third byte is red.
            pixels[pixelIndex++] = -16777216 | (data[offset + 2] & 255) << 16 | (data[offset + 1] & 255) << 8 | data[offset] & 255;
         }

         this.transform.process(area.copy(), pixels, start.copy(), end.copy());
      }
   }
}
