/*
 * Registers the single CF2 format and hands its streams to Cf2Handler.
 */
package com.belvovio.viewer.internal.formatloaders;

import com.belvovio.viewer.internal.codepages.FileFormat;
import com.belvovio.viewer.internal.cad.format.support.EntityHandler;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class Cf2Formats extends FormatInfo
{

    @Override
    public ItemList<FileFormat> getFormats()
    {
        ItemList<FileFormat> fileFormats = new ItemList<FileFormat>();
        fileFormats.addItem(FileFormat.CF2);
        return fileFormats;
    }

    @Override
    public EntityHandler getEntityHandler()
    {
        return new Cf2Handler();
    }
}
