/*
 * Holds a layer table record whose constructor has the factory build one parameter per DXF group
 * code, with this record as owner and the "AcDbLayerTableRecord" subclass marker. Name, flags,
 * color index and line type name are exposed as plain values, read through getValueOrDefault and
 * written back into the same parameter objects. Plotting, line weight, true color and the three
 * handle parameters are exposed as parameter objects, and their setters swap the object held in
 * the field.
 */
package com.belvovio.viewer.internal.c.a.i.internal.viewtable;

import com.belvovio.viewer.internal.cad.dxf.entities.DwgOwnedObject;
import com.belvovio.viewer.internal.cad.internal.properties.BooleanParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.IntegerParameter;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;

public class Item extends DwgOwnedObject {
    private final ShortParameter colorIndex;

    public final short getColorIndex() {
        return colorIndex.getValueOrDefault().shortValue();
    }

    public final void setColorIndex(short value) {
        colorIndex.setValue(value);
    }

    private final ShortParameter flags;

    public final short getFlags() {
        return flags.getValueOrDefault().shortValue();
    }

    public final void setFlags(short value) {
        flags.setValue(value);
    }

    private final StringParameter lineTypeName;

    public final String getLineTypeName() {
        return this.lineTypeName.getValueOrDefault();
    }

    public final void setLineTypeName(String value) {
        this.lineTypeName.setValue(value);
    }

    private final StringParameter name;

    public final String getName() {
        return this.name.getValueOrDefault();
    }

    public final void setName(String value) {
        this.name.setValue(value);
    }

    private BooleanParameter plotted;

    /**
     * Returns the parameter object rather than a boolean value.
     */
    public final BooleanParameter isPlotted() {
        return this.plotted;
    }

    /**
     * Replaces the whole parameter, so the object the constructor created is no longer reachable
     * through this field.
     */
    public final void setPlotted(BooleanParameter value) {
        this.plotted = value;
    }

    private ShortParameter lineWeight;

    public final ShortParameter getLineWeight() {
        return this.lineWeight;
    }

    public final void setLineWeight(ShortParameter value) {
        this.lineWeight = value;
    }

    private StringParameter plotStyleHandle;

    public final StringParameter getPlotStyleHandle() {
        return this.plotStyleHandle;
    }

    public final void setPlotStyleHandle(StringParameter value) {
        this.plotStyleHandle = value;
    }

    private StringParameter lineTypeHandle;

    public final StringParameter getLineTypeHandle() {
        return lineTypeHandle;
    }

    public final void setLineTypeHandle(StringParameter value) {
        lineTypeHandle = value;
    }

    private StringParameter materialHandle;

    public final StringParameter getMaterialHandle() {
        return materialHandle;
    }

    public final void setMaterialHandle(StringParameter value) {
        materialHandle = value;
    }

    private IntegerParameter trueColor;

    public final IntegerParameter getTrueColor() {
        return trueColor;
    }

    public final void setTrueColor(IntegerParameter value) {
        trueColor = value;
    }

    /**
     * Each cast assumes the factory returns the subtype matching that group code; otherwise
     * construction fails with ClassCastException.
     */
    public Item() {
        this.name = (StringParameter) DxfParameterFactory.createFromObject(2, this, "AcDbLayerTableRecord");
        // The group code 5 parameter is created for this record but is not kept in any field of
        // this class.
        DxfParameterFactory.createFromObject(5, this, "AcDbLayerTableRecord");
        this.flags = (ShortParameter) DxfParameterFactory.createFromObject(70, this, "AcDbLayerTableRecord");
        this.colorIndex = (ShortParameter) DxfParameterFactory.createFromObject(62, this, "AcDbLayerTableRecord");
        // True color (code 420) is held as an integer parameter, separate from the short color
        // index under code 62.
        this.trueColor = (IntegerParameter) DxfParameterFactory.createFromObject(420, this, "AcDbLayerTableRecord");
        this.lineTypeName = (StringParameter) DxfParameterFactory.createFromObject(6, this, "AcDbLayerTableRecord");
        this.plotted = (BooleanParameter) DxfParameterFactory.createFromObject(290, this, "AcDbLayerTableRecord");
        this.lineWeight = (ShortParameter) DxfParameterFactory.createFromObject(370, this, "AcDbLayerTableRecord");
        // Codes 390, 348 and 347 are the plot style, line type and material handles, all held as
        // string parameters.
        this.plotStyleHandle = (StringParameter) DxfParameterFactory.createFromObject(390, this, "AcDbLayerTableRecord");
        this.lineTypeHandle = (StringParameter) DxfParameterFactory.createFromObject(348, this, "AcDbLayerTableRecord");
        this.materialHandle = (StringParameter) DxfParameterFactory.createFromObject(347, this, "AcDbLayerTableRecord");
    }
}
