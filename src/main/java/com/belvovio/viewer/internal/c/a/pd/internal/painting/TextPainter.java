/*
 * Paints a text node's geometry through five subclass hooks, following the CSS paint-order
 * setting. When paint-order is "normal", it calls setupPaint, then paintNormal, then paintMarkers.
 * Otherwise it walks the listed keywords, and for each fill or stroke entry it calls setupPaint
 * again before building the path and then filling or stroking it. The graphics state is saved
 * before any painting and restored afterwards, so state set by the hooks stays local to this node.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.painting;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.render4.CssValueUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.render4.ElementRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.svgpresentation.RenderContext2;
import com.belvovio.viewer.internal.c.a.pd.internal.svgrender.RenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;

import java.util.Iterator;

public abstract class TextPainter<T extends Node> extends ElementRenderer<T> {
    /**
     * Maps the paint-order keywords to 0, 1 and 2, which are the case labels in render; an entry
     * that indexOf does not map to one of these falls through the switch and paints nothing.
     */
    private static final NameIndex PAINT_KEYWORDS = new NameIndex("fill", "stroke", "markers");

    protected TextPainter(T node, RenderContext2 context) {
        super(node, context);
    }

    protected abstract void setupPaint(RenderContext renderContext);

    protected abstract void paintNormal(RenderContext renderContext);

    protected abstract void paintFill(RenderContext renderContext);

    protected abstract void paintStroke(RenderContext renderContext);

    protected abstract void paintMarkers(RenderContext renderContext);

    @Override
    public void render(RenderContext renderContext) {
        // Nothing is drawn when there is neither a fill nor a stroke paint, unless a clip is being
        // built, because the clip still needs the text geometry; the return comes before save, so
        // no restore is owed.
        if (getContext().getCssSettings().getFillPaint() == null &&
                getContext().getCssSettings().getStrokePaint() == null && !renderContext.isClipping()) {
            return;
        }

        renderContext.getGraphics().save();

        if ("normal".equals(getContext().getCssSettings().getPaintOrder().getCSSText())) {
            setupPaint(renderContext);
            // When clipping, the fill color is set before paintNormal.
            if (renderContext.isClipping()) {
                renderContext.getGraphics().setFillColor(getContext().getCssSettings().getFillColor());
            }
            paintNormal(renderContext);
            paintMarkers(renderContext);
        } else {
            // Entries are handled in the order they are written, so "stroke fill" strokes first
            // and then fills, and a keyword listed twice is painted twice.
            Iterator iterator = CssValueUtils.collectPrimitiveValues(getContext().getCssSettings().getPaintOrder()).iterator();
            try {
                while (iterator.hasNext()) {
                    CSSPrimitiveValue entry = (CSSPrimitiveValue) iterator.next();

                    switch (PAINT_KEYWORDS.indexOf(entry.getCSSText())) {
                        case 0:
                            // Each pass calls setupPaint anew and sets the fill colour when
                            // clipping, so fill and stroke start from the same setup whichever
                            // runs first; paintFill prepares the path and fillPath then draws it.
                            if (getContext().getCssSettings().getFillPaint() != null) {
                                setupPaint(renderContext);
                                if (renderContext.isClipping()) {
                                    renderContext.getGraphics().setFillColor(getContext().getCssSettings().getFillColor());
                                }
                                paintFill(renderContext);
                                renderContext.getGraphics().fillPath();
                            }
                            break;
                        case 1:
                            if (getContext().getCssSettings().getStrokePaint() != null) {
                                setupPaint(renderContext);
                                if (renderContext.isClipping()) {
                                    renderContext.getGraphics().setFillColor(getContext().getCssSettings().getFillColor());
                                }
                                paintStroke(renderContext);
                                renderContext.getGraphics().strokePath();
                            }
                            break;
                        case 2:
                            // Unlike fill and stroke, markers are not gated by a paint check.
                            paintMarkers(renderContext);
                            break;
                    }
                }
            } finally {
                // The iterator is disposed in finally, when it implements Disposable.
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        renderContext.getGraphics().restore();
    }
}
