/*
 * Renders each page into an in-memory bitmap and keeps every bitmap, wrapped in a PageSurface, in
 * a list that getPages returns as an array. Because it is printable, render gives it capability 1,
 * and it rejects invalid printer settings after the base class has created the device. For each
 * page, createGraphics builds a new device from that page's settings, sizes a bitmap from the page
 * size, the margins and the resolution, fills it with the page background and returns its canvas.
 * afterPage disposes that canvas, so the graphics field holds only the current page's canvas
 * between those two calls.
 */
package com.belvovio.viewer.internal.c.a.i.internal.printing;

import com.belvovio.viewer.internal.core.render.imaging.internal.Exceptions.Drawing.Printing.InvalidPrinterException;
import com.belvovio.viewer.internal.c.a.i.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.drawing6.Canvas2;
import com.belvovio.viewer.internal.core.render.imaging.internal.drawing6.Color2;
import com.belvovio.viewer.internal.drawing6.DrawContext;
import com.belvovio.viewer.internal.drawing6.IntPoint;
import com.belvovio.viewer.internal.drawing6.IntRect;
import com.belvovio.viewer.internal.drawing6.SolidBrush2;

public class PrinterPageRenderer extends PrintRenderer2 {

    /**
     * Grows by one surface per page, and no method in this class clears it, so it keeps surfaces
     * across render calls on the same instance.
     */
    private final ItemList pages = new ItemList();

    private boolean monochrome;

    @Override
    public boolean isPrintable() {
        return true;
    }

    @Override
    public void initDevice(PrintContext context, RenderState state) {
        super.initDevice(context, state);
        // Checked after super.initDevice, so the device has already been created when this throws.
        if (!context.getPrinterSettings().isValid()) {
            throw new InvalidPrinterException(context.getPrinterSettings());
        }
    }

    @Override
    public Canvas2 createGraphics(PrintContext context, FrameContext frameInfo) {
        // The base method returns null; its result is not used.
        super.createGraphics(context, frameInfo);
        // Replaces the device from initDevice with one built from this page's own settings.
        device = context.getPrinterSettings().createDevice(frameInfo.getOwner());

        DrawContext s = frameInfo.getTarget().getSize();
        // Example: a width of 850 with margins of 100 and 100 gives 650 / 100 = 6 after integer
        // truncation, and at 300 DPI the bitmap side is 1800 pixels; any remainder below 100 is
        // dropped. A height of 1100 gives 9 and so 2700.
        int width = (s.getWidth() - (frameInfo.getOwner().getMargins().getLeft() + frameInfo.getOwner().getMargins().getRight())) / 100;
        int height = (s.getHeight() - (frameInfo.getOwner().getMargins().getBottom() + frameInfo.getOwner().getMargins().getTop())) / 100;

        int horizontalResolution = frameInfo.getOwner().getResolution().getXDpi();
        int verticalResolution = frameInfo.getOwner().getResolution().getYDpi();

        DrawContext size = new DrawContext(width * horizontalResolution, height * verticalResolution);
        Bitmap2 bitmap;
        // In landscape the computed width and height are used as they are; otherwise they are
        // swapped, so the 1800 by 2700 example becomes a bitmap 2700 wide and 1800 high.
        if (frameInfo.getOwner().getLandscape()) {
            bitmap = new Bitmap2(size.getWidth(), size.getHeight());
        } else {
            bitmap = new Bitmap2(size.getHeight(), size.getWidth());
        }

        // The surface keeps the bitmap together with the unscaled page size s.
        PageSurface surface = new PageSurface(bitmap, s);
        pages.add(surface);
        graphics = Canvas2.fromImage(bitmap);

        // The fill covers the whole bitmap before any translation, so the margin areas get the
        // background too.
        graphics.fillRectangle(new SolidBrush2(Color2.getPageBackground().toColor()), new IntRect(new IntPoint(0, 0), new DrawContext(bitmap.getWidth(), bitmap.getHeight())));
        if (context.isOriginAtMargins()) {
            // The offset uses the margins of the context's page settings, not those of the frame's
            // own settings.
            graphics.translate(context.getPageSettings().getMargins().getLeft(), context.getPageSettings().getMargins().getTop());
        }

        // The text and join modes are changed only in monochrome mode; otherwise the canvas keeps
        // its own settings.
        if (isMonochrome()) {
            graphics.setTextMode(4);
            graphics.setJoin(4);
        }

        return graphics;
    }

    private Canvas2 graphics;

    @Override
    public void afterPage(PrintContext context, FrameContext frameInfo) {
        // Relies on createGraphics having run for this page; renderPages calls afterPage right
        // after printPage on the frame whose canvas createGraphics returned.
        graphics.dispose();
        graphics = null;
        super.afterPage(context, frameInfo);
    }

    @Override
    public void releaseDevice(PrintContext context, RenderState state) {
        super.releaseDevice(context, state);
    }

    public boolean isMonochrome() {
        return monochrome;
    }

    public void setMonochrome(boolean monochrome) {
        this.monochrome = monochrome;
    }

    /**
     * Builds a new array on each call, holding the surfaces in the order the pages were added.
     */
    public PageSurface[] getPages() {
        PageSurface[] result = new PageSurface[pages.size()];
        pages.copyTo(Array2.wrap((Object) result));
        return result;
    }
}
