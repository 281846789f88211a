/*
 * Maps each layer, keyed by its unique id string, to a short group id, and indexes the layers that
 * share each positive group id. setLayerId writes only the per-layer map. rebuildIndex rebuilds
 * the group index from that map and replaces the map with entries for the given layers alone.
 */
package com.belvovio.viewer.internal.c.a.cd.g.filters;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public final class LayerIdMap {
    private final Dictionary2<Short, ItemList<PsdLayer>> groupsById;
    private Dictionary2<String, Short> idsByLayer;
    /**
     * Largest positive group id met during the last rebuild; reset to 0 when a rebuild starts.
     */
    private short maxId = 0;

    public LayerIdMap() {
        groupsById = new Dictionary2<Short, ItemList<PsdLayer>>();
        idsByLayer = new Dictionary2<String, Short>();
    }

    public final int getGroupCount() {
        return groupsById.size();
    }

    /**
     * A layer with no entry yields 0.
     */
    public final short getLayerId(PsdLayer v) {
        Short[] outValue = new Short[1];
        outValue[0] = (short) 0;
        idsByLayer.tryGetValue(v.getUniqueId(), outValue);
        return outValue[0];
    }

    public final void setLayerId(PsdLayer layer, short groupId) {
        idsByLayer.set_Item(layer.getUniqueId(), groupId);
    }

    /**
     * Returns null when no layer holds the id, which includes every id of 0 or below.
     */
    public final PsdLayer[] getLayersById(short layerId) {
        ItemList<PsdLayer>[] outValue = new ItemList[1];
        outValue[0] = null;
        boolean result = groupsById.tryGetValue(layerId, outValue);
        ItemList<PsdLayer> layers = outValue[0];
        return result ? layers.toArray(new PsdLayer[]{}) : null;
    }

    public final void rebuildIndex(PsdLayer[] layers) {
        groupsById.clear();
        maxId = 0;

        Dictionary2<String, Short> found = new Dictionary2<String, Short>();
        // With fewer than two layers nothing is added, so both maps end empty; a lone layer with
        // id 3 loses that id.
        if (layers != null && layers.length > 1) {
            for (PsdLayer v : layers) {
                short groupId = getLayerId(v);
                addToGroup(v, groupId);
                found.set_Item(v.getUniqueId(), groupId);
            }
        }
        idsByLayer = found;
    }

    private void addToGroup(PsdLayer v, short layerId) {
        // Ids of 0 or below are kept in the per-layer map but never grouped.
        if (layerId > 0) {
            maxId = layerId > maxId ? layerId : maxId;

            ItemList<PsdLayer>[] outValue = new ItemList[1];
            outValue[0] = null;
            boolean status = !groupsById.tryGetValue(layerId, outValue);
            ItemList<PsdLayer> layers = outValue[0];
            if (status) {
                layers = new ItemList<PsdLayer>();
                groupsById.set_Item(layerId, layers);
            }

            // Skips a layer already in the group, so a repeated layer appears only once.
            if (!layers.containsItem(v)) {
                layers.addItem(v);
            }
        }
    }
}
