package com.belvovio.viewer.internal.c.a.a.c.barcode;

import com.belvovio.viewer.internal.barcode.settings.InterpolationMode;
import com.belvovio.viewer.internal.components.imaging.core.system.layout.PageLayout;
import com.belvovio.viewer.internal.drawing.PointInt;
import com.belvovio.viewer.internal.lib.graphics.render.core.textlayout2.Graphics2;

/**
 * Interface for abstract factory responsible for control raster implementation.
 */
public interface RasterFactory {

    /**
     * Create default control BarcodeRenderSettings.
     *
     * @param page Page layout.
     */
    BarcodeRenderSettings createSurface(PageLayout page);

    /**
     * Create implemented BarcodeRenderSettings.
     *
     * @param page Page layout.
     * @param height Surface height.
     * @param width Surface width.
     * @param intrtepolationMode represent interpolation mode.
     *
     * @return Implemented control BarcodeRenderSettings.
     */
    BarcodeRenderSettings createRasterSurface(PageLayout page, int height, int width, InterpolationMode intrtepolationMode);

    /**
     * Create of BarcodeMetrics with specified level of recursion depth.
     *
     * @return Implemented BarcodeMetrics with specified level of recursion depth.
     */
    BarcodeMetrics createRasterLayer(PageLayout page, InterpolationMode intrtepolationMode, int levelDepth);

    /**
     * Create of BarcodeNode with specified level of recursion depth from parent BarcodeMetrics.
     *
     * @param parent Parental BarcodeMetrics.
     */
    BarcodeNode createRasterLayerFromParent(PageLayout page, InterpolationMode intrtepolationMode, BarcodeMetrics parent, int levelDepth);

    /**
     * Paint record for BarcodeRenderSettings.
     *
     * @param dest Point where painted record should be placed.
     * @param rasterizer BarcodeRenderSettings.
     */
    void paintRecord(Graphics2 graphics, PointInt dest, BarcodeRenderSettings rasterizer);
}
