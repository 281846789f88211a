/*
 * Page settings whose size starts at 2480 by 3508; applyPageSize passes the held size object to
 * copyTo on the given size.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;

/**
 * Represents page settings.
 */
public class PageSettings extends IndexedResource {

    private SizeF2 pageSize = new SizeF2();

    public PageSettings() {
        super(1);
        this.pageSize = new SizeF2(2480f, 3508f);
    }

    public SizeF2 getPageSize() {
        return pageSize;
    }

    void applyPageSize(SizeF2 size) {
        size.copyTo(this.pageSize);
    }

}
