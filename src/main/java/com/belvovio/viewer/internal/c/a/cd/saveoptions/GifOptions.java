/*
 * Carries GIF export settings and reports the output as pageable, so callers may treat it as
 * multi-page. The values are read through getters and start from their field initializers: trailer
 * and palette correction are on, and the other flags and bytes start false or zero.
 */
package com.belvovio.viewer.internal.c.a.cd.saveoptions;

import com.belvovio.viewer.internal.codepages.ExportOptions;
import com.belvovio.viewer.internal.codepages.FileFormat;
import com.belvovio.viewer.internal.xmp.core.XmpMetadata;

/**
 * The GIF options
 */
public class GifOptions extends ExportOptions {
    /**
     * Defaults to true, so hasTrailer reports a trailer; the three byte fields below start at
     * zero.
     */
    private boolean trailer = true;
    private byte backgroundColorIndex;
    private byte pixelAspectRatio;
    private boolean paletteSorted;
    private byte colorResolution;
    private boolean interlaced;
    private boolean doPaletteCorrection = true;

    @Override
    public boolean isPageable() {
        return true;
    }

    /**
     * The file format of these options
     */
    @Override
    public FileFormat getFileFormat() {
        return FileFormat.Gif;
    }

    @Override
    public XmpMetadata getXmpData() {
        // Returns the xmpData held by ExportOptions rather than a field of this class.
        return xmpData;
    }

    public boolean getDoPaletteCorrection() {
        return doPaletteCorrection;
    }

    public byte getColorResolution() {
        return colorResolution;
    }

    public boolean isPaletteSorted() {
        return paletteSorted;
    }

    public byte getPixelAspectRatio() {
        return pixelAspectRatio;
    }

    public byte getBackgroundColorIndex() {
        return backgroundColorIndex;
    }

    public boolean hasTrailer() {
        return trailer;
    }

    public boolean getInterlaced() {
        return interlaced;
    }
}
