package com.belvovio.viewer.internal.core.common.runtime.system.fonts;

import com.belvovio.viewer.internal.font.cache.FontCache;
import com.belvovio.viewer.internal.font.cache.FontUtils;
import com.belvovio.viewer.internal.font.cache.SystemFontCache;
import com.belvovio.viewer.internal.c.a.cd.g.truetype.SystemFontProvider;

/**
 * Default font collection
 */
public final class DefaultFontCollection extends NativeFontResource {

    /**
     * Initializes a new instance of the <see cref="DefaultFontCollection"/> class.
     */
    public DefaultFontCollection() {
        super();
        // Must be assigned before the next call, because that call reads the font map back from
        // the cache.
        handle = new FontCache(SystemFontCache.getFontsByFamily());
        handle.initialize(FontUtils.createFontFamilies(handle
            .getFontMap(), this), SystemFontProvider.getInstance());

    }

    /**
     * Disposes the native.
     *
     * @param disposing the disposing
     */
    @Override
    protected void disposeNative(boolean disposing) {
        // Only delegates and leaves handle set, so getFontFaces still works after dispose.
        super.disposeNative(disposing);
    }
}
