package com.belvovio.viewer.internal.c.a.i.internal.canvas2;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.canvasutil.ImageBytes;
import com.belvovio.viewer.internal.c.a.i.internal.javascript.ImageReference;
import com.belvovio.viewer.internal.c.a.i.internal.javascript.JsExpression;
import com.belvovio.viewer.internal.collections.dictionary.Collection2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/**
 * Manages external images used in rendering.
 */
public class ImageCache {

    /**
     * Appended only and never removed, so an index handed out earlier keeps pointing at the same
     * data URI.
     */
    private final ObjectList<String> images = new ObjectList<String>();

    /**
     * @return Data URIs of the images.
     */
    public final Collection2<String> getImages() {
        // Returns the internal list itself, not a copy.
        return images;
    }

    /**
     * Adds an image by the given byte array to the cache if it's not already added;
     * returns an object that represents a named reference to the image.
     *
     * @param bytes Image bytes.
     * @return Expression that references an image.
     */
    public final JsExpression toImageReference(byte[] bytes) {

        // A null array is rejected before any conversion.
        if (bytes == null)
            throw new ArgumentNullException("bytes");

        String dataUri = ImageBytes.toDataUri(bytes);
        // Identical bytes give the same data URI, so repeated images share one slot instead of
        // being added twice.
        int index = getOrAddImageIndex(dataUri);
        // "images" must match the array name that ScriptBuilder writes as "var images=[".
        return new ImageReference("images", index);
    }

    private int getOrAddImageIndex(String uri) {

        // Linear scan: cost grows with the number of distinct images.
        int index = images.indexOf(uri);
        if (index != -1)
            return index;

        images.addItem(uri);
        return images.size() - 1;
    }
}
