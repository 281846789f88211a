package com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units;

import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.runtime.MarkerAnnotation;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.psd.resources.ClassIdentifier;
import com.belvovio.viewer.internal.c.a.ps.fileformats.psd.data.records.KeyedRecord;

/**
 * Represents measure record.
 */
public final class MeasureRecord extends KeyedRecord {

    private int unitType;

    private double value;

    /**
     * Initializes a new instance of the {@link MeasureRecord} class.
     *
     * @param classIdentifier Class identifier.
     */
    public MeasureRecord(ClassIdentifier classIdentifier) {
        // unit type "None"
        this(classIdentifier, 0, 592342629);
    }

    /**
     * Initializes a new instance of the {@link MeasureRecord} class.
     *
     * @param classIdentifier Class identifier.
     * @param value Value.
     */
    MeasureRecord(ClassIdentifier classIdentifier, double value) {
        // Unlike the three-argument form, this one always sets the unit to the Points constant
        // from MeasureUnit.
        super(classIdentifier);
        // unit type "Points"
        this.unitType = 592473716;
        this.value = value;
    }

    /**
     * Initializes a new instance of the {@link MeasureRecord} class.
     *
     * @param classIdentifier Class identifier.
     * @param value Value.
     * @param unitType Unit type.
     */
    MeasureRecord(ClassIdentifier classIdentifier, double value, int unitType) {
        // Any int is accepted as the unit type; it is not checked against MeasureUnit.
        super(classIdentifier);
        this.setUnitType(unitType);
        this.setValue(value);
    }

    /**
     * Creates a new measure record instance.
     *
     * @param classIdentifier Class identifier.
     * @param value Value.
     * @return Measure record instance.
     */
    public static MeasureRecord ofValue(ClassIdentifier classIdentifier, double value) {
        // Shortcut that always uses the Points unit.
        return new MeasureRecord(classIdentifier, value);
    }

    /**
     * Creates a new measure record instance.
     *
     * @param classIdentifier Class identifier.
     * @param value Value.
     * @param unitType Unit type.
     * @return Measure record instance.
     */
    public static MeasureRecord create(ClassIdentifier classIdentifier, double value, int unitType) {
        // The unit type is passed through unchanged.
        return new MeasureRecord(classIdentifier, value, unitType);
    }

    /**
     * Gets unit type.
     *
     * @return Unit type.
     */
    public final int getUnitType() {
        return this.unitType;
    }

    /**
     * Sets unit type.
     *
     * @param value Unit type.
     */
    public final void setUnitType(int value) {
        this.unitType = value;
    }

    /**
     * Gets value.
     *
     * @return Value.
     */
    public final double getValue() {
        return this.value;
    }

    /**
     * Sets value.
     *
     * @param value Value.
     */
    public final void setValue(double value) {
        this.value = value;
    }

    @Override
    public int getKey() {
        // Same literal as the one written first in saveData; keep the two equal.
        return 1433302086;
    }

    @Override
    public int getLength() {
        // Header plus a 4-byte unit type and an 8-byte double, so header + 12.
        return this.getHeaderLength() + 4 + 8;
    }

    @Override
    @MarkerAnnotation
    protected void saveData(StreamContainer2 container) {
        // Fixed order: key, unit type, then value, all big-endian.
        container.write(BigEndianBytes.intToBytes(1433302086));
        container.write(BigEndianBytes.intToBytes(this.getUnitType()));
        container.write(BigEndianBytes.doubleToBytes(this.getValue()));
    }
}
