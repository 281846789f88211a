/*
 * Owns a RenderGraphics created over an image and restores the text mode it had at creation when
 * the renderer is released. releaseRenderer may be called before dispose. After that, getRenderer
 * returns null and dispose skips the release step.
 */
package com.belvovio.viewer.internal.c.a.cd.g.graphics.convert;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Sink;
import com.belvovio.viewer.internal.geometry6.BaseImage;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.RenderGraphics;

public class RenderHandle implements Disposable {
    private final int handle;
    private boolean disposed = false;
    private RenderGraphics renderer;

    public RenderHandle(ImageContainer image) {
        this(image.getBitmap());
    }

    public RenderHandle(BaseImage image) {
        renderer = RenderGraphics.create(image);
        handle = renderer.getTextMode();
    }

    @Override
    public void dispose() {
        disposeResources(true);
        Sink.consume(this);
    }

    protected void disposeResources(boolean disposing) {
        if (disposed) return;

        releaseRenderer();
        disposed = true;
    }

    public void releaseRenderer() {
        if (renderer != null) {
            // The saved text mode is restored before dispose, while the renderer can still accept
            // it.
            renderer.setTextMode(handle);
            renderer.dispose();
            renderer = null;
        }
    }

    public RenderGraphics getRenderer() {
        return renderer;
    }
}
