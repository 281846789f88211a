package com.belvovio.viewer.internal.c.a.cd.saveoptions;

import com.belvovio.viewer.internal.codepages.ExportOptions;
import com.belvovio.viewer.internal.codepages.FileFormat;

/**
 * The FBX export options
 */
public class FbxOptions extends ExportOptions {
    /**
     * The file format of these options
     */
    @Override
    public FileFormat getFileFormat() {
        // There are no FBX-specific settings; only the format tag is overridden.
        return FileFormat.FBX;
    }
}
