/*
 * Writes a short count followed by that many ints from the values array. The count is set
 * separately from the values, so values must hold at least count entries before writing.
 */
package com.belvovio.viewer.internal.psd.records;

import com.belvovio.viewer.internal.components.imaging.psd.BinaryWriter;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;

public final class IntArrayBlock extends ResourceBlock2 {

	private short count;
	private int[] values;

	public IntArrayBlock() {
		this.setResourceId((short) 1069);
	}

	@Override
	public int getDataSize() {
		// For example, a count of 3 gives 2 + 3 × 4 = 14 bytes.
		return 2 + this.count * 4;
	}

	public short getCount() {
		return this.count;
	}

	public void setCount(final short count) {
		this.count = count;
	}

	public int[] getValues() {
		return this.values;
	}

	public void setValues(final int[] values) {
		this.values = values;
	}

	@Override
	protected void writeData(final BinaryWriter bw) {
		final short count = this.count;
		bw.write(ByteConverter2.getBytes(count));
		final int[] values = this.getValues();
		for (int i = 0; i < count; ++i) {
			bw.write(ByteConverter2.getBytes(values[i]));
		}
	}
}
