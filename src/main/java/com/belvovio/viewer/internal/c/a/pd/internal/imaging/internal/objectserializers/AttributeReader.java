/*
 * Builds a tree of named nodes while a serialized document is read, then answers typed attribute
 * queries against that tree. popNode closes the node opened by the latest unmatched pushNode; an
 * element node is turned into a ContentNode through its NodeSource at that moment and passed to
 * the enclosing node, or kept as the pending element when nothing encloses it. The tryGet methods
 * use an out-parameter pattern: they write into slot 0 of the array given and return whether the
 * key was found. Lookups read the node of the active NodeScope when there is one, otherwise the
 * current node. Compound readers open a NodeScope on a child node so that nested keys such as X
 * and Y resolve inside that child, and they close it in a finally block.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.objectserializers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections2.ArrayStack;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.CapitalsType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.GradientStop2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.PenAlignment;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoding2.Gradient;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoding2.ImageFormatDetector;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering3.ValueFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.ContainerElement;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.ContentNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.JumpType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.TextStyleKey;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.BooleanParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DoubleChecks;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.FloatOps;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FontStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.IntPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.CapConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.DashCap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.DashStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.JoinConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff.BinaryDataRef;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff.FontInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff.FontLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff.FontRepository;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.nodes.Node2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.nodes.NodeScope;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.nodes.NodeSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ReadOnlyList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

public class AttributeReader extends HandlerRegistry {
    /**
     * Open nodes, innermost on top; after every pushNode or popNode currentNode equals the top
     * entry, or is null once the stack is empty.
     */
    private final ArrayStack<Node2> nodeStack = new ArrayStack<Node2>();
    private Node2 currentNode;
    /**
     * Element built when an outermost node closed, since no parent exists to receive it; read back
     * through getPendingElement.
     */
    private ContentNode pendingElement;

    /**
     * Opens a child node with a configuration and makes it the target of setValue and of the
     * unscoped lookups until the matching popNode.
     */
    public void pushNode(String name, NodeSource nodeSource, NodeConfig nodeConfig) {
        this.currentNode = new Node2(name, nodeConfig, nodeSource);
        this.nodeStack.push(this.currentNode);
    }

    /**
     * Same as the three-argument overload, but the node is built without a NodeConfig.
     */
    public void pushNode(String name, NodeSource nodeSource) {
        this.currentNode = new Node2(name, nodeSource);
        this.nodeStack.push(this.currentNode);
    }

    // Closes the current node and hands it, or the element built from it, to the enclosing node.
    public void popNode() {
        Node2 fromContext = null;
        // The parent is taken only after the pop, so fromContext is null when the closing node was
        // the outermost one.
        this.nodeStack.pop();
        if (this.nodeStack.size() != 0) {
            fromContext = this.nodeStack.peek();
        }
        if (this.currentNode.isElement()) {
            // currentNode is not reassigned until the end of this method, so any unscoped lookups
            // that create makes through this reader still resolve against the closing node and its
            // gathered attributes and child nodes.
            ContentNode element = this.currentNode.getSource().create(this);
            if (this.currentNode.hasElements()) {
                // Child elements are attached only when the created element is a ContainerElement;
                // for any other element they are not added anywhere.
                ContainerElement container = (ContainerElement) TypeHelper.castTo(element, ContainerElement.class);
                if (container != null) {
                    Iterator iterator = this.currentNode.getElements().iterator();
                    try {
                        while (iterator.hasNext()) {
                            ContentNode child = (ContentNode) iterator.next();
                            container.addChild(child);
                        }
                    } finally {
                        // The iterator is disposed when it implements Disposable, even if addChild
                        // throws.
                        if (TypeHelper.isInstance(iterator, Disposable.class)) {
                            ((Disposable) iterator).dispose();
                        }
                    }
                }
            }
            if (fromContext != null) {
                // The element is registered on the parent under the closing node's name, which is
                // how tryGetElement on the parent later finds it.
                fromContext.addElement(this.currentNode.getName(), element);
            } else {
                this.pendingElement = element;
            }
        } else if (fromContext != null) {
            // Non-element nodes stay plain child nodes of the parent, read later through
            // tryGetNode, findNodes and the compound readers.
            fromContext.addNode(this.currentNode);
        }
        // Done last so the steps above still see the closing node as current.
        this.currentNode = fromContext;
    }

    public void setValue(String value) {
        // Ignored when no node is open, e.g. text arriving after the outermost node has closed.
        if (this.currentNode != null) {
            this.currentNode.setValue(value);
        }
    }

    public ContentNode getPendingElement() {
        // Null until an outermost element node closes; a later outermost element overwrites it.
        return this.pendingElement;
    }

    /**
     * Parses with the inherited culture; a missing key writes 0 and returns false, so callers can
     * read the slot either way.
     */
    public boolean tryGetFloat(String key, float[] value) {
        String[] str = new String[]{ null };
        boolean result = tryGetString(key, str);
        String attribute = str[0];
        if (result) {
            value[0] = FloatOps.parse(attribute, this.culture);
            return true;
        }
        value[0] = 0.0f;
        return false;
    }

    /**
     * Same pattern as tryGetFloat at double precision; a missing key leaves 0.0 in the slot.
     */
    public boolean tryGetDouble(String key, double[] value) {
        String[] str = new String[]{ null };
        boolean result = tryGetString(key, str);
        String attribute = str[0];
        if (result) {
            value[0] = DoubleChecks.parse(attribute, this.culture);
            return true;
        }
        value[0] = 0.0d;
        return false;
    }

    /**
     * Same pattern for int values, parsed with the culture; a missing key leaves 0.
     */
    public boolean tryGetInt(String key, int[] value) {
        String[] str = new String[]{ null };
        boolean result = tryGetString(key, str);
        String attribute = str[0];
        if (result) {
            value[0] = Int32Helper.parse(attribute, this.culture);
            return true;
        }
        value[0] = 0;
        return false;
    }

    /**
     * A missing key gives false both in the slot and as the return value, so callers must use the
     * return value to tell absent from false.
     */
    public boolean tryGetBoolean(String key, boolean[] value) {
        String[] str = new String[]{ null };
        boolean result = tryGetString(key, str);
        String attribute = str[0];
        if (result) {
            value[0] = BooleanParser.parse(attribute);
            return true;
        }
        value[0] = false;
        return false;
    }

    /**
     * Unlike the other scalar readers this leaves result untouched when the key is missing, so a
     * value the caller pre-fills acts as the default; tryGetFont relies on this for Capitals.
     */
    public boolean tryGetEnum(String key, Class type, int[] result) {
        String[] str = new String[]{ null };
        boolean exists = tryGetString(key, str);
        String attribute = str[0];
        if (exists) {
            result[0] = EnumConverter.convert(type, attribute);
            return true;
        }
        return false;
    }

    /**
     * Splits on spaces and parses each token with the culture, e.g. "1 2 4" gives {1, 2, 4}; a
     * missing key sets the slot to null.
     */
    public boolean tryGetFloatArray(String key, float[][] valueArray) {
        String[] str = new String[]{ null };
        boolean result = tryGetString(key, str);
        String valuesStr = str[0];
        if (result) {
            String[] values = StringUtils.split(valuesStr, ' ');
            valueArray[0] = new float[values.length];
            for (int i = 0; i < values.length; i++) {
                valueArray[0][i] = FloatOps.parse(values[i], this.culture);
            }
            return true;
        }
        valueArray[0] = null;
        return false;
    }

    /**
     * Reads the first six space-separated numbers, in order, as the six Matrix2 constructor
     * arguments; any further tokens are not read.
     */
    public boolean tryGetMatrix(String key, Matrix2[] result) {
        String[] str = new String[]{ null };
        boolean exists = tryGetString(key, str);
        String valueStr = str[0];
        if (exists) {
            String[] values = StringUtils.split(valueStr, ' ');
            result[0] = new Matrix2(
                    FloatOps.parse(values[0], this.culture),
                    FloatOps.parse(values[1], this.culture),
                    FloatOps.parse(values[2], this.culture),
                    FloatOps.parse(values[3], this.culture),
                    FloatOps.parse(values[4], this.culture),
                    FloatOps.parse(values[5], this.culture));
            return true;
        }
        result[0] = null;
        return false;
    }

    public boolean tryGetColor(String key, Color2[] result) {
        String[] str = new String[]{ null };
        boolean exists = tryGetString(key, str);
        String valueStr = str[0];
        if (exists) {
            // The first character of the stored text is skipped and the rest is parsed into the
            // packed int that Color2 is built from.
            int argb = ValueFormatter.parseIntLenient(StringUtils.substring(valueStr, 1));
            result[0] = new Color2(argb);
            return true;
        }
        result[0] = null;
        return false;
    }

    /**
     * Base of every scalar reader. Without an active NodeScope the key is looked up in the current
     * node's scope; with one, among the scoped node's values, where a null value counts as
     * missing.
     */
    public boolean tryGetString(String key, String[] result) {
        if (NodeScope.getCurrent() == null) {
            // This branch needs a current node, i.e. a pushNode not yet matched by popNode.
            if (this.currentNode.getScope().contains(key)) {
                result[0] = this.currentNode.getScope().getValue(key);
                return true;
            }
        } else {
            Node2 node = NodeScope.getCurrent().getNode();
            // A scoped node that has no values answers false for every key.
            if (node.hasValues()) {
                result[0] = node.getValue(key);
                return result[0] != null;
            }
        }
        result[0] = null;
        return false;
    }

    /**
     * Looks up a child node by key and returns its node name rather than an attribute value; a
     * null name becomes the empty string, so success never yields null.
     */
    public boolean tryGetNodeName(String key, String[] result) {
        Node2[] found = new Node2[]{ null };
        boolean node = tryGetNode(key, found);
        Node2 typedElement = found[0];
        if (node) {
            String name = typedElement.getNodeName();
            if (name == null) {
                name = StringUtils.empty;
            }
            result[0] = name;
            return true;
        }
        result[0] = null;
        return false;
    }

    /**
     * Needs an active NodeScope and reads the name of its node; tryGetStringList opens a scope per
     * child before calling it.
     */
    public static String currentNodeName() {
        return NodeScope.getCurrent().getNode().getNodeName();
    }

    public boolean tryGetPoint(String key, FloatPoint[] result) {
        Node2[] found = new Node2[]{ null };
        boolean exists = tryGetNode(key, found);
        Node2 typedElement = found[0];
        if (exists) {
            // The scope makes the child node the one readPoint's X and Y lookups resolve against,
            // instead of the parent.
            NodeScope scope = new NodeScope(typedElement);
            try {
                return readPoint(result);
            } finally {
                scope.dispose();
            }
        }
        // The fallback copies into the caller's existing object, so result[0] must already hold an
        // instance; on success the slot is replaced by a new FloatPoint instead.
        IntPoint.toPointF(IntPoint.zero).copyTo(result[0]);
        return false;
    }

    public boolean tryGetSize(String key, FloatSize[] result) {
        Node2[] found = new Node2[]{ null };
        boolean exists = tryGetNode(key, found);
        Node2 typedElement = found[0];
        if (exists) {
            NodeScope scope = new NodeScope(typedElement);
            try {
                return readSize(result);
            } finally {
                scope.dispose();
            }
        }
        // As in tryGetPoint, result[0] must be a preallocated instance for the empty fallback
        // copy.
        FloatSize.getEmpty().copyTo(result[0]);
        return false;
    }

    public boolean readPoint(FloatPoint[] point) {
        float[] xValue = new float[]{ 0.0f };
        float[] yValue = new float[]{ 0.0f };
        // Both X and Y are required; because of the && short-circuit, Y is not read when X is
        // missing.
        boolean containsX = tryGetFloat("X", xValue) && tryGetFloat("Y", yValue);
        float x = xValue[0];
        float y = yValue[0];
        if (containsX) {
            point[0] = new FloatPoint(x, y);
            return true;
        }
        // point[0] must already hold an instance, since the zero point is copied into it rather
        // than assigned.
        FloatPoint.getZero().copyTo(point[0]);
        return false;
    }

    public boolean readSize(FloatSize[] size) {
        float[] widthValue = new float[]{ 0.0f };
        float[] heightValue = new float[]{ 0.0f };
        // Width and Height are both required, read from whichever node the lookup currently
        // resolves to.
        boolean containsWidth = tryGetFloat(widthKey, widthValue) && tryGetFloat("Height", heightValue);
        float width = widthValue[0];
        float height = heightValue[0];
        if (containsWidth) {
            size[0] = new FloatSize(width, height);
            return true;
        }
        FloatSize.getEmpty().copyTo(size[0]);
        return false;
    }

    public boolean tryGetRectangle(String key, RectangleF2[] result) {
        Node2[] found = new Node2[]{ null };
        boolean exists = tryGetNode(key, found);
        Node2 typedElement = found[0];
        if (exists) {
            NodeScope scope = new NodeScope(typedElement);
            try {
                float[] xValue = new float[]{ 0.0f };
                float[] yValue = new float[]{ 0.0f };
                float[] widthValue = new float[]{ 0.0f };
                float[] heightValue = new float[]{ 0.0f };
                // All four of X, Y, Width and Height must exist in the child node; if the node
                // exists but any is missing, control leaves the finally block and reaches the
                // empty fallback below.
                boolean contains = tryGetFloat("X", xValue) && tryGetFloat("Y", yValue) && tryGetFloat(widthKey, widthValue) && tryGetFloat("Height", heightValue);
                float x = xValue[0];
                float y = yValue[0];
                float width = widthValue[0];
                float height = heightValue[0];
                if (contains) {
                    result[0] = new RectangleF2(x, y, width, height);
                    return true;
                }
            } finally {
                scope.dispose();
            }
        }
        // result[0] must be preallocated, since the empty rectangle is copied into it.
        RectangleF2.getEmpty().copyTo(result[0]);
        return false;
    }

    /**
     * Inside the child node ActiveRect and JumpType are required; then Page wins over Target, and
     * Target wins over a style-only key. E.g. ActiveRect, JumpType and Page=3 give a page link to
     * 3 even when Target is also present.
     */
    public boolean tryGetLink(String key, TextStyleKey[] result) {
        result[0] = null;
        Node2[] found = new Node2[]{ null };
        boolean node = tryGetNode(key, found);
        Node2 typedElement = found[0];
        if (node) {
            NodeScope scope = new NodeScope(typedElement);
            try {
                // A real instance is supplied because tryGetRectangle's fallback copies into the
                // slot; copying the slot back into rect then covers both the new and the fallback
                // case.
                RectangleF2 rect = new RectangleF2();
                RectangleF2[] activeRect = new RectangleF2[]{ rect };
                // Runs under the link node's scope, so ActiveRect is searched among the link
                // node's children, and tryGetRectangle nests a further scope inside it.
                boolean missing = !tryGetRectangle("ActiveRect", activeRect);
                activeRect[0].copyTo(rect);
                if (missing) {
                    return false;
                }
                int[] valueType = new int[]{ 0 };
                // The JumpType value is used only by the last branch; the page and target branches
                // check only that it exists.
                boolean contains = tryGetEnum("JumpType", JumpType.class, valueType);
                int type = valueType[0];
                if (!contains) {
                    return false;
                }
                int[] page = new int[]{ 0 };
                boolean hasPage = tryGetInt("Page", page);
                int pageNumber = page[0];
                if (hasPage) {
                    result[0] = new TextStyleKey(rect.toPath(), pageNumber);
                    return true;
                }
                String[] target = new String[]{ null };
                boolean hasTarget = tryGetString("Target", target);
                String link = target[0];
                if (hasTarget) {
                    result[0] = new TextStyleKey(rect.toPath(), link);
                    return true;
                }
                // Neither Page nor Target is present: the key carries the rectangle path and the
                // JumpType value.
                result[0] = TextStyleKey.createWithStyle(rect.toPath(), type);
                return true;
            } finally {
                scope.dispose();
            }
        }
        return false;
    }

    public boolean tryGetGradientDetector(String key, ImageFormatDetector[] result) {
        result[0] = null;
        Node2[] found = new Node2[]{ null };
        boolean node = tryGetNode(key, found);
        Node2 typedElement = found[0];
        if (node) {
            NodeScope scope = new NodeScope(typedElement);
            try {
                double[] cropLeft = new double[]{ 0.0d };
                double[] cropRight = new double[]{ 0.0d };
                double[] cropTop = new double[]{ 0.0d };
                double[] cropBottom = new double[]{ 0.0d };
                // All four crop values are required; they reach the ImageFormatDetector
                // constructor in left, right, top, bottom order, and a missing one leaves the slot
                // null as set above.
                boolean contains = tryGetDouble("CropLeft", cropLeft) && tryGetDouble("CropRight", cropRight) && tryGetDouble("CropTop", cropTop) && tryGetDouble("CropBottom", cropBottom);
                double left = cropLeft[0];
                double right = cropRight[0];
                double top = cropTop[0];
                double bottom = cropBottom[0];
                if (contains) {
                    result[0] = new ImageFormatDetector(left, right, top, bottom);
                    return true;
                }
            } finally {
                scope.dispose();
            }
        }
        return false;
    }

    public boolean tryGetGradient(String key, Gradient[] result) {
        result[0] = null;
        Node2[] found = new Node2[]{ null };
        boolean node = tryGetNode(key, found);
        Node2 typedElement = found[0];
        if (node) {
            NodeScope scope = new NodeScope(typedElement);
            try {
                Color2[] highColor = new Color2[]{ null };
                Color2[] lowColor = new Color2[]{ null };
                // Both HighColor and LowColor are required; the Gradient constructor receives the
                // low color first.
                boolean contains = tryGetColor("HighColor", highColor) && tryGetColor("LowColor", lowColor);
                Color2 high = highColor[0];
                Color2 low = lowColor[0];
                if (contains) {
                    result[0] = new Gradient(low, high);
                    return true;
                }
            } finally {
                scope.dispose();
            }
        }
        return false;
    }

    public boolean tryGetTypedElement(String key, GraphicsPath2[] result) {
        Node2[] nodeOut = new Node2[]{ null };
        // Child nodes are checked before child elements, so a node with this name takes precedence
        // over an element; for a node, its content rather than the node itself is cast to
        // GraphicsPath2.
        boolean hasNode = tryGetNode(key, nodeOut);
        Node2 foundNode = nodeOut[0];
        if (hasNode) {
            result[0] = (GraphicsPath2) TypeHelper.castTo(foundNode.getContent(), GraphicsPath2.class);
            return true;
        }
        ContentNode[] elementOut = new ContentNode[]{ null };
        boolean hasElement = tryGetElement(key, elementOut);
        ContentNode foundElement = elementOut[0];
        if (hasElement) {
            result[0] = (GraphicsPath2) TypeHelper.castTo(foundElement, GraphicsPath2.class);
            return true;
        }
        result[0] = null;
        return false;
    }

    /**
     * Returns true as soon as the pen node exists: every property is optional, and an absent one
     * leaves whatever the Pen constructor set for the default color.
     */
    public boolean tryGetPen(String key, Pen[] result) {
        result[0] = null;
        Node2[] found = new Node2[]{ null };
        boolean node = tryGetNode(key, found);
        Node2 typedElement = found[0];
        if (node) {
            NodeScope scope = new NodeScope(typedElement);
            try {
                Pen pen = new Pen(Color2.getDefault());
                result[0] = pen;
                // The pre-filled enum values are not used as defaults here, since each setter runs
                // only when its key is present.
                int[] alignmentValue = new int[]{ 3 };
                boolean hasAlignment = tryGetEnum("Alignment", PenAlignment.class, alignmentValue);
                int alignment = alignmentValue[0];
                if (hasAlignment) {
                    pen.setAlignment(alignment);
                }
                float[][] compoundArray = new float[][]{ null };
                boolean hasCompoundArray = tryGetFloatArray("CompoundArray", compoundArray);
                float[] compoundValues = compoundArray[0];
                if (hasCompoundArray) {
                    pen.setCompoundArray(compoundValues);
                }
                int[] dashCapValue = new int[]{ 0 };
                boolean hasDashCap = tryGetEnum("DashCap", DashCap.class, dashCapValue);
                int dashCap = dashCapValue[0];
                if (hasDashCap) {
                    pen.setDashCap(dashCap);
                }
                float[] dashOffset = new float[]{ 0.0f };
                boolean hasDashOffset = tryGetFloat("DashOffset", dashOffset);
                float offset = dashOffset[0];
                if (hasDashOffset) {
                    pen.setDashOffset(offset);
                }
                float[][] dashPattern = new float[][]{ null };
                boolean hasDashPattern = tryGetFloatArray("DashPattern", dashPattern);
                float[] patternValues = dashPattern[0];
                if (hasDashPattern) {
                    pen.setDashPattern(patternValues);
                }
                int[] dashStyleValue = new int[]{ 0 };
                boolean hasDashStyle = tryGetEnum("DashStyle", DashStyle.class, dashStyleValue);
                int dashStyle = dashStyleValue[0];
                if (hasDashStyle) {
                    pen.setDashStyle(dashStyle);
                }
                int[] endCapValue = new int[]{ 0 };
                boolean hasEndCap = tryGetEnum("EndCap", CapConverter.class, endCapValue);
                int endCap = endCapValue[0];
                if (hasEndCap) {
                    pen.setEndCap(endCap);
                }
                int[] lineJoinValue = new int[]{ 1 };
                boolean hasLineJoin = tryGetEnum("LineJoin", JoinConverter.class, lineJoinValue);
                int lineJoin = lineJoinValue[0];
                if (hasLineJoin) {
                    pen.setLineJoin(lineJoin);
                }
                float[] miterLimit = new float[]{ 0.0f };
                boolean hasMiterLimit = tryGetFloat("MiterLimit", miterLimit);
                float limit = miterLimit[0];
                if (hasMiterLimit) {
                    pen.setMiterLimit(limit);
                }
                int[] startCapValue = new int[]{ 0 };
                boolean hasStartCap = tryGetEnum("StartCap", CapConverter.class, startCapValue);
                int startCap = startCapValue[0];
                if (hasStartCap) {
                    pen.setStartCap(startCap);
                }
                float[] width = new float[]{ 0.0f };
                boolean hasWidth = tryGetFloat(widthKey, width);
                float penWidth = width[0];
                if (hasWidth) {
                    pen.setWidth(penWidth);
                }
                Brush2[] brush = new Brush2[]{ null };
                // Brush is searched among the pen node's children, because the pen's scope is
                // still active while tryGetBrush opens its own scope inside it.
                boolean hasBrush = tryGetBrush("Brush", brush);
                Brush2 brush2 = brush[0];
                if (hasBrush) {
                    pen.setBrush(brush2);
                }
                return true;
            } finally {
                scope.dispose();
            }
        }
        return false;
    }

    /**
     * Reading is handed to a BrushReader built on this reader; it runs under the brush node's
     * scope and decides the return value.
     */
    public boolean tryGetBrush(String key, Brush2[] result) {
        Node2[] found = new Node2[]{ null };
        boolean node = tryGetNode(key, found);
        Node2 typedElement = found[0];
        if (node) {
            NodeScope scope = new NodeScope(typedElement);
            try {
                return new BrushReader(this).readBrush(result);
            } finally {
                scope.dispose();
            }
        }
        result[0] = null;
        return false;
    }

    public boolean tryGetFont(String key, Font2[] result) {
        Node2[] found = new Node2[]{ null };
        boolean node = tryGetNode(key, found);
        Node2 typedElement = found[0];
        if (node) {
            NodeScope scope = new NodeScope(typedElement);
            try {
                float[] sizePoints = new float[]{ 0.0f };
                int[] style = new int[]{ 0 };
                String[] familyNameValue = new String[]{ null };
                // SizePoints, Style and FamilyName are all required, even when the font is later
                // loaded from a resource; without them the slot is null and false is returned.
                boolean contains = tryGetFloat("SizePoints", sizePoints) && tryGetEnum("Style", FontStyle.class, style) && tryGetString("FamilyName", familyNameValue);
                float size = sizePoints[0];
                int fontStyle = style[0];
                String familyName = familyNameValue[0];
                if (contains) {
                    int[] capitalsValue = new int[]{ 1 };
                    // Return value ignored on purpose: tryGetEnum leaves the pre-filled 1 in place
                    // when Capitals is absent.
                    tryGetEnum("Capitals", CapitalsType.class, capitalsValue);
                    int capitals = capitalsValue[0];
                    int[] id = new int[]{ 0 };
                    boolean hasResource = tryGetInt("ResourceId", id);
                    int resourceId = id[0];
                    // With ResourceId the font bytes come from the inherited resource store and
                    // are parsed by FontLoader, and FamilyName is not used; otherwise the default
                    // FontRepository builds the font from the family name.
                    if (hasResource) {
                        byte[] data = getResources().getResource(resourceId);
                        BinaryDataRef dataRef = new BinaryDataRef(data);
                        FontInfo fontInfo = new FontLoader().load(dataRef, StringUtils.empty);
                        result[0] = new Font2(size, fontStyle, fontInfo, capitals);
                    } else {
                        result[0] = FontRepository.getDefaultInstance().createFont(familyName, size, fontStyle, capitals);
                    }
                    return true;
                }
            } finally {
                scope.dispose();
            }
        }
        result[0] = null;
        return false;
    }

    /**
     * Resolves the child node's ResourceId through getResources(); a node without ResourceId
     * yields null and false.
     */
    public boolean tryGetResource(String key, byte[][] result) {
        Node2[] found = new Node2[]{ null };
        boolean node = tryGetNode(key, found);
        Node2 typedElement = found[0];
        if (node) {
            NodeScope scope = new NodeScope(typedElement);
            try {
                int[] id = new int[]{ 0 };
                boolean hasResource = tryGetInt("ResourceId", id);
                int resourceId = id[0];
                if (hasResource) {
                    result[0] = getResources().getResource(resourceId);
                    return true;
                }
            } finally {
                scope.dispose();
            }
        }
        result[0] = null;
        return false;
    }

    /**
     * Collects the node names of the child node's children in iteration order, not their values;
     * an existing node with no children gives an empty list and true.
     */
    public boolean tryGetStringList(String key, ItemList<String>[] result) {
        Node2[] found = new Node2[]{ null };
        boolean node = tryGetNode(key, found);
        Node2 typedElement = found[0];
        if (node) {
            NodeScope scope = new NodeScope(typedElement);
            try {
                result[0] = new ItemList<>();
                Iterator iterator = scope.getNode().getChildren().iterator();
                try {
                    while (iterator.hasNext()) {
                        Node2 child = (Node2) iterator.next();
                        // A scope per child is needed because currentNodeName reads the node of
                        // the active scope.
                        NodeScope childScope = new NodeScope(child);
                        try {
                            result[0].addItem(currentNodeName());
                        } finally {
                            childScope.dispose();
                        }
                    }
                } finally {
                    if (TypeHelper.isInstance(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
                return true;
            } finally {
                scope.dispose();
            }
        }
        result[0] = null;
        return false;
    }

    /**
     * Each child must carry both Name and Value; children lacking either are skipped, and the map
     * is still returned with true.
     */
    public boolean tryGetNameValueMap(String key, Dictionary2<String, String>[] result) {
        Node2[] found = new Node2[]{ null };
        boolean node = tryGetNode(key, found);
        Node2 typedElement = found[0];
        if (node) {
            NodeScope scope = new NodeScope(typedElement);
            try {
                result[0] = new Dictionary2<>();
                Iterator iterator = scope.getNode().getChildren().iterator();
                try {
                    while (iterator.hasNext()) {
                        Node2 child = (Node2) iterator.next();
                        NodeScope childScope = new NodeScope(child);
                        try {
                            String[] name = new String[]{ null };
                            String[] value = new String[]{ null };
                            boolean contains = tryGetString("Name", name) && tryGetString("Value", value);
                            String entryName = name[0];
                            String entryValue = value[0];
                            if (contains) {
                                result[0].addItem(entryName, entryValue);
                            }
                        } finally {
                            childScope.dispose();
                        }
                    }
                } finally {
                    if (TypeHelper.isInstance(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
                return true;
            } finally {
                scope.dispose();
            }
        }
        result[0] = null;
        return false;
    }

    /**
     * Each child contributes its Value color; children without one are skipped, so the array can
     * be shorter than the child count, and empty when there are none.
     */
    public boolean tryGetColorList(String key, Color2[][] result) {
        Node2[] found = new Node2[]{ null };
        boolean node = tryGetNode(key, found);
        Node2 typedElement = found[0];
        if (node) {
            NodeScope scope = new NodeScope(typedElement);
            try {
                ItemList itemList = new ItemList<>();
                Iterator iterator = scope.getNode().getChildren().iterator();
                try {
                    while (iterator.hasNext()) {
                        Node2 child = (Node2) iterator.next();
                        NodeScope childScope = new NodeScope(child);
                        try {
                            Color2[] value = new Color2[]{ null };
                            boolean hasColor = tryGetColor("Value", value);
                            Color2 color = value[0];
                            if (hasColor) {
                                itemList.addItem(color);
                            }
                        } finally {
                            childScope.dispose();
                        }
                    }
                } finally {
                    if (TypeHelper.isInstance(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
                // The untyped list is turned into a typed array here, keeping child order.
                result[0] = (Color2[]) itemList.toArray(new Color2[0]);
                return true;
            } finally {
                scope.dispose();
            }
        }
        result[0] = null;
        return false;
    }

    /**
     * A stop needs both Color and Position, e.g. three children where one lacks Position give a
     * two-element array.
     */
    public boolean tryGetGradientStops(String key, GradientStop2[][] result) {
        Node2[] found = new Node2[]{ null };
        boolean node = tryGetNode(key, found);
        Node2 typedElement = found[0];
        if (node) {
            NodeScope scope = new NodeScope(typedElement);
            try {
                ItemList itemList = new ItemList<>();
                Iterator iterator = scope.getNode().getChildren().iterator();
                try {
                    while (iterator.hasNext()) {
                        Node2 child = (Node2) iterator.next();
                        NodeScope childScope = new NodeScope(child);
                        try {
                            Color2[] color = new Color2[]{ null };
                            float[] position = new float[]{ 0.0f };
                            boolean contains = tryGetColor("Color", color) && tryGetFloat("Position", position);
                            Color2 stopColor = color[0];
                            float stopPosition = position[0];
                            if (contains) {
                                itemList.addItem(new GradientStop2(stopColor, stopPosition));
                            }
                        } finally {
                            childScope.dispose();
                        }
                    }
                } finally {
                    if (TypeHelper.isInstance(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
                result[0] = (GradientStop2[]) itemList.toArray(new GradientStop2[0]);
                return true;
            } finally {
                scope.dispose();
            }
        }
        result[0] = null;
        return false;
    }

    /**
     * Same dispatch as tryGetString: the active scope's node if any, otherwise the current node; a
     * node without child nodes gives null and false without calling getNode.
     */
    public boolean tryGetNode(String name, Node2[] result) {
        if (NodeScope.getCurrent() == null) {
            result[0] = this.currentNode.hasNodes() ? this.currentNode.getNode(name) : null;
        } else {
            Node2 node = NodeScope.getCurrent().getNode();
            result[0] = node.hasNodes() ? node.getNode(name) : null;
        }
        return result[0] != null;
    }

    /**
     * Finds an element that popNode registered under this name, in the scoped node or else the
     * current node.
     */
    public boolean tryGetElement(String name, ContentNode[] result) {
        if (NodeScope.getCurrent() == null) {
            result[0] = this.currentNode.hasElements() ? this.currentNode.getElement(name) : null;
        } else {
            Node2 node = NodeScope.getCurrent().getNode();
            result[0] = node.hasElements() ? node.getElement(name) : null;
        }
        return result[0] != null;
    }

    /**
     * Returns every child node with this name, where tryGetNode returns one, using the same
     * scope-or-current choice.
     */
    public ReadOnlyList<Node2> findNodes(String name) {
        if (NodeScope.getCurrent() == null) {
            return this.currentNode.getNodes(name);
        }
        return NodeScope.getCurrent().getNode().getNodes(name);
    }

    /**
     * Shared key for the Width attribute, used by readSize, tryGetRectangle and tryGetPen.
     */
    private final static String widthKey = "Width";

}
