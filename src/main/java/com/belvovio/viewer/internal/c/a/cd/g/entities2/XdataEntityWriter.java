/*
 * Reads a proxy object. read splits the stream into a data part and a handle part and records the
 * object handle and extended data. It then runs six overridable steps in a fixed order that fill
 * the class ID, drawing format, flags and trailing binary data. populateOwner adds the object to
 * the document's object list.
 */
package com.belvovio.viewer.internal.c.a.cd.g.entities2;

import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.bits.BitArray2;
import com.belvovio.viewer.internal.c.a.cd.g.bits.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadDocument;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.entities.CadObjectLoader;
import com.belvovio.viewer.internal.cad.objects.CadProxyObject;
import com.belvovio.viewer.internal.c.a.cd.g.system.LongHash;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class XdataEntityWriter extends CadObjectLoader {
	protected final CadProxyObject entity;

	@Override
	public void read() {
		// split the object's bits into the data part and the handle part
		final long rightPos = this.getStream().getLength() - this.getHandle()
				- 16L;
		// rightPos is the length of the handle part, from the handle position up to 16 bits before
		// the end of the stream, and size works out to handle minus bit position. For example,
		// with length 1000, handle 800 and position 100, rightPos is 184 and size is 700.
		final long size = this.getStream().getLength() - this.getBitPosition()
				- rightPos - 16L;

		this.entity.setDataStream(new BitArray2(this.getStream(), this.getBitPosition(), size));
		this.entity.setHandleStream(new BitArray2(this.getStream(), this.getHandle(), rightPos));
		this.entity.setObjectHandle(LongHash.format(this.getBaseHandle(), "X"));
		this.readXData(this.entity.getXdataContainer());

		long startOffset = getStartOffset();

		// getStartOffset has already been called at this point, so a subclass that reads in it
		// consumes stream bits even when the handle is nonzero. The handle is replaced only when
		// it is 0.
		if (getHandle() == 0L) {
			setHandle(startOffset);
		}

		// This value is read and discarded before the step hooks run.
		this.readBitLong();

		this.writeOptionalFields();
		this.writeSizeInfo();
		this.writeFlags();
		this.writeExtraFields();
		this.writeFlagByte();
		this.writeBinaryData();
	}

	protected long getStartOffset() {
		return 0;
	}

	protected void writeOptionalFields() {
	}

	protected void writeBinaryData() {
		// The bits left before the end offset are turned into whole bytes, so 13 bits gives
		// ceiling(13/8) = 2. If no bits are left, nothing is stored and the position stays where
		// it is.
		long size = this.getEndOffset() - this.getBitPosition();

		if (size > 0) {
			int byteCount = TypeHelper.castToInt(MathOps.ceiling((double) size / 8));
			this.entity.setObjectDataSize93(byteCount);
			this.entity.setBinaryObjectData(ByteConverter2.readBytesFromBits(
					this.getStream(), this.textBlock, byteCount));
			this.setBitPosition(this.getEndOffset());
		}
	}

	protected long getEndOffset() {
		return this.getHandle();
	}

	protected void writeSizeInfo() {
		this.entity.setApplicationObjectClassId(this.readBitLong());

		// IDs below 500 get 500 added, so 12 becomes 512.
		if (this.entity.getApplicationObjectClassId() < 500) {
			this.entity.setApplicationObjectClassId(
					this.entity.getApplicationObjectClassId() +
							500);
		}
	}

	protected void writeFlags() {
		this.entity.setDrawingFormat(this.readBitLong());
	}

	protected void writeExtraFields() {
	}

	protected void writeFlagByte() {
		this.entity.setOriginalCustomObject(this.readBit() ? (short) 1 : (short) 0);
	}

	@Override
	public void populateOwner(CadDocument b) {
		b.getObjects().addItem(this.entity);
	}

	@Override
	public String getText() {
		return this.readText();
	}

	@Override
	public void setText(String value) {
		this.writeText(value);
	}

	@Override
	protected void beforeRead() {
		this.seekToHandle();
		super.beforeRead();
	}

	@Override
	protected void readXdata(BitBuffer builder) {
		this.advanceHandle();
		super.readXdata(builder);
	}

	public XdataEntityWriter(CadProxyObject entity, int bit, DrawingHeader header) {
		super(entity, bit, header);
		this.entity = entity;
	}
}
