/*
 * Export settings for CGM output. Its only behavior is reporting FileFormat.CGM; everything else
 * comes from ExportOptions.
 */
package com.belvovio.viewer.internal.c.a.cd.saveoptions;

import com.belvovio.viewer.internal.codepages.ExportOptions;
import com.belvovio.viewer.internal.codepages.FileFormat;

/**
 * 
             Represents the CGM drawing specific settings
 
 */
public class CgmOptions extends ExportOptions
{
    @Override
    public FileFormat getFileFormat()
    {
        return FileFormat.CGM;
    }

}
