/*
 * Models a light entity as a set of annotated accessor pairs, each tied to a DXF group code under
 * the AcDbLight class name. Attenuation, hotspot and falloff angles and shadow settings are held
 * as plain primitives. Two optional properties use in-range marker values that their getters turn
 * into null: -32768 for the code 63 short and Integer.MIN_VALUE for the code 421 int. Booleans are
 * tied to codes 290 to 293 through CadOptionalSpec, and numbers through attribute, code and entity
 * mappings. The constructor supplies the position and target points, and getTypeName reports the
 * light type constant.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadAttributeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadCodeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadEntityMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadOptionalSpec;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadPointSpec;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadValueMapping;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * Class for handling CadLight type
 */
public class CadLight extends CadEntityBase {
    /**
     * Name of the class as it is defined in DXF file.
     */
    private static final String DXF_CLASS_NAME = "AcDbLight";

    /**
     * Attribute Code 63
     */
    private short attribute63 = -32768;
    /**
     * Code 421
     */
    private int attribute421 = Integer.MIN_VALUE;
    /**
     * Version number
     */
    private int versionNumber;
    /**
     * Light name
     */
    private String lightName;
    /**
     * Light type
     */
    private short lightType;
    /**
     * Light status
     */
    private boolean status;
    /**
     * Plot glyph
     */
    private boolean plotGlyph;
    /**
     * Intensity
     */
    private double intensity;
    /**
     * Light position
     */
    private Cad3DPoint lightPosition;
    /**
     * Light target
     */
    private Cad3DPoint targetLocation;
    /**
     * Attenuation type
     */
    private short attenuationType;
    /**
     * Use attenuation limits
     */
    private boolean attenuationLimits;
    /**
     * Attenuation start limit
     */
    private double attenuationStartLimit;
    /**
     * Attenuation end limit
     */
    private double attenuationEndLimit;
    /**
     * Hotspot angle
     */
    private double hotspotAngle;
    /**
     * Falloff angle
     */
    private double falloffAngle;
    /**
     * Cast shadows
     */
    private boolean castShadows;
    /**
     * Shadow type
     */
    private short shadowType;
    /**
     * Shadow map size
     */
    private int shadowMapSize;
    /**
     * Shadow map softness
     */
    private short shadowMapSoftness;

    /**
     * CadLight constructor.
     */
    public CadLight() {
        // Only the two points get objects here. lightName stays null, and every primitive starts
        // at 0, 0.0 or false, except the two marker-backed attributes whose initial values are set
        // in their declarations.
        this.setLightPosition(new Cad3DPoint());
        this.setTargetLocation(new Cad3DPoint());
    }

    /**
     * get entity type as CadEntityTypeName
     */
    @Override
    public CadEntityTypeName getTypeName() {
        // Constant for every instance, whatever its fields hold.
        return CadEntityTypeName.LIGHT;
    }

    /**
     * Attribute 63; null when not set
     */
    @MemberName(value = "getAttribute63")
    @CadAttributeMapping(code = 63, version = 1, dxfName = DXF_CLASS_NAME)
    public final Short getAttribute63() {
        // -32768 is Short.MIN_VALUE and the field's initial value, so a light that never received
        // code 63 reports null.
        if (-32768 == this.attribute63) {
            return null;
        }
        return this.attribute63;
    }

    @MemberName(value = "setAttribute63")
    @CadAttributeMapping(code = 63, version = 1, dxfName = DXF_CLASS_NAME)
    public final void setAttribute63(Short value) {
        // Null becomes the marker, and passing -32768 is stored identically. For example,
        // setAttribute63((short) -32768) makes getAttribute63() return null, while
        // setAttribute63((short) 7) makes it return 7.
        this.attribute63 = value == null ? (short) -32768 : value;
    }

    /**
     * Attribute 421; null when not set
     */
    @MemberName(value = "getAttribute421")
    @CadEntityMapping(code = 421, version = 1, dxfName = DXF_CLASS_NAME)
    public final Integer getAttribute421() {
        // Uses Integer.MIN_VALUE as the unset marker because the field is an int; every other int
        // round-trips through the setter unchanged.
        if (Integer.MIN_VALUE == this.attribute421) {
            return null;
        }
        return this.attribute421;
    }

    @MemberName(value = "setAttribute421")
    @CadEntityMapping(code = 421, version = 1, dxfName = DXF_CLASS_NAME)
    public final void setAttribute421(Integer value) {
        // Unboxing happens only after the null check, so null is stored as the marker without a
        // NullPointerException.
        this.attribute421 = value == null ? Integer.MIN_VALUE : value;
    }

    /**
     * Version number
     */
    @MemberName(value = "getVersionNumber")
    @CadEntityMapping(code = 90, version = 0, dxfName = DXF_CLASS_NAME)
    public final int getVersionNumber() {
        // No marker here, so a light never given code 90 reports 0, and the getter cannot tell
        // that from an explicit 0.
        return versionNumber;
    }

    @MemberName(value = "setVersionNumber")
    @CadEntityMapping(code = 90, version = 0, dxfName = DXF_CLASS_NAME)
    public final void setVersionNumber(int versionNumber) {
        this.versionNumber = versionNumber;
    }

    /**
     * Light name
     */
    @MemberName(value = "getLightName")
    @CadValueMapping(code = 1, version = 0, dxfName = DXF_CLASS_NAME)
    public final String getLightName() {
        // Returns null until set, since the constructor leaves the name unassigned.
        return lightName;
    }

    @MemberName(value = "setLightName")
    @CadValueMapping(code = 1, version = 0, dxfName = DXF_CLASS_NAME)
    public final void setLightName(String lightName) {
        this.lightName = lightName;
    }

    /**
     * Light type
     */
    @MemberName(value = "getLightType")
    @CadAttributeMapping(code = 70, version = 0, dxfName = DXF_CLASS_NAME)
    public final short getLightType() {
        // Light type, attenuation type and shadow type are stored as raw shorts with no range
        // check, so any value under codes 70, 72 and 73 is kept as is.
        return lightType;
    }

    @MemberName(value = "setLightType")
    @CadAttributeMapping(code = 70, version = 0, dxfName = DXF_CLASS_NAME)
    public final void setLightType(short lightType) {
        this.lightType = lightType;
    }

    /**
     * Light status
     */
    @MemberName(value = "getStatus")
    @CadOptionalSpec(groupCode = 290, version = 0, name = DXF_CLASS_NAME)
    public final boolean getStatus() {
        // The four booleans (status, plot glyph, attenuation limits and cast shadows) default to
        // false and use CadOptionalSpec with codes 290 to 293 instead of the attribute mappings
        // used for numbers.
        return status;
    }

    @MemberName(value = "setStatus")
    @CadOptionalSpec(groupCode = 290, version = 0, name = DXF_CLASS_NAME)
    public final void setStatus(boolean status) {
        this.status = status;
    }

    /**
     * Plot glyph
     */
    @MemberName(value = "getPlotGlyph")
    @CadOptionalSpec(groupCode = 291, version = 0, name = DXF_CLASS_NAME)
    public final boolean getPlotGlyph() {
        return plotGlyph;
    }

    @MemberName(value = "setPlotGlyph")
    @CadOptionalSpec(groupCode = 291, version = 0, name = DXF_CLASS_NAME)
    public final void setPlotGlyph(boolean plotGlyph) {
        this.plotGlyph = plotGlyph;
    }

    /**
     * Intensity
     */
    @MemberName(value = "getIntenSity")
    @CadCodeMapping(code = 40, version = 0, dxfName = DXF_CLASS_NAME)
    public final double getIntenSity() {
        // Intensity is a plain double with no range check; a value never set reads as 0.0.
        return intensity;
    }

    @MemberName(value = "setIntenSity")
    @CadCodeMapping(code = 40, version = 0, dxfName = DXF_CLASS_NAME)
    public final void setIntenSity(double intensity) {
        this.intensity = intensity;
    }

    /**
     * X,Y,Z coordinates of light position; Light position
     */
    @MemberName(value = "getLightPosition")
    @CadPointSpec(groupCode = 10, minCount = 20, maxCount = 30, flags = 0, name = DXF_CLASS_NAME)
    public final Cad3DPoint getLightPosition() {
        // Returns the stored reference, not a copy. The annotation ties the point to codes 10, 20
        // and 30.
        return lightPosition;
    }

    @MemberName(value = "setLightPosition")
    @CadPointSpec(groupCode = 10, minCount = 20, maxCount = 30, flags = 0, name = DXF_CLASS_NAME)
    public final void setLightPosition(Cad3DPoint lightPosition) {
        // Stores the argument as given, including null, which replaces the point made by the
        // constructor.
        this.lightPosition = lightPosition;
    }

    /**
     * X,Y,Z coordinates of target position; Light target
     */
    @MemberName(value = "getTargetLocation")
    @CadPointSpec(groupCode = 11, minCount = 21, maxCount = 31, flags = 0, name = DXF_CLASS_NAME)
    public final Cad3DPoint getTargetLocation() {
        // The target uses codes 11, 21 and 31 and, like the position, is the same object on every
        // call until replaced.
        return targetLocation;
    }

    @MemberName(value = "setTargetLocation")
    @CadPointSpec(groupCode = 11, minCount = 21, maxCount = 31, flags = 0, name = DXF_CLASS_NAME)
    public final void setTargetLocation(Cad3DPoint targetLocation) {
        this.targetLocation = targetLocation;
    }

    /**
     * Attenuation type
     */
    @MemberName(value = "getAttenuationType")
    @CadAttributeMapping(code = 72, version = 0, dxfName = DXF_CLASS_NAME)
    public final short getAttenuationType() {
        return attenuationType;
    }

    @MemberName(value = "setAttenuationType")
    @CadAttributeMapping(code = 72, version = 0, dxfName = DXF_CLASS_NAME)
    public final void setAttenuationType(short attenuationType) {
        this.attenuationType = attenuationType;
    }

    /**
     * Use attenuation limits
     */
    @MemberName(value = "getAttenuationLimits")
    @CadOptionalSpec(groupCode = 292, version = 0, name = DXF_CLASS_NAME)
    public final boolean getAttenuationLimits() {
        return attenuationLimits;
    }

    @MemberName(value = "setAttenuationLimits")
    @CadOptionalSpec(groupCode = 292, version = 0, name = DXF_CLASS_NAME)
    public final void setAttenuationLimits(boolean attenuationLimits) {
        this.attenuationLimits = attenuationLimits;
    }

    /**
     * Attenuation start limit
     */
    @MemberName(value = "getAttenuationStartLimit")
    @CadCodeMapping(code = 41, version = 0, dxfName = DXF_CLASS_NAME)
    public final double getAttenuationStartLimit() {
        // Start and end limits are independent doubles. Nothing here requires the start to be
        // below the end or ties either one to getAttenuationLimits being true.
        return attenuationStartLimit;
    }

    @MemberName(value = "setAttenuationStartLimit")
    @CadCodeMapping(code = 41, version = 0, dxfName = DXF_CLASS_NAME)
    public final void setAttenuationStartLimit(double attenuationStartLimit) {
        this.attenuationStartLimit = attenuationStartLimit;
    }

    /**
     * Attenuation end limit
     */
    @MemberName(value = "getAttenuationEndLimit")
    @CadCodeMapping(code = 42, version = 0, dxfName = DXF_CLASS_NAME)
    public final double getAttenuationEndLimit() {
        return attenuationEndLimit;
    }

    @MemberName(value = "setAttenuationEndLimit")
    @CadCodeMapping(code = 42, version = 0, dxfName = DXF_CLASS_NAME)
    public final void setAttenuationEndLimit(double attenuationEndLimit) {
        this.attenuationEndLimit = attenuationEndLimit;
    }

    /**
     * Hotspot angle
     */
    @MemberName(value = "getHotspotAngle")
    @CadCodeMapping(code = 50, version = 0, dxfName = DXF_CLASS_NAME)
    public final double getHotspotAngle() {
        // Hotspot and falloff angles are stored as given, with no unit conversion and no check
        // relating the two.
        return hotspotAngle;
    }

    @MemberName(value = "setHotspotAngle")
    @CadCodeMapping(code = 50, version = 0, dxfName = DXF_CLASS_NAME)
    public final void setHotspotAngle(double hotspotAngle) {
        this.hotspotAngle = hotspotAngle;
    }

    /**
     * Falloff angle
     */
    @MemberName(value = "getFalloffAngle")
    @CadCodeMapping(code = 51, version = 0, dxfName = DXF_CLASS_NAME)
    public final double getFalloffAngle() {
        return falloffAngle;
    }

    @MemberName(value = "setFalloffAngle")
    @CadCodeMapping(code = 51, version = 0, dxfName = DXF_CLASS_NAME)
    public final void setFalloffAngle(double falloffAngle) {
        this.falloffAngle = falloffAngle;
    }

    /**
     * Cast shadows
     */
    @MemberName(value = "getCastShadows")
    @CadOptionalSpec(groupCode = 293, version = 0, name = DXF_CLASS_NAME)
    public final boolean getCastShadows() {
        return castShadows;
    }

    @MemberName(value = "setCastShadows")
    @CadOptionalSpec(groupCode = 293, version = 0, name = DXF_CLASS_NAME)
    public final void setCastShadows(boolean castShadows) {
        this.castShadows = castShadows;
    }

    /**
     * Shadow type
     */
    @MemberName(value = "getShadowType")
    @CadAttributeMapping(code = 73, version = 0, dxfName = DXF_CLASS_NAME)
    public final short getShadowType() {
        return shadowType;
    }

    @MemberName(value = "setShadowType")
    @CadAttributeMapping(code = 73, version = 0, dxfName = DXF_CLASS_NAME)
    public final void setShadowType(short shadowType) {
        this.shadowType = shadowType;
    }

    /**
     * Shadow map size
     */
    @MemberName(value = "getShadowMapSize")
    @CadEntityMapping(code = 91, version = 0, dxfName = DXF_CLASS_NAME)
    public final int getShadowMapSize() {
        // Shadow map size is a plain int with no check, so 0 or negative values are kept.
        return shadowMapSize;
    }

    @MemberName(value = "setShadowMapSize")
    @CadEntityMapping(code = 91, version = 0, dxfName = DXF_CLASS_NAME)
    public final void setShadowMapSize(int shadowMapSize) {
        this.shadowMapSize = shadowMapSize;
    }

    /**
     * Shadow map softness
     */
    @MemberName(value = "getShadowMapSoftness")
    @CadAttributeMapping(code = 280, version = 0, dxfName = DXF_CLASS_NAME)
    public final short getShadowMapSoftness() {
        // Softness is held as a short and mapped to code 280 through an attribute mapping.
        return shadowMapSoftness;
    }

    @MemberName(value = "setShadowMapSoftness")
    @CadAttributeMapping(code = 280, version = 0, dxfName = DXF_CLASS_NAME)
    public final void setShadowMapSoftness(short shadowMapSoftness) {
        this.shadowMapSoftness = shadowMapSoftness;
    }
}
