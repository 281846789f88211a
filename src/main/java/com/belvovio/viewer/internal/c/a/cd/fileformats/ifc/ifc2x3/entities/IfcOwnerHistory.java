/*
 * Holds ownership and change-tracking data: the owning user and application, a state and a change
 * action, the last-modified and creation timestamps, and the last modifying user and application.
 * Each attribute is a plain field read and written by reference through a getter and setter pair,
 * with no derived values. Setting one field never updates another; for example, changing
 * lastModifyingUser leaves lastModifiedDate as it was.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.core.api.cad.fileformats.ifc.IfcEntity;
import com.belvovio.viewer.internal.core.api.cad.fileformats.ifc.ifc2x3.types.IfcChangeActionEnum;
import com.belvovio.viewer.internal.core.api.cad.fileformats.ifc.ifc2x3.types.IfcStateEnum;
import com.belvovio.viewer.internal.core.api.cad.fileformats.ifc.ifc2x3.types.IfcTimeStamp;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

public class IfcOwnerHistory extends IfcEntity {
    /**
     * The owning user and the last modifying user share the IfcPersonAndOrganization type, so the
     * same instance can be assigned to both.
     */
    private IfcPersonAndOrganization owningUser;
    /**
     * The owning and last modifying applications likewise share the IfcApplication type.
     */
    private IfcApplication owningApplication;
    private IfcStateEnum state;
    private IfcChangeActionEnum changeAction;
    /**
     * This timestamp and creationDate are independent fields; no check keeps one before the other.
     */
    private IfcTimeStamp lastModifiedDate;
    private IfcPersonAndOrganization lastModifyingUser;
    private IfcApplication lastModifyingApplication;
    private IfcTimeStamp creationDate;

    @Ordered(order = 0)
    @Deprecatable
    @MemberName(value = "getOwningUser")
    public final IfcPersonAndOrganization getOwningUser() {
        return this.owningUser;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName(value = "setOwningUser")
    public final void setOwningUser(IfcPersonAndOrganization value) {
        this.owningUser = value;
    }

    @Ordered(order = 2)
    @Deprecatable
    @MemberName(value = "getOwningApplication")
    public final IfcApplication getOwningApplication() {
        return this.owningApplication;
    }

    @Ordered(order = 3)
    @Deprecatable
    @MemberName(value = "setOwningApplication")
    public final void setOwningApplication(IfcApplication value) {
        this.owningApplication = value;
    }

    @Ordered(order = 4)
    @Deprecatable
    @MemberName(value = "getState")
    public final IfcStateEnum getState() {
        return this.state;
    }

    @Ordered(order = 5)
    @Deprecatable
    @MemberName(value = "setState")
    public final void setState(IfcStateEnum value) {
        this.state = value;
    }

    @Ordered(order = 6)
    @Deprecatable
    @MemberName(value = "getChangeAction")
    public final IfcChangeActionEnum getChangeAction() {
        return this.changeAction;
    }

    @Ordered(order = 7)
    @Deprecatable
    @MemberName(value = "setChangeAction")
    public final void setChangeAction(IfcChangeActionEnum value) {
        this.changeAction = value;
    }

    @Ordered(order = 8)
    @Deprecatable
    @MemberName(value = "getLastModifiedDate")
    public final IfcTimeStamp getLastModifiedDate() {
        return this.lastModifiedDate;
    }

    @Ordered(order = 9)
    @Deprecatable
    @MemberName(value = "setLastModifiedDate")
    public final void setLastModifiedDate(IfcTimeStamp value) {
        // Stores the timestamp as given; nothing here fills in the current time.
        this.lastModifiedDate = value;
    }

    @Ordered(order = 10)
    @Deprecatable
    @MemberName(value = "getLastModifyingUser")
    public final IfcPersonAndOrganization getLastModifyingUser() {
        return this.lastModifyingUser;
    }

    @Ordered(order = 11)
    @Deprecatable
    @MemberName(value = "setLastModifyingUser")
    public final void setLastModifyingUser(IfcPersonAndOrganization value) {
        this.lastModifyingUser = value;
    }

    @Ordered(order = 12)
    @Deprecatable
    @MemberName(value = "getLastModifyingApplication")
    public final IfcApplication getLastModifyingApplication() {
        return this.lastModifyingApplication;
    }

    @Ordered(order = 13)
    @Deprecatable
    @MemberName(value = "setLastModifyingApplication")
    public final void setLastModifyingApplication(IfcApplication value) {
        this.lastModifyingApplication = value;
    }

    @Ordered(order = 14)
    @Deprecatable
    @MemberName(value = "getCreationDate")
    public final IfcTimeStamp getCreationDate() {
        return this.creationDate;
    }

    /**
     * creationDate is declared last, so its accessors take the final order values, 14 and 15.
     */
    @Ordered(order = 15)
    @Deprecatable
    @MemberName(value = "setCreationDate")
    public final void setCreationDate(IfcTimeStamp value) {
        this.creationDate = value;
    }
}
