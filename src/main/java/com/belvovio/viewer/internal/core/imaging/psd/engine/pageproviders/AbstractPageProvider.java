/*
 * Gives page providers a constructor and empty onPageStart and onPageEnd hooks, so subclasses need
 * only implement createPage and override the hooks they use.
 */
package com.belvovio.viewer.internal.core.imaging.psd.engine.pageproviders;

import com.belvovio.viewer.internal.c.a.cd.g.collections.Stack2;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.PsdImage;
import com.belvovio.viewer.internal.c.a.cd.g.filters.GroupLayer;

public abstract class AbstractPageProvider implements PageProvider {
    private final Stack2<GroupLayer> pageQueue = new Stack2<GroupLayer>();

    protected AbstractPageProvider() {
    }

    @Override
    public void onPageStart(PsdImage context) {
    }

    @Override
    public void onPageEnd(PsdImage context) {
    }
}
