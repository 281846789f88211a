/*
 * Mutable holder that readStructure fills while walking header segments and readJpeg copies onto
 * the image; every field keeps its default of 0 or null until a matching segment sets it.
 */
package com.belvovio.viewer.internal.jpeg.reader;

import com.belvovio.viewer.internal.c.a.e.a.frames.SignedRecordSet;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.Resolution2;
import com.belvovio.viewer.internal.ported.graphics.raster.lib.jpeg.ScanReader;
import com.belvovio.viewer.internal.model.options.ContextOptions;

public class ParseResult
{
    /**
     * Set from the frame header on each frame marker; stays 0 if start of scan came before any
     * frame marker.
     */
    private int width;

    public int getWidth()
    {
        return width;
    }

    public void setWidth(int value)
    {
        width = value;
    }

    private int height;

    public int getHeight()
    {
        return height;
    }

    public void setHeight(int value)
    {
        height = value;
    }

    /**
     * Colour-space code as stored by readStructure: 0, 1, 3, 4 or 5, never 2, which is folded into
     * 1.
     */
    private int colorspace;

    public int getColorspace()
    {
        return colorspace;
    }

    public void setColorspace(int value)
    {
        colorspace = value;
    }


    private ScanReader scanReader;

    public ScanReader getScanReader()
    {
        return scanReader;
    }

    public void setScanReader(ScanReader value)
    {
        this.scanReader = value;
    }


    /**
     * Set only when the frame state's scan stream had data at a frame marker; the secondary stream
     * is then the system profile.
     */
    private ContextOptions primaryStream;

    public ContextOptions getPrimaryStream()
    {
        return primaryStream;
    }

    public void setPrimaryStream(ContextOptions value)
    {
        this.primaryStream = value;
    }

    private ContextOptions secondaryStream;

    public ContextOptions getSecondaryStream()
    {
        return secondaryStream;
    }

    public void setSecondaryStream(ContextOptions value)
    {
        this.secondaryStream = value;
    }


    /**
     * From the first APP0 segment only; null when none appeared.
     */
    private Resolution2 jfifMarker;

    public Resolution2 getJfifMarker()
    {
        return jfifMarker;
    }

    public void setJfifMarker(Resolution2 value)
    {
        this.jfifMarker = value;
    }

    /**
     * From the first APP1 segment that parsed as Exif; null otherwise.
     */
    private SignedRecordSet exifData;

    public SignedRecordSet getExifData()
    {
        return exifData;
    }

    public void setExifData(SignedRecordSet value)
    {
        this.exifData = value;
    }


    /**
     * Body of the last comment segment decoded as UTF-8; null if there was none.
     */
    private String comment;

    public String getComment()
    {
        return comment;
    }

    public void setComment(String value)
    {
        this.comment = value;
    }
}
