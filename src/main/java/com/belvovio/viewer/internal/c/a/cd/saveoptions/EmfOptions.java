package com.belvovio.viewer.internal.c.a.cd.saveoptions;

import com.belvovio.viewer.internal.codepages.ExportOptions;
import com.belvovio.viewer.internal.codepages.FileFormat;

/**
 * EMF export options
 */
public class EmfOptions extends ExportOptions {
    /**
     * Defaults to false, so EMF output is uncompressed unless the flag is set.
     */
    private boolean compress;

    /**
     * The file format of these options
     */
    @Override
    public FileFormat getFileFormat() {
        return FileFormat.Emf;
    }

    /**
     * Whether or not to compress the EMF
     */
    public final boolean getCompress() {
        return compress;
    }
}
