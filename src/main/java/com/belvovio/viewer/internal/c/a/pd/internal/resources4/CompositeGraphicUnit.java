/*
 * Builds a composite graphic unit from an XML element. read creates an empty instance, copies
 * recognised child elements (Thumbnail, Substitution, Content) through readChildren, then
 * recognised attributes (ID, Width, Height) through readAttributes. Numbers are parsed with
 * try-parse calls, and a property is set only when its text parses, so malformed text leaves the
 * earlier value in place. Unrecognised children and attributes are skipped.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.resources4;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Int64Formatter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlAttribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;

import java.util.Iterator;

/**
 * An image resource that adds a numeric unit id; the other values read here go through setters it
 * inherits.
 */
class CompositeGraphicUnit extends ImageResource {

    /**
     * Stays 0 when the element has no ID attribute or its value does not parse as a long.
     */
    private long unitId;

    final long getUnitId() {
        return unitId;
    }

    final void setUnitId(long value) {
        unitId = value;
    }

    static CompositeGraphicUnit read(XmlNode2 node) {
        CompositeGraphicUnit cgu = new CompositeGraphicUnit();
        readChildren(node, cgu);
        readAttributes(node, cgu);
        return cgu;
    }

    private static void readChildren(XmlNode2 node, CompositeGraphicUnit cgu) {
        Iterator iterator = node.getChildNodes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlNode2 cn = (XmlNode2) iterator.next();
                if (StringHelper.equals(cn.getName(), "Thumbnail", (short) 5)) {
                    long value = 0L;
                    // The one-element array serves as an out parameter: tryParse writes the parsed
                    // number into holder[0], and the next line copies it back into value.
                    long[] holder = new long[]{value};
                    boolean parsed = Int64Formatter.tryParse(cn.getInnerText(), holder);
                    value = holder[0];
                    // Text such as "abc" fails to parse, so setThumbnailRef is not called for that
                    // child.
                    if (parsed) {
                        // The single id is wrapped in a new one-element Long array; each parsable
                        // Thumbnail child makes its own call.
                        cgu.setThumbnailRef(new Long[]{value});
                    }
                } else if (StringHelper.equals(cn.getName(), "Substitution", (short) 5)) {
                    long value = 0L;
                    long[] holder = new long[]{value};
                    boolean parsed = Int64Formatter.tryParse(cn.getInnerText(), holder);
                    value = holder[0];
                    if (parsed) {
                        cgu.setSubstitutionRef(new Long[]{value});
                    }
                } else if (StringHelper.equals(cn.getName(), "Content", (short) 5)) {
                    // Content is stored as raw inner text, with no parsing or check.
                    cgu.setContent(cn.getInnerText());
                }
            }
        } finally {
            // The iterator is disposed here so that this runs even when a parse or setter throws
            // inside the loop.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private static void readAttributes(XmlNode2 node, CompositeGraphicUnit cgu) {
        Iterator iterator = node.getAttributes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlAttribute2 attr = (XmlAttribute2) iterator.next();
                if (StringHelper.equals(attr.getName(), "ID", (short) 5)) {
                    long value = 0L;
                    long[] holder = new long[]{value};
                    boolean parsed = Int64Formatter.tryParse(attr.getValue(), holder);

                    value = holder[0];

                    if (parsed) {
                        cgu.setUnitId(value);
                    }
                } else if (StringHelper.equals(attr.getName(), "Width", (short) 5)) {
                    double value = 0.0;
                    double[] holder = new double[]{value};

                    // The invariant culture makes number formatting independent of the current
                    // culture, so "12.5" is read the same everywhere.
                    boolean parsed = DoubleHelper.tryParse(attr.getValue(), 32, CultureInfo2.getInvariantCulture(), holder);
                    value = holder[0];

                    // A Width that fails to parse leaves the width as it was before this
                    // attribute.
                    if (parsed) {
                        cgu.setWidth(value);
                    }
                } else if (StringHelper.equals(attr.getName(), "Height", (short) 5)) {
                    double value = 0.0;
                    double[] holder = new double[]{value};

                    boolean parsed = DoubleHelper.tryParse(attr.getValue(), 32, CultureInfo2.getInvariantCulture(), holder);
                    value = holder[0];
                    if (parsed) {
                        cgu.setHeight(value);
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
