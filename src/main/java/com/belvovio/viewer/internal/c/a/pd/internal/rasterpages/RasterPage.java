/*
 * Records drawing into WMF graphics and, when finished, turns the recording into a WMF image that
 * carries the page settings. The constructor sets up the graphics over the given bounds and units,
 * and the page size is read back from them. finish may run once per page, and getImage goes
 * through it. fromImage goes the other way: it renders an existing WMF image into a shape tree,
 * scales that tree by 96/72 and replays it onto a new page.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.rasterpages;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render.PdfPageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.renderer.ImageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering2.PageTreeRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.CanvasShape;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.surfaces.Surface;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.wmf.WmfDeviceCapabilities;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.wmf.WmfGraphics;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.emf.BaseImage;
import com.belvovio.viewer.internal.c.a.pd.internal.pagebase.PageBase;
import com.belvovio.viewer.internal.c.a.pd.internal.pagesetup.RenderSetup;

/**
 * A page whose drawing is recorded into a WMF image.
 */
public final class RasterPage extends PageBase
{
    /**
     * Set by finish; any later call to finish or getImage throws InvalidOperationException.
     */
    private boolean ended = false;

    /**
     * Initializes a new instance of the {@link RasterPage} class.
     *
     * @param bounds The bounds.
     * @param units  The measurement units.
     */
    public RasterPage(Rectangle2 bounds, int units)
    {
        initialize(new WmfGraphics(bounds, units), new WmfDeviceCapabilities());
        // Every new page starts at rotation 1; fromImage overwrites this with the source image's
        // rotation.
        setRotation(1);
    }

    /**
     * Gets the size of the page.
     *
     * @return The size.
     */
    @Override
    public Size2 getSize()
    {
        // The size comes from the WMF graphics created in the constructor, so it reflects the
        // bounds and units passed there.
        return ((WmfGraphics) getGraphics()).getSize();
    }

    @Override
    public final int getRotation()
    {
        // The cast to short keeps only the low 16 bits of the stored rotation.
        return (short)super.getRotation();
    }

    /**
     * Sets the rotation of the page.
     *
     * @param value The rotation.
     */
    @Override
    public final void setRotation(int value)
    {
        super.setRotation(value);
    }

    /**
     * Finishes the page and gets the WMF image.
     */
    public com.belvovio.viewer.internal.c.a.pd.internal.wmf2.WmfImage getImage()
    {
        // The cast holds because finish returns the image built by createRecordCanvas; being
        // routed through finish, this can also be called only once.
        return (com.belvovio.viewer.internal.c.a.pd.internal.wmf2.WmfImage)finish();
    }

    /**
     * Ends the recording on the page and returns the resulting image.
     */
    @Override
    public BaseImage finish()
    {
        if (ended)
        {
            throw new InvalidOperationException("The current instance was ended.");
        }
        else
        {
            WmfGraphics wmfGraphics = (WmfGraphics) getGraphics();
            // Recording is closed before the canvas is built, so the image holds everything drawn
            // so far.
            wmfGraphics.finishRecording();

            // The flag is set before the image is created, so the page counts as ended even if
            // createRecordCanvas throws.
            ended = true;
            com.belvovio.viewer.internal.c.a.pd.internal.wmf2.WmfImage wmf = wmfGraphics.createRecordCanvas();
            wmf.setSettings(getSettings());
            return wmf;
        }
    }

    public static RasterPage fromImage(com.belvovio.viewer.internal.c.a.pd.internal.wmf2.WmfImage image)
    {
        RenderSetup renderSetupType = new RenderSetup();

        renderSetupType.setBackgroundColor(image.getBackgroundColor());
        renderSetupType.setPageSize(Size2.to_SizeF(image.getSize()));

        // Renders the whole source image into a page shape tree; the empty rectangle is passed as
        // the area argument.
        Page2 page = new PdfPageRenderer(image, 1).renderPage(renderSetupType, Rectangle2.getEmpty());

        final float defaultDpi = 96;
        // Scale factor 96 / 72 = 1.333..., so a child 72 units wide ends up 96 units wide on the
        // canvas.
        final float resolutionCorrection = defaultDpi / 72.0f;

        CanvasShape canvas = new CanvasShape();
        canvas.setTransform(new Matrix2(resolutionCorrection, 0, 0, resolutionCorrection, 0, 0));
        // Moves each rendered child under the scaled canvas so the transform applies to all of
        // them.
        for (int i = 0, childCount = page.getChildCount(); i < childCount; i++)
        {
            canvas.addChild(page.getChild(i));
        }

        // The drawing surface takes the source image's width and height.
        Surface defaultImage = new Surface();
        defaultImage.setWidth(image.getWidth());
        defaultImage.setHeight(image.getHeight());

        ImageRenderer imageRenderer = new ImageRenderer(defaultImage);
        imageRenderer.setCanvas(canvas);

        // The new page uses the source bounds, with units taken from TypeHelper.toPixels at 96
        // dpi.
        RasterPage result = new RasterPage(image.getBounds(), TypeHelper.toPixels(defaultDpi));
        result.setRotation(image.getRotation());

        // Replays the canvas tree onto the new page, recording it into that page's WMF graphics.
        new PageTreeRenderer(imageRenderer, result).render();

        return result;
    }
}
