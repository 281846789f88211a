package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.IBrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.exceptions3.DomExceptions;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.api.ConverterService;
import com.belvovio.viewer.internal.c.a.pd.internal.api.TypeKey;

/**
 * Represents lengths.
 */
@DOMObjectAttribute
@DOMNameAttribute(
        name = "SVGLength"
)
public class SVGLength extends SVGValueType {
    /**
     * Unknown length type.
     */
    @DOMNameAttribute(
            name = "SVG_LENGTHTYPE_UNKNOWN"
    )
    public static final int SVG_LENGTHTYPE_UNKNOWN = 0;

    /**
     * Unitless.
     */
    @DOMNameAttribute(
            name = "SVG_LENGTHTYPE_NUMBER"
    )
    public static final int SVG_LENGTHTYPE_NUMBER = 1;

    /**
     * Percentage.
     */
    @DOMNameAttribute(
            name = "SVG_LENGTHTYPE_PERCENTAGE"
    )
    public static final int SVG_LENGTHTYPE_PERCENTAGE = 2;

    /**
     * Em-Quad unit.
     */
    @DOMNameAttribute(
            name = "SVG_LENGTHTYPE_EMS"
    )
    public static final int SVG_LENGTHTYPE_EMS = 3;

    /**
     * Ex-Height unit.
     */
    @DOMNameAttribute(
            name = "SVG_LENGTHTYPE_EXS"
    )
    public static final int SVG_LENGTHTYPE_EXS = 4;

    /**
     * Pixels.
     */
    @DOMNameAttribute(
            name = "SVG_LENGTHTYPE_PX"
    )
    public static final int SVG_LENGTHTYPE_PX = 5;

    /**
     * Centimeter.
     */
    @DOMNameAttribute(
            name = "SVG_LENGTHTYPE_CM"
    )
    public static final int SVG_LENGTHTYPE_CM = 6;

    /**
     * Millimeter.
     */
    @DOMNameAttribute(
            name = "SVG_LENGTHTYPE_MM"
    )
    public static final int SVG_LENGTHTYPE_MM = 7;

    /**
     * Inch.
     */
    @DOMNameAttribute(
            name = "SVG_LENGTHTYPE_IN"
    )
    public static final int SVG_LENGTHTYPE_IN = 8;

    /**
     * Points.
     */
    @DOMNameAttribute(
            name = "SVG_LENGTHTYPE_PT"
    )
    public static final int SVG_LENGTHTYPE_PT = 9;

    /**
     * Picas.
     */
    @DOMNameAttribute(
            name = "SVG_LENGTHTYPE_PC"
    )
    public static final int SVG_LENGTHTYPE_PC = 10;
    /**
     * Number and unit are held together in one LengthValue. The unit type is read back from it.
     */
    private IBrowsingContext context;
    private LengthValue value;

    /**
     * The default is 0, unitless.
     */
    public SVGLength(IBrowsingContext context) {
        this(context, 0.0F, 1);
    }

    public SVGLength(IBrowsingContext context, float value, int unitType) {
        this.context = context;
        this.value = LengthValue.of(value, unitType);
    }

    /**
     * The type of the value as one of the constants specified above.
     */
    @DOMNameAttribute(
            name = "unitType"
    )
    public int getUnitType() {
        return this.value.getPrimitiveType();
    }

    /**
     * The value as a floating point value, in the unit represented by
     * unitType. Setting this value keeps the unitType.
     */
    @DOMNameAttribute(
            name = "value"
    )
    public float getValue() {
        // Read in its own unit type, so no conversion takes place. value and valueInSpecifiedUnits
        // always return the same number.
        return this.value.getFloatValue(this.getUnitType());
    }

    @DOMNameAttribute(
            name = "value"
    )
    public void setValue(float value) {
        if (this.isReadOnly()) {
            throw DomExceptions.noModificationAllowedError();
        } else {
            // The value is rebuilt with the current unit and replaces the old one only if the two
            // LengthValues differ.
            LengthValue val = LengthValue.of(value, this.getUnitType());
            if (!ObjectHelper.areEqual(this.value, val)) {
                this.value = val;
                this.setField("Value");
            }

        }
    }

    /**
     * The value as a floating point value, in the unit represented by
     * unitType. Setting this value causes the unitType to remain the
     * same and the valueString to be updated automatically.
     */
    @DOMNameAttribute(
            name = "valueInSpecifiedUnits"
    )
    public float getValueInSpecifiedUnits() {
        return this.value.getFloatValue(this.getUnitType());
    }

    @DOMNameAttribute(
            name = "valueInSpecifiedUnits"
    )
    public void setValueInSpecifiedUnits(float value) {
        if (this.isReadOnly()) {
            throw DomExceptions.noModificationAllowedError();
        } else {
            LengthValue val = LengthValue.of(value, this.getUnitType());
            if (!ObjectHelper.areEqual(this.value, val)) {
                this.value = val;
                // The change is reported under a different field name than setValue uses, although
                // the stored state is the same.
                this.setField("ValueInSpecifiedUnits");
            }

        }
    }

    /**
     * The value as a string value, in the unit represented by unitType.
     * Setting this value causes the unitType to change to the type of unit
     * gleaned from the string value and the value to be updated
     * automatically.
     */
    @DOMNameAttribute(
            name = "valueAsString"
    )
    public String getValueAsString() {
        return this.value.getCSSText();
    }

    @DOMNameAttribute(
            name = "valueAsString"
    )
    public void setValueAsString(String value) {
        if (this.isReadOnly()) {
            throw DomExceptions.noModificationAllowedError();
        } else {
            // The string goes through the converter registered for SVGLength. Both number and unit
            // come from the parsed result, so a different unit in the string changes unitType.
            SVGLength result = (SVGLength) this.context.getService(ConverterService.class).getConverter(TypeKey.of(SVGLength.class)).convert(this.context, value);
            LengthValue val = LengthValue.of(result.getValue(), result.getUnitType());
            if (!ObjectHelper.areEqual(this.value, val)) {
                this.value = val;
                this.setField("ValueAsString");
            }

        }
    }

    @DOMNameAttribute(
            name = "newValueSpecifiedUnits"
    )
    public void newValueSpecifiedUnits(int unitType, float valueInSpecifiedUnits) {
    }

    @DOMNameAttribute(
            name = "convertToSpecifiedUnits"
    )
    public void convertToSpecifiedUnits(int unitType) {
    }

    @Override
    public Object deepClone() {
        // The copy shares the browsing context and rebuilds the length from its number and unit.
        return new SVGLength(this.context, this.getValue(), this.getUnitType());
    }
}
