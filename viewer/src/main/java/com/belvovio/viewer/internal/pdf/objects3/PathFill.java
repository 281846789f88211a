package com.belvovio.viewer.internal.pdf.objects3;

/**
 * The kind is fixed at construction. The constructor is protected, so instances come from
 * subclasses or from this package.
 */
public class PathFill {
	/** The kind. */
	private final int kind;

	/**
	 * Initializes a new instance of the {@link PathFill} class.
	 * 
	 * @param kind
	 *            The kind.
	 */
	protected PathFill(int kind) {
		this.kind = kind;
	}

	/**
	 * Gets the kind field.
	 * 
	 * @return The kind field.
	 */
	public int getKind() {
		return this.kind;
	}
}
