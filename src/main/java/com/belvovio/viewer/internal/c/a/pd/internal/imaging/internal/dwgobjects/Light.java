/*
 * Models a light entity as holders keyed by group code, tied to the AcDbLight subclass, and writes
 * them out in a fixed sequence. Most holders are created in field initializers, which Java runs
 * after the superclass constructor but before the constructor body. The constructor then registers
 * the position point, creates the target and the remaining holders, and sets the type code. The
 * accessors unbox, set or replace these holders, and writeTo reads them back, so values set
 * beforehand are the ones emitted, between the common fields and the extension dictionary handle.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.BooleanValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DoubleValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.IntegerValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.ShortValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.StringValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.DwgObjectWriter;

public class Light extends CadEntity {
    /**
     * These initializers pass this to the factory while the object is still being constructed,
     * before any statement of Light() has run.
     */
    private IntegerValue version = (IntegerValue) DataValueFactory.create(90, this, "AcDbLight");
    private StringValue primaryText = (StringValue) DataValueFactory.create(1, this, "AcDbLight");
    private ShortValue lightType = (ShortValue) DataValueFactory.create(70, this, "AcDbLight");
    private BooleanValue plottable = (BooleanValue) DataValueFactory.create(290, this, "AcDbLight");
    /**
     * Holder for code 63, exposed as an object through getColorIndex4 and setColorIndex and
     * written whole by writeObjectValue.
     */
    private ShortValue colorIndex6 = (ShortValue) DataValueFactory.create(63, this, "AcDbLight");
    /**
     * Holder for code 421, exposed through getTrueColor11 and setTrueColor and written whole by
     * writeObjectValue, in the same way as the color index.
     */
    private IntegerValue trueColor11 = (IntegerValue) DataValueFactory.create(421, this, "AcDbLight");
    private BooleanValue standardFlag = (BooleanValue) DataValueFactory.create(291, this, "AcDbLight");
    private DoubleValue intensity = (DoubleValue) DataValueFactory.create(40, this, "AcDbLight");
    /**
     * The position is created here from codes 10, 20 and 30, but it is registered only later, in
     * the constructor body.
     */
    private Point3D2 position = Point3D2.create(10, 20, 30);
    /**
     * The fields from here down have no initializer and are assigned in the constructor, so they
     * are null until that body runs.
     */
    private Point3D2 target;
    private ShortValue attenuationType;
    private BooleanValue attenuationEnabled;
    private DoubleValue width;
    private DoubleValue height;
    private DoubleValue innerAngle;
    private DoubleValue outerAngle;
    private BooleanValue shadowsEnabled;
    private ShortValue shadowType;
    private IntegerValue shadowMapSize;
    private ShortValue shadowSoftness;

    public Light() {
        // Registers the point made by the field initializer. This works because Java has already
        // run the initializers by the time the body starts.
        this.position.register("AcDbLight", this);
        // The target uses codes 11, 21 and 31, the same codes writeTo emits for its coordinates.
        this.target = Point3D2.create(11, 21, 31);
        this.target.register("AcDbLight", this);
        this.attenuationType = (ShortValue) DataValueFactory.create(72, this, "AcDbLight");
        this.attenuationEnabled = (BooleanValue) DataValueFactory.create(292, this, "AcDbLight");
        this.width = (DoubleValue) DataValueFactory.create(41, this, "AcDbLight");
        this.height = (DoubleValue) DataValueFactory.create(42, this, "AcDbLight");
        this.innerAngle = (DoubleValue) DataValueFactory.create(50, this, "AcDbLight");
        this.outerAngle = (DoubleValue) DataValueFactory.create(51, this, "AcDbLight");
        this.shadowsEnabled = (BooleanValue) DataValueFactory.create(293, this, "AcDbLight");
        this.shadowType = (ShortValue) DataValueFactory.create(73, this, "AcDbLight");
        this.shadowMapSize = (IntegerValue) DataValueFactory.create(91, this, "AcDbLight");
        this.shadowSoftness = (ShortValue) DataValueFactory.create(280, this, "AcDbLight");
        // The type code is set last, after every holder exists.
        this.setTypeCode(19);
    }

    /**
     * Returns the holder rather than a short, so a change made through it in place is what writeTo
     * later emits.
     */
    public final ShortValue getColorIndex4() {
        return this.colorIndex6;
    }

    /**
     * Swaps the holder object itself. writeTo writes whichever holder is held when it runs.
     */
    public final void setColorIndex(ShortValue value) {
        this.colorIndex6 = value;
    }

    public final IntegerValue getTrueColor11() {
        return this.trueColor11;
    }

    public final void setTrueColor(IntegerValue value) {
        this.trueColor11 = value;
    }

    public final int getVersion() {
        return this.version.getValue().intValue();
    }

    public final void setVersion(int value) {
        this.version.setValue(value);
    }

    public final String getPrimaryText() {
        return this.primaryText.getValue();
    }

    public final void setPrimaryText(String value) {
        this.primaryText.setValue(value);
    }

    public final short getLightType() {
        return this.lightType.getValue().shortValue();
    }

    public final void setLightType(short value) {
        this.lightType.setValue(value);
    }

    public final boolean getPlottable() {
        return this.plottable.getValue().booleanValue();
    }

    public final void setPlottable(boolean value) {
        this.plottable.setValue(value);
    }

    public final boolean getStandardFlag() {
        return this.standardFlag.getValue().booleanValue();
    }

    public final void setStandardFlag(boolean value) {
        this.standardFlag.setValue(value);
    }

    public final double getIntensity() {
        return this.intensity.getValue().doubleValue();
    }

    public final void setIntensity(double value) {
        this.intensity.setValue(value);
    }

    public final Point3D2 getPosition() {
        return this.position;
    }

    /**
     * Replaces the point object rather than copying into it. writeTo reads X, Y and Z from
     * whatever point is held at write time.
     */
    public final void setPosition(Point3D2 value) {
        this.position = value;
    }

    public final Point3D2 getTarget() {
        return this.target;
    }

    public final void setTarget(Point3D2 value) {
        this.target = value;
    }

    public final short getAttenuationType() {
        return this.attenuationType.getValue().shortValue();
    }

    public final void setAttenuationType(short value) {
        this.attenuationType.setValue(value);
    }

    public final boolean getAttenuationEnabled() {
        return this.attenuationEnabled.getValue().booleanValue();
    }

    public final void setAttenuationEnabled(boolean value) {
        this.attenuationEnabled.setValue(value);
    }

    public final double getWidth() {
        return this.width.getValue().doubleValue();
    }

    public final void setWidth(double value) {
        this.width.setValue(value);
    }

    public final double getHeight() {
        return this.height.getValue().doubleValue();
    }

    public final void setHeight(double value) {
        this.height.setValue(value);
    }

    public final double getInnerAngle() {
        return this.innerAngle.getValue().doubleValue();
    }

    public final void setInnerAngle(double value) {
        this.innerAngle.setValue(value);
    }

    public final double getOuterAngle() {
        return this.outerAngle.getValue().doubleValue();
    }

    public final void setOuterAngle(double value) {
        this.outerAngle.setValue(value);
    }

    public final boolean getShadowsEnabled() {
        return this.shadowsEnabled.getValue().booleanValue();
    }

    public final void setShadowsEnabled(boolean value) {
        this.shadowsEnabled.setValue(value);
    }

    public final short getShadowType() {
        return this.shadowType.getValue().shortValue();
    }

    public final void setShadowType(short value) {
        this.shadowType.setValue(value);
    }

    public final int getShadowMapSize() {
        return this.shadowMapSize.getValue().intValue();
    }

    public final void setShadowMapSize(int value) {
        this.shadowMapSize.setValue(value);
    }

    public final short getShadowSoftness() {
        return this.shadowSoftness.getValue().shortValue();
    }

    public final void setShadowSoftness(short value) {
        this.shadowSoftness.setValue(value);
    }

    @Override
    public void writeTo(DwgObjectWriter writer, OffsetStream dataStream) {
        // Common fields and the "100" subclass marker come before all AcDbLight entries. The order
        // of calls here is the order of entries in the stream.
        this.writeCommonFields(writer, dataStream);
        writer.writeNamedString(dataStream, "100", "AcDbLight");
        writer.writeValue(dwgVersion, dataStream, 90, this.getVersion(), "AcDbLight");
        writer.writeValue(dwgVersion, dataStream, 1, this.getPrimaryText(), "AcDbLight");
        writer.writeValue(dwgVersion, dataStream, 70, this.getLightType(), "AcDbLight");
        writer.writeValue(dwgVersion, dataStream, 290, this.getPlottable(), "AcDbLight");
        // The color index and true color are written as whole holder objects through
        // writeObjectValue, without the explicit group code and dwgVersion that the surrounding
        // writeValue calls pass.
        writer.writeObjectValue(dataStream, this.getColorIndex4());
        writer.writeObjectValue(dataStream, this.getTrueColor11());
        writer.writeValue(dwgVersion, dataStream, 291, this.getStandardFlag(), "AcDbLight");
        writer.writeValue(dwgVersion, dataStream, 40, this.getIntensity(), "AcDbLight");
        // The position is written as three separate doubles at 10, 20 and 30. A light at (5, 0, 3)
        // yields 5.0, 0.0 and 3.0, in that order.
        writer.writeValue(dwgVersion, dataStream, 10, this.position.getX(), "AcDbLight");
        writer.writeValue(dwgVersion, dataStream, 20, this.position.getY(), "AcDbLight");
        writer.writeValue(dwgVersion, dataStream, 30, this.position.getZ(), "AcDbLight");
        // The target follows the same pattern at 11, 21 and 31, read from the target point
        // currently held.
        writer.writeValue(dwgVersion, dataStream, 11, this.target.getX(), "AcDbLight");
        writer.writeValue(dwgVersion, dataStream, 21, this.target.getY(), "AcDbLight");
        writer.writeValue(dwgVersion, dataStream, 31, this.target.getZ(), "AcDbLight");
        // The attenuation, size, angle and shadow entries follow in the same order in which the
        // constructor creates their holders: 72, 292, 41, 42, 50, 51, 293, 73, 91 and 280.
        writer.writeValue(dwgVersion, dataStream, 72, this.getAttenuationType(), "AcDbLight");
        writer.writeValue(dwgVersion, dataStream, 292, this.getAttenuationEnabled(), "AcDbLight");
        writer.writeValue(dwgVersion, dataStream, 41, this.getWidth(), "AcDbLight");
        writer.writeValue(dwgVersion, dataStream, 42, this.getHeight(), "AcDbLight");
        writer.writeValue(dwgVersion, dataStream, 50, this.getInnerAngle(), "AcDbLight");
        writer.writeValue(dwgVersion, dataStream, 51, this.getOuterAngle(), "AcDbLight");
        writer.writeValue(dwgVersion, dataStream, 293, this.getShadowsEnabled(), "AcDbLight");
        writer.writeValue(dwgVersion, dataStream, 73, this.getShadowType(), "AcDbLight");
        writer.writeValue(dwgVersion, dataStream, 91, this.getShadowMapSize(), "AcDbLight");
        writer.writeValue(dwgVersion, dataStream, 280, this.getShadowSoftness(), "AcDbLight");
        // The extension dictionary handle is the last entry of the record.
        writer.writeObjectValue(dataStream, this.getExtensionDictionaryHandle());
    }
}
