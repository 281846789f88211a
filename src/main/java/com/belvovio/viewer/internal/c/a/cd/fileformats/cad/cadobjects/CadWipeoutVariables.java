/*
 * Holds the wipeout variables object: a class version and a display image frame flag. Each is
 * exposed through a getter/setter pair whose annotations tie it to a group code (90 and 70) under
 * the AcDbWipeoutVariables subclass name. The object reports type code 128.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadAttributeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadEntityMapping;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class CadWipeoutVariables extends CadBaseObject {
    private static final String DXF_NAME = "AcDbWipeoutVariables";
    /**
     * Starts at Integer.MIN_VALUE rather than 0 and keeps it until setClassVersion or a direct
     * write changes it. The field is public, so code can bypass the setter.
     */
    public int classVersion = Integer.MIN_VALUE;
    private short displayImageFrameFlag;

    /// Initializes a new instance of the <see cref="CadWipeoutVariables"/> class.
    public CadWipeoutVariables() {
        // Sets the type name at construction, so the object is tagged as WIPEOUTVARIABLES before
        // any property is filled in.
        setTypeName(CadObjectTypeName.WIPEOUTVARIABLES);
    }

    /// Gets or sets the wipeout class version. 
    /// <value>The wipeout class version.</value>
    @MemberName(value = "getClassVersion")
    @CadEntityMapping(code = 90, version = 0, dxfName = DXF_NAME)
    public final int getClassVersion() {
        return classVersion;
    }

    @MemberName(value = "setClassVersion")
    @CadEntityMapping(code = 90, version = 0, dxfName = DXF_NAME)
    public final void setClassVersion(int value) {
        classVersion = value;
    }

    /// Gets or sets the display image frame flag.
    /// </summary>
    /// <value>The display image frame flag.</value>
    @MemberName(value = "getDisplayImageFrameFlag")
    @CadAttributeMapping(code = 70, version = 0, dxfName = DXF_NAME)
    public final short getDisplayImageFrameFlag() {
        return displayImageFrameFlag;
    }

    @MemberName(value = "setDisplayImageFrameFlag")
    @CadAttributeMapping(code = 70, version = 0, dxfName = DXF_NAME)
    public final void setDisplayImageFrameFlag(short value) {
        displayImageFrameFlag = value;
    }

    @Override
    public int getTypeCode() {
        // Fixed code for this object kind, one above CadVisualStyle's 127.
        return 128;
    }

}
