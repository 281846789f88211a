package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.shapes.DeepCloneable;

/** \brief Immutable 2D size value. */
public final class Size2 implements DeepCloneable {
	/** \brief Size width value. */
	private final double width;
	/** \brief Size height value. */
	private final double height;

	public final double getWidth() {
		return width;
	}

	public final double getHeight() {
		return height;
	}

	/** \brief Initializes the size value. */
	public Size2(double width, double height) {
		// Both fields are final, so a Size2 never changes after construction.
		this.width = width;
		this.height = height;
	}

	/** \brief Returns value copy. */
	public Size2 copy() {
		// Returns a new instance with equal width and height.
		return new Size2(this.width, this.height);
	}

	/** \brief Returns value copy. */
	@Override
	public Object deepClone() {
		// Same as copy(), typed as Object for DeepCloneable.
		return this.copy();
	}
}
