package com.belvovio.viewer.internal.c.a.cd.saveoptions;

import com.belvovio.viewer.internal.codepages.ExportOptions;
import com.belvovio.viewer.internal.codepages.FileFormat;

/**
 * CAD R2018 export options
 */
public class CadR2018Options extends ExportOptions {
    /**
     * The file format of these options
     */
    @Override
    public FileFormat getFileFormat() {
        // This class adds no settings of its own; the format tag is its only override.
        return FileFormat.CadR2018;
    }

}
