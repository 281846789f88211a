/*
 * Holds PSD export settings: a list of resource blocks, version 6, color mode 0, three channels,
 * depth 8 and compression 4. It marks the output as pageable and returns the inherited XMP data.
 */
package com.belvovio.viewer.internal.c.a.cd.saveoptions;

import com.belvovio.viewer.internal.codepages.ExportOptions;
import com.belvovio.viewer.internal.codepages.FileFormat;
import com.belvovio.viewer.internal.components.imaging.cad.fileformats.psd.ResourceBlock;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.xmp.core.XmpMetadata;

/**
 * The PSD export options
 */
public class PsdOptions extends ExportOptions {

    /**
     * Created once and final, so the list reference never changes; this class gives it no getter.
     */
    private final ItemList<ResourceBlock> resourceBlocks = new ItemList<>();

    private int version = 6;
    /**
     * Only colorMode has no initializer, so it starts at zero; each other field takes the value
     * written after its name.
     */
    private short colorMode, channels = 3, depth = 8, compression = 4;

    @Override
    public boolean isPageable() {
        return true;
    }

    /**
     * The file format of these options
     */
    @Override
    public FileFormat getFileFormat() {
        return FileFormat.Psd;
    }

    /**
     * The XMP data associated with the output image
     */
    @Override
    public XmpMetadata getXmpData() {
        return xmpData;
    }

    /**
     * The version of PSD to output
     */
    public int getVersion() {
        return version;
    }

    public short getColorMode() {
        return colorMode;
    }

    public short getChannels() {
        return channels;
    }

    public short getDepth() {
        return depth;
    }

    public short getCompression() {
        return compression;
    }
}
