/*
 * Renders one page. It declares the page box in points, shifts the graphic state by the page's
 * left and top margins, runs the inherited rendering, then calls a function looked up by key with
 * the document and renderer and disposes its result. Finally it restores the state and ends the
 * page output. A map from elements to registered SvgElementRenderer instances lets findRenderer
 * resolve an element to its own renderer. Only the Page constructor sets a margin, so a page built
 * from a Size alone is never shifted.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.render4;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Margin;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Page;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Size;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.UnitType;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.TrimmedObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc2;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.svgrender.RenderContext;

public class PageRenderer2 extends RenderBase {
    /**
     * Filled only by registerRenderer, which keys each renderer by its own element.
     */
    private final Dictionary3<Element, RenderBase> childrenByElement;
    private Size size;
    private Margin margin;

    public PageRenderer2(Size size) {
        this.setSize(size);
        this.childrenByElement = new Dictionary3<Element, RenderBase>();
    }

    /**
     * Chains to the Size constructor first, so the map exists before the margin is stored.
     */
    public PageRenderer2(Page page) {
        this(page.getSize());
        this.setMargin(page.getMargin());
    }

    public Size getSize() {
        return size;
    }

    private void setSize(Size size) {
        this.size = size;
    }

    public Margin getMargin() {
        return margin;
    }

    private void setMargin(Margin margin) {
        this.margin = margin;
    }

    /**
     * Falls back to the page itself when the element is null or has no registered renderer.
     */
    public RenderBase findRenderer(Element element) {
        return element != null && this.childrenByElement.containsKey(element)
                ? this.childrenByElement.get_Item(element)
                : this;
    }

    @Override
    public void render(final RenderContext renderContext) {
        // Both sides are converted to points and narrowed to float before the box is declared.
        renderContext.getRenderer()
                .renderBox(new SizeF2((float) this.getSize().getWidth().getValue(UnitType.PT), (float) this.getSize().getHeight().getValue(UnitType.PT)));
        // Paired with the restoreState near the end, so the margin translation does not outlast
        // this page.
        renderContext.getRenderer().saveState();
        // A side that is auto counts as 0, and no shift happens when both are auto. For example,
        // left 36pt with top auto gives Matrix2(1,0,0,1,36,0), moving content 36pt right.
        if ((null != this.getMargin()) && (!this.getMargin().getLeft().isAuto() || !this.getMargin().getTop().isAuto())) {
            final float top = this.getMargin().getTop().isAuto() ? 0f
                    : (float) this.getMargin().getTop().getLength().getValue(UnitType.PT);
            final float left = this.getMargin().getLeft().isAuto() ? 0f
                    : (float) this.getMargin().getLeft().getLength().getValue(UnitType.PT);
            renderContext.getRenderer().getGraphicContext().transform(new Matrix2(1, 0, 0, 1, left, top));
        }

        super.render(renderContext);

        // This runs after the content and before restoreState, so the margin translation is still
        // in effect; a null result is simply skipped.
        final Disposable disposable = (Disposable) ((AsyncFunc2) TrimmedObjectStore
                .lookup("Func3<com.aspose.html.dom.Document, IDevice, IDisposable>"))
                .invoke(renderContext.getDocument(), renderContext.getRenderer());
        if ((disposable != null)) {
            disposable.dispose();
        }

        renderContext.getRenderer().restoreState();
        // Called after restoring state, closing output for this page.
        renderContext.getRenderer().endDocument3();
    }

    public void registerRenderer(SvgElementRenderer renderer) {
        this.childrenByElement.addItem(renderer.getElement(), renderer);
    }
}
