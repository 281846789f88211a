/*
 * Stores images keyed by themselves, under the default limit of 10, when the thread's TempFiles
 * settings allow it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cache3;

import com.belvovio.viewer.internal.pdf.TempFiles;
import com.belvovio.viewer.internal.c.a.pd.internal.xobject.ImageData;

public class ElementCache
        extends CacheManager.BaseCache<ImageData, ImageData> {

    public ElementCache(CacheManager manager) {
        super(manager);
    }

    /**
     * Stores the image only when the thread flag is set and either no thread handler exists or the
     * handler matches the limit of the image colour model's source; a stored image is then marked
     * flipped.
     */
    public void addIfEnabled(ImageData image) {
        if (TempFiles.isThreadFlagSet() && (
                TempFiles.getThreadHandler() == null
                        || TempFiles.getThreadHandler().matches(image.getColorModel().getSource().getLimit())
        )) {
            put(image, image);
            image.setFlipped(true);
        }
    }
}
