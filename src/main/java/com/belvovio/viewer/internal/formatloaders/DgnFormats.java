/*
 * Registers the single DGN V7 format and supplies a new DgnImageLoader to read it.
 */
package com.belvovio.viewer.internal.formatloaders;

import com.belvovio.viewer.internal.codepages.FileFormat;
import com.belvovio.viewer.internal.c.a.cd.g.dgnreader.DgnImageLoader;
import com.belvovio.viewer.internal.cad.format.support.EntityHandler;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class DgnFormats extends FormatInfo
{
    @Override
    public EntityHandler getEntityHandler()
    {
        return new DgnImageLoader();
    }

    @Override
    public ItemList<FileFormat> getFormats()
    {
        ItemList<FileFormat> fileFormats = new ItemList<FileFormat>();
        fileFormats.addItem(FileFormat.DgnV7);
        return fileFormats;
    }
}
