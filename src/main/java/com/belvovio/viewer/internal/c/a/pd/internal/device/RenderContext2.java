/*
 * Holds per-render state: a user agent that can be set at most once, a FontName-keyed property map
 * that is never null, and resources and settings that can be replaced or cleared freely.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.device;

import com.belvovio.viewer.internal.c.a.pd.internal.cache.FontName;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.settings.RenderSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.render.UserAgent;

public class RenderContext2 {
    private UserAgent userAgent;
    /**
     * Starts empty, and setProperties puts a fresh empty map in place of null, so getProperties
     * never returns null.
     */
    private Dictionary3<FontName, Object> properties = new Dictionary3<FontName, Object>();
    private CultureInfo2 resources;
    private RenderSettings settings;
    private String userAgentName = "";

    /**
     * Passing null here leaves the agent unset, so one later setUserAgent call can still succeed;
     * a non-null agent makes every later call throw.
     */
    public RenderContext2(UserAgent userAgent) {
        setUserAgent(userAgent);
    }

    public void setUserAgent(UserAgent userAgent) {
        // Once an agent is stored, any further call throws, even one that passes the same agent or
        // null.
        if (this.userAgent != null)
            throw new InvalidOperationException2("The user agent was already set");

        this.userAgent = userAgent;
    }

    public UserAgent getUserAgent() {
        return this.userAgent;
    }

    public Dictionary3<FontName, Object> getProperties() {
        // Returns the stored map itself, so a caller's changes to it are seen by getProperty.
        return this.properties;
    }

    public Object getProperty(FontName key) {
        // A missing key and a key mapped to null both yield null, so callers cannot tell the two
        // apart.
        return this.properties.containsKey(key) ? this.properties.get_Item(key) : null;
    }

    public void setProperties(Dictionary3<FontName, Object> properties) {
        if (properties != null)
            this.properties = properties;
        else
            this.properties = new Dictionary3<FontName, Object>();
    }

    public void clearProperties() {
        setProperties((Dictionary3<FontName, Object>) null);
    }

    public void setResources(CultureInfo2 resources) {
        this.resources = resources;
    }

    public CultureInfo2 getResources() {
        return this.resources;
    }

    public void setSettings(RenderSettings settings) {
        this.settings = settings;
    }

    public void clearSettings() {
        setSettings((RenderSettings) null);
    }

    public RenderSettings getSettings() {
        return this.settings;
    }

    private void setUserAgentName(String userAgentName) {
        this.userAgentName = userAgentName;
    }

    private String getUserAgentName() {
        return this.userAgentName;
    }
}
