/*
 * Maps the encoding mode of TIFF options to a tag provider, passing the tiled flag to the two
 * providers that take one.
 */
package com.belvovio.viewer.internal.drawing3.internal.factories;

import com.belvovio.viewer.internal.drawing3.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.drawing3.internal.tagproviders.EmptyTagProvider;
import com.belvovio.viewer.internal.drawing3.internal.tagproviders.ParameterizedTagProvider;
import com.belvovio.viewer.internal.drawing3.internal.tagproviders.StandardTagProvider;
import com.belvovio.viewer.internal.drawing3.internal.tagproviders.TagProvider;
import com.belvovio.viewer.internal.core.api.imaging.options.TiffImageOptions;

/**
 * Creates the tag provider for the encoding mode of the options
 */
public final class EncoderFactory {

    public static TagProvider create(TiffImageOptions options) {
        if (options == null) {
            throw new ArgumentNullException("options");
        }

        // Mode 1 gives ParameterizedTagProvider and mode 0 gives StandardTagProvider. Every other
        // mode, negatives included, falls back to EmptyTagProvider, which is built without the
        // tiled flag. A null options argument fails before the mode is read.
        switch (options.getEncodingMode()) {
            case 1:
                return new ParameterizedTagProvider(options.isTiled());

            case 0:
                return new StandardTagProvider(options.isTiled());

            default:
                return new EmptyTagProvider();
        }
    }

    private EncoderFactory() {
    }
}
