/*
 * Keeps drawing attributes in a sixteen-slot Object array addressed by index, and picks a property
 * holder type for a given type and value. The constructor starts from defaultValues, which puts a
 * fixed string constant in slot 0, then writes its thirteen arguments into slots 1 to 13 through
 * the private setters. setText fills slot 14. takeBytes hands out the byte array in slot 15 once
 * and then clears it. getValues exposes the array itself.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.awt.Color;

/**
 * Holds attribute values in a fixed-size array; slot 0 holds the type GUID.
 */
public class DrawingAttributes {
    private Object[] values;

    static PropertyBase create(Class type, Object value, boolean isArray, boolean hasDefault, Object defaultValue) {
        return createHolder(type, value, isArray, hasDefault, defaultValue);
    }

    private static PropertyBase createHolder(Class type, Object value, boolean isArray, boolean hasDefault, Object defaultValue) {
        // The order sets precedence: a non-null value gives a ValueHolder even when isArray or
        // hasDefault is true, then an array holder, then a default holder, and a plain
        // PropertyBase only when all three fail.
        return value != null ? new ValueHolder(type, value) :
                isArray ? new ArrayHolder(type) :
                        hasDefault ? new DefaultValueHolder(type, defaultValue) :
                                new PropertyBase(type);
    }

    /**
     * Stores the reference and makes no copy, so whatever getValues returns is the same array this
     * object writes into.
     */
    private DrawingAttributes(Object[] values) {
        this.values = values;
    }

    DrawingAttributes(int pictureType, float width, float requestedWidth, float ratioHeight, float ratioWidth, Color pictureColor, Color borderColor, String fontName,
                      float fontSize, int pictureIndex, Color selectColor, int opacity, boolean downscale) {
        // Each instance gets a fresh array from defaultValues, so slots 14 and 15 stay null until
        // they are filled separately.
        this(DrawingAttributes.defaultValues());

        setPictureType(pictureType);
        setWidth(width);
        setRequestedWidth(requestedWidth);
        setRatioHeight(ratioHeight);
        setRatioWidth(ratioWidth);
        setPictureColor(pictureColor);
        setBorderColor(borderColor);
        setFontName(fontName);
        setFontSize(fontSize);
        setPictureIndex(pictureIndex);
        setSelectColor(selectColor);
        setOpacity(opacity);
        setDownscale(downscale);
    }

    private static Object[] defaultValues() {
        Object[] values = new Object[16];
        values[0] = "{87787932-4419-45C3-8CF9-26B211CC2EF5}";
        return values;
    }

    byte[] takeBytes() {
        // Returns null if slot 15 was never set, and the cast fails with ClassCastException if it
        // holds anything other than a byte array. Clearing the slot makes a second call return
        // null.
        byte[] buffer = (byte[])this.values[15];
        this.values[15] = null;
        return buffer;
    }

    private void setPictureType(int value) {
        // Primitive arguments are autoboxed, so slots 1 to 13 hold Integer, Float, Boolean, Color
        // or String objects.
        this.values[1] = value;
    }

    private void setWidth(float value) {
        this.values[2] = value;
    }

    private void setRequestedWidth(float value) {
        this.values[3] = value;
    }

    private void setRatioHeight(float value) {
        this.values[4] = value;
    }

    private void setRatioWidth(float value) {
        this.values[5] = value;
    }

    private void setPictureColor(Color value) {
        this.values[6] = value;
    }

    private void setBorderColor(Color value) {
        this.values[7] = value;
    }

    private void setFontName(String value) {
        this.values[8] = value;
    }

    private void setFontSize(float value) {
        this.values[9] = value;
    }

    private void setPictureIndex(int value) {
        this.values[10] = value;
    }

    private void setSelectColor(Color value) {
        this.values[11] = value;
    }

    private void setOpacity(int value) {
        this.values[12] = value;
    }

    private void setDownscale(boolean value) {
        this.values[13] = value;
    }

    void setText(String value) {
        this.values[14] = value;
    }

    Object[] getValues() {
        return this.values;
    }

    static final class DefaultValueHolder extends PropertyBase {
        private Object defaultValue;

        DefaultValueHolder(Class type, Object value) {
            super(type);
            this.defaultValue = value;
        }

        @Override
        final boolean hasDefault() {
            return true;
        }

        @Override
        final Object getDefaultValue() {
            return this.defaultValue;
        }
    }

    static final class ArrayHolder extends PropertyBase {
        private ElementTypeInfo elementType;

        ArrayHolder(Class type) {
            super(type);
            // The type should be an array class; for any other class getComponentType returns
            // null, and that null is passed on to ElementTypeInfo.
            this.elementType = new ElementTypeInfo(type.getComponentType());
        }

        @Override
        final boolean isArray() {
            return true;
        }

        @Override
        final ElementTypeInfo getElementType() {
            return this.elementType;
        }
    }

    static final class ValueHolder extends PropertyBase {
        private Object value;

        ValueHolder(Class type, Object value) {
            super(type);
            this.value = value;
        }

        @Override
        public final Object getValue() {
            return this.value;
        }
    }
}
