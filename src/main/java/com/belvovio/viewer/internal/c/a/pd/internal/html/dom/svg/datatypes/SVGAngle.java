/*
 * Holds an angle as a float plus a unit-type code and exposes it to the DOM. Both numeric setters
 * write the same value field and raise "Value". The string getter formats the number with
 * FormatSettings.NUMBER_FORMAT and appends the suffix from Units, and the string setter parses
 * through the ConverterService reached from the stored context. Every setter throws a
 * no-modification error when the angle is read-only and raises a change only when the stored field
 * actually differs.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes;

import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.FormatSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.IBrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.exceptions3.DomExceptions;
import com.belvovio.viewer.internal.c.a.pd.internal.api.ConverterService;
import com.belvovio.viewer.internal.c.a.pd.internal.api.TypeKey;

@DOMObjectAttribute
@DOMNameAttribute(
        name = "SVGAngle"
)
public class SVGAngle extends SVGValueType {

    /**
     * The codes 0 to 4 also index Units, so SVG_ANGLETYPE_DEG (2) maps to "deg" and
     * SVG_ANGLETYPE_GRAD (4) maps to "grad"; their order must match that array.
     */
    @DOMNameAttribute(
            name = "SVG_ANGLETYPE_UNKNOWN"
    )
    public static final int SVG_ANGLETYPE_UNKNOWN = 0;

    @DOMNameAttribute(
            name = "SVG_ANGLETYPE_UNSPECIFIED"
    )
    public static final int SVG_ANGLETYPE_UNSPECIFIED = 1;

    @DOMNameAttribute(
            name = "SVG_ANGLETYPE_DEG"
    )
    public static final int SVG_ANGLETYPE_DEG = 2;

    @DOMNameAttribute(
            name = "SVG_ANGLETYPE_RAD"
    )
    public static final int SVG_ANGLETYPE_RAD = 3;

    @DOMNameAttribute(
            name = "SVG_ANGLETYPE_GRAD"
    )
    public static final int SVG_ANGLETYPE_GRAD = 4;
    /**
     * Suffix per unit code; indexes 0 and 1 hold StringHelper.EMPTY.
     */
    private static final String[] Units = new String[]{StringHelper.EMPTY, StringHelper.EMPTY, "deg", "rad", "grad"};
    /**
     * Used to reach the ConverterService when parsing a string, and passed unchanged to clones.
     */
    private IBrowsingContext context;
    private float value;
    private int unitType;

    /**
     * Starts at 0 with unit SVG_ANGLETYPE_UNSPECIFIED.
     */
    public SVGAngle(BrowsingContext context) {
        this(context, 0.0F, 1);
    }

    public SVGAngle(IBrowsingContext context, float value, int unitType) {
        this.context = context;
        this.value = value;
        this.unitType = unitType;
    }

    @DOMNameAttribute(
            name = "unitType"
    )
    public int getUnitType() {
        return this.unitType;
    }

    @DOMNameAttribute(
            name = "value"
    )
    public float getValue() {
        return this.value;
    }

    @DOMNameAttribute(
            name = "value"
    )
    public void setValue(float value) {
        if (this.isReadOnly()) {
            throw DomExceptions.noModificationAllowedError();
        } else {
            // Comparing before assigning means setting the current value again raises no "Value"
            // change.
            if (!ObjectHelper.areEqual(this.value, value)) {
                this.value = value;
                this.setField("Value");
            }

        }
    }

    @DOMNameAttribute(
            name = "valueInSpecifiedUnits"
    )
    public float getValueInSpecifiedUnits() {
        return this.value;
    }

    @DOMNameAttribute(
            name = "valueInSpecifiedUnits"
    )
    public void setValueInSpecifiedUnits(float value) {
        if (this.isReadOnly()) {
            throw DomExceptions.noModificationAllowedError();
        } else {
            // Writes the same field as setValue, so value and valueInSpecifiedUnits always read
            // the same number.
            if (!ObjectHelper.areEqual((float) this.value, (float) value)) {
                this.value = value;
                this.setField("Value");
            }

        }
    }

    @DOMNameAttribute(
            name = "valueAsString"
    )
    public String getValueAsString() {
        // The unit code is masked with 0xFFFF before indexing Units; for example value 45 with
        // unit type 3 yields the formatted 45 followed by "rad".
        return StringHelper.concat(new String[]{FloatHelper.format(this.value, FormatSettings.NUMBER_FORMAT), Units[this.unitType & '\uffff']});
    }

    @DOMNameAttribute(
            name = "valueAsString"
    )
    public void setValueAsString(String value) {
        if (this.isReadOnly()) {
            throw DomExceptions.noModificationAllowedError();
        } else {
            // The converter returns a parsed SVGAngle. The unit type is copied before the value,
            // and each raises its own change only if it differs, so a parsed angle with the same
            // value but another unit raises only "UnitType".
            SVGAngle result = (SVGAngle) this.context.getService(ConverterService.class).getConverter(TypeKey.of(SVGAngle.class)).convert(this.context, value);
            int unitType = result.getUnitType();
            if (!ObjectHelper.areEqual(this.unitType, unitType)) {
                this.unitType = unitType;
                this.setField("UnitType");
            }

            float v = result.getValue();
            if (!ObjectHelper.areEqual(this.value, v)) {
                this.value = v;
                this.setField("Value");
            }

        }
    }

    @DOMNameAttribute(
            name = "newValueSpecifiedUnits"
    )
    public void newValueSpecifiedUnits(int unitType, float valueInSpecifiedUnits) {
        // Codes 1 to 4 first go through setValueInSpecifiedUnits, which applies the read-only
        // check and raises "Value"; the unit code is then assigned directly with no change
        // notification. Any other code, including 0, throws a not-supported error before anything
        // changes.
        switch (unitType) {
            case 1:
                this.setValueInSpecifiedUnits(valueInSpecifiedUnits);
                this.value = valueInSpecifiedUnits;
                this.unitType = unitType;
                break;
            case 2:
                this.setValueInSpecifiedUnits(valueInSpecifiedUnits);
                this.value = valueInSpecifiedUnits;
                this.unitType = unitType;
                break;
            case 3:
                this.setValueInSpecifiedUnits(valueInSpecifiedUnits);
                this.unitType = unitType;
                break;
            case 4:
                this.setValueInSpecifiedUnits(valueInSpecifiedUnits);
                // For code 4 the stored value is then overwritten with the argument times 10/9, so
                // 90 is stored as 100 after "Value" was raised for 90.
                this.value = valueInSpecifiedUnits * 10.0F / 9.0F;
                this.unitType = unitType;
                break;
            default:
                throw DomExceptions.notSupportedError();
        }

    }

    @DOMNameAttribute(
            name = "convertToSpecifiedUnits"
    )
    public void convertToSpecifiedUnits(int unitType) {
    }

    /**
     * Copies value and unit into a new angle that shares the same context.
     */
    @Override
    public Object deepClone() {
        return new SVGAngle(this.context, this.value, this.unitType);
    }
}
