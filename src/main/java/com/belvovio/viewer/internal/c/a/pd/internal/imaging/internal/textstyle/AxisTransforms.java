package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textstyle;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry.Transform2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pdfserialization.PaintFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pdfserialization.PdfSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

/// <summary>
/// Represents the adjustment settings (axis and XY) for the TYSH tag.
/// </summary>
public final class AxisTransforms extends PaintFactory {
    /// <summary>
    /// Constructor
    /// </summary>
    /// <param name="dict">The dict.</param>
    public AxisTransforms(Dictionary2<String, Object> dict) {
        super(dict);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="AxisTransforms"/> class.
    /// </summary>
    public AxisTransforms() {
        // Defaults: the axis gets three entries of 1 and XY gets two entries of 0. A freshly built
        // instance carries these lengths under "Axis" and "XY".
        Transform2 tempAxis = new Transform2();
        tempAxis.add(1d);
        tempAxis.add(1d);
        tempAxis.add(1d);
        setAxis(tempAxis);

        Transform2 xyCollection = new Transform2();
        xyCollection.add(0d);
        xyCollection.add(0d);
        setXY(xyCollection);
    }

    /// <summary>
    /// Gets the axis.
    /// </summary>
    /// <value>The axis.</value>
    public final Transform2 getAxis() {
        return PdfSerializer.toDoubleList(getValue(ItemList.class, "Axis"));
    }

    /// <summary>
    /// Sets the axis.
    /// </summary>
    /// <param name="points">The points.</param>
    public final void setAxis(Transform2 points) {
        // The new value is built by PdfSerializer.fillFromList from the list already stored under
        // "Axis" plus the given points. The stored entry stays an ItemList, which is the type
        // getAxis reads back. setXY follows the same rule for "XY".
        setValue("Axis", PdfSerializer.fillFromList(getValue(ItemList.class, "Axis"), points));
    }

    /// <summary>
    /// Gets the XY.
    /// </summary>
    /// <value>The XY.</value>
    public final Transform2 getXY() {
        return PdfSerializer.toDoubleList(getValue(ItemList.class, "XY"));
    }

    /// <summary>
    /// Sets the XY.
    /// </summary>
    /// <param name="xy">The xy.</param>
    public final void setXY(Transform2 xy) {
        setValue("XY", PdfSerializer.fillFromList(getValue(ItemList.class, "XY"), xy));
    }
}
