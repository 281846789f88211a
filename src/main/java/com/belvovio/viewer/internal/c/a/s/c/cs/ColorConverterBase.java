package com.belvovio.viewer.internal.c.a.s.c.cs;

import com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.s.c.io.Decoder;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.pixelconvert.CachedColorConverter;
import com.belvovio.viewer.internal.c.a.s.c.pixelconvert.ColorConverter2;
import com.belvovio.viewer.internal.c.a.s.c.pixelconvert.PixelConverterRegistry;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.imaging.raster3.IccProfiles;
import com.belvovio.viewer.internal.imaging.raster3.PixelFormat2;
import com.belvovio.viewer.internal.imaging.raster3.RenderState;
import com.belvovio.viewer.internal.imaging.raster3.StreamCacheRegistry;
import com.belvovio.viewer.internal.imaging.raster3.SubRangeStream;

/**
 * ColorConverterBase implementation.
 */
abstract class ColorConverterBase implements Decoder
{
    /**
     * Leaves imageData untouched unless a profile is given and isSupported accepts it. The pixel
     * count of rowRect must equal imageData.length, because the buffers are sized from the array.
     */
    @Override
    public final void decodeRow(int[] imageData, IntRect rowRect, AsyncStream iccProfileData, RenderState renderState)
    {
        // check arguments
        if ((iccProfileData != null) && isSupported(iccProfileData))
        {
            // Checked only after the profile test, so a null array passes when no conversion runs.
            if (imageData == null)
                throw new ArgumentNullException3("imageBitmap");

            // default target color profile
            AsyncStream defaultProfile = IccProfiles.getDefaultProfile().createStream();

            // pack the pixel data into bytes
            byte[] packedData = packBytes(imageData);

            // we start with the packed pixel data
            byte[] inputBytes = packedData;

            // we need to perform a conversion back to RGB
            byte[] outputBytes = new byte[imageData.length * PixelFormat2.getRgb24Bpp().getChannelCount()];

            // pack the colors
            // first convert back to RGB, since ICC profiles only
            // works with non alpha channel pixels!
            CachedColorConverter converter1 = new CachedColorConverter();
            SubRangeStream srcRange = null;
            SubRangeStream destRange = null;

            Object tag = null;
            if (renderState != null)
            {
                tag = renderState.getTag();
            }

            // Source stride is width times the subclass format's channels, and the target is
            // 24-bit RGB. The render state tag, if any, is passed through.
            converter1.configure(rowRect.getWidth(), rowRect.getHeight(), rowRect.getWidth()
                    * pixelFormat().getChannelCount(), null, pixelFormat(), rowRect.copy(),
                    null, PixelFormat2.getRgb24Bpp(), rowRect.getWidth()
                            * PixelFormat2.getRgb24Bpp().getChannelCount(),
                    0, null, null, 0, tag);

            // Cached profile streams are released in finally, even when the conversion throws.
            try
            {
                // wrap the profile streams
                srcRange = new SubRangeStream(iccProfileData);
                destRange = new SubRangeStream(defaultProfile);

                // ask the color converter to perform the conversion
                converter1.setProfiles(srcRange, destRange,
                        PixelFormat2.equalFormats(pixelFormat(), PixelFormat2.getCmyk()), true);

                // process the pixel data
                converter1.convert(rowRect.copy(), inputBytes, 0, outputBytes, 0);
            }
            finally
            {
                // dispose the caches
                StreamCacheRegistry cacheRegistry = (StreamCacheRegistry) StreamCacheRegistry.getInstance();
                cacheRegistry.disposeIfUnused(srcRange);
                cacheRegistry.disposeIfUnused(destRange);
            }

            // The 24-bit RGB result becomes the input for expansion to 32-bit pixels.
            inputBytes = outputBytes;

            // Expand the RGB channels into 32 bit pixels
            ColorConverter2 converter2 = PixelConverterRegistry.convert(rowRect.getWidth(), rowRect.getHeight(),
                    rowRect.getWidth() * PixelFormat2.getRgb24Bpp().getChannelCount(), null,
                    PixelFormat2.getRgb24Bpp(), rowRect.copy(), null, PixelFormat2.getRgb32Bpp(),
                    PixelFormat2.getRgb32Bpp().getChannelCount() * rowRect.getWidth(), 0, null, null, 0, tag);

            // create the output bytes
            outputBytes = new byte[imageData.length * PixelFormat2.getRgb32Bpp().getChannelCount()];

            // process the pixel data
            converter2.convert(rowRect.copy(), inputBytes, 0, outputBytes, 0);

            // declare amount of channels and pack the result back into ARGB pixels
            int channelCount = PixelFormat2.getRgb32Bpp().getChannelCount();
            // RGB32 bytes are read as R, G and B at offsets 0..2 and alpha at offset 3, then
            // repacked as ARGB ints.
            for (int i = 0; i < imageData.length; i++)
            {
                imageData[i] = ((outputBytes[i * channelCount + 3] & 0xff) << 24)
                        | ((outputBytes[i * channelCount + 0] & 0xff) << 16)
                        | ((outputBytes[i * channelCount + 1] & 0xff) << 8)
                        | ((outputBytes[i * channelCount + 2] & 0xff));
            }
        }
    }

    /**
     * Determines whether passed profile is supported.
     *
     * @param colorProfile The color profile.
     * @return <c>true</c> if profile is supported; otherwise, <c>false</c>.
     */
    protected abstract boolean isSupported(AsyncStream colorProfile);

    /**
     * Gets the pixel format.
     *
     * @return The pixel format.
     */
    protected abstract PixelFormat2 pixelFormat();

    /**
     * Packs the pixel data.
     *
     * @param imageData The image data.
     * @return Converted bytes.
     */
    protected abstract byte[] packBytes(int[] imageData);
}
