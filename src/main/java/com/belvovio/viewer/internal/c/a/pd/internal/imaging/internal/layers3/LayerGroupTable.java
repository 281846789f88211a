package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3;

import com.belvovio.viewer.internal.common.api.pdf.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.common.api.pdf.internal.collections.AliasEntry;
import com.belvovio.viewer.internal.common.api.pdf.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;
import com.belvovio.viewer.internal.common.api.pdf.internal.imaging.internal.helpers.TypeHelper;

import java.util.Iterator;

/**
 * Group ids are keyed by layer name. Two layers with the same name therefore share one id entry.
 */
public final class LayerGroupTable {
    private final Dictionary2<Short,ItemList<PsdLayer>> groupLayers;
    private Dictionary2<String,Short> layerGroupIds;
    /**
     * Highest id in use. New groups take the next value, so ids start at 1.
     */
    private short maxGroupId=0;

    public LayerGroupTable() {
        this.groupLayers = new Dictionary2<Short, ItemList<PsdLayer>>();
        this.layerGroupIds = new Dictionary2<String, Short>();
    }

    /// <summary>
    /// Returns the group count.
    /// </summary>
    public final int getGroupCount() {
        return this.groupLayers.size();
    }

    /// <summary>
    /// Gets the group id of layer.
    /// </summary>
    /// <param name="layer">The layer.</param>
    /// <returns>ID of the group to which the layer belongs. If the layer does not belong to any group,
    /// the return value is 0.</returns>
    public final short getGroupId(PsdLayer layer) {
            {
                // Stays 0 when the name has no entry, so an ungrouped layer reads as 0.
                Short[] tempVar = {(short) 0};
                this.layerGroupIds.tryGetValue(layer.getName(), tempVar);
                return tempVar[0];
            }
    }

    /// <summary>
    /// Sets the group id of a layer.
    /// </summary>
    /// <param name="layer">The layer.</param><param name="groupId">The layer group id to be set to.</param>
    public final void setGroupId(PsdLayer layer, short groupId) {
        this.layerGroupIds.set_Item(layer.getName(), groupId);
    }

    /// <summary>
    /// Assigns the group id to a set of layers
    /// </summary>
    /// <param name="layers">The layers.</param>
    /// <returns>New group id</returns>
    public final short assignGroups(PsdLayer[] layers) {
        // The counter is bumped before use, so the first group after a reset gets id 1.
        short groupId =this.maxGroupId +=1;

        for (PsdLayer layer : layers) {
            // Takes the layer out of its old group first, so it ends up in only the new one.
            this.removeLayer(layer);
            this.setGroupId(layer, groupId);
            this.addToGroupTable(layer, groupId);
        }
        return groupId;
    }

    /// <summary>
    /// Removes a layer from layer group
    /// </summary>
    /// <param name="layer">The layer.</param>
    public final void removeLayer(PsdLayer layer) {
        short id = this.getGroupId(layer);
        // Ids of 0 or less mean "no group", so there is nothing to remove.
        if (id <= 0) {
            return;
        }
        this.removeFromGroups(layer);
        this.setGroupId(layer, (short)0);
    }

    /// <summary>
    /// Gets the layers in a group.
    /// </summary>
    /// <param name="groupId">The group id.</param>
    /// <returns>
    /// A set of layers in the group
    /// </returns>
    @SuppressWarnings("unchecked")
    public final PsdLayer[] getLayers(short groupId) {

            // Null means the id has no group.
            ItemList<PsdLayer>[] tempVar = new ItemList[]{null};
            boolean tempVar2 = this.groupLayers.tryGetValue(groupId, tempVar);
            ItemList<PsdLayer> layers = tempVar[0];
            if (tempVar2) {
                return (PsdLayer[]) layers.toArray(new PsdLayer[0]);
            }
            return null;
    }

    /// <summary>
    /// Clears layer groups and adds layers in a new array into the blank group table.
    /// </summary>
    /// <param name="layers">The layers.</param>
    public final void resetGroups(PsdLayer[] layers) {
        // The old name-to-id map is still read below, so it is replaced only after the loop.
        this.groupLayers.clear();
        this.maxGroupId = 0;
        Dictionary2<String,Short> groups = new Dictionary2<String, Short>();
        // With null or a single layer, every group id is dropped.
        if (layers != null && layers.length > 1) {
            for (PsdLayer layer : layers) {
                short groupId = this.getGroupId(layer);
                this.addToGroupTable(layer, groupId);
                groups.set_Item(layer.getName(), groupId);
            }
        }
        this.layerGroupIds = groups;
    }

    @SuppressWarnings("unchecked")
    private void addToGroupTable(PsdLayer layer, short groupId) {
        if (groupId > 0) {
            // Keeps the counter at or above every id loaded, so assignGroups never reuses one.
            this.maxGroupId = (this.maxGroupId > groupId) ? this.maxGroupId : groupId;
                {
                    ItemList<PsdLayer>[] tempVar = new ItemList[]{null};
                    boolean found = this.groupLayers.tryGetValue(groupId, tempVar);
                    ItemList<PsdLayer> list = tempVar[0];
                    if (!found) {
                        list = new ItemList<PsdLayer>();
                        this.groupLayers.set_Item(groupId, list);
                    }
                    // Prevents duplicates when a layer is added to the same group twice.
                    if (!list.containsItem(layer)) {
                        list.addItem(layer);
                    }
                }
        }
    }

    @SuppressWarnings("unchecked")
    private void removeFromGroups(PsdLayer layer) {
        short id = 0;

        Iterator enumerator = this.groupLayers.iterator();
        try {
            {
                while (enumerator.hasNext()) {
// Only the first group that holds the layer is changed.
AliasEntry<Short, ItemList<PsdLayer>> de = (AliasEntry<Short, ItemList<PsdLayer>>) enumerator.next();
if (de.getValue().containsItem(layer)) {
    de.getValue().removeItem(layer);
    // A group left with one layer or none is dissolved.
    if (de.getValue().size() <= 1) {
        id = de.getKey();
    }
    break;
}
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
        if (id > 0) {
            ItemList<PsdLayer> list = this.groupLayers.get_Item(id);
            // The last remaining member is also marked ungrouped before its group is deleted.
            if (list.size() > 0) {
                this.setGroupId(list.get_Item(0), (short)0);
            }
            this.groupLayers.removeItemByKey(id);
        }
        // With no groups left, ids restart at 1.
        if (this.groupLayers.size() == 0) {
            this.maxGroupId = 0;
        }
    }
}
