/*
 * Builds an AxialShading from a parsed markup node. load creates an empty instance, collects its
 * child elements named Segment, and then sets the remaining fields from the node's attributes.
 * Both passes use an iterator that is disposed in a finally block when it implements Disposable,
 * so disposal also happens if a nested parse throws. Attributes that are absent, unrecognised or
 * fail to parse leave their field at its default: 0 for mapType and extend, null for the points
 * and for mapUnit[0]. The two steps write separate fields, so their order does not change the
 * result.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing6;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.Node3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Iterator;

public class AxialShading {
    private GradientStop2[] segments;

    final GradientStop2[] getSegments() {
        return segments;
    }

    final void setSegments(GradientStop2[] value) {
        segments = value;
    }

    private int mapType;

    final int getMapType() {
        return mapType;
    }

    final void setMapType(int value) {
        mapType = value;
    }

    /**
     * Slot 0 starts as null and stays null when MapUnit is missing or does not parse, so readers
     * must null-check getMapUnit()[0].
     */
    private Double[] mapUnit = new Double[1];

    final Double[] getMapUnit() {
        return mapUnit;
    }

    /**
     * Copies value[0] into the existing array instead of replacing it, so getMapUnit returns the
     * same array object for the instance's lifetime and a caller holding it sees later updates; an
     * empty value array throws ArrayIndexOutOfBoundsException.
     */
    final void setMapUnit(Double[] value) {
        mapUnit[0] = value[0];
    }

    private int extend;

    final int getExtend() {
        return extend;
    }

    final void setExtend(int value) {
        extend = value;
    }

    private String startPoint;

    final String getStartPoint() {
        return startPoint;
    }

    final void setStartPoint(String value) {
        startPoint = value;
    }

    private String endPoint;

    final String getEndPoint() {
        return endPoint;
    }

    final void setEndPoint(String value) {
        endPoint = value;
    }


    public static AxialShading load(Node3 node) {
        AxialShading axialShading = new AxialShading();
        loadSegments(node, axialShading);
        loadAttributes(node, axialShading);
        return axialShading;
    }

    private static void loadSegments(Node3 node, AxialShading axialShading) {
        GenericList<GradientStop2> segments = new GenericList<GradientStop2>();
        Iterator enumerator = node.getChildNodes().iterator();
        try {
            while (enumerator.hasNext()) {
                Node3 el = (Node3) enumerator.next();
                // Children with other names are skipped; each matching child is parsed by
                // GradientStop2.parse and added in the order the iterator returns it.
                if (StringHelper.equals(el.getName(), "Segment", (short) 5)) {
                    segments.addItem(GradientStop2.parse(el));
                }
            }
        } finally {
            if (TypeHelper.is(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        // A node with no Segment children yields an empty array, not null.
        axialShading.setSegments(segments.toArray(new GradientStop2[0]));
    }

    /**
     * Maps Direct, Repeat and Reflect to 0, 1 and 2; any other word leaves mapType unchanged, so
     * on a fresh instance an unknown word such as Mirror reads as 0, the same as Direct.
     */
    private static void parseMapType(AxialShading axialShading, Attribute2 attr) {
        if (StringHelper.equals(attr.getValue(), "Direct", (short) 5)) {
            axialShading.setMapType(0
            );
        } else if (StringHelper.equals(attr.getValue(), "Repeat", (short) 5)) {
            axialShading.setMapType(1
            );
        } else if (StringHelper.equals(attr.getValue(), "Reflect",
                (short) 5)) {
            axialShading.setMapType(2
            );
        }

    }

    /**
     * Only the exact strings 0 through 3 are stored, as the matching int; text such as 4 or 1.0 is
     * ignored and extend keeps its prior value.
     */
    private static void parseExtend(AxialShading axialShading, Attribute2 attr) {
        if (StringHelper.equals(attr.getValue(), "0", (short) 5)) {
            axialShading.setExtend(0
            );
        } else if (StringHelper.equals(attr.getValue(), "1", (short) 5)) {
            axialShading.setExtend(1
            );
        } else if (StringHelper.equals(attr.getValue(), "2", (short) 5)) {
            axialShading.setExtend(2
            );
        } else if (StringHelper.equals(attr.getValue(), "3", (short) 5)) {
            axialShading.setExtend(3
            );
        }

    }

    private static void loadAttributes(Node3 node, AxialShading axialShading) {
        Iterator enumerator = node.getAttributes().iterator();
        try {
            while (enumerator.hasNext()) {
                Attribute2 attr = (Attribute2) enumerator.next();
                // A repeated attribute name is handled each time it occurs, so its last accepted
                // value wins; names not tested here are ignored.
                if (StringHelper.equals(attr.getName(), "MapType",
                        (short) 5)) {
                    parseMapType(axialShading, attr);
                } else if (StringHelper.equals(attr.getName(), "MapUnit",
                        (short) 5)) {
                    // one-element array receives the parsed value
                    double[] d = new double[]{0};
                    boolean x = DoubleHelper.tryParse(attr.getValue(), 32,
                            CultureInfo2.getInvariantCulture(), d);
                    // A failed parse writes nothing, so an earlier valid MapUnit or the initial
                    // null survives.
                    if (x) {
                        axialShading.setMapUnit(new Double[]{d[0]});
                    }

                } else if (StringHelper.equals(attr.getName(), "Extend", (short) 5)) {
                    parseExtend(axialShading, attr);
                } else if (StringHelper.equals(attr.getName(), "StartPoint",
                        (short) 5)) {
                    axialShading.setStartPoint(attr.getValue());
                } else if (StringHelper.equals(attr.getName(), "EndPoint",
                        (short) 5)) {
                    axialShading.setEndPoint(attr.getValue());
                }
            }
        } finally {
            if (TypeHelper.is(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
    }

}
