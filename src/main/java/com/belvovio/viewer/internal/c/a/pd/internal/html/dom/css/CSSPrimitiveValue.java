package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;

/**
 * The CSSPrimitiveValue interface represents a single CSS value. Primitive values can only be used in certain ways.
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "CSSPrimitiveValue")
public abstract class CSSPrimitiveValue extends CSSValue {
//    UNKNOWN VALUES
    /**
     * This constant indicates that the value is not a recognized CSS2 value.
     * Authors should use the getCSSText() method to get the represented value.
     */
    public static final int CSS_UNKNOWN = 0;

//    NUMBER VALUES
    /**
     * This constant indicates that the value is a numeric value without a
     * type identifier.
     */
    public static final int CSS_NUMBER = 1;

    /**
     * This constant indicates that the value is a percentage.
     */
    public static final int CSS_PERCENTAGE = 2;

    /**
     * This constant indicates that the value is a length measured in Em.
     */
    public static final int CSS_EMS = 3;

    /**
     * This constant indicates that value is a length measured in Ex.
     */
    public static final int CSS_EXS = 4;

    /**
     * This constant indicates that the value is a length measured in Px.
     */
    public static final int CSS_PX = 5;

    /**
     * This constant indicates that the value is a length measured in Cm.
     */
    public static final int CSS_CM = 6;

    /**
     * This constant indicates that the value is a length measured in Mm.
     */
    public static final int CSS_MM = 7;

    /**
     * This constant indicates that the value is a length measured in In.
     */
    public static final int CSS_IN = 8;

    /**
     * This constant indicates that the value is a length measured in Pt.
     */
    public static final int CSS_PT = 9;

    /**
     * This constant indicates that the value is a length measured in Pc.
     */
    public static final int CSS_PC = 10;

    /**
     * This constant indicates that the value is an angular degree value.
     */
    public static final int CSS_DEG = 11;

    /**
     * This constant indicates that the value is an angular radian value.
     */
    public static final int CSS_RAD = 12;

    /**
     * This constant indicates that the value is an angular gradian value.
     */
    public static final int CSS_GRAD = 13;

    /**
     * This constant indicates that the value is a time measured in Ms.
     */
    public static final int CSS_MS = 14;

    /**
     * This constant indicates that the value is a time measured in S.
     */
    public static final int CSS_S = 15;

    /**
     * This constant indicates that the value is a frequency measured in Hz.
     */
    public static final int CSS_HZ = 16;

    /**
     * This constant indicates that the value is a frequency measured in kHz.
     */
    public static final int CSS_KHZ = 17;

    /**
     * This constant indicates that the value is a number with a unknown dimension.
     */
    public static final int CSS_DIMENSION = 18;

    /**
     * This constant indicates that the value is a length measured in rem.
     */
    public static final int CSS_REM = 19;

    /**
     * This constant indicates that the value is a length measured in ch.
     */
    public static final int CSS_CH = 20;

    /**
     * This constant indicates that the value is a string value.
     */
    public static final int CSS_STRING = 21;

    /**
     * This constant indicates that the value is a uri value.
     */
    public static final int CSS_URI = 22;

    /**
     * This constant indicates that the value is a identifier value.
     */
    public static final int CSS_IDENT = 23;

    /**
     * This constant indicates that the value is a attr value.
     */
    public static final int CSS_ATTR = 24;

    /**
     * This constant indicates that the value is a counter value.
     */
    public static final int CSS_COUNTER = 25;

    /**
     * This constant indicates that the value is a rect value.
     */
    public static final int CSS_RECT = 26;

    /**
     * This constant indicates that the value is a RGB color value.
     */
    public static final int CSS_RGBCOLOR = 27;

    /**
     * This constant indicates that the value is a resolution measured in dpi.
     */
    public static final int CSS_DPI = 28;

    /**
     * This constant indicates that the value is a resolution measured in dpcm.
     */
    public static final int CSS_DPCM = 29;

    /**
     * This constant indicates that the value is a resolution measured in dppx.
     */
    public static final int CSS_DPPX = 30;

    /**
     * Holds one of the CSS_ codes above, stored without any check. This class offers no way to
     * change it after construction.
     */
    private final int unitType;

    protected CSSPrimitiveValue(int unitType) {
        // Every primitive reports CSS_PRIMITIVE_VALUE as its cssValueType, so CSSValue.equals
        // never matches a primitive with a list. CSS_UNKNOWN and CSSValue.CSS_INHERIT are both 0
        // but belong to different type codes.
        super(CSS_PRIMITIVE_VALUE);
        this.unitType = unitType;
    }

    /**
     * A code defining the type of the value as defined above.
     */
    @DOMNameAttribute(name = "primitiveType")
    public int getPrimitiveType() {
        return this.unitType;
    }

    /**
     * This method is used to set the float value with the given unit type. If the CSS property doesn't support the given unit or the float value this will throw an DOMException.
     * @param unitType 	A unit code as defined above. The unit code can only be a float type.
     * @param floatValue The new float value.
     */
    @DOMNameAttribute(name = "setFloatValue")
    public abstract void setFloatValue(int unitType, float floatValue);

    /**
     * This method is used to get a float value in a specified unit. If this CSS value doesn't contain a float value or can't be converted into the specified unit, a DOMException is raised.
     * @param unitType 	A unit code to get the float value. The unit code can only be a float type.
     * @return the float value in the specified unit
     */
    @DOMNameAttribute(name = "getFloatValue")
    public abstract float getFloatValue(int unitType);

    /**
     * A method to set the specific int value with the given unit type, thus altering this object's value; for purposes of Object Oriented Design, this can be considered a different object though implementations may preserve its identity. If the CSS property doesn't support the given unit or the int value this will throw an exception.
     * @param unitType 	A unit code as defined above. The unit code can only be a int type.
     * @param intValue The new int value.
     */
    public abstract void setIntValue(int unitType, int intValue);

    /**
     * A method to get a specific int value in a specified unit. If this CSS value doesn't contain a int value or can't be converted into the specified unit, an exception is raised.
     * @param unitType 	A unit code to get the int value. The unit code can only be a int.
     * @return the int value in the specified unit.
     */
    public abstract int getIntValue(int unitType);

    /**
     * This method is used to set the string value with the given unit type. If the CSS property doesn't support the given unit or the string value this will throw an exception.
     * @param unitType A unit code as defined above. The unit code can only be a string type.
     * @param stringValue The new string value.
     */
    @DOMNameAttribute(name = "setStringValue")
    public abstract void setStringValue(int unitType, String stringValue);

    /**
     * This method is used to get the string value. If the CSS value doesn't contain a string value, a raised exception will be thrown.
     * @return the string value
     */
    @DOMNameAttribute(name = "getStringValue")
    public abstract String getStringValue();

    /**
     * This method is used to get the Counter value. If this CSS value doesn't contain a counter value, a raised exception will be thrown.
     * @return the Counter value
     */
    @DOMNameAttribute(name = "getCounterValue")
    public abstract Counter getCounterValue();

    /**
     * This method is used to get the Rect value. If this CSS value doesn't contain a rect value, a raised exception will be thrown.
     * @return the Rect value
     */
    @DOMNameAttribute(name = "getRectValue")
    public abstract Rect getRectValue();

    /**
     * This method is used to get the RGB color value. If this CSS value doesn't contain an RGB color value, a raised exception will be thrown.
     * @return the RGB color value
     */
    @DOMNameAttribute(name = "getRGBColorValue")
    public abstract RGBColor getRGBColorValue();
}
