/*
 * Holds a palette and a settings object in two mutable fields with plain accessors; nothing is
 * validated, and both stay null until their setters are called.
 */
package com.belvovio.viewer.internal.external.imaging.core.support.raster;

import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.PixelTable;

public abstract class PaletteContainer {
    /**
     * The colors palette.
     */
    private PixelTable palette;

    /**
     * The image settings.
     */
    private ParseException2 settings;

    protected PaletteContainer() {
        super();
    }

    public PixelTable getPalette() {
        return palette;
    }

    public void setPalette(PixelTable value) {
        palette = value;
    }

    public ParseException2 getSettings() {
        return settings;
    }

    public void setSettings(ParseException2 value) {
        settings = value;
    }
}
