/*
 * Font manager backed by the fonts the system registry reports: the constructor builds the cache
 * from them, then fills it with families made from the cache's own map and the shared FontCatalog
 * instance.
 */
package com.belvovio.viewer.internal.vendor.rendering.engine.core.fontmanagement;

import com.belvovio.viewer.internal.components.imaging.core.graphics.fonts.FontCacheManager;
import com.belvovio.viewer.internal.components.imaging.core.graphics.fonts.FontFamilyUtils;
import com.belvovio.viewer.internal.components.imaging.core.graphics.fonts.SystemFontRegistry;
import com.belvovio.viewer.internal.c.a.s.c.opentype.FontCatalog;

public final class DefaultFontManager extends FontManagerBase {
    public DefaultFontManager() {
        this.fontCache = new FontCacheManager(SystemFontRegistry.getFontsByFamily());
        this.fontCache.initialize(FontFamilyUtils.createFontFamilies(this.fontCache.getFontsByFamily(), this),
                FontCatalog.getInstance());
    }

    /**
     * Adds no cleanup of its own and runs the base hook unchanged.
     */
    @Override
    protected void disposeResources(boolean disposing) {
        super.disposeResources(disposing);
    }
}
