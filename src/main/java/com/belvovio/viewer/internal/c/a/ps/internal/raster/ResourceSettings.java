/*
 * Presents a FontInfo through resource-style accessors: name maps to family name, index to style
 * flags, title to full name and description to PostScript name; title and description are
 * read-only.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.raster;

public class ResourceSettings
{
    /**
     * Each accessor reads or writes this FontInfo directly, with no copy held here.
     */
    private com.belvovio.viewer.internal.c.a.ps.internal.fontcache.FontInfo settings;

    public ResourceSettings() {
        this(new com.belvovio.viewer.internal.c.a.ps.internal.fontcache.FontInfo());
    }

    /**
     * Keeps the given FontInfo instead of copying it, so setName and setIndex change that shared
     * instance.
     */
    ResourceSettings(com.belvovio.viewer.internal.c.a.ps.internal.fontcache.FontInfo fontInfo) {
        this.settings = fontInfo;
    }

    public final String getName() {
        return this.settings.getFamilyName();
    }

    public final void setName(String value) {
        this.settings.setFamilyName(value);
    }

    public final int getIndex() {
        return this.settings.getStyleFlags();
    }

    public final void setIndex(int value) {
        this.settings.setStyleFlags(value);
    }

    public final String getTitle() {
        return this.settings.getFullName();
    }

    public final String getDescription() {
        return this.settings.getPostScriptName();
    }
}
