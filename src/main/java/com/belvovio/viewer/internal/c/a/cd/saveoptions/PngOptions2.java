/*
 * Holds PNG export settings with defaults of color type 2, filter type 0, compression level 6, bit
 * depth 8 and progressive off. It marks the output as pageable and returns the inherited XMP data.
 */
package com.belvovio.viewer.internal.c.a.cd.saveoptions;

import com.belvovio.viewer.internal.codepages.ExportOptions;
import com.belvovio.viewer.internal.codepages.FileFormat;
import com.belvovio.viewer.internal.xmp.core.XmpMetadata;

public class PngOptions2 extends ExportOptions {
    /**
     * Plain int codes, which the getters below return unchanged.
     */
    private int colorType = 2;
    private boolean progressive;
    private int filterType = 0;
    private int compressionLevel = 6;
    private byte bitDepth = 8;

    @Override
    public FileFormat getFileFormat() {
        return FileFormat.Png;
    }

    /**
     * The XMP data associated with the output image
     */
    @Override
    public XmpMetadata getXmpData() {
        return xmpData;
    }

    public int getColorType() {
        return colorType;
    }

    public boolean getProgressive() {
        return progressive;
    }

    public int getFilterType() {
        return filterType;
    }

    public int getCompressionLevel() {
        return compressionLevel;
    }

    public byte getBitDepth() {
        return bitDepth;
    }

    @Override
    public boolean isPageable() {
        return true;
    }
}
