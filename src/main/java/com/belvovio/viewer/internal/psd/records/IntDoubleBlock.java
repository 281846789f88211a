/*
 * Writes a 12-byte resource payload of one int followed by one double, both set through setters
 * and zero until then.
 */
package com.belvovio.viewer.internal.psd.records;

import com.belvovio.viewer.internal.components.imaging.psd.BinaryWriter;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;

public final class IntDoubleBlock extends ResourceBlock2 {

	private int intValue;
	private double doubleValue;

	public IntDoubleBlock() {
		this.setResourceId((short) 1064);
	}

	@Override
	public int getDataSize() {
		// Four bytes for the int plus eight for the double, in the order writeData emits them.
		return 12;
	}

	public void setIntValue(final int intValue) {
		this.intValue = intValue;
	}

	public void setDoubleValue(final double doubleValue) {
		this.doubleValue = doubleValue;
	}

	@Override
	protected void writeData(final BinaryWriter bw) {
		bw.write(ByteConverter2.getBytes(this.intValue));
		bw.write(ByteConverter2.getBytes(this.doubleValue));
	}
}
