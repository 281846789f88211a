/*
 * Datatype handler returning the default variety for any context, mode code 0 and type code 10.
 */
package com.belvovio.viewer.internal.c.a.a.c.validation2;

public class NullValueTypeHandler extends DatatypeBase {
	@Override
	public TypeVariety getKind(TypeContext context) {
		return TypeVarieties.DEFAULT;
	}

	@Override
	public int getModeCode() {
		return 0;
	}

	@Override
	public int getTypeCode() {
		return 10;
	}
}
