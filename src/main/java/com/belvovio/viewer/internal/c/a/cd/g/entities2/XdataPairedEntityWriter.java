package com.belvovio.viewer.internal.c.a.cd.g.entities2;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.objects.CadProxyObject;

public class XdataPairedEntityWriter extends XdataSizedEntityWriter {
	@Override
	protected void writeExtraFields() {
		// the first value gives the low 16 bits, the second the bits above them
		int lowBit = this.readBitLong();
		int hiBit = this.readBitLong();
		// Low 5 and high 2 give 5 | 2 << 16 = 131077. This value replaces the one writeFlags
		// stored.
		this.entity.setDrawingFormat(lowBit | hiBit << 16);
	}

	public XdataPairedEntityWriter(CadProxyObject entity, int bit, DrawingHeader header) {
		super(entity, bit, header);
	}
}
