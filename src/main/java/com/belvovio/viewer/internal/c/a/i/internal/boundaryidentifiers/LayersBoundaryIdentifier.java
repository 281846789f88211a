/*
 * Computes the bounds of layered content by walking every visible layer, except one named exactly
 * "Master Desktop", and recursing through nested element groups. Each identified element with a
 * non-null spec gets an identifier from BoundaryIdentifierFactory, chosen by the spec's runtime
 * type. That identifier widens the same min and max point arrays and sets the same flag, so all
 * elements add up to one box. The strokeContext given to accumulatePoints is not used; each
 * element passes its own stroke context instead. Every iterator that can be cast to Disposable is
 * disposed in a finally block, even when a nested call throws.
 */
package com.belvovio.viewer.internal.c.a.i.internal.boundaryidentifiers;

import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.engine.rendering.imaging.formats.vector.model.Layer;
import com.belvovio.viewer.internal.engine.rendering.imaging.formats.vector.model.ElementGroup;
import com.belvovio.viewer.internal.engine.rendering.imaging.formats.vector.model.DrawingElement;
import com.belvovio.viewer.internal.engine.rendering.imaging.formats.vector.model.IdentifiedElement;
import com.belvovio.viewer.internal.engine.rendering.imaging.formats.vector.model.LayeredContent;
import com.belvovio.viewer.internal.engine.rendering.imaging.formats.vector.model.styles.StrokeContext;
import com.belvovio.viewer.internal.c.a.i.internal.boundary.BoundaryIdentifier;
import com.belvovio.viewer.internal.c.a.i.internal.boundary.BoundaryIdentifierFactory;
import com.belvovio.viewer.internal.engine.rendering.imaging.internal.boundary.IBoundaryIdentifier;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.sync.Disposable;

import java.util.Iterator;

/**
 * Defines base implementation of layers boundary identifier.
 */
public class LayersBoundaryIdentifier extends BoundaryIdentifier<LayeredContent> {
    /**
     * Initializes a new instance of the {@link LayersBoundaryIdentifier} class.
     *
     * @param spec The specification.
     */
    public LayersBoundaryIdentifier(LayeredContent spec) {
        super(spec);
    }

    /**
     * Accumulates the points which are located on the object border.
     *
     * @param strokeContext The stroke context object.
     * @param minPoint      The min point.
     * @param maxPoint      The max point.
     * @param dummy         Set to true when at least one point has been accumulated.
     */
    @Override
    public void accumulatePoints(StrokeContext strokeContext, PointF2[] minPoint, PointF2[] maxPoint, boolean[] dummy) {
        // Layers are read through a raw Iterator, so each item is cast to Layer; any other item
        // type fails with a ClassCastException.
        Iterator iterator = spec.getLayers().iterator();
        try {
            while (iterator.hasNext()) {
                Layer layer = (Layer) iterator.next();
                // The name check is a case-sensitive equals on the literal, so a layer with a null
                // name is still measured.
                if (layer.isVisible() && !"Master Desktop".equals(layer.getName())) {
                    accumulateGroup(layer, minPoint, maxPoint, dummy);
                }
            }
        } finally {
            // Release the iterator when it holds resources
            if (TypeHelper.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private void accumulateGroup(ElementGroup group, PointF2[] minPoint, PointF2[] maxPoint, boolean[] dummy) {
        Iterator iterator = group.getElements().iterator();
        try {
            while (iterator.hasNext()) {
                DrawingElement element = (DrawingElement) iterator.next();
                // Groups are tested first, so an element that is both a group and an identified
                // element is recursed into, not measured through a spec. Elements of neither kind
                // add nothing.
                if (TypeHelper.isInstanceOf(element, ElementGroup.class)) {
                    accumulateGroup((ElementGroup) element, minPoint, maxPoint, dummy);
                } else if (TypeHelper.isInstanceOf(element, IdentifiedElement.class)) {
                    IdentifiedElement identified = (IdentifiedElement) element;
                    // An identified element whose spec is null is skipped and does not set the
                    // flag.
                    if (identified.getSpec() != null) {
                        // The factory throws NotSupportedException for an unregistered spec type.
                        // The finally blocks still dispose each open iterator on the way out.
                        IBoundaryIdentifier identifier = BoundaryIdentifierFactory.getIdentifier(identified.getSpec());
                        identifier.accumulatePoints(identified.getStrokeContext(), minPoint, maxPoint, dummy);
                    }
                }
            }
        } finally {
            // This is the same disposal as for the layer iterator, done once per nesting level.
            if (TypeHelper.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
