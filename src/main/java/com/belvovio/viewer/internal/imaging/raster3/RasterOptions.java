package com.belvovio.viewer.internal.imaging.raster3;

import com.belvovio.viewer.internal.core.engine.shared.formats.settings.SettingsHolder;

/**
 * @skip
 */
public interface RasterOptions {
    /**
     * Gets the foreground settings.
     * @return the foreground settings holder
     */
    SettingsHolder getForeground();

    /**
     * Gets the background settings.
     * @return the background settings holder
     */
    SettingsHolder getBackground();

    /**
     * Gets a value indicating whether transparency is set.
     */
    boolean hasTransparency();    
}
