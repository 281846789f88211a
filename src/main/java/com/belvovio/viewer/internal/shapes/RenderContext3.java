/*
 * Holds text-formatting state for one ShapeNode: a font created on first use, a colour, four flags
 * that all start true, offsets, a graphics size and a collection of items to dispose. The font and
 * colour are linked: the first getDocument call builds the font from the node's layout source and
 * also replaces the colour with the node's layout box value. dispose closes the font and disposes
 * each collected PathItem. The disposed flag makes any later dispose or finalization do nothing.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.common.Disposer;
import com.belvovio.viewer.internal.color.Font2;
import com.belvovio.viewer.internal.color.Rectangle2;
import com.belvovio.viewer.internal.color.Size2;
import java.util.Iterator;

class RenderContext3 implements FormatSettings {
    private ShapeNode source;
    private Font2 document;
    private ArgbColor options;

    private ContentNode fontCache;

    private boolean autoFit;
    private boolean wrapText;
    private boolean kerning;
    private boolean smoothing;
    Rectangle2 renderState;
    private PathItemCollection disposables;
    private Size2 graphicsState;
    private int leftOffset;
    private int topOffset;
    private boolean disposed;

    RenderContext3(ShapeNode source) {
        this.graphicsState = Size2.defaults();
        this.leftOffset = 0;
        this.topOffset = 0;
        this.disposed = false;
        this.source = source;
        this.options = ArgbColor.black();
        this.fontCache = new ContentNode(source);
        this.autoFit = true;
        this.wrapText = true;
        this.kerning = true;
        this.smoothing = true;
        this.renderState = Rectangle2.defaults();
        this.disposables = new PathItemCollection(source);
    }

    ShapeNode getSource() {
        return this.source;
    }

    public Font2 getDocument() {
        if (this.document == null) {
            this.document = MathUtil.fontFor(this.source.getLayoutSource());
            // A colour set through setOptions before the first font lookup is overwritten here,
            // unless setDocument has already supplied a font.
            this.setOptions(this.source.getLayoutBox());
        }

        return this.document;
    }

    @Override
    public void setDocument(Font2 document) {
        this.document = document;
    }

    public ArgbColor getOptions() {
        return this.options;
    }

    @Override
    public void setOptions(ArgbColor options) {
        this.options = options;
    }

    ContentNode getFontCache() {
        return this.fontCache;
    }

    /**
     * Returns the same ContentNode as getFontCache, typed as ShapeBase for the interface.
     */
    @Override
    public ShapeBase getFontCacheView() {
        return this.fontCache;
    }

    public boolean getAutoFit() {
        return this.autoFit;
    }

    @Override
    public void setAutoFit(boolean autoFit) {
        this.autoFit = autoFit;
    }

    @Override
    public boolean getWrapText() {
        return this.wrapText;
    }

    @Override
    public void setWrapText(boolean wrapText) {
        this.wrapText = wrapText;
    }

    public boolean getKerning() {
        return this.kerning;
    }

    @Override
    public void setKerning(boolean kerning) {
        this.kerning = kerning;
    }

    public boolean getSmoothing() {
        return this.smoothing;
    }

    @Override
    public void setSmoothing(boolean smoothing) {
        this.smoothing = smoothing;
    }

    PathItemCollection getDisposables() {
        return this.disposables;
    }

    Size2 getGraphicsState() {
        return this.graphicsState;
    }

    void setGraphicsState(Size2 graphicsState) {
        this.graphicsState = graphicsState;
    }

    int getLeftOffset() {
        return this.leftOffset;
    }

    void setLeftOffset(int leftOffset) {
        this.leftOffset = leftOffset;
    }

    int getTopOffset() {
        return this.topOffset;
    }

    void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
    }

    /**
     * The font cache applies its layout first; only then is the current colour replaced by its
     * grayscale form.
     */
    void resetLayout() {
        this.getFontCache().applyLayout();
        this.setOptions(LayoutUtils.toGrayscale(this.getOptions()));
    }

    @Override
    protected void finalize() throws Exception {
        // Finalization passes false, so it only marks the context disposed and neither closes the
        // font nor disposes the items.
        this.disposeResources(false);
    }

    @Override
    public void dispose() {
        this.disposeResources(true);
        Disposer.release(this);
    }

    /**
     * The font is closed only if getDocument or setDocument has set one; a null disposables
     * collection is skipped.
     */
    protected void disposeResources(boolean disposing) {
        if (!this.disposed) {
            if (disposing) {
                if (this.document != null) {
                    this.document.close();
                }

                if (this.disposables != null) {
                    Iterator iterator = this.disposables.iterator();

                    while(iterator.hasNext()) {
                        ((PathItem)iterator.next()).dispose();
                    }
                }
            }

            this.disposed = true;
        }

    }
}
