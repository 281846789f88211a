/*
 * Measures a page by walking its visible layers, skipping any layer named "Master Desktop", and
 * descending through nested containers down to document elements. Each document that has options
 * is measured by the provider the factory returns for those options, with the document's header as
 * its graphics state. All providers write into the same min, max and boundsDefined slots, so the
 * page result is the union of every measured document. Iterators are disposed in finally blocks,
 * including when a lookup throws NotSupportedException for an unregistered options type.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.specbounds;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bounds.BoundsProvider;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bounds.BoundsProviderFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bounds.SpecBoundsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.layers.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.layers.LayerContainer;
import com.belvovio.viewer.internal.c.a.pd.internal.layers.LayerElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layers.Layer2;
import com.belvovio.viewer.internal.c.a.pd.internal.layers.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.structures.GraphicsState;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

/// <summary>
/// Calculates bounds of the visible layers of a page.
/// </summary>
public class LayerBounds extends SpecBoundsBase<Page2> {
    public LayerBounds(Page2 spec) {
        super(spec);
    }

    @Override
    public void accumulateBounds(GraphicsState state, PointF2[] min, PointF2[] max, boolean[] boundsDefined) {
        Iterator layerIterator = spec.getLayers().iterator();

        try {
            while (layerIterator.hasNext()) {
                Layer2 layer = (Layer2) layerIterator.next();
                // Hidden layers and the layer named exactly "Master Desktop" contribute nothing;
                // equals is called on the literal, so a null layer name simply passes the check.
                if (layer.isVisible() && !"Master Desktop".equals(layer.getName())) {
                    accumulateElementBounds(layer, min, max, boundsDefined);
                }
            }
        } finally {
            // Disposal runs whether the loop ends normally or through an exception thrown by a
            // nested provider.
            if (TypeHelper.isInstanceOf(layerIterator, Disposable.class)) {
                ((Disposable) layerIterator).dispose();
            }
        }
    }

    /**
     * The parameter shadows the spec field, so inside this method spec is the container being
     * walked, not the page.
     */
    private void accumulateElementBounds(LayerContainer spec, PointF2[] min, PointF2[] max, boolean[] boundsDefined) {
        Iterator elementIterator = spec.getElements().iterator();

        try {
            while (elementIterator.hasNext()) {
                LayerElement element = (LayerElement) elementIterator.next();
                // Containers are tested first, so an element that is both a container and a
                // document is recursed into rather than measured as a document; elements of any
                // other type are ignored.
                if (TypeHelper.isInstanceOfType(element, LayerContainer.class)) {
                    accumulateElementBounds((LayerContainer) element, min, max, boundsDefined);
                } else if (TypeHelper.isInstanceOfType(element, Document2.class)) {
                    Document2 document = (Document2) element;
                    // Documents without options are skipped because the factory needs an object to
                    // look up.
                    if (document.getOptions() != null) {
                        BoundsProvider provider = BoundsProviderFactory.getProvider(document.getOptions());
                        // The header is passed as the state, so the nested provider applies its
                        // line width, and the shared min and max widen the page bounds in place.
                        provider.accumulateBounds(document.getHeader(), min, max, boundsDefined);
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(elementIterator, Disposable.class)) {
                ((Disposable) elementIterator).dispose();
            }

        }

    }
}
