/*
 * Models a length as a raw value, a `GraphicsUnit` and a dpi. Each getter for another unit
 * converts to pixels with `UnitConverter.toPixels` and then out with `fromPixels`. The setters for
 * pixels and millimetres first ask an optional `Validator`; a rejected value leaves the length
 * unchanged. Equality and hashing use only the dpi and the rounded pixel count, so the same
 * physical length written in different units compares equal.
 */
package com.belvovio.viewer.internal.barcode.settings;

import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.exceptions.NotImplementedException2;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.c.a.a.c.misc.Int32Utils;
import com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.SingleHelper;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.c.a.a.c.validation.Validator;

public final class Length2 {
    /**
     * Converts the stored value from its own unit at the stored dpi. For example, 2 in at 96 dpi
     * gives 192 px.
     */
    public float getPixels() {
        return UnitConverter.toPixels(this.getUnit(), this.getDpi(), this.getValue());
    }

    /**
     * Switches the unit to `PIXEL` and stores the value only when `accepts` allows it. A rejected
     * value is dropped silently, with no exception.
     */
    public void setPixels(float value) {
        if (this.accepts(value)) {
            this.setUnit(GraphicsUnit.PIXEL);
            this.setValue(value);
        }
    }

    @Deprecated
    public int getPixelHash() {
        // Rounds the pixel count and narrows it to an int through `CharFactory.castToInt32`.
        // `hashCode` relies on this, so lengths with the same rounded pixel count share this part
        // of the hash.
        return CharFactory.castToInt32(DoubleMath.round(UnitConverter.toPixels(this.getUnit(), this.getDpi(), this.getValue())), 14);
    }

    /**
     * Goes through pixels. For example, 25.4 mm at 96 dpi becomes 96 px, then 96 / 96 = 1 in.
     */
    public float getInches() {
        return UnitConverter.fromPixels(GraphicsUnit.INCH, this.getDpi(), this.getPixels());
    }

    public float getMillimeters() {
        return UnitConverter.fromPixels(GraphicsUnit.MILLIMETER, this.getDpi(), this.getPixels());
    }

    public void setMillimeters(float value) {
        if (this.accepts(value)) {
            this.setUnit(GraphicsUnit.MILLIMETER);
            this.setValue(value);
        }
    }

    public float getPoints() {
        return UnitConverter.fromPixels(GraphicsUnit.POINT, this.getDpi(), this.getPixels());
    }

    public float getDocuments() {
        return UnitConverter.fromPixels(GraphicsUnit.DOCUMENT, this.getDpi(), this.getPixels());
    }

    float getDisplay() {
        return UnitConverter.fromPixels(GraphicsUnit.DISPLAY, this.getDpi(), this.getPixels());
    }

    @Override
    public String toString() {
        String result = "";
        // Prints in the stored unit by converting to pixels and back. For example, 10 mm at 96 dpi
        // is about 37.8 px, which becomes 10 mm again, so the text is "10mm" up to float rounding.
        // Any unit not listed throws `NotImplementedException2`.
        switch (this.getUnit()) {
            case PIXEL:
                result = StringUtils.concat(new String[]{SingleHelper.toDefaultString(this.getPixels()), "px"});
                break;
            case DOCUMENT:
                result = StringUtils.concat(new String[]{SingleHelper.toDefaultString(this.getDocuments()), " Document"});
                break;
            case POINT:
                result = StringUtils.concat(new String[]{SingleHelper.toDefaultString(this.getPoints()), "pt"});
                break;
            case MILLIMETER:
                result = StringUtils.concat(new String[]{SingleHelper.toDefaultString(this.getMillimeters()), "mm"});
                break;
            case INCH:
                result = StringUtils.concat(new String[]{SingleHelper.toDefaultString(this.getInches()), "in"});
                break;
            case DISPLAY:
                result = StringUtils.concat(new String[]{SingleHelper.toDefaultString(this.getDisplay()), " Display"});
                break;
            default:
                throw new NotImplementedException2();
        }

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // The two objects must be exactly the same runtime type as well as non-null.
        if (obj == null || ObjectUtils.getTypeOf(this) != ObjectUtils.getTypeOf(obj)) {
            return false;
        }

        Length2 other = (Length2) obj;
        // Equality is a hash match. 1 in and 96 px, both at 96 dpi, are equal because both round
        // to 96 px.
        return this.hashCode() == other.hashCode();
    }

    @Override
    public int hashCode() {
        final int prime = -1521134295;
        int result = 1839025650;
        result = prime * result + SingleHelper.computeHash(this.getDpi());
        return prime * result + Int32Utils.identity(this.getPixelHash());
    }

    /**
     * Takes the static default when the instance is built. Later changes to `Lengths.defaultDpi`
     * only affect instances created afterwards.
     */
    float dpi = Lengths.defaultDpi;

    public float getDpi() {
        return this.dpi;
    }

    private void storeDpi(float value) {
        this.dpi = value;
    }

    /**
     * Null unless `setValidator` is called. When null, `accepts` lets every value through.
     */
    private Validator validator;

    void setValidator(Validator value) {
        this.validator = value;
    }

    GraphicsUnit unit;

    GraphicsUnit getUnit() {
        return this.unit;
    }

    void setUnit(GraphicsUnit value) {
        this.unit = value;
    }

    float value;

    float getValue() {
        return this.value;
    }

    void setValue(float value) {
        this.value = value;
    }

    /**
     * Uses the current `Lengths.defaultDpi`, which is 96 unless reassigned. The validator starts
     * null, so no setter check applies until one is attached.
     */
    Length2(float length, GraphicsUnit unit) {
        float dpi = Lengths.defaultDpi;
        this.requireNonNegative(dpi, "Dpi");
        this.storeDpi(dpi);
        this.setUnit(unit);
        this.setValue(length);
        this.validator = null;
    }

    /**
     * Throws `ArgumentException2` for a negative dpi before any field is set.
     */
    Length2(float length, GraphicsUnit unit, float dpi) {
        this.requireNonNegative(dpi, "Dpi");
        this.storeDpi(dpi);
        this.setUnit(unit);
        this.setValue(length);
        this.validator = null;
    }

    /**
     * Copies dpi, unit and value but not the validator, so the copy accepts any value. A null
     * argument throws when `length.dpi` is read.
     */
    public Length2(Length2 length) {
        this.requireNonNegative(length.dpi, "Dpi");
        this.storeDpi(length.dpi);
        this.setUnit(length.unit);
        this.setValue(length.value);
        this.validator = null;
    }

    /**
     * With a validator the result is its verdict. Without one, every value is accepted.
     */
    private boolean accepts(float length) {
        if (this.validator != null) {
            return this.validator.validate(length);
        }

        return true;
    }

    /**
     * Only strictly negative values fail, so 0 passes.
     */
    private void requireNonNegative(float length, String argument) {
        if (length < 0) {
            throw new ArgumentException2(StringUtils.format("{0} cannot be negative.", new Object[]{argument}));
        }
    }

    /**
     * Changes only the dpi; value and unit stay. For example, 1 in reads 96 px at 96 dpi and 300
     * px after `setDpi(300)`. The constructor's negative check is not run here.
     */
    public void setDpi(float value) {
        this.storeDpi(value);
    }
}
