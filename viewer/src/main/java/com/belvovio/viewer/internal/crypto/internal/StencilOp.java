package com.belvovio.viewer.internal.crypto.internal;

public enum StencilOp {

  /**
   * ZERO is 0 and the other codes are not contiguous, so ordinal() cannot replace getCode.
   */
  ZERO(0),
  INVERT(5386),
  KEEP(7680),
  REPLACE(7681),
  INCR(7682),
  DECR(7683),
  INCR_WRAP(34055),
  DECR_WRAP(34056);

	private int code;

	StencilOp(int code) {
		this.code = code;
	}

  /// <summary>
  /// Returns the number representation of the enum.
  /// </summary>
	public final int getCode() { return code; }

}
