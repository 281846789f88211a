package com.belvovio.viewer.internal.c.a.s.c.emfrecord;

import com.belvovio.viewer.internal.thirdparty.imaging.core.runtime.system.DefaultState;
import com.belvovio.viewer.internal.arrays2.Int16;

/// <summary>
/// Specifies a <c>Bounds</c>
/// </summary>
public class Bounds extends FontRecord {
    private int left;
    private int top;
    private int right;
    private int bottom;
    private int width;
    private int height;

    /// <summary>
    /// Initializes a new instance of the <see cref="Bounds"/> class.
    /// </summary>
    public Bounds() {
    }

    /// <summary>
    /// Gets or sets the left.
    /// </summary>
    /// <value>
    /// Specifies the left position of a bounding rectangle.
    /// </value>
    public final int getLeft() {
        return this.left;
    }

    public final void setLeft(int value) {
        this.left = value;
    }

    /// <summary>
    /// Gets or sets the top.
    /// </summary>
    /// <value>
    /// Specifies the top position of a bounding rectangle.
    /// </value>
    public final int getTop() {
        return this.top;
    }

    public final void setTop(int value) {
        this.top = value;
    }

    /// <summary>
    /// Gets or sets the right.
    /// </summary>
    /// <value>
    /// Specifies the right position of a bounding rectangle.
    /// </value>
    public final int getRight() {
        return this.right;
    }

    public final void setRight(int value) {
        this.right = value;
    }

    /// <summary>
    /// Gets or sets the bottom.
    /// </summary>
    /// <value>
    /// Specifies the bottom position of a bounding rectangle.
    /// </value>
    public final int getBottom() {
        return this.bottom;
    }

    public final void setBottom(int value) {
        this.bottom = value;
    }

    /// <summary>
    /// Gets or sets the width.
    /// </summary>
    /// <value>
    /// The width.
    /// </value>
    public final int getWidth() {
        return this.width;
    }

    public final void setWidth(int value) {
        this.width = value;
    }

    /// <summary>
    /// Gets or sets the height.
    /// </summary>
    /// <value>
    /// The height.
    /// </value>
    public final int getHeight() {
        return this.height;
    }

    public final void setHeight(int value) {
        this.height = value;
    }

    protected final boolean deepEquals(Bounds other) {
        // Width and height are stored on their own and never derived from the edges here, so all
        // six fields must match. A Bounds whose width disagrees with right - left is still a
        // distinct value.
        return this.left == other.left && this.top == other.top && this.right == other.right &&
               this.bottom == other.bottom && this.width == other.width && this.height == other.height;
    }

    @Override
    public boolean equals(Object obj) {
        if (DefaultState.referenceEquals((Object) null, obj)) {
            return false;
        }
        if (DefaultState.referenceEquals(this, obj)) {
            return true;
        }
        // Runtime types must match exactly, so a subclass instance is never equal to a Bounds.
        if (DefaultState.getTypeHandle(obj) != DefaultState.getTypeHandle(this)) {
            return false;
        }
        return this.deepEquals((Bounds) obj);
    }

    @Override
    public int hashCode() {
        // Multiplication binds tighter than ^, so this is the usual (h * 397) ^ next chain. left
        // and top are mixed whole, while the last four fields are first narrowed with
        // Int16.toInt16.
        return ((((((this.left * 397) ^ this.top) * 397) ^ Int16.toInt16(this.right)) * 397 ^ Int16.toInt16(this.bottom)) *
                397 ^ Int16.toInt16(this.width)) * 397 ^ Int16.toInt16(this.height);
    }

}
