/*
 * Writes one byte, set through setValue and zero by default, as a one-byte resource payload whose
 * fixed size getDataSize reports.
 */
package com.belvovio.viewer.internal.psd.records;

import com.belvovio.viewer.internal.components.imaging.psd.BinaryWriter;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ResourceBlock2;

public final class SingleByteBlock extends ResourceBlock2 {

	private byte value;

	public SingleByteBlock() {
		this.setResourceId((short) 1041);
	}

	@Override
	public int getDataSize() {
		return 1;
	}

	public void setValue(final byte value) {
		this.value = value;
	}

	@Override
	protected void writeData(final BinaryWriter bw) {
		bw.writeByte(this.value);
	}
}
