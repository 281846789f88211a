/*
 * Builds a RadialShading from a node. load creates an empty instance, turns each child named
 * Segment into a ColorStop through ColorStop.load, and then fills the other fields from
 * attributes. MapUnit, Eccentricity, Angle, StartRadius and EndRadius go through
 * DoubleHelper.tryParse and are stored only on success; Extend goes through IntParser.tryParse;
 * StartPoint and EndPoint are kept as raw text. Iterators are disposed in finally blocks when they
 * implement Disposable, even if a nested load throws. Fields whose attribute is absent or fails to
 * parse keep their defaults: 0 for numbers, null for the points and mapUnit[0].
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing6;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.Node3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Iterator;

public class RadialShading {
    private ColorStop[] segments;

    final ColorStop[] getSegments() {
        return segments;
    }

    final void setSegments(ColorStop[] value) {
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
     * Slot 0 starts null; setMapUnit copies into this same array, so getMapUnit returns one array
     * object whose slot 0 stays null until a MapUnit value parses.
     */
    private Double[] mapUnit = new Double[1];

    final Double[] getMapUnit() {
        return mapUnit;
    }

    final void setMapUnit(Double[] value) {
        mapUnit[0] = value[0];
    }

    /**
     * Unlike mapUnit, this and the other double fields are primitives, so a missing attribute
     * cannot be told apart from an explicit 0.
     */
    private double eccentricity;

    final double getEccentricity() {
        return eccentricity;
    }

    final void setEccentricity(double value) {
        eccentricity = value;
    }

    private double angle;

    final double getAngle() {
        return angle;
    }

    final void setAngle(double value) {
        angle = value;
    }

    private String startPoint;

    final String getStartPoint() {
        return startPoint;
    }

    final void setStartPoint(String value) {
        startPoint = value;
    }

    private double startRadius;

    final double getStartRadius() {
        return startRadius;
    }

    final void setStartRadius(double value) {
        startRadius = value;
    }

    private String endPoint;

    final String getEndPoint() {
        return endPoint;
    }

    final void setEndPoint(String value) {
        endPoint = value;
    }

    private double endRadius;

    final double getEndRadius() {
        return endRadius;
    }

    final void setEndRadius(double value) {
        endRadius = value;
    }

    private int extend;

    final int getExtend() {
        return extend;
    }

    final void setExtend(int value) {
        extend = value;
    }


    public static RadialShading load(Node3 node) {
        RadialShading radialShading = new RadialShading();
        loadSegments(node, radialShading);
        loadAttributes(node, radialShading);
        return radialShading;
    }

    private static void loadSegments(Node3 node, RadialShading radialShading) {
        GenericList<ColorStop> segments = new GenericList<ColorStop>();
        Iterator enumerator = node.getChildNodes().iterator();
        try {
            while (enumerator.hasNext()) {
                Node3 el = (Node3) enumerator.next();
                // Each matching child becomes a ColorStop in the order the iterator returns it;
                // other child names are ignored.
                if (StringHelper.equals(el.getName(), "Segment", (short) 5)) {
                    segments.addItem(ColorStop.load(el));
                }
            }
        } finally {
            if (TypeHelper.is(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        // No Segment children yields an empty array, not null.
        radialShading.setSegments(segments.toArray(new ColorStop[0]));
    }

    /**
     * Direct, Repeat and Reflect map to 0, 1 and 2; any other word leaves mapType unchanged, which
     * is 0 on a fresh instance, so an unknown word reads like Direct.
     */
    private static void parseMapType(RadialShading radialShading, Attribute2 attr) {
        if (StringHelper.equals(attr.getValue(), "Direct", (short) 5)) {
            radialShading.setMapType(0
            );
        } else if (StringHelper.equals(attr.getValue(), "Repeat", (short) 5)) {
            radialShading.setMapType(1
            );
        } else if (StringHelper.equals(attr.getValue(), "Reflect",
                (short) 5)) {
            radialShading.setMapType(2
            );
        }

    }

    private static void loadAttributes(Node3 node, RadialShading radialShading) {
        Iterator enumerator = node.getAttributes().iterator();
        try {
            while (enumerator.hasNext()) {
                // Each attribute name is tested in turn; a repeated name is processed again, so
                // its last parsable value wins, and names not tested here are ignored.
                Attribute2 attr = (Attribute2) enumerator.next();
                if (StringHelper.equals(attr.getName(), "MapType",
                        (short) 5)) {
                    parseMapType(radialShading, attr);
                } else if (StringHelper.equals(attr.getName(), "MapUnit", (short) 5)) {
                    // one-element array receives the parsed value
                    double[] d = new double[]{0};
                    boolean x = DoubleHelper.tryParse(attr.getValue(), 32,
                            CultureInfo2.getInvariantCulture(), d);
                    if (x) {
                        radialShading.setMapUnit(new Double[]{d[0]});
                    }

                } else if (StringHelper.equals(attr.getName(), "Eccentricity",
                        (short) 5)) {
                    double[] d = new double[]{0};
                    boolean x = DoubleHelper.tryParse(attr.getValue(), 32,
                            CultureInfo2.getInvariantCulture(), d);
                    // A failed parse writes nothing, so Eccentricity=abc leaves 0.0 or an earlier
                    // valid value in place.
                    if (x) {
                        radialShading.setEccentricity(d[0]);
                    }

                } else if (StringHelper.equals(attr.getName(), "Angle", (short) 5)) {
                    double[] d = new double[]{0};
                    boolean x = DoubleHelper.tryParse(attr.getValue(), 32,
                            CultureInfo2.getInvariantCulture(), d);
                    if (x) {
                        // Angle is stored exactly as parsed; no unit conversion or range limit is
                        // applied here.
                        radialShading.setAngle(d[0]);
                    }

                } else if (StringHelper.equals(attr.getName(), "StartPoint",
                        (short) 5)) {
                    // StartPoint is stored as raw text, and nothing here checks its format.
                    radialShading.setStartPoint(attr.getValue());
                } else if (StringHelper.equals(attr.getName(), "StartRadius", (short) 5)) {
                    double[] d = new double[]{0};
                    boolean x = DoubleHelper.tryParse(attr.getValue(), 32,
                            CultureInfo2.getInvariantCulture(), d);
                    if (x) {
                        radialShading.setStartRadius(d[0]);
                    }

                } else if (StringHelper.equals(attr.getName(), "EndPoint",
                        (short) 5)) {
                    radialShading.setEndPoint(attr.getValue());
                } else if (StringHelper.equals(attr.getName(), "EndRadius", (short) 5)) {
                    double[] d = new double[]{0};
                    boolean x = DoubleHelper.tryParse(attr.getValue(), 32,
                            CultureInfo2.getInvariantCulture(), d);
                    if (x) {
                        radialShading.setEndRadius(d[0]);
                    }

                } else if (StringHelper.equals(attr.getName(), "Extend", (short) 5)) {
                    // Extend is parsed as an integer and stored whatever its value, unlike
                    // AxialShading, which accepts only the strings 0 to 3; Extend=5 is kept here
                    // but ignored there.
                    int[] j = new int[]{0};
                    boolean y = IntParser.tryParse(attr.getValue(), j);
                    if (y) {
                        radialShading.setExtend(j[0]);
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
