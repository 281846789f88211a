/*
 * Holds a type identifier, an attribute identifier, an instance name and a collection of integer
 * list positions, plus an optional inner IfcReference of the same class. Following
 * getInnerReference repeatedly walks a chain of these objects that ends at the first null inner
 * reference. All five fields sit behind final getter and setter pairs with Ordered values 0 to 9
 * in field order.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcIdentifier;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcInteger;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcLabel;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.TypeMapped;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class IfcReference extends IfcEntity {
    private IfcIdentifier typeIdentifier;
    private IfcIdentifier attributeIdentifier;
    private IfcLabel instanceName;
    /**
     * List positions are kept as a collection of IfcInteger, and the TypeMapped annotation on both
     * accessors names IfcInteger to match; an empty or null collection is stored as given.
     */
    private IfcCollection<IfcInteger> listPositions;
    /**
     * Typed as this class, so one reference can hold another to any depth; null marks the end of
     * the chain.
     */
    private IfcReference innerReference;

    @Ordered(order = 0)
    @Deprecatable
    @MemberName("getTypeIdentifier")
    public final IfcIdentifier getTypeIdentifier() {
        return this.typeIdentifier;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName("setTypeIdentifier")
    public final void setTypeIdentifier(IfcIdentifier value) {
        this.typeIdentifier = value;
    }

    @Ordered(order = 2)
    @Deprecatable
    @MemberName("getAttributeIdentifier")
    public final IfcIdentifier getAttributeIdentifier() {
        return this.attributeIdentifier;
    }

    @Ordered(order = 3)
    @Deprecatable
    @MemberName("setAttributeIdentifier")
    public final void setAttributeIdentifier(IfcIdentifier value) {
        this.attributeIdentifier = value;
    }

    @Ordered(order = 4)
    @Deprecatable
    @MemberName("getInstanceName")
    public final IfcLabel getInstanceName() {
        return this.instanceName;
    }

    @Ordered(order = 5)
    @Deprecatable
    @MemberName("setInstanceName")
    public final void setInstanceName(IfcLabel value) {
        this.instanceName = value;
    }

    @Ordered(order = 6)
    @Deprecatable
    @TypeMapped(type = IfcInteger.class)
    @MemberName("getListPositions")
    public final IfcCollection<IfcInteger> getListPositions() {
        return this.listPositions;
    }

    @Ordered(order = 7)
    @Deprecatable
    @TypeMapped(type = IfcInteger.class)
    @MemberName("setListPositions")
    public final void setListPositions(IfcCollection<IfcInteger> value) {
        this.listPositions = value;
    }

    @Ordered(order = 8)
    @Deprecatable
    @MemberName("getInnerReference")
    public final IfcReference getInnerReference() {
        return this.innerReference;
    }

    @Ordered(order = 9)
    @Deprecatable
    @MemberName("setInnerReference")
    public final void setInnerReference(IfcReference value) {
        // Replacing the inner reference changes only this link; the previous inner object and
        // anything below it are left as they were.
        this.innerReference = value;
    }
}
