/*
 * Holds an index object with a scale parameter on group code 40 under AcDbIndex and three lists,
 * two of string parameters and one of integer parameters. Each list is exposed by reference
 * through its getter and replaced whole through its setter, and visiting dispatches to the content
 * visitor.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.IntegerParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;
import com.belvovio.viewer.internal.dwg.blocks.ContentVisitor;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class Index extends DwgCompositeObject {
    /**
     * Initialized at declaration, so the parameter exists before the constructor body runs and
     * sets the type code.
     */
    private final DoubleParameter scale = (DoubleParameter) DxfParameterFactory.createFromObject(40, this, "AcDbIndex");
    private ObjectList<StringParameter> primaryEntries;
    private ObjectList<StringParameter> secondaryEntries;
    private ObjectList<IntegerParameter> points;

    public Index() {
        this.setTypeCode(54);
        // All three lists start empty rather than null; a setter given null replaces that, and the
        // matching getter then returns null.
        primaryEntries = new ObjectList<StringParameter>();
        secondaryEntries = new ObjectList<StringParameter>();
        points = new ObjectList<IntegerParameter>();
    }

    public final double getScale() {
        return scale.getValueOrDefault();
    }

    public final void setScale(double value) {
        scale.setValue(value);
    }

    public final ObjectList<StringParameter> getPrimaryEntries() {
        return this.primaryEntries;
    }

    public final void setPrimaryEntries(ObjectList<StringParameter> value) {
        primaryEntries = value;
    }

    public final ObjectList<StringParameter> getSecondaryEntries() {
        return this.secondaryEntries;
    }

    public final void setSecondaryEntries(ObjectList<StringParameter> value) {
        secondaryEntries = value;
    }

    public final ObjectList<IntegerParameter> getPoints() {
        return points;
    }

    public final void setPoints(ObjectList<IntegerParameter> value) {
        points = value;
    }

    @Override
    public void acceptPrimary(ContentVisitor visitor) {
        visitor.visit(this);
    }
}
