/*
 * Registers a format loader for the single type string in EXTENSIONS. load builds an
 * ApsPageRenderer from the user agent, its font source and its options, and settings come from
 * DefaultLoaderSettings over that same user agent.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.aps;

import com.belvovio.viewer.internal.c.a.pd.internal.render.UserAgent;
import com.belvovio.viewer.internal.c.a.pd.internal.loading.DefaultLoaderSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.layout10.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout10.FormatLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.loading.LoaderSettings;

public class ApsLoader extends FormatLoader {
    private static String[] EXTENSIONS = { "application/X-fop-aps" };

    @Override
    public Document2 load(UserAgent userAgent) {
        // Each call builds a new renderer, so separate loads share no renderer instance.
        return new ApsPageRenderer(userAgent, userAgent.fontSource, userAgent.getOptions());
    }

    @Override
    public LoaderSettings getSettings(UserAgent userAgent) {
        return new DefaultLoaderSettings(userAgent);
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public String[] getExtensions() {
        return EXTENSIONS;
    }
}
