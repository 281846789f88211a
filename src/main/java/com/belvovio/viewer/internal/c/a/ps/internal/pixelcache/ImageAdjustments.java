/*
 * Adjusts packed ARGB pixels in place and computes a binarization threshold. applyGamma,
 * adjustBrightness and adjustContrast each change red, green and blue and keep the alpha byte as
 * it was. computeOtsuThreshold only reads the pixels: it builds a luminance histogram and picks a
 * split level from it. The methods are static, share no state and can be called in any order.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelcache;

import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.external.imaging.ps.internal.util.TypeHelper;

public class ImageAdjustments {

   /**
    * Replaces pixel color component with component in gamma translation table.
    *
    * @param argbColors Array of ARGB-32type pixels.
    * @param redGamma Gamma correction for red color
    * @param greenGamma Gamma correction for green color
    * @param blueGamma Gamma correction for blue color
    */
   public static void applyGamma(int[] argbColors, float redGamma, float greenGamma, float blueGamma) {
      // One lookup table per channel maps every possible 8-bit input to its corrected value, so
      // the pixel loop below does three array reads per pixel instead of three pow calls.
      byte[] gammaR = new byte[256];
      byte[] gammaG = new byte[256];
      byte[] gammaB = new byte[256];
      int i = 0;
      for (i = 0; i < 256; i++) {
         // Each entry is 255 * (i / 255)^(1 / gamma), with 0.5 added before the int conversion and
         // the result capped at 255; for gamma 2.0 and i = 64, 0.251^0.5 is 0.501, giving 127.75 +
         // 0.5 = 128.25.
         gammaR[i] = (byte) MathUtils.min(255, TypeHelper.castToInt32(((255.0 * MathUtils.pow((i / 255.0), 1.0 / redGamma)) + 0.5)));
         gammaG[i] = (byte) MathUtils.min(255, TypeHelper.castToInt32(((255.0 * MathUtils.pow((i / 255.0), 1.0 / greenGamma)) + 0.5)));
         gammaB[i] = (byte) MathUtils.min(255, TypeHelper.castToInt32(((255.0 * MathUtils.pow((i / 255.0), 1.0 / blueGamma)) + 0.5)));
      }

      for (i = 0; i < argbColors.length; i++) {
         int rgb = argbColors[i];
         // ~0xFFFFFF keeps only the alpha byte; the & 0xFF on each table value is needed because
         // Java bytes are signed, and an entry of 128 or more would otherwise sign-extend over
         // alpha and the other channels.
         argbColors[i] = (rgb & ~0xFFFFFF)
                 | ((gammaR[(rgb >> 16) & 255] & 0xFF) << 16)
                 | ((gammaG[(rgb >> 8) & 255] & 0xFF) << 8)
                 | (gammaB[rgb & 255] & 0xFF);
      }
   }

   /**
    * Adds the same offset to red, green and blue of every pixel; the offset is limited to
    * -255..255 and each sum is clamped to 0..255, so red 250 with offset 10 gives 260 and is
    * stored as 255.
    */
   public static void adjustBrightness(int[] pixels, int ccBrightness) {
      if (ccBrightness < -255) {
         ccBrightness = -255;
      }

      if (ccBrightness > 255) {
         ccBrightness = 255;
      }

      for (int i = 0; i < pixels.length; i++) {
         int argb = pixels[i];
         // -16777216 is 0xFF000000, so this keeps just the alpha byte in place.
         int a = argb & -16777216;
         int r = (argb >> 16) & 255;
         int g = (argb >> 8) & 255;
         int b = argb & 255;

         r += ccBrightness;
         if (r < 0) {
            r = 0;
         }

         if (r > 255) {
            r = 255;
         }

         g += ccBrightness;
         if (g < 0) {
            g = 0;
         }

         if (g > 255) {
            g = 255;
         }

         b += ccBrightness;
         if (b < 0) {
            b = 0;
         }

         if (b > 255) {
            b = 255;
         }

         pixels[i] = a | (r << 16) | (g << 8) | b;
      }
   }

   /**
    * Scales each channel's distance from mid-gray (0.5 on a 0..1 scale) by ((100 + contrast) /
    * 100) squared, after limiting contrast to -100..100; contrast 50 gives 1.5 * 1.5 = 2.25, and
    * -100 gives 0, which moves every channel to 127.5 before conversion.
    */
   public static void adjustContrast(int[] pixels, float ccContrast) {
      if (ccContrast < -100) {
         ccContrast = -100;
      }

      if (ccContrast > 100) {
         ccContrast = 100;
      }

      float val = (float) ((double) (100 + ccContrast) / 100);
      val *= val;
      for (int i = 0; i < pixels.length; i++) {
         int argb = pixels[i];
         int a = argb & -16777216;
         int r = (argb >> 16) & 255;
         int g = (argb >> 8) & 255;
         int b = argb & 255;
         float r1 = r / 255f;
         float g1 = g / 255f;
         float b1 = b / 255f;

         // Red 200 with factor 2.25: 200 / 255 = 0.784, so 0.5 + 2.25 * 0.284 = 1.139, times 255
         // is about 290, which the clamp below brings back to 255.
         r1 = 0.5f + (val * (r1 - 0.5f));
         r1 *= 255f;
         g1 = 0.5f + (val * (g1 - 0.5f));
         g1 *= 255f;
         b1 = 0.5f + (val * (b1 - 0.5f));
         b1 *= 255f;

         if (r1 < 0) {
            r1 = 0;
         }

         if (r1 > 255) {
            r1 = 255;
         }

         if (g1 < 0) {
            g1 = 0;
         }

         if (g1 > 255) {
            g1 = 255;
         }

         if (b1 < 0) {
            b1 = 0;
         }

         if (b1 > 255) {
            b1 = 255;
         }

         pixels[i] = a | (TypeHelper.castToInt32(r1) << 16) | (TypeHelper.castToInt32(g1) << 8) | TypeHelper.castToInt32(b1);
      }
   }

   /**
    * Builds a 256-bin histogram of luminance 0.2126 R + 0.7152 G + 0.0722 B and returns the bin
    * that maximizes Otsu's between-class variance wB * wF * (mB - mF)^2.
    */
   public static byte computeOtsuThreshold(int[] argbColors) {
        int[] histogram = new int[256];
        int n = argbColors.length;

        int i = 0;
        for (i = 0; i < n; i++) {
          histogram[TypeHelper.castToInt32(0.2126 * ((argbColors[i] >> 16) & 0XFF) + 0.7152 * ((argbColors[i] >> 8) & 0XFF) + 0.0722 * (argbColors[i] & 0XFF))]++;
        }

        int total = n;

        float sum = 0;
        for (i = 0; i < 256; i++) {
          sum += i * histogram[i];
        }

        float sumB = 0;
        int wB = 0;
        int wF = 0;

        float max = 0;
        float between;
        int threshold1 = 0;
        int threshold2 = 0;
        // wB and sumB hold the count and weighted sum of bins 0..i, the background class; bins
        // before the first non-empty one are skipped, and the loop stops once the foreground would
        // be empty. An empty array leaves wB at 0 throughout, so 0 is returned.
        for (i = 0; i < 256; i++) {
          wB += histogram[i];
          if (wB == 0) {
            continue;
          }

          wF = total - wB;
          if (wF == 0) {
            break;
          }

          sumB += (float)(i * histogram[i]);
          float mB = sumB / wB;
          float mF = (sum - sumB) / wF;

          between = (float) wB * wF * (mB - mF) * (mB - mF);
          // Strict > keeps the lowest bin when several bins reach the same maximum.
          if (between > max) {
            max = between;
            threshold1 = i;
          }
        }

        threshold2 = threshold1;
        // The byte cast turns thresholds 128..255 into negative values; the unsigned level is
        // threshold & 0xFF.
        byte threshold = (byte)threshold2;
        return threshold;
      }
}
