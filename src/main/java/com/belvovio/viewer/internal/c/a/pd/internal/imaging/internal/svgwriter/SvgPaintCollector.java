/*
 * Flattens the paint paths of an SVG element tree into one GraphicsPath and returns them as a
 * Region. getRegion walks this collector's children depth-first through collect. collect adds each
 * element's paint set after applying its transforms, then recurses into that element's children.
 * The merged path is cached in cachedPaints, and the dirty flag tells getRegion whether to rebuild
 * it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.svgwriter;

import com.belvovio.viewer.internal.c.a.pd.internal.collections.AliasEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Region;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.elements.SvgElement;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry.Matrix2;

import java.util.Iterator;

public class SvgPaintCollector extends SvgElement {

    /**
     * Starts true so that the first getRegion call builds the cache; getRegion clears it after a
     * full collection.
     */
    private boolean dirty = true;
    private GraphicsPath cachedPaints = null;

    /**
     * Kind 0 equals FillRule.NON_ZERO, so collect sets fill mode 1 when it meets a collector.
     */
    private final int defaultKind = 0;
    private final GraphicsPath ownPaints = new GraphicsPath();

    @Override
    public int getKind() {
        return defaultKind;
    }

    @Override
    public GraphicsPath getPaintSet() {
        return ownPaints;
    }

    private void collect(SvgElement element, GraphicsPath paths) {
        if (element != null) {
            // The fill mode is set on the shared target path for every element that has paints, so
            // the last such element visited decides the final mode.
            if (element.getPaintSet() != null) {
                // non-zero fill rule selects fill mode 1, even-odd selects 0
                paths.setFillMode(element.getKind() == FillRule.NON_ZERO ? 1 : 0);

                GraphicsPath childPaths = element.getPaintSet();

                // Transforms are applied in iteration order to the child's path before it is
                // merged; an element with null transforms is added as it is.
                if (element.transforms != null) {
                    Iterator transformIterator = element.transforms.iterator();
                    while (transformIterator.hasNext()) {
                        childPaths.transform((Matrix2) ((AliasEntry) transformIterator.next()).getValue());
                    }
                }
                paths.addPath(childPaths, false);
            }

            // Children are visited even when the element itself has no paint set, so descendants
            // of a paint-less group still contribute.
            Iterator childIterator = element.children.getItems().iterator();
            while (childIterator.hasNext()) {
                collect((SvgElement) childIterator.next(), paths);
            }
        }
    }

    /**
     * Collects only from this element's children, so this collector's own ownPaints is not part of
     * the result.
     */
    public Region getRegion(SvgElement elementPaintCollector) {
        if (cachedPaints == null || dirty) {
            cachedPaints = new GraphicsPath();

            Iterator childIterator = children.getItems().iterator();
            while (childIterator.hasNext()) {
                collect((SvgElement) childIterator.next(), cachedPaints);
            }

            dirty = false; // we collected them all
        }

        // Each call wraps the same cached path in a new Region.
        return new Region(cachedPaints);
    }
}
