/*
 * Base class that drives a print job page by page through a PrintContext. render picks a
 * capability code, calls beginPrint, creates the printer device through initDevice, loops over
 * pages in renderPages, and after initDevice has returned it ends with endPrint and then
 * releaseDevice. Each page gets a FrameContext whose content rectangle is the paper bounds less
 * the margins. Subclasses supply the drawing surface in createGraphics and clean up in afterPage.
 * The device field is shared by these hooks; initDevice sets it and releaseDevice clears it.
 */
package com.belvovio.viewer.internal.c.a.i.internal.printing;

import com.belvovio.viewer.internal.core.render.imaging.internal.device.PrinterDevice;
import com.belvovio.viewer.internal.drawing6.Canvas2;
import com.belvovio.viewer.internal.drawing6.IntRect;

public abstract class PrintRenderer2 {

    PrinterDevice device;

    protected PrintRenderer2() {
    }

    public boolean isPrintable() {
        return false;
    }

    /**
     * Example: paper bounds of 850 by 1100 with margins of 100 on every side give a content
     * rectangle at (100, 100) sized 650 by 900; the paper bounds are passed on as the frame's
     * third argument and the first argument is null.
     */
    private FrameContext createPageInfo(PageSettings pageSettings) {
        IntRect result = pageSettings.getPaperBoundsFor(device);
        return new FrameContext(null,
                new IntRect(
                        pageSettings.getMargins().getLeft(),
                        pageSettings.getMargins().getTop(),
                        result.getWidth() - (pageSettings.getMargins().getLeft() + pageSettings.getMargins().getRight()),
                        result.getHeight() - (pageSettings.getMargins().getTop() + pageSettings.getMargins().getBottom())), result, pageSettings);
    }

    public void afterPage(PrintContext context, FrameContext frameInfo) {
    }

    public void releaseDevice(PrintContext context, RenderState state) {
        device = null;
    }

    public Canvas2 createGraphics(PrintContext context, FrameContext frameInfo) {
        return null;
    }

    public void initDevice(PrintContext context, RenderState state) {
        device = context.getPrinterSettings().createDevice(context.getPageSettings());
    }

    void render(PrintContext context) {
        int capabilities;
        if (isPrintable()) {
            // Capability code: 1 for printable renderers, otherwise 0 when the printer is in its
            // default mode and 2 when it is not.
            capabilities = 1;
        } else {
            capabilities = context.getPrinterSettings().isDefaultMode() ? 0 : 2;
        }

        RenderState state = new RenderState(capabilities);
        context.beginPrint(state);
        // Cancelled before any device exists, so only endPrint runs.
        if (state.isCancelled()) {
            context.endPrint(state);
            return;
        }

        initDevice(context, state);
        if (state.isCancelled()) {
            context.endPrint(state);
            releaseDevice(context, state);
            return;
        }

        // Starts true so that, if renderPages throws, the finally block still marks the state
        // cancelled.
        boolean rendered = true;
        try {
            rendered = renderPages(context);
        } finally {
            try {
                context.endPrint(state);
                // Bitwise OR of two booleans: the state ends cancelled if renderPages reported
                // cancellation or the state was already cancelled; a completed run keeps the
                // existing value.
                state.setCancelled(rendered | state.isCancelled());
            } finally {
                // The nested finally releases the device even when endPrint throws.
                releaseDevice(context, state);
            }
        }
    }

    // Returns true when printing was cancelled.
    boolean renderPages(PrintContext context) {
        // Pages work on a deep clone of the context's page settings, so changes made to the pass's
        // settings stay off the context's settings.
        RenderPass pass = new RenderPass((PageSettings) context.getPageSettings().deepClone());
        FrameContext frameInfo;
        do {
            context.preparePage(pass);
            if (pass.isCancelled()) {
                return true;
            }

            frameInfo = createPageInfo(pass.getPageSettings());

            Canvas2 graphics = createGraphics(context, frameInfo);
            frameInfo.setFrame(graphics);
            try {
                context.printPage(frameInfo);
                afterPage(context, frameInfo);
            } finally {
                // The frame is disposed even when printPage or afterPage throws.
                frameInfo.disposeFrame();
            }

            // A selected frame stops the loop with true, the same result as cancellation;
            // otherwise another page follows only while the frame reports itself modified.
            if (frameInfo.isSelected()) {
                return true;
            }
        } while (frameInfo.isModified());

        return false;
    }
}
