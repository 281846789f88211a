/*
 * Decodes an image blob into a RasterImage2, can redraw it through a source transform, and resizes
 * it to the destination size. Decoding tries a BMP load first, then a Bitmap2 round trip through
 * BMP, then RasterDecoder. rectSrc is a one-element in/out slot: when the image is resized, its
 * first element takes the destination width and height. An IOException gives null, and on any
 * failure the partly built image is disposed before leaving.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emfplus;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.BufferHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.ImageLoadException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.ImageBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Bitmap2;
import com.belvovio.viewer.internal.imaging.tiff.ImageFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.diagnostics.Logger2;
import com.belvovio.viewer.internal.c.a.pd.internal.sources.StreamSource2;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.Blend;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RecordingGraphics;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ArgbColor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.AffineMatrix;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.bitmap.BmpImage;
import com.belvovio.viewer.internal.c.a.pd.internal.records.BinaryBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utilities.MatrixUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.decoders.RasterDecoder;

import java.io.IOException;

public final class ImageLoader
{
    private ImageLoader()
    {
    }

    /**
     * In the transform branch, backgroundIndex is used as an ARGB value to clear the canvas before
     * the image is drawn.
     */
    public static RasterImage2 loadImage(BinaryBuffer data, Rectangle2 destRect, Rectangle2[] rectSrc, AffineMatrix xformSrc, int backgroundIndex, int attributes)
    {
        if (data == null)
        {
            // A null blob returns null at once, before any stream is made.
            return null;
        }

        RasterImage2 image = null;
        boolean success = false;
        try
        {
            byte[] buffer = BufferHelper.toBytes(data);
            MemoryStream2 memoryStream = new MemoryStream2(buffer);

            try
            {
                // First attempt: load as BmpImage. Only ImageLoadException2 starts the fallbacks;
                // other failures leave this block.
                image = (BmpImage) FloatValue.load(memoryStream);
            }
            catch (ImageLoadException2 e)
            {
                MemoryStream2 tiffStream = new MemoryStream2();
                ImageBase tiffImage = null;

                try
                {
                    // Second attempt: Bitmap2 reads the same stream and is saved as BMP into
                    // tiffStream, which is rewound to 0 before loadRaw reads it.
                    tiffImage = new Bitmap2(memoryStream);
                    tiffImage.save(tiffStream, ImageFormat2.getBmp());
                    tiffStream.seek(0, 0);
                    image = (BmpImage) FloatValue.loadRaw(tiffStream);
                }
                catch (Exception exTiff)
                {
                    // Third attempt: the original stream is rewound to 0 so RasterDecoder reads
                    // the blob from its start.
                    memoryStream.setPosition(0);
                    image = RasterDecoder.decode(memoryStream.toInputStream());
                }
                finally
                {
                    // The Bitmap2 is disposed whether or not the BMP round trip worked; only the
                    // image loaded from tiffStream is kept.
                    if (tiffImage != null)
                    {
                        tiffImage.dispose();
                    }
                }
            }

            // An identity transform takes the else branch, so the image is not redrawn.
            if (xformSrc != null && !MatrixUtils.isIdentity(xformSrc))
            {
                Logger2.check(StringUtils.concat(new String[] {
                        TypeHelper.getType(ImageLoader.class).getFullName(),
                        "xformSrc != null"
                    }));

                BmpImage transformedImage = null;
                // Stays true until the transformed image has replaced the source. If anything
                // throws before that, the finally below closes both images and sets image to null.
                boolean errorContent = true;
                try
                {
                    Blend options = new Blend();
                    try
                    {
                        options.setSource(new StreamSource2());

                        // The canvas takes the decoded image's width and height.
                        transformedImage = (BmpImage) FloatValue.create(
                           options, image.getWidth(), image.getHeight());
                        RecordingGraphics graphics = new RecordingGraphics(transformedImage);

                        // The canvas is cleared with backgroundIndex as an ARGB colour, then the
                        // transform is set and the whole image is drawn from the origin.
                        graphics.clear(ArgbColor.fromArgb(backgroundIndex));
                        graphics.setTransform(xformSrc);
                        graphics.drawImage(image, 0, 0, image.getWidth(), image.getHeight());

                        if (destRect.getWidth() != rectSrc[0].getWidth() ||
                            destRect.getHeight() != rectSrc[0].getHeight())
                        {
                            // scale to out rect, if needed
                            final float sx = (float) destRect.getWidth() / rectSrc[0].getWidth();
                            final float sy = (float) destRect.getHeight() / rectSrc[0].getHeight();
                            transformedImage.resize(
                                TypeHelper.roundToInt(transformedImage.getWidth() * sx),
                                TypeHelper.roundToInt(transformedImage.getHeight() * sy));

                            // Writing the destination size back into rectSrc[0] tells the caller
                            // that the source rectangle now matches destRect.
                            rectSrc[0].setWidth(destRect.getWidth());
                            rectSrc[0].setHeight(destRect.getHeight());
                        }

                        // now in source image, not transformations.
                        image.close();
                        image = transformedImage;
                        errorContent = false;
                    }
                    finally
                    {
                        // options is closed on success and on failure alike.
                        options.close();
                    }
                }
                finally
                {
                    if (errorContent)
                    {
                        if (transformedImage != null)
                        {
                            transformedImage.close();
                        }

                        if (image != null)
                        {
                            image.close();
                            image = null;
                        }
                    }
                }
            }
            else if (destRect.getWidth() != rectSrc[0].getWidth() ||
                destRect.getHeight() != rectSrc[0].getHeight())
            {
                // scale to out rect, if needed
                final float sx = (float) destRect.getWidth() / rectSrc[0].getWidth();
                final float sy = (float) destRect.getHeight() / rectSrc[0].getHeight();
                image.resize(
                    TypeHelper.roundToInt(image.getWidth() * sx),
                    TypeHelper.roundToInt(image.getHeight() * sy));

                rectSrc[0].setWidth(destRect.getWidth());
                rectSrc[0].setHeight(destRect.getHeight());
            }

            // Reached only when no exception escaped the steps above.
            success = true;
        }
        catch (IOException e)
        {
            // a read failure leaves success unset, so null is returned
        }
        finally
        {
            // Disposes the image on an IOException and also on any unchecked exception, which
            // still propagates after this block.
            if (!success && image != null)
            {
                image.dispose();
                image = null;
            }
        }

        return image;
    }
}
