/*
 * Enum-like type registered with EnumBase when the class loads, with Integer-backed constants TTF
 * 0, Type1 1 and CFF 2; the private constructor prevents instances.
 */
package com.belvovio.viewer.internal.render.model;

import com.belvovio.viewer.internal.delegates.EnumBase;

public final class FormatType extends EnumBase {

	static {
		register(new FormatTypeRegistration());
	}

	private static final class FormatTypeRegistration extends SimpleEnumInfo {

		FormatTypeRegistration() {
			super(FormatType.class, Integer.class);

			addConstant("TTF", 0L);
			addConstant("Type1", 1L);
			addConstant("CFF", 2L);
		}
	}

	private FormatType() {
	}
}
