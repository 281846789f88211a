/*
 * Holds the numeric components of a color along with a value range from each subclass, clamps each
 * component into that range when it is set, and converts components to and from single bytes or a
 * list of PDF real objects. Subclasses supply getRange and getComponentCount. They must call
 * setValues with an array of the right length before any setter, because setComponent writes into
 * that array.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shading4;

import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;

public abstract class ColorComponents implements Color2 {

    abstract protected double[] getRange();

    @Override
    abstract public int getComponentCount();

    /**
     * getValues returns this backing array as is, so writes made through it skip clamping.
     */
    private double[] values;

    public double[] getValues() {
        return values;
    }

    void setValues(double[] value) {
        values = value;
    }


    protected boolean isValid() {
        if (getRange() == null) {
            return false;
        }
        if (getValues() == null) {
            return false;
        }
        // A range is usable in three shapes: one min/max pair per component, a single pair shared
        // by all components, or empty for no limits. Any other length turns clamping off.
        if (getRange().length == (getValues().length * 2)) {
            return true;
        }
        // Ranges for all color components
        if (getRange().length == 2) {
            return true;
        }
        if (getRange().length == 0) {
            return true;
        }
        return false;
    }

    /**
     * Clamps a component value to its range
     */
    protected double clampValue(int index, double value) {
        if (isValid()
            && (index >= 0 || index < ArrayUtil.wrap(getValues()).getLength())
                && (ArrayUtil.wrap(getRange()).getLength() > 0)) {
            if (ArrayUtil.wrap(getRange()).getLength() == 2) {
                index = 0; // Ranges for all color components
            }
            // Example: with range {0, 1}, a value of 1.5 becomes 1.0 and -0.2 becomes 0.0.
            if (value < getRange()[index * 2]) {
                value = (getRange()[index * 2]);
            } else if (value > getRange()[(index * 2) + 1]) {
                value = (getRange()[(index * 2) + 1]);
            }
        }
        return value;
    }

    /**
     * Sets a color component, clamped to its range
     */
    protected void setComponent(double value, int index) {
        getValues()[index] = clampValue(index, value);
    }

    private byte encodeComponent(double value, int index) {
        double testValue = clampValue(index, value);
        if (getRange().length == 0) {
            return ((byte) testValue);
        }
        int index2 = index * 2;
        if (getRange().length == 2) {
            index2 = 0; // Ranges for all color components
        }
        // Maps the clamped value linearly onto 0..255 and rounds by adding 0.5 before the cast.
        // For range 0..1, 0.5 gives 128, which is stored as the signed byte -128 and read back as
        // 128 by decodeComponent.
        return (byte) ((((testValue - getRange()[index2]) * 255) / (getRange()[index2 + 1] - getRange()[index2]) + 0.5));
    }

    private double decodeComponent(byte value, int index) {
        if (getRange().length == 0) {
            return ((value));
        }
        int index2 = index * 2;
        if (getRange().length == 2) {
            index2 = 0; // Ranges for all color components
        }
        // The byte is read as unsigned 0..255 and mapped linearly onto the range, from its minimum.
        // For example, 255 over range 0..1 gives 1.0, and 0 over range -100..100 gives -100.
        return (getRange()[index2] + (value & 0xff) * (getRange()[(index2) + 1] - getRange()[index2]) / 255);
    }


    public byte[] getEncodedValues() {
        byte[] result = new byte[getValues().length];
        for (int i = 0; i < getValues().length; i++) {
            result[i] = encodeComponent(getValues()[i], i);
        }
        return result;
    }

    /**
     * Decodes each byte and clamps it into place, so the array must be no longer than the current
     * values.
     */
    public void setEncodedValues(byte[] value) {
        for (int i = 0; i < value.length; i++) {
            setComponent(decodeComponent(value[i], i), i);
        }
    }


    @Override
    public IGenericList<PdfObject> getColors() {
        PdfObject[] res = new PdfObject[getValues().length];
        for (int i = 0; i < getValues().length; i++) {
            res[i] = PdfObjectFactory.createReal(getValues()[i]);
        }
        return ArrayUtil.asList(res);
    }
}
