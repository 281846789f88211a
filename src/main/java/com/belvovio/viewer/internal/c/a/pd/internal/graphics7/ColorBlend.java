/*
 * Builds a shape element from an XML node by reading its child elements and its attributes into
 * the fields declared here and into setters it inherits. The static read creates the object, then
 * readColors walks the child nodes for colours, abbreviated data, actions and clips. After that,
 * readProperties walks the attributes for flags, the fill rule, stroke geometry, names and alpha.
 * The two passes write separate properties, so neither overwrites the other's values. Anything
 * absent, unrecognised or unparsable leaves the Java default or the inherited default in place.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics7;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlAttribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.LongUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BooleanUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.Action;
import com.belvovio.viewer.internal.c.a.pd.internal.page.AreaList;

import java.util.Iterator;

/**
 * Adds stroke and fill colours, raw abbreviated path data, stroke and fill flags and a fill rule
 * code to the inherited shape properties.
 */
public class ColorBlend extends ShapeElement {
    /**
     * Both colours stay null unless a matching child element is found, so callers of the getters
     * must handle null.
     */
    private Color2 strokeColor;
    private Color2 fillColor;
    private String abbreviatedData;
    /**
     * The stroke and fill flags default to false and stay false when the attribute is missing or
     * its value does not parse as a boolean.
     */
    private boolean stroke;
    private boolean fill;
    /**
     * The fill rule holds 0 for "NonZero" or 1 for "Even-Odd". A missing or unknown Rule attribute
     * leaves it at 0, which reads the same as "NonZero".
     */
    private int fillRule;

    final Color2 getStrokeColor() {
        return this.strokeColor;
    }

    protected final void setStrokeColor(Color2 value) {
        this.strokeColor = value;
    }

    public final Color2 getFillColor() {
        return this.fillColor;
    }

    protected final void setFillColor(Color2 value) {
        this.fillColor = value;
    }

    public final String getAbbreviatedData() {
        return this.abbreviatedData;
    }

    public final void setAbbreviatedData(String value) {
        this.abbreviatedData = value;
    }

    final boolean isStroke() {
        return this.stroke;
    }

    public final void setStroke(boolean value) {
        this.stroke = value;
    }

    final boolean isFill() {
        return this.fill;
    }

    public final void setFill(boolean value) {
        this.fill = value;
    }

    final int getFillRule() {
        return this.fillRule;
    }

    public final void setFillRule(int value) {
        this.fillRule = value;
    }

    /**
     * Always returns a new instance, never null. Values that could not be read are left at their
     * defaults and no error is raised.
     */
    public static ColorBlend read(XmlNode2 node) {
        ColorBlend result = new ColorBlend();
        readColors(node, result);
        readProperties(node, result);
        return result;
    }

    // Reads the child elements: colours, abbreviated data, actions and clips.
    private static void readColors(XmlNode2 node, ColorBlend result) {
        {
            // The child iterator is disposed in the finally block below, so it is released on both
            // normal exit and an exception thrown by a nested read.
            Iterator<XmlNode2> childIterator = node.getChildNodes().iterator();
            try {
                while (childIterator.hasNext()) {
                    XmlNode2 childNode = childIterator.next();
                    // Each child name is tested against the known names in turn. Unknown children
                    // are skipped. If a name repeats, the later element overwrites the earlier
                    // value, so two StrokeColor children leave the second colour.
                    if (StringHelper.matches(childNode.getName(), "StrokeColor", (short) 5)) {
                        result.setStrokeColor(Color2.read(childNode));
                        continue;
                    }

                    if (StringHelper.matches(childNode.getName(), "FillColor", (short) 5)) {
                        result.setFillColor(Color2.read(childNode));
                        continue;
                    }

                    if (StringHelper.matches(childNode.getName(), "AbbreviatedData", (short) 5)) {
                        // The inner text is kept as a raw string here and is not parsed or
                        // validated.
                        result.setAbbreviatedData(childNode.getInnerText());
                        continue;
                    }

                    if (StringHelper.matches(childNode.getName(), "Actions", (short) 5)) {
                        // Every child of the Actions element goes to Action.read, whatever its
                        // name, and the results keep document order.
                        GenericList<Action> dynamicActions = new GenericList<Action>();
                        {
                            Iterator<XmlNode2> actionIterator = childNode.getChildNodes().iterator();
                            try {
                                while (actionIterator.hasNext()) {
                                    XmlNode2 actionNode = actionIterator.next();

                                    dynamicActions.addItem(Action.read(actionNode));
                                }
                            } finally {
                                if (TypeHelper.isInstance(actionIterator, Disposable.class)) {
                                    ((Disposable) actionIterator).dispose();
                                }
                            }
                        }
                        // An empty Actions element still sets a zero-length array rather than
                        // leaving the actions unset. A second Actions element replaces the first
                        // array instead of appending to it.
                        result.setActions(dynamicActions.toArray(new Action[0]));
                        continue;
                    }

                    if (StringHelper.matches(childNode.getName(), "Clips", (short) 5)) {
                        // Despite its name, this list holds the AreaList objects read from each
                        // child of the Clips element. Document order is kept, and no name filter
                        // is applied.
                        GenericList<AreaList> dynamicActions = new GenericList<AreaList>();
                        {
                            Iterator<XmlNode2> clipIterator = childNode.getChildNodes().iterator();
                            try {
                                while (clipIterator.hasNext()) {
                                    XmlNode2 actionNode = clipIterator.next();

                                    dynamicActions.addItem(AreaList.read(actionNode));
                                }
                            } finally {
                                if (TypeHelper.isInstance(clipIterator, Disposable.class)) {
                                    ((Disposable) clipIterator).dispose();
                                }
                            }
                        }
                        // Clips is the last name tested, so the loop moves on to the next child
                        // without needing a continue.
                        result.setClips(dynamicActions.toArray(new AreaList[0]));
                    }
                }
            } finally {
                if (TypeHelper.isInstance(childIterator, Disposable.class)) {
                    ((Disposable) childIterator).dispose();
                }
            }
        }
    }

    /**
     * Turns the Rule value into an integer code. A value matching neither name leaves the current
     * rule unchanged, so an unknown value keeps the default of 0.
     */
    private static void readFillRule(ColorBlend result, XmlAttribute2 attribute) {
        if (StringHelper.matches(attribute.getValue(), "NonZero", (short) 5)) {
            result.setFillRule(0);
        } else if (StringHelper.matches(attribute.getValue(), "Even-Odd", (short) 5)) {
            result.setFillRule(1);
        }
    }

    /**
     * Maps Butt, Round and Square to cap codes 0, 1 and 2. Any other value skips the setter, and
     * the inherited cap stays as it was.
     */
    private static void readCap(ColorBlend result, XmlAttribute2 attribute) {
        if (StringHelper.matches(attribute.getValue(), "Butt", (short) 5)) {
            result.setCap(0);
        } else if (StringHelper.matches(attribute.getValue(), "Round", (short) 5)) {
            result.setCap(1);
        } else if (StringHelper.matches(attribute.getValue(), "Square", (short) 5)) {
            result.setCap(2);
        }
    }

    /**
     * Maps Miter, Round and Bevel to join codes 0, 1 and 2. "Round" yields 1 here and also in
     * readCap, but the two codes go to separate properties.
     */
    private static void readJoin(ColorBlend result, XmlAttribute2 attribute) {
        if (StringHelper.matches(attribute.getValue(), "Miter", (short) 5)) {
            result.setJoin(0);
        } else if (StringHelper.matches(attribute.getValue(), "Round", (short) 5)) {
            result.setJoin(1);
        } else if (StringHelper.matches(attribute.getValue(), "Bevel", (short) 5)) {
            result.setJoin(2);
        }
    }

    private static void readProperties(XmlNode2 node, ColorBlend result) {
        {
            // Attributes are handled one at a time, and the order of the branches decides only
            // which name is tested first. A repeated attribute name overwrites the value that came
            // before it.
            Iterator<XmlAttribute2> attributeIterator = node.getAttributes().iterator();
            try {
                while (attributeIterator.hasNext()) {
                    XmlAttribute2 attribute = attributeIterator.next();
                    if (StringHelper.matches(attribute.getName(), "Stroke", (short) 5)) {
                        // The one-element array serves as an out parameter for tryParse. The
                        // setter runs only when parsing succeeds, so a value such as "yes" that
                        // fails to parse leaves the flag untouched.
                        boolean[] flag = new boolean[1];
                        {
                            boolean tryGetBoolean_result = BooleanUtil.tryParse(attribute.getValue(), flag);
                            if (tryGetBoolean_result) {
                                result.setStroke(flag[0]);
                            }
                        }
                        continue;
                    }
                    if (StringHelper.matches(attribute.getName(), "Fill", (short) 5)) {
                        boolean[] flag = new boolean[1];
                        {
                            boolean tryGetBoolean_result = BooleanUtil.tryParse(attribute.getValue(), flag);
                            if (tryGetBoolean_result) {
                                result.setFill(flag[0]);
                            }
                        }
                        continue;
                    }
                    // Rule and Boundary are chained with else-if, but every branch ends in
                    // continue, so the result is the same as separate ifs.
                    if (StringHelper.matches(attribute.getName(), "Rule", (short) 5)) {
                        ColorBlend.readFillRule(result, attribute);
                        continue;
                    } else if (StringHelper.matches(attribute.getName(), "Boundary", (short) 5)) {
                        // Boundary, like CTM and DashPattern below, is stored as the raw attribute
                        // string and is not parsed here.
                        result.setBoundary(attribute.getValue());
                        continue;
                    }

                    if (StringHelper.matches(attribute.getName(), "Name", (short) 5)) {
                        result.setName(attribute.getValue());
                        continue;
                    }

                    if (StringHelper.matches(attribute.getName(), "Visible", (short) 5)) {
                        boolean[] flag = new boolean[1];
                        {
                            boolean tryGetBoolean_result = BooleanUtil.tryParse(attribute.getValue(), flag);
                            if (tryGetBoolean_result) {
                                result.setVisible(flag[0]);
                            }
                        }
                        continue;
                    }

                    if (StringHelper.matches(attribute.getName(), "CTM", (short) 5)) {
                        result.setCtm(attribute.getValue());
                        continue;
                    }

                    if (StringHelper.matches(attribute.getName(), "DrawParam", (short) 5)) {
                        long[] num = new long[1];
                        {
                            boolean tryParse_result = LongUtil.tryParse(attribute.getValue(), num);
                            if (tryParse_result) {
                                // A parsed DrawParam such as "7" is wrapped in a one-element Long
                                // array, giving {7L}. A value that is not a valid long sets
                                // nothing.
                                result.setDrawParam(new Long[]{Long.valueOf(num[0])});
                            }
                        }
                        continue;
                    }

                    if (StringHelper.matches(attribute.getName(), "LineWidth", (short) 5)) {
                        double[] lineWidth = new double[1];
                        {
                            // The line width is parsed against the invariant culture rather than
                            // the default one. MiterLimit and DashOffset below use the same call,
                            // and each is set only on success.
                            boolean tryParse_result = DoubleHelper.tryParse(attribute.getValue(), 32, CultureInfo2.getInvariantCulture(), lineWidth);
                            if (tryParse_result) {
                                result.setLineWidth(lineWidth[0]);
                            }
                        }
                        continue;
                    } else if (StringHelper.matches(attribute.getName(), "Cap", (short) 5)) {
                        // The Cap value itself is matched in readCap. An unrecognised value is
                        // ignored quietly.
                        ColorBlend.readCap(result, attribute);
                        continue;
                    }

                    if (StringHelper.matches(attribute.getName(), "Join", (short) 5)) {
                        ColorBlend.readJoin(result, attribute);
                        continue;
                    }

                    if (StringHelper.matches(attribute.getName(), "MiterLimit", (short) 5)) {
                        double[] miterLimit = new double[1];
                        {
                            boolean tryParse_result = DoubleHelper.tryParse(attribute.getValue(), 32, CultureInfo2.getInvariantCulture(), miterLimit);
                            if (tryParse_result) {
                                result.setMiterLimit(miterLimit[0]);
                            }
                        }
                        continue;
                    }

                    if (StringHelper.matches(attribute.getName(), "DashOffset", (short) 5)) {
                        double[] dashOffset = new double[1];
                        {
                            boolean tryParse_result = DoubleHelper.tryParse(attribute.getValue(), 32, CultureInfo2.getInvariantCulture(), dashOffset);
                            if (tryParse_result) {
                                result.setDashOffset(dashOffset[0]);
                            }
                        }
                        continue;
                    }

                    if (StringHelper.matches(attribute.getName(), "DashPattern", (short) 5)) {
                        // The dash pattern is passed on as text. Splitting it into numbers, if
                        // done at all, happens elsewhere.
                        result.setDashPattern(attribute.getValue());
                        continue;
                    }

                    if (StringHelper.matches(attribute.getName(), "Alpha", (short) 5)) {
                        int[] alpha = new int[1];
                        {
                            // Alpha is parsed as an int, and the shown code applies no range
                            // check. As the last branch, it needs no continue.
                            boolean tryParse_result = IntParser.tryParse(attribute.getValue(), alpha);
                            if (tryParse_result) {
                                result.setAlpha(alpha[0]);
                            }
                        }
                    }
                }
            } finally {
                // The attribute iterator gets the same disposal as the child iterator, and here
                // too it happens even when a setter throws.
                if (TypeHelper.isInstance(attributeIterator, Disposable.class)) {
                    ((Disposable) attributeIterator).dispose();
                }
            }
        }
    }
}
