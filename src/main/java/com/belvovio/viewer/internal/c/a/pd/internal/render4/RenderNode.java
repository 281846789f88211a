package com.belvovio.viewer.internal.c.a.pd.internal.render4;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DisposeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.svgrender.RenderContext;

/**
 * Base of the render tree. Every node renders itself and reports its bounds.
 */
public abstract class RenderNode implements Disposable {
    /**
     * <return>(customizable) character positioning state that can be changed before render.</return>
     * Override in derived class if needed.
     */
    public GenericList<TextChar> getChars() {
        // The default has no text characters. NodeGroup skips null results.
        return null;
    }

    /**
     * <param name="context">The context for rendering.</param>
     */
    public abstract void render(RenderContext context);

    /**
     * Returns untransformed bounds of the node.
     */
    public abstract Rectangle2 getBounds();

    /**
     * Returns bounds of the node in given rendering context.
     */
    public Rectangle2 getBoundsFor(RenderContext context) {
        // By default the context is ignored and the untransformed bounds are returned.
        return getBounds();
    }

    @Override
    public void dispose() {
        // Subclasses release resources by overriding onDispose. Finalization is suppressed
        // afterwards.
        this.onDispose(true);
        DisposeHelper.suppressFinalize(this);
    }

    protected void onDispose(boolean disposing) {
    }
}
