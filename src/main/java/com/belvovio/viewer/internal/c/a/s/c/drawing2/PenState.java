package com.belvovio.viewer.internal.c.a.s.c.drawing2;

/**
 * Base for brushes that carry a lazily created {@link Matrix2} and flags.
 */
public abstract class PenState extends StrokeBase {
	private int flags = 0;
	private Matrix2 properties;

	/**
	 * Initializes a new instance with the given type value.
	 */
	protected PenState(int value) {
		super(value);
	}

	/**
	 * Created on first access. After setProperties(null), the next call creates a fresh matrix.
	 */
	public final Matrix2 getProperties() {
		if (properties == null) {
			properties = new Matrix2();
		}
		return properties;
	}

	public final void setProperties(Matrix2 value) {
		properties = value;
	}

	/**
	 * Special flags
	 */
	public final int getFlags() {
		return flags;
	}

	public final void setFlags(int value) {
		flags = value;
	}

}
