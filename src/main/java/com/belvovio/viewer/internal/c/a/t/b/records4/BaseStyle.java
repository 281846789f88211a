package com.belvovio.viewer.internal.c.a.t.b.records4;

/**
 * 
 * <summary>
 *             Abstract base class for concrete style implementations.
 *             </summary>
 */
public abstract class BaseStyle extends StyleBase {
  /**
   * Initializes new class instance from the given raw style data.
   * @param data Raw style data.
   */
	protected BaseStyle(StyleBase data) {
		// Copies kind, flags, extra and order from the given style.
		super(data);
	}
}
