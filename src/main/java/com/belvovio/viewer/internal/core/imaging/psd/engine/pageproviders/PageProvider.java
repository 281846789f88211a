package com.belvovio.viewer.internal.core.imaging.psd.engine.pageproviders;

import com.belvovio.viewer.internal.c.a.cd.g.imageresources.PsdImage;
import com.belvovio.viewer.internal.c.a.cd.g.filters.PsdLayer;

/**
 * Supplies the layers that page content is drawn into.
 */
public interface PageProvider {
    /**
     * Called once for each path that is visited.
     */
    PsdLayer createPage(PsdImage context);

    /**
     * Called at the start and end of each page container.
     */
    void onPageStart(PsdImage context);

    void onPageEnd(PsdImage context);
}
