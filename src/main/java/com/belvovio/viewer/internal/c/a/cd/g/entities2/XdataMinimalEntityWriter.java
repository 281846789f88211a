/*
 * Proxy-object reader for a reduced layout. It reads an int as the start offset and fixes the
 * class ID at 500. It skips the flags, extra fields and flag-byte steps, so after the discarded
 * bit long it goes straight to the binary data.
 */
package com.belvovio.viewer.internal.c.a.cd.g.entities2;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.objects.CadProxyObject;

public class XdataMinimalEntityWriter extends XdataEntityWriter {
	@Override
	protected long getStartOffset() {
		return this.readInt();
	}

	@Override
	protected void writeSizeInfo() {
		this.entity.setApplicationObjectClassId(500);
	}

	@Override
	protected void writeFlags() {

	}

	@Override
	protected void writeExtraFields() {

	}

	@Override
	protected void writeFlagByte() {

	}

	public XdataMinimalEntityWriter(CadProxyObject entity, int bit, DrawingHeader header) {
		super(entity, bit, header);
	}
}
