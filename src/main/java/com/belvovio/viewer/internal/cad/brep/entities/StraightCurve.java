package com.belvovio.viewer.internal.cad.brep.entities;

import com.belvovio.viewer.internal.lib.engine.cad.core.data.DataElement;
import com.belvovio.viewer.internal.lib.engine.cad.core.data.DataReader;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.internal.acis.Direction;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

/**
 * Defines the straight curve.
 */
public class StraightCurve extends EdgeUse {
    private Vector4 startPoint;

    private Vector4 endPoint;

    private double length;

    /**
     * The list starts empty and init does not fill it.
     */
    private ItemList<Vector3> samples = new ItemList<Vector3>();

    public final Vector4 getStartPoint() {
        return startPoint;
    }

    public final Vector4 getEndPoint() {
        return endPoint;
    }

    public final double getLength() {
        return length;
    }

    @Override
    public String getTypeName() {
        return "straight-curve";
    }

    public final ItemList<Vector3> getSamples() {
        return samples;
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

        // Values 0–2 are the start point and 3–5 the end point, each given w = 1 as a homogeneous
        // position.
        startPoint = new Vector4(rawData.getFloat(0), rawData.getFloat(1), rawData.getFloat(2), 1.0);
        endPoint = new Vector4(rawData.getFloat(3), rawData.getFloat(4), rawData.getFloat(5), 1.0);

        // The length is only present when enough values are given
        if (rawData.getCount() > 7) {
            // Index 6 is not read here; without an eighth value the length stays 0.
            length = rawData.getFloat(7);
        }
    }

    /**
     * Formats the value.
     *
     * @param val A value.
     * @param type A value type.
     * @return Formatted value.
     */
    @Override
    protected String formatValue(Object val, Class<?> type) {
        if (type == Direction.class) {
            // Direction 1 reads "I"; any other value gives an empty string, which buildDescription
            // omits, replacing the base reversed/forward text.
            return ((Integer) val).intValue() == 1 ? "I" : "";
        }

        return super.formatValue(val, type);
    }

    @Override
    public boolean equals(Object object) {
        if (!super.equals(object)) {
            return false;
        }

        StraightCurve other = TypeHelper.as(object, StraightCurve.class);
        if (other == null) {
            return false;
        }
        // Length and samples are not part of equality.
        return Vector4.areEqual(startPoint, other.startPoint) &&
                Vector4.areEqual(endPoint, other.endPoint);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
