/*
 * Units of length that a drawing can use. PageSettingsBase starts with Unitless as its default.
 * copyValues gives callers an array of all constants in declaration order.
 */
package com.belvovio.viewer.internal.c.a.cd.saveoptions;

/**
 * 
             Enum of measurement unit types.
 
 */
public enum LengthUnit
{
    Kilometer,

    Meter,

    Centimenter,

    Millimeter,

    Micrometer,

    Nanometer,

    Angstrom,

    Decimeter,

    Decameter,

    Hectometer,

    Gigameter,

    AstronomicalUnit,

    LightYear,

    Parsec,

    Mile,

    Yard,

    Foot,

    Inch,

    Mil,

    MicroInch,

    Custom,

    Unitless;

    /**
     * Returns array of all enum values.
     */
    public static LengthUnit[] copyValues() {
        // values() already returns a new array on each call. The clone adds one more copy, and
        // callers may change either array without affecting the enum.
        return values().clone();
    }

}
