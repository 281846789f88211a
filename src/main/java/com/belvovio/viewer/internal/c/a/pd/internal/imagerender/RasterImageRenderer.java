/*
 * Writes one configured page as a single image in the format chosen by the rendering options, then
 * releases the canvas and bitmap. Each render consumes the canvas, so configure must run again
 * before the next page.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imagerender;

import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.UnitType;
import com.belvovio.viewer.internal.html.rendering.AbstractRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.html.rendering.image.ImageRenderer;

public class RasterImageRenderer extends ImageRendererBase {
    public RasterImageRenderer(ImageRenderer image) {
        super(image);
    }

    @Override
    public AbstractRenderer.NestingLevel createOptions() {
        AbstractRenderer.NestingLevel nestingLevel = new AbstractRenderer.NestingLevel();
        nestingLevel.setLevel(1);
        return nestingLevel;
    }

    @Override
    public void render() {
        // configure stamps 96 DPI when a page dimension is in pixels. Here the configured DPI
        // replaces it in the bitmap's metadata before saving, and the pixel dimensions stay
        // unchanged.
        if (UnitType.op_Equality(getImage().getRenderingOptions().getPageSetup().getAnyPage().getSize().getWidth().getUnitType(), UnitType.PX)
                || UnitType.op_Equality(getImage().getRenderingOptions().getPageSetup().getAnyPage().getSize().getHeight().getUnitType(), UnitType.PX))
            this.getCanvasSize().setResolution((float) getImage().getRenderingOptions().getHorizontalResolution().getValue(UnitType.DPI),
                    (float) getImage().getRenderingOptions().getVerticalResolution().getValue(UnitType.DPI));
        getCanvasSize().save(getImage().getOutputStream(),
                this.createImageFormat(getImage().getRenderingOptions().getFormat()));
        this.getGraphics().dispose();
        getCanvasSize().dispose();
    }
}
