/*
 * Builds a PathObject from an XML element, reading the child elements first and then the
 * attributes onto one new instance. The children supply the stroke and fill colours, the
 * abbreviated path data, actions and clips. The attributes supply the ID, stroke and fill flags,
 * fill rule, line style, visibility and alpha. Keyword attributes go through small helpers that
 * map known words to numbers. Unknown names and values that fail to parse are skipped, leaving the
 * property unchanged. Iterators that implement Disposable are disposed in finally blocks, even
 * when a nested parse throws.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pagecontent2;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlAttribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Int64Formatter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BooleanUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics7.ColorBlend;
import com.belvovio.viewer.internal.c.a.pd.internal.common.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.common.Action;
import com.belvovio.viewer.internal.c.a.pd.internal.page.AreaList;

import java.util.Iterator;

public class PathObject extends ColorBlend {
    /**
     * Holds the parsed ID attribute. It stays 0 when the ID is absent or does not parse as a
     * 64-bit integer.
     */
    private long objectId;

    final long getObjectId() {
        return objectId;
    }

    final void setObjectId(long value) {
        objectId = value;
    }

    /**
     * Children are read before attributes. Both steps fill the same fresh instance, which is then
     * returned.
     */
    public static PathObject parse(XmlNode2 node) {
        PathObject pathObject = new PathObject();
        readChildren(node, pathObject);
        readAttributes(node, pathObject);
        return pathObject;
    }

    private static void readChildren(XmlNode2 node, PathObject pathObject) {
        Iterator iterator = node.getChildNodes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlNode2 child = (XmlNode2) iterator.next();
                // StrokeColor, FillColor, AbbreviatedData and Actions share one else-if chain.
                // Clips is tested in a separate if after that chain, and any other child name is
                // ignored.
                if (StringHelper.equalsValue(child.getName(), "StrokeColor", (short) 5)) {
                    pathObject.setStrokeColor(Color2.parse(child));
                } else if (StringHelper.equalsValue(child.getName(), "FillColor", (short) 5)) {
                    pathObject.setFillColor(Color2.parse(child));
                } else if (StringHelper.equalsValue(child.getName(), "AbbreviatedData", (short) 5)) {
                    // The path data is stored as the child's text value, with no parsing here.
                    pathObject.setAbbreviatedData(child.getValue());
                } else if (StringHelper.equalsValue(child.getName(), "Actions", (short) 5)) {
                    // A fresh list is built for each Actions element. An empty element therefore
                    // gives a zero-length array, and a repeated element calls setActions again
                    // with only its own entries.
                    GenericList actions = new GenericList();
                    Iterator actionIterator = child.getChildNodes().iterator();
                    try {
                        while (actionIterator.hasNext()) {
                            // Every child of Actions goes to Action.parse without its name being
                            // checked here.
                            actions.addItem(Action.parse((XmlNode2) actionIterator.next()));
                        }
                    } finally {
                        // The inner iterator is disposed even when Action.parse throws.
                        if (TypeHelper.isInstanceOf(actionIterator, Disposable.class)) {
                            ((Disposable) actionIterator).dispose();
                        }
                    }

                    // new Action[0] gives toArray the element type, so the cast to Action[] holds.
                    pathObject.setActions((Action[]) actions.toArray(new Action[0]));
                }
                if (StringHelper.equalsValue(child.getName(), "Clips", (short) 5)) {
                    GenericList clips = new GenericList();
                    Iterator clipIterator = child.getChildNodes().iterator();
                    try {
                        while (clipIterator.hasNext()) {
                            // Each Clips child becomes one AreaList entry, and the entries keep
                            // document order.
                            clips.addItem(AreaList.read((XmlNode2) clipIterator.next()));
                        }
                    } finally {
                        if (TypeHelper.isInstanceOf(clipIterator, Disposable.class)) {
                            ((Disposable) clipIterator).dispose();
                        }
                    }

                    pathObject.setClips((AreaList[]) clips.toArray(new AreaList[0]));
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Maps the Rule text to a number: NonZero gives 0 and Even-Odd gives 1. Any other text leaves
     * the fill rule unchanged.
     */
    private static void readFillRule(PathObject pathObject, XmlAttribute2 attribute) {
        if (StringHelper.equalsValue(attribute.getValue(), "NonZero", (short) 5)) {
            pathObject.setFillRule(0);
        } else if (StringHelper.equalsValue(attribute.getValue(), "Even-Odd", (short) 5)) {
            pathObject.setFillRule(1);
        }
    }

    /**
     * Maps Cap text to a number: Butt gives 0, Round gives 1 and Square gives 2. Other text is
     * ignored.
     */
    private static void readLineCap(PathObject pathObject, XmlAttribute2 attribute) {
        if (StringHelper.equalsValue(attribute.getValue(), "Butt", (short) 5)) {
            pathObject.setCap(0);
        } else if (StringHelper.equalsValue(attribute.getValue(), "Round", (short) 5)) {
            pathObject.setCap(1);
        } else if (StringHelper.equalsValue(attribute.getValue(), "Square", (short) 5)) {
            pathObject.setCap(2);
        }
    }

    /**
     * Maps Join text to a number: Miter gives 0, Round gives 1 and Bevel gives 2. Other text is
     * ignored.
     */
    private static void readLineJoin(PathObject pathObject, XmlAttribute2 attribute) {
        if (StringHelper.equalsValue(attribute.getValue(), "Miter", (short) 5)) {
            pathObject.setJoin(0);
        } else if (StringHelper.equalsValue(attribute.getValue(), "Round", (short) 5)) {
            pathObject.setJoin(1);
        } else if (StringHelper.equalsValue(attribute.getValue(), "Bevel", (short) 5)) {
            pathObject.setJoin(2);
        }
    }

    /**
     * Attributes are matched by name in one else-if chain, so each attribute reaches at most one
     * setter.
     */
    private static void readAttributes(XmlNode2 node, PathObject pathObject) {
        Iterator iterator = node.getAttributes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlAttribute2 attr = (XmlAttribute2) iterator.next();
                if (StringHelper.equalsValue(attr.getName(), "ID", (short) 5)) {
                    // tryParse fills slot 0 of this array and reports success. For ID="7",
                    // objectId becomes 7; for unparseable text, the setter is not called.
                    long[] result = new long[]{0L};
                    if (Int64Formatter.tryParse(attr.getValue(), result)) {
                        pathObject.setObjectId(result[0]);
                    }
                } else if (StringHelper.equalsValue(attr.getName(), "Stroke", (short) 5)) {
                    // Stroke and Fill are parsed as booleans, and a value that does not parse
                    // leaves the flag unchanged.
                    boolean[] result = new boolean[]{false};
                    if (BooleanUtil.tryParse(attr.getValue(), result)) {
                        pathObject.setStroke(result[0]);
                    }
                } else if (StringHelper.equalsValue(attr.getName(), "Fill", (short) 5)) {
                    boolean[] result = new boolean[]{false};
                    if (BooleanUtil.tryParse(attr.getValue(), result)) {
                        pathObject.setFill(result[0]);
                    }
                } else if (StringHelper.equalsValue(attr.getName(), "Rule", (short) 5)) {
                    readFillRule(pathObject, attr);
                } else if (StringHelper.equalsValue(attr.getName(), "Boundary", (short) 5)) {
                    // Boundary, CTM and DashPattern are kept as raw attribute text.
                    pathObject.setBoundary(attr.getValue());
                } else if (StringHelper.equalsValue(attr.getName(), "Name", (short) 5)) {
                    pathObject.setName(attr.getValue());
                } else if (StringHelper.equalsValue(attr.getName(), "Visible", (short) 5)) {
                    boolean[] result = new boolean[]{false};
                    if (BooleanUtil.tryParse(attr.getValue(), result)) {
                        pathObject.setVisible(result[0]);
                    }
                } else if (StringHelper.equalsValue(attr.getName(), "CTM", (short) 5)) {
                    pathObject.setCtm(attr.getValue());
                } else if (StringHelper.equalsValue(attr.getName(), "DrawParam", (short) 5)) {
                    long[] result = new long[]{0L};
                    if (Int64Formatter.tryParse(attr.getValue(), result)) {
                        // The single parsed DrawParam value is wrapped in a one-element Long array
                        // for the setter.
                        pathObject.setDrawParam(new Long[]{result[0]});
                    }
                } else if (StringHelper.equalsValue(attr.getName(), "LineWidth", (short) 5)) {
                    double[] result = new double[]{0.0};
                    // LineWidth, MiterLimit and DashOffset all parse through DoubleHelper.tryParse
                    // with the invariant culture. When parsing fails, the setter is skipped.
                    if (DoubleHelper.tryParse(attr.getValue(), 32, CultureInfo2.getInvariantCulture(), result)) {
                        pathObject.setLineWidth(result[0]);
                    }
                } else if (StringHelper.equalsValue(attr.getName(), "Cap", (short) 5)) {
                    readLineCap(pathObject, attr);
                } else if (StringHelper.equalsValue(attr.getName(), "Join", (short) 5)) {
                    readLineJoin(pathObject, attr);
                } else if (StringHelper.equalsValue(attr.getName(), "MiterLimit", (short) 5)) {
                    double[] result = new double[]{0.0};
                    if (DoubleHelper.tryParse(attr.getValue(), 32, CultureInfo2.getInvariantCulture(), result)) {
                        pathObject.setMiterLimit(result[0]);
                    }
                } else if (StringHelper.equalsValue(attr.getName(), "DashOffset", (short) 5)) {
                    double[] result = new double[]{0.0};
                    if (DoubleHelper.tryParse(attr.getValue(), 32, CultureInfo2.getInvariantCulture(), result)) {
                        pathObject.setDashOffset(result[0]);
                    }
                } else if (StringHelper.equalsValue(attr.getName(), "DashPattern", (short) 5)) {
                    pathObject.setDashPattern(attr.getValue());
                } else if (StringHelper.equalsValue(attr.getName(), "Alpha", (short) 5)) {
                    int[] result = new int[]{0};
                    // Alpha is parsed as an int through IntParser. Text that does not parse leaves
                    // alpha unchanged.
                    if (IntParser.tryParse(attr.getValue(), result)) {
                        pathObject.setAlpha(result[0]);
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
