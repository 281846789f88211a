/*
 * Turns each packed int pixel into four bytes for the ByteHandler that PixelConverter forwards to,
 * moving the top byte to the end of each group.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconv;

import com.belvovio.viewer.internal.c.a.t.b.sinks.ByteHandler;

public class ArgbConverter extends PixelConverter
{
	public ArgbConverter(ByteHandler next)
	{
		super(next);
	}
					
	  // Each pixel is written as red, green, blue, alpha.
	  @Override
	  protected byte[] toBytes(int[] stride)
	  {
	    byte[] strideBytes = new byte[stride.length * 4];
	    for (int left = 0, right = 0; left < stride.length; ++left, right += 4)
	    {
	      final int colour = stride[left];
	      // e.g. 0x80FF0000 becomes FF 00 00 80; the 0xff mask undoes the sign extension that the
	      // shift by 24 leaves on a negative int.
	      strideBytes[right+3] = (byte)((colour >> 24) & 0xff);
	      strideBytes[right] = (byte)((colour >> 16) & 0xff);
	      strideBytes[right+1] = (byte)((colour >> 8) & 0xff);
	      strideBytes[right+2] = (byte)((colour) & 0xff);
	    }		    
	    return strideBytes;
	  }	  
	}
