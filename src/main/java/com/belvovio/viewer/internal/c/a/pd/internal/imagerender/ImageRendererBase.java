/*
 * Sets up a bitmap and a canvas over it for drawing one rendered page, and leaves encoding and
 * output to subclasses. Callers first call configure with the page size, which sizes the bitmap
 * from the page units and resolution and creates the canvas. They then draw through getGraphics
 * and call render to write the result. cleanup runs after the last page. dispose releases whatever
 * canvas and bitmap are still held. Format codes from the rendering options pick both the encoder
 * and whether the canvas is cleared to transparent.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imagerender;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Canvas2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.UnitType;
import com.belvovio.viewer.internal.html.rendering.AbstractRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.html.rendering.image.ImageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.UnitConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DisposeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException3;

public abstract class ImageRendererBase implements Disposable {
    private ImageRenderer image;
    private Canvas2 graphics;
    /**
     * Despite its name this holds the target bitmap itself, not a size; configure replaces it on
     * every call.
     */
    private BitmapImage2 canvasSize;


    public ImageRendererBase(ImageRenderer image) {
        this.setImage(image);
    }

    protected ImageRenderer getImage() {
        return image;
    }

    private void setImage(ImageRenderer value) {
        image = value;
    }

    public Canvas2 getGraphics() {
        return graphics;
    }

    public void setGraphics(Canvas2 value) {
        graphics = value;
    }

    public BitmapImage2 getCanvasSize() {
        return canvasSize;
    }

    public void setCanvasSize(BitmapImage2 value) {
        canvasSize = value;
    }


    /**
     * Subclasses return a nesting level for the renderer: 1 for single raster images and 0 for the
     * multi-frame TIFF path.
     */
    public abstract AbstractRenderer.NestingLevel createOptions();

    public void configure(SizeF2 size) {
        // Pages sized in pixels are treated as 96 DPI; otherwise the configured resolution applies.
        float xFactor = UnitType.op_Equality(getImage().getRenderingOptions().getPageSetup().getAnyPage().getSize().getWidth().getUnitType(), UnitType.PX) ? 96.0F : (float) getImage().getRenderingOptions().getHorizontalResolution().getValue(UnitType.DPI);
        float yFactor = UnitType.op_Equality(getImage().getRenderingOptions().getPageSetup().getAnyPage().getSize().getHeight().getUnitType(), UnitType.PX) ? 96.0F : (float) getImage().getRenderingOptions().getVerticalResolution().getValue(UnitType.DPI);
        // The size is scaled by factor/96 before conversion. For example, a width of 600 at 192
        // DPI with non-pixel units passes 600 * 2 = 1200 to pointsToPixelsRounded, while a
        // pixel-unit width passes 600 unchanged.
        this.setCanvasSize(new BitmapImage2(
                UnitConverter.pointsToPixelsRounded(size.getWidth() * (xFactor / 96.0F)),
                UnitConverter.pointsToPixelsRounded(size.getHeight() * (yFactor / 96.0F))));
        this.getCanvasSize().setResolution(xFactor, yFactor);
        // The canvas draws into the bitmap just created, so the two must be disposed together once
        // the page is written.
        this.setGraphics(Canvas2.fromImage(this.getCanvasSize()));
        this.getGraphics().setPageUnit(3);
        this.getGraphics().setPageScale(1.0F);
        this.getGraphics().setSmoothingMode(getImage().getRenderingOptions().getSmoothingMode());
        this.getGraphics().setTextRenderingHint(getImage().getRenderingOptions().getText().getTextRenderingHint());
        // Only formats that can carry transparency are cleared; opaque formats keep whatever
        // initial fill the new bitmap has.
        if (this.isTransparentFormat(getImage().getRenderingOptions().getFormat())) {
            this.getGraphics().clear(Color2.getTransparent().copy());
        }
    }

    /**
     * Codes 1 and 3 (BMP and JPEG in createImageFormat) are opaque. Every other code, including
     * unknown ones, counts as transparent.
     */
    private boolean isTransparentFormat(int format) {
        switch (format) {
            case 1:
            case 3:
                return false;
            default:
                return true;
        }
    }

    /**
     * These are no-op defaults; subclasses override render to encode the bitmap and cleanup to
     * finish multi-page output.
     */
    public void render() {
    }

    public void cleanup() {
    }

    @Override
    public void dispose() {
        this.disposeResources(true);
        DisposeHelper.suppressFinalize(this);
    }

    /**
     * A false argument releases nothing. A true argument drops the image reference and disposes
     * the canvas and bitmap, but the fields still point to them afterwards.
     */
    public void disposeResources(boolean disposing) {
        if (disposing) {
            this.setImage(null);
            if (this.getGraphics() != null)
                this.getGraphics().dispose();
            if (this.getCanvasSize() != null)
                this.getCanvasSize().dispose();
        }
    }

    /**
     * Maps codes 1 to 5 to BMP, GIF, JPEG, PNG and TIFF. Any other code throws
     * NotSupportedException3, although isTransparentFormat accepts such a code during configure.
     */
    protected ImageFormat2 createImageFormat(int format) {
        switch (format) {
            case 1:
                return ImageFormat2.bmp();
            case 2:
                return ImageFormat2.gif();
            case 3:
                return ImageFormat2.jpeg();
            case 4:
                return ImageFormat2.png();
            case 5:
                return ImageFormat2.tiff();
            default:
                throw new NotSupportedException3();
        }
    }
}
