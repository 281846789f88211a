/*
 * Holds JPEG 2000 export settings, marks the output as pageable and exposes a count and an array
 * of names.
 */
package com.belvovio.viewer.internal.c.a.cd.saveoptions;

import com.belvovio.viewer.internal.codepages.ExportOptions;
import com.belvovio.viewer.internal.codepages.FileFormat;

/**
 * JPEG 2000 options
 */
public class Jpeg2000Options extends ExportOptions {

    /**
     * Starts at zero, and names starts null, so getNames can return null.
     */
    private int count = 0;
    private String[] names;

    @Override
    public boolean isPageable() {
        return true;
    }

    /**
     * The file format of these options
     */
    @Override
    public FileFormat getFileFormat() {
        return FileFormat.Jpeg2000;
    }


    public String[] getNames() {
        return names;
    }

    public int getCount() {
        return count;
    }
}
