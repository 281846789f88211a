/*
 * Describes a link target over a rectangle of context. The target is either a string value,
 * flagged as named when it carries the prefix, or a numeric target given by a tag and optionally a
 * page index. Only the value can change after construction, and the last constructor copies
 * another target's fields onto a new rectangle. Equality, hashing and the static null-aware
 * comparison all read the same six fields, so two targets that compare equal also hash alike.
 */
package com.belvovio.viewer.internal.foundation.rendering;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BooleanUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.UrlUtils;

public class Destination2 {
    /**
     * Each instance keeps its own rectangle, and constructors write into it with copyTo instead of
     * replacing the reference, which is why the field can be final.
     */
    private final Rectangle2 context = Rectangle2.EMPTY.cloneValue();
    private final boolean named;
    private final int index;
    private final int kind;
    private final int tag;

    private String value;

    public Destination2(Rectangle2 rect, String value) {
        rect.copyTo(context);
        named = UrlUtils.isPrefixed(value);
        // The leading prefix character is not part of a named destination's value.
        this.value = named ? value.substring(1) : value;
        // String targets always get kind 0, tag 0 and index -1, while the other constructors use
        // kind 1.
        this.kind = 0;
        this.tag = 0;
        this.index = -1;
    }

    public void setValue(String value) {
        // Unlike the constructor, this leaves named unchanged, so setting an unprefixed value on a
        // named target keeps it named.
        this.value = UrlUtils.isPrefixed(value) ? value.substring(1) : value;
    }

    /**
     * Leaves value null, and a null tag throws NullPointerException when unboxed. A call with a
     * plain int argument selects the index constructor below, not this one.
     */
    public Destination2(Rectangle2 context, Integer tag) {
        this.kind = 1;
        this.tag = tag;

        context.copyTo(this.context);
        named = true;
        index = -1;
    }

    public Destination2(Rectangle2 context, int index) {
        this.kind = 1;
        // Tag 7 equals NavigationAction.pageNum, and the value is the index as text: for example,
        // index 3 gives value "3".
        this.tag = 7;

        context.copyTo(this.context);
        named = true;
        this.index = index;
        value = String.valueOf(index);
    }

    public Destination2(Destination2 otherDestination, Rectangle2 context) {
        context.copyTo(this.context);

        kind = otherDestination.kind;
        tag = otherDestination.tag;
        index = otherDestination.index;
        value = otherDestination.value;
        named = otherDestination.named;
    }

    public Rectangle2 getContext() {
        return context;
    }

    public boolean isNamed() {
        return named;
    }

    public String getValue() {
        return value;
    }

    public int getKind() {
        return kind;
    }

    public int getTag() {
        return tag;
    }

    public int getIndex() {
        return index;
    }

    protected boolean isSameAs(Destination2 other) {
        return context.equals(TypeHelper.unbox(other.context)) &&
                BooleanUtil.areEqual(named, other.named) &&
                StringHelper.areEqual(value, other.value) &&
                kind == other.kind &&
                tag == other.tag &&
                index == other.index;
    }

    public static boolean areEqual(Destination2 destination1, Destination2 destination2) {
        if (ObjectHelper.referenceEquals(destination1, destination2)) {
            return true;
        }
        if (ObjectHelper.referenceEquals(destination1, null) && ObjectHelper.referenceEquals(destination2, null)) {
            return true;
        }
        if (ObjectHelper.referenceEquals(destination1, null)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(destination2, null)) {
            return false;
        }

        return destination1.isSameAs(destination2);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }
        // Compares exact types, so a subclass instance never equals a plain Destination2.
        if (ObjectHelper.getType(obj) != ObjectHelper.getType(this)) {
            return false;
        }
        return isSameAs((Destination2)obj);
    }

    @Override
    public int hashCode() {
        // Folds each field in by multiplying by 397 and XOR-ing; int overflow wraps silently, and
        // a null value contributes 0.
        return (((((context.hashCode() * 397) ^
                BooleanUtil.hashOf(named)) * 397 ^
                (value != null ? value.hashCode() : 0)) * 397 ^
                kind) * 397 ^
                tag) * 397 ^
                index;
    }
}
