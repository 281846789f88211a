/*
 * Describes IFC support: lists the IFC2X3 and IFC4 well known formats in a new list on each call
 * and supplies a new IfcLoader as the entity handler.
 */
package com.belvovio.viewer.internal.formatloaders;

import com.belvovio.viewer.internal.codepages.FileFormat;
import com.belvovio.viewer.internal.cad.format.support.EntityHandler;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class IfcFormatInfo extends FormatInfo
{
    @Override
    public ItemList<FileFormat> getFormats()
    {
        ItemList<FileFormat> formats = new ItemList<FileFormat>();
        formats.addItem(FileFormat.IFC2X3);
        formats.addItem(FileFormat.IFC4);
        return formats;
    }

    @Override
    public EntityHandler getEntityHandler()
    {
        return new IfcLoader();
    }
}
