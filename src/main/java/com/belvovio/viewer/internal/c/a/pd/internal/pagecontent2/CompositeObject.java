/*
 * Builds a CompositeObject from an XML element by reading its child elements first and then its
 * attributes onto one new instance. parse is the only public entry point. parseChildren gathers
 * the Actions and Clips children into arrays. parseAttributes maps known attribute names to
 * setters, converting numbers, booleans and keyword strings on the way. A value that fails to
 * convert, or a name that is not recognised, is skipped, so the matching property keeps whatever
 * value it already had. Each iterator that implements Disposable is disposed in a finally block,
 * so it is released even when a nested parse throws.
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
import com.belvovio.viewer.internal.c.a.pd.internal.graphics7.Annotation2;
import com.belvovio.viewer.internal.c.a.pd.internal.common.Action;
import com.belvovio.viewer.internal.c.a.pd.internal.page.AreaList;

import java.util.Iterator;

public class CompositeObject extends Annotation2 {
    /**
     * Holds the parsed ID attribute. It stays 0 when the element has no ID or when the ID text
     * does not parse as a 64-bit integer.
     */
    private long objectId;

    final long getObjectId() {
        return objectId;
    }

    final void setObjectId(long value) {
        objectId = value;
    }

    /**
     * Both steps write to the same fresh object. It is returned even if neither step set anything,
     * for example for an element with no children and no attributes.
     */
    public static CompositeObject parse(XmlNode2 node) {
        CompositeObject object = new CompositeObject();
        parseChildren(node, object);
        parseAttributes(node, object);
        return object;
    }

    private static void parseChildren(XmlNode2 node, CompositeObject annotation) {
        Iterator iterator = node.getChildNodes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlNode2 child = (XmlNode2) iterator.next();
                // Actions and Clips are tested in two separate if statements rather than an
                // else-if chain, so each child is checked against both names. A child with any
                // other name is ignored.
                if (StringHelper.equalsValue(child.getName(), "Actions", (short) 5)) {
                    // A new list is built for each Actions element. An empty Actions element
                    // therefore yields a zero-length array, and a second Actions element calls
                    // setActions again with only its own entries.
                    GenericList actions = new GenericList();
                    Iterator actionIterator = child.getChildNodes().iterator();
                    try {
                        while (actionIterator.hasNext()) {
                            // Every child of Actions is handed to Action.parse without its element
                            // name being checked here.
                            actions.addItem(Action.parse((XmlNode2) actionIterator.next()));
                        }
                    } finally {
                        // Disposing in finally releases the inner iterator even when Action.parse
                        // throws, and this happens before the exception reaches the outer finally.
                        if (TypeHelper.isInstanceOf(actionIterator, Disposable.class)) {
                            ((Disposable) actionIterator).dispose();
                        }
                    }

                    // Passing new Action[0] tells toArray the element type, so the returned array
                    // can be cast to Action[].
                    annotation.setActions((Action[]) actions.toArray(new Action[0]));
                }
                if (StringHelper.equalsValue(child.getName(), "Clips", (short) 5)) {
                    GenericList clips = new GenericList();
                    Iterator clipIterator = child.getChildNodes().iterator();
                    try {
                        while (clipIterator.hasNext()) {
                            // Each Clips child becomes one entry from AreaList.read, and the
                            // entries keep document order.
                            clips.addItem(AreaList.read((XmlNode2) clipIterator.next()));
                        }
                    } finally {
                        if (TypeHelper.isInstanceOf(clipIterator, Disposable.class)) {
                            ((Disposable) clipIterator).dispose();
                        }
                    }

                    annotation.setClips((AreaList[]) clips.toArray(new AreaList[0]));
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Maps the Cap text to a number: Butt gives 0, Round gives 1 and Square gives 2. Any other
     * text leaves the cap unchanged and raises no error.
     */
    private static void parseCap(CompositeObject annotation, XmlAttribute2 attribute) {
        if (StringHelper.equalsValue(attribute.getValue(), "Butt", (short) 5)) {
            annotation.setCap(0);
        } else if (StringHelper.equalsValue(attribute.getValue(), "Round", (short) 5)) {
            annotation.setCap(1);
        } else if (StringHelper.equalsValue(attribute.getValue(), "Square", (short) 5)) {
            annotation.setCap(2);
        }
    }

    /**
     * Maps the Join text the same way: Miter gives 0, Round gives 1 and Bevel gives 2. Round maps
     * to 1 here as it does for Cap, and other text is ignored.
     */
    private static void parseJoin(CompositeObject annotation, XmlAttribute2 attribute) {
        if (StringHelper.equalsValue(attribute.getValue(), "Miter", (short) 5)) {
            annotation.setJoin(0);
        } else if (StringHelper.equalsValue(attribute.getValue(), "Round", (short) 5)) {
            annotation.setJoin(1);
        } else if (StringHelper.equalsValue(attribute.getValue(), "Bevel", (short) 5)) {
            annotation.setJoin(2);
        }
    }

    /**
     * Attributes are matched by name in one else-if chain, so each attribute reaches at most one
     * setter.
     */
    private static void parseAttributes(XmlNode2 node, CompositeObject annotation) {
        Iterator iterator = node.getAttributes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlAttribute2 attr = (XmlAttribute2) iterator.next();
                if (StringHelper.equalsValue(attr.getName(), "ID", (short) 5)) {
                    // The one-element array acts as an out-parameter. tryParse writes the parsed
                    // value into slot 0 and returns whether it succeeded. For ID="42", objectId
                    // becomes 42; for ID="x", setObjectId is never called.
                    long[] id = new long[]{0L};
                    if (Int64Formatter.tryParse(attr.getValue(), id)) {
                        annotation.setObjectId(id[0]);
                    }
                } else if (StringHelper.equalsValue(attr.getName(), "ResourceID", (short) 5)) {
                    long[] resourceId = new long[]{0L};
                    if (Int64Formatter.tryParse(attr.getValue(), resourceId)) {
                        annotation.setResourceId(resourceId[0]);
                    }
                } else if (StringHelper.equalsValue(attr.getName(), "Boundary", (short) 5)) {
                    // Boundary, CTM and DashPattern are stored as their raw attribute text, with
                    // no parsing here.
                    annotation.setBoundary(attr.getValue());
                } else if (StringHelper.equalsValue(attr.getName(), "Name", (short) 5)) {
                    annotation.setName(attr.getValue());
                } else if (StringHelper.equalsValue(attr.getName(), "Visible", (short) 5)) {
                    boolean[] result = new boolean[]{false};
                    if (BooleanUtil.tryParse(attr.getValue(), result)) {
                        annotation.setVisible(result[0]);
                    }
                } else if (StringHelper.equalsValue(attr.getName(), "CTM", (short) 5)) {
                    annotation.setCtm(attr.getValue());
                } else if (StringHelper.equalsValue(attr.getName(), "DrawParam", (short) 5)) {
                    long[] drawParam = new long[]{0L};
                    if (Int64Formatter.tryParse(attr.getValue(), drawParam)) {
                        // The single parsed DrawParam number is wrapped in a one-element Long
                        // array because the setter takes an array.
                        annotation.setDrawParam(new Long[]{drawParam[0]});
                    }
                } else if (StringHelper.equalsValue(attr.getName(), "LineWidth", (short) 5)) {
                    double[] lineWidth = new double[]{0.0};
                    // LineWidth, MiterLimit and DashOffset all use this same DoubleHelper.tryParse
                    // call with the invariant culture. When parsing fails, the setter is skipped.
                    if (DoubleHelper.tryParse(attr.getValue(), 32, CultureInfo2.getInvariantCulture(), lineWidth)) {
                        annotation.setLineWidth(lineWidth[0]);
                    }
                } else if (StringHelper.equalsValue(attr.getName(), "Cap", (short) 5)) {
                    parseCap(annotation, attr);
                } else if (StringHelper.equalsValue(attr.getName(), "Join", (short) 5)) {
                    parseJoin(annotation, attr);
                } else if (StringHelper.equalsValue(attr.getName(), "MiterLimit", (short) 5)) {
                    double[] miterLimit = new double[]{0.0};
                    if (DoubleHelper.tryParse(attr.getValue(), 32, CultureInfo2.getInvariantCulture(), miterLimit)) {
                        annotation.setMiterLimit(miterLimit[0]);
                    }
                } else if (StringHelper.equalsValue(attr.getName(), "DashOffset", (short) 5)) {
                    double[] dashOffset = new double[]{0.0};
                    if (DoubleHelper.tryParse(attr.getValue(), 32, CultureInfo2.getInvariantCulture(), dashOffset)) {
                        annotation.setDashOffset(dashOffset[0]);
                    }
                } else if (StringHelper.equalsValue(attr.getName(), "DashPattern", (short) 5)) {
                    annotation.setDashPattern(attr.getValue());
                } else if (StringHelper.equalsValue(attr.getName(), "Alpha", (short) 5)) {
                    int[] alpha = new int[]{0};
                    // Alpha is parsed as an int through IntParser. Text that does not parse leaves
                    // alpha as it was.
                    if (IntParser.tryParse(attr.getValue(), alpha)) {
                        annotation.setAlpha(alpha[0]);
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
