package com.belvovio.viewer.internal.barcode.settings;

/**
 * Three states, so that an unset option (DEFAULT) stays distinct from an explicit YES or NO.
 */
public enum TriStateOption {	
  /**
    * Default option state.
    * @ingroup enumerations
   */
  DEFAULT(0),
  /**
    * Enable option.
    * @ingroup enumerations
   */
  YES(1),
  /**
    * Disable option.
    * @ingroup enumerations
   */
  NO(2);
	
	private final int value;

	private TriStateOption(int value) {
		this.value = value;
	}
}
