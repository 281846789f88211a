/*
 * Fills a CadAcadProxyEntity from the stream. readFields calls four overridable steps in order: a
 * class ID, a drawing format, an empty reserved hook and a one-bit data format. It then copies the
 * entity's proxy data into the binary graphics data.
 */
package com.belvovio.viewer.internal.c.a.cd.g.entities2;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAcadProxyEntity;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.entities.CadReferencedEntity;

public class ProxyEntityWriter extends CadReferencedEntity {
	/**
	 * Holds the same object that is passed to the base constructor, typed so the proxy-specific
	 * setters can be called.
	 */
	protected final CadAcadProxyEntity proxyEntity;

	@Override
	public boolean readFields() {
		this.writeColor();
		this.writeDrawingFormat();
		this.writeReserved();
		this.writeDataFormat();
		this.proxyEntity.setBinaryGraphicsData(this.getEntity().getProxyData());

		return true;
	}

	protected void writeColor() {
		this.proxyEntity.setApplicationEntityClassId(this.readBitLong());
		// Class IDs below 500 are raised by 500, so 7 becomes 507. Values of 500 and above are
		// kept as read.
		if (this.proxyEntity.getApplicationEntityClassId() < 500) {
			this.proxyEntity.setApplicationEntityClassId(this
					.proxyEntity
					.getApplicationEntityClassId() +
					500);
		}
	}

	protected void writeDrawingFormat() {
		this.proxyEntity.setObjectDrawingFormat(this.readBitLong());
	}

	/**
	 * Reads nothing. This is a hook between the drawing format step and the data format step that
	 * subclasses can fill in.
	 */
	protected void writeReserved() {

	}

	protected void writeDataFormat() {
		// A set bit stores 1 and a clear bit stores 0.
		this.proxyEntity.setCustomObjectDataFormat(this.readBit() ? (short) 1 : (short) 0);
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

	public ProxyEntityWriter(CadAcadProxyEntity proxyEntity, int bit, DrawingHeader header) {
		super(proxyEntity, bit, header);
		this.proxyEntity = proxyEntity;
	}
}
