/*
 * Holds the same set of sun settings as the sun entity, with the same group codes, as a composite
 * object with an extra owner parameter under code 421. Unlike the entity, its accessors hand out
 * and replace the parameter objects themselves, so callers read and write values through the
 * returned parameters. The constructor builds each setting from its group code and registers
 * eleven of them under AcDbSun. The owner is built instead with createFromObject, given this
 * object and the AcDbSun name.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.cad.internal.properties.BooleanParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.IntegerParameter;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;

public class SunProperties extends DwgCompositeObject {
    private ShortParameter color;
    private BooleanParameter daylight;
    private DoubleParameter intensity;
    private IntegerParameter julianDay;
    private ShortParameter minute;
    private ShortParameter shadowType;
    private ShortParameter hour;
    private BooleanParameter shadowsOn;
    private BooleanParameter enabled;
    private IntegerParameter timeOfDay;
    private IntegerParameter version;
    private IntegerParameter owner;
    
    public SunProperties(){
        // Each cast expects the factory to return the parameter type for that code; a mismatch
        // fails with a ClassCastException during construction.
        version = (IntegerParameter)DxfParameterFactory.createFromCode(90);
        enabled = (BooleanParameter)DxfParameterFactory.createFromCode(290);
        color = (ShortParameter)DxfParameterFactory.createFromCode(63);
        intensity = (DoubleParameter)DxfParameterFactory.createFromCode(40);
        shadowsOn = (BooleanParameter)DxfParameterFactory.createFromCode(291);
        julianDay = (IntegerParameter)DxfParameterFactory.createFromCode(91);
        timeOfDay = (IntegerParameter)DxfParameterFactory.createFromCode(92);
        daylight = (BooleanParameter)DxfParameterFactory.createFromCode(292);
        hour = (ShortParameter)DxfParameterFactory.createFromCode(70);
        minute = (ShortParameter)DxfParameterFactory.createFromCode(71);
        shadowType = (ShortParameter)DxfParameterFactory.createFromCode(280);
        // The owner is created through createFromObject with this object and the subclass name,
        // and it is not among the addEntry calls below.
        owner = (IntegerParameter)DxfParameterFactory.createFromObject(421, this, "AcDbSun");

        addEntry("AcDbSun", color);
        addEntry("AcDbSun", daylight);
        addEntry("AcDbSun", intensity);
        addEntry("AcDbSun", julianDay);
        addEntry("AcDbSun", minute);
        addEntry("AcDbSun", shadowType);
        addEntry("AcDbSun", hour);
        addEntry("AcDbSun", shadowsOn);
        addEntry("AcDbSun", enabled);
        addEntry("AcDbSun", timeOfDay);
        addEntry("AcDbSun", version);
    
        setTypeCode(84);
    }

    /**
     * The getters return the live parameter, so setting a value on it changes this object's data.
     * The setters only replace the field, and this class does not register a replacement
     * parameter.
     */
    public final IntegerParameter getOwner(){
        return owner;
    }

    public final void setOwner(IntegerParameter value){
        owner = value;
    }

    public final ShortParameter getColor(){
        return color;
    }

    public final void setColor(ShortParameter value){
        color = value;
    }

    public final BooleanParameter getDaylight(){
        return daylight;
    }

    public final void setDaylight(BooleanParameter value){
        daylight = value;
    }

    public final DoubleParameter getIntensity(){
        return intensity;
    }

    public final void setIntensity(DoubleParameter value){
        intensity = value;
    }

    public final IntegerParameter getJulianDay(){
        return julianDay;
    }

    public final void setJulianDay(IntegerParameter value){
        julianDay = value;
    }

    public final ShortParameter getMinute(){
        return minute;
    }

    public final void setMinute(ShortParameter value){
        minute = value;
    }

    public final ShortParameter getShadowType(){
        return shadowType;
    }

    public final void setShadowType(ShortParameter value){
        shadowType = value;
    }

    public final ShortParameter getHour(){
        return hour;
    }

    public final void setHour(ShortParameter value){
        hour = value;
    }

    /**
     * isShadowsOn and isEnabled return the BooleanParameter itself, not a boolean, so callers read
     * the value through that parameter.
     */
    public final BooleanParameter isShadowsOn(){
        return shadowsOn;
    }

    public final void setShadowsOn(BooleanParameter value){
        shadowsOn = value;
    }

    public final BooleanParameter isEnabled(){
        return enabled;
    }

    public final void setEnabled(BooleanParameter value){
        enabled = value;
    }

    public final IntegerParameter getTimeOfDay(){
        return timeOfDay;
    }

    public final void setTimeOfDay(IntegerParameter value){
        timeOfDay = value;
    }

    public final IntegerParameter getVersion(){
        return version;
    }

    public final void setVersion(IntegerParameter value){
        version = value;
    }

}
