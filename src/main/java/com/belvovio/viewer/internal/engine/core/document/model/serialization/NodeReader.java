/*
 * Builds a tree of TreeNode objects from paired beginNode/endNode calls and turns each node that
 * carries an ElementSerializer into an Element2, which is handed to its parent node or kept as the
 * final result. A stack of open nodes tracks nesting, and currentNode always mirrors its top. The
 * read methods give typed access to attribute strings and named child nodes. They read from the
 * node of the active ParseContext, or from currentNode when no context is active, so a
 * serializer's createElement can read the node being closed. Results come back through one-element
 * arrays, and the boolean return says whether the named data was found.
 */
package com.belvovio.viewer.internal.engine.core.document.model.serialization;

import com.belvovio.viewer.internal.c.a.cd.g.collections.Stack2;
import com.belvovio.viewer.internal.core.shared.platform.framework.rendering.ColorPair;
import com.belvovio.viewer.internal.core.shared.platform.framework.rendering.MarginTransform;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Brush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.FontVariant;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.GradientStop2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Pen;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.PenAlignment;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.TextMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.NumberFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.DashStyle;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.LineEndStyle;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.LineJoinStyle;
import com.belvovio.viewer.internal.engine.core.document.model.drawing5.DashCap;
import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.geometry6.FontStyle;
import com.belvovio.viewer.internal.geometry6.IntPoint;
import com.belvovio.viewer.internal.c.a.cd.g.path.CompositeElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.JumpType;
import com.belvovio.viewer.internal.c.a.cd.g.path.TextStyleKey;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BooleanConverter;
import com.belvovio.viewer.internal.engine.core.document.model.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.tree.AttributeMap;
import com.belvovio.viewer.internal.tree.ParseContext;
import com.belvovio.viewer.internal.tree.TreeNode;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.font.truetype.ByteArrayFontSource;
import com.belvovio.viewer.internal.font.truetype.CmapBuilder;
import com.belvovio.viewer.internal.font.truetype.FontFace;
import com.belvovio.viewer.internal.font.truetype.FontManager;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

/**
 * Reader that rebuilds elements from a parsed node tree. The culture used for number parsing and
 * the getResources() store used for fonts and resources are members of WriterBase.
 */
public class NodeReader extends WriterBase {
    /**
     * Nodes opened by beginNode and not yet closed, with the innermost one on top.
     */
    private Stack2<TreeNode> nodeStack = new Stack2<>();
    /**
     * Innermost open node. Reads use it when no ParseContext is active. It becomes null once the
     * outermost node has been closed.
     */
    private TreeNode currentNode;
    /**
     * Element built for the outermost node that has a serializer. It stays null until such a node
     * closes.
     */
    private Element2 lastElement;

    /**
     * Opens a node that carries a serializer. When it closes, endNode builds an Element2 from it
     * instead of keeping it as a plain child.
     */
    public void beginNode(String name, AttributeMap attrs, ElementSerializer type) {
        this.currentNode = new TreeNode(name, type, attrs);
        this.nodeStack.push(this.currentNode);
    }

    /**
     * Opens a plain data node. When it closes, it is attached to its parent as a child TreeNode,
     * where findNode and findChildNodes can later locate it.
     */
    public void beginNode(String name, AttributeMap attrs) {
        this.currentNode = new TreeNode(name, attrs);
        this.nodeStack.push(this.currentNode);
    }

    /**
     * Closes the innermost node. Needs a matching earlier beginNode. A node with a serializer
     * becomes an Element2 and goes to its parent's value nodes, or into lastElement when it is
     * outermost. A plain node is added to its parent's children. An outermost plain node ends up
     * in neither place.
     */
    public void endNode() {
        TreeNode parent = null;
        // The pop must come before the peek, so that peek returns the parent rather than the node
        // being closed.
        this.nodeStack.pop();
        if (this.nodeStack.size() != 0) {
            parent = this.nodeStack.peek();
        }
        if (this.currentNode.hasInfo()) {
            // currentNode still points at the closing node at this step, so any read that
            // createElement makes without a ParseContext sees that node's attributes and children.
            Element2 info = this.currentNode.getInfo().createElement(this);
            if (this.currentNode.hasValueNodes()) {
                // Elements built from this node's serializer-bearing children are attached only
                // when the new element casts to CompositeElement. If the cast yields null, those
                // collected elements are not attached.
                CompositeElement ce = TypeHelper.cast(info, CompositeElement.class);
                if (ce != null) {
                    Iterator iterator = this.currentNode.getValueNodes().iterator();
                    try {
                        while (iterator.hasNext()) {
                            ce.addChild((Element2) iterator.next());
                        }
                    } finally {
                        // The iterator is disposed in finally, so it is released even when
                        // addChild throws.
                        if (TypeHelper.isInstance(iterator, Disposable.class)) {
                            ((Disposable) iterator).dispose();
                        }
                    }
                }
            }
            // The element of the outermost node is kept as the result.
            if (parent != null) {
                // The element is stored under the node's name. The parent's serializer can then
                // fetch it by that name through findElement or readPath.
                parent.addValueNode(this.currentNode.getName(), info);
            } else {
                this.lastElement = info;
            }
        } else if (parent != null) {
            // A plain node keeps its attributes, text and children, and stays reachable from the
            // parent through findNode.
            parent.addChild(this.currentNode);
        }
        // Moves back to the parent, which is also the new top of nodeStack. After the outermost
        // node closes, this is null.
        this.currentNode = parent;
    }

    /**
     * Text is attached to the innermost open node. It is silently ignored when no node is open.
     */
    public void setText(String text) {
        if (this.currentNode != null) {
            this.currentNode.setText(text);
        }
    }

    /**
     * Returns the element of the most recently closed outermost serializer node. It returns null
     * if none has closed yet.
     */
    public Element2 getLastElement() {
        return this.lastElement;
    }

    /**
     * Looks up the attribute with tryGetValue and parses it using the reader's culture; for
     * example, X="1.5" gives 1.5f. On a miss it writes 0 and returns false, so the caller always
     * gets a defined value.
     */
    public boolean readFloat(String name, float[] value) {
        String[] rawOut = new String[]{null};
        boolean result = tryGetValue(name, rawOut);
        String raw = rawOut[0];
        if (result) {
            value[0] = FloatUtils.parseFloat(raw, this.culture);
            return true;
        }
        value[0] = 0.0f;
        return false;
    }

    /**
     * Works the same way as readFloat, but parses a double and writes 0.0 on a miss.
     */
    public boolean readDouble(String name, double[] value) {
        String[] rawOut = new String[]{null};
        boolean result = tryGetValue(name, rawOut);
        String raw = rawOut[0];
        if (result) {
            value[0] = DoubleUtils.parseDouble(raw, this.culture);
            return true;
        }
        value[0] = 0.0d;
        return false;
    }

    /**
     * Works the same way as readFloat, but parses through IntFormatter and writes 0 on a miss.
     */
    public boolean readInt(String name, int[] value) {
        String[] rawOut = new String[]{null};
        boolean result = tryGetValue(name, rawOut);
        String raw = rawOut[0];
        if (result) {
            value[0] = IntFormatter.parseInt(raw, this.culture);
            return true;
        }
        value[0] = 0;
        return false;
    }

    /**
     * The raw attribute text goes to BooleanConverter. A missing attribute writes false and
     * returns false.
     */
    public boolean readBoolean(String name, boolean[] flag) {
        String[] rawOut = new String[]{null};
        boolean result = tryGetValue(name, rawOut);
        String raw = rawOut[0];
        if (result) {
            flag[0] = BooleanConverter.parseBoolean(raw);
            return true;
        }
        flag[0] = false;
        return false;
    }

    /**
     * Maps the attribute text to an int value of cls through EnumHelper. Unlike the other readers,
     * it leaves enumValue untouched on a miss. Whatever the caller placed in the array beforehand
     * therefore acts as the default, as readFont does with capitalsOut.
     */
    public boolean readEnum(String name, Class cls, int[] enumValue) {
        String[] rawOut = new String[]{null};
        boolean result = tryGetValue(name, rawOut);
        String raw = rawOut[0];
        if (result) {
            enumValue[0] = EnumHelper.getValue(cls, raw);
            return true;
        }
        return false;
    }

    /**
     * Splits the attribute on single spaces and parses each token. For example, "1 2.5 3" gives
     * {1f, 2.5f, 3f}. On a miss the out value is set to null.
     */
    public boolean readFloatArray(String name, float[][] value) {
        String[] rawOut = new String[]{null};
        boolean result = tryGetValue(name, rawOut);
        String raw = rawOut[0];
        if (result) {
            String[] args = Strings.split(raw, ' ');
            value[0] = new float[args.length];
            for (int i = 0; i < args.length; i++) {
                value[0][i] = FloatUtils.parseFloat(args[i], this.culture);
            }
            return true;
        }
        value[0] = null;
        return false;
    }

    /**
     * Expects six space-separated numbers, passed to Matrix2 in the order they appear. Fewer than
     * six tokens makes the index access throw; tokens after the sixth are ignored.
     */
    public boolean readMatrix(String name, Matrix2[] value) {
        String[] rawOut = new String[]{null};
        boolean result = tryGetValue(name, rawOut);
        String raw = rawOut[0];
        if (result) {
            String[] args = Strings.split(raw, ' ');
            value[0] = new Matrix2(FloatUtils.parseFloat(args[0], this.culture), FloatUtils.parseFloat(args[1], this.culture), FloatUtils.parseFloat(args[2], this.culture), FloatUtils.parseFloat(args[3], this.culture), FloatUtils.parseFloat(args[4], this.culture), FloatUtils.parseFloat(args[5], this.culture));
            return true;
        }
        value[0] = null;
        return false;
    }

    /**
     * Skips the first character of the attribute and parses the rest with
     * NumberFormatter.parseInt. The resulting int is what Color2 is built from.
     */
    public boolean readColor(String name, Color2[] value) {
        String[] rawOut = new String[]{null};
        boolean result = tryGetValue(name, rawOut);
        String raw = rawOut[0];
        if (result) {
            value[0] = new Color2(NumberFormatter.parseInt(Strings.substring(raw, 1)));
            return true;
        }
        value[0] = null;
        return false;
    }

    // Reads an attribute of the node of the active ParseContext, or of the current node when none is active.
    public boolean tryGetValue(String name, String[] value) {
        // With no active context, a key that exists in the map counts as found even if its stored
        // value is null.
        if (ParseContext.getCurrent() == null) {
            if (this.currentNode.getAttributes().hasKey(name)) {
                value[0] = this.currentNode.getAttributes().getValue(name);
                return true;
            }
        } else {
            TreeNode node = ParseContext.getCurrent().getNode();
            // With an active context, an attribute whose value comes back null counts as missing.
            // A node with no attributes at all falls through to the null/false result below.
            if (node.hasAttributes()) {
                value[0] = node.getAttributeValue(name);
                if (value[0] != null) {
                    return true;
                }
                return false;
            }
        }
        value[0] = null;
        return false;
    }

    /**
     * Returns the text of the named child node. A child that has no text yields the empty string,
     * so a true result never comes with a null value.
     */
    public boolean readNodeText(String name, String[] value) {
        TreeNode[] nodeOut = new TreeNode[]{null};
        boolean result = findNode(name, nodeOut);
        TreeNode node = nodeOut[0];
        if (result) {
            String text = node.getText();
            if (text == null) {
                text = Strings.EMPTY;
            }
            value[0] = text;
            return true;
        }
        value[0] = null;
        return false;
    }

    /**
     * Needs an active ParseContext, because getCurrent() is dereferenced without a null check.
     * readStringList calls it inside a context opened on each child.
     */
    public String getCurrentText() {
        return ParseContext.getCurrent().getNode().getText();
    }

    /**
     * Finds the named child and reads its X and Y attributes while ct wraps that child. The nested
     * reads resolve names through ParseContext.getCurrent(), and ct is disposed in finally on
     * every exit path.
     */
    public boolean readPoint(String name, FloatPoint[] value) {
        TreeNode[] nodeOut = new TreeNode[]{null};
        boolean result = findNode(name, nodeOut);
        TreeNode node = nodeOut[0];
        if (result) {
            ParseContext ct = new ParseContext(node);
            try {
                return readPointValues(value);
            } finally {
                ct.dispose();
            }
        }
        // On a miss, zero is copied into the existing object rather than a new one being assigned.
        // The caller must therefore pass a non-null FloatPoint in value[0].
        IntPoint.toFloatPoint(IntPoint.zero).copyTo(value[0]);
        return false;
    }

    public boolean readSize(String name, FloatDimension[] value) {
        TreeNode[] nodeOut = new TreeNode[]{null};
        boolean result = findNode(name, nodeOut);
        TreeNode node = nodeOut[0];
        if (result) {
            ParseContext ct = new ParseContext(node);
            try {
                // readSizeValues reads Width and Height from whatever node the active context or
                // currentNode points at.
                return readSizeValues(value);
            } finally {
                ct.dispose();
            }
        }
        // As in readPoint, the empty size is copied into the caller's object, so value[0] must not
        // be null.
        FloatDimension.Empty.copyTo(value[0]);
        return false;
    }

    /**
     * Both X and Y must be present. Because && short-circuits, Y is not even read when X is
     * missing. On success value[0] is replaced with a new FloatPoint; on failure zero is copied
     * into the old one.
     */
    public boolean readPointValues(FloatPoint[] value) {
        float[] xOut = new float[]{0.0f};
        float[] yOut = new float[]{0.0f};
        boolean result = readFloat("X", xOut) && readFloat("Y", yOut);
        float xVal = xOut[0];
        float yVal = yOut[0];
        if (result) {
            value[0] = new FloatPoint(xVal, yVal);
            return true;
        }
        FloatPoint.zero.copyTo(value[0]);
        return false;
    }

    /**
     * Both Width and Height must be present. A success assigns a new FloatDimension, while a
     * failure copies Empty into the existing object.
     */
    public boolean readSizeValues(FloatDimension[] value) {
        float[] widthOut = new float[]{0.0f};
        float[] heightOut = new float[]{0.0f};
        boolean result = readFloat("Width", widthOut) && readFloat("Height", heightOut);
        float width = widthOut[0];
        float height = heightOut[0];
        if (result) {
            value[0] = new FloatDimension(width, height);
            return true;
        }
        FloatDimension.Empty.copyTo(value[0]);
        return false;
    }

    /**
     * Reads X, Y, Width and Height from the named child. If any of them is missing, control leaves
     * the try without returning and reaches the Empty copy below.
     */
    public boolean readRect(String name, FloatRectangle[] value) {
        TreeNode[] nodeOut = new TreeNode[]{null};
        boolean result = findNode(name, nodeOut);
        TreeNode node = nodeOut[0];
        if (result) {
            ParseContext ct = new ParseContext(node);
            try {
                float[] xOut = new float[]{0.0f};
                float[] yOut = new float[]{0.0f};
                float[] widthOut = new float[]{0.0f};
                float[] heightOut = new float[]{0.0f};
                result = readFloat("X", xOut) && readFloat("Y", yOut) && readFloat("Width", widthOut) && readFloat("Height", heightOut);
                float x = xOut[0];
                float y = yOut[0];
                float width = widthOut[0];
                float height = heightOut[0];
                if (result) {
                    value[0] = new FloatRectangle(x, y, width, height);
                    return true;
                }
            } finally {
                ct.dispose();
            }
        }
        // value[0] must be a non-null rectangle here, since Empty is copied into it instead of
        // being assigned.
        FloatRectangle.Empty.copyTo(value[0]);
        return false;
    }

    /**
     * Needs an ActiveRect child and a JumpType attribute, else it returns false with a null value.
     * A Page attribute wins over Target; for example, Page="4" with Target present still builds
     * the page form. With neither present, TextStyleKey.create uses the jump type.
     */
    public boolean readTextStyleKey(String name, TextStyleKey[] value) {
        value[0] = null;
        TreeNode[] nodeOut = new TreeNode[]{null};
        boolean result = findNode(name, nodeOut);
        TreeNode node = nodeOut[0];
        if (result) {
            ParseContext ct = new ParseContext(node);
            try {
                // A preallocated rectangle is passed in because readRect copies Empty into
                // value[0] when it fails.
                FloatRectangle activeRect = new FloatRectangle();
                FloatRectangle[] activeRectOut = new FloatRectangle[]{activeRect};
                result = readRect("ActiveRect", activeRectOut);
                // On success readRect has put a new object in the array, so it is copied back into
                // activeRect. The later code uses only activeRect.
                activeRectOut[0].copyTo(activeRect);
                if (!result) {
                    return false;
                }
                int[] jumpTypeOut = new int[]{0};
                result = readEnum("JumpType", JumpType.class, jumpTypeOut);
                int jumpType = jumpTypeOut[0];
                if (!result) {
                    return false;
                }
                int[] pageOut = new int[]{0};
                result = readInt("Page", pageOut);
                int page = pageOut[0];
                if (result) {
                    // Each constructor gets its own copy, so the key does not share the local
                    // rectangle.
                    value[0] = new TextStyleKey(activeRect.copy(), page);
                    return true;
                }
                String[] targetOut = new String[]{null};
                result = tryGetValue("Target", targetOut);
                String target = targetOut[0];
                if (result) {
                    value[0] = new TextStyleKey(activeRect.copy(), target);
                    return true;
                }
                value[0] = TextStyleKey.create(activeRect.copy(), jumpType);
                return true;
            } finally {
                ct.dispose();
            }
        }
        return false;
    }

    /**
     * All four crop values must be present. Note the constructor order: left, right, top, bottom.
     * A partial set leaves value[0] null and returns false.
     */
    public boolean readMargins(String name, MarginTransform[] value) {
        value[0] = null;
        TreeNode[] nodeOut = new TreeNode[]{null};
        boolean result = findNode(name, nodeOut);
        TreeNode node = nodeOut[0];
        if (result) {
            ParseContext ct = new ParseContext(node);
            try {
                double[] leftOut = new double[]{0.0d};
                double[] rightOut = new double[]{0.0d};
                double[] topOut = new double[]{0.0d};
                double[] bottomOut = new double[]{0.0d};
                result = readDouble("CropLeft", leftOut) && readDouble("CropRight", rightOut) && readDouble("CropTop", topOut) && readDouble("CropBottom", bottomOut);
                double left = leftOut[0];
                double right = rightOut[0];
                double top = topOut[0];
                double bottom = bottomOut[0];
                if (result) {
                    value[0] = new MarginTransform(left, right, top, bottom);
                    return true;
                }
            } finally {
                ct.dispose();
            }
        }
        return false;
    }

    /**
     * Both colors must be present. They are read high first, but ColorPair receives them low
     * first.
     */
    public boolean readColorPair(String name, ColorPair[] value) {
        value[0] = null;
        TreeNode[] nodeOut = new TreeNode[]{null};
        boolean result = findNode(name, nodeOut);
        TreeNode node = nodeOut[0];
        if (result) {
            ParseContext ct = new ParseContext(node);
            try {
                Color2[] highOut = new Color2[]{null};
                Color2[] lowOut = new Color2[]{null};
                result = readColor("HighColor", highOut) && readColor("LowColor", lowOut);
                Color2 highColor = highOut[0];
                Color2 lowColor = lowOut[0];
                if (result) {
                    value[0] = new ColorPair(lowColor, highColor);
                    return true;
                }
            } finally {
                ct.dispose();
            }
        }
        return false;
    }

    /**
     * First looks for a child TreeNode with this name and takes its first value node. Failing
     * that, it looks for an element stored directly under the name by endNode. A matching child
     * node wins even if its cast gives null.
     */
    public boolean readPath(String name, GraphicsPath[] value) {
        TreeNode[] nodeOut = new TreeNode[]{null};
        boolean result = findNode(name, nodeOut);
        TreeNode node = nodeOut[0];
        if (result) {
            value[0] = TypeHelper.cast(node.getFirstValueNode(), GraphicsPath.class);
            return true;
        }
        Element2[] infoOut = new Element2[]{null};
        result = findElement(name, infoOut);
        Element2 info = infoOut[0];
        if (result) {
            value[0] = TypeHelper.cast(info, GraphicsPath.class);
            return true;
        }
        value[0] = null;
        return false;
    }

    /**
     * Starts from a Pen with Color2.Empty and applies each attribute only when present, so absent
     * attributes keep the Pen's own defaults. It returns true whenever the named node exists, even
     * if none of its attributes are present.
     */
    public boolean readPen(String name, Pen[] value) {
        value[0] = null;
        TreeNode[] nodeOut = new TreeNode[]{null};
        boolean result = findNode(name, nodeOut);
        TreeNode node = nodeOut[0];
        if (result) {
            ParseContext ct = new ParseContext(node);
            try {
                value[0] = new Pen(Color2.Empty);
                // The initial 3 here, and the 1 for LineJoin, are never applied on a miss, because
                // the setter runs only when the read succeeds.
                int[] alignmentOut = new int[]{3};
                result = readEnum("Alignment", PenAlignment.class, alignmentOut);
                int alignment = alignmentOut[0];
                if (result) {
                    value[0].setAlignment(alignment);
                }
                float[][] floatArrayOut = new float[][]{null};
                result = readFloatArray("CompoundArray", floatArrayOut);
                float[] floatArray = floatArrayOut[0];
                if (result) {
                    value[0].setCompoundArray(floatArray);
                }
                int[] capStyleOut = new int[]{0};
                result = readEnum("DashCap", DashCap.class, capStyleOut);
                int capStyle = capStyleOut[0];
                if (result) {
                    value[0].setDashCap(capStyle);
                }
                float[] dashOffsetOut = new float[]{0.0f};
                result = readFloat("DashOffset", dashOffsetOut);
                float dashOffset = dashOffsetOut[0];
                if (result) {
                    value[0].setDashOffset(dashOffset);
                }
                float[][] floatArrayOut2 = new float[][]{null};
                result = readFloatArray("DashPattern", floatArrayOut2);
                float[] floatArray2 = floatArrayOut2[0];
                if (result) {
                    value[0].setDashPattern(floatArray2);
                }
                int[] dashStyleOut = new int[]{0};
                result = readEnum("DashStyle", DashStyle.class, dashStyleOut);
                int dashStyle = dashStyleOut[0];
                if (result) {
                    value[0].setDashStyle(dashStyle);
                }
                int[] lineEndCapOut = new int[]{0};
                result = readEnum("EndCap", LineEndStyle.class, lineEndCapOut);
                int lineEndCap = lineEndCapOut[0];
                if (result) {
                    value[0].setEndCap(lineEndCap);
                }
                int[] lineJoinOut = new int[]{1};
                result = readEnum("LineJoin", LineJoinStyle.class, lineJoinOut);
                int lineJoin = lineJoinOut[0];
                if (result) {
                    value[0].setJoin(lineJoin);
                }
                float[] miterLimitOut = new float[]{0.0f};
                result = readFloat("MiterLimit", miterLimitOut);
                float miterLimit = miterLimitOut[0];
                if (result) {
                    value[0].setMiterLimit(miterLimit);
                }
                int[] lineEndCapOut2 = new int[]{0};
                result = readEnum("StartCap", LineEndStyle.class, lineEndCapOut2);
                int lineEndCap2 = lineEndCapOut2[0];
                if (result) {
                    value[0].setStartCap(lineEndCap2);
                }
                float[] penWidthOut = new float[]{0.0f};
                result = readFloat("Width", penWidthOut);
                float penWidth = penWidthOut[0];
                if (result) {
                    value[0].setWidth(penWidth);
                }
                // The brush is a child node named "Brush" under the pen node. It is found there
                // because the pen's context is still active.
                Brush2[] brushOut = new Brush2[]{null};
                result = readBrush("Brush", brushOut);
                Brush2 brush = brushOut[0];
                if (result) {
                    value[0].setBrush(brush);
                }
                return true;
            } finally {
                ct.dispose();
            }
        }
        return false;
    }

    /**
     * Hands the named child node to a BrushReader built on this reader. The BrushReader's reads
     * happen while ct wraps that node.
     */
    public boolean readBrush(String name, Brush2[] value) {
        TreeNode[] nodeOut = new TreeNode[]{null};
        boolean result = findNode(name, nodeOut);
        TreeNode node = nodeOut[0];
        if (result) {
            ParseContext ct = new ParseContext(node);
            try {
                BrushReader brushReader = new BrushReader(this);
                return brushReader.read(value);
            } finally {
                ct.dispose();
            }
        }
        value[0] = null;
        return false;
    }

    /**
     * SizePoints, Style and FamilyName are all required, even when the font comes from an embedded
     * resource. Capitals is optional and keeps 1 when absent. A ResourceId chooses the embedded
     * bytes over a FontManager lookup by family name.
     */
    public boolean readFont(String name, TextMeasure[] value) {
        TreeNode[] nodeOut = new TreeNode[]{null};
        boolean result = findNode(name, nodeOut);
        TreeNode node = nodeOut[0];
        if (result) {
            ParseContext ct = new ParseContext(node);
            try {
                float[] sizeOut = new float[]{0.0f};
                int[] styleOut = new int[]{0};
                String[] familyOut = new String[]{null};
                result = readFloat("SizePoints", sizeOut) && readEnum("Style", FontStyle.class, styleOut) && tryGetValue("FamilyName", familyOut);
                float emSize = sizeOut[0];
                int style = styleOut[0];
                String familyName = familyOut[0];
                if (result) {
                    int[] capitalsOut = new int[]{1};
                    // The return value is ignored because readEnum leaves capitalsOut at its
                    // default of 1 when Capitals is missing.
                    readEnum("Capitals", FontVariant.class, capitalsOut);
                    int capitals = capitalsOut[0];
                    int[] resourceIdOut = new int[]{0};
                    result = readInt("ResourceId", resourceIdOut);
                    int resourceId = resourceIdOut[0];
                    if (result) {
                        // Embedded font: build the face from the resource bytes.
                        byte[] resource = getResources().getResource(resourceId);
                        ByteArrayFontSource source = new ByteArrayFontSource(resource);
                        CmapBuilder builder = new CmapBuilder(source);
                        // The face is built from the resource bytes alone, so familyName is not
                        // used on this path.
                        FontFace fontFace = builder.build(Strings.EMPTY);
                        value[0] = new TextMeasure(emSize, style, fontFace, capitals);
                    } else {
                        value[0] = FontManager.getInstance().createStyledFont(familyName, emSize, style, capitals);
                    }
                    return true;
                }
            } finally {
                ct.dispose();
            }
        }
        value[0] = null;
        return false;
    }

    /**
     * Reads the ResourceId attribute of the named child and fetches those bytes from
     * getResources(). A missing ID gives null and false.
     */
    public boolean readResource(String name, byte[][] value) {
        TreeNode[] nodeOut = new TreeNode[]{null};
        boolean result = findNode(name, nodeOut);
        TreeNode node = nodeOut[0];
        if (result) {
            ParseContext ct = new ParseContext(node);
            try {
                int[] resIdOut = new int[]{0};
                result = readInt("ResourceId", resIdOut);
                int resId = resIdOut[0];
                if (result) {
                    value[0] = getResources().getResource(resId);
                    return true;
                }
            } finally {
                ct.dispose();
            }
        }
        value[0] = null;
        return false;
    }

    /**
     * Collects the text of every child of the named node in child order, without checking the
     * children's names. A node with no children gives an empty list and still returns true.
     */
    public boolean readStringList(String name, ItemList<String>[] value) {
        TreeNode[] nodeOut = new TreeNode[]{null};
        boolean result = findNode(name, nodeOut);
        TreeNode node = nodeOut[0];
        if (result) {
            ParseContext ct = new ParseContext(node);
            try {
                value[0] = new ItemList<>();
                Iterator iterator = ct.getNode().getChildren().iterator();
                try {
                    while (iterator.hasNext()) {
                        TreeNode child = (TreeNode) iterator.next();
                        ParseContext pc = new ParseContext(child);
                        try {
                            // getCurrentText reads the child's text through the context pc opened
                            // for it.
                            value[0].addItem(getCurrentText());
                        } finally {
                            pc.dispose();
                        }
                    }
                } finally {
                    if (TypeHelper.isInstance(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
                return true;
            } finally {
                ct.dispose();
            }
        }
        value[0] = null;
        return false;
    }

    /**
     * Each child contributes one entry from its Name and Value attributes. A child missing either
     * attribute is skipped, and the map is still returned with true.
     */
    public boolean readStringMap(String name, Dictionary2<String, String>[] value) {
        TreeNode[] nodeOut = new TreeNode[]{null};
        boolean result = findNode(name, nodeOut);
        TreeNode node = nodeOut[0];
        if (result) {
            ParseContext ct = new ParseContext(node);
            try {
                value[0] = new Dictionary2<>();
                Iterator iterator = ct.getNode().getChildren().iterator();
                try {
                    while (iterator.hasNext()) {
                        TreeNode child = (TreeNode) iterator.next();
                        ParseContext pc = new ParseContext(child);
                        try {
                            String[] keyOut = new String[]{null};
                            String[] valOut = new String[]{null};
                            boolean found = tryGetValue("Name", keyOut) && tryGetValue("Value", valOut);
                            String key = keyOut[0];
                            String val = valOut[0];
                            if (found) {
                                value[0].addItem(key, val);
                            }
                        } finally {
                            pc.dispose();
                        }
                    }
                } finally {
                    if (TypeHelper.isInstance(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
                return true;
            } finally {
                ct.dispose();
            }
        }
        value[0] = null;
        return false;
    }

    /**
     * Each child's Value attribute is read as a color. Children without one are skipped, so the
     * array can be shorter than the child count. An empty node gives a zero-length array.
     */
    public boolean readColorList(String name, Color2[][] value) {
        TreeNode[] nodeOut = new TreeNode[]{null};
        boolean result = findNode(name, nodeOut);
        TreeNode node = nodeOut[0];
        if (result) {
            ParseContext ct = new ParseContext(node);
            try {
                ItemList<Color2> list = new ItemList<>();
                Iterator iterator = ct.getNode().getChildren().iterator();
                try {
                    while (iterator.hasNext()) {
                        TreeNode child = (TreeNode) iterator.next();
                        ParseContext pc = new ParseContext(child);
                        try {
                            Color2[] colOut = new Color2[]{null};
                            boolean found = readColor("Value", colOut);
                            Color2 col = colOut[0];
                            if (found) {
                                list.addItem(col);
                            }
                        } finally {
                            pc.dispose();
                        }
                    }
                } finally {
                    if (TypeHelper.isInstance(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
                value[0] = (Color2[]) list.toArray(new Color2[0]);
                return true;
            } finally {
                ct.dispose();
            }
        }
        value[0] = null;
        return false;
    }

    /**
     * Each child needs both a Color and a Position to become a stop, and stops keep the children's
     * order. For example, children with Position 0 and 1 give a two-stop array in that order.
     */
    public boolean readGradientStops(String name, GradientStop2[][] value) {
        TreeNode[] nodeOut = new TreeNode[]{null};
        boolean result = findNode(name, nodeOut);
        TreeNode node = nodeOut[0];
        if (result) {
            ParseContext ct = new ParseContext(node);
            try {
                ItemList<GradientStop2> list = new ItemList<>();
                Iterator iterator = ct.getNode().getChildren().iterator();
                try {
                    while (iterator.hasNext()) {
                        TreeNode child = (TreeNode) iterator.next();
                        ParseContext pc = new ParseContext(child);
                        try {
                            Color2[] gcolOut = new Color2[]{null};
                            float[] pposOut = new float[]{0.0f};
                            boolean found = readColor("Color", gcolOut) && readFloat("Position", pposOut);
                            Color2 gcol = gcolOut[0];
                            float ppos = pposOut[0];
                            if (found) {
                                list.addItem(new GradientStop2(gcol, ppos));
                            }
                        } finally {
                            pc.dispose();
                        }
                    }
                } finally {
                    if (TypeHelper.isInstance(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
                value[0] = (GradientStop2[]) list.toArray(new GradientStop2[0]);
                return true;
            } finally {
                ct.dispose();
            }
        }
        value[0] = null;
        return false;
    }

    /**
     * Searches only the direct children of the context node, or of currentNode when no context is
     * active. The hasChildren check stops findChild from being called on a node with no children.
     * The return value says whether a child was found.
     */
    public boolean findNode(String name, TreeNode[] value) {
        if (ParseContext.getCurrent() == null) {
            value[0] = this.currentNode.hasChildren() ? this.currentNode.findChild(name) : null;
        } else {
            TreeNode current = ParseContext.getCurrent().getNode();
            value[0] = current.hasChildren() ? current.findChild(name) : null;
        }
        return value[0] != null;
    }

    /**
     * Looks among the elements that endNode stored on the node, keyed by the child's name. Plain
     * child nodes are not searched here.
     */
    public boolean findElement(String name, Element2[] info) {
        if (ParseContext.getCurrent() == null) {
            info[0] = this.currentNode.hasValueNodes() ? this.currentNode.getValueNode(name) : null;
        } else {
            TreeNode current = ParseContext.getCurrent().getNode();
            info[0] = current.hasValueNodes() ? current.getValueNode(name) : null;
        }
        return info[0] != null;
    }

    /**
     * Returns every direct child with this name, from the same node that findNode would use.
     */
    public ChunkIterable<TreeNode> findChildNodes(String name) {
        if (ParseContext.getCurrent() == null) {
            return this.currentNode.findChildren(name);
        }
        return ParseContext.getCurrent().getNode().findChildren(name);
    }
}
