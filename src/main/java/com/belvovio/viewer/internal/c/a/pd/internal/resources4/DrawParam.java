/*
 * Reads a drawing-parameter element into a DrawParam. parse first fills the fill and stroke
 * colours from FillColor and StrokeColor children through Color2.parse. It then copies the ID,
 * Relative, LineWidth, Miter, Cap, DashOffset, DashPattern and MiterLimit attributes. Numeric
 * attributes go through try-parse helpers, so a bad value is skipped instead of throwing. Miter,
 * Cap and DashPattern are stored as raw text. In each pass a repeated name overwrites the earlier
 * one.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.resources4;

import com.belvovio.viewer.internal.c.a.pd.internal.basetypes.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.basetypes.ExternalFormRef;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.Operators;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlAttribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Int64Formatter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringExtensions;

import java.util.Iterator;

public class DrawParam extends ExternalFormRef {
    /**
     * Stays 0 unless an ID attribute parses as a 64-bit integer.
     */
    private long objectId;

    /**
     * Package-private, so instances come from parse or from other code in this package.
     */
    DrawParam() {
    }

    final long getObjectId() {
        return objectId;
    }

    final void setObjectId(long value) {
        objectId = value;
    }

    static DrawParam parse(XmlNode2 xmlNode) {
        DrawParam drawParams = new DrawParam();
        readColors(xmlNode, drawParams);
        readProperties(xmlNode, drawParams);
        return drawParams;
    }

    private static void readColors(XmlNode2 xmlNode, DrawParam drawParams) {
        Iterator iterator = xmlNode.getChildren().iterator();
        try {
            while (iterator.hasNext()) {
                XmlNode2 node = (XmlNode2) iterator.next();
                // Children with any other name are ignored, and a second FillColor or StrokeColor
                // child replaces the first one's colour.
                if (StringExtensions.equals(node.getName(), "FillColor", (short) 5)) {
                    drawParams.setFillColor(Color2.parse(node));
                } else if (StringExtensions.equals(node.getName(), "StrokeColor", (short) 5)) {
                    drawParams.setStrokeColor(Color2.parse(node));
                }
            }
        } finally {
            if (Operators.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private static void readProperties(XmlNode2 xmlNode, DrawParam drawParams) {
        Iterator iterator = xmlNode.getAttributes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlAttribute2 attr = (XmlAttribute2) iterator.next();
                // The ID attribute only sets objectId when tryParse reports success. For example,
                // ID="7" sets 7, while ID="seven" leaves 0.
                if (StringExtensions.equals(attr.getName(), "ID", (short) 5)) {
                    long[] _id = {0L};
                    boolean parseSucceeded = Int64Formatter.tryParse(attr.getValue(), _id);
                    long id = _id[0];
                    if (parseSucceeded) {
                        drawParams.setObjectId(id);
                    }
                } else if (StringExtensions.equals(attr.getName(), "Relative", (short) 5)) {
                    long[] _rel = {0L};
                    boolean parseSucceeded = Int64Formatter.tryParse(attr.getValue(), _rel);
                    long rel = _rel[0];
                    if (parseSucceeded) {
                        // The parsed value is wrapped in a one-element Long array, so
                        // Relative="12" becomes {12L}. A non-numeric value makes no call at all.
                        drawParams.setRelative(new Long[] {rel});
                    }
                } else if (StringExtensions.equals(attr.getName(), "LineWidth", (short) 5)) {
                    double[] _lineWidth = {0.0};
                    // Every double attribute here is parsed with the same flag value and the
                    // invariant culture object, so LineWidth, DashOffset and MiterLimit follow one
                    // rule. On failure the earlier width is kept.
                    boolean parseSucceeded = DoubleHelper.tryParse(attr.getValue(), 32, CultureInfo2.getInvariant(), _lineWidth);
                    double lineWidth = _lineWidth[0];
                    if (parseSucceeded) {
                        drawParams.setLineWidth(lineWidth);
                    }
                } else if (StringExtensions.equals(attr.getName(), "Miter", (short) 5)) {
                    // Miter and Cap are passed through as strings, so unrecognised keywords reach
                    // the setters unchanged.
                    drawParams.setMiter(attr.getValue());
                } else if (StringExtensions.equals(attr.getName(), "Cap", (short) 5)) {
                    drawParams.setCap(attr.getValue());
                } else if (StringExtensions.equals(attr.getName(), "DashOffset", (short) 5)) {
                    double[] _dashOffset = {0.0};
                    boolean parseSucceeded = DoubleHelper.tryParse(attr.getValue(), 32, CultureInfo2.getInvariant(), _dashOffset);
                    double dashOffset = _dashOffset[0];
                    if (parseSucceeded) {
                        drawParams.setDashOffset(dashOffset);
                    }
                } else if (StringExtensions.equals(attr.getName(), "DashPattern", (short) 5)) {
                    // DashPattern is kept as a single string and is not split into numbers here.
                    drawParams.setDashPattern(attr.getValue());
                } else if (StringExtensions.equals(attr.getName(), "MiterLimit", (short) 5)) {
                    // Uses the same double parsing as LineWidth. For example, MiterLimit="4" sets
                    // 4.0, while MiterLimit="x" is skipped.
                    double[] _miterLimit = {0.0};
                    boolean parseSucceeded = DoubleHelper.tryParse(attr.getValue(), 32, CultureInfo2.getInvariant(), _miterLimit);
                    double miterLimit = _miterLimit[0];
                    if (parseSucceeded) {
                        drawParams.setMiterLimit(miterLimit);
                    }
                }
            }
        } finally {
            // The iterator is disposed only when it implements Disposable, even if a setter or
            // parse call throws.
            if (Operators.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
