package com.belvovio.viewer.internal.c.a.s.c.svgstyle;

import com.belvovio.viewer.internal.c.a.s.c.css.StyleContext;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.ShortHelper;

/// Common base implementation of all structure items
public abstract class ElementBase implements Element2 {
    // Fields
    private StyleContext owner;
    private Element2 parent;
    private short level;

    /// <value>The label.</value>
    public abstract String getLabel();


    /**
     * <summary>Initializes a new instance of the<see ref="ElementBase"/> class.</summary>
     * <param name="owner">The owner.</param>
     * <param name="parent">The parent.</param>
     * <param name="level">The level.</param>
     */
    public ElementBase(StyleContext owner, Element2 parent, short level) {
        this.owner = owner;
        this.parent = parent;
        this.level = level;
    }

    /// <value>The level.</value>
    public final short getLevel() {
        return level;
    }

    /**
     * <summary>Gets the owner.</summary>
     * <value>The owner.</value>
     */
    public final StyleContext getOwner() {
        return owner;
    }

    /**
     * <summary>Checks whether this element has the same label and level as the given one.</summary>
     * <param name="other">The other.</param>
     * <returns><c>true</c> if equal; otherwise <c>false</c></returns>
     */
    public final boolean isSameAs(ElementBase other) {
        // Compares only label and level; owner and parent are ignored. A null other throws when
        // its label is read.
        return ObjectUtils.equalsValue(getLabel(), other.getLabel()) &&
                this.level == other.level;
    }

    /**
     * <summary>Returns a hash code for this instance.</summary>
     * <returns>A hash code for this instance, suitable for use in hashing algorithms and data structures like a hash table.</returns>
     */
    public int hashCode() {
        // Hashes the same label and level that isSameAs compares, which keeps hashCode consistent
        // with equals. A null label contributes 0.
        String label = getLabel();
        int hashCode = label != null ? label.hashCode() : 0;
        // The odd multiplier 397 spreads the label hash before the level hash is XORed in.
        hashCode = (hashCode * 397) ^ ShortHelper.hashOf(this.level);
        return hashCode;
    }

    /**
     * <summary>Determines whether the specified <c>object</c> is equal to this instance.</summary>
     * <param name="obj">The <c>object</c> to compare with this instance.</param>
     * <returns><c>true</c> if the specified <c>object</c> is equal to this instance; otherwise, <c>false</c>.</returns>
     */
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj))
            return false;
        if (ObjectUtils.referenceEquals(this, obj))
            return true;

        // Objects with different type handles are never equal. A subclass instance therefore never
        // equals a base instance, even with the same label and level.
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this))
            return false;


        // The cast holds because the type check above matched this element's own type.
        return isSameAs((ElementBase) obj);
    }
}
