/*
 * Export settings for SVG output. Font embedding and layers are on and hidden lines are off. A
 * coordinate limit, line scale and line width are also set. Values are exposed only through final
 * getters, and the format is reported as FileFormat.Svg.
 */
package com.belvovio.viewer.internal.c.a.cd.saveoptions;

import com.belvovio.viewer.internal.codepages.ExportOptions;
import com.belvovio.viewer.internal.codepages.FileFormat;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.svg.SvgColorScheme;

public class SvgOptions extends ExportOptions
{

    private boolean embedFonts = true;
    /**
     * Has no initializer or setter here, so getColorScheme returns null.
     */
    private SvgColorScheme colorScheme;
    private boolean showLayers = true;
    private boolean showHiddenLines = false;
    /**
     * Default limit of 2500. lineScale starts at 1 and lineWidth at 0.25.
     */
    private float maxCoordinate = 2500;
    private float lineScale = 1.0F;
    private float lineWidth = 0.25F;

    public final boolean isEmbedFonts()
    {
        return embedFonts;
    }

    public final SvgColorScheme getColorScheme()
    {
        return colorScheme;
    }

    public final boolean isShowLayers()
    {
        return showLayers;
    }

    public final boolean isShowHiddenLines()
    {
        return showHiddenLines;
    }

    public final float getMaxCoordinate()
    {
        return maxCoordinate;
    }

    public final float getLineScale()
    {
        return lineScale;
    }

    public final float getLineWidth()
    {
        return lineWidth;
    }

    @Override
    public FileFormat getFileFormat() {
        return FileFormat.Svg;
    }
}
