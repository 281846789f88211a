/*
 * Describes IGES support: returns a new single-entry list holding the IGES well known format on
 * each call and supplies a new IgesLoader to load it.
 */
package com.belvovio.viewer.internal.formatloaders;

import com.belvovio.viewer.internal.codepages.FileFormat;
import com.belvovio.viewer.internal.cad.format.support.EntityHandler;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class IgesFormatInfo extends FormatInfo
{

    /**
     * Returns all well known formats supported by this class.
     *
     * @return The supported formats.
     */
    @Override
    public ItemList<FileFormat> getFormats()
    {
        ItemList<FileFormat> formats = new ItemList<FileFormat>();
        formats.addItem(FileFormat.IGES);
        return formats;
    }

    @Override
    public EntityHandler getEntityHandler()
    {
        return new IgesLoader();
    }
}
