/*
 * Decodes data with filter id 8, first through a ByteStreamDecoder whose bytes are copied to the
 * target until it returns -1. If that throws, the partial output is discarded and the source is
 * reopened as an image. The image's pixels are copied row by row without stride padding, inverted
 * for one pixel format, reordered for 3-byte pixels and written as raw bytes. An
 * ArgumentException3 on that path is logged, and decode then returns normally. Encoding is not
 * supported.
 */
package com.belvovio.viewer.internal.codec.imagefallback;

import com.belvovio.viewer.internal.c.a.pd.internal.filters4.StreamFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ImageReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.BitmapData2;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.Marshal;
import com.belvovio.viewer.internal.c.a.pd.internal.typeutils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.state.ByteStreamDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ImageFallbackFilter implements StreamFilter
{
    /// <summary>
    /// Initializes a new instance of the <see cref="ImageFallbackFilter" /> class.
    /// </summary>
    public ImageFallbackFilter() {
    }

    private static final Logger LOGGER = Diagnostics.createLogger(ImageFallbackFilter.class.getName());

    @Override
    public int getId()  {
        return 8;
    }

    @Override
    public void decode(Stream sourceStream, Stream targetStream, int pdfObjectId, Object... unknownParams) {
        sourceStream.seek(0, 0);
        targetStream.seek(0, 0);

        try {
            ByteStreamDecoder fallbackDecoder = new ByteStreamDecoder(sourceStream);
            fallbackDecoder.start();

            int num;

            do {
                num = fallbackDecoder.readNext();

                if (num != -1) {
                    targetStream.writeByte((byte) num);
                }
            } while (num != -1);
        } catch (Exception ignored) {
            LOGGER.log(Level.INFO, "Exception occur", ignored);
            // Rewinding the source and truncating the target lets the image path start from
            // scratch, with no bytes left over from the failed decoder.
            sourceStream.seek(0, 0);
            targetStream.setLength(0);
            targetStream.seek(0, 0);
        	
            try {
                BitmapImage2 bmp = TypeHelper.cast(ImageReader2.open(sourceStream), BitmapImage2.class);


                BitmapData2 bd = bmp.lockRegion(new Rectangle3(0, 0, bmp.getWidth(), bmp.getHeight()), 3, bmp.getPixelFormat());

                // Bytes per pixel come from integer division, so row padding is dropped: a width
                // of 10 with a stride of 32 gives 3.
                int bpp = bd.getStride() / bd.getWidth();
                int plen = bd.getStride() * bmp.getHeight();
    
                byte[] buff = new byte[plen];

                Marshal.copyBytesFromMemory(bd.getPixelData(), buff,  0, plen);

                byte[] data = new byte[bd.getWidth() * bd.getHeight() * bpp];

                // Each row's first width times bpp bytes are packed end to end. With stride 32 and
                // width 10 at 3 bytes per pixel, row i moves from offset 32i to offset 30i.
                for (int i = 0; i < bmp.getHeight(); i++) {
                    ArrayUtil.copy(ArrayUtil.wrap(buff), i * bd.getStride(), ArrayUtil.wrap(data), i * bd.getWidth() * bpp, bd.getWidth() * bpp);
                }
                // Invert pixels
                if (bmp.getPixelFormat() == 8207) {
                    for (int i = 0; i < data.length; i++) {
                        data[i] = (byte) (255 - (data[i] & 0xFF));
                    }
                }

                // Swapping the first and third byte of each 3-byte pixel reverses its channel
                // order.
                if (bpp == 3) {
                    for (int i = 0; i < bd.getWidth() * bd.getHeight(); i++) {
                        byte r = data[i * 3];
                        data[i * 3] = data[i * 3 + 2];
                        data[i * 3 + 2] = r;
                    }
                }
                targetStream.write(data, 0, data.length);
                bmp.dispose();
            } catch (ArgumentException3 ignored1) {
            	LOGGER.log(Level.INFO, "Exception occur", ignored1);

            }
        }
    }

    @Override
    public Stream encode(Stream sourceStream, int pdfObjectId, Object... unknownParams) {
        throw new NotSupportedException4();
    }

    @Override
    public boolean canEncode() {
        return false;
    }
}
