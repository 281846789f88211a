package com.belvovio.viewer.internal.cad.unmappedextra;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadCodeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadEntityMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadValueMapping;
import com.belvovio.viewer.internal.cad.format.support.Coalescer;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;

/// <summary>
/// Represents a RAPIDRTRENDERENVIRONMENT object.
/// </summary>

public class RapidRTRenderEnvironment extends com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject {
    /**
     * Null means the flag was never set. getUseBackground then reports false, and
     * isUseBackgroundSet tells the two cases apart.
     */
    private Boolean useBackground = null;

    /**
     * This class has no setter for it. DXF group code 90 is a 32-bit integer code, which matches
     * the int type.
     */
    private int subclassVersion;

    /// <summary>
    /// Gets the subclass version.
    /// </summary>
    @MemberName(value = "getSubclassVersion")
    @CadEntityMapping(code = 90, version = 0, dxfName = "AcDbIBLBackground")
    public final int getSubclassVersion() {
        return subclassVersion;
    }

    private String mapFileName;

    /// <summary>
    /// Gets a value indicating whether the background is used; false when not set.
    /// </summary>
    public final boolean getUseBackground() {
        return Coalescer.coalesce(useBackground, false).booleanValue();
    }

    /**
     * The parameter is a primitive, so once this is called the flag cannot go back to the unset
     * state through this class.
     */
    public final void setUseBackground(boolean _value) {
        useBackground = _value;
    }

    /// <summary>
    /// Gets whether 'getUseBackground' property value exists.
    /// </summary>
    public final boolean isUseBackgroundSet() {
        return useBackground != null;
    }

    /// <summary>
    /// Gets the map file name.
    /// </summary>
    @MemberName(value = "getMapFileName")
    @CadValueMapping(code = 1, version = 0, dxfName = "AcDbIBLBackground")
    public final String getMapFileName() {
        return mapFileName;
    }

    /**
     * DXF group code 40 carries a double. There is no setter here, so the value stays 0 unless
     * assigned elsewhere.
     */
    private double rotationAngle;

    /// <summary>
    /// Gets the rotation angle.
    /// </summary>
    @MemberName(value = "getRotationAngle")
    @CadCodeMapping(code = 40, version = 0, dxfName = "AcDbIBLBackground")
    public final double getRotationAngle() {
        return rotationAngle;
    }

    /**
     * This is a plain boolean with no DXF mapping annotation, so an unset flag and false cannot be
     * told apart.
     */
    private boolean useEnvironmentMap;

    public final boolean getUseEnvironmentMap() {
        return useEnvironmentMap;
    }

    public final void setUseEnvironmentMap(boolean _value) {
        useEnvironmentMap = _value;
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="RapidRTRenderEnvironment"/> class.
    /// </summary>
    public RapidRTRenderEnvironment() {
        setTypeName(CadObjectTypeName.RAPIDRTRENDERENVIRONMENT);
    }

    /**
     * DXF group code 340 is a hard-pointer handle, so this holds a handle string rather than a
     * name. It is null until assigned.
     */
    private String customBackgroundHandle;

    /// <summary>
    /// Gets the Custom Background Handle.
    /// </summary>
    @MemberName(value = "getCustomBackgroundHandle")
    @CadValueMapping(code = 340, version = 0, dxfName = "AcDbIBLBackground")
    public final String getCustomBackgroundHandle() {
        return customBackgroundHandle;
    }

    @Override
    public void accept(CadObjectVisitor2 visitor) {
        visitor.visit(this);
    }
}
