/*
 * Reads a border description from a node in two independent passes: child nodes supply the color,
 * and attributes supply line width, corner radii, dash offset and dash pattern. The passes touch
 * disjoint fields, so their order does not change the result. A field keeps its default (null or
 * 0.0) when its item is absent or, for numbers, fails to parse. When a name appears more than
 * once, the last one read overwrites the earlier ones.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.page;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.Node3;

import java.util.Iterator;

public class BorderStyle {
    private Color2 borderColor;
    private double lineWidth;
    private double horizontalCornerRadius;
    private double verticalCornerRadius;
    private double dashOffset;
    private String dashPattern;

    final Color2 getBorderColor() {
        return this.borderColor;
    }

    final void setBorderColor(Color2 value) {
        this.borderColor = value;
    }

    final double getLineWidth() {
        return this.lineWidth;
    }

    final void setLineWidth(double value) {
        this.lineWidth = value;
    }

    final double getHorizontalCornerRadius() {
        return this.horizontalCornerRadius;
    }

    final void setHorizontalCornerRadius(double value) {
        this.horizontalCornerRadius = value;
    }

    final double getVerticalCornerRadius() {
        return this.verticalCornerRadius;
    }

    final void setVerticalCornerRadius(double value) {
        this.verticalCornerRadius = value;
    }

    final double getDashOffset() {
        return this.dashOffset;
    }

    final void setDashOffset(double value) {
        this.dashOffset = value;
    }

    final String getDashPattern() {
        return this.dashPattern;
    }

    final void setDashPattern(String value) {
        this.dashPattern = value;
    }

    public static BorderStyle read(Node3 node) {
        BorderStyle obj = new BorderStyle();
        readBorderColor(node, obj);
        readDashes(node, obj);
        return obj;
    }

    /**
     * Each child named "BorderColor" is handed to Color2.read. Other children are ignored, so
     * borderColor stays null when none matches.
     */
    private static void readBorderColor(Node3 node, BorderStyle obj) {
        Iterator iterator = node.getChildNodes().iterator();
        try {
            while (iterator.hasNext()) {
                Node3 attribute = (Node3) iterator.next();
                if (StringHelper.equals(attribute.getName(), "BorderColor", (short) 5)) {
                    obj.setBorderColor(Color2.read(attribute));
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Walks attributes rather than child nodes and dispatches on the attribute name through the
     * else-if chain. Unknown names fall through without effect.
     */
    private static void readDashes(Node3 node, BorderStyle obj) {
        Iterator iterator = node.getAttributes().iterator();
        try {
            while (iterator.hasNext()) {
                Attribute2 attribute = (Attribute2) iterator.next();
                if (StringHelper.equals(attribute.getName(), "LineWidth", (short) 5)) {
                    // The one-element array acts as an out parameter: tryParse writes the parsed
                    // value into t[0] and returns whether parsing succeeded. The invariant culture
                    // keeps the result independent of the default locale. For example,
                    // LineWidth="1.5" sets 1.5, while LineWidth="abc" leaves lineWidth at its
                    // previous value (0.0 if never set).
                    double[] t = new double[]{0.0};
                    double result = t[0];
                    if (DoubleHelper.tryParse(attribute.getValue(), 32, CultureInfo2.getInvariantCulture(), t)) {
                        {
                            result = t[0];
                        }
                        obj.setLineWidth(result);
                    }
                } else if (StringHelper.equals(attribute.getName(), "HorizontalCornerRadius", (short) 5)) {
                    // Same out-parameter pattern as LineWidth. The horizontal and vertical radii
                    // are parsed separately and never made to match each other.
                    double[] t = new double[]{0.0};
                    double result = t[0];
                    if (DoubleHelper.tryParse(attribute.getValue(), 32, CultureInfo2.getInvariantCulture(), t)) {
                        {
                            result = t[0];
                        }
                        obj.setHorizontalCornerRadius(result);
                    }
                } else if (StringHelper.equals(attribute.getName(), "VerticalCornerRadius", (short) 5)) {
                    double[] t = new double[]{0.0};
                    double result = t[0];
                    if (DoubleHelper.tryParse(attribute.getValue(), 32, CultureInfo2.getInvariantCulture(), t)) {
                        {
                            result = t[0];
                        }
                        obj.setVerticalCornerRadius(result);
                    }
                } else if (StringHelper.equals(attribute.getName(), "DashOffset", (short) 5)) {
                    // Same pattern. A failed parse leaves dashOffset unchanged rather than
                    // resetting it.
                    double[] t = new double[]{0.0};
                    double result = t[0];
                    if (DoubleHelper.tryParse(attribute.getValue(), 32, CultureInfo2.getInvariantCulture(), t)) {
                        {
                            result = t[0];
                        }
                        obj.setDashOffset(result);
                    }
                } else if (StringHelper.equals(attribute.getName(), "DashPattern", (short) 5)) {
                    // The pattern is kept as the raw attribute string. It is not split or checked
                    // here, so any format rules belong to whatever consumes it.
                    obj.setDashPattern(attribute.getValue());
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
