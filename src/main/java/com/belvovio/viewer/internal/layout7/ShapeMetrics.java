package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;

/// <summary>
/// Represents a container for a shape.
/// </summary>
final class ShapeMetrics implements Cloneable {
    private float width;
    private Path2 owner;
    private BoundsRect outerBounds;
    private BoundsRect innerBounds;
    private Graphic shape;
    private boolean fixed;
    private long offset;
    private boolean hidden;
    private double scale;
    private float opacity;

    /// <summary>
    /// Initializes a new instance of the <see cref="ShapeMetrics"/> class.
    /// </summary>
    /// <param name="shape">The shape.</param>
    /// <exception cref="ArgumentNullException">
    /// shape.</exception>
    ShapeMetrics(Graphic shape) {
        // Defaults are assigned before the null check.
        this.offset = 0;
        this.outerBounds = BoundsRect.EMPTY;
        this.innerBounds = BoundsRect.EMPTY;
        if (shape == null) {
            throw new NullPointerException("Value cannot be null.\r\nParameter name: shape");
        }

        this.shape = (Graphic) shape;
        PictureBullet picShape = (PictureBullet) ArchiveUtil.castTo(shape, PictureBullet.class);
        if (picShape != null) {
            // Scale is only set for PictureBullet shapes. For other shapes it stays 0.
            this.scale = picShape.getLineWeight();
        }

        // Width is taken from the shape only when the fill kind is 1. Otherwise it stays 0.
        if (shape.getFillKind() == 1) {
            this.width = (float) shape.getWidth();
            if (picShape != null && picShape.getLineFormat().isVisible() && picShape.getLineWeight() < 1.0) {
                // A visible line thinner than 1.0 gets a scale of 1.0.
                this.scale = 1.0;
            }
        }
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="ShapeMetrics"/> class with undefined width.
    /// </summary>
    /// <param name="shape">The shape.</param>
    /// <param name="offset">The shape offset.</param>
    /// <exception cref="ArgumentNullException">
    /// shape.</exception>
    ShapeMetrics(Graphic shape, long offset) {
        this(shape);
        this.offset = offset;
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="ShapeMetrics"/> class.
    /// </summary>
    /// <param name="shape">The shape.</param>
    /// <param name="width">The shape width.</param>
    /// <exception cref="ArgumentNullException">
    /// shape.</exception>
    ShapeMetrics(Graphic shape, long offset, float width) {
        this(shape, offset);
        // A zero or negative width keeps the width set by the shape constructor.
        if (width > 0) {
            this.width = width;
        }
    }

    final float getWidth() {
        return this.width;
    }

    /// <summary>
    /// Returns the shape bounds.
    /// </summary>
    public final BoundsRect getOuterBounds() {
        return this.outerBounds;
    }

    public final void setOuterBounds(BoundsRect value) {
        this.outerBounds = value;
    }

    /// <summary>
    /// Gets the shape content bounds.
    /// </summary>
    public final BoundsRect getInnerBounds() {
        return this.innerBounds;
    }

    public final void setInnerBounds(BoundsRect value) {
        this.innerBounds = value;
    }

    /// <summary>
    /// Gets the shape.
    /// </summary>
    final Graphic getShape() {
        return this.shape;
    }

    /// <summary>
    /// Gets the position of the shape in the source file.
    /// </summary>
    final long getOffset() {
        return this.offset;
    }

    final void setOffset(long value) {
        this.offset = value;
    }

    /// <summary>
    /// Gets the shape bounds.
    /// </summary>
    final long computeBounds() {
        // The low 32 bits of offset are read as float bits for the width. FloatBits.highBits
        // supplies the height.
        int x2 = (int) (this.offset);
        BoundsRect bounds = this.shape.transformRect(new BoundsRect(0, 0, Float.intBitsToFloat(x2), FloatBits.highBits(this.offset)));
        // The transformed X and Y are packed back into one long.
        return FloatBits.pack(bounds.getX(), bounds.getY());
    }

    /// <summary>
    /// Gets or sets the owner page.
    /// </summary>
    /// <value>The page.</value>
    final Path2 getOwner() {
        return this.owner;
    }

    final void setOwner(Path2 value) {
        this.owner = value;
    }

    /// <summary>
    /// Determines whether the shape is a floated shape or not.
    /// </summary>
    final boolean isFloating() {
        // Both checks test the same kinds, so the result is true exactly when the kind is 0x04 or
        // 0x05, whether or not the shape is inline.
        if (this.isInlineShape() && (this.shape.getAttributesMap().getKind() == 0x04 || this.shape.getAttributesMap().getKind() == 0x05)) {
            return true;
        }

        if (!this.isInlineShape() && (this.shape.getAttributesMap().getKind() == 0x04 || this.shape.getAttributesMap().getKind() == 0x05)) {
            return true;
        }

        return false;
    }

    private boolean isInlineShape() {
        // A shape counts as inline when its fill kind is 0.
        if (this.shape.getFillKind() == 0x00) {
            return true;
        }

        return false;
    }

    /// <summary>
    /// Gets or sets a value indicating whether to force the shape position or not.
    /// </summary>
    final boolean isFixed() {
        return this.fixed;
    }

    final void setFixed(boolean value) {
        this.fixed = value;
    }

    /// <summary>
    /// Gets or sets a value indicating whether to hide the shape or not.
    /// </summary>
    final boolean isHidden() {
        return this.hidden;
    }

    final void setHidden(boolean value) {
        this.hidden = value;
    }

    /// <summary>
    /// Gets the bullet scale.
    /// </summary>
    final double getScale() {
        return this.scale;
    }

    /// <summary>
    /// Gets or sets the shape opacity.
    /// </summary>
    final float getOpacity() {
        return this.opacity;
    }

    final void setOpacity(float value) {
        this.opacity = value;
    }
}
