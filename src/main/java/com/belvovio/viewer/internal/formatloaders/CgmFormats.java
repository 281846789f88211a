/*
 * Registers the single CGM format and supplies a new CgmLoader to read it.
 */
package com.belvovio.viewer.internal.formatloaders;

import com.belvovio.viewer.internal.codepages.FileFormat;
import com.belvovio.viewer.internal.libs.imaging.cad.engine.cgm.CgmLoader;
import com.belvovio.viewer.internal.cad.format.support.EntityHandler;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class CgmFormats extends FormatInfo
{

    @Override
    public ItemList<FileFormat> getFormats()
    {
        ItemList<FileFormat> fileFormats = new ItemList<FileFormat>();
        fileFormats.addItem(FileFormat.CGM);
        return fileFormats;
    }

    @Override
    public EntityHandler getEntityHandler()
    {
        // A new loader is created on every call, so callers do not share loader state.
        return new CgmLoader();
    }
}
