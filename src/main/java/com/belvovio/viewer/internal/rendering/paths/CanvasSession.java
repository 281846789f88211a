/*
 * Binds a PageCanvas and an ElementFactory into an AbstractRenderer and exposes the recorded
 * result as a WmfImage. finishRendering flushes the canvas, marks the session ended, builds the
 * image from the canvas and sets its pages from getTag(); getRenderContext returns that same
 * call's result. A session finishes once: any later finishRendering or getRenderContext call
 * throws InvalidOperationException2.
 */
package com.belvovio.viewer.internal.rendering.paths;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.Size2;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.render.commands.AbstractRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.render4.WmfImage;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.BaseRasterizer;

public final class CanvasSession extends AbstractRenderer {

    /**
     * Set only after the canvas flush returns, so a flush that throws leaves the session
     * unfinished.
     */
    private boolean ended = false;

    public CanvasSession(Rectangle2 pageBounds, int renderResolution) {
        init(new PageCanvas(pageBounds, renderResolution), new ElementFactory());
        setStrokeId((short) 1);
    }

    @Override
    public Size2 getSizeHandler() {
        return ((PageCanvas) getDrawer()).getPageSize();
    }

    public void setStrokeId(short value) {
        super.setStrokeId(value);
    }

    public final WmfImage getRenderContext() {
        return (WmfImage) finishRendering();
    }

    public BaseRasterizer finishRendering() {
        if (ended) {
            throw new InvalidOperationException2("The current instance was ended.");
        }
        PageCanvas renderer = (PageCanvas) getDrawer();
        renderer.flush();
        ended = true;
        WmfImage wmfImage = renderer.createRenderContext();
        wmfImage.setPages(getTag());
        return wmfImage;
    }
}
