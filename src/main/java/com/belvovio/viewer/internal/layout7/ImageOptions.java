/*
 * Holds image downsampling settings with fixed defaults (on, resolution 220, threshold 0) and
 * copies them into a DownsampleSettings.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.model.words.internal.DownsampleSettings;

public class ImageOptions
{
    public boolean getDownsampleImages()
    {
        return downsampleImages;
    }

    public int getResolution()
    {
        return resolution;
    }

    public int getResolutionThreshold()
    {
        return resolutionThreshold;
    }

    final DownsampleSettings toImageSettings()
    {
        // Each call builds a separate object, so changes made to it do not flow back into these
        // options.
        DownsampleSettings settings;
        (settings = new DownsampleSettings()).setDownsampleImages(getDownsampleImages());
        settings.setResolution(getResolution());
        settings.setResolutionThreshold(getResolutionThreshold());
        return settings;
    }

    private boolean downsampleImages = true;

    private int resolution = 220;

    private int resolutionThreshold = 0;
}
