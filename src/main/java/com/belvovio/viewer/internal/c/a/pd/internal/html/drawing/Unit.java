/*
 * Abstract base for typed values that holds only an immutable UnitType. The public static
 * factories pair a raw number with a fixed UnitType to build Length, Angle, Time, Frequency or
 * Resolution values. Unit's own equality compares only the category byte of the two types, so
 * values in different units of the same kind are equal, while toString reports the unit type's
 * name.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.drawing;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Equatable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

public abstract class Unit implements Equatable<Unit> {
    private final UnitType unitType;

    protected Unit(UnitType t) {
        this.unitType = t;
    }

    /**
     * Copies only the type out of init; the init object itself is not kept.
     */
    public Unit(final UnitInit init) {
        this(init.getType());
    }

    private static IntegerUnit fromInteger(int value) {
        return new IntegerUnit(value);
    }

    private static RealNumber fromReal(double value) {
        return new RealNumber(value);
    }

    private static Percentage fromPercent(double value) {
        return new Percentage(value);
    }

    /**
     * Each factory passes the number unchanged to the subclass constructor along with a fixed unit
     * type; no conversion happens in these methods.
     */
    public static Length fromCentimeters(double value) {
        return new Length(value, UnitType.CM);
    }

    public static Length fromMillimeters(double value) {
        return new Length(value, UnitType.MM);
    }

    public static Length fromQuarterMillimeters(double value) {
        return new Length(value, UnitType.Q);
    }

    public static Length fromInches(double value) {
        return new Length(value, UnitType.IN);
    }

    public static Length fromPicas(double value) {
        return new Length(value, UnitType.PC);
    }

    public static Length fromPoints(double value) {
        return new Length(value, UnitType.PT);
    }

    public static Length fromPixels(double value) {
        return new Length(value, UnitType.PX);
    }

    public static Angle fromDegrees(double value) {
        return new Angle(value, UnitType.DEG);
    }

    public static Angle fromGradians(double value) {
        return new Angle(value, UnitType.GRAD);
    }

    public static Angle fromRadians(double value) {
        return new Angle(value, UnitType.RAD);
    }

    public static Angle fromTurns(double value) {
        return new Angle(value, UnitType.TURN);
    }

    public static Time fromSeconds(double value) {
        return new Time(value, UnitType.S);
    }

    public static Time fromMilliseconds(double value) {
        return new Time(value, UnitType.MS);
    }

    public static Frequency fromHertz(double value) {
        return new Frequency(value, UnitType.HZ);
    }

    public static Frequency fromKiloHertz(double value) {
        return new Frequency(value, UnitType.K_HZ);
    }

    public static Resolution fromDotsPerInch(double value) {
        return new Resolution(value, UnitType.DPI);
    }

    public static Resolution fromDotsPerCentimeters(double value) {
        return new Resolution(value, UnitType.DPCM);
    }

    public static Resolution fromDotsPerPixel(double value) {
        return new Resolution(value, UnitType.DPPX);
    }

    public UnitType getUnitType() {
        return this.unitType;
    }

    /**
     * Null is unequal and the same object is equal. Otherwise units match when their type
     * categories do: fromCentimeters(1) and fromPixels(5) are equal here because cm and px are
     * both ABSOLUTE_LENGTH_UNIT, while px and deg are not.
     */
    public boolean equals(Unit obj) {
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }
        // Masking with 0xFF compares the category bytes as unsigned values.
        return (0xFF & this.getUnitType().getCategory()) == (0xFF & obj.getUnitType().getCategory());
    }

    @Override
    public boolean equals(Object Obj) {
        // The result of tryCast is handed to equals(Unit), which answers false when it is null.
        Unit unit = TypeHelper.tryCast(Obj, Unit.class);
        return this.equals(unit);
    }

    @Override
    public int hashCode() {
        // The hash comes from the UnitType, whose hashCode is Object's identity hash.
        return this.getUnitType().hashCode();
    }

    @Override
    public String toString() {
        return this.getUnitType().toString();
    }

    /**
     * Mutable carrier for a unit type, read once by the Unit(UnitInit) constructor.
     */
    public static class UnitInit {
        private UnitType type;

        public UnitType getType() {
            return type;
        }

        public void setType(final UnitType value) {
            type = value;
        }
    }
}
