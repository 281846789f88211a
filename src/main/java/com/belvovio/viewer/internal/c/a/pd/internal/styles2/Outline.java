/*
 * Builds interned outline descriptors from a style node, holding an integer style keyword, a
 * Border and a Color2 in fields named color and width as the code assigns them. create resolves
 * the Color2 against the node's document context and hands the parts to createInterned, which
 * returns the pooled instance when the pool supplies one. Equality and the hash combine all three
 * parts, and the hash is cached after its first computation.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.styles2;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.border.Border;
import com.belvovio.viewer.internal.c.a.pd.internal.properties.ObjectPool;
import com.belvovio.viewer.internal.c.a.pd.internal.style3.StyleNode;
import com.belvovio.viewer.internal.c.a.pd.internal.text2.EqualityHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.rendercontext.RenderContext2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

public class Outline {

    private static ObjectPool cache = new ObjectPool();

    /**
     * -1 marks the hash as not yet computed; a real hash of -1 is recomputed on every call.
     */
    private int cachedHash = -1;
    private int style;
    private Color2 width;
    private Border color;

    /**
     * Copies the given Color2's state into a fresh instance owned by this outline, instead of
     * keeping the caller's reference.
     */
    private Outline(int style, Border color, Color2 width) {
        this.width =  new Color2();
        this.style = style;
        this.color = color;
        width.copyTo(this.width);
    }

    public static Outline create(StyleNode node) {
        RenderContext2 context = node.getContext().getDocument();
        return createInterned(node.getComputedValue(218).getKeyword(), node.getComputedValue(217).getBorder(),
                node.getComputedValue(219).resolveColor(context).copy());
    }

    /**
     * Falls back to the newly built object when the pool returns null.
     */
    private static Outline createInterned(int style, Border color, Color2 width){
        Outline obj = new Outline(style, color, width.copy());
        Outline cacheable = (Outline) cache.intern(obj);
        if (cacheable != null) {
            return cacheable;
        }
        return obj;
    }

    public int getStyle() {
        return style;
    }

    public Color2 getWidth() {
        return width;
    }

    public Border getColor() {
        return color;
    }

    /**
     * Styles 95 and 57 give an offset of 0; any other style returns the Border's integer value.
     */
    public int getOffset() {
        if ((style != 95) && (style != 57)) {
            return color.getIntValue();
        }
        return 0;
    }

    @Override
    public String toString() {
        TextBuilder builder = new TextBuilder("Outline");
        builder.append(" {");
        builder.appendInt(style);
        builder.append(", ");
        builder.append(width.copy());
        builder.append(", ");
        builder.append(color);
        builder.append("}");
        return builder.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        Outline other = TypeHelper.safeCast(obj, Outline.class);
        if (other == null) {
            return false;
        }
        return (EqualityHelper.areEqual(width.copy(), other.width.copy()) && (style == other.style) && (EqualityHelper.areEqual(color, other.color)));
    }

    @Override
    public int hashCode() {
        if (cachedHash == -1) {
            cachedHash = 37 * (37 * (37 * 17 + (width.isEmpty() ? 0 : width.hashCode())) + style) + (color == null ? 0 : color.hashCode());
        }
        return cachedHash;
    }

}
