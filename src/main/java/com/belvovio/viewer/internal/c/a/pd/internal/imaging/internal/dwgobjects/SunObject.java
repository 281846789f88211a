/*
 * Holds the settings of a sun object as typed values, each built by DataValueFactory from a
 * numeric group code and cast to the value type that code yields. The constructor builds every
 * value, adds all but the light source to the "AcDbSun" group through addToGroup, and sets the
 * object code, so an instance is fully populated once constructed. The getters and setters only
 * read or replace the fields, and a setter leaves untouched what the constructor already placed in
 * the group.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.BooleanValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DoubleValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.IntegerValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.ShortValue;

public class SunObject extends PathGroup {
    private ShortValue color;
    private BooleanValue intensity;
    private DoubleValue position;
    private IntegerValue shadowFlags;
    private ShortValue groundColor;
    private ShortValue skyColor;
    private ShortValue horizonColor;
    private BooleanValue skyIntensity;
    private BooleanValue ambientIntensity;
    private IntegerValue ambientLight;
    /**
     * Built during field initialization, which runs before the constructor body, so this value
     * already exists when the constructor adds it to the group.
     */
    private IntegerValue sunDisk = (IntegerValue) DataValueFactory.createForTag(90);
    private IntegerValue lightSource;

    public SunObject() {
        // Each value is created for its group code and registered under the "AcDbSun" group.
        ambientIntensity = (BooleanValue) DataValueFactory.createForTag(290);
        // Each cast relies on the factory returning the matching subtype for the code; any other
        // type throws ClassCastException during construction.
        color = (ShortValue) DataValueFactory.createForTag(63);
        position = (DoubleValue) DataValueFactory.createForTag(40);
        skyIntensity = (BooleanValue) DataValueFactory.createForTag(291);
        shadowFlags = (IntegerValue) DataValueFactory.createForTag(91);
        ambientLight = (IntegerValue) DataValueFactory.createForTag(92);
        intensity = (BooleanValue) DataValueFactory.createForTag(292);
        horizonColor = (ShortValue) DataValueFactory.createForTag(70);
        skyColor = (ShortValue) DataValueFactory.createForTag(71);
        groundColor = (ShortValue) DataValueFactory.createForTag(280);

        // Unlike the other values, this one gets the owner and group name directly from the
        // factory call and is not passed to addToGroup below.
        lightSource = (IntegerValue) DataValueFactory.create(421, this, "AcDbSun");

        addToGroup("AcDbSun", color);
        addToGroup("AcDbSun", intensity);
        addToGroup("AcDbSun", position);
        addToGroup("AcDbSun", shadowFlags);
        addToGroup("AcDbSun", skyColor);
        addToGroup("AcDbSun", groundColor);
        addToGroup("AcDbSun", horizonColor);
        addToGroup("AcDbSun", skyIntensity);
        addToGroup("AcDbSun", ambientIntensity);
        addToGroup("AcDbSun", ambientLight);
        addToGroup("AcDbSun", sunDisk);

        // Every instance gets this same code; no member of this class changes it afterwards.
        setObjectCode(0x0054);
    }

    /**
     * Returns the held instance itself, so changes made through it are seen wherever that instance
     * is referenced.
     */
    public final IntegerValue getLightSource() {
        return lightSource;
    }

    /**
     * Stores the argument as given, null included; no check is made.
     */
    public final void setLightSource(IntegerValue value) {
        lightSource = value;
    }

    public final ShortValue getColor() {
        return color;
    }

    /**
     * Replaces only the field: the group keeps the instance it was given in the constructor, so
     * after this call getColor and the group may refer to different objects.
     */
    public final void setColor(ShortValue value) {
        color = value;
    }

    public final BooleanValue getIntensity() {
        return intensity;
    }

    public final void setIntensity(BooleanValue value) {
        intensity = value;
    }

    public final DoubleValue getPosition() {
        return position;
    }

    public final void setPosition(DoubleValue value) {
        position = value;
    }

    public final IntegerValue getShadowFlags() {
        return shadowFlags;
    }

    public final void setShadowFlags(IntegerValue value) {
        shadowFlags = value;
    }

    public final ShortValue getSkyColor() {
        return skyColor;
    }

    public final void setSkyColor(ShortValue value) {
        skyColor = value;
    }

    public final ShortValue getGroundColor() {
        return groundColor;
    }

    public final void setGroundColor(ShortValue value) {
        groundColor = value;
    }

    public final ShortValue getHorizonColor() {
        return horizonColor;
    }

    public final void setHorizonColor(ShortValue value) {
        horizonColor = value;
    }

    public final BooleanValue getSkyIntensity() {
        return skyIntensity;
    }

    public final void setSkyIntensity(BooleanValue value) {
        skyIntensity = value;
    }

    public final BooleanValue getAmbientIntensity() {
        return ambientIntensity;
    }

    public final void setAmbientIntensity(BooleanValue value) {
        ambientIntensity = value;
    }

    public final IntegerValue getAmbientLight() {
        return ambientLight;
    }

    public final void setAmbientLight(IntegerValue value) {
        ambientLight = value;
    }

    public final IntegerValue getSunDisk() {
        return sunDisk;
    }

    /**
     * Like the other setters, this changes only the field; the instance created at field
     * initialization stays wherever the constructor registered it.
     */
    public final void setSunDisk(IntegerValue value) {
        sunDisk = value;
    }
}
