/*
 * Export settings for DICOM output. They report FileFormat.Dicom, are pageable, and carry a frame
 * index and a data set. The data set stays null in this class.
 */
package com.belvovio.viewer.internal.c.a.cd.saveoptions;

import com.belvovio.viewer.internal.codepages.ExportOptions;
import com.belvovio.viewer.internal.codepages.FileFormat;
import com.belvovio.viewer.internal.c.a.cd.system.dicom.DicomDataSet;

/**
 * 
             Provides options which are specific to DICOM files.
 
 */
public class DicomOptions extends ExportOptions
{
    private DicomDataSet dataSet;

    public DicomOptions()
    {
        // frameIndex has no field initializer, so the 2 written here is not overwritten when the
        // object is built. The class's own final setter is the one that runs.
        setFrameIndex(2);
    }

    @Override
    public FileFormat getFileFormat()
    {
        return FileFormat.Dicom;
    }

    public final DicomDataSet getDataSet()
    {
        return dataSet;
    }

    private int frameIndex;

    public final int getFrameIndex()
    {
        return frameIndex;
    }

    public final void setFrameIndex(int value)
    {
        frameIndex = value;
    }

    @Override
    public boolean isPageable(){
        return true;
    }
}
