/*
 * Reads a positioned text entry from an XML node: numeric X and Y attributes, the raw DeltaX and
 * DeltaY attribute strings, and the node's inner text as the name. parse reads the attributes in
 * one pass and then takes the name from the inner text.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.page;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlAttribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;

import java.util.Iterator;

public class TextPosition {
    private String name;
    /**
     * x and y default to 0.0 and keep that value when the attribute is missing or does not parse.
     */
    private double x;
    private double y;
    private String type;
    private String value;

    public final String getName() {
        return this.name;
    }

    final void setName(String value) {
        this.name = value;
    }

    public final double getX() {
        return this.x;
    }

    final void setX(double value) {
        this.x = value;
    }

    public final double getY() {
        return this.y;
    }

    final void setY(double value) {
        this.y = value;
    }

    public final String getType() {
        return this.type;
    }

    final void setType(String value) {
        this.type = value;
    }

    public final String getValue() {
        return this.value;
    }

    final void setValue(String value) {
        this.value = value;
    }


    public static TextPosition parse(XmlNode2 node) {
        TextPosition obj = new TextPosition();
        parseInto(node, obj);
        // The name is the node's inner text, set after all attributes are read.
        obj.setName(node.getInnerText());
        return obj;
    }

    private static void parseInto(XmlNode2 node, TextPosition obj) {
        Iterator attrIterator = node.getAttributes().iterator();
        try {
            while (attrIterator.hasNext()) {
                XmlAttribute2 attr = (XmlAttribute2) attrIterator.next();
                if (StringHelper.equals(attr.getName(), "X", (short) 5)) {
                    double doublePositionX = 0.0d;
                    double[] parsedValue = {0.0d};
                    // The double is parsed with 32 and the invariant culture rather than the
                    // current culture; tryParse reports success and writes the number into
                    // parsedValue[0]. For example X="12.5" sets x to 12.5, while X="abc" leaves x
                    // at its previous value.
                    boolean doubleX = DoubleHelper.tryParse(attr.getValue(), 32, CultureInfo2.getInvariantCulture(), parsedValue);
                    doublePositionX = parsedValue[0];
                    if (doubleX) {
                        obj.setX(doublePositionX);
                    }
                } else if (StringHelper.equals(attr.getName(), "Y", (short) 5)) {
                    double doublePositionY = 0.0d;
                    double[] parsedValue2 = {0.0d};
                    // Y follows the same rule as X, kept in its own one-element array.
                    boolean doubleY = DoubleHelper.tryParse(attr.getValue(), 32, CultureInfo2.getInvariantCulture(), parsedValue2);
                    doublePositionY = parsedValue2[0];
                    if (doubleY) {
                        obj.setY(doublePositionY);
                    }
                } else if (StringHelper.equals(attr.getName(), "DeltaX", (short) 5)) {
                    // DeltaX is stored through setType and DeltaY through setValue, both as raw
                    // attribute strings with no numeric parsing.
                    obj.setType(attr.getValue());
                } else if (StringHelper.equals(attr.getName(), "DeltaY", (short) 5)) {
                    obj.setValue(attr.getValue());
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(attrIterator, Disposable.class)) {
                ((Disposable) attrIterator).dispose();
            }
        }
    }

}
