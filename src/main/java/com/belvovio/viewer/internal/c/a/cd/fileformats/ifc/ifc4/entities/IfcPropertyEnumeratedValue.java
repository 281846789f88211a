package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcValue;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.TypeMapped;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * An IfcPropertyEnumeratedValue is a property object that contains one or multiple selected values from a range or set of pre-defined values, provided by the identified IfcPropertyEnumeration.
 *
 */
public class IfcPropertyEnumeratedValue extends IfcSimpleProperty {
    /**
     * The generic element type is erased at runtime, so the accessors also name IfcValue in their
     * annotation.
     */
    private IfcCollection<IfcValue> enumerationValues;
    private IfcPropertyEnumeration enumerationReference;

    /**
     * Enumerator values, taken from the IfcPropertyEnumeration.
     *
     * @return The EnumerationValues.
     */
    @Ordered(order = 0)
    @Deprecatable
    @MemberName(value = "getEnumerationValues")
    @TypeMapped(type = IfcValue.class)
    public final IfcCollection<IfcValue> getEnumerationValues() {
        // Returns the stored collection itself, so edits by the caller change this property's
        // values. It is null until set.
        return enumerationValues;
    }

    /**
     * Enumerator values, taken from the IfcPropertyEnumeration.
     *
     * @param value The EnumerationValues.
     */
    @Ordered(order = 1)
    @Deprecatable
    @MemberName(value = "setEnumerationValues")
    @TypeMapped(type = IfcValue.class)
    public final void setEnumerationValues(IfcCollection<IfcValue> value) {
        // Keeps the caller's collection rather than a copy. Nothing checks that its values belong
        // to the referenced enumeration.
        enumerationValues = value;
    }

    /**
     * The group of enumerator values from which the values of the property may be taken.
     *
     * @return The EnumerationReference.
     */
    @Ordered(order = 2)
    @Deprecatable
    @MemberName(value = "getEnumerationReference")
    public final IfcPropertyEnumeration getEnumerationReference() {
        return enumerationReference;
    }

    /**
     * The group of enumerator values from which the values of the property may be taken.
     *
     * @param value The EnumerationReference.
     */
    @Ordered(order = 3)
    @Deprecatable
    @MemberName(value = "setEnumerationReference")
    public final void setEnumerationReference(IfcPropertyEnumeration value) {
        enumerationReference = value;
    }
}
