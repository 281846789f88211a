package com.belvovio.viewer.internal.c.a.cd.saveoptions;

import com.belvovio.viewer.internal.codepages.ExportOptions;
import com.belvovio.viewer.internal.codepages.FileFormat;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.DwfMergeOptions;

/**
 * The DWF export options
 */
public class DwfOptions extends ExportOptions {
    private int version;
    /**
     * Defaults to 8 bits; version starts at 0 and mergeOptions at null.
     */
    private byte bitDepth = 8;
    private DwfMergeOptions mergeOptions;

    /**
     * The file format of these options
     */
    @Override
    public FileFormat getFileFormat() {
        return FileFormat.Dwf;
    }

    /**
     * The version of the file to export
     */
    public final int getVersion() {
        return version;
    }

    /**
     * May return null, since the field has no initializer.
     */
    public final DwfMergeOptions getMergeOptions() {
        return mergeOptions;
    }

    /**
     * The bitdepth of the output file
     */
    public final byte getBitDepth() {
        return bitDepth;
    }
}
