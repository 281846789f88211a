/*
 * Builds a tree of elements from a stream of nested, named nodes, and answers the typed attribute
 * reads that each node's serializer makes while it turns the node into an element. A caller pushes
 * a node for each opening element, may rename it with select, and calls getSerializers when the
 * element closes. Closing creates the node's element through its resource and files it on the
 * parent as a named attribute node or as a child; the outermost element is kept for getDeferred.
 * Reads such as readFloat or readPen resolve keys on the node being closed, or on the owner of an
 * open ResourceScope. The composite readers open such a scope on a named child, so the same
 * primitive readers read that child's attributes instead. Fonts built by readFont stay cached per
 * instance until dispose.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics3;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.DashCap;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.DashStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.LineCap;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.LineJoin;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.Annotation2;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.CompositeElement;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.SlideAction;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.TextElement3;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.GradientStop2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.TextAlignment;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.TextCapitals;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.TextFontMetrics;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts6.FormatUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.FontStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.IntPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging3.ColorPair;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging3.RectInset;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BooleanUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.resources.ResourceDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.resources.ResourceNode;
import com.belvovio.viewer.internal.c.a.pd.internal.resources.ResourceScope;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.ByteArrayFontSource;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.FontFolderSearcher;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.FontLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.TrueTypeFont;

import java.util.Iterator;

/**
 * The parse state is a stack: current is the open node and pendingStack holds its ancestors,
 * innermost on top. push and getSerializers must be called in matching pairs, or current and the
 * stack fall out of step.
 */
public class ActiveBlock extends SerializationContext implements Disposable {
    /**
     * Ancestors of current, with the nearest on top. push saves the previous current here, and
     * getSerializers pops it back as the parent of the node being closed.
     */
    private final ObjectList<ResourceNode> pendingStack = new ObjectList<ResourceNode>();
    /**
     * Font metrics built by readFont, keyed by the int from computeKey. Lookups go by that int
     * alone, so two attribute sets that hash to the same value share one entry; dispose empties
     * it.
     */
    private final Dictionary3<Integer, TextFontMetrics> cache = new Dictionary3<Integer, TextFontMetrics>();
    /**
     * The node most recently pushed and not yet closed. It is null before the first push and after
     * the outermost node closes.
     */
    private ResourceNode current;
    /**
     * The element created for a node that closed with no parent; getDeferred returns it.
     */
    private Element2 deferred;

    /**
     * Opens a node that carries a serializer, and saves the previously open node, if any, on
     * pendingStack so it becomes this node's parent on close. The attributes given here are what
     * tryReadString reads while no scope is open.
     */
    public void push(String text, ResourceDictionary attributes, BaseBrushSerializer serializer) {
        if (this.current != null) {
            this.pendingStack.push(this.current);
        }
        this.current = new ResourceNode(text, serializer, attributes);
    }

    /**
     * Uses the same stacking as push, but builds the node without a serializer argument. Whether
     * getSerializers creates an element for it depends on that node's hasResource.
     */
    public void pushWithoutStyle(String text, ResourceDictionary attributes) {
        if (this.current != null) {
            this.pendingStack.push(this.current);
        }
        this.current = new ResourceNode(text, attributes);
    }

    /**
     * Closes current in three steps: the parent is popped first, then the element is created while
     * current is still the closing node, so the serializer's reads through this context see its
     * attributes, and finally current moves to the parent. A prior push is required, because a
     * null current throws at hasResource.
     */
    public void getSerializers() {
        ResourceNode c = null;
        this.pendingStack.prune();
        // An empty stack means the closing node is the outermost one, so c stays null and its
        // element goes to deferred.
        if (this.pendingStack.size() != 0) {
            c = this.pendingStack.pop();
        }
        if (this.current.hasResource()) {
            // create receives this context, so the serializer can call the read methods below,
            // which resolve against current while no scope is open.
            final Element2 instance = this.current.getResource().create(this);
            // Elements produced by already-closed child nodes were stored as attribute nodes on
            // this node. A composite instance gets each of them added in iteration order; other
            // instances are not given them here.
            if (this.current.hasAttributeNodes()) {
                CompositeElement compositeNode = TypeHelper.cast(instance, CompositeElement.class);
                if (compositeNode != null) {
                    Iterator<Element2> iterator2;
                    // iterator and iterator2 are the same object. The finally block disposes it
                    // when it implements Disposable, even if add throws.
                    Iterator<Element2> iterator = iterator2 = this.current.getAttributeNodes().iterator();
                    try {
                        while (iterator.hasNext()) {
                            Element2 nextNode = iterator2.next();
                            compositeNode.add(nextNode);
                        }
                    } finally {
                        if (TypeHelper.isInstance(iterator2, Disposable.class)) {
                            ((Disposable) iterator2).dispose();
                        }
                    }
                }
            }
            // With a parent, the element is filed under this node's name as one of the parent's
            // attribute nodes, which is how findNode and readObject later find it by key. Without
            // a parent, it becomes the getDeferred result and replaces any earlier outermost
            // element.
            if (c != null) {
                c.addAttribute(this.current.getName(), instance);
            } else {
                this.deferred = instance;
            }
        } else if (c != null) {
            c.addChild(this.current);
        }
        // current becomes the parent, or null after the outermost close, so the next push starts a
        // new tree.
        this.current = c;
    }

    /**
     * Changes the text of the open node and does nothing when no node is open. That text is what
     * getName returns when the node is a scope owner.
     */
    public void select(String id) {
        if (this.current != null) {
            this.current.setText(id);
        }
    }

    /**
     * Stays null until an outermost node with a resource has closed.
     */
    public Element2 getDeferred() {
        return this.deferred;
    }

    /**
     * The primitive readers share one shape: tryReadString supplies the string, it is parsed with
     * the inherited culture, and the value lands in slot 0 of the caller's array. On a missing key
     * the slot gets zero, false or null and the method returns false. Parse failures are not
     * caught.
     */
    public boolean readFloat(String key, float[] ordinal) {
        String[] obj = new String[] { null };
        boolean output = this.tryReadString(key, obj);
        final String s = obj[0];
        if (output) {
            ordinal[0] = FloatHelper.parse(s, this.culture);
            return true;
        }
        // Writing zero on a miss lets callers copy the slot unconditionally, as readXY and
        // readRectangle do before they check the returned flag.
        ordinal[0] = 0.0f;
        return false;
    }

    public boolean readDouble(String key, double[] ordinal) {
        String[] obj = new String[] { null };
        boolean output = this.tryReadString(key, obj);
        final String s = obj[0];
        if (output) {
            ordinal[0] = DoubleHelper.parse(s, this.culture);
            return true;
        }
        ordinal[0] = 0.0;
        return false;
    }

    public boolean readInt(String key, int[] ordinal) {
        String[] obj = new String[] { null };
        boolean output = this.tryReadString(key, obj);
        final String s = obj[0];
        if (output) {
            ordinal[0] = IntParser.parse(s, this.culture);
            return true;
        }
        ordinal[0] = 0;
        return false;
    }

    public boolean readBoolean(String key, boolean[] ordinal) {
        String[] obj = new String[] { null };
        boolean output = this.tryReadString(key, obj);
        final String s = obj[0];
        if (output) {
            ordinal[0] = BooleanUtil.parse(s);
            return true;
        }
        ordinal[0] = false;
        return false;
    }

    /**
     * Unlike the other primitives, a miss leaves ordinal[0] untouched, so the caller's initial
     * value acts as the default. readFont relies on this for Capitals, which starts at 1.
     */
    public boolean readEnum(String key, int[] ordinal, Class<?> enumType) {
        String[] obj = new String[] { null };
        boolean output = this.tryReadString(key, obj);
        final String s = obj[0];
        if (output) {
            try {
                // A constant name is tried through EnumBase first; if that throws, the string is
                // read as a plain integer, so both a name and a number are accepted. A string that
                // is neither makes Integer.parseInt throw NumberFormatException to the caller.
                ordinal[0] = (int) EnumBase.parse(enumType, s);
            } catch (Exception e) {
                ordinal[0] = Integer.parseInt(s);
            }
            return true;
        }
        return false;
    }

    public boolean readFloatArray(String key, float[][] array) {
        String[] obj = new String[] { null };
        boolean output = this.tryReadString(key, obj);
        final String s = obj[0];
        if (output) {
            // (char) 32 is the space character, and each token becomes one float, so three
            // space-separated numbers yield a three-element array.
            final String[] split = StringHelper.split(s, (char) 32);
            array[0] = new float[split.length];
            for (int i = 0; i < split.length; ++i) {
                array[0][i] = FloatHelper.parse(split[i], this.culture);
            }
            return true;
        }
        array[0] = null;
        return false;
    }

    public boolean readMatrix(String key, Matrix2[] output) {
        String[] obj = new String[] { null };
        boolean obj2 = this.tryReadString(key, obj);
        final String outputString = obj[0];
        if (obj2) {
            // The first six space-separated tokens become the six Matrix2 arguments in order.
            // Extra tokens are ignored, and fewer than six throw ArrayIndexOutOfBoundsException.
            final String[] split = StringHelper.split(outputString, (char) 32);
            output[0] = new Matrix2(
                    FloatHelper.parse(split[0], this.culture),
                    FloatHelper.parse(split[1], this.culture),
                    FloatHelper.parse(split[2], this.culture),
                    FloatHelper.parse(split[3], this.culture),
                    FloatHelper.parse(split[4], this.culture),
                    FloatHelper.parse(split[5], this.culture));
            return true;
        }
        output[0] = null;
        return false;
    }

    public boolean readColor(String key, Color2[] ordinal) {
        String[] obj = new String[] { null };
        boolean output = this.tryReadString(key, obj);
        final String s = obj[0];
        if (output) {
            // The first character of the string is skipped, and the remainder is parsed strictly
            // as an int that becomes the Color2 value.
            final int int16 = FormatUtils.parseInt32Strict(StringHelper.substring(s, 1));
            ordinal[0] = new Color2(int16);
            return true;
        }
        ordinal[0] = null;
        return false;
    }

    // Reads an attribute of the current node, or of the active scope's owner when a scope is open.
    public boolean tryReadString(String key, String[] output) {
        // With no scope open, the key must be in current's attribute dictionary, so current must
        // not be null here. Under a scope, an owner with no attribute entries, or a null from
        // getAttributeValue, reports the key as missing.
        if (ResourceScope.getCurrent() == null) {
            if (this.current.getAttributeDictionary().contains(key)) {
                output[0] = this.current.getAttributeDictionary().findValue(key);
                return true;
            }
        } else {
            ResourceNode owner = ResourceScope.getCurrent().getOwner();
            if (owner.hasAttributeEntries()) {
                output[0] = owner.getAttributeValue(key);
                return output[0] != null;
            }
        }
        output[0] = null;
        return false;
    }

    /**
     * Reads a child node's text rather than an attribute. A matching child whose text is null
     * yields the empty string and true; a missing child yields null and false.
     */
    public boolean readStringOrDefault(String key, String[] result) {
        ResourceNode[] obj = new ResourceNode[] { null };
        boolean output = this.findElement(key, obj);
        final ResourceNode resourceNode = obj[0];
        if (output) {
            String text;
            if ((text = resourceNode.getText()) == null) {
                text = StringHelper.EMPTY;
            }
            result[0] = text;
            return true;
        }
        result[0] = null;
        return false;
    }

    /**
     * An open ResourceScope is required, because a null getCurrent() throws here. readStringList
     * calls this once per child, with that child's scope open.
     */
    public String getName() {
        return ResourceScope.getCurrent().getOwner().getText();
    }

    /**
     * This method shows the pattern the composite readers share. findElement locates the child
     * named key, and a ResourceScope on it makes the primitive readers resolve against that child.
     * The finally block disposes the scope on every exit, including the returns inside try.
     */
    public boolean readPoint(String key, PointF2[] result) {
        ResourceNode[] obj = new ResourceNode[] { null };
        boolean output = this.findElement(key, obj);
        final ResourceNode ownerResourceNode = obj[0];
        if (output) {
            final ResourceScope resourceScope = new ResourceScope(ownerResourceNode);
            try {
                return this.readXY(result);
            } finally {
                if (resourceScope != null) {
                    resourceScope.dispose();
                }
            }
        }
        // On a miss, the empty point is copied into the object already held in result[0], so
        // callers must pass a slot that holds an instance. On success, readXY instead replaces the
        // slot with a new object.
        IntPoint.toPointF(IntPoint.empty).copyTo(result[0]);
        return false;
    }

    public boolean readSize(String key, SizeF2[] result) {
        ResourceNode[] obj = new ResourceNode[] { null };
        boolean output = this.findElement(key, obj);
        final ResourceNode ownerResourceNode = obj[0];
        if (output) {
            final ResourceScope resourceScope = new ResourceScope(ownerResourceNode);
            try {
                return this.readWidthHeight(result);
            } finally {
                if (resourceScope != null) {
                    resourceScope.dispose();
                }
            }
        }
        // As in readPoint, a missing child copies SizeF2.Empty into the caller's existing object
        // rather than replacing it.
        SizeF2.Empty.copyTo(result[0]);
        return false;
    }

    /**
     * X and Y come from whatever node tryReadString resolves to, normally the child scoped by
     * readPoint. Because && short-circuits, Y is read only when X exists, and both must exist for
     * success. On failure, PointF2.ShapingMode is copied into result[0], which must then be
     * non-null.
     */
    public boolean readXY(PointF2[] result) {
        float x = 0.0f;
        float y = 0.0f;
        float[] obj = new float[1];
        obj[0] = 0.0f;
        float[] obj2 = new float[1];
        obj2[0] = 0.0f;
        boolean output2 = this.readFloat("X", obj)
                && this.readFloat("Y", obj2);
        x = obj[0];
        y = obj2[0];
        final float valueF = x;
        final float valueF2 = y;
        if (output2) {
            result[0] = new PointF2(valueF, valueF2);
            return true;
        }
        PointF2.ShapingMode.copyTo(result[0]);
        return false;
    }

    /**
     * Follows readXY's shape for Width and Height: a missing Width skips the Height lookup, and
     * the caller's object receives SizeF2.Empty.
     */
    public boolean readWidthHeight(SizeF2[] result) {
        float width = 0.0f;
        float height = 0.0f;
        float[] obj = new float[1];
        obj[0] = 0.0f;
        float[] obj2 = new float[1];
        obj2[0] = 0.0f;
        boolean output2 = this.readFloat("Width", obj)
                && this.readFloat("Height", obj2);
        width = obj[0];
        height = obj2[0];
        final float valueF = width;
        final float valueF2 = height;
        if (output2) {
            result[0] = new SizeF2(valueF, valueF2);
            return true;
        }
        SizeF2.Empty.copyTo(result[0]);
        return false;
    }

    public boolean readRectangle(String key, Rectangle2[] result) {
        ResourceNode[] obj = new ResourceNode[] { null };
        boolean output = this.findElement(key, obj);
        final ResourceNode ownerResourceNode = obj[0];
        if (output) {
            final ResourceScope resourceScope = new ResourceScope(ownerResourceNode);
            try {
                float x = 0.0f;
                float y = 0.0f;
                float width = 0.0f;
                float height = 0.0f;
                float[] xs = { 0.0f };
                float[] ys = { 0.0f };
                float[] widths = { 0.0f };
                float[] heights = { 0.0f };
                // X, Y, Width and Height are all required and are read in that order, so the first
                // missing one stops the rest from being read.
                boolean output2 = this.readFloat("X", xs)
                        && this.readFloat("Y", ys)
                        && this.readFloat("Width", widths)
                        && this.readFloat("Height", heights);
                x = xs[0];
                y = ys[0];
                width = widths[0];
                height = heights[0];
                final float valueF = x;
                final float valueF2 = y;
                final float valueF3 = width;
                final float valueF4 = height;
                // When any of the four is missing, the try block ends without returning and the
                // scope is still disposed. Control then falls through to copy Rectangle2.Empty
                // into result[0].
                if (output2) {
                    result[0] = new Rectangle2(valueF, valueF2, valueF3, valueF4);
                    return true;
                }
            } finally {
                if (resourceScope != null) {
                    resourceScope.dispose();
                }
            }
        }
        Rectangle2.Empty.copyTo(result[0]);
        return false;
    }

    /**
     * Reads an action from the child named key. ActiveRect and JumpType are both required; the
     * annotation's target is then chosen by priority: a Page number first, else a Target string,
     * else the jump type itself.
     */
    public boolean readAction(String key, Annotation2[] action) {
        action[0] = null;
        ResourceNode[] obj = new ResourceNode[] { null };
        boolean obj2 = this.findElement(key, obj);
        ResourceNode ownerResourceNode = obj2 ? obj[0] : null;
        if (obj2) {
            final ResourceScope resourceScope = new ResourceScope(ownerResourceNode);
            try {
                final Rectangle2 rect = new Rectangle2();
                final Rectangle2[] rects = { rect };
                // readRectangle opens its own scope on the ActiveRect child of the action node.
                // The reads after it expect the action node's scope to be current again once that
                // inner scope is disposed.
                final boolean rectMissing = !this.readRectangle("ActiveRect", rects);
                // On success, readRectangle replaces rects[0] with a new object. Copying it back
                // is what carries the read values into rect, which the getBounds() calls below
                // use.
                rects[0].copyTo(rect);
                if (rectMissing) {
                    return false;
                }
                final int[] array = {new int[]{0}[0]};
                // JumpType must be present even when Page or Target ends up deciding the
                // annotation, since a missing JumpType returns false before either is read.
                final boolean jumpType = this.readEnum("JumpType", array, SlideAction.class);
                final int jumpType2 = array[0];
                if (!jumpType) {
                    return false;
                }
                final int[] array2 = {new int[]{0}[0]};
                final boolean page = this.readInt("Page", array2);
                final int page2 = array2[0];
                // For example, with ActiveRect, JumpType and Page 4 present, the result points at
                // page 4 and Target is never read. With JumpType and Target but no Page, the
                // Target string is used.
                if (page) {
                    action[0] = new Annotation2(rect.getBounds(), page2);
                    return true;
                }
                final String[] array3 = {null};
                final boolean target = this.tryReadString("Target", array3);
                final String target2 = array3[0];
                if (target) {
                    action[0] = new Annotation2(rect.getBounds(), target2);
                    return true;
                }
                // With neither Page nor Target, the annotation carries the parsed JumpType value.
                action[0] = new Annotation2(rect.getBounds(), jumpType2);
                return true;
            } finally {
                if (resourceScope != null) {
                    resourceScope.dispose();
                }
            }
        }
        return false;
    }

    public boolean readCropRect(String key, RectInset[] result) {
        result[0] = null;
        ResourceNode[] obj = new ResourceNode[] { null };
        boolean output = this.findElement(key, obj);
        final ResourceNode ownerResourceNode = obj[0];
        if (output) {
            final ResourceScope resourceScope = new ResourceScope(ownerResourceNode);
            try {
                double left = 0.0;
                double right = 0.0;
                double top = 0.0;
                double bottom = 0.0;
                double[] lefts = { 0.0 };
                double[] rights = { 0.0 };
                double[] tops = { 0.0 };
                double[] bottoms = { 0.0 };
                // CropLeft, CropRight, CropTop and CropBottom are all required, read in that order
                // with short-circuiting. Any miss leaves result[0] null and returns false after
                // the scope is disposed.
                boolean output2 = this.readDouble("CropLeft", lefts)
                        && this.readDouble("CropRight", rights)
                        && this.readDouble("CropTop", tops)
                        && this.readDouble("CropBottom", bottoms);
                left = lefts[0];
                right = rights[0];
                top = tops[0];
                bottom = bottoms[0];
                final double valueD = left;
                final double valueD2 = right;
                final double valueD3 = top;
                final double valueD4 = bottom;
                if (output2) {
                    // RectInset receives the four values in the same left, right, top, bottom
                    // order in which they were read.
                    result[0] = new RectInset(valueD, valueD2, valueD3, valueD4);
                    return true;
                }
            } finally {
                if (resourceScope != null) {
                    resourceScope.dispose();
                }
            }
        }
        return false;
    }

    public boolean readColorPair(String key, ColorPair[] result) {
        result[0] = null;
        ResourceNode[] obj = new ResourceNode[] { null };
        boolean output = this.findElement(key, obj);
        final ResourceNode ownerResourceNode = obj[0];
        if (output) {
            final ResourceScope resourceScope = new ResourceScope(ownerResourceNode);
            try {
                Color2 highColor = null;
                Color2 lowColor = null;
                Color2[] obj2 = new Color2[] { highColor };
                Color2[] obj3 = new Color2[] { lowColor };
                // HighColor and LowColor are both required, and each uses readColor's format,
                // whose first character is skipped.
                boolean output2 = this.readColor("HighColor", obj2)
                        && this.readColor("LowColor", obj3);
                highColor = obj2[0];
                lowColor = obj3[0];
                final Color2 valueC = highColor;
                final Color2 valueC2 = lowColor;
                if (output2) {
                    // ColorPair is built with the low color as the first argument and the high
                    // color second, the reverse of the order in which they are read.
                    result[0] = new ColorPair(valueC2, valueC);
                    return true;
                }
            } finally {
                if (resourceScope != null) {
                    resourceScope.dispose();
                }
            }
        }
        return false;
    }

    /**
     * Looks in two places: a child node named key first, then an attribute node under the same
     * key, meaning an element that getSerializers stored on the node.
     */
    public boolean readObject(String key, TextElement3[] result) {
        ResourceNode[] obj = new ResourceNode[] { null };
        boolean output = this.findElement(key, obj);
        final ResourceNode childNode = obj[0];
        if (output) {
            // A matching child yields its first attribute cast to TextElement3. true is returned
            // whatever the cast produces, so callers should check result[0] themselves.
            result[0] = TypeHelper.cast(childNode.getFirstAttribute(), TextElement3.class);
            return true;
        }
        Element2[] obj2 = new Element2[] { null };
        // Reached only when no child matches; the attribute node stored under key is cast in the
        // same way.
        boolean output2 = this.findNode(key, obj2);
        final Element2 attributeNode = obj2[0];
        if (output2) {
            result[0] = TypeHelper.cast(attributeNode, TextElement3.class);
            return true;
        }
        result[0] = null;
        return false;
    }

    /**
     * Every pen attribute is optional. The pen starts as Pen(Color2.Empty), and each setter runs
     * only when its key is present, so once the child exists this returns true even with no
     * attributes at all.
     */
    public boolean readPen(String key, Pen[] result) {
        result[0] = null;
        ResourceNode[] obj = new ResourceNode[] { null };
        boolean obj2 = this.findElement(key, obj);
        ResourceNode ownerResourceNode = obj2 ? obj[0] : null;
        if (obj2) {
            final ResourceScope resourceScope = new ResourceScope(ownerResourceNode);
            try {
                result[0] = new Pen(Color2.Empty);
                // The initial holder values here, such as 3 for Alignment and 1 for LineJoin, are
                // never applied, because each setter runs only after a successful read. Otherwise
                // the pen keeps whatever its constructor set.
                final int[] array = {new int[]{3}[0]};
                final boolean alignment = this.readEnum("Alignment", array, TextAlignment.class);
                final int n = array[0];
                if (alignment) {
                    result[0].setAlignment(n);
                }
                final float[][] array2 = {null};
                final boolean compoundArray = this.readFloatArray("CompoundArray", array2);
                final float[] array3 = array2[0];
                if (compoundArray) {
                    result[0].setCompoundArray(array3);
                }
                final int[] array4 = {new int[]{0}[0]};
                final boolean dashCap = this.readEnum("DashCap", array4, DashCap.class);
                final int n2 = array4[0];
                if (dashCap) {
                    result[0].setDashCap(n2);
                }
                final float[] array5 = {new float[]{0.0f}[0]};
                final boolean dashOffset = this.readFloat("DashOffset", array5);
                final float n3 = array5[0];
                if (dashOffset) {
                    result[0].setDashOffset(n3);
                }
                final float[][] array6 = {null};
                final boolean dashPattern = this.readFloatArray("DashPattern", array6);
                final float[] dashPattern2 = array6[0];
                if (dashPattern) {
                    result[0].setDashPattern(dashPattern2);
                }
                final int[] array7 = {new int[]{0}[0]};
                final boolean dashStyle = this.readEnum("DashStyle", array7, DashStyle.class);
                final int n4 = array7[0];
                if (dashStyle) {
                    result[0].setDashStyle(n4);
                }
                final int[] array8 = {new int[]{0}[0]};
                final boolean endCap = this.readEnum("EndCap", array8, LineCap.class);
                final int n5 = array8[0];
                if (endCap) {
                    result[0].setEndCap(n5);
                }
                final int[] array9 = {new int[]{1}[0]};
                final boolean lineJoin = this.readEnum("LineJoin", array9, LineJoin.class);
                final int n6 = array9[0];
                if (lineJoin) {
                    result[0].setLineJoin(n6);
                }
                final float[] array10 = {new float[]{0.0f}[0]};
                final boolean miterLimit = this.readFloat("MiterLimit", array10);
                final float n7 = array10[0];
                if (miterLimit) {
                    result[0].setMiterLimit(n7);
                }
                final int[] array11 = {new int[]{0}[0]};
                final boolean startCap = this.readEnum("StartCap", array11, LineCap.class);
                final int n8 = array11[0];
                if (startCap) {
                    result[0].setStartCap(n8);
                }
                final float[] array12 = {new float[]{0.0f}[0]};
                final boolean width = this.readFloat("Width", array12);
                final float n9 = array12[0];
                if (width) {
                    result[0].setWidth(n9);
                }
                final Brush2[] array13 = {null};
                // Brush is read last, from a Brush child nested inside the pen node; its scope is
                // opened while this pen's scope is still open.
                final boolean brush = this.readBrush("Brush", array13);
                final Brush2 b = array13[0];
                if (brush) {
                    result[0].setBrush(b);
                }
                return true;
            } finally {
                if (resourceScope != null) {
                    resourceScope.dispose();
                }
            }
        }
        return false;
    }

    /**
     * Opens a scope on the child named key and hands the read to a BrushReader built on this
     * context, so lookups made through this object resolve against that child. A missing child
     * yields null and false.
     */
    public boolean readBrush(String key, Brush2[] result) {
        ResourceNode[] obj = new ResourceNode[] { null };
        boolean output = this.findElement(key, obj);
        final ResourceNode resourceNode = obj[0];
        if (output) {
            final ResourceScope scope = new ResourceScope(resourceNode);
            try {
                return new BrushReader(this).readBrush(result);
            } finally {
                if (scope != null) {
                    scope.dispose();
                }
            }
        }
        result[0] = null;
        return false;
    }

    public boolean readFont(String key, TextFontMetrics[] result) {
        ResourceNode[] obj = new ResourceNode[] { null };
        boolean obj2 = this.findElement(key, obj);
        final ResourceNode ownerResourceNode = obj[0];
        if (obj2) {
            final ResourceScope resourceScope = new ResourceScope(ownerResourceNode);
            try {
                float sizePoints = 0.0f;
                int style = 0;
                String familyName = null;
                float[] obj3 = new float[1];
                obj3[0] = 0.0f;
                int[] obj4 = new int[1];
                obj4[0] = 0;
                String[] obj6 = new String[1];
                obj6[0] = familyName;
                // SizePoints, Style and FamilyName are required and read in that order with
                // short-circuiting. Capitals is optional and stays 1 when absent, because readEnum
                // leaves its holder unchanged on a miss.
                boolean output = this.readFloat("SizePoints", obj3)
                        && this.readEnum("Style", obj4, FontStyle.class)
                        && this.tryReadString("FamilyName", obj6);
                final float n = sizePoints = obj3[0];
                final int n2 = style = obj4[0];
                familyName = obj6[0];
                if (output) {
                    final int n3 = 0;
                    final int n4 = 1;
                    final int[] array = {new int[]{1}[0]};
                    this.readEnum("Capitals", array, TextCapitals.class);
                    final int n5 = array[0];
                    // The cache is checked before ResourceId is read, and the key leaves
                    // ResourceId out. A later request with the same family, style, capitals and
                    // size therefore receives the cached metrics whatever its ResourceId.
                    final int computeKey = this.computeKey(familyName, n2, n5, n);
                    if (this.cache.containsKey(computeKey)) {
                        result[0] = this.cache.get_Item(computeKey);
                        return true;
                    }
                    final int[] array2 = {new int[]{0}[0]};
                    final boolean resourceId = this.readInt("ResourceId", array2);
                    final int id = array2[0];
                    // A ResourceId means the font bytes come from the inherited resources. They
                    // are wrapped in ByteArrayFontSource, loaded with FontLoader, and measured at
                    // the requested size, style and capitals. Without it, the family name is
                    // passed to the shared FontFolderSearcher instance.
                    if (resourceId) {
                        final byte[] data = this.getResources().getResourceData(id);
                        final ByteArrayFontSource fontSource = new ByteArrayFontSource(data);
                        final TrueTypeFont font = new FontLoader().load(fontSource, StringHelper.EMPTY);
                        result[0] = new TextFontMetrics(n, n2, font, n5);
                    } else {
                        result[0] = FontFolderSearcher.getInstance().createFontWithIndex(familyName, n, n2, n5);
                    }
                    // Both branches store their result, so each key is built once per ActiveBlock
                    // until dispose clears the cache.
                    this.cache.addItem(computeKey, result[0]);
                    return true;
                }
            } finally {
                if (resourceScope != null) {
                    resourceScope.dispose();
                }
            }
        }
        result[0] = null;
        return false;
    }

    /**
     * A ResourceId under the child named key selects raw bytes from the inherited resources. A
     * child without ResourceId yields null and false.
     */
    public boolean readBytes(String key, byte[][] result) {
        ResourceNode[] obj = new ResourceNode[] { null };
        boolean output = this.findElement(key, obj);
        final ResourceNode ownerResourceNode = obj[0];
        if (output) {
            final ResourceScope resourceScope = new ResourceScope(ownerResourceNode);
            try {
                final int[] array = {new int[]{0}[0]};
                final boolean resourceId = this.readInt("ResourceId", array);
                final int id = array[0];
                if (resourceId) {
                    result[0] = this.getResources().getResourceData(id);
                    return true;
                }
            } finally {
                if (resourceScope != null) {
                    resourceScope.dispose();
                }
            }
        }
        result[0] = null;
        return false;
    }

    /**
     * Collects the text of each child of the node named key, in child order. Each child gets its
     * own scope so that getName returns that child's text. A matching node with no children yields
     * an empty list and true.
     */
    public boolean readStringList(String key, GenericList<String>[] result) {
        ResourceNode[] obj = new ResourceNode[] { null };
        boolean output = this.findElement(key, obj);
        final ResourceNode ownerResourceNode = obj[0];
        if (output) {
            final ResourceScope resourceScope = new ResourceScope(ownerResourceNode);
            try {
                result[0] = new GenericList<String>();
                Iterator<ResourceNode> iterator;
                // resourceScope.getOwner() is the child found above, since the scope was opened on
                // it. iterator and iterator2 are one object, disposed in the finally block when it
                // implements Disposable.
                Iterator<ResourceNode> iterator2 = iterator = resourceScope.getOwner().getChildren().iterator();
                try {
                    while (iterator.hasNext()) {
                        final ResourceNode resourceNode = iterator2.next();
                        final ResourceScope resourceScope2 = new ResourceScope(resourceNode);
                        try {
                            result[0].addItem(this.getName());
                        } finally {
                            if (resourceScope2 != null) {
                                resourceScope2.dispose();
                            }
                        }
                    }
                }
                finally {
                    if (TypeHelper.isInstance(iterator2, Disposable.class)) {
                        ((Disposable) iterator2).dispose();
                    }
                }
                return true;
            } finally {
                if (resourceScope != null) {
                    resourceScope.dispose();
                }
            }
        }
        result[0] = null;
        return false;
    }

    /**
     * Each child contributes one entry from its Name and Value attributes. A child missing Name,
     * in which case Value is not read, or missing Value, is skipped without failing the whole
     * read.
     */
    public boolean readStringMap(String key, Dictionary3<String, String>[] result) {
        ResourceNode[] obj = new ResourceNode[] { null };
        boolean output = this.findElement(key, obj);
        final ResourceNode ownerResourceNode = obj[0];
        if (output) {
            final ResourceScope resourceScope = new ResourceScope(ownerResourceNode);
            try {
                result[0] = new Dictionary3<String, String>();
                Iterator<ResourceNode> iterator;
                Iterator<ResourceNode> iterator2 = iterator = resourceScope.getOwner().getChildren().iterator();
                try {
                    while (iterator.hasNext()) {
                        final ResourceNode resourceNode = iterator2.next();
                        final ResourceScope resourceScope2 = new ResourceScope(resourceNode);
                        try {
                            String mapName = null;
                            String mapValue = null;
                            final String[] array = {mapName};
                            final String[] array2 = {mapValue};
                            final boolean output2 = this.tryReadString("Name", array)
                                    && this.tryReadString("Value", array2);
                            final String s = array[0];
                            final String s2 = array2[0];
                            if (output2) {
                                result[0].addItem(s, s2);
                            }
                        } finally {
                            if (resourceScope2 != null) {
                                resourceScope2.dispose();
                            }
                        }
                    }
                }
                finally {
                    if (TypeHelper.isInstance(iterator2, Disposable.class)) {
                        ((Disposable) iterator2).dispose();
                    }
                }
                return true;
            } finally {
                if (resourceScope != null) {
                    resourceScope.dispose();
                }
            }
        }
        result[0] = null;
        return false;
    }

    /**
     * Each child contributes the color in its Value attribute, in child order. Children without
     * Value are skipped, so the array can be shorter than the child count, or empty.
     */
    public boolean readColorGrid(String key, Color2[][] result) {
        ResourceNode[] obj = new ResourceNode[] { null };
        boolean output = this.findElement(key, obj);
        final ResourceNode ownerResourceNode = obj[0];
        if (output) {
            final ResourceScope resourceScope = new ResourceScope(ownerResourceNode);
            try {
                final GenericList<Color2> list = new GenericList<Color2>();
                Iterator<ResourceNode> iterator;
                Iterator<ResourceNode> iterator2 = iterator = resourceScope.getOwner().getChildren().iterator();
                try {
                    while (iterator.hasNext()) {
                        final ResourceNode resourceNode = iterator2.next();
                        final ResourceScope resourceScope2 = new ResourceScope(resourceNode);
                        try {
                            Color2[] obj2 = new Color2[] { null };
                            boolean output2 = this.readColor("Value", obj2);
                            final Color2 valueColor = obj2[0];
                            if (output2) {
                                list.addItem(valueColor);
                            }
                        } finally {
                            if (resourceScope2 != null) {
                                resourceScope2.dispose();
                            }
                        }
                    }
                }
                finally {
                    if (TypeHelper.isInstance(iterator2, Disposable.class)) {
                        ((Disposable) iterator2).dispose();
                    }
                }
                result[0] = list.toArray(new Color2[0]);
                return true;
            } finally {
                if (resourceScope != null) {
                    resourceScope.dispose();
                }
            }
        }
        result[0] = null;
        return false;
    }

    /**
     * A child becomes a GradientStop2 only when it has both Color and Position; other children are
     * skipped. For example, children with (Color, Position 0), (Color only) and (Color, Position
     * 1) give two stops.
     */
    public boolean readGradientStops(String key, GradientStop2[][] result) {
        ResourceNode[] obj = new ResourceNode[] { null };
        boolean output = this.findElement(key, obj);
        final ResourceNode ownerResourceNode = obj[0];
        if (output) {
            final ResourceScope resourceScope = new ResourceScope(ownerResourceNode);
            try {
                final GenericList<GradientStop2> list = new GenericList<GradientStop2>();
                Iterator<ResourceNode> iterator;
                Iterator<ResourceNode> iterator2 = iterator = resourceScope.getOwner().getChildren().iterator();
                try {
                    while (iterator.hasNext()) {
                        final ResourceNode resourceNode = iterator2.next();
                        final ResourceScope resourceScope2 = new ResourceScope(resourceNode);
                        try {
                            Color2 stopColor = null;
                            float position = 0.0f;
                            Color2[] obj2 = new Color2[] { stopColor };
                            float[] obj3 = new float[] { 0.0f };
                            boolean output2 = this.readColor("Color", obj2)
                                    && this.readFloat("Position", obj3);
                            stopColor = obj2[0];
                            position = obj3[0];
                            final Color2 c = stopColor;
                            final float valueF = position;
                            if (output2) {
                                list.addItem(new GradientStop2(c, valueF));
                            }
                        } finally {
                            if (resourceScope2 != null) {
                                resourceScope2.dispose();
                            }
                        }
                    }
                }
                finally {
                    if (TypeHelper.isInstance(iterator2, Disposable.class)) {
                        ((Disposable) iterator2).dispose();
                    }
                }
                result[0] = list.toArray(new GradientStop2[0]);
                return true;
            } finally {
                if (resourceScope != null) {
                    resourceScope.dispose();
                }
            }
        }
        result[0] = null;
        return false;
    }

    /**
     * Looks up a child by text on current, or on the scope owner when a scope is open. A node
     * without children yields null and false without calling findChild.
     */
    public boolean findElement(String childText, ResourceNode[] output) {
        if (ResourceScope.getCurrent() == null) {
            output[0] = (this.current.hasChildren() ? this.current.findChild(childText) : null);
        } else {
            final ResourceNode owner = ResourceScope.getCurrent().getOwner();
            output[0] = (owner.hasChildren() ? owner.findChild(childText) : null);
        }
        return output[0] != null;
    }

    /**
     * Follows findElement's scope rule, but searches the attribute nodes that getSerializers
     * stores under the names of closed children.
     */
    public boolean findNode(String text, Element2[] output) {
        if (ResourceScope.getCurrent() == null) {
            output[0] = (this.current.hasAttributeNodes() ? this.current.getAttributeNode(text) : null);
        } else {
            ResourceNode owner = ResourceScope.getCurrent().getOwner();
            output[0] = (owner.hasAttributeNodes() ? owner.getAttributeNode(text) : null);
        }
        return output[0] != null;
    }

    /**
     * Returns selectChildren for childText from current or the scope owner; unlike findElement, it
     * does not check hasChildren first.
     */
    public Enumerable<ResourceNode> findElements(String childText) {
        if (ResourceScope.getCurrent() == null) {
            return this.current.selectChildren(childText);
        }
        return ResourceScope.getCurrent().getOwner().selectChildren(childText);
    }

    /**
     * Only current is disposed. Ancestors still on pendingStack are cleared without being
     * disposed, the font cache is emptied so later readFont calls build fonts again, and deferred
     * is left in place.
     */
    @Override
    public void dispose() {
        if (this.current != null) {
            this.current.dispose();
        }
        this.pendingStack.clear();
        this.cache.clear();
    }

    // Combines the font attributes into the key of the font cache.
    private int computeKey(String familyName, int style, int capitals, float size) {
        // Because * binds tighter than ^, each step multiplies the running value by 397 and XORs
        // in the next field, with int overflow wrapping. For example, with size bits 1, capitals 1
        // and style 0: 1*397 = 397, 397^1 = 396; 396*397 = 157212, 157212^0 = 157212; 157212*397 =
        // 62413164, which is then XORed with the family name's hashCode. familyName must not be
        // null.
        return (((FloatHelper.toBits(size) * 397 ^ capitals) * 397 ^ style) * 397 ^ familyName.hashCode());
    }
}
