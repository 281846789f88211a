/*
 * Holds a PageSettings2 instance behind getClipPath and setClipPath. The constructor creates a
 * fresh one and sets the inherited type field to DocumentFormat.MD; isReady reports the ready
 * flag.
 */
package com.belvovio.viewer.internal.pdf;

public class GraphicsState2 extends ExporterBase {
    private PageSettings2 clipPath;
    private boolean ready;

    public GraphicsState2()
    {
        this.type = DocumentFormat.MD;
        setClipPath(new PageSettings2());

    }

    /**
     * Gets Instance of PageSettings class.
     */
    public final PageSettings2 getClipPath() {
        return clipPath;
    }

    public final void setClipPath(PageSettings2 value) {
        clipPath = value;
    }

    public final boolean isReady() {
        return ready;
    }
}
