/*
 * Picks a TypeIdProvider from the page index alone: page 0 maps to TagIdProvider and page 1 to
 * DefaultTypeIdProvider.
 */
package com.belvovio.viewer.internal.core.lib.base.imaging.codecs;

import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.tiff.options.TiffOptions2;
import com.belvovio.viewer.internal.tags2.DefaultTypeIdProvider;
import com.belvovio.viewer.internal.tags2.RequiredTypeIdProvider;
import com.belvovio.viewer.internal.tags2.TagIdProvider;
import com.belvovio.viewer.internal.tags2.TypeIdProvider;

public class TransformFactory {
    public static TypeIdProvider create(TiffOptions2 options) {
        // The null check comes first because getPageIndex is called on options below.
        if (options == null) {
            throw new ArgumentNullException2("options");
        }

        TypeIdProvider transform;
        switch (options.getPageIndex()) {
            case 0:
                transform = new TagIdProvider();
                break;
            case 1:
                transform = new DefaultTypeIdProvider();
                break;
            // Every other index, including negative ones, gets a RequiredTypeIdProvider, so some
            // provider is always returned.
            default:
                transform = new RequiredTypeIdProvider();
                break;
        }
        return transform;
    }
}
