/*
 * Builds an object graph from a stream of begin, text and end node events, and gives typed reads
 * of attributes and child nodes to the value readers that turn nodes into objects. Callers open a
 * node with beginNode or beginNodeWithContext, may set its text, and close it with endNode.
 * Closing a node that has a value reader runs that reader against this class and hands the
 * resulting ObjectNode to the parent as a named property, or keeps it as the final result at the
 * root. Every read method looks keys up on the current node, or on the node of the open
 * ContextScope when there is one. Composite reads open a scope on a child node so that nested
 * reads resolve against that child, and they dispose the scope in a finally block. Results come
 * back through one-element arrays used as out parameters, with a boolean that says whether the key
 * was found.
 */
package com.belvovio.viewer.internal.c.a.i.internal.attributes;

import com.belvovio.viewer.internal.imaging.render2.ColorRange;
import com.belvovio.viewer.internal.imaging.render2.Margins;
import com.belvovio.viewer.internal.common.api.imaging.internal.collections.Stack;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.FontStyle;
import com.belvovio.viewer.internal.drawing6.IntPoint;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.common.api.imaging.internal.drawing.RenderState;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.fonttable.ByteArrayFontData;
import com.belvovio.viewer.internal.common.api.imaging.internal.fonttable.FontCollection;
import com.belvovio.viewer.internal.c.a.i.internal.fonttable.FontFileParser;
import com.belvovio.viewer.internal.c.a.i.internal.fonttable.FontInfo;
import com.belvovio.viewer.internal.common.api.imaging.internal.graphics.Brush;
import com.belvovio.viewer.internal.common.api.imaging.internal.graphics.Capitals;
import com.belvovio.viewer.internal.common.api.imaging.internal.graphics.Color;
import com.belvovio.viewer.internal.common.api.imaging.internal.graphics.GradientStop;
import com.belvovio.viewer.internal.common.api.imaging.internal.graphics.Matrix;
import com.belvovio.viewer.internal.drawing5.Pen;
import com.belvovio.viewer.internal.drawing5.PenAlignment;
import com.belvovio.viewer.internal.drawing5.TextFont;
import com.belvovio.viewer.internal.drawing.paths.GraphicsPath;
import com.belvovio.viewer.internal.drawing.paths.GroupNode;
import com.belvovio.viewer.internal.drawing.paths.JumpAction;
import com.belvovio.viewer.internal.common.api.imaging.internal.paths.ObjectNode;
import com.belvovio.viewer.internal.drawing.paths.TextStyle;
import com.belvovio.viewer.internal.common.api.imaging.internal.patterns.DashCap;
import com.belvovio.viewer.internal.common.api.imaging.internal.patterns.DashStyle;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.LineCap;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.LineJoin;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.BooleanUtils;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.DoubleUtil;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.NumberParser;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.tree3.Attributes;
import com.belvovio.viewer.internal.tree3.ContextScope;
import com.belvovio.viewer.internal.common.api.imaging.internal.tree.TreeNode;
import com.belvovio.viewer.internal.c.a.i.internal.archive.HexUtils;
import com.belvovio.viewer.internal.common.api.imaging.system.IDisposable;
import com.belvovio.viewer.internal.collections.dictionary.BufferIterable;
import com.belvovio.viewer.internal.common.api.imaging.system.collections.generic.Dictionary;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;

/**
 * Adds node-stack bookkeeping and key-based typed reads on top of SerializerRegistry, whose
 * resources and culture the reads below use.
 */
public class PropertyReader extends SerializerRegistry {
    /**
     * Holds the chain of open nodes from the root to the innermost one; after each begin call its
     * top is the same node as currentNode.
     */
    private final Stack<TreeNode> nodeStack = new Stack<TreeNode>();

    /**
     * The node that reads use when no ContextScope is open; endNode moves it to the parent, so it
     * becomes null once the root closes.
     */
    private TreeNode currentNode;
    /**
     * Set only when a root node that has a value reader is closed; a root without a reader leaves
     * it unchanged.
     */
    private ObjectNode result;

    private static final String WIDTH_KEY = "Width";

    /**
     * The reader passed here is not run now; endNode calls its read method once the node and all
     * its children have been closed.
     */
    public void beginNodeWithContext(String nodeName, Attributes attributes, ElementHandler valueReader) {
        currentNode = new TreeNode(nodeName, valueReader, attributes);
        nodeStack.push(currentNode);
    }

    public void beginNode(String nodeName, Attributes attrs) {
        currentNode = new TreeNode(nodeName, attrs);
        nodeStack.push(currentNode);
    }

    public void endNode() {
        TreeNode parent = null;
        // Popping first lets peek return the parent of the closing node, while currentNode still
        // points at the closing node itself.
        nodeStack.pop();
        if (nodeStack.size() != 0) {
            parent = nodeStack.peek();
        }

        // Only nodes with a value reader become ObjectNodes; nodes without one are kept as raw
        // TreeNode children of the parent, where readChildNode can later find them by name.
        if (currentNode.hasValue()) {
            // The reader runs while currentNode is still the closing node, so any reads it makes
            // with no scope open see this node's attributes, children and properties.
            ObjectNode o = currentNode.getValue().read(this);
            // Properties are objects that were built by child nodes that closed earlier; they are
            // copied into the result only when it is a GroupNode and are otherwise not attached to
            // it.
            if (currentNode.hasProperties())
            {
                final GroupNode group = TypeHelper.as(o, GroupNode.class);
                if (group != null) {
                    final Iterator iterator = currentNode.getPropertyValues().iterator();
                    try {
                        while (iterator.hasNext()) {
                            final ObjectNode property = (ObjectNode) iterator.next();
                            group.add(property);
                        }
                    } finally {
                        // Disposes the iterator only when it implements IDisposable, and does so
                        // even when adding a property throws.
                        if (TypeHelper.is(iterator, IDisposable.class)) {
                            ((IDisposable) iterator).dispose();
                        }
                    }
                }
            }

            if (parent != null) {
                // The object is stored under the closing node's name, which is the key that
                // readChildObject on the parent will later look up.
                parent.addProperty(currentNode.getName(), o);
            } else {
                result = o;
            }
        } else if (parent != null) {
            // A root node without a value reader reaches no branch here, so its subtree is dropped
            // and the result stays as it was.
            parent.addChild(currentNode);
        }
        // Moving to the parent, or to null at the root, makes the next reads and setNodeText calls
        // apply to the enclosing node.
        currentNode = parent;
    }

    /**
     * Text goes to the innermost open node and is ignored when no node is open, such as after the
     * root has closed.
     */
    public void setNodeText(String text) {
        if (currentNode != null) {
            currentNode.setText(text);
        }
    }

    public ObjectNode getResult() {
        return result;
    }

    /**
     * Reads the key through readString and parses it with the culture setting, so the decimal
     * separator depends on the culture; a missing key writes 0 and returns false.
     */
    public boolean readFloat(String key, float[] v) {
        final String[] str = new String[] { null };
        boolean result = readString(key, str);
        if (result) {
            v[0] = NumberParser.parse(str[0], culture);
            return true;
        }
        v[0] = 0;
        return false;
    }

    /**
     * Same pattern as readFloat with a double result; a missing key yields 0.0 and false.
     */
    public boolean readDouble(String key, double[] v) {
        final String[] str = new String[] { null };
        boolean result = readString(key, str);
        if (result) {
            v[0] = DoubleUtil.parse(str[0], culture);
            return true;
        }
        v[0] = 0;
        return false;
    }

    /**
     * Same pattern with an int parsed by IntFormatter; a missing key yields 0 and false.
     */
    public boolean readInt(String key, int[] v) {
        final String[] str = new String[] { null };
        boolean result = readString(key, str);
        if (result) {
            v[0] = IntFormatter.parse(str[0], culture);
            return true;
        }
        v[0] = 0;
        return false;
    }

    /**
     * Same pattern with a boolean; a missing key yields false in both the value and the return
     * value, so callers must check the return value to tell absent from false.
     */
    public boolean readBoolean(String key, boolean[] v) {
        final String[] str = new String[] { null };
        boolean result = readString(key, str);
        if (result) {
            v[0] = BooleanUtils.parse(str[0]);
            return true;
        }
        v[0] = false;
        return false;
    }

    // On failure the caller's default value is left untouched.
    public boolean readEnum(String key, Class<?> enumType, int[] v) {
        final String[] str = new String[] { null };
        boolean result = readString(key, str);
        if (result) {
            // EnumHelper turns the text into the int code of the given enum type, which callers
            // then pass to int-based setters.
            v[0] = EnumHelper.parseValue(enumType, str[0]);
            return true;
        }

        return false;
    }

    /**
     * The value is a space-separated list, e.g. "1 2.5 3" becomes a three-element array holding 1,
     * 2.5 and 3; each token is parsed with the culture setting.
     */
    public boolean readFloatArray(String key, float[][] floats) {
        final String[] stringValue = new String[] { null };
        boolean value = readString(key, stringValue);
        if (value) {
            final String[] strings = StringHelper.split(stringValue[0], ' ');
            floats[0] = new float[strings.length];
            for (int i = 0; i < strings.length; i++) {
                floats[0][i] = NumberParser.parse(strings[i], culture);
            }
            return true;
        }
        floats[0] = null;
        return false;
    }

    /**
     * The value must hold at least six space-separated numbers, which go to the Matrix constructor
     * in their written order; any tokens after the sixth are ignored.
     */
    public boolean readMatrix(String key, Matrix[] v) {
        final String[] stringValue = new String[] { null };
        boolean value = readString(key, stringValue);
        if (value) {
            final String[] strings = StringHelper.split(stringValue[0], ' ');
            v[0] = new Matrix(NumberParser.parse(strings[0], culture), NumberParser.parse(strings[1], culture), NumberParser.parse(strings[2], culture), NumberParser.parse(strings[3], culture), NumberParser.parse(strings[4], culture), NumberParser.parse(strings[5], culture));
            return true;
        }
        v[0] = null;
        return false;
    }

    public boolean readColor(String key, Color[] color) {
        final String[] str = new String[] { null };
        boolean result = readString(key, str);
        if (result) {
            // the value carries a one-character prefix before the hex digits
            int parseInt = HexUtils.parseHex(StringHelper.substring(str[0], 1));
            // The whole parsed integer goes to a single Color constructor, so how the channels are
            // packed is decided by Color(int).
            color[0] = new Color(parseInt);
            return true;
        }
        color[0] = null;
        return false;
    }

    /**
     * There are two lookup modes. With no scope open, a key counts as found when the attribute
     * exists, whatever its value. With a scope open, it counts as found only when getAttribute
     * returns non-null.
     */
    public boolean readString(String key, String[] value) {
        final ContextScope current = ContextScope.getCurrent();
        if (current == null) {
            // A present attribute returns true even when its value is empty, so the parse methods
            // above then receive that text as it is.
            if (currentNode.getAttributes().hasAttribute(key)) {
                value[0] = currentNode.getAttributes().findValue(key);
                return true;
            }
        } else {
            final TreeNode node = current.getNode();
            // A scoped node without any attributes falls through to the null and false result
            // below, without calling getAttribute.
            if (node.hasAttributes()) {
                value[0] = node.getAttribute(key);
                return value[0] != null;
            }
        }
        value[0] = null;
        return false;
    }

    /**
     * Unlike readString, this reads the text of a child element rather than an attribute; a child
     * that exists with no text gives an empty string and true, which stays distinct from a missing
     * child (null and false).
     */
    public boolean readStringOrEmpty(String key, String[] value) {
        final TreeNode[] node = new TreeNode[] { null };
        final boolean result = readChildNode(key, node);
        if (result) {
            String text = node[0].getText();
            if (text == null) {
                text = StringHelper.EMPTY;
            }
            value[0] = text;
            return true;
        }
        value[0] = null;
        return false;
    }

    /**
     * Requires an open ContextScope and returns the text of the node that scope points at;
     * readStringList opens a scope on each child before calling it.
     */
    public static String currentNodeTag() {
        return ContextScope.getCurrent().getNode().getText();
    }

    /**
     * Opens a scope on the named child so that readPointValues finds X and Y among that child's
     * attributes, and disposes the scope even if parsing throws.
     */
    public boolean readPoint(String key, FloatPoint[] v) {
        final TreeNode[] node = new TreeNode[] { null };
        final boolean result = readChildNode(key, node);
        if (result) {
            ContextScope using = new ContextScope(node[0]);
            try {
                return readPointValues(v);
            } finally {
                if (using != null) {
                    using.dispose();
                }
            }
        }
        // On a missing child the zero point is copied into the FloatPoint the caller supplied, so
        // v[0] keeps its identity instead of being replaced.
        IntPoint.toFloat(IntPoint.zero).copyTo(v[0]);
        return false;
    }

    public boolean readPointValues(FloatPoint[] v) {
        float floatX = 0, floatY = 0;
        final float[] x = new float[] { floatX };
        final float[] y = new float[] { floatY };
        // Both coordinates are required; because && short-circuits, Y is not read at all when X is
        // missing.
        boolean found = readFloat("X", x) && readFloat("Y", y);
        floatX = x[0];
        floatY = y[0];
        float x2 = floatX;
        float y2 = floatY;
        if (found) {
            // On success v[0] is replaced with a new object, whereas the failure path below writes
            // into the existing one.
            v[0] = new FloatPoint(x2, y2);
            return true;
        }
        FloatPoint.zero.copyTo(v[0]);
        return false;
    }


    /**
     * Same scope pattern as readPoint, with the Width and Height attributes read from the named
     * child.
     */
    public boolean readSize(String key, RenderState[] size) {
        final TreeNode[] node = new TreeNode[] { null };
        final boolean result = readChildNode(key, node);
        if (result) {
            ContextScope using = new ContextScope(node[0]);
            try {
                return readSizeValues(size);
            } finally {
                if (using != null) {
                    using.dispose();
                }
            }
        }
        RenderState.empty.copyTo(size[0]);
        return false;
    }


    public boolean readSizeValues(RenderState[] size) {
        float floatWidth = 0, floatHeight = 0;
        final float[] width = new float[] { floatWidth };
        final float[] height = new float[] { floatHeight };
        // Both dimensions are required, and Height is read only when Width was found.
        boolean found = readFloat(WIDTH_KEY, width) && readFloat("Height", height);
        floatWidth = width[0];
        floatHeight = height[0];
        float width2 = floatWidth;
        float height2 = floatHeight;
        if (found) {
            size[0] = new RenderState(width2, height2);
            return true;
        }
        // The empty size is copied into the caller's existing RenderState rather than assigned.
        RenderState.empty.copyTo(size[0]);
        return false;
    }

    public boolean readRectangle(String key, RectF[] rectangle) {
        final TreeNode[] node = new TreeNode[] { null };
        final boolean result = readChildNode(key, node);
        if (result) {
            ContextScope using = new ContextScope(node[0]);
            try {
                float x = 0, y = 0, width = 0, height = 0;
                final float[] left = new float[] { x };
                final float[] top = new float[] { y };
                final float[] w = new float[] { width };
                final float[] h = new float[] { height };
                // All four values are required, and the chain stops at the first missing key; e.g.
                // a child with X, Y and Width but no Height yields false.
                boolean found = readFloat("X", left) && readFloat("Y", top) && readFloat(WIDTH_KEY, w) && readFloat("Height", h);
                x = left[0];
                y = top[0];
                width = w[0];
                height = h[0];
                float left2 = x;
                float top2 = y;
                float width2 = width;
                float height2 = height;
                if (found) {
                    rectangle[0] = new RectF(left2, top2, width2, height2);
                    return true;
                }
            } finally {
                if (using != null) {
                    using.dispose();
                }
            }
        }
        // Also reached when the child exists but lacks a key, because that path leaves the try
        // block without returning; in both cases the empty rectangle is copied into the caller's
        // RectF.
        RectF.empty.copyTo(rectangle[0]);
        return false;
    }

    /**
     * Needs a child holding an ActiveRect grandchild and a JumpType attribute. A Page attribute
     * then wins over Target, and with neither the TextStyle is built from the jump type alone.
     * E.g. Page="3" together with a Target gives the page form, and the Target is ignored.
     */
    public boolean readHyperlinkAction(String key, TextStyle[] actionInfo) {
        actionInfo[0] = null;
        final TreeNode[] node = new TreeNode[] { null };
        final boolean result = readChildNode(key, node);
        if (result) {
            ContextScope using = new ContextScope(node[0]);
            try {
                final RectF activeRect = new RectF();
                final RectF[] activeRectangle = new RectF[] { activeRect };
                // readRectangle runs under the hyperlink child's scope, so ActiveRect is looked up
                // as a child of that node and not of the caller's node.
                boolean found = readRectangle("ActiveRect", activeRectangle);
                // readRectangle replaces the array element with a new RectF on success, so it is
                // copied back into activeRect, which the later constructors use.
                activeRectangle[0].copyTo(activeRect);
                if (!found) {
                    return false;
                }

                int actionInt = 0;
                final int[] action = new int[] { actionInt };
                found = readEnum("JumpType", JumpAction.class, action);
                actionInt = action[0];
                int action2 = actionInt;
                if (!found) {
                    return false;
                }

                int pageInt = 0;
                final int[] page = new int[] { pageInt };
                found = readInt("Page", page);
                pageInt = page[0];
                int page2 = pageInt;
                // The page form of the TextStyle does not take the jump type; action2 is used only
                // by the final fallback.
                if (found) {
                    actionInfo[0] = new TextStyle(activeRect.toRectangle(), page2);
                    return true;
                }

                final String[] target = new String[] { null };
                found = readString("Target", target);
                String target2 = target[0];
                if (found) {
                    actionInfo[0] = new TextStyle(activeRect.toRectangle(), target2);
                    return true;
                }
                // Reached when neither Page nor Target is present, so the parsed jump type alone
                // decides the action.
                actionInfo[0] = TextStyle.create(activeRect.toRectangle(), action2);
                return true;
            } finally {
                if (using != null) {
                    using.dispose();
                }
            }
        }
        return false;
    }

    /**
     * All four crop values are required and are parsed as doubles; cropRectangle[0] is cleared
     * first, so it stays null on every failure path.
     */
    public boolean readCropRectangle(String key, Margins[] cropRectangle) {
        cropRectangle[0] = null;
        final TreeNode[] node = new TreeNode[] { null };
        final boolean result = readChildNode(key, node);
        if (result) {
            ContextScope using = new ContextScope(node[0]);
            try {
                double left = 0.0D, right = 0.0D, top = 0.0D, bottom = 0.0D;
                final double[] l = new double[] { left };
                final double[] r = new double[] { right };
                final double[] t = new double[] { top };
                final double[] b = new double[] { bottom };
                boolean found = readDouble("CropLeft", l) && readDouble("CropRight", r)
                                            && readDouble("CropTop", t) && readDouble("CropBottom", b);
                left = l[0];
                right = r[0];
                top = t[0];
                bottom = b[0];
                double t_l = left;
                double t_r = right;
                double t_t = top;
                double t_b = bottom;
                if (found) {
                    // The arguments follow the order left, right, top, bottom, which matches the
                    // order in which they were read.
                    cropRectangle[0] = new Margins(t_l, t_r, t_t, t_b);
                    return true;
                }
            } finally {
                if (using != null) {
                    using.dispose();
                }
            }
        }
        return false;
    }

    /**
     * Needs both HighColor and LowColor on the named child; the output is cleared first, so it
     * stays null when either is missing.
     */
    public boolean readColorRange(String key, ColorRange[] colorRange) {
        colorRange[0] = null;
        final TreeNode[] node = new TreeNode[] { null };
        final boolean result = readChildNode(key, node);
        if (result) {
            ContextScope using = new ContextScope(node[0]);
            try {
                final Color[] high = new Color[] { null };
                final Color[] low = new Color[] { null };
                boolean found = readColor("HighColor", high) && readColor("LowColor", low);
                Color high2 = high[0];
                Color low2 = low[0];
                if (found) {
                    // The constructor takes the low color first and the high color second, the
                    // reverse of the order in which they were read.
                    colorRange[0] = new ColorRange(low2, high2);
                    return true;
                }
            } finally {
                if (using != null) {
                    using.dispose();
                }
            }
        }
        return false;
    }

    /**
     * A raw child node named by the key is checked first and wins over a finished property object
     * with the same name. The return value only says that the key exists, so value[0] can be null
     * when the stored object is not a GraphicsPath.
     */
    public boolean readObjectReference(String key, GraphicsPath[] value) {
        final TreeNode[] node = new TreeNode[] { null };
        final boolean result = readChildNode(key, node);
        if (result) {
            // The child node's first value is used; any further values it holds are not looked at
            // here.
            value[0] = TypeHelper.as(node[0].getFirstValue(), GraphicsPath.class);
            return true;
        }
        final ObjectNode[] node2 = new ObjectNode[] { null };
        final boolean found = readChildObject(key, node2);
        if (found) {
            value[0] = TypeHelper.as(node2[0], GraphicsPath.class);
            return true;
        }
        value[0] = null;
        return false;
    }

    /**
     * Returns true as soon as the child exists, with a pen that starts from the default pen color.
     * Each attribute below is applied only when it is present, so absent ones keep the Pen's own
     * defaults.
     */
    public boolean readLineFormat(String key, Pen[] pen) {
        pen[0] = null;
        final TreeNode[] node = new TreeNode[] { null };
        final boolean result = readChildNode(key, node);
        if (result) {
            ContextScope lineFormatScope = new ContextScope(node[0]);
            try {
                pen[0] = new Pen(Color.PEN_DEFAULT);
                // A seed such as this 3, or the 1 for LineJoin, is never applied to the pen,
                // because the setter runs only when the key is found.
                int alignmentInt = 3;
                final int[] alignment = new int[] { alignmentInt };
                boolean found = readEnum("Alignment", PenAlignment.class, alignment);
                alignmentInt = alignment[0];
                int alignment2 = alignmentInt;
                if (found) {
                    pen[0].setAlignment(alignment2);
                }
                final float[][] compoundArray = new float[][] { null };
                // CompoundArray and DashPattern are space-separated float lists, parsed by
                // readFloatArray.
                found = readFloatArray("CompoundArray", compoundArray);
                float[] compoundArray2 = compoundArray[0];

                float[] compoundArray3 = compoundArray2;
                if (found) {
                    pen[0].setCompoundArray(compoundArray3);
                }

                int dashCapInt = 0;
                final int[] dashCap = new int[] { dashCapInt };
                found = readEnum("DashCap", DashCap.class, dashCap);
                dashCapInt = dashCap[0];
                int dashCap2 = dashCapInt;
                if (found) {
                    pen[0].setDashCap(dashCap2);
                }

                float dashOffsetFloat = 0;
                final float[] dashOffset = new float[] { dashOffsetFloat };
                found = readFloat("DashOffset", dashOffset);
                dashOffsetFloat = dashOffset[0];
                float dashOffset2 = dashOffsetFloat;
                if (found) {
                    pen[0].setDashOffset(dashOffset2);
                }

                final float[][] dashPattern = new float[][] { null };
                found = readFloatArray("DashPattern", dashPattern);
                float[] dashPattern2 = dashPattern[0];
                float[] dashPattern3 = dashPattern2;
                if (found) {
                    pen[0].setDashArray(dashPattern3);
                }

                int dashStyleInt = 0;
                final int[] dashStyle = new int[] { dashStyleInt };
                found = readEnum("DashStyle", DashStyle.class, dashStyle);
                dashStyleInt = dashStyle[0];
                int dashStyle2 = dashStyleInt;
                if (found) {
                    pen[0].setDashStyle(dashStyle2);
                }

                int endCapInt = 0;
                final int[] endCap = new int[] { endCapInt };
                found = readEnum("EndCap", LineCap.class, endCap);
                endCapInt = endCap[0];
                int endCap2 = endCapInt;
                if (found) {
                    pen[0].setEndCap(endCap2);
                }

                int lineJoinInt = 1;
                final int[] lineJoin = new int[] { lineJoinInt };
                found = readEnum("LineJoin", LineJoin.class, lineJoin);
                lineJoinInt = lineJoin[0];
                int lineJoin2 = lineJoinInt;
                if (found) {
                    pen[0].setLineJoin(lineJoin2);
                }

                float miterLimitFloat = 0;
                final float[] miterLimit = new float[] { miterLimitFloat };
                found = readFloat("MiterLimit", miterLimit);
                miterLimitFloat = miterLimit[0];
                float miterLimit2 = miterLimitFloat;
                if (found) {
                    pen[0].setMiterLimit(miterLimit2);
                }

                int startCapInt = 0;
                final int[] startCap = new int[] { startCapInt };
                found = readEnum("StartCap", LineCap.class, startCap);
                startCapInt = startCap[0];
                int startCap2 = startCapInt;
                if (found) {
                    pen[0].setStartCap(startCap2);
                }

                float widthFloat = 0;
                final float[] width = new float[] { widthFloat };
                // Width shares its key with the size and rectangle reads, but here it sets the pen
                // width.
                found = readFloat(WIDTH_KEY, width);
                widthFloat = width[0];
                float width2 = widthFloat;
                if (found) {
                    pen[0].setWidth(width2);
                }

                final Brush[] brush = new Brush[] { null };
                // The brush is a nested Brush child of the line-format node, which is found
                // because that node's scope is still open.
                found = readBrush("Brush", brush);
                Brush brush2 = brush[0];
                if (found) {
                    pen[0].setBrush(brush2);
                }
                return true;
            } finally {
                if (lineFormatScope != null) {
                    lineFormatScope.dispose();
                }
            }
        }
        return false;
    }

    /**
     * BrushSerializer receives this reader, and its reads resolve against the brush child because
     * the scope is open while it runs. Its return value is passed through, and a missing child
     * gives null and false.
     */
    public boolean readBrush(String key, Brush[] brush) {
        final TreeNode[] node = new TreeNode[] { null };
        boolean readChildNode = readChildNode(key, node);
        if (readChildNode) {
            ContextScope using = new ContextScope(node[0]);
            try {
                return new BrushSerializer(this).readBrush(brush);
            } finally {
                if (using != null) {
                    using.dispose();
                }
            }
        }
        brush[0] = null;
        return false;
    }


    /**
     * SizePoints, Style and FamilyName are all required. If a ResourceId is also present, the font
     * is built from embedded bytes and the family name is not used; otherwise FontCollection looks
     * the font up by family name.
     */
    public boolean readFont(String key, TextFont[] font) {
        final TreeNode[] node = new TreeNode[] { null };
        final boolean result = readChildNode(key, node);
        if (result) {
            ContextScope using = new ContextScope(node[0]);
            try {
                final float[] sizePoints = new float[] { 0 };
                final int[] styleValue = new int[] { 0 };
                final String[] familyName2 = new String[] { null };
                boolean found = readFloat("SizePoints", sizePoints) && readEnum("Style", FontStyle.class, styleValue)
                        && readString("FamilyName", familyName2);
                float sizeInPoints = sizePoints[0];
                int style = styleValue[0];
                String familyName = familyName2[0];
                if (found) {
                    // Here the seed does matter: readEnum leaves it untouched when Capitals is
                    // absent and the result is used without checking, so 1 is the fallback value.
                    int capitalsInt = 1;
                    final int[] capitals = new int[] { capitalsInt };
                    readEnum("Capitals", Capitals.class, capitals);
                    int capitals2 = capitals[0];
                    int resourceIdInt = 0;
                    final int[] resourceId = new int[] { resourceIdInt };
                    boolean hasResource = readInt("ResourceId", resourceId);
                    int resourceId2 = resourceId[0];
                    if (hasResource) {
                        // The resource bytes are parsed as a font file, and an empty string is
                        // passed as the second argument to the parser.
                        byte[] fontData = getResources().getData(resourceId2);
                        ByteArrayFontData data = new ByteArrayFontData(fontData);
                        FontInfo fontInfo = new FontFileParser().parse(data, StringHelper.EMPTY);
                        font[0] = new TextFont(sizeInPoints, style, fontInfo, capitals2);
                    } else {
                        font[0] = FontCollection.getInstance().createFont(familyName, sizeInPoints, style,
                                capitals2);
                    }
                    return true;
                }
            } finally {
                if (using != null) {
                    using.dispose();
                }
            }
        }
        font[0] = null;
        return false;
    }

    /**
     * Reads the ResourceId attribute of the named child and returns that resource's bytes; a child
     * without the attribute ends with null and false, just like a missing child.
     */
    public boolean readResourceBytes(String key, byte[][] data) {
        final TreeNode[] node = new TreeNode[] { null };
        final boolean result = readChildNode(key, node);
        if (result) {
            ContextScope using = new ContextScope(node[0]);
            try {
                int resourceInt = 0;
                int[] resource = new int[] { resourceInt };
                boolean readInt = readInt("ResourceId", resource);
                resourceInt = resource[0];
                int resourceId = resourceInt;
                if (readInt) {
                    data[0] = getResources().getData(resourceId);
                    return true;
                }
            } finally {
                if (using != null) {
                    using.dispose();
                }
            }
        }
        data[0] = null;
        return false;
    }

    /**
     * Each child of the named node adds its text as one item, in the order getChildren yields
     * them, and the children's names are not checked. A child list with no entries gives an empty
     * list and true.
     */
    public boolean readStringList(String key, ObjectList<String>[] list) {
        final TreeNode[] node = new TreeNode[] { null };
        final boolean result = readChildNode(key, node);
        if (result) {
            ContextScope using = new ContextScope(node[0]);
            try {
                list[0] = new ObjectList<String>();
                final Iterator iterator = using.getNode().getChildren().iterator();
                try {
                    while (iterator.hasNext()) {
                        TreeNode next = (TreeNode) iterator.next();
                        // currentNodeTag reads from the open scope, so each child needs its own
                        // scope before its text can be taken.
                        ContextScope using2 = new ContextScope(next);
                        try {
                            list[0].addItem(currentNodeTag());
                        } finally {
                            if (using2 != null) {
                                using2.dispose();
                            }
                        }
                    }
                } finally {
                    if (TypeHelper.is(iterator, IDisposable.class)) {
                        ((IDisposable) iterator).dispose();
                    }
                }
                return true;
            } finally {
                if (using != null) {
                    using.dispose();
                }
            }
        }
        list[0] = null;
        return false;
    }

    /**
     * Each child of the named node adds one entry from its Name and Value attributes; a child
     * missing either one is skipped without failing the whole read.
     */
    public boolean readStringMap(String key, Dictionary<String, String>[] stringMap) {
        final TreeNode[] node = new TreeNode[] { null };
        final boolean result = readChildNode(key, node);
        if (result) {
            ContextScope using = new ContextScope(node[0]);
            try {
                stringMap[0] = new Dictionary<String, String>();
                final Iterator iterator = using.getNode().getChildren().iterator();
                try {
                    while (iterator.hasNext()) {
                        TreeNode next = (TreeNode) iterator.next();
                        ContextScope using2 = new ContextScope(next);
                        try {
                            final String[] name2 = new String[] { null };
                            final String[] value2 = new String[] { null };
                            // Value is read only when Name was found, because of the
                            // short-circuit.
                            boolean found = readString("Name", name2) && readString("Value", value2);
                            String name = name2[0];
                            String value = value2[0];
                            if (found) {
                                stringMap[0].addItem(name, value);
                            }
                        } finally {
                            if (using2 != null) {
                                using2.dispose();
                            }
                        }
                    }
                } finally {
                    if (TypeHelper.is(iterator, IDisposable.class)) {
                        ((IDisposable) iterator).dispose();
                    }
                }
                return true;
            } finally {
                if (using != null) {
                    using.dispose();
                }
            }
        }
        stringMap[0] = null;
        return false;
    }

    /**
     * Collects the Value color of each child and skips children that have none, so the array
     * length equals the number of children that had a color, e.g. three children with one missing
     * Value give two colors.
     */
    public boolean readColorArray(String key, Color[][] colors) {
        final TreeNode[] node = new TreeNode[] { null };
        final boolean result = readChildNode(key, node);
        if (result) {
            ContextScope using = new ContextScope(node[0]);
            try {
                final ObjectList<Color> colorList = new ObjectList<Color>();
                final Iterator iterator = using.getNode().getChildren().iterator();
                try {
                    while (iterator.hasNext()) {
                        TreeNode next = (TreeNode) iterator.next();
                        ContextScope using2 = new ContextScope(next);
                        try {
                            Color[] currentColor = new Color[] { null };
                            final boolean found = readColor("Value", currentColor);
                            Color colorValue = currentColor[0];
                            if (found) {
                                colorList.addItem(colorValue);
                            }
                        } finally {
                            if (using2 != null) {
                                using2.dispose();
                            }
                        }
                    }
                } finally {
                    if (TypeHelper.is(iterator, IDisposable.class)) {
                        ((IDisposable) iterator).dispose();
                    }
                }
                // An empty child list still gives true, with an array of length zero.
                colors[0] = (Color[]) colorList.toArray(new Color[0]);
                return true;
            } finally {
                if (using != null) {
                    using.dispose();
                }
            }
        }
        colors[0] = null;
        return false;
    }

    /**
     * Each child supplies a Color and a Position and becomes one stop, kept in child order; a
     * child missing either attribute is skipped. An empty child list gives an empty array and
     * true.
     */
    public boolean readGradientStops(String key, GradientStop[][] gradient) {
        final TreeNode[] node = new TreeNode[] { null };
        final boolean result = readChildNode(key, node);
        if (result) {
            ContextScope using = new ContextScope(node[0]);
            try {
                final ObjectList<GradientStop> gradientStops = new ObjectList<GradientStop>();
                final Iterator iterator = using.getNode().getChildren().iterator();
                try {
                    while (iterator.hasNext()) {
                        TreeNode next = (TreeNode) iterator.next();
                        ContextScope using2 = new ContextScope(next);
                        try {
                            final Color[] color2 = new Color[] { null };
                            final float[] position2 = new float[] { 0 };
                            // Position is read only when Color was found, and a skipped child
                            // leaves no gap in the resulting array.
                            final boolean found = readColor("Color", color2) && readFloat("Position", position2);
                            Color colorInOut = color2[0];
                            float pos = position2[0];

                            if (found) {
                                gradientStops.addItem(new GradientStop(colorInOut, pos));
                            }
                        } finally {
                            if (using2 != null) {
                                using2.dispose();
                            }
                        }
                    }
                } finally {
                    if (TypeHelper.is(iterator, IDisposable.class)) {
                        ((IDisposable) iterator).dispose();
                    }
                }
                gradient[0] = (GradientStop[]) gradientStops.toArray(new GradientStop[0]);
                return true;
            } finally {
                if (using != null) {
                    using.dispose();
                }
            }
        }
        gradient[0] = null;
        return false;
    }

    // Looks up a child node of the scoped node, or of the current node when no scope is open.
    public boolean readChildNode(String key, TreeNode[] v) {
        final TreeNode parent;
        if (ContextScope.getCurrent() == null) {
            parent = currentNode;
        } else {
            parent = ContextScope.getCurrent().getNode();
        }
        // Only raw TreeNodes added by endNode are found here, meaning children that had no value
        // reader; children that had one are stored as properties and must be read through
        // readChildObject.
        v[0] = parent.hasChildren() ? parent.findChild(key) : null;
        return v[0] != null;
    }

    /**
     * Picks the parent the same way as readChildNode, but searches the properties, which hold the
     * ObjectNodes built by the value readers of child nodes that have already closed.
     */
    public boolean readChildObject(String key, ObjectNode[] v) {
        final TreeNode parent;
        if (ContextScope.getCurrent() == null) {
            parent = currentNode;
        } else {
            parent = ContextScope.getCurrent().getNode();
        }
        // findChild and getProperty are called only when the parent has children or properties, so
        // an empty parent gives null and false.
        v[0] = parent.hasProperties() ? parent.getProperty(key) : null;
        return v[0] != null;
    }

    /**
     * Uses the same rule for choosing the parent as the other child reads, but returns every child
     * matching the key rather than one of them, and leaves empty results to the caller.
     */
    public BufferIterable<TreeNode> openChildren(final String key) {
        if (ContextScope.getCurrent() == null) {
            return currentNode.findChildren(key);
        }
        return ContextScope.getCurrent().getNode().findChildren(key);
    }

}
