/*
 * Forwards each encoder call to a wrapped Renderer and gives it a copy of the region, so the
 * caller's rectangle object is never passed on. State and availability come from the renderer, and
 * disposal releases the renderer only when this wrapper owns it.
 */
package com.belvovio.viewer.internal.external.imaging.core.support.raster;

import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.ColorTransform;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.ScanlineFilter;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.StreamEncoder;

public class PairOperandsB extends DisposableBase implements StreamEncoder {
    private Renderer renderer;
    private boolean ownsRenderer;

    public Renderer getRenderer() {
        return renderer;
    }

    @Override
    public boolean isAvailable() {
        return this.renderer.isAvailable();
    }

    @Override
    public ConditionalOperand getState() {
        return this.renderer.getState();
    }

    @Override
    public void encodeBlock(
            ColorModelSource region,
            ConditionalOperand settings,
            ScanlineFilter processor) {
        this.renderer.encodeBlock(region.copy(), settings, processor);
    }

    @Override
    public void encode(ColorModelSource region, ColorTransform consumer) {
        this.renderer.encode(region.copy(), consumer);
    }

    /**
     * A renderer that is not owned is left open for its owner; the base class releases its own
     * resources last in either case.
     */
    @Override
    protected void releaseResources() {
        if (this.ownsRenderer) {
            this.renderer.dispose();
        }
        super.releaseResources();
    }

}
