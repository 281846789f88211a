package com.belvovio.viewer.internal.c.a.cd.saveoptions;

import com.belvovio.viewer.internal.codepages.ExportOptions;
import com.belvovio.viewer.internal.codepages.FileFormat;

/**
 * 
             Represents the 3d studio max (3DS) drawing specific settings
 
 */
public class ThreeDsOptions extends ExportOptions
{
    /**
     * Fixes the export format to 3DS; this class adds no further settings.
     */
    @Override
    public FileFormat getFileFormat()
    {
        return FileFormat.ThreeDS;
    }
}
