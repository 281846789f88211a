/*
 * Registers a format loader for the single type string in EXTENSIONS. load builds an ApsRenderer
 * from the user agent, its font source and its options, and getSettings wraps the same user agent
 * in DefaultLoaderSettings.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.aps;

import com.belvovio.viewer.internal.c.a.pd.internal.render.UserAgent;
import com.belvovio.viewer.internal.c.a.pd.internal.loading.DefaultLoaderSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.layout10.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout10.FormatLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.loading.LoaderSettings;

public class ApsExLoader extends FormatLoader {
    private static String[] EXTENSIONS = { "application/X-fop-ex-aps" };

    @Override
    public Document2 load(UserAgent userAgent) {
        return new ApsRenderer(userAgent, userAgent.fontSource, userAgent.getOptions());
    }

    @Override
    public LoaderSettings getSettings(UserAgent userAgent) {
        return new DefaultLoaderSettings(userAgent);
    }

    @Override
    public boolean isAvailable() {
        // The format is reported as usable unconditionally, with no check of the user agent or
        // environment.
        return true;
    }

    @Override
    public String[] getExtensions() {
        return EXTENSIONS;
    }
}
