/*
 * Resolves colour space objects to ColorConverter2 instances and caches them in the COLOR_SPACES
 * cache of the context's manager, so the same space is converted only once per manager.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cache3;

import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObjectContext;

public class ResourceCache
        extends CacheManager.DocumentCache<PdfObject, ColorConverter2> {

    public ResourceCache(CacheManager manager) {
        super(manager);
    }

    /**
     * The cache key and the creation input differ. References are followed first, and for a
     * two-element array whose second item is a reference, that reference becomes the key, so
     * arrays sharing it reuse one converter. On a miss, a direct object is built from its direct
     * value and anything else is built as an array with no name.
     */
    public static ColorConverter2 getOrCreate(PdfObjectContext context, PdfObject colorSpace) {

        ColorConverter2 result = null;
        if (colorSpace.isReference())
            colorSpace = colorSpace.getReference().getObject();

        PdfObject notReferencedColorSpace = colorSpace;

        if (notReferencedColorSpace.isArray()) {
            PdfArray array = notReferencedColorSpace.getArray();
            if (array.getCount() == 2 && array.get(1).isReference())
                notReferencedColorSpace = array.get(1).getReference();
        }

        // look up the cache; on a miss create the color space and put it to cache
        ColorConverter2[] out = {result};
        context.getCacheManager().getColorSpaceCache().tryGet(notReferencedColorSpace, out);
        result = out[0];

        if (result == null) {
            if (colorSpace.isDirect()) {
                result = PdfObjectFactory.createColorSpace(colorSpace.getDirectValue());
            } else {
                result = PdfObjectFactory.createColorSpace(
                        colorSpace.getArray()
                        , (PdfName2) null);
            }

            // Goes through DocumentCache.put, so it throws when the context's manager is the
            // calling thread's current one.
            context.getCacheManager().getColorSpaceCache().put(notReferencedColorSpace, result);
        }


        return result;
    }
}
