/*
 * Reads three 32-bit numbers into a CieXyz after the signature check and reserved word. Each
 * number is reinterpreted as signed and divided by 65536.
 */
package com.belvovio.viewer.internal.c.a.s.c.tags;

import com.belvovio.viewer.internal.icc3.CieXyz;
import com.belvovio.viewer.internal.icc3.IccDataReader;
import com.belvovio.viewer.internal.vendor.engine.shapes3.core.profile.ProfileException;

public class XyzTag extends CurveTagBase {
	private CieXyz xyz = new CieXyz();

	@Override
	public void read(IccDataReader reader) {
		typeSignature = (int) reader.readUInt32();
		validateSignature();
		reserved = reader.readUInt32();
		// For example, 0x00010000 gives 1.0, and 0xFFFF0000 becomes -65536 as an int and gives
		// -1.0.
		xyz.valueX = (int) reader.readUInt32() / 65536f;
		xyz.valueY = (int) reader.readUInt32() / 65536f;
		xyz.valueZ = (int) reader.readUInt32() / 65536f;
	}

	@Override
	protected void validateSignature() {
		if (this.typeSignature != 1482250784) {
			throw new ProfileException();
		}
	}

	public final CieXyz getXyz() {
		return this.xyz;
	}
}
