package com.belvovio.viewer.internal.cad.brep.entities;

import com.belvovio.viewer.internal.lib.engine.cad.core.data.DataElement;
import com.belvovio.viewer.internal.lib.engine.cad.core.data.DataReader;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import lombok.Getter;
import lombok.Setter;

/**
 * Defines the point.
 */
public class Point2 extends EdgeUse {
    /// <summary>
    /// Gets x position.
    /// </summary>                

    @Getter
    @Setter
    private float x;

    /// <summary>
    /// Gets y position.
    /// </summary> 

    @Getter
    @Setter
    private float y;

    /// <summary>
    /// Gets z position.
    /// </summary> 

    @Getter
    @Setter
    private float z;

    /**
     * The owner is not part of equality.
     */
    private Vertex owner;

    /**
     * Gets the point type.
     */
    @Override
    public String getTypeName() {
        return "point";
    }

    /**
     * Initializes this entity part.
     *
     * @param name A entity name part.
     * @param ids An entity id.
     * @param rawData An entity data iterator.
     * @param rawValues A entity lines.
     */
    @Override
    public void init(String name, DataElement ids, DataReader rawData, ItemList<String> rawValues) {
        super.init(name, ids, rawData, rawValues);

        // The first three data values are x, y and z, so the data must hold at least three values.
        x = rawData.getFloat(0);
        y = rawData.getFloat(1);
        z = rawData.getFloat(2);
    }

    @Override
    public boolean equals(Object object) {
        if (!super.equals(object)) {
            return false;
        }

        Point2 other = TypeHelper.as(object, Point2.class);
        if (other == null) {
            return false;
        }
        // Coordinates must match exactly, and the base check on type name and ids must pass first.
        return x == other.x && y == other.y && z == other.z;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public final Vertex getOwner() {
        return owner;
    }

    public final void setOwner(Vertex owner) {
        this.owner = owner;
    }
}
