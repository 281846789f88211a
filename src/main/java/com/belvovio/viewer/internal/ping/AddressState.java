package com.belvovio.viewer.internal.ping;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * The state of an address.
 */
public final class AddressState extends EnumBase {
	/**
	 * The address is not valid.
	 */
	public static final int INVALID = 0;
	/**
	 * The address is tentative.
	 */
	public static final int TENTATIVE = 1;
	/**
	 * The address is a duplicate.
	 */
	public static final int DUPLICATE = 2;
	/**
	 * The address is deprecated.
	 */
	public static final int DEPRECATED = 3;
	/**
	 * The address is preferred.
	 */
	public static final int PREFERRED = 4;

	/**
	 * The constructor is private so no instances exist; the class only holds the int constants.
	 */
	private AddressState() {
	}

	static {
		// Each int is registered under its display name so EnumBase can map 0 to 4 to names. A new
		// constant needs a line here too.
		EnumBase.register(new EnumBase.EnumBuilder(AddressState.class, Integer.class) {
			{
				addConstant("Invalid", INVALID);
				addConstant("Tentative", TENTATIVE);
				addConstant("Duplicate", DUPLICATE);
				addConstant("Deprecated", DEPRECATED);
				addConstant("Preferred", PREFERRED);
			}
		});
	}
}
