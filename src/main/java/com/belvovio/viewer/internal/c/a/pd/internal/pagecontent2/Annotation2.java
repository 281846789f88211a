/*
 * Builds an annotation object from one XML element. The element's child elements set the border,
 * actions and clip areas, and its attributes set the ids, transform, visibility and line style.
 * The public load method creates a fresh instance, applies the children first and then the
 * attributes, and returns it. Each value that is numeric or enumerated is parsed leniently: a
 * value that cannot be parsed or is not recognised is skipped, so the property keeps whatever it
 * held before.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pagecontent2;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics7.ImageElement;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlAttribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.actions.Action;
import com.belvovio.viewer.internal.c.a.pd.internal.page.AreaList;
import com.belvovio.viewer.internal.c.a.pd.internal.page.BorderStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BooleanUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Int64Formatter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;

import java.util.Iterator;

/**
 * Its instances are created by load, and the layer parsers add them for each "ImageObject" child
 * element.
 */
public class Annotation2 extends ImageElement {
    /**
     * Set only from a parsable "ID" attribute; it stays 0 when the attribute is absent or not a
     * valid integer, because each load starts from a new instance.
     */
    private long objectId;

    final long getObjectId() {
        return this.objectId;
    }

    final void setObjectId(long value) {
        this.objectId = value;
    }

    /**
     * Children are applied before attributes on the same new instance, so a node with no children
     * and no attributes still yields an object with only default values.
     */
    public static Annotation2 load(XmlNode2 node) {
        Annotation2 annotation = new Annotation2();
        loadChildren(node, annotation);
        loadAttributes(node, annotation);
        return annotation;
    }

    /**
     * Walks the direct children once and dispatches on element name; any child other than Border,
     * Actions or Clips is ignored. If a repeated Border, Actions or Clips element appears, its
     * setter is called again for each occurrence.
     */
    private static void loadChildren(XmlNode2 node, Annotation2 annotation) {
        Iterator<XmlNode2> it = node.getChildren().iterator();
        try {
            while (it.hasNext()) {
                XmlNode2 child = it.next();
                // BorderStyle.read gets the whole Border element and works out its own contents.
                if (StringHelper.equals(child.getName(), "Border", (short) 5)) {
                    annotation.setBorder(BorderStyle.read(child));
                } else if (StringHelper.equals(child.getName(), "Actions", (short) 5)) {
                    // Each child of Actions is read as one Action, in document order, so three
                    // child elements give an array of length 3. An empty Actions element still
                    // calls setActions, with a zero-length array.
                    GenericList list = new GenericList();
                    Iterator<XmlNode2> it2 = child.getChildren().iterator();
                    try {
                        while (it2.hasNext()) {
                            list.addItem(Action.read(it2.next()));
                        }
                    } finally {
                        // Runs even if Action.read throws, so the inner iterator is disposed
                        // before the exception leaves this method.
                        if (TypeHelper.isInstance(it2, Disposable.class)) {
                            ((Disposable) it2).dispose();
                        }
                    }
                    // The typed empty array makes toArray return an Action[], so the cast matches
                    // the setter's parameter type.
                    annotation.setActions((Action[]) list.toArray(new Action[0]));
                } else if (StringHelper.equals(child.getName(), "Clips", (short) 5)) {
                    // Works like the Actions branch, but each child is read as an AreaList and the
                    // results are passed to setClips.
                    GenericList list2 = new GenericList();
                    Iterator<XmlNode2> it3 = child.getChildren().iterator();
                    try {
                        while (it3.hasNext()) {
                            list2.addItem(AreaList.read(it3.next()));
                        }
                    } finally {
                        if (TypeHelper.isInstance(it3, Disposable.class)) {
                            ((Disposable) it3).dispose();
                        }
                    }
                    // As with actions, an empty Clips element gives a zero-length AreaList array.
                    annotation.setClips((AreaList[]) list2.toArray(new AreaList[0]));
                }
            }
        } finally {
            // Disposes the outer iterator whether the loop ends normally or through an exception
            // from any reader.
            if (TypeHelper.isInstance(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
    }

    /**
     * Maps the cap name to 0, 1 or 2 in the order Butt, Round, Square; any other text leaves the
     * cap unchanged.
     */
    private static void readCap(Annotation2 annotation, XmlAttribute2 a) {
        if (StringHelper.equals(a.getValue(), "Butt", (short) 5)) {
            annotation.setCap(0);
        } else if (StringHelper.equals(a.getValue(), "Round", (short) 5)) {
            annotation.setCap(1);
        } else if (StringHelper.equals(a.getValue(), "Square", (short) 5)) {
            annotation.setCap(2);
        }
    }

    /**
     * Maps Miter, Round and Bevel to 0, 1 and 2; an unrecognised value such as "miter" in another
     * case does nothing only if StringHelper.equals treats it as unequal under the mode passed.
     */
    private static void readJoin(Annotation2 annotation, XmlAttribute2 a) {
        if (StringHelper.equals(a.getValue(), "Miter", (short) 5)) {
            annotation.setJoin(0);
        } else if (StringHelper.equals(a.getValue(), "Round", (short) 5)) {
            annotation.setJoin(1);
        } else if (StringHelper.equals(a.getValue(), "Bevel", (short) 5)) {
            annotation.setJoin(2);
        }
    }

    /**
     * Goes through the attributes one at a time, and each name selects at most one branch because
     * the tests form an else-if chain; unknown attribute names are ignored.
     */
    private static void loadAttributes(XmlNode2 node, Annotation2 annotation) {
        Iterator<XmlAttribute2> it = node.getAttributes().iterator();
        try {
            while (it.hasNext()) {
                XmlAttribute2 a = it.next();
                if (StringHelper.equals(a.getName(), "ID", (short) 5)) {
                    // The one-element array acts as an out parameter. tryParse writes the parsed
                    // value into out[0], and the returned flag decides whether that value is used,
                    // so "42" sets the id to 42 while "abc" leaves it unchanged.
                    long[] out = new long[1];
                    boolean result = Int64Formatter.tryParse(a.getValue(), out);
                    long tempLong = out[0];
                    if (result) {
                        annotation.setObjectId(tempLong);
                    }
                } else if (StringHelper.equals(a.getName(), "ResourceID", (short) 5)) {
                    long[] out2 = new long[1];
                    boolean result2 = Int64Formatter.tryParse(a.getValue(), out2);
                    long tempLong2 = out2[0];
                    if (result2) {
                        annotation.setResourceId(tempLong2);
                    }
                } else if (StringHelper.equals(a.getName(), "Substitution", (short) 5)) {
                    long[] out3 = new long[1];
                    boolean result3 = Int64Formatter.tryParse(a.getValue(), out3);
                    long tempLong3 = out3[0];
                    if (result3) {
                        // The parsed value is wrapped in a new one-element Long array because that
                        // is the form the setter takes; ImageMask and DrawParam below do the same.
                        annotation.setSubstitution(new Long[]{Long.valueOf(tempLong3)});
                    }
                } else if (StringHelper.equals(a.getName(), "ImageMask", (short) 5)) {
                    long[] out4 = new long[1];
                    boolean result4 = Int64Formatter.tryParse(a.getValue(), out4);
                    long tempLong4 = out4[0];
                    if (result4) {
                        annotation.setImageMask(new Long[]{Long.valueOf(tempLong4)});
                    }
                } else if (StringHelper.equals(a.getName(), "Boundary", (short) 5)) {
                    // Boundary, Name, CTM and DashPattern are stored as raw strings without
                    // parsing here.
                    annotation.setBoundary(a.getValue());
                } else if (StringHelper.equals(a.getName(), "Name", (short) 5)) {
                    annotation.setName(a.getValue());
                } else if (StringHelper.equals(a.getName(), "Visible", (short) 5)) {
                    boolean[] out5 = new boolean[1];
                    // Visible is applied only when BooleanUtil.tryParse succeeds, so unparsable
                    // text leaves the current visibility as it is.
                    boolean result5 = BooleanUtil.tryParse(a.getValue(), out5);
                    boolean tempBool = out5[0];
                    if (result5) {
                        annotation.setVisible(tempBool);
                    }
                } else if (StringHelper.equals(a.getName(), "CTM", (short) 5)) {
                    annotation.setCtm(a.getValue());
                } else if (StringHelper.equals(a.getName(), "DrawParam", (short) 5)) {
                    long[] out6 = new long[1];
                    boolean result6 = Int64Formatter.tryParse(a.getValue(), out6);
                    long tempLong5 = out6[0];
                    if (result6) {
                        annotation.setDrawParam(new Long[]{Long.valueOf(tempLong5)});
                    }
                } else if (StringHelper.equals(a.getName(), "LineWidth", (short) 5)) {
                    double[] out7 = new double[1];
                    // Parsed with the invariant culture and the same style argument used for
                    // MiterLimit and DashOffset, so all three numeric line settings are read the
                    // same way.
                    boolean result7 = DoubleHelper.tryParse(a.getValue(), 32, CultureInfo2.getInvariantCulture(), out7);
                    double tempLong6 = out7[0];
                    if (result7) {
                        annotation.setLineWidth(tempLong6);
                    }
                } else if (StringHelper.equals(a.getName(), "Cap", (short) 5)) {
                    // The value text is handed to readCap, which updates the cap only for one of
                    // its three recognised names.
                    readCap(annotation, a);
                } else if (StringHelper.equals(a.getName(), "Join", (short) 5)) {
                    readJoin(annotation, a);
                } else if (StringHelper.equals(a.getName(), "MiterLimit", (short) 5)) {
                    double[] out8 = new double[1];
                    boolean result8 = DoubleHelper.tryParse(a.getValue(), 32, CultureInfo2.getInvariantCulture(), out8);
                    double tempLong7 = out8[0];
                    if (result8) {
                        annotation.setMiterLimit(tempLong7);
                    }
                } else if (StringHelper.equals(a.getName(), "DashOffset", (short) 5)) {
                    double[] out9 = new double[1];
                    boolean result9 = DoubleHelper.tryParse(a.getValue(), 32, CultureInfo2.getInvariantCulture(), out9);
                    double tempLong8 = out9[0];
                    if (result9) {
                        annotation.setDashOffset(tempLong8);
                    }
                } else if (StringHelper.equals(a.getName(), "DashPattern", (short) 5)) {
                    annotation.setDashPattern(a.getValue());
                } else if (StringHelper.equals(a.getName(), "Alpha", (short) 5)) {
                    // Alpha is parsed as an int, unlike the ids, which are parsed as 64-bit
                    // values.
                    int[] out10 = new int[1];
                    boolean result10 = IntParser.tryParse(a.getValue(), out10);
                    int tempInt = out10[0];
                    if (result10) {
                        annotation.setAlpha(tempInt);
                    }
                }
            }
        } finally {
            // The attribute iterator is released here even if a parser throws part-way through.
            if (TypeHelper.isInstance(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
    }
}
