/*
 * Writes a fixed 14-byte resource payload of one short followed by three floats, each set through
 * its own setter and zero until then.
 */
package com.belvovio.viewer.internal.psd.records;

import com.belvovio.viewer.internal.components.imaging.psd.BinaryWriter;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;

public final class FloatTripleBlock extends ResourceBlock2 {

	private short shortValue;
	private float floatValue1;
	private float floatValue2;
	private float floatValue3;

	public FloatTripleBlock() {
		this.setResourceId((short) 1062);
	}

	@Override
	public int getDataSize() {
		// Two bytes for the short plus three floats of four bytes each gives 14; keep this in step
		// with writeData if fields change.
		return 14;
	}

	public void setShortValue(final short shortValue) {
		this.shortValue = shortValue;
	}

	public void setFloatValue1(final float floatValue1) {
		this.floatValue1 = floatValue1;
	}

	public void setFloatValue2(final float floatValue2) {
		this.floatValue2 = floatValue2;
	}

	public void setFloatValue3(final float floatValue3) {
		this.floatValue3 = floatValue3;
	}

	@Override
	protected void writeData(final BinaryWriter bw) {
		// The order of these writes is the byte layout: the short first, then floatValue1,
		// floatValue2 and floatValue3.
		bw.write(ByteConverter2.getBytes(this.shortValue));
		bw.write(ByteConverter2.getBytes(this.floatValue1));
		bw.write(ByteConverter2.getBytes(this.floatValue2));
		bw.write(ByteConverter2.getBytes(this.floatValue3));
	}
}
