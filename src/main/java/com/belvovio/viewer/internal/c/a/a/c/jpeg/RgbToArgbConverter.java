/*
 * Repacks 3-byte pixel data as opaque 32-bit ARGB ints and forwards them to a ScanlineSink, with
 * the same bounds and copies of the offset and step points.
 */
package com.belvovio.viewer.internal.c.a.a.c.jpeg;

import com.belvovio.viewer.internal.drawing.PointInt;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.render.callbacks.PathSegmentSink;
import com.belvovio.viewer.internal.render.callbacks.ScanlineSink;

class RgbToArgbConverter implements PathSegmentSink {
   private final ScanlineSink pixelSink;

   public RgbToArgbConverter(ScanlineSink pixelSink) {
      this.pixelSink = pixelSink;
   }

   @Override
   public final void accept(Rectangle2 source, byte[] pixels, PointInt offset, PointInt step) {
      // Partial pixels are rejected rather than dropped.
      if (pixels.length % 3 != 0) {
         throw new ArgumentException2("Data must contain 3 bytes for each pixel.");
      } else {
         // One int is produced for every three input bytes.
         int[] result = new int[pixels.length / 3];
         int i = 0;

         // Each triple is stored as B, G, R and packed into an opaque ARGB value.
         for (int arrayIndex = 0; arrayIndex < pixels.length; arrayIndex += 3) {
            // For example, bytes 10, 20, 30 become 0xFF1E140A.
            result[i++] = 0xFF000000 | (pixels[arrayIndex + 2] & 0xFF) << 16 | (pixels[arrayIndex + 1] & 0xFF) << 8 | pixels[arrayIndex] & 0xFF;
         }

         this.pixelSink.render(source.getBounds(), result, offset.copyPoint(), step.copyPoint());
      }
   }
}
