/*
 * Holds the three label values that describe a document's electronic format. Each field is read
 * and written only through its own getter and setter pair, with no checks, defaults or derived
 * values. The @Ordered numbers 0 to 5 follow field declaration order, with each getter placed
 * before its setter.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcLabel;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/// <summary>
/// This entity describes an electronic document format.
/// </summary>
public class IfcDocumentElectronicFormat extends IfcEntity {
    /**
     * All three fields start null, so every getter returns null until its setter runs. Setters
     * accept null and overwrite any earlier value.
     */
    private IfcLabel fileExtension;
    private IfcLabel mimeContentType;
    private IfcLabel mimeSubtype;

    @Ordered(order = 0)
    @Deprecatable
    @MemberName("getFileExtension")
    public final IfcLabel getFileExtension() {
        return fileExtension;
    }

    @Ordered(order = 1)
    @Deprecatable
    @MemberName("setFileExtension")
    public final void setFileExtension(IfcLabel value) {
        fileExtension = value;
    }

    @Ordered(order = 2)
    @Deprecatable
    @MemberName("getMimeContentType")
    public final IfcLabel getMimeContentType() {
        return mimeContentType;
    }

    @Ordered(order = 3)
    @Deprecatable
    @MemberName("setMimeContentType")
    public final void setMimeContentType(IfcLabel value) {
        mimeContentType = value;
    }

    @Ordered(order = 4)
    @Deprecatable
    @MemberName("getMimeSubtype")
    public final IfcLabel getMimeSubtype() {
        return mimeSubtype;
    }

    @Ordered(order = 5)
    @Deprecatable
    @MemberName("setMimeSubtype")
    public final void setMimeSubtype(IfcLabel value) {
        mimeSubtype = value;
    }
}
