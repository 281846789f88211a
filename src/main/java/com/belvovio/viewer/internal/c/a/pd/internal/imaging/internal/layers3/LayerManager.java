package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3;

import com.belvovio.viewer.internal.common.api.pdf.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.common.api.pdf.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;

/// <summary>
/// PSD layer manager, it should be binded to a PSD image
/// </summary>

public final class LayerManager {
    /**
     * Layers are checked against this by reference, not by equals.
     */
    private final FloatValue container;
    private final LayerGroupTable layerTable;

    public LayerManager(FloatValue container, LayerGroupTable layerTable) {
        this.container = container;
        this.layerTable = layerTable;
    }

    /// <summary>
    /// Assign layers to a new layer group
    /// </summary>
    /// <param name="layers">layers belong to the same container (the PSD image)</param><param name="layers">layers belong to the same container (the PSD image)</param>
    /// <returns>If succeed, returns a positive id of the new layer group,</returns>
    public final short assignGroupId(PsdLayer[] layers) {
        // Every layer is checked before the table changes. If any layer fails, no group is created
        // and no existing group is touched.
        if (layers == null) {
            throw new ArgumentNullException("layers");
        }
        // An empty array is rejected. A single layer gets past this check.
        if (layers.length < 1) {
            throw new ArgumentException("The number of layers must be greater than 1.", "layers");
        }
        for (PsdLayer anItem : layers) {

            // Identity comparison, so a layer from another image is rejected even if that image
            // looks the same.
            if (anItem.getContainer() != this.container) {
                throw new ArgumentException("The container of each layer should be the same as the current PsdImage.", "layers");
            }
        }
        return this.layerTable.assignGroups(layers);
    }

    /// <summary>
    /// Remove a layer from its layer group
    /// </summary>
    /// <param name="layer">The layer to be removed.</param>
    public final void removeFromGroup(PsdLayer layer) {
        if (layer == null) {
            throw new ArgumentNullException("layer");
        }
        if (layer.getContainer() != this.container) {
            throw new ArgumentException("The container of the layer should be the same as the current PsdImage.", "layer");
        }
        this.layerTable.removeLayer(layer);
    }

    /// <summary>
    /// Get all the layers that belong to a layer group
    /// </summary>
    /// <param name="groupId">a positive id of the group.</param>
    /// <returns>The layers in the group, return null if the layer group does not exist.</returns>
    public final PsdLayer[] getLayersInGroup(short groupId) {
        // This is not checked against the container. It returns null when no group has this id.
        return this.layerTable.getLayers(groupId);
    }

    /// <summary>
    /// Get the layer group id of a layer
    /// </summary>
    /// <param name="layer">The layer.</param>
    /// <returns>Zero or negative value, if the input layer does not belong to any group</returns>
    public final short getGroupId(PsdLayer layer) {
        if (layer == null) {
            throw new ArgumentNullException("layer");
        }
        if (layer.getContainer() != this.container) {
            throw new ArgumentException("The container of the layer should be the same as the current PsdImage.", "layer");
        }
        return this.layerTable.getGroupId(layer);
    }
}
