/*
 * Writes a single short, set through setValue and zero by default, as a two-byte resource payload.
 */
package com.belvovio.viewer.internal.psd.records;

import com.belvovio.viewer.internal.components.imaging.psd.BinaryWriter;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;

public final class ShortValueBlock extends ResourceBlock2 {

	private short value;

	public ShortValueBlock() {
		this.setResourceId((short) 1024);
	}

	@Override
	public int getDataSize() {
		// Matches the two bytes of the short written by writeData.
		return 2;
	}

	public void setValue(final short value) {
		this.value = value;
	}

	@Override
	protected void writeData(final BinaryWriter bw) {
		bw.write(ByteConverter2.getBytes(this.value));
	}
}
