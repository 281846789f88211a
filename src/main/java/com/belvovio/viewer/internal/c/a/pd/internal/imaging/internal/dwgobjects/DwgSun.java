/*
 * Holds sun settings as eleven typed values, each made from its DXF group code and added under the
 * "AcDbSun" group, with type code 38. Every getter and setter reads or writes the content of one
 * value object and never replaces the object, so the values added in the constructor are the same
 * ones write outputs. write emits the base fields, the subclass marker, all eleven values in a
 * fixed order and then the extended data.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.BooleanValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DoubleValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.IntegerValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.ShortValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.DwgObjectWriter;

public class DwgSun extends CadEntity {
    private ShortValue color;

    private BooleanValue daylightSaving;

    private DoubleValue intensity;

    private IntegerValue julianDay;

    private ShortValue timeZone;

    private ShortValue shadowType;

    private ShortValue flags;

    private BooleanValue shadowsEnabled;

    private BooleanValue daylightSavingEnabled;

    private IntegerValue timeOfDay;

    /**
     * Set in the field declaration, which Java runs before the constructor body, so it already
     * exists when addValue adds it at the end.
     */
    private IntegerValue version = (IntegerValue) DataValueFactory.createForTag(90);

    /**
     * Each factory result is cast to the expected value type; if createForTag returned another
     * type for a tag, the cast would throw ClassCastException.
     */
    public DwgSun() {
        daylightSavingEnabled = (BooleanValue) DataValueFactory.createForTag(290);
        color = (ShortValue) DataValueFactory.createForTag(63);
        intensity = (DoubleValue) DataValueFactory.createForTag(40);
        shadowsEnabled = (BooleanValue) DataValueFactory.createForTag(291);
        julianDay = (IntegerValue) DataValueFactory.createForTag(91);
        timeOfDay = (IntegerValue) DataValueFactory.createForTag(92);
        daylightSaving = (BooleanValue) DataValueFactory.createForTag(292);
        flags = (ShortValue) DataValueFactory.createForTag(70);
        timeZone = (ShortValue) DataValueFactory.createForTag(71);
        shadowType = (ShortValue) DataValueFactory.createForTag(280);

        // All eleven values go under AcDbSun in this order, which write does not follow, because
        // write emits each value explicitly in its own order.
        this.addValue("AcDbSun", color);
        this.addValue("AcDbSun", daylightSaving);
        this.addValue("AcDbSun", intensity);
        this.addValue("AcDbSun", julianDay);
        this.addValue("AcDbSun", timeZone);
        this.addValue("AcDbSun", shadowType);
        this.addValue("AcDbSun", flags);
        this.addValue("AcDbSun", shadowsEnabled);
        this.addValue("AcDbSun", daylightSavingEnabled);
        this.addValue("AcDbSun", timeOfDay);
        this.addValue("AcDbSun", version);
        setTypeCode(38);
    }

    // DXF: 63
    public final short getColor() {
        return color.getValue();
    }

    public final void setColor(short value) {
        color.setValue(value);
    }

    // DXF: 292
    public final boolean getDaylightSaving() {
        return daylightSaving.getValue();
    }

    public final void setDaylightSaving(boolean value) {
        daylightSaving.setValue(value);
    }

    // DXF: 40
    public final double getIntensity() {
        return intensity.getValue();
    }

    public final void setIntensity(double value) {
        intensity.setValue(value);
    }

    // DXF: 91
    public final int getJulianDay() {
        return julianDay.getValue();
    }

    public final void setJulianDay(int value) {
        julianDay.setValue(value);
    }

    // DXF: 71
    public final short getTimeZone() {
        return timeZone.getValue();
    }

    public final void setTimeZone(short value) {
        timeZone.setValue(value);
    }

    // DXF: 280
    public final short getShadowType() {
        return shadowType.getValue();
    }

    public final void setShadowType(short value) {
        shadowType.setValue(value);
    }

    // DXF: 70
    public final short getFlags() {
        return flags.getValue();
    }

    public final void setFlags(short value) {
        flags.setValue(value);
    }

    // DXF: 291
    public final boolean getShadowsEnabled() {
        return shadowsEnabled.getValue();
    }

    public final void setShadowsEnabled(boolean value) {
        shadowsEnabled.setValue(value);
    }

    // DXF: 290
    public final boolean getDaylightSavingEnabled() {
        return daylightSavingEnabled.getValue();
    }

    public final void setDaylightSavingEnabled(boolean value) {
        daylightSavingEnabled.setValue(value);
    }

    // DXF: 92
    public final int getTimeOfDay() {
        return timeOfDay.getValue();
    }

    public final void setTimeOfDay(int value) {
        timeOfDay.setValue(value);
    }

    // DXF: 90
    public final int getVersion() {
        return version.getValue();
    }

    public final void setVersion(int value) {
        version.setValue(value);
    }

    @Override
    public void write(DwgObjectWriter writer, OffsetStream stream) {
        // Starts with the base entity fields and the AcDbSun subclass marker under tag 100, then
        // writes every value starting with the version under 90; the extended data closes the
        // record.
        writeBaseFields(writer, stream);
        writer.writeNamedString(stream, "100", "AcDbSun");
        writer.writeTagged(HEADER_SIZE, stream, 90, getVersion(), "AcDbSun"); // version
        writer.writeTagged(HEADER_SIZE, stream, 290, getDaylightSavingEnabled(), "AcDbSun"); // daylight saving is on?
        writer.writeTagged(HEADER_SIZE, stream, 63, getColor(), "AcDbSun"); // color index
        writer.writeTagged(HEADER_SIZE, stream, 40, getIntensity(), "AcDbSun"); // intensity
        writer.writeTagged(HEADER_SIZE, stream, 291, getShadowsEnabled(), "AcDbSun"); // shadows on?
        writer.writeTagged(HEADER_SIZE, stream, 91, getJulianDay(), "AcDbSun"); // julian day
        writer.writeTagged(HEADER_SIZE, stream, 92, getTimeOfDay(), "AcDbSun"); // time of day
        writer.writeTagged(HEADER_SIZE, stream, 292, getDaylightSaving(), "AcDbSun"); // daylight saving
        writer.writeTagged(HEADER_SIZE, stream, 70, getFlags(), "AcDbSun"); // flags
        writer.writeTagged(HEADER_SIZE, stream, 71, getTimeZone(), "AcDbSun"); // time zone
        writer.writeTagged(HEADER_SIZE, stream, 280, getShadowType(), "AcDbSun"); // shadow type
        writer.writeExtendedData(stream, this.getExtendedData());
    }
}
