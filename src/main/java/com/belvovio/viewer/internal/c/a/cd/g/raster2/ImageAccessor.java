package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.codepages.Rectangle2;

/**
 * Provides an abstract way to access raster data for image.
 */
public interface ImageAccessor {
    /**
     * Returns value indicating whether data inside the image has been modified.
     */
    boolean isDirty();

    /**
     * Returns the raw data settings.
     */
    RawDataSettings2 getSettings();

    /**
     * Processes the image data as stream of byte pixels to the selected pixel sink.
     *
     * @param rectangle The region.
     * @param settings the settings.
     * @param stream the sink.
     */
    void processTo(Rectangle2 rectangle, RawDataSettings2 settings, BytePixelSink stream);
}
