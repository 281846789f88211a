/*
 * Builds a graphics state for text and shapes from an XML node, and holds its values as plain
 * fields on top of those kept by ShapeElement. parse creates an empty instance, fills the
 * child-element values through parseChildren and then the attribute values through
 * parseAttributes. Each pass walks the node once and sends every recognised name to a setter;
 * unknown names are skipped. Repeated children are gathered in lists and turned into arrays only
 * after the walk. Scalar attributes are applied only when their text parses, so a bad value leaves
 * the field as it was.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics7;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.common.Action;
import com.belvovio.viewer.internal.c.a.pd.internal.common.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BooleanUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Int64Formatter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.page.AreaList;
import com.belvovio.viewer.internal.c.a.pd.internal.page.GlyphRun;
import com.belvovio.viewer.internal.c.a.pd.internal.page.TextPosition;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlAttribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;

import java.util.Iterator;

public class GraphicsState extends ShapeElement {
    /**
     * Stays null when the node has no FillColor child; a later FillColor child replaces an earlier
     * one. strokeColor behaves the same way.
     */
    private Color2 fillColor;
    private Color2 strokeColor;
    /**
     * After parse this holds one entry per CGTransform child, in document order. It is an empty
     * array rather than null when there are none.
     */
    private GlyphRun[] cgTransforms;
    /**
     * Filled like cgTransforms, from TextCode children: an array in document order, empty when no
     * such child exists.
     */
    private TextPosition[] textCodes;
    private long font;
    private double size;
    private boolean stroke;
    private boolean fill;
    private double hScale;
    private int readDirection;
    private int charDirection;
    /**
     * Holds a step from 0 to 10 taken from the Weight attribute, not the raw attribute number.
     */
    private int weight;
    private boolean italic;

    public final Color2 getFillColor() {
        return this.fillColor;
    }

    protected final void setFillColor(Color2 value) {
        this.fillColor = value;
    }

    final Color2 getStrokeColor() {
        return this.strokeColor;
    }

    public final void setStrokeColor(Color2 value) { 
        this.strokeColor = value;
    }

    final GlyphRun[] getCgTransforms() {
        return this.cgTransforms;
    }

    public final void setCgTransforms(GlyphRun[] value) {
        this.cgTransforms = value;
    }

    public final TextPosition[] getTextCodes() {
        return this.textCodes;
    }

    public final void setTextCodes(TextPosition[] value) { 
        this.textCodes = value;
    }

    public final long getFont() {
        return this.font;
    }

    public final void setFont(long value) {
        this.font = value;
    }

    public final double getSize() {
        return this.size;
    }

    public final void setSize(double value) { 
        this.size = value;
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

    final double getHScale() {
        return this.hScale;
    }

    public final void setHScale(double value) {
        this.hScale = value;
    }

    final int getReadDirection() {
        return this.readDirection;
    }

    public final void setReadDirection(int value) { 
        this.readDirection = value;
    }

    final int getCharDirection() {
        return this.charDirection;
    }

    public final void setCharDirection(int value) { 
        this.charDirection = value;
    }

    final int getWeight() {
        return this.weight;
    }

    public final void setWeight(int value) { 
        this.weight = value;
    }

    final boolean isItalic() {
        return this.italic;
    }

    public final void setItalic(boolean value) { 
        this.italic = value;
    }

    /**
     * Children are read before attributes. The two passes call different setters, so neither pass
     * overwrites what the other set. Fields with no matching child or attribute keep their Java
     * defaults (null, 0 or false).
     */
    public static GraphicsState parse(XmlNode2 node) {
        GraphicsState graphicsState = new GraphicsState();
        parseChildren(node, graphicsState);
        parseAttributes(node, graphicsState);
        return graphicsState;
    }

    private static void parseChildren(XmlNode2 node, GraphicsState graphicsState) {
        // These lists collect repeated children across the whole walk and are copied into the
        // instance only after it ends. A thrown parse error therefore leaves both array fields
        // unset.
        GenericList<GlyphRun> cgTransforms = new GenericList<GlyphRun>();
        GenericList<TextPosition> textCodes = new GenericList<TextPosition>();
        Iterator iterator = node.getChildNodes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlNode2 xn = (XmlNode2) iterator.next();
                // The name tests run in a fixed order and at most one branch is taken per child. A
                // child whose name matches none of them is skipped without error.
                if (StringHelper.equals(xn.getName(), "FillColor", (short) 5)) {
                    graphicsState.setFillColor(Color2.parse(xn));
                } else if (StringHelper.equals(xn.getName(), "StrokeColor", (short) 5)) {
                    graphicsState.setStrokeColor(Color2.parse(xn));
                } else if (StringHelper.equals(xn.getName(), "CGTransform", (short) 5)) {
                    cgTransforms.addItem(GlyphRun.parse(xn));
                } else if (StringHelper.equals(xn.getName(), "TextCode", (short) 5)) {
                    textCodes.addItem(TextPosition.parse(xn));
                } else if (StringHelper.equals(xn.getName(), "Actions", (short) 5)) {
                    // Each direct child of an Actions element becomes one Action, in order. Nested
                    // elements are left to Action.parse.
                    GenericList<Action> actions = new GenericList<Action>();
                    Iterator childIterator = xn.getChildNodes().iterator();
                    try {
                        while (childIterator.hasNext()) {
                            actions.addItem(Action.parse((XmlNode2) childIterator.next()));
                        }
                    } finally {
                        // The inner iterator is disposed even when Action.parse throws, before the
                        // exception reaches the outer finally.
                        if (TypeHelper.isInstance(childIterator, Disposable.class)) {
                            ((Disposable) childIterator).dispose();
                        }
                    }
                    // Uses a setter not declared in this class. If several Actions elements
                    // appear, only the last one's array is kept, because each one builds a fresh
                    // list.
                    graphicsState.setActions(actions.toArray(new Action[0]));
                } else if (StringHelper.equals(xn.getName(), "Clips", (short) 5)) {
                    // Works like the Actions branch: one AreaList per direct child, with a later
                    // Clips element replacing the array from an earlier one.
                    GenericList<AreaList> clips = new GenericList<AreaList>();
                    Iterator childIterator = xn.getChildNodes().iterator();
                    try {
                        while (childIterator.hasNext()) {
                            clips.addItem(AreaList.parse((XmlNode2) childIterator.next()));
                        }
                    } finally {
                        if (TypeHelper.isInstance(childIterator, Disposable.class)) {
                            ((Disposable) childIterator).dispose();
                        }
                    }
                    graphicsState.setClips(clips.toArray(new AreaList[0]));
                }
            }
        } finally {
            // Disposal is guarded by a type check because the iterator returned by getChildNodes
            // need not implement Disposable.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Runs unconditionally, so both arrays are assigned even when the loop saw no matching
        // child.
        graphicsState.setCgTransforms(cgTransforms.toArray(new GlyphRun[0]));
        graphicsState.setTextCodes(textCodes.toArray(new TextPosition[0]));
    }

    private static void parseAttributes(XmlNode2 node, GraphicsState graphicsState) {
        Iterator iterator = node.getAttributes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlAttribute2 xa = (XmlAttribute2) iterator.next();
                if (StringHelper.equals(xa.getName(), "Font", (short) 5)) {
                    // The one-element array acts as an out parameter. parsed[0] is read even when
                    // parsing fails, but it reaches the setter only when result is true.
                    long[] parsed = {0};
                    boolean result = Int64Formatter.tryParse(xa.getValue(), parsed);
                    long value = parsed[0];
                    // A failed parse skips the setter and keeps any earlier value, so a later bad
                    // Font attribute cannot clear a good one.
                    if (result) {
                        graphicsState.setFont(value);
                    }
                } else if (StringHelper.equals(xa.getName(), "Size", (short) 5)) {
                    double[] parsed = {0};
                    // Size and the other double attributes all parse with the invariant culture
                    // and the same numeric argument. The same text therefore gives the same number
                    // whatever the default locale.
                    boolean result = DoubleHelper.tryParse(xa.getValue(), 32,
                            CultureInfo2.getInvariantCulture(), parsed);
                    double value = parsed[0];
                    if (result) {
                        graphicsState.setSize(value);
                    }
                } else if (StringHelper.equals(xa.getName(), "Stroke", (short) 5)) {
                    // Stroke, Fill, Italic and Visible share this try-parse pattern. A value
                    // BooleanUtil rejects leaves the flag false, or at whatever an earlier
                    // attribute set.
                    boolean[] parsed = {false};
                    boolean result = BooleanUtil.tryParse(xa.getValue(),
                            parsed);
                    boolean value = parsed[0];
                    if (result) {
                        graphicsState.setStroke(value);
                    }
                } else if (StringHelper.equals(xa.getName(), "Fill", (short) 5)) {
                    boolean[] parsed = {false};
                    boolean result = BooleanUtil.tryParse(xa.getValue(),
                            parsed);
                    boolean value = parsed[0];
                    if (result) {
                        graphicsState.setFill(value);
                    }
                } else if (StringHelper.equals(xa.getName(), "HScale", (short) 5)) {
                    double[] parsed = {0};
                    boolean result = DoubleHelper.tryParse(xa.getValue(), 32,
                            CultureInfo2.getInvariantCulture(), parsed);
                    double value = parsed[0];
                    if (result) {
                        graphicsState.setHScale(value);
                    }
                } else if (StringHelper.equals(xa.getName(), "ReadDirection", (short) 5)) {
                    int[] parsed = {0};
                    // ReadDirection and CharDirection keep the parsed integer as it is, with no
                    // range check.
                    boolean result = IntParser.tryParse(xa.getValue(), parsed);
                    int value = parsed[0];
                    if (result) {
                        graphicsState.setReadDirection(value);
                    }
                } else if (StringHelper.equals(xa.getName(), "CharDirection", (short) 5)) {
                    int[] parsed = {0};
                    boolean result = IntParser.tryParse(xa.getValue(), parsed);
                    int value = parsed[0];
                    if (result) {
                        graphicsState.setCharDirection(value);
                    }
                } else if (StringHelper.equals(xa.getName(), "Weight", (short) 5)) {
                    // Only exact strings are mapped, each to the value divided by 100. For example
                    // "700" gives 7 and "1000" gives 10, while "750", "bold" or an empty value
                    // match no branch and leave weight unchanged.
                    if (StringHelper.equals(xa.getValue(), "0", (short) 5)) {
                        graphicsState.setWeight(0);
                    } else if (StringHelper.equals(xa.getValue(), "100", (short) 5)) {
                        graphicsState.setWeight(1);
                    } else if (StringHelper.equals(xa.getValue(), "200", (short) 5)) {
                        graphicsState.setWeight(2);
                    } else if (StringHelper.equals(xa.getValue(), "300", (short) 5)) {
                        graphicsState.setWeight(3);
                    } else if (StringHelper.equals(xa.getValue(), "400", (short) 5)) {
                        graphicsState.setWeight(4);
                    } else if (StringHelper.equals(xa.getValue(), "500", (short) 5)) {
                        graphicsState.setWeight(5);
                    } else if (StringHelper.equals(xa.getValue(), "600", (short) 5)) {
                        graphicsState.setWeight(6);
                    } else if (StringHelper.equals(xa.getValue(), "700", (short) 5)) {
                        graphicsState.setWeight(7);
                    } else if (StringHelper.equals(xa.getValue(), "800", (short) 5)) {
                        graphicsState.setWeight(8);
                    } else if (StringHelper.equals(xa.getValue(), "900", (short) 5)) {
                        graphicsState.setWeight(9);
                    } else if (StringHelper.equals(xa.getValue(), "1000", (short) 5)) {
                        graphicsState.setWeight(10);
                    }
                } else if (StringHelper.equals(xa.getName(), "Italic", (short) 5)) {
                    boolean[] parsed = {false};
                    boolean result = BooleanUtil.tryParse(xa.getValue(),
                            parsed);
                    boolean value = parsed[0];
                    if (result) {
                        graphicsState.setItalic(value);
                    }
                } else if (StringHelper.equals(xa.getName(), "Boundary", (short) 5)) {
                    // Boundary is stored as its raw text, with no parsing or checks here.
                    graphicsState.setBoundary(xa.getValue());
                } else if (StringHelper.equals(xa.getName(), "Name", (short) 5)) {
                    // Name comes from an attribute, not from the element name, and is stored as
                    // given.
                    graphicsState.setName(xa.getValue());
                } else if (StringHelper.equals(xa.getName(), "Visible", (short) 5)) {
                    boolean[] parsed = {false};
                    boolean result = BooleanUtil.tryParse(xa.getValue(),
                            parsed);
                    boolean value = parsed[0];
                    if (result) {
                        // Visible goes through an inherited setter; a value that fails to parse
                        // leaves the inherited state unchanged.
                        graphicsState.setVisible(value);
                    }
                } else if (StringHelper.equals(xa.getName(), "CTM", (short) 5)) {
                    // CTM is kept as an unparsed string, and so is DashPattern below. Any
                    // splitting into numbers happens elsewhere.
                    graphicsState.setCtm(xa.getValue());
                } else if (StringHelper.equals(xa.getName(), "DrawParam", (short) 5)) {
                    long[] parsed = {0};
                    boolean result = Int64Formatter.tryParse(xa.getValue(),
                            parsed);
                    long value = parsed[0];
                    if (result) {
                        // A single parsed value is wrapped in a one-element Long array. For
                        // example DrawParam="12" stores {12}; a value that fails to parse sets
                        // nothing.
                        graphicsState.setDrawParam(new Long[] { value });
                    }
                } else if (StringHelper.equals(xa.getName(), "LineWidth", (short) 5)) {
                    double[] parsed = {0};
                    // LineWidth, MiterLimit and DashOffset use the same double parsing as Size,
                    // with no sign or range check.
                    boolean result = DoubleHelper.tryParse(xa.getValue(), 32,
                            CultureInfo2.getInvariantCulture(), parsed);
                    double value = parsed[0];
                    if (result) {
                        graphicsState.setLineWidth(value);
                    }
                } else if (StringHelper.equals(xa.getName(), "Cap", (short) 5)) {
                    // Cap names map to 0, 1 and 2 in the order Butt, Round, Square. Any other
                    // text, including different letter case if StringHelper.equals is exact, sets
                    // nothing.
                    if (StringHelper.equals(xa.getValue(), "Butt", (short) 5)) {
                        graphicsState.setCap(0);
                    } else if (StringHelper.equals(xa.getValue(), "Round", (short) 5)) {
                        graphicsState.setCap(1);
                    } else if (StringHelper.equals(xa.getValue(), "Square", (short) 5)) {
                        graphicsState.setCap(2);
                    }
                } else if (StringHelper.equals(xa.getName(), "Join", (short) 5)) {
                    // Join names map to 0, 1 and 2 in the order Miter, Round, Bevel. Round
                    // therefore gives 1 for both Cap and Join, but the two go to separate setters.
                    if (StringHelper.equals(xa.getValue(), "Miter", (short) 5)) {
                        graphicsState.setJoin(0);
                    } else if (StringHelper.equals(xa.getValue(), "Round", (short) 5)) {
                        graphicsState.setJoin(1);
                    } else if (StringHelper.equals(xa.getValue(), "Bevel", (short) 5)) {
                        graphicsState.setJoin(2);
                    }
                } else if (StringHelper.equals(xa.getName(), "MiterLimit", (short) 5)) {
                    double[] parsed = {0};
                    boolean result = DoubleHelper.tryParse(xa.getValue(), 32,
                            CultureInfo2.getInvariantCulture(), parsed);
                    double value = parsed[0];
                    if (result) {
                        graphicsState.setMiterLimit(value);
                    }
                } else if (StringHelper.equals(xa.getName(), "DashOffset", (short) 5)) {
                    double[] parsed = {0};
                    boolean result = DoubleHelper.tryParse(xa.getValue(), 32,
                            CultureInfo2.getInvariantCulture(), parsed);
                    double value = parsed[0];
                    if (result) {
                        graphicsState.setDashOffset(value);
                    }
                } else if (StringHelper.equals(xa.getName(), "DashPattern", (short) 5)) {
                    graphicsState.setDashPattern(xa.getValue());
                } else if (StringHelper.equals(xa.getName(), "Alpha", (short) 5)) {
                    // Alpha is stored as the parsed integer, with no clamping. A value that is not
                    // an integer leaves the inherited alpha untouched.
                    int[] parsed = {0};
                    boolean result = IntParser.tryParse(xa.getValue(), parsed);
                    int value = parsed[0];
                    if (result) {
                        graphicsState.setAlpha(value);
                    }
                }
            }
        } finally {
            // Same guarded disposal as in parseChildren. It runs whether the attribute loop
            // finishes or throws.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
