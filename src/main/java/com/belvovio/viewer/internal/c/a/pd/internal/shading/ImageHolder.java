/*
 * Holds a bitmap together with its ImageOptions, a status byte that starts at -1 and a cached
 * flag, and exposes the bitmap as its value. Both public constructors take a DecodedImage and keep
 * only its bitmap.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shading;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.painting.DecodedImage;
import com.belvovio.viewer.internal.c.a.pd.internal.painting.ImageOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.painting.ResolvedColor;
import com.belvovio.viewer.internal.c.a.pd.internal.painting.ValueHolder;

public class ImageHolder implements ValueHolder, ResolvedColor, Disposable {
    private BitmapImage2 image;
    private ImageOptions options;
    private byte status = -1;
    private boolean cached;

    private ImageHolder(BitmapImage2 image, ImageOptions options) {
        this(image, options, false);
    }

    private ImageHolder(BitmapImage2 image, ImageOptions options, boolean isCached) {
        if (image == null) {
            throw new ArgumentNullException2("image");
        }
        this.image = image;
        this.options = options;
        this.cached = isCached;
    }

    public ImageHolder(DecodedImage image, ImageOptions options) {
        this(image, options, false);
    }

    /**
     * Throws ArgumentNullException2 when the DecodedImage is null; the bitmap it returns is stored
     * as returned.
     */
    public ImageHolder(DecodedImage image, ImageOptions options, boolean isCached) {
        if (image == null) {
            throw new ArgumentNullException2("image");
        }
        this.image = image.getBitmap();
        this.options = options;
        this.cached = isCached;
    }

    public final boolean isCached() {
        return cached;
    }

    public BitmapImage2 getImage() {
        return image;
    }

    @Override
    public byte getStatus() {
        return status;
    }

    @Override
    public void setStatus(byte item) {
        this.status = item;
    }

    public ImageOptions getOptions() {
        return options;
    }

    /**
     * The copy is a new holder around the same bitmap, so disposing either holder disposes the
     * image both refer to.
     */
    @Override
    public ResolvedColor deepCopy() {
        return new ImageHolder(image, options, cached);
    }

    /**
     * Releases the bitmap and clears the field, so getImage and getValue return null afterwards.
     */
    @Override
    public void dispose() {
        image.dispose();
        image = null;
    }

    @Override
    public Object getValue() {
        return getImage();
    }
}
