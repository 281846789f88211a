/*
 * Maps the options' format mode to a TagIdProvider, the type TiffTagWriter accepts: mode 0 yields
 * DefaultTagIds, mode 1 ExtendedTagIds, and any other value, negative ones included,
 * FallbackTagIds.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.encoders;

import com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData;
import com.belvovio.viewer.internal.shaded.vendor.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.tags.DefaultTagIds;
import com.belvovio.viewer.internal.c.a.ps.internal.tags.ExtendedTagIds;
import com.belvovio.viewer.internal.c.a.ps.internal.tags.FallbackTagIds;
import com.belvovio.viewer.internal.c.a.ps.internal.tags.TagIdProvider;

public final class TagIdsFactory {
    public static TagIdProvider create(ImageData options) {
        if (options == null)
            throw new ArgumentNullException("options");

        // ExtendedTagIds inherits DefaultTagIds unchanged, so modes 0 and 1 produce the same id
        // list. A new provider is returned on each call.
        switch (options.getFormatMode()) {
            case 0:
                return new DefaultTagIds();
            case 1:
                return new ExtendedTagIds();
            default:
                return new FallbackTagIds();
        }
    }

    private TagIdsFactory() {
    }
}
