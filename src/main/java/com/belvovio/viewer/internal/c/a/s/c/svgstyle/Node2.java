package com.belvovio.viewer.internal.c.a.s.c.svgstyle;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

/**
 * Value that can be formatted as text.
 */
public abstract class Node2 {
    /**
     * Kind tells node types apart. Base-class equality compares only this field.
     */
    private final short kind;

    /**
     * Initializes a new instance of the {@link Node2 }.
     */
    public Node2(short kind) {
        this.kind = kind;
    }

    /**
     * Formats this instance as text.
     *
     * @return The text.
     */
    public abstract String format();

    /**
     * Gets the kind of the node.
     *
     * @return The kind.
     */
    public final short getKind() {
        return this.kind;
    }

    /**
     * Returns a {@link String} that represents this instance.
     *
     * @return A {@link String} that represents this instance.
     */
    public String toString() {
        // Delegates to format, so string concatenation yields the formatted text.
        return format();
    }

    /**
     * Indicates whether the current object is equal to another object of the same type.
     *
     * @param other An object to compare with this object.
     * @return {@code true} if the current object is equal to the value parameter; otherwise, {@code false}.
     */
    protected boolean matches(Node2 other) {
        // A null is never equal, and the same reference is always equal, before kinds are checked.
        if (ObjectUtils.referenceEquals(null, other)) return false;
        if (ObjectUtils.referenceEquals(this, other)) return true;

        // Two distinct nodes of the same kind count as equal unless a subclass overrides matches.
        return this.kind == other.kind;
    }

    /**
     * Determines whether the specified object is equal to the current object.
     *
     * @param obj The object to compare with the current object.
     * @return {@code true} if the specified object is equal to the current object; otherwise, {@code false}.
     */
    public boolean equals(Object obj) {
        return matches(TypeUtil.cast(obj, Node2.class));
    }
}
