/*
 * Holds a boundary path made of edges: an edge count, a list of edge type codes and a list of edge
 * entities. Both lists are created empty on first access, so their getters never return null, and
 * setNumberOfEdges reserves capacity in both. The count and the two lists are not checked against
 * each other.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.hatch;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.List;

public class CadEdgeBoundaryPath implements ICadBoundaryPath {
    private int numberOfEdges;
    private ItemList<Short> edgeTypesHolder;
    private ItemList<ICadBoundaryPathEntity> objectsHolder;

    public final List<ICadBoundaryPathEntity> getObjects() {
        return ItemList.toJava(getObjectsHolder());
    }

    public final ItemList<ICadBoundaryPathEntity> getObjectsHolder() {
        // Setting the holder to null only defers creation: the next call makes a fresh empty list.
        if (objectsHolder == null) {
            objectsHolder = new ItemList<>();
        }

        return objectsHolder;
    }

    public final void setObjects(List<ICadBoundaryPathEntity> value) {
        setObjectsHolder(ItemList.fromJava(value));
    }

    public final void setObjectsHolder(ItemList<ICadBoundaryPathEntity> value) {
        objectsHolder = value;
    }

    public final int getNumberOfEdges() {
        return numberOfEdges;
    }

    /**
     * Goes through the holder getters rather than the fields, so both lists exist before their
     * capacity is set.
     */
    public final void setNumberOfEdges(int value) {
        numberOfEdges = value;
        getObjectsHolder().setCapacity(value);
        getEdgeTypesHolder().setCapacity(value);
    }

    public final List<Short> getEdgeTypes() {
        return ItemList.toJava(getEdgeTypesHolder());
    }

    public final ItemList<Short> getEdgeTypesHolder() {
        if (edgeTypesHolder == null) {
            edgeTypesHolder = new ItemList<>();
        }

        return edgeTypesHolder;
    }

    public final void setEdgeTypes(List<Short> value) {
        setEdgeTypesHolder(ItemList.fromJava(value));
    }

    public final void setEdgeTypesHolder(ItemList<Short> value) {
        edgeTypesHolder = value;
    }
}
