/*
 * Builds an image without reading the stream it is given. A RasterImageSource combines the
 * loader's stored LoaderOptions with the per-call ImageDataOptions, and an SvgImage2 is created at
 * that source's width and height. The image takes the call's tag when one is set.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loadoptions.LoaderOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.svgraster.RasterImageSource;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.svg5.SvgImage2;

class ConfiguredLoader implements ImageLoader {

    private LoaderOptions options;

    public ConfiguredLoader() {
    }

    public ConfiguredLoader(LoaderOptions options) {
        this.options = options;
    }

    @Override
    public FloatValue load(OffsetStream baseStream, ImageDataOptions options) {
        // The parameter hides the field of the same name, so this.options is the loader's own
        // setting and is null when the no-argument constructor was used.
        RasterImageSource source = new RasterImageSource(this.options, options);
        SvgImage2 image = SvgImage2.create(source.getWidth(), source.getHeight(), source);
        if (options != null && options.getTag() != null) {
            image.setTag(options.getTag());
        }

        return image;
    }
}
