package com.belvovio.viewer.internal.c.a.ps.internal.blending;

import com.belvovio.viewer.internal.psd.layer.PsdLayer;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.typeutil.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.runtime.collections.generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.ps.runtime.collections.generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.ps.runtime.collections.generic.EntryIterable;

import java.util.Iterator;

/// <summary>
/// Keeps track of some data associated with the loaded data
/// </summary>
public final class LayerGroupRegistry {
    /// <summary>
    /// Maps identifiers to the layer
    /// </summary>
    private final Dictionary2<Short, EntryIterable<PsdLayer>> layerGroups;
    /// <summary>
    /// Maps layers to their group identifiers
    /// </summary>
    private Dictionary2<String, Short> layerIds;
    /// <summary>
    /// Highest group identifier in use
    /// </summary>
    private short nextGroupId = 0;

    /// <summary>
    /// Initializes a new instance of the <see cref="LayerGroupRegistry" /> class.
    /// </summary>
    public LayerGroupRegistry() {
        layerGroups = new Dictionary2<Short, EntryIterable<PsdLayer>>();
        layerIds = new Dictionary2<String, Short>();
    }

    /// <summary>
    /// Gets the total number of groups
    /// </summary>
    public final int getGroupCount() {
        return layerGroups.size();
    }

    /// <summary>
    /// Gets a group ID for the specified layer
    /// </summary>
    public final short getGroupId(PsdLayer layer) {
        // Id 0 means the layer is in no group. removeLayer treats any id of 0 or below that way.
        Short[] value = new Short[]{(short) 0};
        layerIds.tryGetValue(layer.getUniqueId(), value);
        return value[0];
    }

    /// <summary>
    /// Sets a group ID for the specified layer
    /// </summary>
    public final void setGroupId(PsdLayer layerToUpdate, short groupId) {
        layerIds.set_Item(layerToUpdate.getUniqueId(), groupId);
    }

    /// <summary>
    /// Creates a new group and adds specified layers to it
    /// </summary>
    /// <param name="layers">
    /// The layers.
    /// </param>
    /// <returns>
    /// The new group identifier.
    /// </returns>
    public final short addGroup(PsdLayer[] layers) {
        // Pre-increment keeps ids starting at 1 and leaves 0 for "no group".
        short newGroupId = ++nextGroupId;

        for (PsdLayer layerForLink : layers) {
            // Removing first may dissolve the layer's old group and reset the counter when no
            // groups remain. assignGroup then raises the counter back to newGroupId.
            removeLayer(layerForLink);
            setGroupId(layerForLink, newGroupId);
            assignGroup(layerForLink, newGroupId);
        }

        return newGroupId;
    }

    /// <summary>
    /// Removes the layer from group
    /// </summary>
    /// <param name="layerForUnlink">
    /// The layer for unlink.
    /// </param>
    public final void removeLayer(PsdLayer layerForUnlink) {
        short groupId = getGroupId(layerForUnlink);
        // Ungrouped layers are left alone.
        if (groupId <= 0) {
            return;
        }

        removeFromGroups(layerForUnlink);
        setGroupId(layerForUnlink, (short) 0);
    }

    /// <summary>
    /// Gets all the layers from the group
    /// </summary>
    /// <param name="groupId">
    /// The group identifier.
    /// </param>
    /// <returns>
    /// The layers.
    /// </returns>
    public final PsdLayer[] getLayers(short groupId) {
        EntryIterable<PsdLayer>[] layers = new EntryIterable[]{null};
        if (layerGroups.tryGetValue(groupId, layers)) {
            return layers[0].toArray(new PsdLayer[0]);
        }

        // An unknown id gives null, not an empty array.
        return null;
    }

    /// <summary>
    /// Resets the collection of layers
    /// </summary>
    /// <param name="newLayers">
    /// The new layers.
    /// </param>
    public final void setLayers(PsdLayer[] newLayers) {
        // Groups and the counter are rebuilt from the ids stored for the given layers.
        layerGroups.clear();
        nextGroupId = 0;
        Dictionary2<String, Short> newIds = new Dictionary2<String, Short>();
        if (newLayers != null && newLayers.length > 1) {
            for (PsdLayer layer : newLayers) {
                // Reads the old layerIds, which is replaced only after the loop. Layers missing
                // from newLayers lose their ids, and a null or single-layer list drops all of
                // them.
                short groupId = getGroupId(layer);
                assignGroup(layer, groupId);
                newIds.set_Item(layer.getUniqueId(), groupId);
            }
        }

        layerIds = newIds;
    }

    private void assignGroup(PsdLayer layerForLink, short groupId) {
        if (groupId > 0) {
            // Keeps the counter at the highest id in use, so the next addGroup id is above every
            // existing one.
            if (groupId > nextGroupId) {
                nextGroupId = groupId;
            }
            EntryIterable<PsdLayer>[] group = new EntryIterable[]{null};
            boolean noGroupInDictionary = !layerGroups.tryGetValue(groupId, group);
            group = noGroupInDictionary ? new EntryIterable[]{null} : group;
            if (noGroupInDictionary) {
                group[0] = new EntryIterable<PsdLayer>();
                layerGroups.set_Item(groupId, group[0]);
            }

            // A layer is listed in a group at most once.
            if (!group[0].containsItem(layerForLink)) {
                group[0].addItem(layerForLink);
            }
        }
    }

    private void removeFromGroups(PsdLayer layerForUnlink) {
        short groupId = 0;
        Iterator<DictionaryEntry2<Short, EntryIterable<PsdLayer>>> enumerator = layerGroups.iterator();
        try {
            while (enumerator.hasNext()) {
                DictionaryEntry2<Short, EntryIterable<PsdLayer>> group = enumerator.next();
                if (group.getValue().containsItem(layerForUnlink)) {
                    group.getValue().removeItem(layerForUnlink);
                    // A group left with one member or none is dissolved below, after iteration
                    // ends, so the dictionary is not changed while it is being iterated.
                    if (group.getValue().size() <= 1) {
                        groupId = group.getKey();
                    }
                    // A layer belongs to at most one group, so the search stops at the first
                    // match.
                    break;
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        if (groupId > 0) {
            EntryIterable<PsdLayer> group = layerGroups.get_Item(groupId);
            if (group.size() > 0) {
                // The remaining member goes back to id 0.
                setGroupId(group.get_Item(0), (short) 0);
            }

            layerGroups.removeItemByKey(groupId);
        }

        // With no groups left, the next id restarts at 1.
        if (layerGroups.size() == 0) {
            nextGroupId = 0;
        }
    }
}
