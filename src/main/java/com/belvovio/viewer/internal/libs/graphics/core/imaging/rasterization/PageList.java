package com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization;

import com.belvovio.viewer.internal.libs.graphics.core.imaging.raster2.ItemCollectionBase;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

/**
 * Represents a list of the source image pages.
 */
public class PageList extends ItemCollectionBase {
    /**
     * Initializes a new instance of the <see cref="PageList" /> class.
     */
    public PageList() {
        super(new ItemList<>());
        // The field initializer runs before this line, so its list is discarded in favour of the
        // base's list.
        this.items = list;
    }

    private ItemList<CopyableObject> items = new ItemList<CopyableObject>();
}
