/*
 * Renders a series node from a chart model, either by handing off to another named element or by
 * repeating its children once for each selected data node. When a reference name is present, a
 * copy of the referenced element, parented to this one, is cached after the first successful
 * lookup. Otherwise seriesInfo, built from the model node, selects the nodes, and every child is
 * rendered against each of them in turn.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.ForEachNode;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import java.util.Iterator;

class SeriesElement extends ChartElement {
    private AxisFilters seriesInfo;
    private SeriesElement delegate;

    @Override
    public String getTypeName() {
        return getSeriesData().getName();
    }

    public final AxisFilters getSeriesInfo() {
        return seriesInfo;
    }

    public SeriesElement(SmartArtLayout context, ForEachNode modelElement) {
        seriesInfo = new AxisFilters(modelElement);
    }

    @Override
    public void render(LayoutBlock layoutCtx, ElementNode ctx) {
        if (!StringUtil.isNullOrEmpty(getSeriesData().getRef())) {
            // A referenced element is rendered through a copy of the original
            if (delegate == null) {
                // The lookup runs on every render until it finds a SeriesElement; if the name is
                // missing or resolves to another type, nothing is drawn.
                SeriesElement original = TypeUtil.asType(findByName(getContext().getContext(), getSeriesData().getRef()), SeriesElement.class);
                if (original != null) {
                    delegate = (SeriesElement) original.copyWithParent(this);
                }
            }
            if (delegate != null) {
                delegate.render(layoutCtx, ctx);
            }
        } else {
            // Both iterators are disposed in finally blocks when they implement Disposable, so
            // they are released even if a child render throws.
            Iterator<ElementNode> contexts = ctx.selectNodes(seriesInfo, true).iterator();
            try {
                while (contexts.hasNext()) {
                    ElementNode pointCtx = contexts.next();
                    Iterator<ChartElement> iterator = getChildren().iterator();
                    try {
                        while (iterator.hasNext()) {
                            iterator.next().render(layoutCtx, pointCtx);
                        }
                    } finally {
                        if (TypeUtil.isInstance(iterator, Disposable.class)) {
                            ((Disposable) iterator).dispose();
                        }
                    }
                }
            } finally {
                if (TypeUtil.isInstance(contexts, Disposable.class)) {
                    ((Disposable) contexts).dispose();
                }
            }
        }
    }

    private ForEachNode getSeriesData() {
        // The model must be a ForEachNode; otherwise this cast throws ClassCastException.
        return (ForEachNode) getModel();
    }
}
