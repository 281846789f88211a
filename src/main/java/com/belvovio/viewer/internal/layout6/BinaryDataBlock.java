/*
 * Holds a byte buffer built from a chain of fixed-size sectors, taken either from a compound file
 * or from a list of byte sinks. Both fill methods ask the chain for the sector indices that start
 * at a given index and read the sector size from the first sector. They size the buffer to a whole
 * number of sectors and then have each sector write its bytes into its slot, in chain order.
 * setData swaps in a caller's buffer, records its length as the depth and clears the scratch and
 * reference state.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.IndexedList;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;

final class BinaryDataBlock extends Node2 {
	private byte[] scratch;
	private byte[] data;
	private ProcessingMarker reference;

	public BinaryDataBlock() {
		// The default block starts with a 10-byte buffer.
		this(10);
	}

	public BinaryDataBlock(int index, IndexChain chain, OleCompoundFile file) {
		fill(index, chain, file);
		setFlags((short) 2);
	}

	public BinaryDataBlock(int size) {
		data = new byte[size];
		setFlags((short) 2);
	}

	public final byte[] getData() {
		return data;
	}

	public final void setData(byte[] data) {
		reset();
		// The depth is recorded before the buffer is swapped, so a later fill sizes against this
		// length.
		setDepthRaw(data.length);
		this.data = data;
	}

	public final void fill(int index, IndexChain chain, OleCompoundFile file) {
		IndexedList indices = chain.buildChain(index);
		int sectorSize = file.getSector(0).getPosition();
		// A positive depth wins over the chain length. The buffer is replaced when it is null or
		// its length differs, and a new buffer always holds sectors times sector size: 3 sectors
		// of 512 bytes give 1536.
		int length = getDepth() > 0 ? getDepth() : indices.size() * sectorSize;
		if (this.data == null || length != this.data.length) {
			this.data = new byte[(indices.size() * sectorSize)];
		}
		for (int i = 0; i < indices.size(); i++) {
			int sectorIndex = (Integer) indices.getAt(i);
			// The copy stops at the first index outside the file's sectors, and the rest of the
			// buffer is left as it was.
			if (sectorIndex < 0 || sectorIndex >= file.getSectorCount()) {
				break;
			}
			// The length is clamped to what is left of the buffer: with 1536 bytes and i = 2, 1536
			// - 1024 = 512.
			file.getSector(sectorIndex).writeBytes(this.data, 0, i * sectorSize, MathHelper.min(sectorSize, this.data.length - i * sectorSize));
		}
	}

	public final void fillFrom(int index, IndexChain chain, IndexedList<ByteSink> sinks) {
		// A negative start index leaves the buffer untouched.
		if (index < 0) {
			return;
		}
		IndexedList indices = chain.buildChain(index);
		int sectorSize = sinks.getAt(0).getPosition();
		int length = getDepth() > 0 ? getDepth() : indices.size() * sectorSize;
		if (this.data == null || length != this.data.length) {
			this.data = new byte[(indices.size() * sectorSize)];
		}
		for (int i = 0; i < indices.size(); i++) {
			int sectorIndex = (Integer) indices.getAt(i);
			if (sectorIndex < 0 || sectorIndex >= sinks.size()) {
				break;
			}
			sinks.getAt(sectorIndex).writeBytes(this.data, 0, i * sectorSize, MathHelper.min(sectorSize, this.data.length - i * sectorSize));
		}
	}

	private void reset() {
		this.scratch = null;
		this.reference = null;
	}
}
