/*
 * Holds a dimension association object: an owner handle, an associativity version, a type and a
 * status under the AcDbDimAssoc marker with codes 330, 90, 70 and 71, plus a list of object-snap
 * point references. The scalar members are final parameter objects exposed through plain getters
 * and setters, which read with defaults and write values in place, while the point list can be
 * replaced whole.
 */
package com.belvovio.viewer.internal.cad.drawing.dxf.internal.dimassoc;

import com.belvovio.viewer.internal.cad.dxf.entities.DwgCompositeObject;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.IntegerParameter;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;
import com.belvovio.viewer.internal.dwg.blocks.ContentVisitor;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class DimensionAssociation extends DwgCompositeObject {
    public DimensionAssociation() {
        ownerHandle = (StringParameter) DxfParameterFactory.createFromObject(330, this, "AcDbDimAssoc");

        associativityVersion = (IntegerParameter) DxfParameterFactory.createFromObject(90, this, "AcDbDimAssoc");

        assocType = (ShortParameter) DxfParameterFactory.createFromObject(70, this, "AcDbDimAssoc");

        assocStatus = (ShortParameter) DxfParameterFactory.createFromObject(71, this, "AcDbDimAssoc");

        points = new ObjectList<OsnapPointReference>();
        // Every instance reports type code 46.
        setTypeCode(46);
    }

    /**
     * Created once in the constructor; the casts there fail at run time if the factory returns
     * another parameter type for a code.
     */
    private final StringParameter ownerHandle;
    private final IntegerParameter associativityVersion;
    private final ShortParameter assocType;
    private final ShortParameter assocStatus;

    /**
     * Callers fill this list through getPoints; each element parses its own tags.
     */
    private ObjectList<OsnapPointReference> points;

    public final ObjectList<OsnapPointReference> getPoints() {
        return points;
    }

    public final void setPoints(ObjectList<OsnapPointReference> value) {
        points = value;
    }

    public final String getOwnerHandle() {
        return ownerHandle.getValueOrDefault();
    }

    public final void setOwnerHandle(String value) {
        ownerHandle.setValue(value);
    }

    public final int getAssociativityVersion() {
        return associativityVersion.getValueOrDefault();
    }

    public final void setAssociativityVersion(int value) {
        associativityVersion.setValue(value);
    }

    public final short getAssocType() {
        return assocType.getValueOrDefault();
    }

    public final void setAssocType(short value) {
        assocType.setValue(value);
    }

    public final short getAssocStatus() {
        return assocStatus.getValueOrDefault();
    }

    public final void setAssocStatus(short value) {
        assocStatus.setValue(value);
    }

    /**
     * References primary visitor's method to propagate instance
     *
     * @param visitor Visitor to propagate
     */
    @Override
    public void acceptPrimary(ContentVisitor visitor) {
        // Selects the visitor overload for DimensionAssociation.
        visitor.visit(this);
    }
}
