/*
 * Serializes a short and a boolean as a three-byte resource payload, with the flag written as byte
 * 1 for true and 0 for false.
 */
package com.belvovio.viewer.internal.psd.records;

import com.belvovio.viewer.internal.components.imaging.psd.BinaryWriter;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;

public final class BooleanBlock extends ResourceBlock2 {

	private short shortValue;
	private boolean flag;

	public BooleanBlock() {
		this.setResourceId((short) 1022);
	}

	@Override
	public int getDataSize() {
		// Two bytes for the short plus one flag byte; this must match what writeData emits.
		return 3;
	}

	public void setShortValue(final short shortValue) {
		this.shortValue = shortValue;
	}

	public void setFlag(final boolean flag) {
		this.flag = flag;
	}

	@Override
	protected void writeData(final BinaryWriter bw) {
		bw.write(ByteConverter2.getBytes(this.shortValue));
		bw.writeByte(this.flag ? ((byte) 1) : ((byte) 0));
	}
}
