/*
 * Converts a chart value element to and from a plain Java value. The element's key names one of
 * five kinds: string, integer, float, boolean or color. readValue picks the typed child by that
 * key and unboxes or converts it. writeValue creates the child that matches the runtime type of
 * the value and stores the value in it.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.BooleanValue;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartValueElement2;
import com.belvovio.viewer.internal.c.a.s.c.elements.ColorChoice5;
import com.belvovio.viewer.internal.c.a.s.c.elements.FloatValElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.IntValueElement3;
import com.belvovio.viewer.internal.c.a.s.c.elements.ValueElement7;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.exceptions.InvalidStateException;

class PropertyValues {

    /**
     * The key positions drive the switch in readValue, from strVal at 0 to clrVal at 4.
     */
    private static final StringIndexMap valueKeys = new StringIndexMap("strVal", "intVal", "fltVal", "boolVal",
            "clrVal");

    public static Object readValue(ChartValueElement2 element) {
        int k = valueKeys.indexOf(element.getValue().getKey());
        switch (k) {
            case 0: {
                return ((ValueElement7) element.getValue().getElement()).getValue();
            }
            case 1: {
                return (Integer)((IntValueElement3) element.getValue().getElement()).getVal();
            }
            case 2: {
                return (Float)((FloatValElement) element.getValue().getElement()).getVal();
            }
            case 3: {
                return (Boolean)((BooleanValue) element.getValue().getElement()).getValue();
            }
            // A color comes back as a new ColorFormat filled from the stored color choice, not as
            // the element itself.
            case 4: {
                ColorChoice5 clr = (ColorChoice5) element.getValue().getElement();
                ColorFormat color = new ColorFormat(null);
                ColorTransforms.applyColorReference(color, clr);
                return color;
            }
        }
        // Any key index outside 0..4 ends here.
        throw new InvalidStateException();
    }

    /**
     * Dispatches on the runtime class of prop. A null prop matches no instanceof test and throws
     * InvalidStateException, as does any other type, such as Double or Long.
     */
    public static void writeValue(Object prop, ChartValueElement2 element) {
        if (prop instanceof String) {
            String textValue = (String) prop;
            ((ValueElement7) element.createValue("strVal")
                    .getElement()).setValue(textValue);
        } else if (prop instanceof Integer) {
            int intValue = (Integer) prop;
            ((IntValueElement3) element.createValue("intVal")
                    .getElement()).setVal(intValue);
        } else if (prop instanceof Float) {
            float fltValue = (Float) prop;
            ((FloatValElement) element.createValue("fltVal")
                    .getElement()).setVal(fltValue);
        } else if (prop instanceof Boolean) {
            boolean boolValue = (Boolean) prop;
            ((BooleanValue) element.createValue("boolVal")
                    .getElement()).setValue(boolValue);
        } else if (prop instanceof Color4) {
            ColorChoice5 clr = (ColorChoice5) element.createValue("clrVal")
                    .getElement();
            Color4 color = (Color4) prop;
            ColorTransforms.applyColorOrDefault(color, clr);
        } else {
            throw new InvalidStateException();
        }

    }

}
