/*
 * Reads one color stop from a node. load takes the color from a child element named Color through
 * Color2.load, and the position from a Position attribute parsed as a double. Children and
 * attributes are walked with iterators that are disposed in finally blocks when they implement
 * Disposable. A missing Color child leaves color null, and a missing or unparsable Position leaves
 * position[0] null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing6;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.Node3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Iterator;

class ColorStop {
    private com.belvovio.viewer.internal.c.a.pd.internal.colors.Color2 color;

    final com.belvovio.viewer.internal.c.a.pd.internal.colors.Color2 getColor() {
        return color;
    }

    final void setColor(com.belvovio.viewer.internal.c.a.pd.internal.colors.Color2 value) {
        color = value;
    }

    /**
     * setPosition copies into slot 0 of this array, so getPosition always returns the same array
     * object; slot 0 stays null until a Position attribute parses.
     */
    private Double[] position = new Double[(1)];

    final Double[] getPosition() {
        return position;
    }

    final void setPosition(Double[] value) {
        position[(0)] = value[(0)];
    }


    static ColorStop load(Node3 node) {
        ColorStop colorStop = new ColorStop();
        loadColor(node, colorStop);
        loadAttributes(node, colorStop);
        return colorStop;
    }

    private static void loadColor(Node3 node, ColorStop colorStop) {
        Iterator enumerator = node.getChildNodes().iterator();
        try {
            while (enumerator.hasNext()) {
                Node3 el = (Node3) enumerator.next();
                // If several Color children exist, each is loaded and the last one wins.
                if (StringHelper.equals(el.getName(), "Color",
                        (short) 5)) {
                    colorStop.setColor(com.belvovio.viewer.internal.c.a.pd.internal.colors.Color2.load(el));
                }
            }
        } finally {
            if (TypeHelper.is(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
    }

    private static void loadAttributes(Node3 node, ColorStop colorStop) {
        Iterator enumerator = node.getAttributes().iterator();
        try {
            while (enumerator.hasNext()) {
                Attribute2 attr = (Attribute2) enumerator.next();
                if (StringHelper.equals(attr.getName(), "Position",
                        (short) 5)) {
                    // one-element array receives the parsed value
                    double[] x = new double[]{0};
                    boolean y = DoubleHelper.tryParse(attr.getValue(), 32,
                            CultureInfo2.getInvariantCulture(), x);
                    // A failed parse writes nothing, keeping null or an earlier valid Position.
                    if (y) {
                        colorStop.setPosition(new Double[]{x[0]});
                    }
                }
            }
        } finally {
            if (TypeHelper.is(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
    }

}
