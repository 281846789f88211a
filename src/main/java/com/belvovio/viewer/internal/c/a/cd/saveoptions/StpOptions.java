/*
 * Export settings for STP output. The class only reports FileFormat.STP and inherits everything
 * else.
 */
package com.belvovio.viewer.internal.c.a.cd.saveoptions;

import com.belvovio.viewer.internal.codepages.ExportOptions;
import com.belvovio.viewer.internal.codepages.FileFormat;

/**
 * 
             Export options for STP files.
 
 */
public class StpOptions extends ExportOptions
{
    @Override
    public FileFormat getFileFormat()
    {
        return FileFormat.STP;
    }
}
