/*
 * Gathers one named property at a time (name, raw value, unit and type code) from token events
 * with codes 22–24. The collected property is turned into a typed entry on the host context's
 * StyleHolder5. A pending property is flushed when the next name arrives, when an element with
 * code 22 starts, or when one with code 21 ends. Each flush that has a name clears the collected
 * state.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.FixedDecimal;
import com.belvovio.viewer.internal.crypto.internal.FixedDecimalResult;
import com.belvovio.viewer.internal.layout7.Numbers;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class ProportionalPropertyReader extends TableElement {
    private String propertyName;
    private String rawValue;
    private String unit;
    /**
     * The type starts at the int default of 0, the boolean case. After each flush it is set to 8,
     * which no case handles, so a name with no following \proptype adds nothing.
     */
    private int propertyType;

    ProportionalPropertyReader(Registrar registrar) {
        super(registrar);
    }

    @Override
    final void onStartElement() {
        if (getDocument().getValue() == 22) {
            flushProperty();
        }
    }

    @Override
    final void onEndElement() {
        if (getDocument().getValue() == 21)
            flushProperty();
    }

    @Override
    final void onText(TokenBuffer buffer) throws Exception {
        int parsedType;
        // The control word must be "\proptype" followed by an integer. parseCode returns
        // Integer.MIN_VALUE for an unrecognized code, and then the previous type is kept.
        if ("\\proptype".equals(buffer.readString()) &&
                (parsedType = PropertyTypes.parseCode(Integer.toString(buffer.parseInt()))) != Integer.MIN_VALUE) {
            this.propertyType = parsedType;
        }
    }

    @Override
    final void onValue(TokenBuffer buffer) {
        switch (getDocument().getValue()) {
            case 22:
                // The earlier property is flushed before its name is overwritten, so a run of
                // names emits each one in turn.
                flushProperty();
                this.propertyName = buffer.getText();
                return;
            case 23:
                this.rawValue = buffer.getText();
                return;
            case 24:
                this.unit = buffer.getText();
                return;
        }
    }

    private void flushProperty() {
        // Without a name this returns before the reset at the end, so the value, unit and type
        // collected so far carry over.
        if (!StringUtils.hasText(this.propertyName))
            return;

        StyleHolder5 styles = this.host.getContext().getStyles();

        Property property = null;

        switch (this.propertyType) {
            case 0:
                // Any value other than "0", including a missing one, is stored as true.
                styles.addProperty(this.propertyName, !"0".equals(this.rawValue));
                break;
            case 1:
                FixedDecimal parsed;
                // A value equal to ZERO adds nothing; other values go through
                // FixedDecimal.withPoints with 12.0 before they are stored.
                if (!FixedDecimal.isEqual(parsed = Numbers.parseFixed(this.rawValue), FixedDecimal.ZERO)) {
                    FixedDecimal scaled = FixedDecimal.withPoints(parsed,
                            FixedDecimalResult.ofPoints(12.0D));
                    styles.addProperty(this.propertyName, scaled);
                }
                break;
            case 2:
                double number;
                // This fallback runs when the plain parse gives NaN. With '.' as the separator,
                // commas are removed first: "1,234.5" becomes "1234.5". With ',' the value is read
                // as an int instead.
                if (Double.isNaN(number = Numbers.parseDouble(this.rawValue))) {
                    char separator;
                    if ((separator = Numbers.getDecimalSeparator()) == '.')
                        number = Numbers.parseDotDecimal(this.rawValue.replace(",", ""));
                    if (separator == ',') {

                        number = Numbers.parseInt(this.rawValue);
                    }
                }

                if (!Double.isNaN(number))
                    property = styles.addProperty(this.propertyName, Double.valueOf(number));
                break;
            case 3:
                int integer;
                if ((integer = Numbers.parseInt(this.rawValue)) != Integer.MIN_VALUE)
                    property = styles.addProperty(this.propertyName, Integer.valueOf(integer));
                break;
            case 4:
                property = styles.addProperty(this.propertyName, (this.rawValue != null) ? this.rawValue : "");
                break;
        }

        // Only the double, int and string cases assign property, so a unit is never attached to
        // boolean or fixed-decimal entries.
        if (StringUtils.hasText(this.unit) && property != null) {
            property.setUnit(this.unit);
        }

        this.propertyName = null;
        this.rawValue = null;
        this.unit = null;
        this.propertyType = 8;
    }

    @Override
    final TableElement nextElement(NamedValue2 value) {
        // Codes 22, 23 and 24 keep this reader active; any other code returns null.
        switch (value.getValue()) {
            case 22:
            case 23:
            case 24:
                return this;
        }
        return null;
    }
}
