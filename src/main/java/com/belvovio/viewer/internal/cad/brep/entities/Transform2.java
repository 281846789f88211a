package com.belvovio.viewer.internal.cad.brep.entities;

import com.belvovio.viewer.internal.lib.engine.cad.core.data.DataElement;
import com.belvovio.viewer.internal.lib.engine.cad.core.data.DataReader;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.lib.engine.cad.graphics.math.linear.Matrix;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import lombok.Getter;

/**
 * Defines the transform.
 */
public class Transform2 extends Entity2 {
    /// <summary>
    /// Gets axis X vector.
    /// </summary> 

    @Getter
    private Vector4 axisX;

    /// <summary>
    /// Gets axis Y vector.
    /// </summary>                

    @Getter
    private Vector4 axisY;

    /// <summary>
    /// Gets axis Z vector.
    /// </summary>                

    @Getter
    private Vector4 axisZ;

    /// <summary>
    /// Gets translation vector.
    /// </summary> 

    @Getter
    private Vector4 translation;

    private double scaling;

    /**
     * Gets the transform type.
     */
    @Override
    public String getTypeName() {
        return "transform";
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

        // Only x, y and z are set; w keeps whatever new Vector4() gives it.
        axisX = new Vector4();
        // Value 0 is not read; values 1–9 are the three axes in groups of three, 10–12 the
        // translation and 13 the scaling, so the data needs at least 14 values.
        axisX.setX(rawData.getFloat(1));
        axisX.setY(rawData.getFloat(2));
        axisX.setZ(rawData.getFloat(3));

        axisY = new Vector4();
        axisY.setX(rawData.getFloat(4));
        axisY.setY(rawData.getFloat(5));
        axisY.setZ(rawData.getFloat(6));

        axisZ = new Vector4();
        axisZ.setX(rawData.getFloat(7));
        axisZ.setY(rawData.getFloat(8));
        axisZ.setZ(rawData.getFloat(9));

        translation = new Vector4();
        translation.setX(rawData.getFloat(10));
        translation.setY(rawData.getFloat(11));
        translation.setZ(rawData.getFloat(12));

        // Scaling is compared in equals but is not applied by toMatrix.
        scaling = rawData.getFloat(13);
    }

    /**
     * Converts entity to a matrix.
     *
     * @return Returns a matrix.
     */
    public Matrix toMatrix() {
        Matrix matrix;
        // A diagonal summing to 3 is treated as no rotation
        if (axisX.getX() + axisY.getY() + axisZ.getZ() == 3) {
            matrix = new Matrix();
        } else {
            matrix = Matrix.multiply(new Matrix(), Matrix.fromAxes(getAxisX(), getAxisY(), getAxisZ()));
        }
        // The translation is the left operand and the rotation the right one; swapping them
        // changes the product.
        matrix = Matrix.multiply(Matrix.createTranslation(getTranslation().getX(), getTranslation().getY(), getTranslation().getZ()), matrix);

        return matrix;
    }

    @Override
    public boolean equals(Object object) {
        if (!super.equals(object)) {
            return false;
        }

        Transform2 other = TypeHelper.as(object, Transform2.class);
        if (other == null) {
            return false;
        }
        // Every axis, the translation and the scaling must match, after the base check on type
        // name and ids.
        return Vector4.areEqual(axisX, other.axisX) &&
                Vector4.areEqual(axisY, other.axisY) &&
                Vector4.areEqual(axisZ, other.axisZ) &&
                Vector4.areEqual(translation, other.translation) &&
                scaling == other.scaling;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
