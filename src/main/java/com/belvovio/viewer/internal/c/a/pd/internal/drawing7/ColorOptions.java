/*
 * Holds one color value and exposes it by name through the BaseProcessor property protocol. The
 * name "Color" reads or writes the field, and any other name goes to the superclass. The
 * no-argument constructor sets a default color, while the EmptyOptions constructor leaves the
 * field null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing7;

import com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.viewer.internal.pdf.internal.reflection.ColorValue;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.BaseProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter;

public class ColorOptions extends BaseProcessor {
    public ColorValue color;

    /**
     * Skips initialize, so color stays null until it is assigned directly or through
     * setObjectProperty("Color", ...).
     */
    public ColorOptions(EmptyOptions empty) {
    }

    public ColorOptions() {
        initialize(this);
    }

    /**
     * Replaces any existing color with a new ColorValue built from the fixed string "FFFFFFFF" and
     * a null second argument.
     */
    protected static void initialize(final ColorOptions instance) {
        ColorValue color = new ColorValue(ValueConverter.asString("FFFFFFFF"), null);
        instance.color = color;
    }

    @Override
    public Object setObjectProperty(String propertyName, Object value, boolean returnValue) {
        // The name match is case-sensitive, and a value that is not a ColorValue makes the cast
        // throw ClassCastException; returnValue plays no part here.
        if ("Color".equals(propertyName)) {
            this.color = (ColorValue) value;
            return value;
        } else {
            return super.setObjectProperty(propertyName, value, returnValue);
        }
    }

    @Override
    public Object getObjectProperty(String propertyName, boolean returnFunction, boolean returnValue, boolean ignoreCase) {
        if ("Color".equals(propertyName)) {
            return this.color;
        } else {
            return super.getObjectProperty(propertyName, returnFunction, returnValue, ignoreCase);
        }
    }

    @Override
    public void getPropertyNames(ObjectList<String> context) {
        // "Color" is listed ahead of the superclass names.
        context.add("Color");
        super.getPropertyNames(context);
    }
}
