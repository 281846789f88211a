/*
 * Builds an image from a ProviderInfo that LoaderFactory captured during detection: the info is
 * wrapped in a CachedRasterImage, whose width and height size a new ProviderImage. Image settings
 * from the options are copied onto the result when both the options and their setting are present.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageloaders;

import com.belvovio.viewer.internal.common.api.imaging.Binding;
import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.ImageLoader;
import com.belvovio.viewer.internal.common.api.imaging.LicenseType;
import com.belvovio.viewer.internal.common.api.imaging.formats.provider.ProviderImage;
import com.belvovio.viewer.internal.common.api.imaging.internal.providers.ProviderInfo;
import com.belvovio.viewer.internal.common.api.imaging.internal.rasterimage.CachedRasterImage;

class ProviderLoader implements ImageLoader {
    private ProviderInfo source;

    /**
     * Leaves source null; LoaderFactory uses this when no detection result was cached.
     */
    public ProviderLoader() {
    }

    public ProviderLoader(ProviderInfo source) {
        this.source = source;
    }

    @Override
    public Image2 load(LicenseType stream, Binding options) {
        CachedRasterImage image = new CachedRasterImage(this.source, options);
        ProviderImage result = ProviderImage.create(image.getWidth(), image.getHeight(), image);

        if (options != null && options.getImageSetting() != null) {
            result.setImageSetting(options.getImageSetting());
        }
        return result;
    }
}
