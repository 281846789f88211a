/*
 * Turns packed pixel bytes into 32-bit ARGB ints and pushes them to the next stage of a chain.
 * Callers use one of the two public decode overloads. Each converts the byte buffer through the
 * subclass's decode(byte[]), or through decodeWithOptions when options are given. It then hands
 * the int array to the ImageEncoder given to the constructor, along with bounds.copy(),
 * source.copy() and dest.copy().
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pixel;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.LoadOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.codec.ImageDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.codec.ImageEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.c.a.pd.internal.png2.PngHeader;

public abstract class BaseDecoder implements ImageDecoder
{
    private ImageEncoder pixelSink = null;

    private PngHeader pixelSource = null;

    public BaseDecoder(ImageEncoder encoder, PngHeader header)
    {
       this.pixelSink = encoder;
       this.pixelSource = header;
    }

    @Override
    public void decode(Rectangle2 bounds, byte[] data, Point2 source, Point2 dest)
    {
        int[] decoded = decode(data);
        pixelSink.encode(bounds.copy(), decoded, source.copy(), dest.copy());
    }
    
    @Override
    public void decode(Rectangle2 bounds, byte[] data, Point2 source, Point2 dest, LoadOptions2 options)
    {
        int[] decoded;
        
        // A null options object takes the same route as the four-argument overload. Any other
        // value goes to decodeWithOptions, which throws NotSupportedException4 here unless a
        // subclass overrides it, as PaletteDecoder does.
        if (options == null)
        {
        	decoded = decode(data);
        }
        else
        {
        	decoded = decodeWithOptions(data, options);
        }
        
        pixelSink.encode(bounds.copy(), decoded, source.copy(), dest.copy());
    } 

    /**
     * Subclasses return one ARGB int per pixel: alpha in the top byte, then red, green and blue
     * below it.
     */
    protected abstract int[] decode(byte[] data);
    
    protected int[] decodeWithOptions(byte[] data, LoadOptions2 options)
    {
    	throw new NotSupportedException4();
    }

    /**
     * Reads big-endian 16-bit samples in byte pairs and rescales 0..65535 to 0..255. For 0x8000,
     * 32768 * 255 / 65535 is about 127.50; adding 0.5 gives about 128.00, which rounds to 128. An
     * odd-length array throws ArrayIndexOutOfBoundsException on the last original[i + 1].
     */
    private byte[] scale16To8(byte[] original)
    {
        MemoryStream2 stream = new MemoryStream2();
        for (int i = 0; i < original.length; i += 2)
        {
            int res = ((int) original[i] & 0xFF) << 8 | (int) (original[i + 1] & 0xFF);

            // scaling
            double scaled = (res & 0xFFFF & 0xFFFF) * 255 / 65535D + 0.5;

            stream.writeByte((byte) (int) MathHelper.round(scaled));
        }

        return stream.toArray();
    }
}
