/*
 * Describes OBJ support, returning a new list holding only the OBJ well known format on each call
 * and supplying a new ObjLoader as its handler.
 */
package com.belvovio.viewer.internal.formatloaders;

import com.belvovio.viewer.internal.codepages.FileFormat;
import com.belvovio.viewer.internal.cad.format.support.EntityHandler;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

/// <summary>
/// Class for accessing Obj file format.
/// </summary>
public class ObjFormatInfo extends FormatInfo
{
    @Override
    public ItemList<FileFormat> getFormats()
    {
        ItemList<FileFormat> formats = new ItemList<FileFormat>();
        formats.addItem(FileFormat.OBJ);
        return formats;
    }

    @Override
    public EntityHandler getEntityHandler()
    {
        return new ObjLoader();
    }
}
