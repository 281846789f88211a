/*
 * Converts pixels between two ICC color spaces through a CachingColorTransform loaded with a
 * source profile and then a target profile. If reading a profile throws ProfileTagException, the
 * constructor substitutes the SWOP profile for the source or the sRGB profile for the target from
 * ColorProfiles. Each pixel's component bytes are scaled to 0..1, passed through transformDouble
 * and scaled back to bytes.
 */
package com.belvovio.viewer.internal.pixelconvert5;

import com.belvovio.viewer.internal.c.a.n.internal.core.ColorProfiles;
import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.core.SegmentStream;
import com.belvovio.viewer.internal.c.a.n.internal.icc.CachingColorTransform;
import com.belvovio.viewer.internal.c.a.n.internal.icc.ColorTransform;
import com.belvovio.viewer.internal.c.a.n.internal.icc.ProfileTagException;
import com.belvovio.viewer.internal.shared.imaging.net.system.collections.Generic.Dictionary;

public class IccTransformConverter extends PixelConverter {
   /**
    * Set up only in the constructor and reused by every convertRows call.
    */
   protected ColorTransform transform;
   private Dictionary<Object, double[]> profileCache = new Dictionary<Object, double[]>();

   public IccTransformConverter(int width, int height, int stride, PixelFormat2 sourceFormat, Rectangle2 bounds, PixelFormat2 targetFormat, int targetStride, SegmentStream sourceProfile, SegmentStream targetProfile) {
      super(width, height, stride, sourceFormat, bounds.duplicate(), targetFormat, targetStride);
      this.transform = new CachingColorTransform();

      try {
         // The source profile is loaded before the target one; if its tags cannot be read, the
         // SWOP color space is loaded in its place.
         this.transform.load(sourceProfile.getBaseStream());
      } catch (ProfileTagException e) {
         this.transform.load(ColorProfiles.createSwopColorSpace().getStream());
      }

      try {
         // If the target profile's tags cannot be read, the sRGB color space is loaded instead.
         this.transform.load(targetProfile.getBaseStream());
      } catch (ProfileTagException e) {
         this.transform.load(ColorProfiles.createSrgbColorSpace().getStream());
      }
   }

   @Override
   protected void convertRows(byte[] source, int sourceOffset, int sourceStride, int width, int height, byte[] target, int targetOffset, int targetStride) {
      // Component counts come from the formats, so each source and target pixel takes that many
      // bytes, one per component.
      int sourceComponents = this.srcFormat.getComponentCount();
      int targetComponents = this.destFormat.getComponentCount();

      for (int row = 0; row < height; row++) {
         int rowStart = sourceOffset + this.srcLineSize * row;
         int targetIndex = row * targetStride + targetOffset;
         // The buffers are allocated once per row and overwritten for every pixel, so each
         // transformDouble call must fill all targetComponents entries.
         double[] input = new double[sourceComponents];
         double[] output = new double[targetComponents];
         int sourceIndex = rowStart;

         for (int column = 0; column < width; column++) {
            for (int component = 0; component < sourceComponents; component++) {
               // Byte 128 becomes about 0.502 and byte 255 becomes 1.0.
               input[component] = (source[sourceIndex++] & 255) / 255.0;
            }

            this.transform.transformDouble(input, output);

            for (int component = 0; component < targetComponents; component++) {
               // Output is truncated rather than rounded: 0.999 gives 254.
               target[targetIndex++] = (byte)(int)(output[component] * 255.0);
            }
         }
      }
   }
}
