package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

/**
 * Collection of pages.
 */
@MarkerAttribute
public abstract class PageCollection extends AnnotationItem {

    /**
     * Gets a value indicated whether pages were loaded.
     *
     * @return A boolean value.
     */
    public abstract boolean isLoaded();

    /**
     * Gets the page infos.
     *
     * @return A {@link PageInfo} array.
     */
    public abstract PageInfo[] getPageInfos();
}
