package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcGloballyUniqueId;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcLabel;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcText;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.fileformats.ifc.entities.TypedEntity;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * A root is the entity from which other objects that are semantically relevant within a system may inherit common attributes.
 */
public abstract class IfcRoot extends IfcEntity implements TypedEntity {
    private IfcGloballyUniqueId globalId;
    /**
     * The owner history is a plain reference to another entity. Replacing it here changes only
     * this field, not the referenced entity.
     */
    private IfcOwnerHistory ownerHistory;
    private IfcLabel name;
    /**
     * Optionally, a human readable text description of the root object.
     */
    private IfcText description;

    /**
     * GlobalId contains an identifier value which persistently identifies instances of entities derived from IfcRoot.
     */
    @Ordered(order = 0)
    @Deprecatable
    @MemberName(value = "getGlobalId")
    public final IfcGloballyUniqueId getGlobalId() {
        return this.globalId;
    }

    /**
     * GlobalId contains an identifier value which persistently identifies instances of entities derived from IfcRoot.
     */
    @Ordered(order = 1)
    @Deprecatable
    @MemberName(value = "setGlobalId")
    public final void setGlobalId(IfcGloballyUniqueId value) {
        this.globalId = value;
    }

    /**
     * Optionally, a reference to the owner history instance.
     */
    @Ordered(order = 2)
    @Deprecatable
    @MemberName(value = "getOwnerHistory")
    public final IfcOwnerHistory getOwnerHistory() {
        return this.ownerHistory;
    }

    /**
     * Optionally, a reference to the owner history instance.
     */
    @Ordered(order = 3)
    @Deprecatable
    @MemberName(value = "setOwnerHistory")
    public final void setOwnerHistory(IfcOwnerHistory value) {
        this.ownerHistory = value;
    }

    /**
     * Optionally, a name.
     */
    @Ordered(order = 4)
    @Deprecatable
    @MemberName(value = "getName")
    public final IfcLabel getName() {
        return this.name;
    }

    /**
     * Optionally, a name.
     */
    @Ordered(order = 5)
    @Deprecatable
    @MemberName(value = "setName")
    public final void setName(IfcLabel value) {
        this.name = value;
    }

    /**
     * Optionally, a human readable text description of the root object.
     */
    @Ordered(order = 6)
    @Deprecatable
    @MemberName(value = "getDescription")
    public final IfcText getDescription() {
        return this.description;
    }

    /**
     * Optionally, a human readable text description of the root object.
     */
    @Ordered(order = 7)
    @Deprecatable
    @MemberName(value = "setDescription")
    public final void setDescription(IfcText value) {
        this.description = value;
    }
}
