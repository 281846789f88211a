/*
 * Groups ten raster formats under one format entry, from BMP and GIF through to WebP and DICOM,
 * and hands all of them to a new BitmapLoader.
 */
package com.belvovio.viewer.internal.formatloaders;

import com.belvovio.viewer.internal.codepages.FileFormat;
import com.belvovio.viewer.internal.cad.format.support.EntityHandler;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class RasterImageFormats extends FormatInfo
{
    /**
     * The list is filled once in the constructor. getFormats returns this same instance every
     * time, so any change a caller makes to it affects this object.
     */
    private ItemList<FileFormat> formats = new ItemList<FileFormat>();

    public RasterImageFormats()
    {
        formats.add(FileFormat.Bmp);
        formats.add(FileFormat.Gif);
        formats.add(FileFormat.Jpeg);
        formats.add(FileFormat.Png);
        formats.add(FileFormat.Tiff);
        formats.add(FileFormat.Psd);
        formats.add(FileFormat.Jpeg2000);
        formats.add(FileFormat.Djvu);
        formats.add(FileFormat.Webp);
        formats.add(FileFormat.Dicom);
    }

    @Override
    public ItemList<FileFormat> getFormats()
    {
        return formats;
    }

    @Override
    public EntityHandler getEntityHandler()
    {
        // Every raster format in the list shares this single loader type, and a fresh instance is
        // created on each call.
        return new BitmapLoader();
    }
}
