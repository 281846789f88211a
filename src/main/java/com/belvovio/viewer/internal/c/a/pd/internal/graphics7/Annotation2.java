/*
 * Builds an annotation graphic from an XML element, storing most parsed values through setters
 * inherited from GraphicUnit. parse first reads the "Actions" and "Clips" child elements into
 * arrays through Action.parse and Clip.parse, and then applies the attributes. Numeric and boolean
 * attributes are set only when they parse, string attributes are passed through as they are, and
 * Cap and Join are mapped to the codes 0 to 2. Unknown child or attribute names are ignored.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics7;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.xml.XmlAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.xml.XmlNode;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.Operators;
import com.belvovio.viewer.internal.c.a.pd.internal.actions.Action;
import com.belvovio.viewer.internal.c.a.pd.internal.clips.Clip;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Strings;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Int64;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BooleanType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IDisposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Int32;

import java.util.Iterator;

public class Annotation2 extends GraphicUnit {
    /**
     * Set only from a ResourceID attribute that parses as a 64-bit integer, and 0 otherwise.
     */
    private long resourceId;

    final long getResourceId() {
        return this.resourceId;
    }

    protected final void setResourceId(long resourceId) {
        this.resourceId = resourceId;
    }

    static Annotation2 parse(XmlNode node) {
        Annotation2 annotation = new Annotation2();
        readChildren(node, annotation);
        readAttributes(node, annotation);
        return annotation;
    }

    /**
     * Every child of an Actions element goes to Action.parse and every child of a Clips element
     * goes to Clip.parse, with no filtering by name. If an Actions or Clips element appears more
     * than once, the matching setter is called again with the array from the later element.
     */
    private static void readChildren(XmlNode node, Annotation2 annotation) {
        Iterator it = node.getChildNodes().iterator();
        try {
            while (it.hasNext()) {
                XmlNode child = (XmlNode) it.next();
                if (Strings.equals(child.getName(), "Actions", (short) 5)) {
                    GenericList actions = new GenericList();
                    Iterator actionIt = child.getChildNodes().iterator();
                    try {
                        while (actionIt.hasNext()) {
                            actions.addItem(Action.parse((XmlNode) actionIt.next()));
                        }
                    } finally {
                        if (Operators.is(actionIt, IDisposable.class)) {
                            ((IDisposable) actionIt).dispose();
                        }
                    }
                    // An Actions element with no children still calls setActions, passing an empty
                    // array rather than null.
                    annotation.setActions((Action[]) actions.toArray(new Action[0]));
                } else if (Strings.equals(child.getName(), "Clips", (short) 5)) {
                    GenericList clips = new GenericList();
                    Iterator clipIt = child.getChildNodes().iterator();
                    try {
                        while (clipIt.hasNext()) {
                            clips.addItem(Clip.parse((XmlNode) clipIt.next()));
                        }
                    } finally {
                        if (Operators.is(clipIt, IDisposable.class)) {
                            ((IDisposable) clipIt).dispose();
                        }
                    }
                    // As with actions, an empty Clips element sets an empty array.
                    annotation.setClips((Clip[]) clips.toArray(new Clip[0]));
                }
            }
        } finally {
            if (Operators.is(it, IDisposable.class)) {
                ((IDisposable) it).dispose();
            }
        }
    }

    /**
     * Butt maps to 0, Round to 1 and Square to 2. Any other value, including a different letter
     * case if Strings.equals treats case as significant, calls no setter and leaves the cap as it
     * was.
     */
    private static void applyCap(Annotation2 annotation, XmlAttribute attribute) {
        if (Strings.equals(attribute.getValue(), "Butt", (short) 5)) {
            annotation.setCap(0);
        } else if (Strings.equals(attribute.getValue(), "Round", (short) 5)) {
            annotation.setCap(1);
        } else if (Strings.equals(attribute.getValue(), "Square", (short) 5)) {
            annotation.setCap(2);
        }
    }

    /**
     * Miter maps to 0, Round to 1 and Bevel to 2, so "Round" gives code 1 for both the cap and the
     * join. Other values leave the join unchanged.
     */
    private static void applyJoin(Annotation2 annotation, XmlAttribute attribute) {
        if (Strings.equals(attribute.getValue(), "Miter", (short) 5)) {
            annotation.setJoin(0);
        } else if (Strings.equals(attribute.getValue(), "Round", (short) 5)) {
            annotation.setJoin(1);
        } else if (Strings.equals(attribute.getValue(), "Bevel", (short) 5)) {
            annotation.setJoin(2);
        }
    }

    private static void readAttributes(XmlNode node, Annotation2 annotation) {
        Iterator it = node.getAttributes().iterator();
        try {
            while (it.hasNext()) {
                XmlAttribute attribute = (XmlAttribute) it.next();
                // For example, ResourceID="17" stores 17. A value that is not an integer, such as
                // "x", makes tryParse return false and leaves resourceId unchanged.
                if (Strings.equals(attribute.getName(), "ResourceID", (short) 5)) {
                    long[] ids = new long[1];
                    boolean parsed = Int64.tryParse(attribute.getValue(), ids);
                    long id = ids[0];
                    if (parsed) {
                        annotation.setResourceId(id);
                    }
                } else if (Strings.equals(attribute.getName(), "Boundary", (short) 5)) {
                    // Boundary, CTM and DashPattern are stored as raw strings, and no parsing or
                    // validation of them happens here.
                    annotation.setBoundary(attribute.getValue());
                } else if (Strings.equals(attribute.getName(), "Name", (short) 5)) {
                    annotation.setName(attribute.getValue());
                } else if (Strings.equals(attribute.getName(), "Visible", (short) 5)) {
                    // The parsed flag is kept apart from the value, so an unparseable Visible
                    // value cannot be mistaken for false and simply leaves visibility unchanged.
                    boolean[] flags = {false};
                    boolean parsedVisible = BooleanType.tryParse(attribute.getValue(), flags);
                    boolean visible = flags[0];
                    if (parsedVisible) {
                        annotation.setVisible(visible);
                    }
                } else if (Strings.equals(attribute.getName(), "CTM", (short) 5)) {
                    annotation.setCtm(attribute.getValue());
                } else if (Strings.equals(attribute.getName(), "DrawParam", (short) 5)) {
                    long[] params = new long[1];
                    boolean parsedParam = Int64.tryParse(attribute.getValue(), params);
                    long param = params[0];
                    if (parsedParam) {
                        // The single parsed number is wrapped in a one-element Long array. For
                        // example, DrawParam="3" passes {3L}.
                        annotation.setDrawParam(new Long[]{Long.valueOf(param)});
                    }
                } else if (Strings.equals(attribute.getName(), "LineWidth", (short) 5)) {
                    double[] widths = {0.0d};
                    // Parsing uses the invariant culture, so the result does not depend on the
                    // default locale, and LineWidth="0.5" gives 0.5. A failed parse leaves the
                    // line width unchanged.
                    boolean parsedWidth = DoubleType.tryParse(attribute.getValue(), 32, CultureInfo.getInvariant(), widths);
                    double width = widths[0];
                    if (parsedWidth) {
                        annotation.setLineWidth(width);
                    }
                } else if (Strings.equals(attribute.getName(), "Cap", (short) 5)) {
                    applyCap(annotation, attribute);
                } else if (Strings.equals(attribute.getName(), "Join", (short) 5)) {
                    applyJoin(annotation, attribute);
                } else if (Strings.equals(attribute.getName(), "MiterLimit", (short) 5)) {
                    double[] limits = {0.0d};
                    // MiterLimit follows the same pattern as LineWidth, using the same flags and
                    // invariant culture, and is set only on a successful parse.
                    boolean parsedLimit = DoubleType.tryParse(attribute.getValue(), 32, CultureInfo.getInvariant(), limits);
                    double limit = limits[0];
                    if (parsedLimit) {
                        annotation.setMiterLimit(limit);
                    }
                } else if (Strings.equals(attribute.getName(), "DashOffset", (short) 5)) {
                    double[] offsets = {0.0d};
                    // DashOffset is parsed the same way, and a value that fails to parse leaves
                    // the offset unchanged.
                    boolean parsedOffset = DoubleType.tryParse(attribute.getValue(), 32, CultureInfo.getInvariant(), offsets);
                    double offset = offsets[0];
                    if (parsedOffset) {
                        annotation.setDashOffset(offset);
                    }
                } else if (Strings.equals(attribute.getName(), "DashPattern", (short) 5)) {
                    annotation.setDashPattern(attribute.getValue());
                } else if (Strings.equals(attribute.getName(), "Alpha", (short) 5)) {
                    int[] alphas = {0};
                    // Alpha is parsed as a 32-bit integer and passed on without any range check
                    // here, so Alpha="128" stores 128 and Alpha="300" stores 300.
                    boolean parsedAlpha = Int32.tryParse(attribute.getValue(), alphas);
                    int alpha = alphas[0];
                    if (parsedAlpha) {
                        annotation.setAlpha(alpha);
                    }
                }
            }
        } finally {
            if (Operators.is(it, IDisposable.class)) {
                ((IDisposable) it).dispose();
            }
        }
    }

    public Annotation2() {
    }
}
