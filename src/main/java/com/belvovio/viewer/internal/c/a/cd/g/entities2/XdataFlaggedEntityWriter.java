/*
 * Proxy-object reader that consumes one extra bit as its optional field, before the class ID is
 * read. The value of that bit is not kept.
 */
package com.belvovio.viewer.internal.c.a.cd.g.entities2;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.objects.CadProxyObject;

public class XdataFlaggedEntityWriter extends XdataEntityWriter {
	@Override
	protected void writeOptionalFields() {
		this.readBit();
	}

	public XdataFlaggedEntityWriter(CadProxyObject entity, int bit, DrawingHeader header) {
		super(entity, bit, header);
	}
}
