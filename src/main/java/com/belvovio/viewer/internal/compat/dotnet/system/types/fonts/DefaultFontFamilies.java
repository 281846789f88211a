/*
 * Builds a font collection from the fonts the local registry reports. A FontCache is created over
 * them, then families are made from the cache's font map with this holder passed in, and they are
 * stored back into the cache together with the FontCatalog instance.
 */
package com.belvovio.viewer.internal.compat.dotnet.system.types.fonts;

import com.belvovio.viewer.internal.core.api.tools.base.fonts.FontCache;
import com.belvovio.viewer.internal.core.api.tools.base.fonts.FontFamilyFactory;
import com.belvovio.viewer.internal.core.api.tools.base.fonts.LocalFontRegistry;
import com.belvovio.viewer.internal.font.table.FontCatalog;

public final class DefaultFontFamilies extends FontFamilyHolder {
    public DefaultFontFamilies() {
        this.fontCache = new FontCache(LocalFontRegistry.getAvailableFonts());
        this.fontCache.setFamilies(FontFamilyFactory.createFamilies(fontCache.getFontMap(), this), FontCatalog.getInstance());
    }

    @Override
    protected void initialize(boolean recursive) {
        super.initialize(recursive);
    }
}
