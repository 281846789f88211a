package com.belvovio.viewer.internal.drawing7;

import com.belvovio.viewer.internal.imaging.drawing.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.libs.imaging.ps.internal.creators.BmpFormat;
import com.belvovio.viewer.internal.libs.imaging.ps.internal.creators.GifFormat;
import com.belvovio.viewer.internal.libs.imaging.ps.internal.creators.Jpeg2000Format;
import com.belvovio.viewer.internal.libs.imaging.ps.internal.creators.OptionsFormat;
import com.belvovio.viewer.internal.libs.imaging.ps.internal.creators.ImageCreatorJFormat;
import com.belvovio.viewer.internal.libs.imaging.ps.internal.creators.WrappedFormat;
import com.belvovio.viewer.internal.c.a.ps.internal.psd.ImageFactory;
import com.belvovio.viewer.internal.imaging.drawing.ps.system.collections.generic.EntryIterable;

/**
 * Factory capable to create Image instances using ImageCreator instances. The class uses simple and effective mechanism
 * there best ImageCreator chosen on basing of ImageOptionsBase instance. See FindCreator(ImageOptionsBase) method.
 */
public final class ImageCreatorFactory {
    /**
     * The static collection with implementation of the ImageCreator interface.
     */
    private static final EntryIterable<ImageCreator> imageCreators = new EntryIterable<ImageCreator>();
    /**
     * Monitor for findCreator; every scan of the shared imageCreators collection runs while
     * holding it.
     */
    private static Object lock = new Object();

    static {
        // Registration order sets priority. findCreator scans from the end, so Jpeg2000Format is
        // tried first and OptionsFormat last. A new creator that accepts the same options as an
        // existing one only takes precedence if it is added after it.
        imageCreators.add(new OptionsFormat());
        imageCreators.add(new ImageCreatorJFormat());
        imageCreators.add(new WrappedFormat());
        imageCreators.add(new BmpFormat());
        imageCreators.add(new ImageFactory());
        imageCreators.add(new GifFormat());
        imageCreators.add(new Jpeg2000Format());
    }

    /**
     * Finds creator of Image instance from internal collection. If creator cannot be found, null returned. This method
     * uses the simple mechanism: it iterates through internal collection of image factories in reverse order and call
     * the {@code ImageCreator.CanCreate(ImageOptionsBase)} method. When CanCreate method returns true, that creator
     * is returned.
     * <p/>
     * Note:
     * This method is thread safe.
     *
     * @param imageOptions Options of the Image instance, that will be created.
     * @return Object for creation of Image instance.
     */
    public static ImageCreator findCreator(ImageOptionsBase imageOptions) {
        if (imageOptions == null)
            throw new ArgumentNullException("imageOptions");

        synchronized (lock) {
            // Reverse scan: when several creators accept the same options, the one registered last
            // wins.
            for (int i = imageCreators.size() - 1; i >= 0; --i) {
                ImageCreator creator = imageCreators.get_Item(i);
                if (creator.canCreate(imageOptions))
                    return creator;
            }
            // No registered creator accepted the options. Callers get null, not an exception.
            return null;
        }
    }

    /**
     * Creates instance of Image by passed imageOptions. It uses {@code FindCreator(ImageOptionsBase)} method for creator
     * selection, and if it fails to find creator, returns null.
     * <p/>
     * Note:
     * This method is thread safe.
     *
     * @param imageOptions Options of the Image instance, that will be created.
     * @return Instance of image created withing this call.
     */
    public static Image2 createImage(ImageOptionsBase imageOptions) {
        Image2 image = null;
        ImageCreator creator = findCreator(imageOptions);

        // If no creator is found, this returns null instead of throwing. Null options still throw,
        // from findCreator.
        if (creator != null)
            image = creator.createInstance();

        return image;
    }
}
