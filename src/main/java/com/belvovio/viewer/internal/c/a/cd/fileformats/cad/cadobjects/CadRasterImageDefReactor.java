/*
 * Models a raster image definition reactor object that records one associated object's handle
 * under group 330 and a class version under group 90, both in the "AcDbRasterImageDefReactor"
 * subclass. The constructor sets the IMAGEDEF_REACTOR type name, and getObjectTypeCode returns the
 * fixed code 94. CadRasterImageDef.addReactorReference stores this object's handle in its reactor
 * group.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadEntityMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadValueMapping;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class CadRasterImageDefReactor extends CadBaseObject {
    private static final String CLASS_NAME = "AcDbRasterImageDefReactor";

    public CadRasterImageDefReactor() {
        setObjectTypeName(CadObjectTypeName.IMAGEDEF_REACTOR);
    }

    /**
     * Kept as a handle string with no link to the object itself; it is null until set.
     */
    @MemberName("getAssociatedObjectID")
    @CadValueMapping(code = 330, version = 0, dxfName = "AcDbRasterImageDefReactor")
    public final String getAssociatedObjectID() {
        return this.associatedObjectId;
    }

    @MemberName("setAssociatedObjectID")
    @CadValueMapping(code = 330, version = 0, dxfName = "AcDbRasterImageDefReactor")
    public final void setAssociatedObjectID(String value) {
        this.associatedObjectId = value;
    }

    private String associatedObjectId;

    @MemberName("getClassVersion2")
    @CadEntityMapping(code = 90, version = 0, dxfName = "AcDbRasterImageDefReactor")
    public final int getClassVersion2() {
        return this.classVersion2;
    }

    @MemberName("setClassVersion2")
    @CadEntityMapping(code = 90, version = 0, dxfName = "AcDbRasterImageDefReactor")
    public final void setClassVersion2(int value) {
        this.classVersion2 = value;
    }

    private int classVersion2;

    @Override
    public int getObjectTypeCode() {
        return 94;
    }
}
