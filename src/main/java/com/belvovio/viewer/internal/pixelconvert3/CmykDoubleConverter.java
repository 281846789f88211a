package com.belvovio.viewer.internal.pixelconvert3;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class CmykDoubleConverter extends PixelConverter {
   @Override
   protected void convertLine(byte[] buffer, int offset1, int offset2, int pixelCount, int lineCount, byte[] decodedPixels, int offset3, int offset4) {
      for(int line = 0; line < lineCount; ++line) {
         int lineStart = offset1 + this.srcLineSize * line;
         int outIndex = line * offset4 + offset3;

         for(int pixel = 0; pixel < pixelCount; ++pixel) {
            byte gray = buffer[pixel + lineStart];
            // Cyan, magenta and yellow are all 1 - gray/255, so black equals that same value. The pure
            // values therefore always come out 0.
            double yellow = 1.0D - (gray & 255) / 255.0D;
            double cyan = 1.0D - (gray & 255) / 255.0D;
            double magenta = 1.0D - (gray & 255) / 255.0D;
            double black = MathOps.min(MathOps.min(MathOps.min(1.0D, cyan), magenta), yellow);
            double pureCyan;
            double pureMagenta;
            double pureYellow;
            // Gray 0 takes this branch.
            if (MathOps.abs(black - 1.0D) < 0.001D) {
               pureCyan = 0.0D;
               pureMagenta = 0.0D;
               pureYellow = 0.0D;
            } else {
               pureCyan = (cyan - black) / (1.0D - black);
               pureMagenta = (magenta - black) / (1.0D - black);
               pureYellow = (yellow - black) / (1.0D - black);
            }

            // The first three bytes are always 0, and the fourth follows the inverted gray. For example,
            // gray 128 gives a fourth byte of about 127.
            decodedPixels[outIndex++] = TypeHelper.convertToByte(Double.valueOf(MathOps.max(0.0D, MathOps.min(255.0D, 255.0D * pureCyan))), 14);
            decodedPixels[outIndex++] = TypeHelper.convertToByte(Double.valueOf(MathOps.max(0.0D, MathOps.min(255.0D, 255.0D * pureMagenta))), 14);
            decodedPixels[outIndex++] = TypeHelper.convertToByte(Double.valueOf(MathOps.max(0.0D, MathOps.min(255.0D, 255.0D * pureYellow))), 14);
            decodedPixels[outIndex++] = TypeHelper.convertToByte(Double.valueOf(MathOps.max(0.0D, MathOps.min(255.0D, 255.0D * black))), 14);
         }
      }

   }
}
