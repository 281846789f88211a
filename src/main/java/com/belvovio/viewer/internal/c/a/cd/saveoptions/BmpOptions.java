package com.belvovio.viewer.internal.c.a.cd.saveoptions;

import com.belvovio.viewer.internal.codepages.ExportOptions;
import com.belvovio.viewer.internal.codepages.FileFormat;
import com.belvovio.viewer.internal.codepages.Resolution2;

/**
 * 
             This class is inherited from ExportOptions and provides options which are specific to BMP image file.
 
 */
public class BmpOptions extends ExportOptions
{

    private long offset = 0;
    private double horizontalResolution = 96;
    private double verticalResolution = 96;
    private int bitsPerPixel = 32;

    /**
     Initializes a new instance of the <see cref="BmpOptions"/> class.

    */
    public BmpOptions()
    {
        // This sets the base resolution to 96 by 96. The deprecated getters below read separate
        // fields that also start at 96 and are not tied to this resolution.
        setResolution(new Resolution2(96, 96));
    }

    /**
     Gets the file format.

    */
    @Override
    public FileFormat getFileFormat() {
        return FileFormat.Bmp;
    }

    /**
     Gets the number of bits per pixel.

    */
    public int getBitsPerPixel()
    {
        return bitsPerPixel;
    }

    /**
     Gets the offset.

    */
    public long getOffset()
    {
        return offset;
    }

    /**
     Gets the horizontal resolution.

    */
    @Deprecated
	public double getHorizontalResolution()
    {
        return horizontalResolution;
    }

    /**
     Gets the vertical resolution.

    */
    @Deprecated
	public double getVerticalResolution()
    {
        return verticalResolution;
    }

	@Override public boolean isPageable() { return true; }
}
