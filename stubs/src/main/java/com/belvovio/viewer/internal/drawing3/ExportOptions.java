// Stand-in for an absent class of the bundled engine: options an image is saved with. Each subclass
// stands for an output format (PNG, JPEG, GIF, BMP, PDF, SVG).
package com.belvovio.viewer.internal.drawing3;

import com.belvovio.viewer.internal.core.api.imaging.options.VectorRasterizationOptions;
import com.belvovio.viewer.internal.core.api.imaging.options.MultiPageOptions;

public abstract class ExportOptions {

    private VectorRasterizationOptions vectorRasterizationOptions;
    private MultiPageOptions multiPageOptions;
    private int quality;
    private int colorType = -1;
    private PageSize pageSize;

    /** The output format: "png", "jpeg", "gif", "bmp", "pdf" or "svg". */
    public abstract String getOutputKind();

    public VectorRasterizationOptions getVectorRasterizationOptions() {
        return this.vectorRasterizationOptions;
    }

    public void setVectorRasterizationOptions(final VectorRasterizationOptions options) {
        this.vectorRasterizationOptions = options;
    }

    public MultiPageOptions getMultiPageOptions() {
        return this.multiPageOptions;
    }

    public void setMultiPageOptions(final MultiPageOptions options) {
        this.multiPageOptions = options;
    }

    public int getQuality() {
        return this.quality;
    }

    public void setQuality(final int quality) {
        this.quality = quality;
    }

    public int getColorType() {
        return this.colorType;
    }

    public void setColorType(final int colorType) {
        this.colorType = colorType;
    }

    public PageSize getPageSize() {
        return this.pageSize;
    }

    public void setPageSize(final PageSize pageSize) {
        this.pageSize = pageSize;
    }

    public float getPageWidth() {
        return this.pageSize == null ? 0 : this.pageSize.getWidth();
    }

    public float getPageHeight() {
        return this.pageSize == null ? 0 : this.pageSize.getHeight();
    }
}
