/*
 * Record holding a mode, a floating-point origin and a sequence of StringRecord children, rendered
 * through drawTextRuns. readData parses a 32-byte fixed head, then lets each child parse itself
 * and report how many bytes it used. getDataSize and writeTo walk the same children. Every child
 * call receives isFlagged(), which only the subclasses decide, so the plain and flagged variants
 * share the layout and differ only in how the children are encoded.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shapes2;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.util.ByteUtils;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.imaging.drawing.metafile.emf.records.Record;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;
import com.belvovio.viewer.internal.bitmap2.StringRecord;

import java.awt.Rectangle;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class GroupRecord extends Record {
	/**
	 * Bounding rectangle, read and written as the first 16 bytes.
	 */
	Rectangle bounds;
	int mode;
	float originX;
	float originY;
	StringRecord[] children;
		
	@Override
	public void readData(byte[] data, int offset, int length)
			throws GraphicsException, java.io.IOException {
		this.bounds = ByteUtils.readRectangle(data, offset);
		offset += 16;
		this.mode = ByteUtils.readInt(data, offset);
		offset += 4;
		// The origin floats are decoded little-endian. The buffer wraps exactly the 8 bytes at
		// offset, and the two getFloat calls read them in turn.
		ByteBuffer buffer = ByteBuffer.wrap(data, offset, 8).order(ByteOrder.LITTLE_ENDIAN);
		this.originX = buffer.getFloat(); 
		this.originY = buffer.getFloat();
		offset += 8;
		int numChildren = ByteUtils.readInt(data, offset);
		offset += 4;
		// The children array is sized straight from the stored count before any child is parsed.
		children = new StringRecord[numChildren];
		
		for (int i = 0; i < children.length; i++) {
			children[i] = new StringRecord();
			int size = children[i].read(data, offset, -8, isFlagged());
			// Each child's read returns its encoded size, which is the only way to find where the
			// next child starts.
			offset += size;
		}
	}

	@Override
	public int getDataSize() {
		int size = 0;
		
		if (children != null) {
			for (int i = 0; i < children.length; i++) {
				// Each child's size is computed with the running total passed in, so sizes are
				// summed in the same order the children are written.
				size += children[i].computeSize(isFlagged(), size);
			}
		}
		
		// 32 fixed bytes: 16 for bounds, 4 for mode, 8 for the two origin floats and 4 for the
		// child count.
		return 32+size;
	}

	@Override
	public int writeTo(byte[] data, int offset) {
		// children store offsets relative to the record start, which lies 8 bytes before the data
		int startOffset = offset - 8;
		ByteUtils.writeRectangle(data, offset, this.bounds);
		offset += 16;
		ByteUtils.writeInt(data, offset, this.mode);
		offset += 4;
		// The floats are written little-endian so they match what readData decodes.
		ByteBuffer buffer = ByteBuffer.wrap(data, offset, 8).order(ByteOrder.LITTLE_ENDIAN);
		buffer.putFloat(this.originX); 
		buffer.putFloat(this.originY);
		offset += 8;
		ByteUtils.writeInt(data, offset, children.length);
		offset += 4;
		
		for (int i = 0; i < children.length; i++) {
			// Each write returns the next free offset and is told its own position relative to the
			// record start. Because of this, children must be written in order.
			offset = children[i].write(data, offset, offset - startOffset, isFlagged());
		}
		
		return offset;
	}

	@Override
	protected void renderCore(MetafileContext context, Metafile2 metafile, int index)
			throws GraphicsException {
		// The metafile is passed along with the children, the mode and the origin.
		context.drawTextRuns(metafile, this.children, this.mode, this.originX, this.originY);
	}
	
	protected abstract boolean isFlagged();
}
