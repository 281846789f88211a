/*
 * Defines three int result codes and, when the class is first initialized, registers a descriptor
 * that pairs each code with a name.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Helper result codes.
 */
public final class ResultCode extends EnumBase {
	/**
	 * Operation success.
	 */
	public static final int SUCCESS = 0;
	
	/**
	 * No more data to process.
	 */
	public static final int NO_MORE_DATA = 1;

	/**
	 * Operation failed.
	 */
	public static final int FAILED = 2;

	static {
		register(new Descriptor());
	}

	private static final class Descriptor extends PlainEnumInfo {
		Descriptor() {
			super(ResultCode.class, Integer.class);
			addConstant("Success", SUCCESS);
			addConstant("NoMoreData", NO_MORE_DATA);
			addConstant("Failed", FAILED);
		}
	}

	/**
	 * Private so no instances are made; callers use the static int constants directly.
	 */
	private ResultCode() {
	}
}
