/*
 * Models a DXF sun entity with eleven settings, each held as a typed parameter created from its
 * DXF group code. The constructor registers every parameter under the AcDbSun subclass. The
 * getters return each parameter's value or its default, and the setters write straight into the
 * parameter. writeSubclassData emits the common entity data and the subclass marker, then every
 * parameter in a fixed order, and finally the attached objects.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.cad.dxf2.DxfWriter;
import com.belvovio.viewer.internal.cad.internal.properties.BooleanParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.IntegerParameter;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;

public class Sun extends DwgEntity {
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

    public Sun(){
        // Each cast assumes the factory returns the parameter type that matches the code. Any
        // other type fails here with a ClassCastException while the entity is being built.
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
        
        // The registration order here differs from the order in which writeSubclassData writes the
        // values, which it sets through its own explicit calls.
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

        setDxfType(38);
    }

    /**
     * The getters return getValueOrDefault, so an unset parameter yields its default rather than
     * null and every getter can return a primitive.
     */
    public final short getColor(){
        return (short)color.getValueOrDefault();
    }

    public final void setColor(short value){
        color.setValue(value);
    }

    public final boolean getDaylight(){
        return (boolean)daylight.getValueOrDefault();
    }

    public final void setDaylight(boolean value){
        daylight.setValue(value);
    }

    public final double getIntensity() {
        return intensity.getValueOrDefault();
    }

    public final void setIntensity(double value) {
        intensity.setValue(value);
    }

    /**
     * Julian day and time of day are plain ints under codes 91 and 92, and this class checks no
     * range when they are set.
     */
    public final int getJulianDay() {
        return julianDay.getValueOrDefault();
    }

    public final void setJulianDay(int value) {
        julianDay.setValue(value);
    }

    public final short getMinute() {
        return minute.getValueOrDefault();
    }

    public final void setMinute(short value) {
        minute.setValue(value);
    }

    public final short getShadowType() {
        return shadowType.getValueOrDefault();
    }

    public final void setShadowType(short value) {
        shadowType.setValue(value);
    }

    public final short getHour() {
        return hour.getValueOrDefault();
    }

    public final void setHour(short value) {
        hour.setValue(value);
    }

    public final boolean isShadowsOn() {
        return shadowsOn.getValueOrDefault();
    }

    public final void setShadowsOn(boolean value) {
        shadowsOn.setValue(value);
    }

    public final boolean isEnabled() {
        return enabled.getValueOrDefault();
    }

    public final void setEnabled(boolean value) {
        enabled.setValue(value);
    }

    public final int getTimeOfDay() {
        return timeOfDay.getValueOrDefault();
    }

    public final void setTimeOfDay(int value) {
        timeOfDay.setValue(value);
    }

    public final int getVersion() {
        return version.getValueOrDefault();
    }

    public final void setVersion(int value) {
        version.setValue(value);
    }

    /**
     * Writes the base entity data first, then the AcDbSun marker under code 100. Each value is
     * then written under the group code it was created with, such as hour under 70 and minute
     * under 71, and the attached objects come last. Adding a parameter means adding a constructor
     * line, an addEntry call and a write line here, all with the same code.
     */
    @Override
    public void writeSubclassData(DxfWriter writer, OffsetStream writeStream) {
        writeEntity(writer, writeStream);
        writer.writeString(writeStream, "100", "AcDbSun");
        writer.writeValue(OPEN_PAREN, writeStream, 90, getVersion(), "AcDbSun");
        writer.writeValue(OPEN_PAREN, writeStream, 290, isEnabled(), "AcDbSun");
        writer.writeValue(OPEN_PAREN, writeStream, 63, getColor(), "AcDbSun");
        writer.writeValue(OPEN_PAREN, writeStream, 40, getIntensity(), "AcDbSun");
        writer.writeValue(OPEN_PAREN, writeStream, 291, isShadowsOn(), "AcDbSun");
        writer.writeValue(OPEN_PAREN, writeStream, 91, getJulianDay(), "AcDbSun");
        writer.writeValue(OPEN_PAREN, writeStream, 92, getTimeOfDay(), "AcDbSun");
        writer.writeValue(OPEN_PAREN, writeStream, 292, getDaylight(), "AcDbSun");
        writer.writeValue(OPEN_PAREN, writeStream, 70, getHour(), "AcDbSun");
        writer.writeValue(OPEN_PAREN, writeStream, 71, getMinute(), "AcDbSun");
        writer.writeValue(OPEN_PAREN, writeStream, 280, getShadowType(), "AcDbSun");
        writer.writeObjects(writeStream, getObjectFactory());
    }
}
