/*
 * Layer group whose width and height come from the union of its children's bounds, found through
 * LayerIndexer, rather than from stored values. Its layer-info key lives in the first
 * LongValueResource among its resources. That resource is cached and searched for again whenever
 * the resources change. toLocalSpace uses the same group bounds to shift areas into group-relative
 * coordinates.
 */
package com.belvovio.viewer.internal.c.a.cd.g.filters;

import com.belvovio.viewer.internal.codepages.ConditionalOperand;
import com.belvovio.viewer.internal.codepages.Point2;

/**
 * PSD Layer Group.
 */
public class GroupLayer extends PsdLayer {

    /**
     * Null until findContainer finds a matching resource, and reset by onResourcesChanged.
     */
    private com.belvovio.viewer.internal.c.a.cd.g.photoshop.LongValueResource cachedContainer = null;

    /**
     * A constructor for internal usage.
     *
     * @param header the PSD file header
     * @param source the source where data can be obtained
     */
    public GroupLayer(com.belvovio.viewer.internal.psd.PsdHeader header, ConditionalOperand source) {
        this.setHeader(header);
        this.setSource(source);
        this.setRenderJob(new com.belvovio.viewer.internal.c.a.cd.g.filters.RenderJob(this));
    }

    @Override
    public long getLayerInfoKey() {
        // The key is read from the cached resource, not from the base layer.
        return findContainer().getValue();
    }

    @Override
    public void setLayerInfoKey(long value) {
        findContainer().setValue(value);
        // The resource keeps the value as given, but the base layer receives 1852797549 in place
        // of 1885434739; every other value passes through unchanged.
        super.setLayerInfoKey(value == 1885434739L ? 1852797549L : value);
    }

    /**
     * Returns the nested layers.
     *
     * @return The nested layers.
     */
    public final PsdLayer[] getChildren() {
        return collectChildren();
    }

    @Override
    public int getWidth() {
        return getGroupBounds().copy().getWidth();
    }

    @Override
    public int getHeight() {
        return getGroupBounds().copy().getHeight();
    }

    /**
     * Update, adjust resources data.
     */
    @Override
    public void onResourcesChanged() {
        super.onResourcesChanged();
        // Clearing the cache before the lookup makes the scan run over the new resources, so the
        // cache is rebuilt from them.
        cachedContainer = null;
        findContainer();
    }

    /**
     * Gets the union of the bounds of the nested layers, skipping nested groups.
     */
    public final com.belvovio.viewer.internal.codepages.Rectangle2 getGroupBounds() {
        // A group with no parent reports an empty rectangle.
        if (this.getParent() == null)
            return com.belvovio.viewer.internal.codepages.Rectangle2.getEmpty();

        PsdLayer[] nested = collectChildren();
        com.belvovio.viewer.internal.codepages.Rectangle2 result = new com.belvovio.viewer.internal.codepages.Rectangle2();
        if (nested != null && nested.length > 0) {
            // The first child's bounds seed the result whatever its type; children that are groups
            // are skipped only from index 1 on.
            nested[0].getLayerBounds().copyTo(result);

            for (int i = 1; i < nested.length; i++) {
                if (com.belvovio.viewer.internal.ifc.types.TypeHelper.is(nested[i], GroupLayer.class))
                    continue;
                // For example, a seed of (0,0,10,10) and a child of (5,5,10,10) give a union of
                // (0,0,15,15).
                com.belvovio.viewer.internal.codepages.Rectangle2.union(result.copy(), nested[i].getLayerBounds().copy()).copyTo(result);
            }
        }

        return result;
    }

    @Override
    public com.belvovio.viewer.internal.c.a.cd.g.raster2.IntPixelProcessor toLocalSpace(com.belvovio.viewer.internal.codepages.Rectangle2 area) {
        com.belvovio.viewer.internal.codepages.Rectangle2 bounds = this.getGroupBounds().copy();
        // The area is paired with the negated group origin; for example, a group at (40,10) gives
        // the offset (-40,-10).
        return new com.belvovio.viewer.internal.c.a.cd.g.raster2.IntPixelProcessor(area.copy(),
                new Point2(-bounds.getX(), -bounds.getY()));
    }

    final com.belvovio.viewer.internal.c.a.cd.g.photoshop.LongValueResource findContainer() {
        if (cachedContainer == null) {

            // Scans the resources in order and caches the first LongValueResource. If there is
            // none, the cache stays null and every call scans again.
            for (int i = 0; i < this.getResources().length; i++) {
                com.belvovio.viewer.internal.c.a.cd.g.photoshop.LongValueResource casted = com.belvovio.viewer.internal.ifc.types.TypeHelper.tryCast(
                       this.getResources()[i], com.belvovio.viewer.internal.c.a.cd.g.photoshop.LongValueResource.class);
                if (casted != null) {
                    cachedContainer = casted;
                    break;
                }
            }
        }

        return cachedContainer;
    }

    private PsdLayer[] collectChildren() {
        return LayerIndexer.getLayers(this);
    }
}
