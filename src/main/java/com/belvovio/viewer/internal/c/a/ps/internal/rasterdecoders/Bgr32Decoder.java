/*
 * Decodes 32-bit pixels, stored as blue, green, red and a fourth byte, into ARGB ints. The fourth
 * byte becomes alpha, except when the header has compression 0 and an info header whose class is
 * exactly BitmapHeader with a size of 40; in that case the byte is ignored and every pixel is
 * opaque. onRawDataRead applies the same test to force every fourth raw byte to 0xFF, so the raw
 * data and the decoded pixels agree.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.rasterdecoders;

import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.bitmap2.BitmapImage2;
import com.belvovio.viewer.internal.c.a.ps.internal.bitmap2.BmpHeader;
import com.belvovio.viewer.internal.c.a.ps.internal.bitmap.BitmapHeader;
import com.belvovio.viewer.internal.imaging.drawing.ps.internal.types.TypeHelper;

public class Bgr32Decoder extends BitmapImage2 {
    public Bgr32Decoder(BmpHeader header, StreamContainer2 streamContainer, ImageLoadOptions options) {
        super(header, streamContainer, null, options);
    }


    @Override
    public void decodePixels(int[] pixels, byte[] imageData, Rectangle2 rect, int scanlineSize) {
        // Pixels are read as one contiguous run of width times height four-byte groups with no
        // per-row stride, because four-byte pixels leave no gaps at row ends.
        final int pixelsCount = (rect.getWidth() * rect.getHeight());

        int index = 0;
        int i = 0;
        byte red, green, blue;
        //for BI_RGB compression and a 40-byte BITMAPINFOHEADER the fourth byte is reserved, so pixels are opaque
        if (getHeader().getCompression() == 0 && ObjectUtil.getClassOf(getHeader().getInfoHeader()) == TypeHelper.toType(BitmapHeader.class) &&
                (getHeader().getInfoHeader().getSize() & 0xffffffffL) == 40) {
            for (int j = 0; j < pixelsCount; j++) {
                blue = imageData[i++];
                green = imageData[i++];
                red = imageData[i++];
                //skip reserved byte
                i++;

                int argb = (0xff << 24)
                        | ((red & 0xff) << 16)
                        | ((green & 0xff) << 8)
                        | (blue & 0xff);
                pixels[index++] = argb;
            }
        } else {
            for (int j = 0; j < pixelsCount; j++) {
                blue = imageData[i++];
                green = imageData[i++];
                red = imageData[i++];
                byte alpha = imageData[i++];


                // Example: bytes 0x10, 0x20, 0x30, 0x80 give 0x80302010.
                int argb = ((alpha & 0xff) << 24)
                        | ((red & 0xff) << 16)
                        | ((green & 0xff) << 8)
                        | (blue & 0xff);
                pixels[index++] = argb;
            }
        }
    }

    @Override
    public void onRawDataRead(byte[] imageData) {
        if (getHeader().getCompression() == 0 && ObjectUtil.getClassOf(getHeader().getInfoHeader()) == TypeHelper.toType(BitmapHeader.class) &&
                (getHeader().getInfoHeader().getSize() & 0xffffffffL) == 40) {
            // Starting at index 3 and stepping by 4 reaches the fourth byte of each complete
            // four-byte pixel.
            for (int i = 3; i < imageData.length; i += 4) {
                imageData[i] = (byte) 0xff;
            }
        }
    }


}
