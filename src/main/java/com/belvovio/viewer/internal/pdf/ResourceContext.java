/*
 * Holds the settings for resource loading: a font provider, a size copied in at construction,
 * enabled and ignore-missing flags (both false until set), and a base URI.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Uri;
import com.belvovio.viewer.internal.c.a.pd.internal.web.ResourceLoader;

public class ResourceContext {
    private ResourceLoader fontProvider = null;
    private SizeF2 resources = new SizeF2();
    private boolean enabled = false;
    private boolean ignoreMissing;

    ResourceContext(SizeF2 resources) {
        // Copies the caller's values into this context's own SizeF2 instead of keeping the
        // caller's reference.
        resources.copyTo(this.resources);
    }

    ResourceLoader getFontProvider() {
        return fontProvider;
    }

    void setFontProvider(ResourceLoader value) {
        fontProvider = value;
    }

    SizeF2 getResources() {
        // Returns the internal instance, so changes made through it change this context.
        return resources;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean value) {
        enabled = value;
    }

    public boolean isIgnoreMissing() {
        return ignoreMissing;
    }

    public void setIgnoreMissing(boolean value) {
        ignoreMissing = value;
    }

    private Uri baseUri;

    Uri getBaseUri() {
        return baseUri;
    }

    void setBaseUri(Uri value) {
        baseUri = value;
    }
}
