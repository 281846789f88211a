/*
 * Holds the sun-light settings of one drawing object as plain fields, each exposed through a
 * getter and setter pair whose annotations carry a group code, a version and the record name
 * AcDbSun. The constructor sets the object's type to CadObjectTypeName.SUN. Nothing else is
 * computed, so each property holds whatever the last setter call or the field default gave it. The
 * one nullable property, attribute421, stores absence as Integer.MIN_VALUE in a primitive int and
 * turns it back into null on read.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadAttributeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadCodeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadEntityMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadOptionalSpec;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * Defines the visual properties of sun light
 */
public class CadSunObject extends CadBaseObject {

    /**
     * Matches the dxfName given in every mapping annotation of this class.
     */
    private static final String typeName = "AcDbSun";
    /**
     * Integer.MIN_VALUE marks "not set", so getAttribute421 returns null until a non-null value is
     * stored.
     */
    private int attribute421 = Integer.MIN_VALUE;
    /**
     * The other fields start at Java defaults (0, false, 0.0) and have no "not set" state, so a
     * property never assigned reads the same as an explicit zero or false.
     */
    private short color;
    private boolean daylightSavings;
    private double intensity;
    private int julianDay;
    private short shadowMapSize;
    private short shadowSoftness;
    private short shadowType;
    private boolean shadows;
    private boolean status;
    private int time;
    private int versionNumber;

    public CadSunObject() {
        // The type is fixed here at construction, and no setter in this class changes it.
        setTypeName(CadObjectTypeName.SUN);
    }

    /**
     * In this class only this pair uses a boxed type and version 1 in its annotation; every other
     * property is primitive with version 0.
     */
    @MemberName("getAttribute421")
    @CadEntityMapping(code = 421, version = 1, dxfName = "AcDbSun")
    public final Integer getAttribute421() {
        // Converts the sentinel back to null. For example, after setAttribute421(5) this returns
        // 5, and after setAttribute421(null) the field is Integer.MIN_VALUE and this returns null.
        // A real value of Integer.MIN_VALUE cannot be kept, because it also reads back as null.
        return attribute421 == Integer.MIN_VALUE ? null : attribute421;
    }

    @MemberName("setAttribute421")
    @CadEntityMapping(code = 421, version = 1, dxfName = "AcDbSun")
    public final void setAttribute421(Integer value) {
        // A null argument is replaced by the sentinel before any unboxing takes place, so passing
        // null stores "not set" and does not throw.
        attribute421 = value == null ? Integer.MIN_VALUE : value;
    }

    /**
     * The annotation kind follows the Java type throughout this class: short properties use
     * CadAttributeMapping, int properties CadEntityMapping, booleans CadOptionalSpec and the one
     * double, intensity, CadCodeMapping.
     */
    @MemberName("getColor")
    @CadAttributeMapping(code = 63, version = 0, dxfName = "AcDbSun")
    public final short getColor() {
        return color;
    }

    @MemberName("setColor")
    @CadAttributeMapping(code = 63, version = 0, dxfName = "AcDbSun")
    public final void setColor(short value) {
        color = value;
    }

    @MemberName("getDaylightSavings")
    @CadOptionalSpec(code = 292, version = 0, dxfName = "AcDbSun")
    public final boolean getDaylightSavings() {
        // The boolean properties take codes 290 to 292: status 290, shadows 291 and
        // daylightSavings 292.
        return daylightSavings;
    }

    @MemberName("setDaylightSavings")
    @CadOptionalSpec(code = 292, version = 0, dxfName = "AcDbSun")
    public final void setDaylightSavings(boolean value) {
        daylightSavings = value;
    }

    @MemberName("getIntensity")
    @CadCodeMapping(code = 40, version = 0, dxfName = "AcDbSun")
    public final double getIntensity() {
        return intensity;
    }

    @MemberName("setIntensity")
    @CadCodeMapping(code = 40, version = 0, dxfName = "AcDbSun")
    public final void setIntensity(double value) {
        intensity = value;
    }

    @MemberName("getJulianDay")
    @CadEntityMapping(code = 91, version = 0, dxfName = "AcDbSun")
    public final int getJulianDay() {
        return julianDay;
    }

    @MemberName("setJulianDay")
    @CadEntityMapping(code = 91, version = 0, dxfName = "AcDbSun")
    public final void setJulianDay(int value) {
        julianDay = value;
    }

    @MemberName("getShadowMapSize")
    @CadAttributeMapping(code = 71, version = 0, dxfName = "AcDbSun")
    public final short getShadowMapSize() {
        return shadowMapSize;
    }

    @MemberName("setShadowMapSize")
    @CadAttributeMapping(code = 71, version = 0, dxfName = "AcDbSun")
    public final void setShadowMapSize(short value) {
        shadowMapSize = value;
    }

    @MemberName("getShadowSoftness")
    @CadAttributeMapping(code = 280, version = 0, dxfName = "AcDbSun")
    public final short getShadowSoftness() {
        return shadowSoftness;
    }

    @MemberName("setShadowSoftness")
    @CadAttributeMapping(code = 280, version = 0, dxfName = "AcDbSun")
    public final void setShadowSoftness(short value) {
        shadowSoftness = value;
    }

    @MemberName("getShadowType")
    @CadAttributeMapping(code = 70, version = 0, dxfName = "AcDbSun")
    public final short getShadowType() {
        return shadowType;
    }

    @MemberName("setShadowType")
    @CadAttributeMapping(code = 70, version = 0, dxfName = "AcDbSun")
    public final void setShadowType(short value) {
        shadowType = value;
    }

    @MemberName("getShadows")
    @CadOptionalSpec(code = 291, version = 0, dxfName = "AcDbSun")
    public final boolean getShadows() {
        return shadows;
    }

    @MemberName("setShadows")
    @CadOptionalSpec(code = 291, version = 0, dxfName = "AcDbSun")
    public final void setShadows(boolean value) {
        shadows = value;
    }

    @MemberName("getStatus")
    @CadOptionalSpec(code = 290, version = 0, dxfName = "AcDbSun")
    public final boolean getStatus() {
        return status;
    }

    @MemberName("setStatus")
    @CadOptionalSpec(code = 290, version = 0, dxfName = "AcDbSun")
    public final void setStatus(boolean value) {
        status = value;
    }

    @MemberName("getTime")
    @CadEntityMapping(code = 92, version = 0, dxfName = "AcDbSun")
    public final int getTime() {
        return time;
    }

    @MemberName("setTime")
    @CadEntityMapping(code = 92, version = 0, dxfName = "AcDbSun")
    public final void setTime(int value) {
        time = value;
    }

    @MemberName("getVersionNumber")
    @CadEntityMapping(code = 90, version = 0, dxfName = "AcDbSun")
    public final int getVersionNumber() {
        return versionNumber;
    }

    @MemberName("setVersionNumber")
    @CadEntityMapping(code = 90, version = 0, dxfName = "AcDbSun")
    public final void setVersionNumber(int value) {
        versionNumber = value;
    }
}
