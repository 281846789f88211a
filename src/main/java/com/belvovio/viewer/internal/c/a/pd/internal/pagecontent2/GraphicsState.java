/*
 * Builds a graphics state from one XML node, adding only an object id to the fields inherited from
 * the base graphics state. parse creates an empty instance, then readElements walks the child
 * elements and readProperties walks the attributes, each storing values through inherited setters.
 * Child elements supply fill and stroke colors, CGTransform and TextCode entries, and nested
 * Actions and Clips lists. Attributes supply scalar values such as id, font, size, flags, line
 * style and alpha. Names that match no branch are ignored, and attribute values that fail to parse
 * are skipped, so those fields keep their prior values. Every loop disposes its iterator in a
 * finally block when the iterator is Disposable.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pagecontent2;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.basictypes.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.basictypes.PageAction;
import com.belvovio.viewer.internal.c.a.pd.internal.page.AreaList;
import com.belvovio.viewer.internal.c.a.pd.internal.page.GlyphRun;
import com.belvovio.viewer.internal.c.a.pd.internal.page.TextPosition;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Int64Formatter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BooleanUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlAttribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;

import java.util.Iterator;

/**
 * Graphics state read from an XML node's child elements and attributes.
 */
public class GraphicsState
        extends com.belvovio.viewer.internal.c.a.pd.internal.graphics7.GraphicsState {
    /**
     * Set only from a successfully parsed ID attribute; otherwise it keeps the Java default of 0.
     */
    private long objectId;

    final long getObjectId() {
        return objectId;
    }

    final void setObjectId(long value) {
        objectId = value;
    }

    /**
     * Elements are read before attributes, but in this code the two passes call different setters,
     * so the order does not change the result. The node must be non-null, since its children are
     * read at once. The method never returns null.
     */
    public static GraphicsState parse(XmlNode2 node) {
        GraphicsState state = new GraphicsState();
        readElements(node, state);
        readProperties(node, state);
        return state;
    }

    private static void readElements(XmlNode2 node,
                                     GraphicsState state) {
        // CGTransform and TextCode may occur many times, so they are collected here in document
        // order and stored once after the loop.
        GenericList<GlyphRun> cgTransforms = new GenericList<GlyphRun>();
        GenericList<TextPosition> textCodes = new GenericList<TextPosition>();
        Iterator iterator = node.getChildElements().iterator();
        try {
            while (iterator.hasNext()) {
                XmlNode2 element = (XmlNode2) iterator.next();
                // Each matching child overwrites the previous value, so with two FillColor
                // elements the last one wins; StrokeColor behaves the same way.
                if (StringHelper.equals(element.getName(),
                        "FillColor", (short) 5)) {
                    state.setFillColor(Color2.parse(element));
                } else if (StringHelper.equals(
                        element.getName(), "StrokeColor", (short) 5)) {
                    state.setStrokeColor(Color2.parse(element));
                } else if (StringHelper.equals(
                        element.getName(), "CGTransform", (short) 5)) {
                    cgTransforms.addItem(GlyphRun.read(element));
                } else if (StringHelper.equals(
                        element.getName(), "TextCode", (short) 5)) {
                    textCodes.addItem(TextPosition.parse(element));
                } else if (StringHelper.equals(
                        element.getName(), "Actions", (short) 5)) {
                    // Every child of Actions is parsed as a PageAction whatever its element name.
                    // A later Actions element replaces the earlier array instead of appending to
                    // it, and an empty Actions element stores a zero-length array.
                    GenericList<PageAction> actionList = new GenericList<PageAction>();
                    Iterator itemIterator = element.getChildElements().iterator();
                    try {
                        while (itemIterator.hasNext()) {
                            actionList.addItem(PageAction.parse((XmlNode2) itemIterator.next()));
                        }
                    } finally {
                        // Releases the inner iterator even when PageAction.parse throws partway
                        // through the list.
                        if (TypeHelper.isInstance(itemIterator, Disposable.class)) {
                            ((Disposable) itemIterator).dispose();
                        }
                    }
                    state.setActions(actionList.toArray(new PageAction[0]));
                } else if (StringHelper.equals(
                        element.getName(), "Clips", (short) 5)) {
                    // Clips works like Actions: every child becomes an AreaList, a repeated Clips
                    // element replaces the earlier array, and an empty one yields a zero-length
                    // array.
                    GenericList<AreaList> clipList = new GenericList<AreaList>();
                    Iterator itemIterator = element.getChildElements().iterator();
                    try {
                        while (itemIterator.hasNext()) {
                            clipList.addItem(AreaList.read((XmlNode2) itemIterator.next()));
                        }
                    } finally {
                        if (TypeHelper.isInstance(itemIterator, Disposable.class)) {
                            ((Disposable) itemIterator).dispose();
                        }
                    }
                    state.setClips(clipList.toArray(new AreaList[0]));
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Runs after the loop whether or not any CGTransform or TextCode child was found, so a
        // node without them gets zero-length arrays rather than leaving these fields untouched. If
        // parsing a child throws, the exception propagates and these two setters are not reached.
        state.setCgTransforms(cgTransforms.toArray(new GlyphRun[0]));
        state.setTextCodes(textCodes.toArray(new TextPosition[0]));
    }

    /**
     * Maps the hundred-step weight strings to 0 through 10 by exact string match: "400" becomes 4,
     * "700" becomes 7 and "1000" becomes 10. Any other text, such as "450" or "bold", leaves the
     * weight unchanged.
     */
    private static void applyWeight(GraphicsState state,
                                    XmlAttribute2 attribute) {
        if (StringHelper.equals(attribute.getValue(),
                "0", (short) 5)) {
            state.setWeight(0);
        } else if (StringHelper.equals(
                attribute.getValue(), "100", (short) 5)) {
            state.setWeight(1);
        } else if (StringHelper.equals(
                attribute.getValue(), "200", (short) 5)) {
            state.setWeight(2);
        } else if (StringHelper.equals(
                attribute.getValue(), "300", (short) 5)) {
            state.setWeight(3);
        } else if (StringHelper.equals(
                attribute.getValue(), "400", (short) 5)) {
            state.setWeight(4);
        } else if (StringHelper.equals(
                attribute.getValue(), "500", (short) 5)) {
            state.setWeight(5);
        } else if (StringHelper.equals(
                attribute.getValue(), "600", (short) 5)) {
            state.setWeight(6);
        } else if (StringHelper.equals(
                attribute.getValue(), "700", (short) 5)) {
            state.setWeight(7);
        } else if (StringHelper.equals(
                attribute.getValue(), "800", (short) 5)) {
            state.setWeight(8);
        } else if (StringHelper.equals(
                attribute.getValue(), "900", (short) 5)) {
            state.setWeight(9);
        } else if (StringHelper.equals(
                attribute.getValue(), "1000", (short) 5)) {
            state.setWeight(10);
        }
    }

    /**
     * Maps the cap name to a code: Butt is 0, Round is 1, Square is 2. Any other value leaves the
     * cap unchanged.
     */
    private static void applyCap(GraphicsState state,
                                 XmlAttribute2 attribute) {
        if (StringHelper.equals(attribute.getValue(),
                "Butt", (short) 5)) {
            state.setCap(0);
        } else if (StringHelper.equals(
                attribute.getValue(), "Round", (short) 5)) {
            state.setCap(1);
        } else if (StringHelper.equals(
                attribute.getValue(), "Square", (short) 5)) {
            state.setCap(2);
        }
    }

    /**
     * Maps the join name to a code: Miter is 0, Round is 1, Bevel is 2. Any other value leaves the
     * join unchanged.
     */
    private static void applyJoin(GraphicsState state,
                                  XmlAttribute2 attribute) {
        if (StringHelper.equals(attribute.getValue(),
                "Miter", (short) 5)) {
            state.setJoin(0);
        } else if (StringHelper.equals(
                attribute.getValue(), "Round", (short) 5)) {
            state.setJoin(1);
        } else if (StringHelper.equals(
                attribute.getValue(), "Bevel", (short) 5)) {
            state.setJoin(2);
        }
    }

    /**
     * Each typed attribute follows one pattern. A one-element array acts as the out parameter of a
     * tryParse call, and the setter runs only when that call reports success, so a malformed value
     * such as Size="abc" leaves the size as it was.
     */
    private static void readProperties(XmlNode2 node,
                                       GraphicsState state) {
        Iterator iterator = node.getAttributes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlAttribute2 property = (XmlAttribute2) iterator.next();
                if (StringHelper.equals(property.getName(),
                        "ID", (short) 5)) {
                    long id;
                    // result[0] is read before success is checked, but the value is used only on
                    // success.
                    long[] result = new long[1];
                    boolean success = Int64Formatter.tryParse(property.getValue(), result);
                    id = result[0];
                    if (success) {
                        state.setObjectId(id);
                    }
                } else if (StringHelper.equals(
                        property.getName(), "Font", (short) 5)) {
                    long font;
                    long[] result = new long[1];
                    boolean success = Int64Formatter.tryParse(property.getValue(), result);
                    font = result[0];
                    if (success) {
                        state.setFont(font);
                    }
                } else if (StringHelper.equals(
                        property.getName(), "Size", (short) 5)) {
                    double size;
                    double[] result = new double[1];
                    // Floating-point attributes (Size, HScale, LineWidth, MiterLimit, DashOffset)
                    // are all parsed with the same flags and the invariant culture object, so they
                    // share one numeric format.
                    boolean success = DoubleHelper.tryParse(property.getValue(), 32,
                            CultureInfo2.getInvariantCulture(), result);
                    size = result[0];
                    if (success) {
                        state.setSize(size);
                    }
                } else if (StringHelper.equals(
                        property.getName(), "Stroke", (short) 5)) {
                    boolean stroke;
                    boolean[] result = new boolean[1];
                    boolean success = BooleanUtil.tryParse(property.getValue(), result);
                    stroke = result[0];
                    if (success) {
                        state.setStroke(stroke);
                    }
                } else if (StringHelper.equals(
                        property.getName(), "Fill", (short) 5)) {
                    boolean fill;
                    boolean[] result = new boolean[1];
                    boolean success = BooleanUtil.tryParse(property.getValue(), result);
                    fill = result[0];
                    if (success) {
                        state.setFill(fill);
                    }
                } else if (StringHelper.equals(
                        property.getName(), "HScale", (short) 5)) {
                    double hScale;
                    double[] result = new double[1];
                    boolean success = DoubleHelper.tryParse(property.getValue(), 32,
                            CultureInfo2.getInvariantCulture(), result);
                    hScale = result[0];
                    if (success) {
                        state.setHScale(hScale);
                    }
                } else if (StringHelper.equals(
                        property.getName(), "ReadDirection", (short) 5)) {
                    int direction;
                    int[] result = new int[1];
                    // The parsed direction is stored as-is; this code applies no range check, and
                    // CharDirection below is handled the same way.
                    boolean success = IntParser.tryParse(property.getValue(), result);
                    direction = result[0];
                    if (success) {
                        state.setReadDirection(direction);
                    }
                } else if (StringHelper.equals(
                        property.getName(), "CharDirection", (short) 5)) {
                    int direction;
                    int[] result = new int[1];
                    boolean success = IntParser.tryParse(property.getValue(), result);
                    direction = result[0];
                    if (success) {
                        state.setCharDirection(direction);
                    }
                } else if (StringHelper.equals(
                        property.getName(), "Weight", (short) 5)) {
                    // Weight, Cap and Join take fixed keywords rather than free numbers, so they
                    // go through the mapping helpers instead of a tryParse call.
                    applyWeight(state, property);
                } else if (StringHelper.equals(
                        property.getName(), "Italic", (short) 5)) {
                    boolean italic;
                    boolean[] result = new boolean[1];
                    boolean success = BooleanUtil.tryParse(property.getValue(), result);
                    italic = result[0];
                    if (success) {
                        state.setItalic(italic);
                    }
                } else if (StringHelper.equals(
                        property.getName(), "Boundary", (short) 5)) {
                    // Boundary, Name, CTM and DashPattern are stored as raw strings; this code
                    // does not parse or validate them.
                    state.setBoundary(property.getValue());
                } else if (StringHelper.equals(
                        property.getName(), "Name", (short) 5)) {
                    state.setName(property.getValue());
                } else if (StringHelper.equals(
                        property.getName(), "Visible", (short) 5)) {
                    boolean visible;
                    boolean[] result = new boolean[1];
                    boolean success = BooleanUtil.tryParse(property.getValue(), result);
                    visible = result[0];
                    if (success) {
                        state.setVisible(visible);
                    }
                } else if (StringHelper.equals(
                        property.getName(), "CTM", (short) 5)) {
                    state.setCtm(property.getValue());
                } else if (StringHelper.equals(
                        property.getName(), "DrawParam", (short) 5)) {
                    long drawParam;
                    long[] result = new long[1];
                    boolean success = Int64Formatter.tryParse(property.getValue(), result);
                    drawParam = result[0];
                    if (success) {
                        // Only a single value is read, wrapped in a one-element array:
                        // DrawParam="7" stores {7} and replaces any array set before.
                        state.setDrawParams(new Long[]{Long.valueOf(drawParam)});
                    }
                } else if (StringHelper.equals(
                        property.getName(), "LineWidth", (short) 5)) {
                    double lineWidth;
                    double[] result = new double[1];
                    boolean success = DoubleHelper.tryParse(property.getValue(), 32,
                            CultureInfo2.getInvariantCulture(), result);
                    lineWidth = result[0];
                    if (success) {
                        state.setLineWidth(lineWidth);
                    }
                } else if (StringHelper.equals(
                        property.getName(), "Cap", (short) 5)) {
                    applyCap(state, property);
                } else if (StringHelper.equals(
                        property.getName(), "Join", (short) 5)) {
                    applyJoin(state, property);
                } else if (StringHelper.equals(
                        property.getName(), "MiterLimit", (short) 5)) {
                    double miterLimit;
                    double[] result = new double[1];
                    boolean success = DoubleHelper.tryParse(property.getValue(), 32,
                            CultureInfo2.getInvariantCulture(), result);
                    miterLimit = result[0];
                    if (success) {
                        state.setMiterLimit(miterLimit);
                    }
                } else if (StringHelper.equals(
                        property.getName(), "DashOffset", (short) 5)) {
                    double dashOffset;
                    double[] result = new double[1];
                    boolean success = DoubleHelper.tryParse(property.getValue(), 32,
                            CultureInfo2.getInvariantCulture(), result);
                    dashOffset = result[0];
                    if (success) {
                        state.setDashOffset(dashOffset);
                    }
                } else if (StringHelper.equals(
                        property.getName(), "DashPattern", (short) 5)) {
                    state.setDashPattern(property.getValue());
                } else if (StringHelper.equals(
                        property.getName(), "Alpha", (short) 5)) {
                    int alpha;
                    int[] result = new int[1];
                    boolean success = IntParser.tryParse(property.getValue(), result);
                    alpha = result[0];
                    if (success) {
                        // The alpha is stored without clamping here, so Alpha="300" is stored as
                        // 300.
                        state.setAlpha(alpha);
                    }
                }
            }
        } finally {
            // Releases the attribute iterator even when a setter or parser throws partway through.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
