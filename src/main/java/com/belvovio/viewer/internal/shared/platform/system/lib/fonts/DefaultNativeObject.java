/*
 * Builds a font context from the system's available fonts, then fills it with font families
 * derived from that context's font map and the shared font folder cache.
 */
package com.belvovio.viewer.internal.shared.platform.system.lib.fonts;

import com.belvovio.viewer.internal.font.cache2.FontFolderCache;
import com.belvovio.viewer.internal.fonts2.FontContext;
import com.belvovio.viewer.internal.fonts2.FontUtil;
import com.belvovio.viewer.internal.fonts2.SystemFonts2;

public final class DefaultNativeObject extends NativeObjectBase
{
    public DefaultNativeObject()
    {
        nativeHandle = new FontContext(SystemFonts2.getAvailableFonts());
        // The families are derived from the context just built, so the context has to be created
        // first.
        nativeHandle.setFamilies(FontUtil.toFontFamilies(nativeHandle.getFontMap(), this), FontFolderCache.getInstance());
    }

    /**
     * Adds nothing beyond the base release.
     */
    @Override
    protected void release(boolean disposing)
    {
        super.release(disposing);
    }
}
