/*
 * Holds the settings of a sun record as plain fields, each bound to a DXF group code under the
 * AcDbSun subclass name by an annotation repeated on its getter and setter. In this file the
 * annotation kind follows the Java type: shorts use CadAttributeMapping, the double uses
 * CadCodeMapping, ints use CadEntityMapping and booleans use CadOptionalSpec. No field has an
 * absent marker, every annotation gives optional = 0, and since nothing here assigns the fields,
 * each starts at 0 or false until its setter runs.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadOptionalSpec;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadCodeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadEntityMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadAttributeMapping;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * Sun entity
 */
public class CadSun extends CadEntityBase {
    /**
     * A constant, so it can be used as the name in the annotations below.
     */
    private static final String objectName = "AcDbSun";

    // AcDbSun
    private short color;
    /**
     * Bound to code 292 through CadOptionalSpec and false until set.
     */
    private boolean daylightSavings;
    /**
     * A primitive double that starts at 0.0, with no NaN marker, unlike the optional doubles of
     * the spline and the spatial filter.
     */
    private double intensity;
    /**
     * Stored as given in an int, with no range check on the day value.
     */
    private int julianDay;
    private short shadowMapSize;
    private short shadowSoftness;
    private short shadowType;
    private boolean shadows;
    private boolean status;
    /**
     * Stored as given, with no unit conversion or range check.
     */
    private int time;
    private int versionNumber;

    /**
     * Fixed for every instance and independent of any field.
     */
    @Override
    public CadEntityTypeName getTypeName() {
        return CadEntityTypeName.SUN;
    }

    /**
     * Uses code 63 here, whereas the spline's optional color uses 62 with a null marker; this
     * value is a plain short that defaults to 0.
     */
    @MemberName(name = "getColor")
    @CadAttributeMapping(code = 63, optional = 0, dxfName = objectName)
    public final short getColor() {
        return this.color;
    }

    @MemberName(name = "setColor")
    @CadAttributeMapping(code = 63, optional = 0, dxfName = objectName)
    public final void setColor(short value) {
        this.color = value;
    }

    @MemberName(name = "getDaylightSavings")
    @CadOptionalSpec(groupCode = 292, optional = 0, name = objectName)
    public final boolean getDaylightSavings() {
        return this.daylightSavings;
    }

    @MemberName(name = "setDaylightSavings")
    @CadOptionalSpec(groupCode = 292, optional = 0, name = objectName)
    public final void setDaylightSavings(boolean value) {
        this.daylightSavings = value;
    }

    @MemberName(name = "getIntensity")
    @CadCodeMapping(code = 40, optional = 0, dxfName = objectName)
    public final double getIntensity() {
        return this.intensity;
    }

    @MemberName(name = "setIntensity")
    @CadCodeMapping(code = 40, optional = 0, dxfName = objectName)
    public final void setIntensity(double value) {
        this.intensity = value;
    }

    @MemberName(name = "getJulianDay")
    @CadEntityMapping(code = 91, optional = 0, dxfName = objectName)
    public final int getJulianDay() {
        return this.julianDay;
    }

    @MemberName(name = "setJulianDay")
    @CadEntityMapping(code = 91, optional = 0, dxfName = objectName)
    public final void setJulianDay(int value) {
        this.julianDay = value;
    }

    @MemberName(name = "getShadowMapSize")
    @CadAttributeMapping(code = 71, optional = 0, dxfName = objectName)
    public final short getShadowMapSize() {
        return this.shadowMapSize;
    }

    @MemberName(name = "setShadowMapSize")
    @CadAttributeMapping(code = 71, optional = 0, dxfName = objectName)
    public final void setShadowMapSize(short value) {
        this.shadowMapSize = value;
    }

    /**
     * Bound to code 280 and stored without validation, although the field is a short.
     */
    @MemberName(name = "getShadowSoftness")
    @CadAttributeMapping(code = 280, optional = 0, dxfName = objectName)
    public final short getShadowSoftness() {
        return this.shadowSoftness;
    }

    @MemberName(name = "setShadowSoftness")
    @CadAttributeMapping(code = 280, optional = 0, dxfName = objectName)
    public final void setShadowSoftness(short value) {
        this.shadowSoftness = value;
    }

    /**
     * Code 70 here holds the shadow type, stored as given with no check against known values.
     */
    @MemberName(name = "getShadowType")
    @CadAttributeMapping(code = 70, optional = 0, dxfName = objectName)
    public final short getShadowType() {
        return this.shadowType;
    }

    @MemberName(name = "setShadowType")
    @CadAttributeMapping(code = 70, optional = 0, dxfName = objectName)
    public final void setShadowType(short value) {
        this.shadowType = value;
    }

    @MemberName(name = "getShadows")
    @CadOptionalSpec(groupCode = 291, optional = 0, name = objectName)
    public final boolean getShadows() {
        return this.shadows;
    }

    @MemberName(name = "setShadows")
    @CadOptionalSpec(groupCode = 291, optional = 0, name = objectName)
    public final void setShadows(boolean value) {
        this.shadows = value;
    }

    /**
     * Status, shadows and daylight savings use codes 290, 291 and 292, each through
     * CadOptionalSpec.
     */
    @MemberName(name = "getStatus")
    @CadOptionalSpec(groupCode = 290, optional = 0, name = objectName)
    public final boolean getStatus() {
        return this.status;
    }

    @MemberName(name = "setStatus")
    @CadOptionalSpec(groupCode = 290, optional = 0, name = objectName)
    public final void setStatus(boolean value) {
        this.status = value;
    }

    @MemberName(name = "getTime")
    @CadEntityMapping(code = 92, optional = 0, dxfName = objectName)
    public final int getTime() {
        return this.time;
    }

    @MemberName(name = "setTime")
    @CadEntityMapping(code = 92, optional = 0, dxfName = objectName)
    public final void setTime(int value) {
        this.time = value;
    }

    /**
     * Bound to code 90 under CadEntityMapping and stored as an int without checks.
     */
    @MemberName(name = "getVersionNumber")
    @CadEntityMapping(code = 90, optional = 0, dxfName = objectName)
    public final int getVersionNumber() {
        return this.versionNumber;
    }

    @MemberName(name = "setVersionNumber")
    @CadEntityMapping(code = 90, optional = 0, dxfName = objectName)
    public final void setVersionNumber(int value) {
        this.versionNumber = value;
    }
}
