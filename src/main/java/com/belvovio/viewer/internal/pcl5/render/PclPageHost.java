/*
 * Adds current page, page index, page lookup by index and refresh to ContentHost.
 */
package com.belvovio.viewer.internal.pcl5.render;

import com.belvovio.viewer.internal.imaging.RenderSource;

public interface PclPageHost extends ContentHost {
    RenderSource getCurrentPage();

    int getPageIndex();

    RenderSource getPage(int pageIndex);

    void refresh();
}
