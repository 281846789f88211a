/*
 * Describes the STL format to the loader framework: FormatInfo reports FileFormat.STL as the only
 * format, so it is also the detected one, and checks streams through a StlLoader.
 */
package com.belvovio.viewer.internal.formatloaders;

import com.belvovio.viewer.internal.codepages.FileFormat;
import com.belvovio.viewer.internal.cad.format.support.EntityHandler;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

/**
 * Contains information about supported (loadable) formats.
 */
public class StlFormat extends FormatInfo {

    @Override
    public ItemList<FileFormat> getFormats() {
        ItemList<FileFormat> formats = new ItemList<FileFormat>();
        formats.addItem(FileFormat.STL);
        return formats;
    }

    /**
     * @return The entity handler.
     */
    @Override
    public EntityHandler getEntityHandler() {
        // Each call returns a new StlLoader, so no handler state carries over from one check to
        // the next.
        return new StlLoader();
    }
}
