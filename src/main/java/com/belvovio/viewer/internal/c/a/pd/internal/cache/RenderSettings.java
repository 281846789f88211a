/*
 * Mutable set of options that ApsLoader reads when it loads APS pages: the font provider and base
 * URI go to the rendering factory, and every other setting goes to the user agent.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cache;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Uri;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.web.ResourceLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.float2fixed.events.Listener;

public class RenderSettings {

    private ResourceLoader fontProvider = null;

    public ResourceLoader getFontProvider() {
        return fontProvider;
    }

    public void setFontProvider(ResourceLoader fontProvider) {
        this.fontProvider = fontProvider;
    }

    private boolean embedFonts = false;

    public boolean isEmbedFonts() {
        return embedFonts;
    }

    public void setEmbedFonts(boolean embedFonts) {
        this.embedFonts = embedFonts;
    }

    /**
     * Defaults to null and is handed to the user agent as is, null included.
     */
    private Dictionary3<String, Rectangle2> fontMap = null;

    public Dictionary3<String, Rectangle2> getFontMap() {
        return fontMap;
    }

    public void setFontMap(Dictionary3<String, Rectangle2> value) {
        fontMap = value;
    }

    /**
     * Caching is on unless a caller turns it off.
     */
    private boolean useCache = true;

    public boolean isUseCache() {
        return useCache;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    private boolean verbose = false;

    public boolean isVerbose() {
        return verbose;
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    /**
     * The default of 96 serves as both the page resolution and the image resolution, because
     * ApsLoader applies this one value to both.
     */
    private int resolution = 96;

    public int getResolution() {
        return resolution;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    /**
     * No default is set, so this stays null until a caller sets it.
     */
    private String defaultFont;

    public String getDefaultFont() {
        return defaultFont;
    }

    public void setDefaultFont(String defaultFont) {
        this.defaultFont = defaultFont;
    }

    private Listener listener;

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Passed to the rendering factory, not the user agent.
     */
    private Uri baseUri;

    public Uri getBaseUri() {
        return baseUri;
    }

    public void setBaseUri(Uri baseUri) {
        this.baseUri = baseUri;
    }
}
