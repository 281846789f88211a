/*
 * Mutable holder for rendering settings: a browsing context, an enabled flag, a map from string
 * keys to rectangles, cache and error flags, rendering options and an integer resolution, each
 * exposed through a plain getter and setter with no validation and no link between the values.
 */
package com.belvovio.viewer.internal.html.rendering;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;

public class RenderingSettings {
    private BrowsingContext context;

    public BrowsingContext getContext() {
        return context;
    }

    public void setContext(BrowsingContext value) {
        context = value;
    }

    private boolean enabled;

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean value) {
        enabled = value;
    }

    /**
     * Starts null, so callers of getResources must handle a missing map until setResources is
     * called.
     */
    private Dictionary3<String, Rectangle2> resources = null;

    public Dictionary3<String, Rectangle2> getResources() {
        return resources;
    }

    public void setResources(Dictionary3<String, Rectangle2> value) {
        resources = value;
    }

    /**
     * Caching is on and errors are not ignored unless a caller changes them.
     */
    private boolean cacheEnabled = true;

    public boolean getCacheEnabled() {
        return cacheEnabled;
    }

    public void setCacheEnabled(boolean value) {
        cacheEnabled = value;
    }

    private boolean ignoreErrors = false;

    public boolean getIgnoreErrors() {
        return ignoreErrors;
    }

    public void setIgnoreErrors(boolean value) {
        ignoreErrors = value;
    }

    private RenderingOptions options;

    public RenderingOptions getOptions() {
        return options;
    }

    public void setOptions(RenderingOptions value) {
        options = value;
    }

    /**
     * Defaults to 96, and setResolution stores any int unchanged, including zero or negative
     * values.
     */
    private int resolution = 96;

    public int getResolution() {
        return resolution;
    }

    public void setResolution(int value) {
        resolution = value;
    }
}
