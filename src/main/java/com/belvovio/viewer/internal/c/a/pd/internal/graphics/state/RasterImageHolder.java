/*
 * Loads an image from a file path or stream, requires it to be a RasterImage2, and wraps it in the
 * type selected by the version passed to the constructor. The holder owns both the wrapper and the
 * source image from then on.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics.state;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Image;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imagecodec2.VectorImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lists.JpegImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.plugin.MethodDispatcher;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

/**
 * Holds one image, either a JpegImage2 (version 1) or a VectorImage (any other version), together
 * with the image it was built from, which dispose releases as well.
 */
public class RasterImageHolder implements Disposable {
    private RasterImage2 image;
    private RasterImage2 sourceImage;

    public int getVersion() {
        return version;
    }

    /**
     * Every public constructor overwrites this default through the private constructor.
     */
    private int version = 1;

    public JpegImage2 getRaster() {
        return TypeHelper.cast(image, JpegImage2.class);
    }

    /**
     * Replaces the wrapped image without disposing the previous one.
     */
    public void setRaster(JpegImage2 value) {
        this.image = value;
    }

    public VectorImage getVectorImage() {
        return TypeHelper.cast(image, VectorImage.class);
    }

    public void setVectorImage(VectorImage value) {
        image = value;
    }

    private RasterImageHolder(int version) {
        this.version = version;
    }

    public RasterImageHolder(String filePath, int version) {
        this(version);
        // loadImage takes ownership of the loaded image, disposing it if it cannot be used.
        loadImage(Image.load(filePath));
    }

    public RasterImageHolder(Stream stream, int version) {
        this(version);
        loadImage(Image.load(stream.toInputStream()));
    }

    public void save(Stream outputStream) {
        // Requires a wrapped image; it is written to the stream's output stream.
        image.save(outputStream.toOutputStream());
    }

    private void loadImage(Image newImage) {
        if (TypeHelper.isInstanceOf(newImage, RasterImage2.class)) {
            MethodDispatcher.preloadCache(newImage);
            RasterImage2 imageToCreateFrom = (RasterImage2) newImage;
            // If wrapping fails, the source and any wrapper already built are disposed before
            // rethrowing, so sourceImage is never set.
            try {
                if (version == 1) {
                    image = new JpegImage2(imageToCreateFrom);
                    MethodDispatcher.preloadCache(imageToCreateFrom);
                } else {
                    image = new VectorImage(imageToCreateFrom);
                }
            } catch (RuntimeException e) {
                imageToCreateFrom.dispose();

                if (image != null) {
                    image.dispose();
                }
                throw e;
            }
            // The source is kept only after wrapping succeeds, so dispose releases it together
            // with the wrapper.
            sourceImage = imageToCreateFrom;
        } else {
            // A non-raster image is disposed before the exception, leaving the caller nothing to
            // release.
            newImage.dispose();
            throw new ArgumentException2("Not a RasterImage");
        }
    }

    @Override
    public void dispose() {
        // Each reference is checked for null, so a holder whose image was never set still disposes
        // cleanly.
        if (image != null) {
            image.dispose();
        }
        if (sourceImage != null) {
            sourceImage.dispose();
        }
    }
}
