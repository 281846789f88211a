// Stand-in for an absent class of the bundled engine: the page size a vector image is drawn at.
package com.belvovio.viewer.internal.core.api.imaging.options;

import com.belvovio.viewer.internal.drawing3.SizeF2;

public class VectorRasterizationOptions {

    private float pageWidth;
    private float pageHeight;

    public float getPageWidth() {
        return this.pageWidth;
    }

    public void setPageWidth(final float pageWidth) {
        this.pageWidth = pageWidth;
    }

    public float getPageHeight() {
        return this.pageHeight;
    }

    public void setPageHeight(final float pageHeight) {
        this.pageHeight = pageHeight;
    }

    public void setPageSize(final SizeF2 size) {
        this.pageWidth = size.getWidth();
        this.pageHeight = size.getHeight();
    }
}
