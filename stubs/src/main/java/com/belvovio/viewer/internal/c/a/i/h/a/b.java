// Stand-in for an absent class of the bundled engine: an image of pages whose pages are images.
package com.belvovio.viewer.internal.c.a.i.h.a;

import com.belvovio.viewer.internal.drawing3.MultiPageContainer;
import com.belvovio.viewer.internal.drawing3.Image;
import com.belvovio.viewer.internal.drawing3.MultiPageImage;

public class b extends MultiPageImage implements MultiPageContainer {

    protected b(final Image[] pages, final long fileFormat) {
        super(pages, fileFormat);
    }

    @Override
    public Image[] getPages() {
        return this.pages;
    }
}
