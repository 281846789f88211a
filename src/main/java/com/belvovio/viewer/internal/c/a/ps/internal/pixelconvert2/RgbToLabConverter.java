/*
 * Serves both as a filler, which copies raw bytes into one ARGB lane, and as a converter. The
 * converter reads each color's red, green and blue bytes as Lab components and turns them back
 * into RGB bytes through XYZ, using ColorConverter2. The two paths share only the shift constants.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.ps.internal.blending.ColorConverter2;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PixelConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ScanlineFiller;

public class RgbToLabConverter implements  PixelConverter, ScanlineFiller  
{
	private static int   alphaShift = 24;
	private static int   redShift = 16;
	private static int   greenShift = 8;
	private static int   blueShift = 0;
    /**
     * This array is built from the fields above, which Java initializes first because they come
     * earlier in the text. Declaring it before them would fill it with zeros.
     */
    static  int[] channelShifts = new int[]
            {
                    redShift, greenShift, blueShift, alphaShift
            };    
   

    /**
     * Returns the shared array itself, so a caller's changes affect every later fill.
     */
    public static int[] getChannelShifts()
    {
		return channelShifts;
	}


	//Получение пикселей
    @Override
    public final void fill(int channelIndex, int[] dest, int destOffset, int count, byte[] src, int srcOffset, int bitOffset)
    {
        int a;

        // channelIndex must be 0..3; any other value fails on this array lookup.
        int shift = channelShifts[channelIndex];
        byte b;
        for (int k = 0; k < count; k++)
        {
        	b = src[srcOffset++];            
            a = dest[destOffset];
            // This only merges bits, so the lane must be zero in dest beforehand.
            a = a | ((b&0xFF) << shift);
            dest[destOffset++] = a;
        }
    }

    //Преобразуем пиксели в байты
	@Override
	public final byte[] convert(int[] colors, int colorIndex, int count) 
	{
        // Three bytes per color; alpha is not written.
        byte[] bytes = new byte[count * 3];
        
        int offset = 0;
        
        double
		   red = 0,
		   green = 0,
		   blue = 0,
		   X = 0,
		   Y = 0,
		   Z = 0,
		   L = 0,
		   A = 0,
		   B = 0;
        
        // These one-element arrays act as output parameters for the ColorConverter2 calls.
        double[] X2 = new double[]{  0 };
		double[] Y2 = new double[]{  0 };
		double[] Z2 = new double[]{  0 };

		byte r = 0;
		byte g = 0;
		byte b = 0;
		byte[] r2 = new byte[]{  0 };
		byte[] g2 = new byte[]{  0 };
		byte[] b2 = new byte[]{  0 };

        for (int index = 0; index < count; index++)
        {        	
        	int color = colors[colorIndex + index];
            r = (byte)((color >> redShift) & 0xFF);
            g = (byte)((color >> greenShift) & 0xFF);
            b = (byte)((color >> blueShift) & 0xFF);
            
            red = r & 0xFF;
            green = g & 0xFF;
            blue = b & 0xFF;
            
            // red is a double, so this is not integer division: 255 gives L 100 and 0 gives L 0.
            L = (red / 255) * 100;
            // The green and blue bytes are centred on 128, giving a and b in -128..127.
            A = green - 128;
            B = blue - 128;
            
            
            ColorConverter2.labToXyz(L, A, B, X2, Y2, Z2);
            
            
            X = X2[0];
            Y = Y2[0];
            Z = Z2[0];
        	
        	// Turns the XYZ values back into RGB bytes, placed in r2, g2 and b2.
        	ColorConverter2.xyzToRgb(X, Y, Z, r2, g2, b2);
        	
        	r = r2[0];
            g = g2[0];
            b = b2[0];

            bytes[offset++] = r;
            bytes[offset++] = g;
            bytes[offset++] = b;
        }	
        return bytes;		
	}		
}
