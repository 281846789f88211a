/*
 * Records an application's developer organisation, version label, full name and identifier in four
 * independent fields, each with a getter and setter pair numbered 0 to 7 by Ordered in declaration
 * order. No setter validates its value or links it to another field, so any field may be null and
 * they can be set in any order.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcIdentifier;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcLabel;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * Applications provide information about their versions and developers of the application.
 */
public class IfcApplication extends IfcEntity {
    /**
     * The developer is held as an IfcOrganization entity reference rather than a label, so later
     * changes to that organisation object show through getApplicationDeveloper.
     */
    private IfcOrganization applicationDeveloper;
    private IfcLabel version;
    private IfcLabel applicationFullName;
    /**
     * The identifier uses IfcIdentifier while the version and full name use IfcLabel, so these
     * getters return different wrapper types for values that may all look like text.
     */
    private IfcIdentifier applicationIdentifier;

    @Ordered(order = 0)
    @Deprecatable
    @MemberName(value = "getApplicationDeveloper")
    public final IfcOrganization getApplicationDeveloper() {
        return this.applicationDeveloper;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName(value = "setApplicationDeveloper")
    public final void setApplicationDeveloper(IfcOrganization value) {
        this.applicationDeveloper = value;
    }

    @Ordered(order = 2)
    @Deprecatable
    @MemberName(value = "getVersion")
    public final IfcLabel getVersion() {
        return this.version;
    }

    @Ordered(order = 3)
    @Deprecatable
    @MemberName(value = "setVersion")
    public final void setVersion(IfcLabel value) {
        this.version = value;
    }

    @Ordered(order = 4)
    @Deprecatable
    @MemberName(value = "getApplicationFullName")
    public final IfcLabel getApplicationFullName() {
        return this.applicationFullName;
    }

    @Ordered(order = 5)
    @Deprecatable
    @MemberName(value = "setApplicationFullName")
    public final void setApplicationFullName(IfcLabel value) {
        this.applicationFullName = value;
    }

    @Ordered(order = 6)
    @Deprecatable
    @MemberName(value = "getApplicationIdentifier")
    public final IfcIdentifier getApplicationIdentifier() {
        return this.applicationIdentifier;
    }

    @Ordered(order = 7)
    @Deprecatable
    @MemberName(value = "setApplicationIdentifier")
    public final void setApplicationIdentifier(IfcIdentifier value) {
        // Plain assignment with no check; passing null clears the identifier.
        this.applicationIdentifier = value;
    }
}
