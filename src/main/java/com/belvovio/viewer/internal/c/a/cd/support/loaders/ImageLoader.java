/*
 * Dispatches image decoding. tryLoad searches a fixed table of loaders for the one whose
 * getFormatCode equals the ImageInfo's getSlash value, and returns that loader's bitmap through a
 * one-element array.
 */
package com.belvovio.viewer.internal.c.a.cd.support.loaders;

import com.belvovio.viewer.internal.c.a.cd.support.compressed.CompressedDataList;
import com.belvovio.viewer.internal.geometry6.BaseImage;
import com.belvovio.viewer.internal.c.a.cd.support.image.ImageInfo;

public abstract class ImageLoader {
    private static ImageLoader[] loaders = new ImageLoader[]{new UnsupportedLoader(), new PlanarLoader(), new IndexedLoader(), new RgbLoader(), new ChannelLoader()};

    protected abstract BaseImage load(ImageInfo imageInfo, CompressedDataList compressedData);

    abstract int getFormatCode();

    /**
     * result[0] is cleared first, and a null imageInfo gives false. If several loaders shared a
     * code, the last one would win. The method returns true only when the image is not null.
     */
    public static boolean tryLoad(ImageInfo imageInfo, CompressedDataList compressedData, BaseImage[] result) {
        result[0] = null;

        if (imageInfo == null) {
            return false;
        }

        int slash = imageInfo.getSlash();

        for (ImageLoader loader : loaders) {
            if (loader.getFormatCode() == slash) {
                result[0] = loader.load(imageInfo, compressedData);
            }
        }

        return result[0] != null;
    }
}
