/*
 * Carries a page name and a paper size, and formats as the paper size alone.
 */
package com.belvovio.viewer.internal.barcode.settings;

import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

public class PageSetup2 {
    private String name;
    /**
     * Defaults to `PATCH_ONLY`. No member of this class changes it.
     */
    private PaperSize paperSize = PaperSize.PATCH_ONLY;

    PageSetup2() {
    }

    /**
     * No member of this class assigns `name`, so this returns null after construction.
     */
    public String getName() {
        return this.name;
    }

    public PaperSize getPaperSize() {
        return this.paperSize;
    }

    @Override
    public String toString() {
        return StringUtils.format("{0}", new Object[]{this.getPaperSize()});
    }
}
