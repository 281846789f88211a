/*
 * Export settings for WMF output. The class reports FileFormat.Wmf and also declares a
 * bits-per-pixel field starting at 32.
 */
package com.belvovio.viewer.internal.c.a.cd.saveoptions;

import com.belvovio.viewer.internal.codepages.ExportOptions;
import com.belvovio.viewer.internal.codepages.FileFormat;

/**
 * 
             Represents the WMF specific settings.
 
 */
public class WmfOptions extends ExportOptions
{
    private int bitsPerPixel = 32;

    @Override
    public FileFormat getFileFormat()
    {
        return FileFormat.Wmf;
    }
}
