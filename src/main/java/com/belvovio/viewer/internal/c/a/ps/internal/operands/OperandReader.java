/*
 * Turns a tree of named elements into typed drawing values, such as numbers, colours, matrices,
 * pens, brushes, fonts, actions and lists. push and pop keep a stack of ElementContext objects
 * while elements open and close. When an element closes, pop runs its reader to build a Comparison
 * value and gives it to the parent, or keeps it as the final result when the element is the root.
 * The read methods find a key in one of two places. With no ContextScope active, they use the
 * attributes of the element at the stack top. With a scope active, they use the context of that
 * scope. Compound readers find a child context, open a ContextScope on it so that nested key reads
 * resolve there, and dispose the scope in a finally block. Every reader reports success as a
 * boolean and returns its value through element 0 of a one-element array.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.operands;

import com.belvovio.viewer.internal.vendor.lib.ps.internal.model.ActionKind;
import com.belvovio.viewer.internal.vendor.lib.ps.internal.model.Comparison;
import com.belvovio.viewer.internal.vendor.lib.ps.internal.model.Countable;
import com.belvovio.viewer.internal.engines.render.ps.internal.aps.Path2;
import com.belvovio.viewer.internal.engines.render.ps.internal.aps.ValueTagV;
import com.belvovio.viewer.internal.vendor.lib.ps.internal.array.BooleanFormatter;
import com.belvovio.viewer.internal.vendor.lib.ps.internal.array.ConnectorShape;
import com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.IntFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.Stack2;
import com.belvovio.viewer.internal.drawing.graphics.Brush2;
import com.belvovio.viewer.internal.vendor.lib.ps.internal.drawing.CapitalsMode;
import com.belvovio.viewer.internal.drawing.graphics.Color2;
import com.belvovio.viewer.internal.drawing.graphics.Font2;
import com.belvovio.viewer.internal.drawing.graphics.Matrix2D;
import com.belvovio.viewer.internal.drawing.graphics.MatrixData;
import com.belvovio.viewer.internal.drawing.graphics.ShapeItem;
import com.belvovio.viewer.internal.vendor.lib.ps.internal.drawing.StringAlignment;
import com.belvovio.viewer.internal.vendor.lib.ps.internal.elements.ContextScope;
import com.belvovio.viewer.internal.vendor.lib.ps.internal.elements.ElementContext;
import com.belvovio.viewer.internal.vendor.lib.ps.internal.elements.OperandType;
import com.belvovio.viewer.internal.vendor.lib.ps.internal.fonts.ByteReader;
import com.belvovio.viewer.internal.vendor.lib.ps.internal.fonts.FontFactory;
import com.belvovio.viewer.internal.vendor.lib.ps.internal.fonts.ResourceLoader;
import com.belvovio.viewer.internal.vendor.lib.ps.internal.fonts.ResourceReference;
import com.belvovio.viewer.internal.vendor.lib.ps.internal.graphics.FontStyle;
import com.belvovio.viewer.internal.vendor.lib.ps.internal.graphics.LongHash;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.PointF2;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.ColorValue;
import com.belvovio.viewer.internal.vendor.lib.ps.internal.graphics.SizeF;
import com.belvovio.viewer.internal.vendor.lib.ps.internal.drawing2d.ByteRecord;
import com.belvovio.viewer.internal.vendor.lib.ps.internal.drawing2d.ButtonAppearance;
import com.belvovio.viewer.internal.vendor.lib.ps.internal.drawing2d.DashCap;
import com.belvovio.viewer.internal.vendor.lib.ps.internal.drawing2d.DashStyle;
import com.belvovio.viewer.internal.vendor.lib.ps.internal.layout.ColorRange;
import com.belvovio.viewer.internal.vendor.lib.ps.internal.layout.CropBox;
import com.belvovio.viewer.internal.vendor.lib.ps.internal.parsing.ColorParser;
import com.belvovio.viewer.internal.vendor.lib.ps.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.vendor.lib.ps.system.collections.generic.Dictionary2;
import com.belvovio.viewer.internal.vendor.lib.ps.system.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.vendor.lib.ps.system.collections.generic.IGenericArray;

import java.util.Iterator;

/**
 * culture, used by every number parser below, and getResources(), used by readFont and
 * readResource, are not declared in this class, so they come from LabelSize.
 */
public class OperandReader extends LabelSize {
    /**
     * Holds one ElementContext for each open element, with the innermost on top; pop expects the
     * same element to sit on top that current points to.
     */
    private Stack2<ElementContext> contextStack = new Stack2<ElementContext>();
    /**
     * Mirrors the top of contextStack and is the lookup target for readString, findContext,
     * findElement and getContextValue whenever no ContextScope is active; it becomes null once the
     * root is popped.
     */
    private ElementContext current;
    /**
     * Set only by pop, when a root element that has a reader closes; it stays null until then and
     * is what getResult returns.
     */
    private Comparison pendingResult;

    /**
     * Opens a child element that carries an ElementWriter. The new context becomes both the stack
     * top and current, so the attribute lookups that follow go to it until the matching pop.
     */
    public void push(String kind, OperandType scope, ElementWriter writer) {
        current = new ElementContext(kind, writer, scope);
        contextStack.push(current);
    }

    /**
     * Same as the other push, but the context has no ElementWriter; every push needs exactly one
     * pop, because pop restores current from the stack.
     */
    public void push(String kind, OperandType scope) {
        current = new ElementContext(kind, scope);
        contextStack.push(current);
    }

    // Closes the current element: builds its value (if it has a reader) and hands it to the parent,
    // or keeps it as the final result when there is no parent.
    public void pop() {
        // The parent stays null when the closing element was the only one on the stack, which
        // sends its value to pendingResult instead of to a parent.
        ElementContext parent = null;
        // The stack is popped before the reader runs, but current still points at the closing
        // element, so the reader's readString and findContext calls see that element's attributes
        // and children and not the parent's.
        contextStack.pop();
        if (contextStack.size() != 0) {
            parent = contextStack.peek();
        }

        if (current.hasReader()) {
            // The reader receives this OperandReader and pulls the closing element's fields
            // through the read methods below, so it must run before current is moved to the parent
            // at the end.
            Comparison result = current.getReader().read(this);
            // Elements are the values that child elements with readers added through
            // parent.addElement when they closed; they are only appended when the built value is
            // Countable.
            if (current.hasElements()) {
                Countable countable = TypeHelper.cast(result, Countable.class);
                if (countable != null) {
                    Iterator<Comparison> iterator = current.getElements().iterator();
                    try {
                        while (iterator.hasNext()) {
                            // Items go in as the element iterator yields them; if addItem throws,
                            // the finally block still disposes the iterator when it is Disposable.
                            countable.addItem((Comparison) iterator.next());
                        }
                    } finally {
                        if (TypeHelper.isInstance(iterator, Disposable.class)) {
                            ((Disposable) iterator).dispose();
                        }
                    }
                }
            }

            // The value is stored under current.getName(), so setName has to be called before pop
            // for the parent to find it by key later through findElement or readObject.
            if (parent != null) {
                parent.addElement(current.getName(), result);
            } else {
                // Only a root element with a reader reaches this branch; a later root with a
                // reader overwrites the earlier result.
                pendingResult = result;
            }
        } else if (parent != null) {
            // An element without a reader is kept whole as a child context, so the parent's reader
            // can later reach it with findContext; for example, a Brush element with no reader
            // becomes the child that readBrush looks up. A root without a reader changes nothing.
            parent.addChild(current);
        }

        // Restores current to the new stack top, or to null after the root closes.
        current = parent;
    }

    /**
     * Renames only the innermost open element; with nothing open the call is ignored.
     */
    public void setName(String name) {
        if (current != null) {
            current.setName(name);
        }
    }

    /**
     * Returns null until a root element with a reader has been popped.
     */
    public Comparison getResult() {
        return pendingResult;
    }

    /**
     * All four scalar readers fetch text through readString and parse it with the inherited
     * culture. On a miss they write a zero value into the container and return false.
     */
    public boolean readFloat(String key, float[] valueContainer) {
        String[] text;
        final String[] holder = new String[]{null};
        text = holder;
        boolean success = readString(key, text);
        String value = text[0];
        if (success) {
            // A found key with text that does not parse is left to ConnectorShape.parseFloat; this
            // method adds no check of its own.
            valueContainer[0] = ConnectorShape.parseFloat(value, culture);
            return true;
        }

        // The caller cannot tell a missing key from a value of 0 by the container alone, only by
        // the returned boolean.
        valueContainer[0] = 0;
        return false;
    }

    /**
     * Same flow as readFloat, with DoubleFormatter and the culture; readCropBox chains four of
     * these calls.
     */
    public boolean readDouble(String key, double[] valueContainer) {
        String[] valueString;
        final String[] holder = new String[]{null};
        valueString = holder;
        boolean success = readString(key, valueString);
        String value = valueString[0];
        if (success) {
            valueContainer[0] = DoubleFormatter.parseDouble(value, culture);
            return true;
        }

        valueContainer[0] = 0;
        return false;
    }

    /**
     * Same flow as readFloat, using IntFormatter; readAction's Page and the ResourceId lookups go
     * through here.
     */
    public boolean readInt(String key, int[] valueContainer) {
        String[] valueString;
        final String[] holder = new String[]{null};
        valueString = holder;
        boolean success = readString(key, valueString);
        String value = valueString[0];
        if (success) {
            valueContainer[0] = IntFormatter.parseInt(value, culture);
            return true;
        }

        valueContainer[0] = 0;
        return false;
    }

    /**
     * Parses with BooleanFormatter and, unlike the numeric readers, without the culture; a miss
     * stores false.
     */
    public boolean readBoolean(String key, boolean[] valueContainer) {
        String[] valueString;
        final String[] holder = new String[]{null};
        valueString = holder;
        boolean success = readString(key, valueString);
        String value = valueString[0];
        if (success) {
            valueContainer[0] = BooleanFormatter.parseBoolean(value);
            return true;
        }

        valueContainer[0] = false;
        return false;
    }

    // Leaves the value untouched when the key is missing, so callers keep their default.
    public boolean readEnum(String key, Class enumType, int[] value) {
        String[] text;
        final String[] holder = new String[]{null};
        text = holder;
        boolean success = readString(key, text);
        String elementValue = text[0];
        if (success) {
            // The text is mapped to an int through EnumHelper for the given enum class, and all
            // enum-valued setters in readPen and readFont take this int.
            value[0] = EnumHelper.toValue(enumType, elementValue);
            return true;
        }


        return false;
    }

    /**
     * The value is a list of numbers separated by spaces; on a miss value[0] becomes null rather
     * than an empty array.
     */
    public boolean readFloatArray(String key, float[][] value) {
        String[] elementValues;
        final String[] holder = new String[]{null};
        elementValues = holder;
        boolean success = readString(key, elementValues);
        String elementValue = elementValues[0];
        if (success) {
            // The split is on the space character. For example, "2 1 0.5" gives three tokens that
            // are parsed in order into a float array of length 3.
            String[] values = StringFormatter.split(elementValue, (char) (int) 32);
            value[0] = new float[(values.length)];
            for (int i = 0; i < values.length; i++) {
                value[0][i] = ConnectorShape.parseFloat(values[i], culture);
            }
            return true;
        }

        value[0] = null;
        return false;
    }

    /**
     * The value must hold at least six numbers separated by spaces, which become the six Matrix2D
     * constructor arguments in order. Fewer tokens throw ArrayIndexOutOfBoundsException, and extra
     * tokens are ignored.
     */
    public boolean readMatrix(String key, Matrix2D[] value) {
        String[] elementValues;
        final String[] holder = new String[]{null};
        elementValues = holder;
        boolean success = readString(key, elementValues);
        String elementValue = elementValues[0];
        if (success) {
            String[] values = StringFormatter.split(elementValue, (char) (int) 32);
            // For example, "1 0 0 1 10 20" passes 1, 0, 0, 1, 10 and 20 as arguments one to six.
            value[0] = new Matrix2D(ConnectorShape.parseFloat(values[0], culture), ConnectorShape.parseFloat(values[1], culture), ConnectorShape.parseFloat(values[2], culture), ConnectorShape.parseFloat(values[3], culture), ConnectorShape.parseFloat(values[4], culture), ConnectorShape.parseFloat(values[5], culture));
            return true;
        }

        value[0] = null;
        return false;
    }

    /**
     * The text after its first character is turned by ColorParser into a packed ARGB int, which is
     * wrapped in a Color2; on a miss value[0] is null.
     */
    public boolean readColor(String key, Color2[] value) {
        String[] elementValues;
        final String[] holder = new String[]{null};
        elementValues = holder;
        boolean success = readString(key, elementValues);
        String elementValue = elementValues[0];
        if (success) {
            // Skips the leading marker character before parsing the color value.
            int argb = ColorParser.parse(StringFormatter.substring(elementValue, 1));
            value[0] = new Color2(argb);
            return true;
        }

        value[0] = null;
        return false;
    }

    /**
     * This is the single source of text for every other scalar reader, so its choice of lookup
     * place decides where all of them read from.
     */
    public boolean readString(String key, String[] value) {
        // With no scope active, the attributes of the stack-top element are used. A key that is
        // present but mapped to null still returns true, with value[0] set to null.
        if (ContextScope.getCurrent() == null) {
            if (current.getAttributes().containsKey(key)) {
                value[0] = current.getAttributes().get(key);
                return true;
            }
        } else {
            // The local variable shadows the field, so in this branch the stack top is ignored and
            // only the string values of the active scope's context are consulted.
            ElementContext current = ContextScope.getCurrent().getContext();
            if (current.hasStringValues()) {
                value[0] = current.getStringValue(key);

                // Success means the stored string is non-null. A scope context that has no string
                // values at all falls through to the shared miss path below.
                return value[0] != null;
            }
        }

        // Reached on any miss in either branch, so value[0] is always written, even on failure.
        value[0] = null;
        return false;
    }

    /**
     * Returns the label of the child context found under the name, not an attribute value; a child
     * that exists but has no label still succeeds.
     */
    public boolean readName(String name, String[] value) {
        ElementContext[] elementValue;
        final ElementContext[] holder = new ElementContext[]{null};
        elementValue = holder;
        boolean success = findContext(name, elementValue);
        ElementContext context = elementValue[0];
        if (success) {
            String label = context.getLabel();
            // A null label is replaced with StringFormatter.empty, so a found child never yields a
            // null value[0].
            if (label == null) {
                label = StringFormatter.empty;
            }
            value[0] = label;
            return true;
        }

        value[0] = null;
        return false;
    }

    /**
     * Reads the label of the active scope's context. With no scope active, getCurrent() returns
     * null and the call throws NullPointerException, so only call it inside a scope, as
     * readStringList does for each child.
     */
    public static String getCurrentKey() {
        return ContextScope.getCurrent().getContext().getLabel();
    }

    /**
     * Looks up a child context by key and reads its X and Y fields through readPointValue under a
     * ContextScope on that child.
     */
    public boolean readPoint(String key, PointF2[] value) {
        ElementContext[] context;
        final ElementContext[] holder = new ElementContext[]{null};
        context = holder;
        boolean success = findContext(key, context);
        {
            ElementContext located = context[0];
            if (success) {
                // While this scope is open, readFloat resolves X and Y through
                // ContextScope.getCurrent(), so the child's fields are read rather than those of
                // the stack top; the finally block disposes the scope even when parsing throws.
                ContextScope scope = new ContextScope(located);
                try {
                    return readPointValue(value);
                } finally {
                    scope.dispose();
                }
            } else {
                // A missing child does not assign value[0]; it passes the caller's value[0] to
                // copyTo of the converted fallback, so value[0] should already hold an instance.
                LongHash.convert(LongHash.FALLBACK).copyTo(value[0]);
                return false;
            }
        }
    }

    /**
     * Same shape as readPoint, except that it reads Width and Height through readSizeValue and
     * uses SizeF.FALLBACK on a miss.
     */
    public boolean readSize(String key, SizeF[] value) {
        ElementContext[] context;
        final ElementContext[] holder = new ElementContext[]{null};
        context = holder;
        boolean success = findContext(key, context);
        {
            ElementContext located = context[0];
            if (success) {
                ContextScope scope = new ContextScope(located);
                try {
                    return readSizeValue(value);
                } finally {
                    scope.dispose();
                }
            } else {
                SizeF.FALLBACK.copyTo(value[0]);
                return false;
            }
        }
    }

    /**
     * Reads X and Y from whatever context is current: the active scope or, with none, the stack
     * top. readPoint calls it inside a scope, and it can also be called directly while a caller
     * holds one.
     */
    public boolean readPointValue(PointF2[] value) {
        float x = 0;
        float y = 0;

        float[] xRef = new float[]{x};
        float[] yRef = new float[]{y};

        // Evaluation stops early: when X is missing, Y is never read and yRef keeps 0, and the
        // method then takes the fallback path.
        boolean found = readFloat("X", xRef) && readFloat("Y", yRef);
        x = xRef[0];
        y = yRef[0];

        if (found) {
            value[0] = new PointF2(x, y);
            return true;
        }

        PointF2.FALLBACK.copyTo(value[0]);
        return false;
    }

    /**
     * Works like readPointValue, reading Width before Height; both must be present for a new SizeF
     * to be assigned.
     */
    public boolean readSizeValue(SizeF[] value) {
        float width = 0;
        float height = 0;

        float[] widthRef = new float[]{width};
        float[] heightRef = new float[]{height};

        boolean found = readFloat("Width", widthRef) && readFloat("Height", heightRef);
        width = widthRef[0];
        height = heightRef[0];

        if (found) {
            value[0] = new SizeF(width, height);
            return true;
        }

        SizeF.FALLBACK.copyTo(value[0]);
        return false;
    }

    /**
     * Reads X, Y, Width and Height from the child found under key, in that order, and builds a
     * ColorValue from them as left, top, width and height.
     */
    public boolean readRectangle(String key, ColorValue[] value) {
        ElementContext[] context;
        final ElementContext[] holder = new ElementContext[]{null};
        context = holder;
        boolean success = findContext(key, context);
        {
            ElementContext located = context[0];
            if (success) {
                ContextScope scope = new ContextScope(located);
                try {
                    float left = 0;
                    float top = 0;
                    float width = 0;
                    float height = 0;

                    float[] leftRef = new float[]{left};
                    float[] topRef = new float[]{top};
                    float[] widthRef = new float[]{width};
                    float[] heightRef = new float[]{height};

                    // All four fields are required and reading stops at the first one missing; for
                    // example, X=5, Y=10, Width=100, Height=50 gives ColorValue(5, 10, 100, 50).
                    boolean found = readFloat("X", leftRef) && readFloat("Y", topRef) && readFloat("Width", widthRef) && readFloat("Height", heightRef);
                    left = leftRef[0];
                    top = topRef[0];
                    width = widthRef[0];
                    height = heightRef[0];

                    if (found) {
                        value[0] = new ColorValue(left, top, width, height);
                        return true;
                    }

                } finally {
                    scope.dispose();
                }
            }

            // A missing child and an incomplete child both end here after the scope is disposed,
            // copying ColorValue.FALLBACK into the caller's value[0].
            ColorValue.FALLBACK.copyTo(value[0]);
            return false;
        }
    }

    /**
     * Builds a ValueTagV from the child under key. ActiveRect and JumpType are required; after
     * that, Page takes priority over Target, and with neither the action is built from the jump
     * kind alone.
     */
    public boolean readAction(String key, ValueTagV[] action) {
        // action[0] is cleared first, so every false return below leaves null in it.
        action[0] = null;

        ElementContext[] context;
        final ElementContext[] holder = new ElementContext[]{null};
        context = holder;
        boolean success = findContext(key, context);
        {
            ElementContext located = context[0];
            if (success) {
                ContextScope scope = new ContextScope(located);
                try {
                    ColorValue rectangle = new ColorValue();
                    ColorValue[] rectangleRef = new ColorValue[1];
                    rectangleRef[0] = rectangle;
                    // readRectangle may place a new ColorValue into rectangleRef[0], so the next
                    // line copies it back into the local rectangle whose bounds are used below.
                    boolean missingRect = !readRectangle("ActiveRect", rectangleRef);
                    rectangleRef[0].copyTo(rectangle);
                    if (missingRect) {
                        return false;
                    }

                    int jumpType = 0;
                    int[] jumpTypeRef = new int[]{jumpType};
                    // The jump kind is required even when Page or Target decides the result in the
                    // end; without it the method returns false.
                    boolean hasJumpType = readEnum("JumpType", ActionKind.class, jumpTypeRef);
                    jumpType = jumpTypeRef[0];
                    if (!hasJumpType) {
                        return false;
                    }

                    int page = 0;
                    int[] pageRef = new int[]{page};
                    // When Page is present, the Target key is never read. For example, Page=3
                    // together with any Target gives ValueTagV(bounds, 3).
                    boolean hasPage = readInt("Page", pageRef);
                    page = pageRef[0];
                    if (hasPage) {
                        action[0] = new ValueTagV(rectangle.getBounds(), page);
                        return true;
                    }

                    String target = null;
                    String[] targetRef = new String[]{target};
                    // Reached only when Page is missing, so a Target value applies only to actions
                    // that have no page number.
                    boolean hasTarget = readString("Target", targetRef);
                    target = targetRef[0];
                    if (hasTarget) {
                        action[0] = new ValueTagV(rectangle.getBounds(), target);
                        return true;
                    }

                    // Fallback when neither Page nor Target is present; jumpType holds the enum
                    // int read earlier.
                    action[0] = ValueTagV.fromJump(rectangle.getBounds(), jumpType);
                    return true;
                } finally {
                    scope.dispose();
                }
            }

            return false;
        }
    }

    /**
     * All four crop edges must be present. readDouble stores 0 for an edge that is missing, but
     * the box is then not built and cropBox[0] stays null.
     */
    public boolean readCropBox(String key, CropBox[] cropBox) {
        cropBox[0] = null;

        ElementContext[] context;
        final ElementContext[] holder = new ElementContext[]{null};
        context = holder;
        boolean success = findContext(key, context);
        {
            ElementContext located = context[0];
            if (success) {
                ContextScope scope = new ContextScope(located);
                try {
                    double left = 0;
                    double right = 0;
                    double top = 0;
                    double bottom = 0;

                    double[] leftRef = new double[]{left};
                    double[] rightRef = new double[]{right};
                    double[] topRef = new double[]{top};
                    double[] bottomRef = new double[]{bottom};

                    // Reading runs left, right, top, bottom and stops at the first missing key.
                    boolean found = readDouble("CropLeft", leftRef) && readDouble("CropRight", rightRef) && readDouble("CropTop", topRef) && readDouble("CropBottom", bottomRef);
                    left = leftRef[0];
                    right = rightRef[0];
                    top = topRef[0];
                    bottom = bottomRef[0];

                    if (found) {
                        // The constructor takes left, right, top, bottom in the order they were
                        // read, not in rectangle order.
                        cropBox[0] = new CropBox(left, right, top, bottom);
                        return true;
                    }

                } finally {
                    scope.dispose();
                }
            }

            return false;
        }
    }

    /**
     * Needs both HighColor and LowColor in the child context; otherwise outputColors[0] stays null
     * from the clearing at the start.
     */
    public boolean readGradient(String key, ColorRange[] outputColors) {
        outputColors[0] = null;

        ElementContext[] context;
        final ElementContext[] holder = new ElementContext[]{null};
        context = holder;
        boolean success = findContext(key, context);
        {
            ElementContext located = context[0];
            if (success) {
                ContextScope scope = new ContextScope(located);
                try {
                    Color2 max = null;
                    Color2 min = null;

                    Color2[] maxRef = new Color2[]{max};
                    Color2[] minRef = new Color2[]{min};

                    // Each colour goes through readColor, so each value has its first character
                    // dropped before parsing.
                    boolean found = readColor("HighColor", maxRef) && readColor("LowColor", minRef);
                    max = maxRef[0];
                    min = minRef[0];

                    if (found) {
                        // The low colour is passed first and the high colour second.
                        outputColors[0] = new ColorRange(min, max);
                        return true;
                    }

                } finally {
                    scope.dispose();
                }
            }

            return false;
        }
    }

    /**
     * Resolves a Path2 in two steps: first from a child context's object, then from the values
     * that closed child elements stored through pop.
     */
    public boolean readObject(String key, Path2[] value) {
        ElementContext[] context;
        final ElementContext[] holder = new ElementContext[]{null};
        context = holder;
        boolean success = findContext(key, context);
        {
            ElementContext located = context[0];
            if (success) {
                // A found child always returns true, even if its object does not cast to Path2,
                // and the element lookup below is then skipped.
                value[0] = TypeHelper.cast(located.getObject(), Path2.class);
                return true;
            }
        }

        Comparison[] elementValue;
        final Comparison[] elementHolder = new Comparison[]{null};
        elementValue = elementHolder;
        // Elements are the values that pop stored with parent.addElement under each child's name,
        // so this finds children that had a reader.
        boolean success2 = findElement(key, elementValue);
        Comparison element = elementValue[0];
        if (success2) {
            value[0] = TypeHelper.cast(element, Path2.class);
            return true;
        }

        value[0] = null;
        return false;
    }

    /**
     * Builds a MatrixData from the child under key. It starts from Color2.Empty and applies each
     * property that is present, so the result is true whenever the child exists, even if none of
     * the keys are there.
     */
    public boolean readPen(String key, MatrixData[] pen) {
        pen[0] = null;

        ElementContext[] context;
        final ElementContext[] holder = new ElementContext[]{null};
        context = holder;
        boolean success = findContext(key, context);
        {
            ElementContext located = context[0];
            if (success) {
                ContextScope scope = new ContextScope(located);
                try {
                    // The object is assigned before any property is read, so a throw partway
                    // through leaves a partly set value in pen[0].
                    pen[0] = new MatrixData(Color2.Empty);

                    int alignment = 3;
                    int[] alignmentRef = new int[]{alignment};
                    boolean hasAlignment = readEnum("Alignment", StringAlignment.class, alignmentRef);
                    alignment = alignmentRef[0];
                    if (hasAlignment) {
                        pen[0].setAlignment(alignment);
                    }

                    float[] compoundArray = null;
                    float[][] compoundArrayRef = new float[][]{compoundArray};
                    boolean hasCompoundArray = readFloatArray("CompoundArray", compoundArrayRef);
                    compoundArray = compoundArrayRef[0];
                    if (hasCompoundArray) {
                        pen[0].setCompoundArray(compoundArray);
                    }

                    int dashCap = 0;
                    int[] dashCapRef = new int[]{dashCap};
                    boolean hasDashCap = readEnum("DashCap", DashCap.class, dashCapRef);
                    dashCap = dashCapRef[0];
                    if (hasDashCap) {
                        pen[0].setDashCap(dashCap);
                    }

                    float dashOffset = 0;
                    float[] dashOffsetRef = new float[]{dashOffset};
                    boolean hasDashOffset = readFloat("DashOffset", dashOffsetRef);
                    dashOffset = dashOffsetRef[0];
                    if (hasDashOffset) {
                        pen[0].setDashOffset(dashOffset);
                    }

                    float[] dashPattern = null;
                    float[][] dashPatternRef = new float[][]{dashPattern};
                    boolean hasDashPattern = readFloatArray("DashPattern", dashPatternRef);
                    dashPattern = dashPatternRef[0];
                    if (hasDashPattern) {
                        pen[0].setDashPattern(dashPattern);
                    }

                    int dashStyle = 0;
                    int[] dashStyleRef = new int[]{dashStyle};
                    boolean hasDashStyle = readEnum("DashStyle", DashStyle.class, dashStyleRef);
                    dashStyle = dashStyleRef[0];
                    if (hasDashStyle) {
                        pen[0].setDashStyle(dashStyle);
                    }

                    int endCap = 0;
                    int[] endCapRef = new int[]{endCap};
                    boolean hasEndCap = readEnum("EndCap", ByteRecord.class, endCapRef);
                    endCap = endCapRef[0];
                    if (hasEndCap) {
                        pen[0].setEndCap(endCap);
                    }

                    int lineJoin = 1;
                    int[] lineJoinRef = new int[]{lineJoin};
                    boolean hasLineJoin = readEnum("LineJoin", ButtonAppearance.class, lineJoinRef);
                    lineJoin = lineJoinRef[0];
                    if (hasLineJoin) {
                        pen[0].setLineJoin(lineJoin);
                    }

                    float miterLimit = 0;
                    float[] miterLimitRef = new float[]{miterLimit};
                    boolean hasMiterLimit = readFloat("MiterLimit", miterLimitRef);
                    miterLimit = miterLimitRef[0];
                    if (hasMiterLimit) {
                        pen[0].setMiterLimit(miterLimit);
                    }

                    int startCap = 0;
                    int[] startCapRef = new int[]{startCap};
                    boolean hasStartCap = readEnum("StartCap", ByteRecord.class, startCapRef);
                    startCap = startCapRef[0];
                    if (hasStartCap) {
                        pen[0].setStartCap(startCap);
                    }

                    float width = 0;
                    float[] widthRef = new float[]{width};
                    boolean hasWidth = readFloat("Width", widthRef);
                    width = widthRef[0];
                    if (hasWidth) {
                        pen[0].setWidth(width);
                    }

                    Brush2 brush = null;
                    Brush2[] brushRef = new Brush2[]{brush};
                    // readBrush runs while the pen's scope is open, so the Brush key is looked up
                    // among the pen child's own children.
                    boolean hasBrush = readBrush("Brush", brushRef);
                    brush = brushRef[0];
                    if (hasBrush) {
                        pen[0].setBrush(brush);
                    }

                    // Properties that are absent keep whatever MatrixData has after the
                    // Color2.Empty constructor.
                    return true;
                } finally {
                    scope.dispose();
                }
            }

            return false;
        }
    }

    /**
     * Finds the child under key and hands construction to a BrushFactory inside a ContextScope on
     * that child; the factory's boolean becomes this method's result.
     */
    public boolean readBrush(String key, Brush2[] brush) {
        ElementContext[] context;
        final ElementContext[] holder = new ElementContext[]{null};
        context = holder;
        boolean success = findContext(key, context);
        {
            ElementContext located = context[0];
            if (success) {
                ContextScope scope = new ContextScope(located);
                try {
                    // The factory receives this reader, so its key reads resolve against the brush
                    // child that the scope selects.
                    final BrushFactory factory = new BrushFactory(this);
                    return factory.createBrush(brush);
                } finally {
                    scope.dispose();
                }
            }

            brush[0] = null;
            return false;
        }
    }

    /**
     * Requires SizePoints, Style and FamilyName. Capitals is optional and defaults to 1. When
     * ResourceId is present, the font is loaded from resource bytes instead of being created by
     * family name.
     */
    public boolean readFont(String key, Font2[] font) {
        ElementContext[] context;
        final ElementContext[] holder = new ElementContext[]{null};
        context = holder;
        boolean success = findContext(key, context);
        {
            ElementContext located = context[0];
            if (success) {
                ContextScope scope = new ContextScope(located);
                try {
                    float size = 0;
                    float[] sizeRef = new float[]{size};
                    String familyName = null;
                    int style = 0;
                    int[] styleRef = new int[]{style};
                    String[] familyNameRef = new String[]{familyName};
                    // FamilyName must be present even when a ResourceId later decides the font,
                    // because the chain stops and fails without it.
                    boolean found = readFloat("SizePoints", sizeRef) && readEnum("Style", FontStyle.class, styleRef) && readString("FamilyName", familyNameRef);
                    size = sizeRef[0];
                    style = styleRef[0];
                    familyName = familyNameRef[0];
                    if (found) {
                        int resourceId = 0;
                        int capitals = 1;

                        int[] capitalsRef = new int[]{capitals};
                        // The result is ignored, because readEnum leaves capitalsRef untouched on
                        // a miss; for example, with no Capitals key, 1 is passed to the font.
                        readEnum("Capitals", CapitalsMode.class, capitalsRef);
                        capitals = capitalsRef[0];

                        int[] resourceIdRef = new int[]{resourceId};
                        boolean hasResource = readInt("ResourceId", resourceIdRef);
                        resourceId = resourceIdRef[0];
                        if (hasResource) {
                            // Embedded font data takes precedence over the family name.
                            byte[] resource = getResources().getResource(resourceId);
                            ByteReader reader = new ByteReader(resource);
                            // The bytes are wrapped in a ByteReader and given to ResourceLoader
                            // with an empty name, and the resulting reference replaces the family
                            // name in the Font2 constructor.
                            ResourceReference reference = new ResourceLoader().load(reader, StringFormatter.empty);
                            font[0] = new Font2(size, style, reference, capitals);
                        } else {
                            // Used when there is no ResourceId; size, style and capitals are
                            // passed on as read.
                            font[0] = FontFactory.getInstance().createFont(familyName, size, style, capitals);
                        }

                        return true;
                    }

                } finally {
                    scope.dispose();
                }
            }

            font[0] = null;
            return false;
        }
    }

    /**
     * Reads ResourceId from the child under key and returns the matching bytes from
     * getResources(); a missing child or a missing id leaves null and returns false.
     */
    public boolean readResource(String key, byte[][] resource) {
        ElementContext[] context;
        final ElementContext[] holder = new ElementContext[]{null};
        context = holder;
        boolean success = findContext(key, context);
        {
            ElementContext located = context[0];
            if (success) {
                ContextScope scope = new ContextScope(located);
                try {
                    int resourceId = 0;
                    int[] resourceIdRef = new int[]{resourceId};
                    boolean found = readInt("ResourceId", resourceIdRef);
                    resourceId = resourceIdRef[0];
                    if (found) {
                        resource[0] = getResources().getResource(resourceId);
                        return true;
                    }

                } finally {
                    scope.dispose();
                }
            }

            resource[0] = null;
            return false;
        }
    }

    /**
     * Collects the label of each child of the found context, in the order getChildList yields
     * them. A child with no children still succeeds and yields an empty list.
     */
    public boolean readStringList(String key, EntryIterable<String>[] list) {
        ElementContext[] context;
        final ElementContext[] holder = new ElementContext[]{null};
        context = holder;
        boolean success = findContext(key, context);
        {
            ElementContext located = context[0];
            if (success) {
                ContextScope scope = new ContextScope(located);
                try {
                    list[0] = new EntryIterable<String>();
                    // scope.getContext() is the context located above, so this iterates its direct
                    // children only.
                    Iterator<ElementContext> iterator = scope.getContext().getChildList().iterator();
                    try {
                        while (iterator.hasNext()) {
                            ElementContext child = (ElementContext) iterator.next();
                            ContextScope childScope = new ContextScope(child);
                            try {
                                // getCurrentKey reads the label through the child scope opened
                                // just above, so each child's scope must be active at this call.
                                list[0].addItem(getCurrentKey());
                            } finally {
                                childScope.dispose();
                            }

                        }
                    } finally {
                        if (TypeHelper.isInstance(iterator, Disposable.class)) {
                            ((Disposable) iterator).dispose();
                        }
                    }

                    // Labels are not checked, so a child with a null label adds null to the list.
                    return true;
                } finally {
                    scope.dispose();
                }
            }

            list[0] = null;
            return false;
        }
    }

    /**
     * Builds a map from the children of the found context, each supplying a Name and a Value. A
     * child missing either key is skipped silently, and the call still returns true.
     */
    public boolean readStringMap(String key, Dictionary2<String, String>[] map) {
        ElementContext[] context;
        final ElementContext[] holder = new ElementContext[]{null};
        context = holder;
        boolean success = findContext(key, context);
        {
            ElementContext located = context[0];
            if (success) {
                ContextScope scope = new ContextScope(located);
                try {
                    map[0] = new Dictionary2<String, String>();
                    Iterator<ElementContext> iterator = scope.getContext().getChildList().iterator();
                    try {
                        while (iterator.hasNext()) {
                            ElementContext child = (ElementContext) iterator.next();
                            ContextScope childScope = new ContextScope(child);
                            try {
                                String name = null;
                                String value = null;

                                String[] nameRef = new String[]{name};
                                String[] valueRef = new String[]{value};

                                // Value is read only when Name is present, and both are read
                                // inside the child's own scope.
                                boolean found = readString("Name", nameRef) && readString("Value", valueRef);
                                name = nameRef[0];
                                value = valueRef[0];

                                // Handling of repeated names is left to Dictionary2.addItem.
                                if (found) {
                                    map[0].addItem(name, value);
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

            map[0] = null;
            return false;
        }
    }

    /**
     * Reads the Value colour of each child in order and returns the colours as an array. Children
     * without a Value are dropped, so the array may be shorter than the child list.
     */
    public boolean readColorList(String key, Color2[][] colors) {
        ElementContext[] context;
        final ElementContext[] holder = new ElementContext[]{null};
        context = holder;
        boolean success = findContext(key, context);
        {
            ElementContext located = context[0];
            if (success) {
                ContextScope scope = new ContextScope(located);
                try {
                    EntryIterable<Color2> list = new EntryIterable<Color2>();
                    Iterator<ElementContext> iterator = scope.getContext().getChildList().iterator();
                    try {
                        while (iterator.hasNext()) {
                            ElementContext child = (ElementContext) iterator.next();
                            ContextScope childScope = new ContextScope(child);
                            try {
                                Color2 color = null;
                                Color2[] colorRef = new Color2[]{color};
                                boolean found = readColor("Value", colorRef);
                                color = colorRef[0];
                                if (found) {
                                    list.addItem(color);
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

                    // With no usable children, the result is an empty array and the method returns
                    // true, which is distinct from the null given for a missing key.
                    colors[0] = (Color2[]) list.toArray(new Color2[0]);
                    return true;
                } finally {
                    scope.dispose();
                }
            }

            colors[0] = null;
            return false;
        }
    }

    /**
     * Builds ShapeItem stops from children that each hold both a Color and a Position; children
     * missing either are skipped, and the stops keep the child order.
     */
    public boolean readGradientStops(String key, ShapeItem[][] stops) {
        ElementContext[] context;
        final ElementContext[] holder = new ElementContext[]{null};
        context = holder;
        boolean success = findContext(key, context);
        {
            ElementContext located = context[0];
            if (success) {
                ContextScope scope = new ContextScope(located);
                try {
                    EntryIterable<ShapeItem> list = new EntryIterable<ShapeItem>();
                    Iterator<ElementContext> iterator = scope.getContext().getChildList().iterator();
                    try {
                        while (iterator.hasNext()) {
                            ElementContext child = (ElementContext) iterator.next();
                            ContextScope childScope = new ContextScope(child);
                            try {
                                Color2 color = null;
                                float position = 0;

                                Color2[] colorRef = new Color2[]{color};
                                float[] positionRef = new float[]{position};

                                // Position is read only after Color succeeds; for example, a child
                                // with Color and Position=0.5 gives ShapeItem(color, 0.5).
                                boolean found = readColor("Color", colorRef) && readFloat("Position", positionRef);
                                color = colorRef[0];
                                position = positionRef[0];

                                if (found) {
                                    list.addItem(new ShapeItem(color, position));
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

                    stops[0] = (ShapeItem[]) list.toArray(new ShapeItem[0]);
                    return true;
                } finally {
                    scope.dispose();
                }
            }

            stops[0] = null;
            return false;
        }
    }

    /**
     * Every compound reader calls this to locate its child context, using the same choice as
     * readString: the active scope's context, or the stack top when no scope is active.
     */
    public boolean findContext(String key, ElementContext[] context) {
        if (ContextScope.getCurrent() == null) {
            // The hasChild guard avoids calling getChild on a context that has no children; either
            // way a miss leaves null and returns false.
            context[0] = current.hasChild() ? current.getChild(key) : null;
        } else {
            // Shadows the field, so while a scope is open the stack top is never searched, even if
            // the scope context lacks the key.
            ElementContext current = ContextScope.getCurrent().getContext();

            context[0] = current.hasChild() ? current.getChild(key) : null;
        }

        return context[0] != null;
    }

    /**
     * Looks up a value that a closed child element stored with addElement during pop, choosing
     * between the active scope and the stack top in the same way as findContext.
     */
    public boolean findElement(String key, Comparison[] element) {
        if (ContextScope.getCurrent() == null) {
            element[0] = current.hasElements() ? current.getElement(key) : null;
        } else {
            ElementContext current = ContextScope.getCurrent().getContext();

            element[0] = current.hasElements() ? current.getElement(key) : null;
        }

        return element[0] != null;
    }

    /**
     * Returns every child context with the given name from the active scope's context or the stack
     * top, with no presence check, unlike findContext.
     */
    public IGenericArray<ElementContext> getContextValue(String key) {
        if (ContextScope.getCurrent() == null) {
            return current.getChildrenNamed(key);
        } else {
            return ContextScope.getCurrent().getContext().getChildrenNamed(key);
        }
    }
}
