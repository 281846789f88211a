/*
 * Export settings for U3D output. The class only reports FileFormat.U3D and inherits the rest.
 */
package com.belvovio.viewer.internal.c.a.cd.saveoptions;

import com.belvovio.viewer.internal.codepages.ExportOptions;
import com.belvovio.viewer.internal.codepages.FileFormat;

/**
 * 
             Represents the universal 3D specific settings
 
 */
public class U3dOptions extends ExportOptions
{
    @Override
    public FileFormat getFileFormat() {
        return FileFormat.U3D;
    }    
}
