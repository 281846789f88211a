/*
 * Serializes a versioned list of ParseException2 items under a type id chosen by the caller;
 * TYPE_ID and ALT_TYPE_ID are the two declared constants. writeData emits the header and a 4-byte
 * version, then for each item an 8-byte length, the item bytes and zero padding up to a 4-byte
 * boundary. getSize adds up the same pieces, so the two methods must change together.
 */
package com.belvovio.viewer.internal.core.lib.imaging.internal.layereffects;

import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.layers.PsdBlock;

public final class Bounds extends PsdBlock {
	public static final int TYPE_ID = 1178954084;
	public static final int ALT_TYPE_ID = 1180199268;

	private final int id;
	private final int version;
	private final ParseException2[] items;

	/**
	 * The array is stored by reference, so later edits to it change both getSize and the written
	 * output.
	 */
	public Bounds(int id, int version, ParseException2[] items) {
		this.id = id;
		this.version = version;
		this.items = items;
	}

	@Override
	public int getSignature() {
		return 943868237;
	}

	@Override
	public int getTypeId() {
		return this.id;
	}

	@Override
	public int getPaddingSize() {
		return 4;
	}

	public int getVersion() {
		return this.version;
	}

	public ParseException2[] getItems() {
		return this.items;
	}

	@Override
	public int getSize() {
		// Worked example: a single item whose getLength is 10 gives 4 + 8 + 10 + 2 padding = 24.
		int length = 0;
		length = length + 4;
		ParseException2[] itemArray = this.getItems();
		int count = itemArray.length;

		for (int index = 0; index < count; ++index) {
			ParseException2 item = itemArray[index];
			length = length + (8 + item.getLength());
			// each item is padded to a 4-byte boundary
			int alignment = item.getLength() % 4;
			if (alignment != 0) {
				length += 4 - alignment;
			}
		}

		return length;
	}

	@Override
	public void writeData(OffsetStream stream, int options) {
		this.writeDefault(stream);
		stream.write(ByteConverter2.intToBytes(this.version));
		ParseException2[] itemArray = this.getItems();
		int count = itemArray.length;

		for (int index = 0; index < count; ++index) {
			ParseException2 item = itemArray[index];
			// The length prefix excludes the padding, which is written after the item body.
			stream.write(ByteConverter2.longToBytesBigEndian((long) item.getLength()));
			item.writeTo(stream);
			int alignment = item.getLength() % 4;
			// The buffer is zero-filled and 0 to 3 bytes long, following the same rule as getSize;
			// a length of 10 gives 2 bytes.
			byte[] padding = new byte[alignment != 0 ? 4 - alignment : 0];
			stream.write(padding);
		}

	}
}
