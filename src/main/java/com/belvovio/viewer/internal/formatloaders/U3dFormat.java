/*
 * Describes the U3D format to the loader framework: FormatInfo reports FileFormat.U3D as the only
 * format, so it is also the detected one, and checks streams through a U3dLoader.
 */
package com.belvovio.viewer.internal.formatloaders;

import com.belvovio.viewer.internal.codepages.FileFormat;
import com.belvovio.viewer.internal.cad.format.support.EntityHandler;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

/**
 * Contains information about supported (loadable) formats.
 */
public class U3dFormat extends FormatInfo {

    @Override
    public ItemList<FileFormat> getFormats() {
        ItemList<FileFormat> formats = new ItemList<FileFormat>();
        formats.addItem(FileFormat.U3D);
        return formats;
    }

    /**
     * @return The entity handler.
     */
    @Override
    public EntityHandler getEntityHandler() {
        // Each call returns a new U3dLoader, so every canLoad check uses a handler created just
        // for it.
        return new U3dLoader();
    }
}
