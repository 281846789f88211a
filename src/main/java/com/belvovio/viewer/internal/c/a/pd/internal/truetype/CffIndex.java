package com.belvovio.viewer.internal.c.a.pd.internal.truetype;

public class CffIndex {

	private final TableReader source;
	private final int count;
	private final short offSize;
	private final int[] offsets;
	private final byte[] data;

	/**
	 * Only the low 16 bits of the 32-bit read are kept as the count.
	 */
	public CffIndex(TableReader source) {
		this.source = source;
		this.count = (source
				.readInt32() & 0xFFFF);
		if (count == 0) {
			offSize = 0;
			offsets = new int[0];
			data = new byte[0];
			return;
		}
		//offSize counts how many bytes are used for offset values in the array
		offSize = source
				.readUInt8Checked();

		// count + 1 offsets, so the last one marks the end of the data.
		offsets = source
				.readPackedInts(offSize, count + 1);

		//read the data that follows the offset array
		data = source.getReader().readBytes(offsets[count] - 1);
	}

	public byte[] getData() {
		return data;
	}
}
