/*
 * Turns each packed int pixel into three bytes, dropping its top byte, and passes them on through
 * PixelConverter.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconv;

import com.belvovio.viewer.internal.c.a.t.b.sinks.ByteHandler;

public class RgbConverter extends PixelConverter
{
  public RgbConverter(ByteHandler next)
  {
    super(next);
  }

  @Override
  protected byte[] toBytes(int[] stride)
  {		
    byte[] strideBytes = new byte[stride.length * 3];
    for (int left = 0, right = 0; left < stride.length; ++left, right += 3)
    {
      final int colour = stride[left];
      // e.g. 0x8012AB34 becomes 12 AB 34; bits 24 to 31 are ignored.
      strideBytes[right] = (byte)((colour >> 16) & 0xff);
      strideBytes[right+1] = (byte)((colour >> 8) & 0xff);
      strideBytes[right+2] = (byte)((colour) & 0xff);
    }		    
    return strideBytes;
  }
}
