/*
 * Holds a list of blip-store blocks. writeText reads blocks one after another until the stream
 * position equals its length, and writeBinary writes them back in list order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.officeart;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.pdf.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.pdf.internal.ms.System.IO.BinaryWriter;

import java.util.ArrayList;
import java.util.List;

public class BStoreContainerFileBlockList extends AbstractMlWriter {

	/**
	 * setBlocks replaces the list itself, so later reads append to the list the caller supplied.
	 */
	private List<BStoreContainerFileBlock> blocks = new ArrayList<BStoreContainerFileBlock>();

	public List<BStoreContainerFileBlock> getBlocks() {
		return blocks;
	}

	public void setBlocks(List<BStoreContainerFileBlock> value) {
		blocks = value;
	}

	@Override
	protected void writeText(BinaryReader reader) {
		try {
			while (reader.getBaseStream().getPosition() != reader.getBaseStream().getLength()) {
				BStoreContainerFileBlock r = new BStoreContainerFileBlock();
				r.visitText(reader);
				blocks.add(r);
			}

		} catch (RuntimeException ee) {
			// reading stops at the first block that cannot be parsed; the blocks read so far are kept
		}
	}

	@Override
	protected void writeBinary(BinaryWriter writer) {
		// Only the blocks are written, with no count or header for the list itself.
		for (BStoreContainerFileBlock r : blocks) {
			r.visitBinary(writer);
		}

	}
}
