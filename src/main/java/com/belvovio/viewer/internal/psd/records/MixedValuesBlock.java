/*
 * Writes a ten-byte payload: a short, a byte, a zero padding byte, an int and a second short, in
 * that order. Each value is set independently and stays zero until its setter is called.
 */
package com.belvovio.viewer.internal.psd.records;

import com.belvovio.viewer.internal.components.imaging.psd.BinaryWriter;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;

public final class MixedValuesBlock extends ResourceBlock2 {

	private short firstShort;
	private byte byteValue;
	private int intValue;
	private short secondShort;

	public MixedValuesBlock() {
		this.setResourceId((short) 10000);
	}

	@Override
	public int getDataSize() {
		// 2 + 1 + 1 + 4 + 2 = 10, counting the padding byte written in writeData.
		return 10;
	}

	public void setFirstShort(final short firstShort) {
		this.firstShort = firstShort;
	}

	public void setByteValue(final byte byteValue) {
		this.byteValue = byteValue;
	}

	public void setIntValue(final int intValue) {
		this.intValue = intValue;
	}

	public void setSecondShort(final short secondShort) {
		this.secondShort = secondShort;
	}

	@Override
	protected void writeData(final BinaryWriter bw) {
		bw.write(ByteConverter2.getBytes(this.firstShort));
		bw.writeByte(this.byteValue);
		// padding byte
		bw.writeByte((byte) 0);
		// With the padding byte, the int starts at byte offset 4 of the payload.
		bw.write(ByteConverter2.getBytes(this.intValue));
		bw.write(ByteConverter2.getBytes(this.secondShort));
	}
}
